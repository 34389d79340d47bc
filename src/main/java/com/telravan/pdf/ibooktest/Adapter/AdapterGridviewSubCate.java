package com.telravan.pdf.ibooktest.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telravan.pdf.ibooktest.Activity.ShelfBookActivity;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.CircleTransform;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataOtherCateBook;
import com.telravan.pdf.ibooktest.R;

import java.util.ArrayList;

/**
 * Adapter for sub categories at Book In Category Menu.
 */
public class AdapterGridviewSubCate extends BaseAdapter {
    private Context mContext;
    LayoutInflater inflater;
    Holder holder;
    /**
     * Only set by the constructor or resetAdapter; getCount needs it to be non-null.
     */
    ArrayList<DataOtherCateBook> data;
    int mWidth, viewWidth;
    Boolean isMyShelf;
    OnItemClickListener mItemClickListener;

    /**
     * @param data for adapet the dataset for rendering grid books
     */
    public void resetAdapter(ArrayList data) {
        this.data = data;
        notifyDataSetChanged();
    }


    /**
     * Always set ItemClickListener before running this adapter
     *
     * @param mItemClickListener Set ItemClickListener for managing click events
     */

    public void SetOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    /**
     * construct
     *
     * @param c
     * @param isMyShelf
     * @param data
     */
    public AdapterGridviewSubCate(Context c, Boolean isMyShelf, ArrayList<DataOtherCateBook> data) {
        this.data = data;
        this.mContext = c;
        inflater = LayoutInflater.from(mContext);
        this.isMyShelf = isMyShelf;
    }

    /**
     * @return counts of dataset
     */
    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * @param position position of dataset at the index
     * @return data at position postion
     */

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * @param position position of dataset at the index
     * @return position
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Called at every selected grid item position.Render this layout into every grid books item position.
     *
     * @param position    index of grid item position
     * @param convertView It is a holder ties one layout custom_grid_other into view
     * @param parent      this param not touch
     * @return view
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the parent's layout params
            // apply.
            convertView = inflater.inflate(R.layout.custom_grid_other, parent, false);
            if (FontOverride.isVersionGreaterOrEqualToLollipop()) {

                Typeface type = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
                FontOverride.setAppFont((ViewGroup) convertView, type, false);
            }
            // Holder's own click listener is overwritten by the listener set below on every bind.
            // Taps open ShelfBookActivity rather than calling mItemClickListener.
            holder = new Holder(convertView, position);
            holder.imageViewRight.setImageResource(R.drawable.ic_next_dark);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }
        // A recycled holder must carry the row now being bound.
        holder.position = position;


        // With an empty list getCount is 0 and getView is not called, so this only guards direct
        // calls.
        if (data.size() > 0) {
            holder.textView.setText(data.get(position).getNameCategory() != null ? data.get(position).getNameCategory() : "");

            // Requested at 80x80 px, with the logo as both placeholder and error image.
            Glide.with(mContext)
                    .load(data.get(position).getImageUrl())
                    .error(R.drawable.ic_logo_large)
                    .override(80, 80)
                    .transform(new CircleTransform(mContext, 20, 0))
                    .placeholder(R.drawable.ic_logo_large)
                    .into(holder.imageViewLeft);
        }
        holder.imageViewLeft.setScaleType(ImageView.ScaleType.FIT_XY);
        convertView.setBackgroundResource(R.drawable.bg_category_other);

        // Rebuilt on every bind so the listener captures the current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be an Activity for the cast below; request code SHELFBOOKACTIVITY identifies
                // this result.
                Intent i = new Intent(mContext, ShelfBookActivity.class);
                i.putExtra("categoryId", (data.get(position).getCategoryId()));
                // Logged at error level on every tap.
                Log.e(getClass().getSimpleName(), "categoryId :: " + (data.get(position).getCategoryId()) + "position : " + position);
                i.putExtra("categoryName", (data.get(position).getNameCategory()));
                // The Boolean isMyShelf is passed under this key.
                i.putExtra("parentFragmentName", (isMyShelf));
                System.out.println("onActivityResult At Activity..." + (data.get(position).getNameCategory()));
                ((Activity) mContext).startActivityForResult(i, GlobalValue.SHELFBOOKACTIVITY);
            }
        });
        return convertView;
    }


    /**
     * Grid books item viewer holder holds three views as of grid item of books in other shelf.
     */
    class Holder implements View.OnClickListener {
        ImageView imageViewLeft, imageViewRight;
        TextView textView;
        int position;

        public int getPosition() {
            return position;
        }

        Holder(View view, int position) {
            imageViewLeft = (ImageView) view.findViewById(R.id.imageView_left);
            textView = (TextView) view.findViewById(R.id.textView_name);
            imageViewRight = (ImageView) view.findViewById(R.id.imageView_right);
            this.position = position;
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    /**
     * Interface for management click events at each grid books item position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);


    }
}
