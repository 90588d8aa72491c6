/*
 * A bottom-anchored dialog whose layout holds a flow layout, a close label and a close area. The
 * constructor sets the gravity, inflates the layout and binds the fields, then makes a tap on the
 * root view cancel the dialog, while a tap on the close area dismisses it through closeDialog.
 * Callers fill flCategory and read the close label through getClosedialogtext.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.view.FlowLayout;
import com.telmerex.winsharemusic.R;

public class CustomIconItemBottomDialog extends CustomDialog {
    /**
     * Field initialisers run after the superclass constructor returns, so this reads getContext()
     * as that constructor left it.
     */
    LayoutInflater inflater = LayoutInflater.from(getContext());

    @Bind(R.id.closedialoglay)
    View closedialoglay;

    @Bind(R.id.flbtn)
    public FlowLayout flCategory;

    @Bind(R.id.closedialogtext)
    TextView closedialogtext;

    @Bind(R.id.root)
    View root;

    @OnClick(R.id.closedialoglay)
    public void closeDialog() {
        this.dismiss();
    }

    public CustomIconItemBottomDialog(Context context) {
        super(context);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay();
        getWindow().getAttributes();
        applyGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // setContentView must run before ButterKnife.bind and before root is used, since binding
        // looks up the views in the inflated content.
        setContentView(R.layout.custom_icon_item_dialog);
        ButterKnife.bind(this);
        root.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel, unlike the dismiss in closeDialog, also notifies any cancel listener
                // registered on the Dialog.
                cancel();
            }
        });
    }

    public TextView getClosedialogtext() {
        return closedialogtext;
    }
}
