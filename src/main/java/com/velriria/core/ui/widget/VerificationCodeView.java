/*
 * Shows a fixed six-box code entry. The real input lives in one EditText stretched over a row of
 * bordered TextViews, and a TextWatcher copies each typed character into its box. The boxes never
 * take input themselves; all state is the EditText's text, and the listener set through
 * setOnCodeFinishListener is told when that text reaches six characters.
 */
package com.velriria.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of six digit boxes. The digits are typed into a transparent EditText lying over the boxes;
 * when all six are in, the listener gets the code.
 */
public class VerificationCodeView extends FrameLayout {

    private static final int COUNT = 6;

    private final TextView[] boxes = new TextView[COUNT];
    private final EditText editText;
    private OnCodeFinishListener onCodeFinishListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp = (int) getResources().getDisplayMetrics().density;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COUNT; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.parseColor("#333333"));
            GradientDrawable border = new GradientDrawable();
            border.setStroke(dp, Color.parseColor("#CCCCCC"));
            border.setCornerRadius(4 * dp);
            box.setBackground(border);
            // Width 0 with weight 1 splits the row evenly among the six boxes, each 48dp tall with
            // 4dp on either side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 48 * dp, 1f);
            lp.setMargins(4 * dp, 0, 4 * dp, 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        // The row is added before the EditText, so the EditText lies on top in the FrameLayout and
        // receives the taps that bring up the keyboard.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        // No background, transparent text and no cursor leave only the boxes visible, while the
        // EditText still holds focus and text.
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at six characters, so the index loop below never sees
        // more than COUNT of them.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every box is rewritten on each change. With text "123", boxes 0 to 2 show 1, 2
                // and 3 and boxes 3 to 5 are cleared, which also covers deletions.
                for (int i = 0; i < COUNT; i++) {
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Fires each time the length becomes six, so deleting a digit and typing it again
                // reports the code again; with no listener set nothing happens.
                if (s.length() == COUNT && onCodeFinishListener != null) {
                    onCodeFinishListener.onComplete(s.toString());
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, 48 * dp));
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        onCodeFinishListener = listener;
    }

    public interface OnCodeFinishListener {
        void onComplete(String content);
    }
}
