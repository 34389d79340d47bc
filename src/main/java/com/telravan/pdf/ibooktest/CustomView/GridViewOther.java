/*
 * A GridView that paints alternating row backgrounds behind its cells, tiling two bitmaps in turn
 * from the first row's top down before the children draw over them.
 */
package com.telravan.pdf.ibooktest.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

import com.telravan.pdf.ibooktest.R;

public class GridViewOther extends GridView {

	private Bitmap background = BitmapFactory.decodeResource(getResources(),
			R.drawable.bg_gridview_other1);
	private Bitmap mWebLeft = BitmapFactory.decodeResource(getResources(),
			R.drawable.bg_gridview_left);
	private Bitmap mWebRight = BitmapFactory.decodeResource(getResources(),
			R.drawable.bg_gridview_right);
	
	int mWebRightWidth,shelfHeight,shelfWidth;
	
	public GridViewOther(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		int count = getChildCount();
		int top = 0;
		if (count > 0)
		{
			top = getChildAt(0).getTop();
		}
		// The step sizes come from whatever bitmap the field holds when drawing starts, which
		// after a draw is the last row's bitmap, so both bitmaps are assumed to share one size.
		final int backgroundWidth = background.getWidth();
		final int backgroundHeight = background.getHeight();
		final int width = getWidth();
		final int height = getHeight();
		mWebRightWidth = mWebRight.getWidth();
		shelfHeight = backgroundHeight;
		shelfWidth = backgroundWidth;
		int index_i=0;
		
		// Alternate the two row backgrounds
		for (int y = top; y < height; y += backgroundHeight)
		{
			// Even rows (0, 2, ...) use the first bitmap and odd rows the second, and each row
			// decodes its bitmap again on every draw.
			if(index_i%2 == 0)
			{
				background = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg_gridview_other1);
			
			}else
			{
				background = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg_gridview_other2);
			}
			
			for (int x = 0; x < width; x += backgroundWidth)
			{
				canvas.drawBitmap(background, x, y, null);
			}
			index_i++;
		}
		super.dispatchDraw(canvas);
	}
}
