/*
 * An EditText that sends its key events to one registered callback: both the pre-IME hook and
 * key-up pass the view, key code and event to it, so a listener must be set before the field
 * receives keys.
 */
package com.telravan.pdf.ibooktest.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class CustomEditText extends EditText{

	Context context;
	
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	OnKeyPreIme onKeyPreImeListener;
	
	public void SetOnKeyPreImeListener(OnKeyPreIme listener){
		this.onKeyPreImeListener = listener;
	}
	
	public static interface OnKeyPreIme{
		public void onKeyPreIme(View v, int keyCode, KeyEvent event);

    }

	/**
	 * Returns false, so the IME and normal key dispatch still handle the key after the callback
	 * runs.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		onKeyPreImeListener.onKeyPreIme(this, keyCode, event);
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		onKeyPreImeListener.onKeyPreIme(this, keyCode, event);
		System.out.println("key--- onKeyUp "+event);
		return super.onKeyUp(keyCode, event);
	}
}
