/*
 * A screen-sized, top-aligned overlay dialog that dims what lies behind it and shows the
 * guide_play layout. showGuide displays it only while UserManager reports the guideKey flag unset.
 * Tapping the root or outside the dialog cancels it.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.util.PhoneUtil;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.user.UserManager;

public class CustomGuideDialog extends CustomDialog {
    LayoutInflater inflater;
    @Bind(R.id.content)
    LinearLayout   content;
    @Bind(R.id.root)
    View           root;

    public final static String guideKey = "GUIDE_PALY";

    public CustomGuideDialog(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);

        applyGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        setContentView(R.layout.custom_guide_dialog);
        ButterKnife.bind(this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // dimAmount only takes effect with FLAG_DIM_BEHIND, which is added below. The scale runs
        // from 0, no dim, to 1, fully dark.
        lp.dimAmount = 0.6f; // dim
        // setAttributes pushes the changed params back to the window.
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window is sized to the full screen width and height that PhoneUtil reports.
        getWindow().setLayout(PhoneUtil.getScreenWidth(context), PhoneUtil.getScreenHeight(context));
        this.setCanceledOnTouchOutside(true);


        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void showGuide() {
        if (UserManager.isFlagUnset(guideKey)) {
            // Old views are cleared first, so repeated calls never stack more than one guide
            // layout.
            content.removeAllViews();
            View v = inflater.inflate(R.layout.guide_play, null);
            content.addView(v);
            // The flag is set before show, so it stays marked even if the guide is cancelled right
            // away.
            UserManager.setFlagDone(guideKey);
            this.setCanceledOnTouchOutside(true);
            show();
        }
    }
}
