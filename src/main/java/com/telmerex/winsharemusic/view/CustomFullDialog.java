/*
 * A bottom-centred dialog built from custom_full_dialog, with a title bar and a text body. The
 * left image closes the dialog through the binder's click listener. The setters for title, icon
 * and listener return the dialog for chaining, while setContentText returns nothing.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.winsharemusic.R;

public class CustomFullDialog extends CustomDialog{
    @Bind(R.id.txtTitleBarTitle)
    TextView         txtTitle;
    @Bind(R.id.imgLeft)
    ImageView        imgLeft;
    @Bind(R.id.content)
    TextView      content;

    LayoutInflater inflater;

    public CustomFullDialog(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        applyGravity(Gravity.BOTTOM | Gravity.CENTER);
        setContentView(R.layout.custom_full_dialog);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.imgLeft)
    public void closeDialog() {
        dismiss();
    }

    public CustomFullDialog setTitleText(String title) {
        txtTitle.setText(title);
        return this;
    }


    public CustomFullDialog setLeftIcon(@DrawableRes int sourceId) {
        imgLeft.setImageResource(sourceId);
        // The icon is made visible whenever one is set; no method here hides it again.
        imgLeft.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomFullDialog setLeftClickListener(@NonNull View.OnClickListener listener) {
        // Replaces the close listener set at bind time. Tapping no longer dismisses unless the new
        // listener calls closeDialog or dismiss itself.
        imgLeft.setOnClickListener(listener);
        return this;
    }


    public void setContentText(String text) {
        content.setText(text);
    }
}
