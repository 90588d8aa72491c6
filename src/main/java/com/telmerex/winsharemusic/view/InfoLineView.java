/*
 * Composite row made of a title, an info text with a hint, an optional icon, a picture and a
 * click-indicator icon, inflated from view_info_line. init inflates that layout and binds the five
 * fields through ButterKnife. It must run before any setter, because every setter dereferences a
 * bound field. The XML constructor then applies the title, text, hint and icon attributes. Setters
 * return this, so calls can be chained.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class InfoLineView extends LinearLayout {

    @Bind(R.id.txtInfo)
    TextView txtInfo;
    @Bind(R.id.imgPic)
    ImageView imgPic;
    @Bind(R.id.imgClickIcon)
    ImageView imgClickIcon;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.imgIcon)
    ImageView imgIcon;

    public InfoLineView(Context context) {
        super(context);
        init();
    }

    public InfoLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Read after init() because the setters below need the bound views.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InfoLineView);
        setTitle(typedArray.getString(R.styleable.InfoLineView_title));
        setInfo(typedArray.getString(R.styleable.InfoLineView_text));
        setInfoHint(typedArray.getString(R.styleable.InfoLineView_hint));
        // A missing icon attribute yields -1, which setIconResource treats as "hide the icon".
        setIconResource(typedArray.getResourceId(R.styleable.InfoLineView_icon, -1));
        typedArray.recycle();
    }

    public InfoLineView setClickIconVisible(boolean isVisible) {
        // GONE removes the icon from the layout rather than leaving blank space.
        imgClickIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    private void init() {
        // Inflated with attachToRoot false and then added, so the layout's root becomes a single
        // child of this LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_info_line, this, false);
        addView(view);
        // Binds against the inflated child, where the five ids are looked up.
        ButterKnife.bind(this, view);
    }

    public InfoLineView setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public InfoLineView setInfoHint(String hint) {
        txtInfo.setHint(hint);
        return this;
    }

    public ImageView getPictureView() {
        return imgPic;
    }

    public InfoLineView setIconResource(@DrawableRes int iconRes) {
        if (iconRes == -1) {
            imgIcon.setVisibility(View.GONE);
        } else {
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageResource(iconRes);
        }
        return this;
    }

    public InfoLineView setIconBitmap(@Nullable Bitmap bitmap) {
        // A null or recycled bitmap hides the icon instead of drawing it.
        if (bitmap != null && !bitmap.isRecycled()) {
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageBitmap(bitmap);
        } else {
            imgIcon.setVisibility(View.GONE);
        }
        return this;
    }

    public InfoLineView setPictureResource(@DrawableRes int resId) {
        imgPic.setImageResource(resId);
        return this;
    }

    public InfoLineView setPictureBitmap(@Nullable Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            imgPic.setImageBitmap(bitmap);
        } else {
            // Unlike the icon, the picture stays visible and is only cleared.
            imgPic.setImageBitmap(null);
        }
        return this;
    }

    public String getText() {
        // Returns only the entered text; the hint is never included.
        return txtInfo.getText().toString();
    }

    public InfoLineView setInfo(String info) {
        txtInfo.setText(info);
        return this;
    }
}
