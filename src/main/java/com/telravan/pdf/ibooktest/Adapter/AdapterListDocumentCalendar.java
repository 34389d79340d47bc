/*
 * Shows a list of books as rows with a cover image and a name, loading covers through Glide and
 * passing row clicks to a listener set from outside. Each row view keeps a Holder in its tag.
 * getView rebinds that holder to the current position, and the holder's click handler forwards
 * that position to the listener.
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

import com.bumptech.glide.Glide;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.R;

import java.util.ArrayList;

public class AdapterListDocumentCalendar extends BaseAdapter {

    /**
     * Backing list, replaced as a whole by resetAdapter; the positions passed to getView index
     * straight into it.
     */
    ArrayList<DataBook> data;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Holder of the row currently being bound; it is reassigned on every getView call.
     */
    private Holder holder;

    /**
     * Sets the listener that Holder.onClick calls; if it is never set, clicks do nothing.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    OnItemClickListener mItemClickListener;

    /**
     * Swaps in a new list reference and asks the attached list view to redraw its rows against it.
     */
    public void resetAdapter(ArrayList<DataBook> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public AdapterListDocumentCalendar(ArrayList<DataBook> data, Context context) {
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
        // Item ids are just positions, so an id does not follow a book across resetAdapter.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when no recycled view is offered; recycled rows reuse the
        // Holder stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_view_document_list, null);

            // The custom font is applied only when FontOverride reports Lollipop or newer; older
            // devices keep the layout's default font.
            if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
                Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
                FontOverride.setAppFont((ViewGroup) convertView, typeface, false);
            }

            holder = new Holder(convertView, position);
            convertView.setTag(holder);
        } else holder = (Holder) convertView.getTag();
        // A recycled row carries a Holder made for an earlier position, so the position is
        // refreshed here and clicks report the row now shown.
        holder.position = position;

        holder.textView.setText(data.get(position).getNameBook());
        // getDimension returns pixels as a float and the cast truncates, e.g. 150.75 becomes 150;
        // both values bound the size Glide decodes to.
        int book_width = (int) context.getResources().getDimension(R.dimen.width_book);
        int book_height = (int) context.getResources().getDimension(R.dimen.height_book);

        // A positive getImageBook value is handed to Glide as a drawable resource id; otherwise
        // the cover comes from the image path. Both branches show the logo while loading and on
        // error.
        if (data.get(position).getImageBook() > 0) {
            Glide
                    .with(context)
                    .load(data.get(position).getImageBook())
                    .error(R.drawable.ic_logo_large)
                    .placeholder(R.drawable.ic_logo_large)
                    .override(book_width, book_height)
                    .into(holder.imageView);
        } else {
            Glide
                    .with(context)
                    .load(data.get(position).getImagePath())
                    .error(R.drawable.ic_logo_large)
                    .placeholder(R.drawable.ic_logo_large)
                    .override(book_width, book_height)
                    .into(holder.imageView);
        }

        // Scale type and frame background are set on each bind, so fresh and recycled rows look
        // the same.
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.imageView.setBackgroundResource(R.drawable.bg_book_nine);

        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    class Holder implements View.OnClickListener {
        ImageView imageView;
        TextView textView;
        int position;

        public int getPosition() {
            return position;
        }

        /**
         * Looks up the cover and title views once per inflated row and makes the whole row
         * clickable through this holder.
         */
        Holder(View v, int position) {
            imageView = (ImageView) v.findViewById(R.id.imageView_thumb);
            textView = (TextView) v.findViewById(R.id.textHead);

            this.position = position;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getPosition());
        }
    }

}
