/*
 * Models one header row in a list that mixes row types. It is built either from a resource id or
 * from a CategoryObject and page, in which case it picks a category name for the saved locale.
 * getView inflates or reuses the header layout, shows the name and wires the "see all" button to
 * open ShelfBookActivity for a result. That activity receives this header's category id, shown
 * title and page.
 */
package com.telravan.pdf.ibooktest.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Activity.ShelfBookActivity;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;

/**
 * AdapterHeader imply interface Item viewtye
 */
public class AdapterHeader implements AdapterListNewFragment.Item {
    TextView textView;
    Button btn_see_all;
    Context context;
    LinearLayout layout_headText;
    private String name;
    private int nameId;
    private int cateId;
    private SharedPreferences sharedPreferences;
    Handler handler;
    static private int MSG_UPDATE = 1;
    private int page;

    /**
     * Only nameId is set here, so name stays null and cateId and page stay 0; getView then shows a
     * blank title.
     */
    public AdapterHeader(int nameId) {

        this.nameId = nameId;
    }

    public AdapterHeader(CategoryObject categoryObject, int page) {
        this.page = page;
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
        // The locale defaults to "th" when unset. matches needs the whole string to equal "en", so
        // a value such as "en_US" takes the Thai branch.
        if (sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th").matches("en")) {
            name = categoryObject.getCategoryNameEN();
            // An English name that is null or empty falls back to the Thai name, so an English
            // locale still shows a title.
            if(name == null){
                name = categoryObject.getCategoryNameTH();
            }else if(name.equals("")){
                name = categoryObject.getCategoryNameTH();
            }
        } else {
            name = categoryObject.getCategoryNameTH();
        }
        cateId = categoryObject.getCategoryId();
    }


    public String getName() {

        return name;
    }

    public int getCateId() {

        return cateId;
    }

    @Override
    public int getViewType() {
        // The ordinal of HEADER_ITEM is the view type, so convertView passed back here comes from
        // another header row with the same layout.
        return AdapterListNewFragment.RowType.HEADER_ITEM.ordinal();
    }

    /**
     * @param inflater    LayoutInflator
     * @param convertView content of view
     * @return view
     */
    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            view = (View) inflater.inflate(R.layout.custom_header, null);
            if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
                Typeface type = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
                FontOverride.setAppFont((ViewGroup) view, type, false);
            }
        } else {
            view = convertView;
        }
        // The context comes from the inflated view and is cast to Activity on click, so the list
        // must live in an Activity.
        context = view.getContext();

        textView = (TextView) view.findViewById(R.id.textHeaderName);
        btn_see_all = (Button) view.findViewById(R.id.btn_see_all);
        btn_see_all.setText(context.getResources().getString(R.string.see_all) + " >");

        // Any positive nameId overrides the category name with a single space.
        if (nameId > 0) {
            textView.setText(" ");
        } else {
            textView.setText(" " + name);
        }
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, ShelfBookActivity.class);
                i.putExtra("categoryId", (cateId));
                // The displayed text, including its leading space, is sent as the category name,
                // not the raw name field.
                i.putExtra("categoryName", (textView.getText()));
                i.putExtra("page", (page));
                ((Activity) context).startActivityForResult(i, GlobalValue.SHELFBOOKACTIVITY);
            }
        });

        return view;
    }

}
