/*
 * Backs a list of editable search-condition rows, each with a text field, a spinner of three fixed
 * search-field labels, an And/Or/Not selector and a delete button. getView inflates a row only
 * when no recycled view is given, caches its views in a Holder stored as the view tag, then on
 * every bind attaches fresh listeners and restores the row's text, spinner index and highlighted
 * operator from its DataButton. The listeners write user input straight back into listData, so the
 * list rather than the views holds each row's state. addData and the delete button change that
 * list and call notifyDataSetChanged so every visible row is bound again. Holder also passes taps
 * on a whole row to the optional OnItemClickListener with the position it currently shows.
 */
package com.telravan.pdf.ibooktest.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.CustomView.CustomEditText;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataButton;
import com.telravan.pdf.ibooktest.R;

import java.util.ArrayList;

public class AdapterListAddButton extends BaseAdapter {
    private Context context;
    /**
     * The constructor keeps the caller's list itself, so rows added or removed here are seen by
     * the caller too.
     */
    ArrayList<DataButton> listData;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call, so it holds only the holder of the row bound most
     * recently.
     */
    private Holder holder;
    /**
     * Rebuilt from listSearch on each bind, so each row's spinner gets its own adapter.
     */
    ArrayAdapter<String> searchType;
    DataButton data;
    /**
     * The spinner's choices; the index of the picked label in this list is what setIndexOfSpinner
     * stores and getIndexOfSpinner restores.
     */
    ArrayList<String> listSearch;
    OnItemClickListener mItemClickListener;

