/*
 * Supplies book covers to a Gallery as an endless strip. getCount reports Integer.MAX_VALUE
 * whenever a list is set, and getItem, getItemId and getView fold any position back into the list
 * with a modulo. getView reuses convertView and reads the style and sizes only when it inflates a
 * new view. It then fills the title, badges, counters and cover; Glide loads the cover from the
 * image path or else from the book's drawable resource id. getLength and checkPosition let callers
 * turn a scroll position into a real index.
 */
package com.telravan.pdf.ibooktest.Adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.R;

import java.util.ArrayList;

public class AdapterGallery extends BaseAdapter {
	ArrayList<DataBook> data;
	LayoutInflater inflater;
	private Context context;
	private int itemBackground;

	/**
	 * Each getView sets these to the children of the view it is binding, so they refer to the last
	 * cell filled.
	 */
	ImageView imageView;
	TextView textView;
	ImageView imageIsNew;
	ImageView imageIsHot;
	ImageView imageForSale;

	Button btnView;
	Button btnDownLoad;

	public AdapterGallery(Context c, ArrayList data) {
		this.context = c;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<DataBook> getDataSet() {
		return data;
	}

	/**
	 * Replaces the list and redraws; a null list is stored as well, which drops getCount to 0.
	 */
	public void resetAdapter(ArrayList data) {
		this.data = data;
		notifyDataSetChanged();
	}

	// effectively endless so the gallery can scroll in a loop
	@Override
	public int getCount() {
		return data != null ? Integer.MAX_VALUE : 0;
	}

	/**
	 * The real number of books, unlike getCount.
	 */
	public int getLength() {
		Log.d(getClass().getSimpleName(), "image_length : " + data.size());
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// With 5 books, position 12 maps to 12 % 5 = 2. An empty list has no item.
		if (data.size() == 0)
			return null;
		int new_position = (position >= data.size() ? (position % data.size())
				: position);
		return data.get(new_position);
	}

	@Override
	public long getItemId(int position) {
		// Folds the position the same way as getItem, but an empty list returns the position
		// unchanged instead of failing.
		position = (data.size() > 0 ? (position < data.size() ? position
				: (position % data.size())) : position);
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Style and sizes are read only when a view is inflated; the TypedArray is recycled
			// straight after the read.
			TypedArray styleAttrs = context
					.obtainStyledAttributes(R.styleable.MyGallery);
			itemBackground = styleAttrs.getResourceId(0, 0);
			styleAttrs.recycle();

			int book_width_gallery = (int) context.getResources()
					.getDimension(R.dimen.width_book_gallery);
			int book_height_gallery = (int) context.getResources()
					.getDimension(R.dimen.height_book_gallery);

			convertView = inflater.inflate(R.layout.custom_view_gallery, null);
			Typeface font;

			if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
				font = Typeface.createFromAsset(
						Applications.getContext().getAssets(),
						"font/dillenia_upc.ttf");
				FontOverride.setAppFont(((ViewGroup) convertView), font, false);
			}
			convertView.setLayoutParams(new Gallery.LayoutParams(
					book_width_gallery, book_height_gallery));
		}

		imageView = (ImageView) convertView
				.findViewById(R.id.imageView_gallery);
		imageIsNew = (ImageView) convertView.findViewById(R.id.imageIsNew);
		imageIsHot = (ImageView) convertView.findViewById(R.id.imageIsHot);
		imageForSale = (ImageView) convertView
				.findViewById(R.id.imageForSale);
		btnView = (Button) convertView.findViewById(R.id.btn_countView);
		btnDownLoad = (Button) convertView.findViewById(R.id.btn_countLoad);

		textView = (TextView) convertView
				.findViewById(R.id.textView_gallery);

		// With an empty list nothing is bound and the view is returned as it stands.
		if (data.size() > 0) {

			// Folds the position into range: 12 with 5 books gives 2. A negative position from
			// -size to -1 counts back from the end, so -1 gives 4.
			if (position >= data.size())
				position = (position % data.size());
			else if (position < 0)
				position = data.size() + position;

			textView.setText(" " + data.get(position).getNameBook());

			if (data.get(position).isNew())
				imageIsNew.setVisibility(View.VISIBLE);
			else
				imageIsNew.setVisibility(View.GONE);

			if (data.get(position).isHot())
				imageIsHot.setVisibility(View.VISIBLE);
			else
				imageIsHot.setVisibility(View.GONE);

			if (data.get(position).isForSale())
				imageForSale.setVisibility(View.VISIBLE);
			else
				imageForSale.setVisibility(View.GONE);

			btnView.setText(data.get(position).getViewNumber() + "");
			btnDownLoad.setText(data.get(position).getLoadNumber() + "");

			int book_width = (int) context.getResources().getDimension(
					R.dimen.width_book);
			int book_height = (int) context.getResources().getDimension(
					R.dimen.height_book);

			// A non-empty path is loaded by Glide; otherwise getImageBook is taken as a drawable
			// resource id. Either way the logo shows while loading and on error, and the image is
			// sized to width_book by height_book.
			try {
				if (data.get(position).getImagePath() != null
						&& !data.get(position).getImagePath().equals(""))

					Glide.with(context).load(data.get(position).getImagePath())
							.error(R.drawable.ic_logo_large)
							.animate(R.anim.anim_fadein)
							.override(book_width, book_height)
							.placeholder(R.drawable.ic_logo_large)
							.into(imageView);
				else
					Glide.with(context)
							.load(Integer.valueOf(data.get(position).getImageBook()))
							.animate(R.anim.fade_in)
							.error(R.drawable.ic_logo_large)
							.override(book_width, book_height)
							.placeholder(R.drawable.ic_logo_large)
							.into(imageView);

			} catch (IllegalArgumentException e) {
				// Any exception from the load is printed and dropped, and the cell is still
				// returned.
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundResource(R.drawable.bg_book_nine);
		}

		return convertView;
	}

	/**
	 * Maps a scroll position into the list. The list must be non-empty, because a size of 0 makes
	 * the modulo throw ArithmeticException.
	 */
	public int checkPosition(int position) {
		return (position >= data.size() ? (position % data.size())
				: position);

	}
}
