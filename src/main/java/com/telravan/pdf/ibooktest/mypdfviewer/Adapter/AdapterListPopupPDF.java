/*
 * Backs a ListView with a list of DataPopUpPDF rows. getView inflates or reuses a row view and
 * binds the title, the padding and the hidden icons. The Holder kept in the row's tag forwards a
 * tap on the whole row to the listener, with the position stored at the last bind. The caller's
 * list is read on every bind, so changes to it show on the next redraw.
 */
package com.telravan.pdf.ibooktest.mypdfviewer.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.mypdfviewer.DataModel.DataPopUpPDF;

import java.util.ArrayList;

/**
 * Rows of the viewer's bookmark, mark and index popups: each row shows its DataPopUpPDF's title
 * and reports a tap with its position.
 */
public class AdapterListPopupPDF extends BaseAdapter {
	private ArrayList<DataPopUpPDF> data;
	private LayoutInflater mInflater;
	/**
	 * Top and bottom padding in px, applied to every row on bind.
	 */
	int paddingView = 0;
	OnItemClickListener mItemClickListener;

	public interface OnItemClickListener {
		public void onItemClick(View v, int position);
	}

	/**
	 * The raw ArrayList is stored unchecked; it must hold DataPopUpPDF items, because getView
	 * calls getTitle on each one.
	 */
	public AdapterListPopupPDF(ArrayList data, Context context) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
	}

	public void SetOnItemClickListener(OnItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	public void setPaddingView(int paddingView) {
		this.paddingView = paddingView;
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
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_data_listview_popup, null);
			// The font is read from the assets only when a row is inflated, on Lollipop and later;
			// reused rows keep it.
			if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
				Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
				FontOverride.setAppFont((ViewGroup) convertView, typeface, false);
			}
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Views are recycled, so the position used for clicks is refreshed on every bind.
		holder.position = position;
		holder.textView.setText(data.get(position).getTitle());
		// Padding is reapplied on every bind, so a changed paddingView also reaches reused rows.
		convertView.setPadding(0, paddingView, 0, paddingView);
		// The left icon is GONE and takes no space; the right one is INVISIBLE and keeps its
		// width.
		convertView.findViewById(R.id.imagepopup).setVisibility(View.GONE);
		convertView.findViewById(R.id.imagepopup_right).setVisibility(View.INVISIBLE);
		return convertView;
	}

	class Holder implements View.OnClickListener {
		TextView textView;
		int position;

		Holder(View v) {
			textView = (TextView) v.findViewById(R.id.textview_popup);
			// The whole row is the tap target, and its listener is set up once, when the row is
			// inflated.
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(v, position);
			}
		}
	}
}
