/*
 * A GridView that draws a shelf background behind its cells. A centre bitmap is tiled over the
 * view from the first row's top, and left and right end pieces are drawn once over the first
 * shelf. The bitmaps are decoded when the view is created and may be stretched in the constructor.
 */
package com.telravan.pdf.ibooktest.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;

public class GridViewBookShelf extends GridView
{

	private Bitmap backgroundCenter = BitmapFactory.decodeResource(getResources(),
			R.drawable.bg_shelf_center);
	private Bitmap mWebLeft = BitmapFactory.decodeResource(getResources(),
			R.drawable.bg_shelf_left);
	private Bitmap mWebRight = BitmapFactory.decodeResource(getResources(),
			R.drawable.bg_shelf_right);
	
	private Bitmap background;
	int mWebRightWidth,shelfHeight,shelfWidth;

	public GridViewBookShelf(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Stretch the shelf bitmaps vertically for five books per row at density 1.25
		if(GlobalValue.BOOKS_LANDSCAPE == 5)
		{
			if(GlobalValue.DENSITY == 1.25F)
			{
				// Only the height grows: a 100 px tall centre bitmap becomes 125 px. All three
				// pieces get that height so the ends line up with the centre.
				int width_height_center = (int) (backgroundCenter.getHeight() * 1.25);
				backgroundCenter = Bitmap.createScaledBitmap(backgroundCenter, backgroundCenter.getWidth(), width_height_center, false);
				mWebLeft = Bitmap.createScaledBitmap(mWebLeft, mWebLeft.getWidth(), width_height_center, false);
				mWebRight = Bitmap.createScaledBitmap(mWebRight, mWebRight.getWidth(), width_height_center, false);
			}
		}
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
		final int backgroundWidth = backgroundCenter.getWidth();
		final int backgroundHeight = backgroundCenter.getHeight();
		final int width = getWidth();
		final int height = getHeight();
		mWebRightWidth = mWebRight.getWidth();
		shelfHeight = backgroundHeight;
		shelfWidth = backgroundWidth;
		
		for (int y = top; y < height; y += backgroundHeight)
		{
			for (int x = 0; x < width; x += backgroundWidth)
			{
				canvas.drawBitmap(backgroundCenter, x, y, null);
			}
		}
		
		// The end pieces are drawn once at the first row, with the right one flush to the right
		// edge; for example, width 800 and a 40 px piece gives x = 760.
		canvas.drawBitmap(mWebLeft, 0, 0+top, null);
		canvas.drawBitmap(mWebRight, 0+width-mWebRightWidth, 0+top, null);
		super.dispatchDraw(canvas);
	}
}
