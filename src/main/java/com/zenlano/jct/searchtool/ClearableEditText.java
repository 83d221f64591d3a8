/*
 * A search input made of an EditText and an icon button, inflated into this FrameLayout. Text
 * changes and focus changes both call refreshClearButtonState. It shows a clear icon only while
 * the field has focus and text, and a search icon otherwise. Focus changes and an Enter press are
 * reported to the callback, which SearchTitleBar sets to itself. The Enter handler also hides the
 * soft keyboard, and tapping the icon empties the field.
 */
package com.zenlano.jct.searchtool;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.Util;

/**
 * 带清除按钮的搜索输入框
 */
public class ClearableEditText extends FrameLayout  implements View.OnClickListener,TextWatcher,View.OnFocusChangeListener {

    Context mContext;
    public EditText mEditText;
    private ImageView mClearButton;

    /**
     * Package-private and possibly null; every use checks it first.
     */
    Callback callback;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(context);
    }

    private void initViews(Context context) {

        View root = LayoutInflater.from(context).inflate(R.layout.layout_clearable_textview, null);
        mEditText = (EditText) root.findViewById(R.id.et_search_bar);
        mClearButton = (ImageView) root.findViewById(R.id.iv_clear_button);
        mClearButton.setOnClickListener(this);
        mEditText.addTextChangedListener(this);

        mEditText.setOnFocusChangeListener(this);
        mEditText.setOnTouchListener(null);

        mEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the key-down of Enter is handled, so one press triggers one search; the
                // key-up still returns false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Util.hideSoftInputFromWindow(v);
                    if (callback != null) {
                        // An empty field still hides the keyboard but sends no search.
                        if(!TextUtils.isEmpty(mEditText.getText().toString())) {
                            callback.keySeaerch(mEditText.getText().toString());
                        }
                    }
                    // Returning true consumes the Enter key-down, so the EditText does not handle
                    // it itself.
                    handled = true;
                }
                return handled;
            }
        });

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;

        addView(root, lp);

        // Starts with the search icon, since the field is empty.
        displayClearButton(false);

    }


    public void showKeyboard() {
        mEditText.requestFocus();
    }

    public void lostFocus() {
        mEditText.clearFocus();
    }

    public void setText(String s) {
        mEditText.setText(s);
    }


    @Override
    public void onClick(View v) {
        if (mClearButton == v) {
            // Clearing also fires afterTextChanged, which refreshes the icon once more.
            mEditText.getText().clear();
            displayClearButton(false);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        refreshClearButtonState();
        if (callback != null) {
            callback.onFocusChange(hasFocus);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshClearButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void refreshClearButtonState() {
        String text = mEditText.getText().toString();
        boolean hasFocus = mEditText.isFocused();
        // Both conditions are needed: a field with text but without focus shows the search icon.
        if (!TextUtils.isEmpty(text) && hasFocus) {
            displayClearButton(true);
        }else {
            displayClearButton(false);
        }
    }

    public void displayClearButton(boolean show) {

        // Visibility is only ever set to VISIBLE here; the false branch swaps the image, so the
        // button stays on screen as a search icon.
        if (show) {
            mClearButton.setVisibility(VISIBLE);
            mClearButton.setImageResource(R.drawable.icon_clear_edittext);
        }else {
            mClearButton.setImageResource(R.drawable.city_search);
        }
        
        
    }

    interface Callback {

        void onFocusChange(boolean hasFoucs);

        void cleanSearch();

        void keySeaerch(String searchKey);

    }
    /**
     * A null or empty textColor keeps the current hint color. Otherwise it goes through
     * Color.parseColor, which throws IllegalArgumentException for an unknown color string.
     */
    public void setHint(String text,String textColor){
        mEditText.setHint(text);
        if(!TextUtils.isEmpty(textColor)) {
            mEditText.setHintTextColor(Color.parseColor(textColor));
        }
    }
}
