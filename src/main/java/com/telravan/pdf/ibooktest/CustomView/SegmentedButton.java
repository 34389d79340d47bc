/*
 * Adds buttons by name, and each button keeps the index it had when added. A press marks that
 * button as pushed through setPushedButtonIndex, which repaints every child, and then tells the
 * listener. pushedIndex survives added buttons and is reset to -1 by clearButtons.
 */
package com.telravan.pdf.ibooktest.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telravan.pdf.ibooktest.R;

/**
 * A row of buttons of which one is pushed at a time; a press pushes it and reports its index.
 */
public class SegmentedButton extends LinearLayout {
    OnClickListenerSegmentedButton onClickListener;
    /**
     * -1 means no button is pushed; any index outside the children leaves them all white.
     */
    int pushedIndex = -1;

    public interface OnClickListenerSegmentedButton {
        void onClick(int index);
    }

    public SegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void clearButtons() {
        removeAllViews();
        pushedIndex = -1;
    }

    public void addButtons(String... names) {
        for (String name : names) {
            // The index is the child count before the add, so buttons added later continue the
            // numbering: after two buttons the next one gets 2.
            final int index = getChildCount();
            Button button = new Button(getContext());
            button.setText(name);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state changes before the listener runs, so the listener sees the new
                    // button already pushed.
                    setPushedButtonIndex(index);
                    if (onClickListener != null) {
                        onClickListener.onClick(index);
                    }
                }
            });
            addView(button);
        }
        // Re-applies the pushed state so that the new buttons get their backgrounds.
        setPushedButtonIndex(pushedIndex);
    }

    public void setPushedButtonIndex(int index) {
        pushedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == index);
            child.setBackgroundResource(i == index ? R.drawable.bg_button_blue_sky_center : R.drawable.bg_button_white_center);
        }
    }

    /**
     * Overloads View's setOnClickListener with another parameter type, so both exist side by side;
     * this one takes the index listener.
     */
    public void setOnClickListener(OnClickListenerSegmentedButton listener) {
        this.onClickListener = listener;
    }
}
