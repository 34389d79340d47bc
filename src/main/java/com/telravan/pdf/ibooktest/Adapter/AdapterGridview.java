/*
 * Binds a finite list of books to grid cells, one cell per entry, with a Holder kept in each
 * view's tag. getView fills the holder's views with the title, badges, counters and a cover loaded
 * by Glide. It also updates the holder's position on every bind, so a tap on a reused view reports
 * the entry that view now shows. That position goes to the listener set through
 * SetOnItemClickListener.
 */
package com.telravan.pdf.ibooktest.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.R;

import java.util.ArrayList;

public class AdapterGridview extends BaseAdapter {
	LayoutInflater inflater;
	/**
	 * The holder of the view bound most recently; each cell keeps its own holder in its tag.
	 */
	Holder holder;
	boolean setMargin;
	private Context mContext;
	ArrayList<DataBook> data = new ArrayList<>();

	private SharedPreferences sharedPreferences;

	public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	OnItemClickListener mItemClickListener;

	public AdapterGridview(Context c, ArrayList data) {
		this.data = data;
		mContext = c;
		sharedPreferences = Applications.getContext().getSharedPreferences(
				GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * A null list is ignored and the current one kept.
	 */
	public void resetAdapter(final ArrayList data) {

		if (data != null) {
			this.data = data;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return data.size();

	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setMargin(boolean setMargin) {
		this.setMargin = setMargin;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		inflater = LayoutInflater.from(mContext);

		// Only a newly inflated view gets the font and a new Holder, which also registers itself
		// as that view's click listener.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_view_grid, null);

			Typeface font;
			if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
				font = Typeface.createFromAsset(
						Applications.getContext().getAssets(),
						"font/dillenia_upc.ttf");
				FontOverride.setAppFont(((ViewGroup) convertView), font, false);
			}

			holder = new Holder(convertView, position);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Must be set on every bind, because a recycled view's holder still carries the position
		// it was created for.
		holder.position = position;
		
		if (data != null) {
			String nameBook = data.get(position).getNameBook();
			// An entry without a name hides its cell but still counts in getCount.
			if (nameBook == null) {
				convertView.setVisibility(View.GONE);
			} else {
				convertView.setVisibility(View.VISIBLE);
				
				// Badges use INVISIBLE rather than GONE, so they keep their space in the layout.
				holder.imageIsNew.setVisibility(data.get(position).isNew() ? View.VISIBLE : View.INVISIBLE);
				holder.imageIsHot.setVisibility(data.get(position).isHot() ? View.VISIBLE : View.INVISIBLE);
				holder.imageIsForSale.setVisibility(data.get(position)
						.isForSale() ? View.VISIBLE : View.INVISIBLE);

				holder.buttonView.setText(data.get(position).getViewNumber()+"");
				holder.buttonDownload.setText(data.get(position)
						.getLoadNumber()+"");
				holder.textView.setText(" "
						+ nameBook);

				int book_width = (int) mContext.getResources().getDimension(
						R.dimen.width_book);
				int book_height = (int) mContext.getResources().getDimension(
						R.dimen.height_book);


				// A positive drawable id takes precedence over the image path; both loads use the
				// logo as placeholder and error image.
				if (data.get(position).getImageBook() > 0) {
					Glide.with(mContext).load(Integer.valueOf(data.get(position).getImageBook())).error(R.drawable.ic_logo_large).animate(R.anim.anim_fadein).placeholder(R.drawable.ic_logo_large).override(book_width,book_height).into(holder.imageView);
				}
				else {
					Glide.with(mContext).load(data.get(position).getImagePath()).error(R.drawable.ic_logo_large).animate(R.anim.anim_fadein).placeholder(R.drawable.ic_logo_large).override(book_width, book_height).into(holder.imageView);
				}

			}

		}

		// Applied to every cell, named or not.
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.imageView.setBackgroundResource(R.drawable.bg_book_nine);
	

		return convertView;
	}

	class Holder implements View.OnClickListener {

		ImageView imageView;
		TextView textView;
		ImageView imageIsNew;
		ImageView imageIsHot;
		ImageView imageIsForSale;
		Button buttonView;
		Button buttonDownload;

		public int getPosition() {
			return position;
		}

		int position;

		Holder(View view, int position) {
			imageView = (ImageView) view.findViewById(R.id.imageView_Grid);
			textView = (TextView) view.findViewById(R.id.textHead);
			imageIsNew = (ImageView) view.findViewById(R.id.imageIsNew);
			imageIsHot = (ImageView) view.findViewById(R.id.imageIsHot);
			imageIsForSale = (ImageView) view.findViewById(R.id.imageForSale);
			buttonView = (Button) view.findViewById(R.id.buttonView);
			buttonDownload = (Button) view.findViewById(R.id.buttonDownload);
			this.position = position;
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Taps do nothing until a listener is set.
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(v, getPosition());
			}
		}


	}

	/**
	 * Called with the tapped cell's view and its position in the list.
	 */
	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

}