    public void SetOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
    /**
     * The list parameter is a raw ArrayList and is treated as holding DataButton objects; anything
     * else fails with a ClassCastException when a row is read.
     */
    public AdapterListAddButton( ArrayList listData, Context context) {
        this.listData = listData;
        this.context = context;
        mInflater = LayoutInflater.from( context);
        listSearch = new ArrayList<>();
        listSearch.add("ชื่อเอกสาร");
        listSearch.add("ชื่อผู้แต่ง");
        listSearch.add("เกี่ยวกับ");
    }
    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Appends the row at the end and rebinds, so the new row shows at index getCount() - 1.
     */
    public void addData(DataButton data) {
        listData.add( data);
        notifyDataSetChanged();
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        // Captured by every listener made in this call, so those listeners act on the row at the
        // position passed to this bind.
        final int currentPosition = position;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_layout_list_button, null);
            holder = new Holder(convertView, position);
            // The watcher keeps this holder rather than a fixed index and reads its position when
            // text changes. Position is reset on every bind, so typing is stored in the row the
            // view shows at that moment.
            final Holder rowHolder = holder;
            // Typing, from any keyboard, goes into the row data at once, so a rebind shows it.
            holder.editTextButtonList.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    listData.get(rowHolder.position).setEditText(s.toString());
                }
            });
            // Only when BOOKS_PORTRAIT is 2 are the widths changed; both orientation branches set
            // the same three widths to MATCH_PARENT.
            if(GlobalValue.BOOKS_PORTRAIT == 2){
                int width = context.getResources().getDisplayMetrics().widthPixels;
                int height = context.getResources().getDisplayMetrics().heightPixels;
                LinearLayout lay = (LinearLayout)convertView.findViewById( R.id.layout_spin_and_del);
                if (width < height) {
                    /*** Port ****/
                    lay.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                    holder.editTextButtonList.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                    holder.layoutButtonGroup.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                }else{
                    /**** Land ****/
                    lay.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                    holder.editTextButtonList.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                    holder.layoutButtonGroup.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                }
            }
            // Runs only when a new view is inflated, so a row bound to a recycled view keeps
            // whatever index it already had.
            listData.get(position).setIndex( position);
            // The font is applied once per inflated view; recycled views keep the typeface they
            // were given then.
            if(FontOverride.isVersionGreaterOrEqualToLollipop()) {
                Typeface myTypeface = Typeface.createFromAsset(Applications.getContext().getAssets(),
                        "font/dillenia_upc.ttf");
                FontOverride.setAppFont((ViewGroup) convertView, myTypeface, false);
            }
            // Storing the holder lets recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder = (AdapterListAddButton.Holder) convertView.getTag();
        }
        // Must run before the saved values are restored below, because the text watcher uses this
        // position when setText fires it.
        holder.position = position;

        searchType = new ArrayAdapter<>(context,R.layout.custom_view_spinner, listSearch);
        holder.spinnerTypeSearch.setAdapter(searchType);
        // Stores the chosen label index in the row's DataButton. The setSelection call further
        // down can trigger this with the value the row already had.
        holder.spinnerTypeSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                listData.get(currentPosition).setIndexOfSpinner(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        holder.editTextButtonList.setFreezesText(true);
        // The editor-action handler finds the holder through this tag.
        holder.editTextButtonList.setTag(holder);
        // Runs on keys seen before the input method handles them. On every key-up the field's text
        // is copied into the row, and Enter also hides the soft keyboard.
        holder.editTextButtonList.SetOnKeyPreImeListener(new CustomEditText.OnKeyPreIme() {
            @Override
            public void onKeyPreIme(View v, int keyCode, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(event.getAction() == KeyEvent.ACTION_UP){
                    if(keyCode == KeyEvent.KEYCODE_ENTER) {
                        listData.get(currentPosition).setEditText(((CustomEditText) v).getText().toString());
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        Log.e(getClass().getSimpleName(), "key---> KEYCODE_ENTER " + ((CustomEditText) v).getText().toString());
                    }else if(keyCode == KeyEvent.KEYCODE_BACK){
                        listData.get(currentPosition).setEditText(((CustomEditText) v).getText().toString());
                        Log.e(getClass().getSimpleName(), "key---> KEYCODE_BACK " + ((CustomEditText) v).getText().toString());
                    }else{
                        listData.get(currentPosition).setEditText(((CustomEditText) v).getText().toString());
                    }
                }
            }
        });
        // Done saves the text, hides the keyboard and returns true so the action is consumed. Any
        // other action returns false and the default handling runs.
        holder.editTextButtonList.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                Holder holder = (Holder)v.getTag();
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    Log.e(getClass().getSimpleName(), "key---> IME_ACTION_DONE " + ((CustomEditText) v).getText().toString());
                    listData.get(currentPosition).setEditText(((CustomEditText) v).getText().toString());
                    imm.hideSoftInputFromWindow(holder.editTextButtonList.getWindowToken(), 0);
                    handled = true;
                }else{
                    // The event can be null for editor actions, so its characters are read only
                    // when an event exists.
                    Log.e(getClass().getSimpleName(), "key---|>" + (event != null ? event.getCharacters() : null) + actionId);
                    handled = false;
                }
                return handled;
            }
        });
        // Each operator button carries the holder so its click handler can reach the other two
        // buttons in the same row.
        holder.btnAnd.setTag(holder);
        holder.btnOr.setTag(holder);
        holder.btnNot.setTag(holder);
        // Highlights And (left segment), resets the other two to white and records "And" on the
        // row. The Or and Not handlers below follow the same pattern with their own segment.
        holder.btnAnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Holder holder = (Holder)v.getTag();
                Log.e(getClass().getSimpleName(), "View Position ::" + v + "----------" + holder.getPosition());
                holder.btnAnd.setBackgroundResource(R.drawable.bg_button_blue_sky_left);
                holder.btnOr.setBackgroundResource(R.drawable.bg_button_white_center);
                holder.btnNot.setBackgroundResource(R.drawable.bg_button_white_right);
                listData.get(currentPosition).setButton("And");
            }
        });
        holder.btnOr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Holder holder = (Holder)v.getTag();
                System.out.println("View Position ::" + v + "----------" + holder.getPosition());
                holder.btnAnd.setBackgroundResource(R.drawable.bg_button_white_left);
                holder.btnOr.setBackgroundResource(R.drawable.bg_button_blue_sky_center);
                holder.btnNot.setBackgroundResource(R.drawable.bg_button_white_right);
                listData.get(currentPosition).setButton("Or");
            }
        });
        holder.btnNot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Holder holder = (Holder)v.getTag();
                Log.e(getClass().getSimpleName(), "View Position ::" + v +"----------" + holder.getPosition());
                holder.btnAnd.setBackgroundResource(R.drawable.bg_button_white_left);
                holder.btnOr.setBackgroundResource(R.drawable.bg_button_white_center);
                holder.btnNot.setBackgroundResource(R.drawable.bg_button_blue_sky_right);
                listData.get(currentPosition).setButton("Not");
            }
        });
        // Restores the highlight from the model on each bind. If none of the three flags is set,
        // the buttons keep the backgrounds the recycled view already had.
        if(listData.get( position).isBtnAnd()) {
            holder.btnAnd.setBackgroundResource(R.drawable.bg_button_blue_sky_left);
            holder.btnOr.setBackgroundResource(R.drawable.bg_button_white_center);
            holder.btnNot.setBackgroundResource(R.drawable.bg_button_white_right);
        }else if(listData.get( position).isBtnOr()) {
            holder.btnOr.setBackgroundResource(R.drawable.bg_button_blue_sky_center);
            holder.btnAnd.setBackgroundResource(R.drawable.bg_button_white_left);
            holder.btnNot.setBackgroundResource(R.drawable.bg_button_white_right);
        }else if(listData.get( position).isBtnNot()) {
            holder.btnNot.setBackgroundResource(R.drawable.bg_button_blue_sky_right);
            holder.btnOr.setBackgroundResource(R.drawable.bg_button_white_center);
            holder.btnAnd.setBackgroundResource(R.drawable.bg_button_white_left);
        }
        holder.spinnerTypeSearch.setSelection(listData.get(position).getIndexOfSpinner());
        // setText fires the text watcher, which writes the same text back into the row at
        // holder.position.
        holder.editTextButtonList.setText(listData.get( position).getEditText());
        // Removes the row at this bind's position; later rows move down one. For example, deleting
        // index 1 of three rows makes the old index 2 the new index 1, and the rebind gives its
        // listeners that new position.
        holder.buttonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listData.remove( currentPosition);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches one row's views and the position it currently shows; getView updates that position on
     * each bind.
     */
    class Holder implements View.OnClickListener
    {

        ImageButton buttonDelete;
        Spinner spinnerTypeSearch;
        CustomEditText editTextButtonList;
        LinearLayout layoutButtonGroup;
        Button btnAnd;
        Button btnNot;
        Button btnOr;
        int position;
        public int getPosition() {
            return position;
        }
        Holder( View v, int position) {
            buttonDelete = (ImageButton) v.findViewById(R.id.btn_delete);
            editTextButtonList = (CustomEditText) v.findViewById( R.id.editText);
            spinnerTypeSearch = (Spinner) v.findViewById( R.id.spinner_type_search);
            layoutButtonGroup = (LinearLayout) v.findViewById( R.id.layout_button_group);
            btnAnd = (Button) v.findViewById( R.id.btn_and);
            btnOr = (Button) v.findViewById(R.id.btn_or);
            btnNot = (Button) v.findViewById( R.id.btn_not);
            this.position = position;
            v.setOnClickListener( this);
        }
        @Override
        public void onClick(View v) {
            // When no listener has been set, row taps are ignored.
            if(mItemClickListener != null){
                mItemClickListener.onItemClick( v, getPosition());
            }
        }
    }
    public interface OnItemClickListener{
        public void onItemClick( View v, int position);
    }
}
