/*
 * Draws a row of circle markers, one per Integer in data, with exactly one drawn as selected.
 * dataSelcet is a list of flags the same length as data, rebuilt all false and then set true at
 * one index. The constructor and resetAdapter select index 0 and setSelection selects the given
 * index, and the last two rebind the rows. getView picks the selected or plain circle drawable
 * from the flag and tags the button with its Integer, and the Holder passes taps to the optional
 * listener with the row position.
 */
package com.telravan.pdf.ibooktest.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.R;

import java.util.ArrayList;

public class AdapterListCircleGallery extends BaseAdapter {
	private Context context;
	ArrayList<Integer> data;
	private LayoutInflater mInflater;
	private Holder holder;
	OnItemClickListener mItemClickListener;
    // Click callback for list items
    public interface OnItemClickListener{
        public void onItemClick( View v , int position );
    }
    public void SetOnItemClickListener( OnItemClickListener listener){
        this.mItemClickListener = listener;
    }
    /**
     * One flag per entry in data, in the same order; it stays null if the constructor receives
     * null or empty data.
     */
    ArrayList<Boolean> dataSelcet;
    public void resetAdapter( ArrayList<Integer> data){
        // A null or empty list is ignored, so the adapter keeps its previous data and selection.
        if(data != null && data.size() > 0){
            this.data = data;
            dataSelcet = new ArrayList<>();
            for( Integer s:data ){
                s.intValue();
                dataSelcet.add( false);
            }
            // After a reset the first circle is the selected one.
            dataSelcet.set(0, true);
            notifyDataSetChanged();
        }
    }
	/**
	 * With non-empty data the first circle starts selected, as in resetAdapter.
	 */
	public AdapterListCircleGallery(Context context, ArrayList<Integer> data){
		this.data = data;
        if(data != null && data.size() > 0){
            dataSelcet = new ArrayList<>();
            for( Integer s:data ){
                s.intValue();
                dataSelcet.add( false);
            }
            dataSelcet.set(0,true);
        }
		this.context = context;

		mInflater = LayoutInflater.from( context);
	}
    /**
     * Rebuilds all flags as false and sets only this position to true. For example, with four
     * items, setSelection(2) gives false, false, true, false. The position must be from 0 to size
     * - 1, or set throws IndexOutOfBoundsException.
     */
    public void setSelection(int position) {

        if(data != null && data.size() > 0){
            dataSelcet = new ArrayList<>();
            for( Integer s:data ){
                s.intValue();
                dataSelcet.add( false);
            }
            dataSelcet.set(position,true);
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
		// Uses the position itself as the row id.
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {

		if( convertView == null){
			convertView = mInflater.inflate( R.layout.custom_listview_horizontal_circle, null);
			if( FontOverride.isVersionGreaterOrEqualToLollipop()){
				Typeface myTypeface = Typeface.createFromAsset( Applications.getContext().getAssets(),
						"font/dillenia_upc.ttf");
				FontOverride.setAppFont( (ViewGroup)convertView, myTypeface, false);
			}
			holder = new Holder( convertView, position);
			convertView.setTag( holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		
		// Updated on each bind so a tap reports the circle now shown.
		holder.position = position;
        // The button carries this row's Integer, so code that holds the button can read the value.
        holder.imageButton.setTag( data.get( position));
        // The flag picks the filled circle for the selected position and the plain circle for all
        // others.
        if( dataSelcet.get( position)){
            holder.imageButton.setImageResource( R.drawable.ic_circle_select);
        }else{
            holder.imageButton.setImageResource( R.drawable.ic_circle);
        }
        return convertView;
	}
	/**
	 * Keeps the circle button and the row's current position, and listens for taps on the whole
	 * row view.
	 */
	class Holder implements View.OnClickListener
	{
		
		ImageButton imageButton;

		int position;
		public int getPosition() {
			return position;
		}
		Holder( View v, int position) {
			imageButton = (ImageButton) v.findViewById( R.id.image_button_circle);
			this.position = position;
			v.setOnClickListener( this);
		}
		@Override
		public void onClick(View v) {
			// Taps do nothing until a listener has been set.
			if(mItemClickListener != null){
				mItemClickListener.onItemClick( v, getPosition());
			}
		}
	}
}
