/*
 * Wraps a title bar layout behind chained setters that each return the holder. The bar has a left
 * image or text, a centre title, a right image and two right texts. Views are bound by Butter
 * Knife in either constructor and must stay bound, since every setter dereferences a bound field
 * and calls after destroy fail. Text setters hide their view when the text is empty, and the left
 * image and left text replace each other.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.R;

public class TitleBarHolder implements ViewHolder{
    @Bind(R.id.rlTitleBar)
    public RelativeLayout rlTitleBar;
    @Bind(R.id.txtLeft)
    TextView txtLeft;
    @Bind(R.id.txtTitleBarTitle)
    TextView txtTitle;
    @Bind(R.id.imgRight)
    public ImageView imgRight;
    @Bind(R.id.imgLeft)
    ImageView imgLeft;
    @Bind(R.id.txtRight)
    TextView txtRight;
    @Bind(R.id.txtRight2)
    TextView txtRight2;
    public TitleBarHolder(@NonNull View parent) {
        ButterKnife.bind(this, parent);
    }

    /**
     * Unlike the View constructor, this one also makes the bar background fully opaque.
     */
    public TitleBarHolder(@NonNull Activity act) {
        ButterKnife.bind(this, act);
        setTitleBarAlpha(255);
    }

    /**
     * Keeps the red, green and blue of the title_bar_bg colour resource and replaces only its
     * alpha. For example, a resource colour 0xFF2080C0 with alpha 128 gives 0x802080C0, a
     * half-transparent bar.
     */
    public TitleBarHolder setTitleBarAlpha(@IntRange(from = 0, to = 255) int alpha) {
        int color = rlTitleBar.getResources().getColor(R.color.title_bar_bg);

        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        color = Color.argb(alpha, r, g, b);

        rlTitleBar.setBackgroundColor(color);
        return this;
    }

    public TitleBarHolder setLeftImage(@DrawableRes int res) {
        imgLeft.setImageResource(res);
        imgLeft.setVisibility(View.VISIBLE);
        txtLeft.setVisibility(View.GONE);
        return this;
    }

    /**
     * Only the left image gets this listener; the left text has its own setter.
     */
    public TitleBarHolder setLeftClickListener(@NonNull View.OnClickListener listener) {
        imgLeft.setOnClickListener(listener);
        return this;
    }
    public TitleBarHolder setLeftText(String text) {
        txtLeft.setText(text);
        // Empty text hides the text but leaves the image's visibility as it was.
        if (StringUtil.isEmpty(text)) {
            txtLeft.setVisibility(View.GONE);
        } else {
            txtLeft.setVisibility(View.VISIBLE);
            imgLeft.setVisibility(View.GONE);
        }
        return this;
    }
    public TitleBarHolder setLeftTextClickListener(@NonNull View.OnClickListener listener) {
        txtLeft.setOnClickListener(listener);
        return this;
    }

    public TitleBarHolder setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public TitleBarHolder setRightText(String text) {
        txtRight.setText(text);
        txtRight.setVisibility(StringUtil.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public TitleBarHolder setRightTextClickListener(@NonNull View.OnClickListener listener) {
        txtRight.setOnClickListener(listener);
        return this;
    }

    public TitleBarHolder setRightText2(String text2) {
        txtRight2.setText(text2);
        txtRight2.setVisibility(StringUtil.isEmpty(text2) ? View.GONE : View.VISIBLE);
        return this;
    }

    public TitleBarHolder setRightText2ClickListener(@NonNull View.OnClickListener listener) {
        txtRight2.setOnClickListener(listener);
        return this;
    }

    /**
     * Always makes the image visible; no setter here hides it again.
     */
    public TitleBarHolder setRightImage(@DrawableRes int res) {
        imgRight.setImageResource(res);
        imgRight.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarHolder setRightImageClickListener(@NonNull View.OnClickListener listener) {
        imgRight.setOnClickListener(listener);
        return this;
    }

    /**
     * Clears the bound fields, so the holder is not usable afterwards.
     */
    @Override
    public void destroy() {
        ButterKnife.unbind(this);
    }
}
