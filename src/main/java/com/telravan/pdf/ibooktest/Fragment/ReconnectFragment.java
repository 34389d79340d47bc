package com.telravan.pdf.ibooktest.Fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReconnectFragment#newInstance} factory method to
 * create an instance of this fragment that handle to reconnect network.
 */
public class ReconnectFragment extends Fragment {

    private ReconnectListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ReconnectFragment.
     */
    public static ReconnectFragment newInstance() {
        ReconnectFragment fragment = new ReconnectFragment();
        return fragment;
    }
    public ReconnectFragment() {
        //  Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before inflation so the layout uses GlobalValue.DENSITY.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View view = inflater.inflate(R.layout.fragment_reconnect, container, false);

        Button btn = (Button) view.findViewById(R.id.btn_try);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonPressed();
            }
        });

        if(FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface myTypeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) view, myTypeface,false);
        }
        return view;
    }

    public void onButtonPressed() {
        // Clicks after onDetach, or without a listening parent, are ignored.
        if (mListener != null) {
            mListener.onReconnect();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The listener is the parent fragment, not the activity. With no parent fragment the
            // cast of null succeeds and mListener stays null, so the button does nothing.
            mListener = (ReconnectListener) getParentFragment();
        } catch (ClassCastException e) {
            // This is reached only when a parent exists but does not implement ReconnectListener.
            throw new ClassCastException(getParentFragment().toString()
                    + " must implement ReconnectListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment never calls its former parent.
        mListener = null;
    }

    /**
     * This interface must be implemented by the parent fragment that
     * contains this fragment so that a reconnect request in this fragment
     * is passed on to it.
     */
    public interface ReconnectListener {
        void onReconnect();
    }

}
