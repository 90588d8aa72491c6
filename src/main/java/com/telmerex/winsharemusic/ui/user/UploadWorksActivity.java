/*
 * Shows the upload-works screen. Three views, txtLyric, txtMelody and txtMusic, are resized into
 * squares based on their parents' widths. The title bar's back image finishes the activity, and
 * tapping llLyric opens WriteLyricActivity. ButterKnife binds the click in onCreate and unbinds in
 * onDestroy, and an analytics event is logged on each creation.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.user.works.WriteLyricActivity;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.umeng.analytics.MobclickAgent;

public class UploadWorksActivity extends BaseActivity {

    private TitleBarHolder titleBarHolder;

    public static void start(@NonNull Context context) {
        // Opens the screen through AppLinksManager with no extras.
        AppLinksManager.openActivity(context, UploadWorksActivity.class, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBarHolder.destroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_works);
        ButterKnife.bind(this);
        // Each call installs its own pre-draw listener, so the three views are sized
        // independently.
        sizeToParentWidth(ButterKnife.findById(this, R.id.txtLyric));
        sizeToParentWidth(ButterKnife.findById(this, R.id.txtMelody));
        sizeToParentWidth(ButterKnife.findById(this, R.id.txtMusic));
        titleBarHolder = new TitleBarHolder(this)
                .setTitle("上传作品")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Records a page event with the Umeng analytics agent every time the activity is created.
        MobclickAgent.onEvent(this, "page_write_works");
    }

    // Makes the view a square whose side is 60% of its parent's width, once the parent is laid out
    private void sizeToParentWidth(final View view) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewGroup viewGroup = ((ViewGroup) view.getParent());
                // Until the parent has a nonzero width, the listener stays installed and runs
                // again before the next draw.
                if(viewGroup != null && viewGroup.getWidth() > 0) {
                    // Removing itself means the size is set only once, so later parent width
                    // changes do not resize the view.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    // Example: a parent measured at 1080 px gives 648 x 648; the cast drops any
                    // fraction.
                    lp.width = (int)(viewGroup.getMeasuredWidth() * 0.6);
                    lp.height = lp.width;
                    view.setLayoutParams(lp);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    @OnClick(R.id.llLyric)
    public void onClick_lyric(){
        WriteLyricActivity.start(this);
    }

}
