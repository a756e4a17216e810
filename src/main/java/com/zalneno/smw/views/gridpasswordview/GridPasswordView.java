/*
 * Draws a bordered row of six cells split by thin dividers, and keeps the real text in a
 * transparent 1×1 EditText added after them. A tap on the row focuses that EditText and asks for
 * the keyboard. Each text change runs InputWatcher, which redraws every cell from the EditText's
 * text and then tells the listener. The EditText is the only store of the password: setPassword,
 * clearPassword and getPassWord all go through it, so changes made in code reach the listener too.
 * Changing the type or the visibility only switches the keyboard's input type and redraws the
 * cells.
 */
package com.zalneno.smw.views.gridpasswordview;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 格子密码输入框: a row of six boxes, one character each, filled from the left as the user types
 * (for example a six-digit payment code). The characters go into a hidden EditText; the boxes
 * show them as dots unless the password is made visible. The listener hears every change and,
 * once all boxes are filled, the finished password.
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

    private static final int PASSWORD_LENGTH = 6;
    private static final String DOT = "●";

    private final TextView[] mCells = new TextView[PASSWORD_LENGTH];
    private final EditText mInput;
    private PasswordType mPasswordType = PasswordType.NUMBER;
    private boolean mPasswordVisible;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;

        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        // Stroke width is the density truncated to whole pixels, with a minimum of 1; for example
        // 2px at density 2.75. Dividers use the same width.
        border.setStroke(Math.max(1, (int) density), 0xFFCCCCCC);
        setBackground(border);

        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xFF333333);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // Width 0 with weight 1 splits the row's width equally among the six cells; each cell
            // is 48dp tall.
            LayoutParams params = new LayoutParams(0, (int) (48 * density), 1f);
            addView(cell, params);
            // Dividers go only between cells, so six cells get five dividers.
            if (i < PASSWORD_LENGTH - 1) {
                View divider = new View(context);
                divider.setBackgroundColor(0xFFCCCCCC);
                addView(divider, new LayoutParams(Math.max(1, (int) density),
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mCells[i] = cell;
        }

        // Takes the typing; kept out of sight, the boxes show its text.
        mInput = new EditText(context);
        mInput.setCursorVisible(false);
        mInput.setBackground(null);
        mInput.setTextColor(Color.TRANSPARENT);
        // The length filter also applies to setText, so setPassword with a longer string keeps
        // only the first six characters.
        mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
        mInput.addTextChangedListener(new InputWatcher());
        // A 1×1 size keeps it attached and focusable while taking almost no room after the last
        // cell.
        addView(mInput, new LayoutParams(1, 1));
        applyInputType();

        // Taps on the row move focus into the hidden EditText and request the keyboard for it.
        setOnClickListener(v -> forceInputViewGetFocus());
    }

    private void forceInputViewGetFocus() {
        mInput.setFocusable(true);
        mInput.setFocusableInTouchMode(true);
        mInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void applyInputType() {
        // Only NUMBER asks for a numeric password keyboard; every other type, including
        // TEXTVISIBLE, uses a text password keyboard.
        if (mPasswordType == PasswordType.NUMBER) {
            mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else {
            mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    private boolean showsText() {
        // TEXTVISIBLE shows the characters no matter what the visibility flag says.
        return mPasswordVisible || mPasswordType == PasswordType.TEXTVISIBLE;
    }

    private void refreshCells() {
        String pass = mInput.getText().toString();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i < pass.length()) {
                // With the text "123" hidden, cells 0 to 2 show dots and cells 3 to 5 are blank.
                mCells[i].setText(showsText() ? String.valueOf(pass.charAt(i)) : DOT);
            } else {
                mCells[i].setText("");
            }
        }
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
        mListener = onPasswordChangedListener;
    }

    @Override
    public void clearPassword() {
        mInput.setText("");
    }

    @Override
    public void setPassword(String pass) {
        // null clears the password. setText runs InputWatcher, so the listener hears this change
        // as well.
        mInput.setText(pass == null ? "" : pass);
    }

    @Override
    public String getPassWord() {
        return mInput.getText().toString();
    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        // A null type falls back to NUMBER.
        mPasswordType = passwordType == null ? PasswordType.NUMBER : passwordType;
        applyInputType();
        refreshCells();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!mPasswordVisible);
    }

    @Override
    public void setPasswordVisibility(boolean passwordVisibility) {
        mPasswordVisible = passwordVisibility;
        refreshCells();
    }

    private class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cells are redrawn before the listener runs, so a listener that reads the view sees
            // the new state.
            refreshCells();
            String pass = s.toString();
            if (mListener != null) {
                mListener.onTextChanged(pass);
                // Fires after every change that leaves exactly six characters, including
                // setPassword with a full password; deleting one character and typing it again
                // fires it a second time.
                if (pass.length() == PASSWORD_LENGTH) {
                    mListener.onInputFinish(pass);
                }
            }
        }
    }

    /**
     * Hears the password as it is typed.
     */
    public interface OnPasswordChangedListener {
        /** The password after every change, from "" to the full length. */
        void onTextChanged(String psw);

        /** The password once every box is filled. */
        void onInputFinish(String psw);
    }
}
