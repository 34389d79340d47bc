/*
 * Nests the category grid and the shelf view inside its own child fragment manager and reacts to
 * the sub-category activity's result. The result can reach onActivityResult from the framework or
 * through the bus. On the bus path, an inner subscriber registered from onStart to onStop forwards
 * each ActivityResultEvent into the same method. The shelf fragment is pushed on the child back
 * stack so Back returns to the grid, and the grid child is reused by its tag when the view is
 * rebuilt.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.Bus.ActivityResultEvent;
import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;

/**
 * Hosts child fragments in R.id.container. It shows the category grid first, then switches to a
 * shelf fragment after request SUBCATEACTIVITY returns OK.
 */
public class OtherFragment extends Fragment {
    private static final String IS_MYSHELF = "param1";
    Context context;
    /**
     * Set only by the no-argument factory, which leaves the shelf flag false.
     */
    static OtherFragment otherFragment = null;
    FragmentManager fragmentManager;
    Fragment fragmentByTag;
    /**
     * True once an OK result has switched the container to the shelf view; reset on every view
     * creation.
     */
    boolean resultComeBack = false;
    private Boolean _isMyshelf;
    String headName;
    public OtherFragment() {
        // Required empty public constructor
    }

    public static OtherFragment newInstance(Boolean isMyShelf) {
        OtherFragment fragment = new OtherFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_MYSHELF, isMyShelf);
        fragment.setArguments(args);
        return fragment;
    }

    public static OtherFragment newInstance() {
        otherFragment = new OtherFragment();
        return otherFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("FlowFragment   ::onCreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_other, container, false);
        getParentFragment().getTag();
        resultComeBack = false;
        // A grid child left from an earlier view or a restored state is reused, so its contents
        // survive. A new one gets the shelf flag from this fragment's arguments.
        fragmentByTag = fragmentManager.findFragmentByTag("OtherCateBookFragment");
        if(fragmentByTag == null) {
            fragmentByTag = new OtherCateBookFragment();
            fragmentByTag =OtherCateBookFragment.newInstance(_isMyshelf);
        }
        FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragmentByTag, "OtherCateBookFragment");
        fragmentTransaction.commit();
        if(FontOverride.isVersionGreaterOrEqualToLollipop()){
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup)view, typeface,false);
        }
        return view;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("FlowFragment   ::onActivityResult"+requestCode+"--"+resultCode);
        if(requestCode == GlobalValue.SUBCATEACTIVITY){
            System.out.println("FlowFragment   ::requestCode"+requestCode+"--"+resultCode);
            if(resultCode == Activity.RESULT_OK){
                // An OK result is expected to carry an Intent; its "Name" extra is passed to the
                // shelf fragment's factory.
                headName = data.getStringExtra("Name");
                resultComeBack = true;
                System.out.println("Global :: "+data.getStringExtra("Name")+"---->"+resultComeBack);
                System.out.println("FragmentManager   ::"+fragmentManager);

                FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, OtherShelfBookFragment.newInstance(headName), "OtherShelfBookFragment");
                // Kept on the child back stack so that popping it brings back the grid.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                System.out.println("FragmentManager   ::commit");
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
        System.out.println("FlowFragment   ::onCreate");
        // Set here because both onCreateView and onActivityResult use it, and onCreate runs before
        // either.
        fragmentManager = getChildFragmentManager();
        _isMyshelf = false;
        if (getArguments() != null) {
            _isMyshelf = getArguments().getBoolean(IS_MYSHELF);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only while started, so events posted while the fragment is stopped don't
        // reach it.
        BusProvider.getInstance().register(mActivityResultSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(mActivityResultSubscriber);
    }

    private Object mActivityResultSubscriber = new Object() {
        @Subscribe
        public void onActivityResultReceived(ActivityResultEvent event) {
            int requestCode = event.getRequestCode();
            int resultCode = event.getResultCode();
            Intent data = event.getData();
            onActivityResult(requestCode, resultCode, data);
        }
    };
}
