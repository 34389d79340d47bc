package com.telravan.pdf.ibooktest.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List of the New and Hot tabs: category headers, each followed by its row of books. Every item
 * builds its own view.
 */
public class AdapterListNewFragment extends ArrayAdapter<AdapterListNewFragment.Item> {
    private LayoutInflater mInflater;

    public interface Item {
        int getViewType();

        View getView(LayoutInflater inflater, View convertView);
    }

    public enum RowType {
        LIST_ITEM, HEADER_ITEM
    }

    public AdapterListNewFragment(Context context, List<Item> items) {
        super(context, 0, items);
        // from the Activity: the rows cast the inflater's context to it
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(mInflater, convertView);
    }
}
