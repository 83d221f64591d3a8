/*
 * Title bar view that inflates a fixed layout into itself, reads an initial center title from the
 * titlebar styleable attribute, and offers setters that change the text, drawables and visibility
 * of its left, center and right children. In the constructor, this view is set as click listener
 * on all four text children and on the right image, so click handling lives in BaseView or a
 * subclass. Every child reference is resolved once in the constructor, so the setters can be
 * called in any order after construction.
 */
package com.zenlano.jct.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseView;
import com.zenlano.jct.normal.R;

public class TitleBarLayout extends BaseView {

    private TextView title_center, title_left, title_left2,title_right;

    private String titleString;

    private ImageView title_right_img,title_left_img;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // titleString is read here and applied only at the end of the constructor. A missing
        // attribute leaves it null, which TextView.setText shows as empty text.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.titlebar);
        titleString = typedArray.getString(R.styleable.titlebar_titleString);
        typedArray.recycle();

        // Inflating with this as root attaches the children of layout_titlebar directly, which is
        // what lets the findViewById calls below find them.
        View.inflate(getContext(), R.layout.layout_titlebar, this);

        title_center = (TextView) findViewById(R.id.title_center);
        title_right_img = (ImageView) findViewById(R.id.title_right);
        title_right = (TextView) findViewById(R.id.tv_right);
        title_left = (TextView) findViewById(R.id.title_left);
        title_left2 = (TextView) findViewById(R.id.title_left2);
        title_left_img = (ImageView) findViewById(R.id.title_left_img);

        title_left.setOnClickListener(this);
        title_left2.setOnClickListener(this);
        title_right_img.setOnClickListener(this);
        title_right.setOnClickListener(this);
        title_center.setOnClickListener(this);

        title_center.setText(titleString);
    }

    public void setTitle(String str) {
        title_center.setText(str);
    }

    public String getTitle(){
        return title_center.getText().toString();
    }

    public void setCentterImg(int resId) {

        Drawable nav_up = getResources().getDrawable(resId);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first. The top
        // value of 5 shifts the icon 5 pixels down, and the drawable is placed to the right of the
        // center title.
        nav_up.setBounds(0, 5, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        // 使用代码设置该属性
        title_center.setCompoundDrawables(null, null, nav_up, null);

    }

    public void setLeftImg(int resId) {
        Drawable nav_up = getResources().getDrawable(resId);
        // Same bounds rule as the center icon, but with no vertical offset; the drawable sits to
        // the left of the text.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        // 使用代码设置该属性
        title_left.setCompoundDrawables(nav_up, null, null, null);
    }

    public void setLfetText(String text){
        title_left.setText(text);
    }

    public void setImageLeft (int img) {
        title_left_img.setVisibility(View.VISIBLE);
        title_left_img.setImageResource(img);
    }

    public void setLeft2Text(String text){
        title_left2.setVisibility(View.VISIBLE);
        title_left2.setText(text);
    }

    /**
     * Hides title_left, the left text view. title_left_img keeps its visibility.
     */
    public void setLeftImageInVisable() {
        title_left.setVisibility(GONE);
    }

    public void setRightImage(int resId) {
        title_right_img.setVisibility(VISIBLE);
        title_right_img.setImageResource(resId);
    }

    public void setRightImgGone() {
        title_right_img.setVisibility(GONE);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to the right image only.
     */
    public void setRightbuttonVisiable(int visiable) {
        title_right_img.setVisibility(visiable);
    }
    public void setrightTitle(String str){
        title_right.setVisibility(View.VISIBLE);
        title_right.setText(str);
    }

    /**
     * 设置右侧显示图片
     */
    public void setrightTitleImage(int img){
        // Shows the right image before setting its resource, which has the same effect as
        // setRightImage.
        setRightbuttonVisiable(View.VISIBLE);
        title_right_img.setImageResource(img);
    }

}
