/*
 * Shows a list of calendar entries, one row per DataCalendar with its time followed by the o_clock
 * string, its title and a fixed right-arrow icon. Views are inflated only when none is recycled
 * and are found again through the Holder kept as the view tag. The Holder passes a tap on a row to
 * the optional listener with the position that row currently shows. resetAdapter swaps in a new
 * list and rebinds all rows.
 */
package com.telravan.pdf.ibooktest.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.Model.DataCalendar;
import com.telravan.pdf.ibooktest.R;

import java.util.ArrayList;

public class AdapterListCalendar extends BaseAdapter {
    private Context context;
    ArrayList<DataCalendar> data;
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
     * Replaces the list held by the adapter and redraws. The list must not be null, because
     * getCount calls size() on it.
     */
    public void resetAdapter( ArrayList<DataCalendar> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    public AdapterListCalendar( ArrayList<DataCalendar> data, Context context) {
        this.data = data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        if( convertView == null){
            convertView = mInflater.inflate( R.layout.custom_listview_data_of_calendar, null);
            // The font is set once per inflated view, so recycled rows keep it.
            if( FontOverride.isVersionGreaterOrEqualToLollipop()){
                Typeface myTypeface = Typeface.createFromAsset( Applications.getContext().getAssets(),
                        "font/dillenia_upc.ttf");
                FontOverride.setAppFont( (ViewGroup)convertView, myTypeface, false);
            }
            holder = new Holder( convertView, position);
            convertView.setTag( holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        // Updated before binding so a tap reports the row now shown, not the one the view was
        // first made for.
        holder.position = position;
        // Joins the time and the resource text with one space; for example, a time of 9 shows as 9
        // followed by a space and the o_clock text.
        holder.textViewTime.setText( data.get( position).getTime() + " " +
                context.getResources().getString( R.string.o_clock));
        holder.textViewTitle.setText( data.get( position).getTitleData());
        holder.imageView_right.setImageResource( R.drawable.ic_arrow_right_32);
        return convertView;
    }

    /**
     * Holds the row's views and its current position; the whole row view is the click target.
     */
    class Holder implements View.OnClickListener{
        int position;
        public int getPosition() {
            return position;
        }
        TextView textViewTime, textViewTitle;
        ImageView imageView_right;
        Holder( View view, int position){
            textViewTime = (TextView) view.findViewById(R.id.textTime);
            textViewTitle = (TextView) view.findViewById( R.id.textData);
            imageView_right = (ImageView) view.findViewById( R.id.btn_next);
            this.position = position;
            view.setOnClickListener( this);
        }

        @Override
        public void onClick(View v) {
            if(mItemClickListener != null){
                mItemClickListener.onItemClick( v, getPosition());
            }
        }
    }
}
