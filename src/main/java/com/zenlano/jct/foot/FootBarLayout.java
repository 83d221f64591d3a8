/*
 * Inflates the footer layout into this frame and forwards each check change of its radio group, as
 * the checked button's id, to the ButtonCallback assigned to the public callback field.
 */
package com.zenlano.jct.foot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.zenlano.jct.normal.R;

public class FootBarLayout extends FrameLayout implements RadioGroup.OnCheckedChangeListener{
    public ButtonCallback callback;//图片点击的回调接口函数

    public FootBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.layout_foot, this);
        RadioGroup mRadioGroup1=(RadioGroup)findViewById(R.id.home_radiogroup);
        mRadioGroup1.setOnCheckedChangeListener(this);
    }

    //底部按钮点击事件回调
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Changes that happen before a callback is assigned are dropped, not queued.
        if(callback!=null)callback.ButtonCallback(checkedId);
    }

    //底部按钮点击事件回调
    public interface ButtonCallback{
        void ButtonCallback(int checkedId);
    }
}
