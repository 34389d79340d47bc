package com.telravan.pdf.ibooktest.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telravan.pdf.ibooktest.Activity.SubCateActivity;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.CircleTransform;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataOtherCateBook;
import com.telravan.pdf.ibooktest.R;

import java.util.ArrayList;

/**
 * Adapter for sub categories at Other menu.
 */
public class AdapterGridviewOther extends BaseAdapter {
    private Context mContext;
    LayoutInflater inflater;
    Holder holder;
    /**
     * Not set by the one-argument constructor; resetAdapter must supply a list before the grid is
     * shown.
     */
    ArrayList<DataOtherCateBook> data;
    Fragment fragment;
    Boolean _isMyshelf;
    int mWidth, viewWidth;
    OnItemClickListener mItemClickListener;

    /**
     * Leaves data, fragment and _isMyshelf null.
     */
    public AdapterGridviewOther(Context c) {

        this.mContext = c;
        inflater = LayoutInflater.from(mContext);
    }

    public void resetAdapter(ArrayList data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * construct
     *
     * @param c
     * @param fragment
     * @param _isMyshelf
     * @param data
     */
    public AdapterGridviewOther(Context c, Fragment fragment, Boolean _isMyshelf, ArrayList<DataOtherCateBook> data) {
        this.data = data;
        this.mContext = c;
        inflater = LayoutInflater.from(mContext);
        this.fragment = fragment;
        this._isMyshelf = _isMyshelf;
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
            // Passing the parent with false takes layout params from it without attaching the
            // view.
            convertView = inflater.inflate(R.layout.custom_grid_other, parent, false);
            if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
                Typeface type = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
                FontOverride.setAppFont((ViewGroup) convertView, type, false);
            }
            // The click listener set by Holder is replaced in getView on every bind. Taps
            // therefore open SubCateActivity instead of reaching mItemClickListener.
            holder = new Holder(convertView, position);
            // Set once at inflation; recycled views keep the arrow.
            holder.imageViewRight.setImageResource(R.drawable.ic_next_dark);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // Keeps the recycled holder's position in step with the row being bound.
        holder.position = position;

        if (data.size() > 0) {
            // A null category name shows as an empty label.
            holder.textView.setText(data.get(position).getNameCategory() != null ? data.get(position).getNameCategory() : "");

            // Images are requested at 80x80 px; the logo serves as both placeholder and error
            // image.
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

        // A fresh listener on each bind captures this bind's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be an Activity, since it is cast for startActivityForResult.
                // Request code SUBCATEACTIVITY identifies this result.
                Intent i = new Intent(mContext, SubCateActivity.class);
                i.putExtra("categoryName", (data.get(position).getNameCategory()));
                i.putExtra("categoryId", (data.get(position).getCategoryId()));
                // Carries the Boolean _isMyshelf under this key.
                i.putExtra("parentFragmentName", _isMyshelf);
                System.out.println("onActivityResult At Activity..." + holder.textView.getText());
                ((Activity) mContext).startActivityForResult(i, GlobalValue.SUBCATEACTIVITY);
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
