package com.telravan.pdf.ibooktest.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.R;

import java.util.ArrayList;

/**
 * Adapter for grid books at MyShelf menu.
 */
public class AdapterGridviewMyShelf extends BaseAdapter {
    /**
     * Context used for the book-size dimensions and for Glide loads; getView reads both from it on
     * every bind.
     */
    private Context mContext;
    LayoutInflater inflater;

    OnItemClickListener mItemClickListener;
    OnLongClickListener mLongClickListener;
    private SharedPreferences sharedPreferences;


    /**
     * When true, every cell shows the dim overlay and the delete button. Changing it redraws
     * nothing until notifyChanged is called.
     */
    boolean isLongClick = false;

    public AdapterGridviewMyShelf(Context c, ArrayList data) {
        super();
        this.data = data;
        this.mContext = c;
        inflater = LayoutInflater.from(mContext);
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Shared by all cells and reassigned on each getView, so it only refers to the most recently
     * bound cell.
     */
    Holder holder;
    /**
     * Replaced by the constructor argument, so a null list passed in makes getCount throw.
     */
    ArrayList<DataBook> data = new ArrayList<DataBook>();

    /**
     * Always set ItemClickListener before running this adapter
     *
     * @param mItemClickListener Set Listener for managing click events
     */
    public void SetOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    /**
     * Always set LongClickListener before running this adapter
     *
     * @param mLongClickListener
     */
    public void SetOnLongClickListener(OnLongClickListener mLongClickListener) {
        this.mLongClickListener = mLongClickListener;
    }

    /**
     * @param data for adapet the dataset for rendering grid books
     */
    public void resetAdapter(ArrayList data) {
        // Keeps the caller's list itself, so later changes to that list show up on the next
        // redraw.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * @return size of dataset for renderring the grid
     */
    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * @param position position of dataset at the index
     * @return
     */
    @Override
    public DataBook getItem(int position) {
        return data.get(position);
    }

    /**
     * @param position position of dataset at the index
     * @return position
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift for every item after a deleted one.
        return position;
    }

    /**
     * Check if onLongClick is triggered .
     *
     * @return
     */

    public boolean getIsLongClick() {
        return isLongClick;
    }


    /**
     * At the onLongClick , we have to set thie boolean value is true.
     *
     * @param isLongClick
     */
    public void setIsLongClick(boolean isLongClick) {
        this.isLongClick = isLongClick;
        System.out.println("iBook onLongClick setIsLongClick :: " + this.isLongClick);
    }

    /**
     * Notify Adapter when changed the boolean isLongclick
     */

    public void notifyChanged() {
        notifyDataSetChanged();

        System.out.println("iBook onLongClick notifyChanged :: " + this.isLongClick);
    }

    public void deleteBook(int position) {
        // A position at or past the end is ignored and nothing is redrawn.
        if (data != null && data.size() > position) {
            data.remove(position);
            // Redraw so the remaining cells are rebound with their new positions and the current
            // long-click state.
            notifyChanged();
        }

    }

    /**
     * Called at every selected grid item position.Render this layout into every grid books item position.
     *
     * @param position    index of grid item position
     * @param convertView It is a holder ties one layout custom_gridview_my_shelf into view
     * @param parent      this param not touch
     * @return view
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflate and apply the font only for a new view. A recycled view keeps the font it got
        // when it was first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_gridview_my_shelf, null);
            if (FontOverride.isVersionGreaterOrEqualToLollipop()) {

                Typeface type = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
                FontOverride.setAppFont((ViewGroup) convertView, type, false);
            }

            holder = new Holder(convertView, position);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // A recycled holder still has the position it was first created for. Without this, taps
        // would report the wrong book.
        holder.position = position;
        // getDimension returns pixels as a float; the cast truncates, so 120.6 becomes 120.
        int book_width = (int) mContext.getResources().getDimension(R.dimen.width_book);
        int book_height = (int) mContext.getResources().getDimension(R.dimen.height_book);

        try {

            // Without an imagePath the logo is shown whether or not an imageUrl exists. Only
            // imagePath is ever loaded.
            if (data.get(position).getImagePath() == null && data.get(position).getImageUrl() != null) {
                Glide.with(mContext)
                        .load(R.drawable.ic_logo_large)
                        .override(book_width, book_height)
                        .into(holder.imageView);
            } else if (data.get(position).getImagePath() == null && data.get(position).getImageUrl() == null) {
                Glide.with(mContext)
                        .load(R.drawable.ic_logo_large)
                        .override(book_width, book_height)
                        .into(holder.imageView);
            } else {
                // The logo shows while the image loads and again if the load fails.
                Glide.with(mContext)
                        .load(data.get(position).getImagePath())
                        .error(R.drawable.ic_logo_large)
                        .animate(R.anim.anim_fadein)
                        .placeholder(R.drawable.ic_logo_large)
                        .override(book_width, book_height)
                        .into(holder.imageView);
            }
        } catch (Exception e) {
            // A failed image request is only logged; the title and overlay below are still bound.
            e.printStackTrace();
        }

        String showTitle = data.get(position).getNameBook();
        // Prefixed with a space. A null name shows as " null".
        holder.textView.setText(" " + showTitle);

        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.imageView.setBackgroundResource(R.drawable.bg_book_nine);
        // A fresh listener on each bind captures this bind's position. A delete tap needs
        // mItemClickListener to be set.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag lets the shared onItemClick tell a delete tap from a tap on the cell.
                v.setTag("btnDelete");
                mItemClickListener.onItemClick(v, position);
            }
        });

        // Both states are set on every bind because a recycled view keeps the previous cell's
        // visibility.
        if (getIsLongClick()) {
            holder.alphaView.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the layout space, so cells do not resize when delete mode is turned
            // off.
            holder.alphaView.setVisibility(View.INVISIBLE);
            holder.btnDelete.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Interface for management click events at each grid books item position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Interface for management longclick events at each grid books item position.
     */
    public interface OnLongClickListener {
        public void onLongClick(View view, int position);
    }

    /**
     * Grid books item viewer holder holds the views of a grid item of books in my shelf.
     */
    class Holder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;
        TextView textView;
        int position;
        View alphaView;
        ImageButton btnDelete;
        View contentView;

        public int getPosition() {
            return position;
        }

        public View getView() {
            return contentView;
        }

        /**
         * Registers itself once per inflated view; the position is refreshed on each bind through
         * the position field.
         */
        Holder(View view, int position) {
            imageView = (ImageView) view.findViewById(R.id.imageView_Grid);
            textView = (TextView) view.findViewById(R.id.textHead);
            alphaView = (View) view.findViewById(R.id.alphaView);
            btnDelete = (ImageButton) view.findViewById(R.id.btn_delete);
            this.position = position;
            contentView = view;

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.onLongClick(v, getPosition());
                System.out.println("iBook onLongClick " + getPosition());
            }

            // Returning false leaves the press unconsumed, so a normal click can still follow on
            // release.
            return false;
        }

    }
}
