/*
 * Shows a full-screen dialog that collects advanced search filters and opens ResultSearchActivity
 * with them as extras. The filters are four spinners (category type, main category, sub category,
 * file type), a start and end date chosen from a popup date picker, and a list of rows held by
 * AdapterListAddButton. The presenter fills the spinners through the listener callbacks at the
 * bottom. Type and file-type lists are requested in onCreate, while main and sub lists are
 * requested only when the spinner above them changes, with a "main" or "sub" tag choosing the
 * target. Every spinner keeps a prompt at position 0, so a selected position p maps to index p-1
 * in the matching object list, and the search handler turns position 0 into id 0. Type and
 * file-type results can arrive before onCreateView, so their string lists are fields that
 * onCreateView reuses when they hold more than the prompt.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.telravan.pdf.ibooktest.Activity.ResultSearchActivity;
import com.telravan.pdf.ibooktest.Adapter.AdapterListAddButton;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataButton;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.DialogAdvanceSearchPresenter;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.FileTypeObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.MenuListObject;
import com.telravan.pdf.ibooktest.util.ScreenOrientation;
import com.telravan.pdf.ibooktest.util.ShelfManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements the presenter's listener so that the three get...List callbacks below can refill the
 * spinners. The presenter is created in onCreate with this fragment as its listener.
 */
