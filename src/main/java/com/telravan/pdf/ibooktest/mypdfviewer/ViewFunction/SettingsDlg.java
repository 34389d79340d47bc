package com.telravan.pdf.ibooktest.mypdfviewer.ViewFunction;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telravan.pdf.ibooktest.R;

import soldebex.PDF.PDFViewCtrl;

/**
 * The viewer's display settings: progressive rendering, page presentation (1 single page,
 * 2 continuous, 3 facing) and page view mode (1 fit page, 2 fit width). The caller adds the
 * buttons and reads the choices back.
 */
public class SettingsDlg extends AlertDialog {
	private CheckBox mProgressive;
	private RadioGroup mPresentation, mViewMode;

	public SettingsDlg(Context context, PDFViewCtrl ctrl) {
		super(context);
		setTitle(R.string.demo_menu_settings);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mProgressive = new CheckBox(context);
		mProgressive.setText(R.string.demo_settings_progressive);
		mProgressive.setChecked(true);
		layout.addView(mProgressive);
		mPresentation = addChoices(layout, R.string.demo_settings_single_page, R.string.demo_settings_continuous,
				R.string.demo_settings_facing);
		mViewMode = addChoices(layout, R.string.demo_settings_fit_page, R.string.demo_settings_fit_width);
		setView(layout);
	}

	/** One radio button per label, numbered from 1; the first is checked. */
	private RadioGroup addChoices(LinearLayout layout, int... labels) {
		RadioGroup group = new RadioGroup(getContext());
		for (int i = 0; i < labels.length; i++) {
			RadioButton button = new RadioButton(getContext());
			button.setId(i + 1);
			button.setText(labels[i]);
			group.addView(button);
		}
		group.check(1);
		layout.addView(group);
		return group;
	}

	public boolean getProgressive() {
		return mProgressive.isChecked();
	}

	public int getPagePresentationMode() {
		return mPresentation.getCheckedRadioButtonId();
	}

	public int getPageViewMode() {
		return mViewMode.getCheckedRadioButtonId();
	}
}
