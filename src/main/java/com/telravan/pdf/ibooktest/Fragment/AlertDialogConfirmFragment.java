/*
 * A confirmation dialog fragment with a title, a message and one or two buttons. The newInstance
 * overloads pack their values into the arguments bundle and remember the latest instance in a
 * static field. onCreate reads the values back and fills defaults for absent keys, then
 * onCreateDialog builds, shows and styles the AlertDialog. A click on either button reports a
 * string resource id naming the button, plus the stored position, to the listener set through
 * setOnDialogDismiss; without a listener a click only dismisses.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;

public class AlertDialogConfirmFragment extends DialogFragment {
	
	private static final String ARG_TITLE = "title";
	private static final String ARG_DATASHOW = "dataShow";
	private static final String ARG_POSITION = "position";
	private static final String ARG_POSITIVE = "positive";
	private static final String ARG_TEXT_NO = "no";
	private static final String ARG_TEXT_YES = "yes";
	private String title, dataShow;
	private Integer positionToDelete;
	private boolean positiveOnly = false;
	/**
	 * Overwritten by every newInstance call, so it holds only the most recently created dialog.
	 */
	static AlertDialogConfirmFragment alertDialogConfirmFragment = null;
	OnDialogDismiss listener;
	TextView textTitle;
	View view;
	String textYes, textNo;

	public static AlertDialogConfirmFragment newInstance(String title,String dataShow) 
	{
		alertDialogConfirmFragment = new AlertDialogConfirmFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_DATASHOW, dataShow);
		alertDialogConfirmFragment.setArguments(args);

		return alertDialogConfirmFragment;
	}
	
	public static AlertDialogConfirmFragment newInstance(String title,String dataShow, boolean positiveOnly) 
	{
		alertDialogConfirmFragment = new AlertDialogConfirmFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_DATASHOW, dataShow);
		args.putBoolean(ARG_POSITIVE, positiveOnly);
		alertDialogConfirmFragment.setArguments(args);

		return alertDialogConfirmFragment;
	}
	
	public static AlertDialogConfirmFragment newInstance(String title,String dataShow, int positionDelete) 
	{
		alertDialogConfirmFragment = new AlertDialogConfirmFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_DATASHOW, dataShow);
		args.putInt(ARG_POSITION, positionDelete);
		alertDialogConfirmFragment.setArguments(args);

		return alertDialogConfirmFragment;
	}
	
	public static AlertDialogConfirmFragment newInstance(String title, String dataShow, boolean positiveOnly, String textYes, String textNo) 
	{
		alertDialogConfirmFragment = new AlertDialogConfirmFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_DATASHOW, dataShow);
		args.putBoolean(ARG_POSITIVE, positiveOnly);
		args.putString(ARG_TEXT_YES, textYes);
		args.putString(ARG_TEXT_NO, textNo);
		alertDialogConfirmFragment.setArguments(args);

		return alertDialogConfirmFragment;
	}

	public void setOnDialogDismiss(OnDialogDismiss listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		if (getArguments() != null) 
		{
			title = getArguments().getString(ARG_TITLE);
			dataShow = getArguments().getString(ARG_DATASHOW);
			// Missing keys fall back to defaults: position 0, two buttons, and null labels that
			// onCreateDialog later replaces with the okay and cancel strings.
			positionToDelete = getArguments().getInt(ARG_POSITION, 0);
			positiveOnly = getArguments().getBoolean(ARG_POSITIVE, false);
			textYes = getArguments().getString(ARG_TEXT_YES, null);
			textNo = getArguments().getString(ARG_TEXT_NO, null);
		}
		// Writes the app-wide density into the shared display metrics before any layout is
		// inflated for this dialog.
		getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_alert_dialog_confirm,null);

		textTitle = (TextView) view.findViewById(R.id.textData);
		textTitle.setText(title);
		
		if(textYes == null)
			textYes = getResources().getString(R.string.okay);
		if(textNo == null)
			textNo = getResources().getString(R.string.cancel);
					
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// The inflated layout replaces the standard title area, and dataShow goes into the
		// standard message view that is styled below.
		builder.setCustomTitle(view)
				.setMessage(dataShow)
				.setPositiveButton(textYes, new DialogInterface.OnClickListener() 
				{

					public void onClick(DialogInterface dialog,int id) 
					{
						// R.string.yes is passed as a button tag rather than as text, alongside
						// the position given to newInstance.
						if (listener != null)
							listener.OnDialogDismiss(R.string.yes,positionToDelete);

						dialog.dismiss();
					}
				});

		// With positiveOnly true no negative button is added, and the later styling skips it for
		// the same reason.
		if (!positiveOnly)
		{
			builder.setNegativeButton(textNo, new DialogInterface.OnClickListener() 
			{
				
				public void onClick(DialogInterface dialog, int id) 
				{
					if (listener != null)
						listener.OnDialogDismiss(R.string.no,positionToDelete);
					
					dialog.dismiss();
				}
				
			});
		}

		// show() creates the dialog now; getButton and findViewById return the views only once it
		// exists, so all styling must follow this call.
		AlertDialog dialog = builder.show();
		Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(),"font/dillenia_upc.ttf");
		
		Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// Text sizes here are in sp, while the padding below is 15 pixels on each side.
		btnPositive.setTextSize(22.0F);
		btnPositive.setTypeface(typeface, Typeface.BOLD);;

		if (!positiveOnly)
		{
			Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			btnNegative.setTextSize(22.0F);
			btnNegative.setTypeface(typeface, Typeface.BOLD);
		}
		
        TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
        // Adds 1 px to each line and multiplies the line height by 1.5.
        messageText.setLineSpacing(1, 1.5f);
        messageText.setGravity(Gravity.CENTER);
        int padding = 15;
        messageText.setPadding(padding, padding, padding, padding);
        messageText.setTypeface(typeface);
        messageText.setTextSize(22.0F);
		
        // The font is also passed through the custom title view, but only on Lollipop or later.
        if (FontOverride.isVersionGreaterOrEqualToLollipop())
			FontOverride.setAppFont((ViewGroup) view, typeface, !true);
        
		return dialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	public interface OnDialogDismiss	{
		public void OnDialogDismiss(int whichButton,int position);
	}
}