public class DialogAdvanceSearchFragment extends DialogFragment implements DialogAdvanceSearchPresenter.DialogAdvanceSearchPresenterListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    ImageButton buttonCancel;
    Button buttonSearch;

    LinearLayout layoutAddRow,layoutSpinner,layoutStart,layoutEnd;
    ImageButton buttonAddRow ;
    SharedPreferences sharedPreferences;
    ListView listViewButton;
    AdapterListAddButton adapterListAddButton;
    LayoutInflater inflater ;
    Context context;

    Spinner categoryMain,categorySub,categoryType,fileType;
    /**
     * Object lists returned by the presenter. Element k here is spinner position k+1, because
     * position 0 of every spinner is the prompt.
     */
    ArrayList<MenuListObject> categoryTypeList;
    ArrayList<CategoryObject> categoryMainList ,categorySubList;
    ArrayList<FileTypeObject> fileTypeList;
    DialogAdvanceSearchPresenter dialogAdvanceSearchPresenter;
    ArrayList<DataButton> listDataButton;

    ArrayList<String> listCategoryMain,listCategorySub,listCategoryType,listFileType;
    ArrayAdapter<String> adapterCategoryMain,adapterCategorySub,adapterCategoryType,adapterFileType;

    /**
     * editStartDate/textStartDate and editEndDate/textEndDate are looked up from the same two view
     * ids, so each pair is one widget. The picker writes through the edit fields and the search
     * button reads the text fields.
     */
    EditText editStartDate,editEndDate,textStartDate,textEndDate;
    /**
     * Day, 0-based month and year captured from the calendar when the view is built. They seed
     * empty date fields and every picker popup.
     */
    int mYear;
    int mMonth;
    int mDay;
    /**
     * Position given to the most recently added row; it is recomputed from the adapter count on
     * each add.
     */
    int index = 0;
    /**
     * Current position of each of the four spinners, where 0 means the prompt is showing. The
     * search handler turns these into ids.
     */
    int positionType = 0 , positionMain = 0 ,positionSub = 0, positionFileType= 0;

    public DialogAdvanceSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument bundle, which the framework keeps across fragment
     * recreation; onCreate reads them back.
     */
    public static DialogAdvanceSearchFragment newInstance(String param1, String param2) {
        DialogAdvanceSearchFragment fragment = new DialogAdvanceSearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Writes the app-wide density value into the display metrics object of these Resources, so
        // later dp/pixel conversions that read those metrics use it.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;

        // Kept as a field because the click handlers later start the result activity and fetch the
        // input method service from it.
        context = getActivity();
        inflater = getLayoutInflater(savedInstanceState);
        dialogAdvanceSearchPresenter = new DialogAdvanceSearchPresenter(this);

        // Both requests start before any view exists. Their callbacks store string lists that
        // onCreateView keeps if they already hold entries beyond the prompt.
        dialogAdvanceSearchPresenter.getCategoryType();
        dialogAdvanceSearchPresenter.getFileType();

        // setStyle only affects the dialog if it is called before the dialog is created, which is
        // why it appears here in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.colorPickerStyle);

        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);


        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_dialog_advance_search, container, false);
        view.setBackgroundColor(Color.WHITE);

        // A window feature must be requested before content is attached to the dialog, so the
        // title is removed first, ahead of the rest of the setup.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.colorPickerStyle);
        // Stretches the dialog window to fill the screen and hides the status bar, so the dialog
        // acts as a full-screen page.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        layoutSpinner = (LinearLayout)view.findViewById(R.id.layout_spinner);
        layoutStart = (LinearLayout)view.findViewById(R.id.layout_textStart);
        layoutEnd = (LinearLayout)view.findViewById(R.id.layout_textEnd);

        categoryType = (Spinner) view.findViewById(R.id.spinner1);
        categoryMain = (Spinner) view.findViewById(R.id.spinner2);
        categorySub = (Spinner) view.findViewById(R.id.spinner3);
        fileType = (Spinner) view.findViewById(R.id.spinner4);

        textStartDate = (EditText)view.findViewById(R.id.editStartDate);
        textEndDate = (EditText)view.findViewById(R.id.editEndDate);

        // Choosing a type at position p > 0 asks the presenter for that type's main categories
        // using categoryTypeList[p-1]; for example, position 2 uses index 1. The prompt position
        // requests nothing.
        categoryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Load the main categories of the chosen type
                    if(position>0) {
                        int categoryId = categoryTypeList.get(position - 1).getCategoryId();
                        dialogAdvanceSearchPresenter.getCategoryMain(categoryId, "main");
                    }

                positionType = position;

                // Puts the dependent spinners back on their prompts, so a main or sub choice made
                // under the previous type is not sent with the new one.
                categoryMain.setSelection(0);
                categorySub.setSelection(0);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same pattern one level down: a main category at position p > 0 requests its sub
        // categories, tagged "sub", using categoryMainList[p-1].
        categoryMain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(position>0) {
                    int categoryId = categoryMainList.get(position - 1).getCategoryId();
                    dialogAdvanceSearchPresenter.getCategoryMain(categoryId, "sub");
                }

                positionMain = position;

                categorySub.setSelection(0);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // The sub category and file type spinners only record their position; nothing reads them
        // until the search button is pressed.
        categorySub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                positionSub = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        fileType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                positionFileType = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Type entries that arrived before the view was built are kept. Only an absent or
        // prompt-only list is replaced with a fresh prompt.
        if(listCategoryType == null || listCategoryType.size()<2){
            listCategoryType = new ArrayList<String>();
            listCategoryType.add("เลือกประเภทหมวดหมู่");
        }

        // Main and sub lists always restart at the prompt, because they are filled only after a
        // type is picked in this view.
        listCategoryMain = new ArrayList<String>();
        listCategoryMain.add("เลือกหมวดหมู่");

        listCategorySub = new ArrayList<String>();
        listCategorySub.add("เลือกหมวดหมู่ย่อย");

        // A file-type list that already arrived is kept, as the type list is above.
        if(listFileType == null || listFileType.size()<2){
            listFileType = new ArrayList<String>();
            listFileType.add("เลือกประเภทไฟล์");
        }


        // Each adapter wraps the current list object. The presenter callbacks later clear and
        // refill these adapters in place rather than replacing them.
        adapterCategoryType = new ArrayAdapter<String>(getActivity(), R.layout.custom_view_spinner, listCategoryType);
        adapterCategoryMain = new ArrayAdapter<String>(getActivity(), R.layout.custom_view_spinner, listCategoryMain);
        adapterCategorySub = new ArrayAdapter<String>(getActivity(), R.layout.custom_view_spinner, listCategorySub);
        adapterFileType = new ArrayAdapter<String>(getActivity(), R.layout.custom_view_spinner, listFileType);

        categoryType.setAdapter(adapterCategoryType);
        categoryMain.setAdapter(adapterCategoryMain);
        categorySub.setAdapter(adapterCategorySub);
        fileType.setAdapter(adapterFileType);

        int screenWidth  = ShelfManager.getDisplaymetrics(getActivity()).widthPixels;
        int screenHeight  = ShelfManager.getDisplaymetrics(getActivity()).heightPixels;

        Log.e(getClass().getSimpleName()," x : "+screenWidth +" y : "+screenHeight);

        // Landscape places the spinners and both date blocks side by side and sets each spinner's
        // width to 1 pixel. Portrait stacks them and gives fixed dp widths.
        if (screenWidth>screenHeight) {
            layoutSpinner.setOrientation(LinearLayout.HORIZONTAL);
            layoutStart.setOrientation(LinearLayout.HORIZONTAL);
            layoutEnd.setOrientation(LinearLayout.HORIZONTAL);

            categoryType.getLayoutParams().width = 1;
            categoryMain.getLayoutParams().width = 1;
            categorySub.getLayoutParams().width = 1;
            fileType.getLayoutParams().width = 1;


        }
        else{
            layoutSpinner.setOrientation(LinearLayout.VERTICAL);
            layoutStart.setOrientation(LinearLayout.VERTICAL);
            layoutEnd.setOrientation(LinearLayout.VERTICAL);

            // Portrait screens under 500 dp wide get 190 dp spinners, 180 dp for file type and 250
            // dp date fields. Wider ones get 300 dp spinners, 250 dp for file type and full-width
            // date fields.
            if(ShelfManager.convertPixelToDp(screenWidth) < 500 ){
                categoryType.getLayoutParams().width = (int)ShelfManager.convertDpToPixel(190);
                categoryMain.getLayoutParams().width = (int)ShelfManager.convertDpToPixel(190);
                categorySub.getLayoutParams().width = (int)ShelfManager.convertDpToPixel(190);

                fileType.getLayoutParams().width = (int)ShelfManager.convertDpToPixel(180);

                textStartDate.getLayoutParams().width = (int)ShelfManager.convertDpToPixel(250);
                textEndDate.getLayoutParams().width = (int)ShelfManager.convertDpToPixel(250);
            }
            else{
                categoryType.getLayoutParams().width = (int)ShelfManager.convertDpToPixel(300);
                categoryMain.getLayoutParams().width = (int)ShelfManager.convertDpToPixel(300);
                categorySub.getLayoutParams().width = (int)ShelfManager.convertDpToPixel(300);
                fileType.getLayoutParams().width = (int)ShelfManager.convertDpToPixel(250);

                textStartDate.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                textEndDate.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }


        }

        // The row list starts with one row whose first field is 0 and second field 1. Rows added
        // later use 0 for that second field.
        listViewButton = (ListView) view.findViewById(R.id.list_item_button);
        listDataButton = new ArrayList<>();
        listDataButton.add(new DataButton(index, 1, "","And"));
        adapterListAddButton = new AdapterListAddButton(listDataButton, context);
        adapterListAddButton.SetOnItemClickListener(new AdapterListAddButton.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {


            }
        });

        listViewButton.setAdapter(adapterListAddButton);

        layoutAddRow = (LinearLayout)view.findViewById(R.id.layout_add_button);

        // Cancel goes through dialogDismiss, so the orientation is unlocked as well as the dialog
        // closed.
        buttonCancel = (ImageButton)view. findViewById(R.id.btn_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
            }
        });

        buttonSearch  = (Button)view.findViewById(R.id.btn_search);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyword is left empty, so this search is driven only by the filter extras
                // below.
                Intent intent = new Intent(context, ResultSearchActivity.class);
                intent.putExtra("keySearch","");

                // Each id defaults to 0, so the result screen receives 0 for any spinner left on
                // its prompt.
                int categoryType = 0;
                int categoryMain = 0;
                int categorySub = 0;
                int fileType = 0;

                // Position p maps to list index p-1; for example, positionMain 3 sends the id of
                // categoryMainList[2].
                if(positionType>0)
                 categoryType = categoryTypeList.get(positionType-1).getCategoryId();

                if(positionMain>0)
                 categoryMain = categoryMainList.get(positionMain-1).getCategoryId();

                if(positionSub>0)
                 categorySub = categorySubList.get(positionSub-1).getCategoryId();

                if(positionFileType>0)
                 fileType = fileTypeList.get(positionFileType-1).getFileTypeId();

                intent.putExtra("categoryType",categoryType);
                intent.putExtra("categoryMain",categoryMain);
                intent.putExtra("categorySub",categorySub);
                // Dates are passed as the displayed text, in the day/month/year-plus-space form
                // that updateDisplay writes, or as an empty string if no date was set.
                intent.putExtra("startDate",textStartDate.getText().toString());
                intent.putExtra("endDate",textEndDate.getText().toString());
                intent.putExtra("fileType",fileType);
                // The rows are sent as a parcelable list, carrying each row's values as they are
                // when search is pressed.
                intent.putParcelableArrayListExtra("listDataButton", listDataButton);
                intent.putExtra("parentFragmentName", GlobalValue.prarentFragmentName);

                ((Activity) context).startActivityForResult(intent, GlobalValue.RESULTSEARCHACTIVITY);

                dialogDismiss();

                // If the host is itself a result screen, it is finished after the new one starts,
                // so the new result page replaces it instead of stacking on top. The check
                // compares the class's simple name as a string.
                if(getActivity().getClass().getSimpleName().equals("ResultSearchActivity"))
                    getActivity().finish();

            }
        });

        buttonAddRow = (ImageButton)view.findViewById(R.id.btn_add_search);
        buttonAddRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View layoutRow = inflater.inflate(R.layout.custom_layout_list_button,null);

                final ImageButton buttonDelete = (ImageButton) layoutRow.findViewById(R.id.btn_delete);
                buttonDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (layoutAddRow.getHeight()>0) {

                        }
                    }
                });

                // Each added row gets the current row count as its first field. For example, with
                // 3 rows the new one gets 3, which keeps that field equal to the row's position
                // while rows are only appended.
                index  = adapterListAddButton.getCount();
                adapterListAddButton.addData(new DataButton(index,0, "","And"));

            }
        });

        // Changes the process-wide default locale, not only this calendar, so later default-locale
        // formatting anywhere in the app follows it.
        Locale locale = new Locale("th","TH", "TH");
        Locale.setDefault(locale);

        // Date captured once per view creation; the picker popup reopens on it every time.
        Calendar c = Calendar.getInstance(locale);

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        editStartDate = (EditText)view.findViewById(R.id.editStartDate);
        editEndDate = (EditText)view.findViewById(R.id.editEndDate);

        // TYPE_NULL keeps the soft keyboard from opening, so the fields are filled only by the
        // picker popup.
        editStartDate.setInputType(InputType.TYPE_NULL);
        editEndDate.setInputType(InputType.TYPE_NULL);

        // Tapping the start field hides any open keyboard, fills in the captured date if the field
        // is empty, then opens the picker below the field.
        editStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editStartDate.getWindowToken(), 0);
                // Filling an empty field first means it shows a date even if the popup is closed
                // without pressing select.
                if(editStartDate.getText().toString().equals("") || editStartDate.getText().length()<=0){
                    editStartDate.setText(updateDisplay(mDay,mMonth,mYear));
                }else{
                    editStartDate.setText(editStartDate.getText());
                }
                showDatePicker(editStartDate);
            }
        });

        // Same steps as the start-date handler, applied to the end field.
        editEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editEndDate.getWindowToken(), 0);
                if(editEndDate.getText().toString().equals("") || editEndDate.getText().length()<=0){
                    editEndDate.setText(updateDisplay(mDay,mMonth,mYear));
                }else{
                    editEndDate.setText(editEndDate.getText());
                }
                showDatePicker(editEndDate);
            }
        });

        // On API 21 and above, the bundled font is applied across the whole dialog view tree.
        if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) view, typeface, false);
        }

        return view;
    }

    /**
     * Forwards a URI to the host listener when one is set; otherwise it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Releases the screen orientation through ScreenOrientation before closing the dialog; both
     * cancel and search close the dialog this way.
     */
    protected void dialogDismiss(){
        ScreenOrientation.unlockScreenOrientation(getActivity());
        getDialog().dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    // Styles the date picker's number pickers on devices below API 21
    private void setNumberPickerProperties(DatePicker picker) {
        // Looks up picker children through framework id names from the system Resources. The text
        // colouring itself is done by onShow.
        ViewGroup childPicker = (ViewGroup)picker.findViewById(Resources.getSystem().getIdentifier("month", "id", "android"));

        NumberPicker picker_ = (NumberPicker)childPicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        onShow(picker);
    }

    /**
     * Builds the field text as day/month/year plus a trailing space, turning the 0-based month
     * into a 1-based one. For example, day 9 with month index 11 gives "9/12/" followed by the
     * year and a space.
     */
    private String updateDisplay(int mDay, int mMonth, int mYear) {

        return mDay+"/"+(mMonth+ 1) +"/"+mYear+" ";
    }

    /**
     * Walks the picker's first child, then that child's first child, and treats its first three
     * children as the day, month and year NumberPickers. The first child of each, its text field,
     * is coloured black. Every level is null-checked, so a missing layout just skips the styling.
     */
    void onShow(DatePicker picker) {

        LinearLayout mainLayout = (LinearLayout) picker.getChildAt(0); // this is the main layout
        if (mainLayout != null) {
            LinearLayout pickersLayout = (LinearLayout) mainLayout.getChildAt(0); // This is the layout that contains First spinner
            if (pickersLayout != null) {
                for (int i = 0; i < 3; i++) { // day, month and year pickers
                    NumberPicker np = (NumberPicker) pickersLayout.getChildAt(i); //This gets the picker
                    if (np != null) {
                        EditText dateInputText = (EditText) np.getChildAt(0);

                        dateInputText.setTextColor(Color.BLACK);
                    }
                }
            }
        }
    }

    /**
     * Shows a focusable popup holding a DatePicker directly below the given field, as wide as the
     * field. anchorView must be an EditText, because both the live listener and the select button
     * cast it.
     */
    private void showDatePicker(View anchorView) {
        final PopupWindow popup = new PopupWindow(getActivity());
        View layout = inflater.inflate(R.layout.custom_date_picker, null);

        final DatePicker datePicker =(DatePicker)layout.findViewById(R.id.datePicker);
        // Writes every wheel change into the field at once, but only while the field is on screen,
        // so the field follows the picker even before select is pressed.
        DatePicker.OnDateChangedListener dateSetListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (anchorView.isShown()) {
                    String datePick = updateDisplay(dayOfMonth,monthOfYear,year);
                    ((EditText) anchorView).setText(datePick);
                }

            }
        };

        // The picker opens on the date captured in onCreateView, not on the text already in the
        // field.
        datePicker.init(mYear, mMonth, mDay, dateSetListener);

        int currentAPIVersion = Build.VERSION.SDK_INT;
        Log.e(getClass().getSimpleName(), "API Version :: "+ currentAPIVersion);
        // API 21 and above show spinner wheels without the calendar view. Older releases keep
        // their default picker and have its wheel text coloured through setNumberPickerProperties.
        if(currentAPIVersion >= Build.VERSION_CODES.LOLLIPOP){
            datePicker.setSpinnersShown(true);
            datePicker.setCalendarViewShown(false);
        } else{
            setNumberPickerProperties(datePicker);
        }

        Button btn_select = (Button) layout.findViewById(R.id.button_select);
        btn_select.setTextColor(getResources().getColor(R.color.grayDarkColor));
        btn_select.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Select reads the picker's current date, writes it through updateDisplay and
                // closes the popup.
                int day = datePicker.getDayOfMonth();
                int month = datePicker.getMonth();
                int year =  datePicker.getYear();

                String datePick = updateDisplay(day,month,year);

                ((EditText) anchorView).setText(datePick);
                popup.dismiss();
            }
        });

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        // Wrap-content height and the field's width size the popup to the picker layout as it
        // drops down from the field.
        popup.setContentView(layout);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(anchorView.getWidth());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);

        // A non-null background is what lets setOutsideTouchable close the popup on an outside
        // touch on older Android releases.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(anchorView);
    }

    /**
     * Rebuilds the prompt-plus-names list from the presenter result; a null result leaves the
     * previous list and spinner as they were. Before the view exists there is no adapter, so one
     * is created here. onCreateView then builds its own adapter from listCategoryType, since that
     * list now holds more than the prompt.
     */
    @Override
    public void getCategoryTypeList(ArrayList<MenuListObject> categoryTypeList) {

        if(categoryTypeList!=null){
            this.categoryTypeList = categoryTypeList;

            listCategoryType = new ArrayList<String>();
            listCategoryType.add(" เลือกประเภทหมวดหมู่");
            // Each name gets a leading space to match the prompt. Entry k+1 of the string list is
            // element k of categoryTypeList.
            for (MenuListObject data :categoryTypeList) {

                listCategoryType.add(" "+data.getCategoryNameTH());

            }


            if(adapterCategoryType == null) {
                adapterCategoryType = new ArrayAdapter<String>(getActivity(), R.layout.custom_view_spinner, listCategoryType);
            }
            else{
                // Refilling the existing adapter updates the spinner that already uses it, without
                // setting a new adapter.
                adapterCategoryType.clear();
                adapterCategoryType.addAll(listCategoryType);
            }
        }


    }

    /**
     * The listType tag picks the spinner. "main" fills the main-category spinner, and any other
     * value fills the sub-category spinner. A null list reduces that spinner to just the prompt.
     */
    @Override
    public void getCategoryMainList(ArrayList<CategoryObject> categoryMainList, String listType) {

        // Only triggered from the spinner listeners set up in onCreateView, so the main and sub
        // adapters already exist when this runs.
        if(listType.equals("main")) {

            if (categoryMainList != null) {
                // The object list is stored so that the spinner and search handlers can map
                // position p to element p-1.
                this.categoryMainList = categoryMainList;

                listCategoryMain = new ArrayList<String>();
                listCategoryMain.add(" เลือกหมวดหมู่");
                for (CategoryObject data : categoryMainList) {

                    listCategoryMain.add(" " + data.getCategoryNameTH());

                }
                adapterCategoryMain.clear();
                adapterCategoryMain.addAll(listCategoryMain);
            } else {
                // A null result still clears the old entries down to the prompt, so names from the
                // previous type do not stay selectable.
                listCategoryMain = new ArrayList<String>();
                listCategoryMain.add(" เลือกหมวดหมู่");

                adapterCategoryMain.clear();
                adapterCategoryMain.addAll(listCategoryMain);
            }
            
        }
        else{
            // Any tag other than "main" reaches this branch. The result is stored as
            // categorySubList and fills the sub spinner.
            if (categoryMainList != null) {
                categorySubList = categoryMainList;

                listCategorySub = new ArrayList<String>();
                listCategorySub.add(" เลือกหมวดหมู่ย่อย");
                for (CategoryObject data : categoryMainList) {

                    listCategorySub.add(" " + data.getCategoryNameTH());

                }

                adapterCategorySub.clear();
                adapterCategorySub.addAll(listCategorySub);
            } else {
                listCategorySub = new ArrayList<String>();
                listCategorySub.add(" เลือกหมวดหมู่ย่อย");

                adapterCategorySub.clear();
                adapterCategorySub.addAll(listCategorySub);
            }
        }



    }

    /**
     * Same prompt-plus-names rebuild for file types. The adapter null checks matter because this
     * result can arrive before onCreateView, which then picks up listFileType directly. A null
     * result resets the string list to the prompt but leaves fileTypeList as it was.
     */
    @Override
    public void getFileTypeList(ArrayList<FileTypeObject> fileTypeList) {

        if(fileTypeList!=null){
            this.fileTypeList = fileTypeList;

            listFileType = new ArrayList<String>();
            listFileType.add(" เลือกประเภทไฟล์");
            for (FileTypeObject data :fileTypeList) {

                listFileType.add(" "+data.getFileTypeName());

            }
            if(adapterFileType != null) {
                adapterFileType.clear();
                adapterFileType.addAll(listFileType);
            }
        }
        else{
            listFileType = new ArrayList<String>();
            listFileType.add(" เลือกประเภทไฟล์");

            if(adapterFileType != null) {
                adapterFileType.clear();
                adapterFileType.addAll(listFileType);
            }
        }

    }

}
