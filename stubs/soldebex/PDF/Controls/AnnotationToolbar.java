// Stands in for the PDF tools library's AnnotationToolbar: a bar over the top of the page view
// with one annotation tool (a sticky note on the current page) and a close button.
package soldebex.PDF.Controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.soldebex.pdf.tools.R;

import soldebex.Common.PDFNetException;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Tools.ToolManager;

public class AnnotationToolbar extends PopupWindow {
	private final PDFViewCtrl mCtrl;

	public AnnotationToolbar(Context context, PDFViewCtrl ctrl, ToolManager toolManager) {
		super(context);
		mCtrl = ctrl;
		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(0xEE303840);
		Button note = new Button(context);
		note.setText(R.string.controls_annotation_toolbar_note);
		note.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mCtrl.getDoc().getPage(mCtrl.getCurrentPage()).addNote("Note");
					mCtrl.update();
				} catch (PDFNetException e) {
					Log.e("AnnotationToolbar", e.getMessage());
				}
				dismiss();
			}
		});
		Button close = new Button(context);
		close.setText(R.string.controls_annotation_toolbar_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		bar.addView(note);
		bar.addView(close);
		setContentView(bar);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void show() {
		showAtLocation(mCtrl, Gravity.TOP, 0, 0);
	}

	public void closePopups() {
	}

	public void close() {
		dismiss();
	}
}
