/*
 * Glide calls transform with the decoded image. It cuts out the centred square, paints that square
 * as a circle through a bitmap shader onto a pooled or new bitmap, and strokes an optional border
 * on top. getId keys Glide's cache by the border settings, so copies with different borders do not
 * share entries.
 */
package com.telravan.pdf.ibooktest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops an image to a centred circle, with a border of the given width
 * (px) and colour.
 */
public class CircleTransform extends BitmapTransformation {
    int borderWidth;
    int borderColor;

    public CircleTransform(Context context, int borderWidth, int borderColor) {
        super(context);
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Centre crop: a 300x200 image gives size 200, x 50 and y 0, so 50 px are cut from each
        // side. The output is size by size, whatever outWidth and outHeight ask for.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // The pool returns null when it has no bitmap of this size and config, so a new one is
        // made.
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(borderWidth);
            // A stroke is drawn centred on its path, so shrinking the radius by half the width
            // keeps it inside the bitmap: size 200 and width 4 give radius 98 and a ring from 96
            // to 100.
            canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        }
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + borderWidth + "-" + borderColor;
    }
}
