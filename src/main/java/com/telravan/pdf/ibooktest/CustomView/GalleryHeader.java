/*
 * A Gallery that tiles a background bitmap behind its items and advances itself on a timer. The
 * constructor starts a self-rescheduling Handler chain. Each run moves one item right through
 * onKeyDown, or jumps back to the first item at the end, until stop() sets the flag. Key presses
 * and flings both go through onKeyDown, which reports the expected new position to the listener
 * before the Gallery moves.
 */
package com.telravan.pdf.ibooktest.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.telravan.pdf.ibooktest.R;

public class GalleryHeader extends Gallery{

	boolean stop = false;
	int time;
	Runnable myRunnable;
	Thread thread;
	private Handler handler = new Handler();
	private Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.bg_gallery);
	
	public GalleryHeader(Context ctx, AttributeSet attrSet){
		super(ctx, attrSet);
		postDelayedScrollNext();
	}
	
	GalleryChangeListener listener;
	
	public void SetOnGalleryChangeListener(GalleryChangeListener listener){
		this.listener = listener;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {

        int count = getChildCount();
        int top = 0;

        // Tiling starts at the first child's top so the background moves with the items; with no
        // children it starts at 0.
        if (count > 0) {
            top = getChildAt(0).getTop();   
        }

        final int backgroundWidth = background.getWidth();
        final int backgroundHeight = background.getHeight();
        final int width = getWidth();
        final int height = getHeight();

        // Tile the background bitmap over the whole view
        for (int y = top; y < height; y += backgroundHeight) {
            for (int x = 0; x < width; x += backgroundWidth) {
                canvas.drawBitmap(background, x, y, null);
            }
        }

        // Drawn after the background so the items paint over it.
        super.dispatchDraw(canvas);
    }
	
	 // Auto-advances the gallery, wrapping back to the first item at the end
	 private void postDelayedScrollNext() 
	 {
		 time = getResources().getInteger(R.integer.time_slide_gallery);
		    myRunnable = new Runnable() 
		    {
		      public void run() 
		      {
		    	  // Each run reschedules before moving, so the slide repeats at a fixed interval;
		    	  // once stop is set, a pending run neither moves nor reschedules.
		    	  if(stop == false)
		    	  {
			    	  if (getSelectedItemPosition() == getCount() - 1)
			    	  {
				    	  // setSelection bypasses onKeyDown, so the listener is not told about the
				    	  // jump back to position 0.
				    	  setSelection(0);
				    	  postDelayedScrollNext();
			    	  }
			    	  else
			    	  {
			    		  	postDelayedScrollNext();
			    		  	onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			    	  }
		    	  }
		      }
		    };
		    
		    handler.postDelayed(myRunnable, time);
	 }
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(listener != null)
		{
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// The position is computed before super moves the selection; for example, item 3
				// selected with DPAD_RIGHT reports 4.
				listener.OnSelectionChange(getSelectedItemPosition()-1);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				listener.OnSelectionChange(getSelectedItemPosition()+1);
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) 
	{
		return e2.getX() > e1.getX();
	}
	
	// A fling moves by exactly one item, like a D-pad key press
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		// A finger moving right (end x greater than start x) reveals earlier items, so it maps to
		// DPAD_LEFT.
		if (isScrollingLeft(e1, e2))
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		else
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		
		return true;
	}
	
	public void stop()
	{
		stop = true;
		handler.removeCallbacksAndMessages(myRunnable);
	}
	
	public interface GalleryChangeListener
	{
		public void OnSelectionChange(int position);
	}
}
