/*
 * Fills popup or action-bar list rows from DataPopUp items, each with a label, an optional left
 * icon and an optional right icon. The label is taken from the item's name text if it is set,
 * otherwise from its string resource, otherwise it is cleared. Every bind applies paddingView as
 * top and bottom padding and shows or hides each icon according to whether its resource id is 0.
 * Views are reused through a Holder kept as the tag, and that Holder passes row taps to the
 * optional listener with the current position.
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
import com.telravan.pdf.ibooktest.Model.DataPopUp;
import com.telravan.pdf.ibooktest.R;

import java.util.ArrayList;

public class AdapterListCaseActionBar extends BaseAdapter {
    static String TAG = " AdapterListCaseActionBar ";
    private Context context;
    ArrayList<DataPopUp> data;
    private LayoutInflater mInflater;
    Holder holder;
    /**
     * Top and bottom padding in pixels for every row, starting at 0.
     */
    int paddingView = 0;
    OnItemClickListener mItemClickListener;
    // Click callback for list items
    public interface OnItemClickListener{
        public void onItemClick( View v , int position );
    }
    /**
     * The list is a raw ArrayList and is read as holding DataPopUp items.
     */
    public AdapterListCaseActionBar(ArrayList data, Context context) {
        this.data = data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    public void SetOnItemClickListener( OnItemClickListener listener){
        this.mItemClickListener = listener;
    }
    /**
     * Replaces the list and rebinds; the argument must hold DataPopUp items and must not be null,
     * since getCount calls size() on it.
     */
    public void resetAdapter( ArrayList data){
        this.data = data;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get( position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if( convertView == null){
            convertView = mInflater.inflate( R.layout.custom_data_listview_popup, null);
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
        holder.position = position;
        // A non-empty name wins over the resource id. When both are missing the text is cleared so
        // a recycled view does not keep its old label.
        if( data.get( position).getName() != null
                && !"".equals( data.get( position).getName())) {
            holder.textView.setText(data.get(position).getName());
        }else if( data.get( position).getNameResorce() != 0){
            holder.textView.setText( data.get( position).getNameResorce());
        }else {
            holder.textView.setText("");
        }
        // Set on every bind, so a value given to setPaddingView appears the next time rows are
        // bound.
        convertView.setPadding( 0, paddingView, 0, paddingView);
        // A left icon id of 0 uses GONE, so the icon takes no space; the right icon below uses
        // INVISIBLE, so its space stays reserved.
        if( data.get( position).getImage() == 0 ){
            holder.imageView.setVisibility( View.GONE);
        }else{
            holder.imageView.setVisibility( View.VISIBLE);
        }
        if( data.get( position).getImageRight() == 0 ){
            holder.imageView_right.setVisibility( View.INVISIBLE);
        }else{
            holder.imageView_right.setVisibility( View.VISIBLE);
        }
        // Both resources are set even when an id is 0, after the visibility above has already
        // hidden that view.
        holder.imageView.setImageResource( data.get( position).getImage());
        holder.imageView_right.setImageResource( data.get( position).getImageRight());

        return convertView;
    }
    /**
     * Only stores the value; rows already on screen change only when they are next bound.
     */
    public void setPaddingView(int paddingView) {
        this.paddingView = paddingView;
    }

    /**
     * Caches the label and both icons plus the row's current position, and listens for taps on the
     * whole row.
     */
    class Holder implements View.OnClickListener
    {

        TextView textView;
        ImageView imageView;
        ImageView imageView_right;
        int position;
        public int getPosition() {
            return position;
        }
        Holder( View v, int position) {
            textView = (TextView) v.findViewById( R.id.textview_popup);
            imageView = (ImageView) v.findViewById( R.id.imagepopup);
            imageView_right = (ImageView) v.findViewById( R.id.imagepopup_right);
            this.position = position;
            v.setOnClickListener( this);
        }
        @Override
        public void onClick(View v) {
            if(mItemClickListener != null){
                mItemClickListener.onItemClick( v, getPosition());
            }
        }
    }
}
