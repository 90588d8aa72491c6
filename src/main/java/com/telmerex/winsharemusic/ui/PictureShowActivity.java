/*
 * Full-screen picture viewer that takes a comma-joined list of URLs and an optional starting URL
 * from the launch intent, shows them in a SlideFigure with navigation dots and an "index/total"
 * title, and returns the possibly shortened list to the caller. onNewIntent parses the parameters
 * and calls initPictures, which waits until the SlideFigure has a size before buildPictures
 * creates one Glide-loaded ImageView per URL, rebuilds the dots and selects the starting picture.
 * Unless onlyShow is non-empty, a delete action removes the current picture and rebuilds. The back
 * key, the back image and deleting the last picture go through finishWithResult; a short tap on
 * the picture just finishes.
 */
package com.telmerex.winsharemusic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.SlideFigure;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PictureShowActivity extends BaseActivity {
    /**
     * Parameter keys shared by the open helpers and onNewIntent; renaming one side without the
     * other drops that value.
     */
    private static final String PICTURES_KEY = "pictures";
    private static final String PICTURE_FIRST_KEY = "pictureFirst";
    private static final String ONLY_SHOW_KEY = "onlyShow";

    //返回结果，ArrayList<String>，图片数量发生改变时 resultCode 为 RESULT_OK
    public static final String RESULT_DATA = "resultData";

    @Bind(R.id.sfPicture)
    SlideFigure sfPicture;

    @Bind(R.id.llNav)
    LinearLayout llNav;

    /**
     * Current list of URLs, replaced on each new intent and shrunk by the delete action; it is
     * handed back to the caller as the result.
     */
    ArrayList<String> pictureUrls;
    private String firstPicture;
    /**
     * Size of the list as first parsed, compared with the current size in finishWithResult to pick
     * the result code.
     */
    private int pictureCount;

    /**
     * A non-empty value hides the delete action; it is read only once, in onCreate, after
     * onNewIntent has set it.
     */
    private String onlyShow;

    TitleBarHolder titleBar;

    /**
     * Joins the URLs with commas, so a URL that itself contains a comma comes back as separate
     * entries after onNewIntent splits the list; a null pictureFirst selects the first picture.
     */
    public static void openPictures(@NonNull Activity activity, @NonNull String[] pictureUrls, @Nullable String pictureFirst, int requestCode) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put(PICTURES_KEY, StringUtil.join(pictureUrls, ","));
        params.put(PICTURE_FIRST_KEY, pictureFirst);
        AppLinksManager.openActivityForResult(activity, PictureShowActivity.class, params, requestCode);
    }

    /**
     * Same as openPictures but also passes onlyShow; any non-empty value opens the viewer without
     * the delete action.
     */
    public static void openPicturesOnlyShow(@NonNull Activity activity, @NonNull String[] pictureUrls, @Nullable String pictureFirst, String onlyShow, int requestCode) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put(PICTURES_KEY, StringUtil.join(pictureUrls, ","));
        params.put(PICTURE_FIRST_KEY, pictureFirst);
        params.put(ONLY_SHOW_KEY, onlyShow);
        AppLinksManager.openActivityForResult(activity, PictureShowActivity.class, params, requestCode);
    }

    /**
     * Press position kept from the down event so the up event can tell a tap from a swipe.
     */
    private float touchDownX, touchDownY;

    /**
     * Runs before the SlideFigure receives the event, so a tap inside its bounds closes the screen
     * while swipes still reach it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                // Builds the SlideFigure's on-screen rectangle from its screen location and size
                // to test whether the release point lies inside it.
                int[] location = new int[2];
                sfPicture.getLocationOnScreen(location);
                Rect rect = new Rect();
                rect.left = location[0];
                rect.top = location[1];
                rect.right = rect.left + sfPicture.getWidth();
                rect.bottom = rect.top + sfPicture.getHeight();
                if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                    //滑动距离很小，可以认定为点击事件
                    if (Math.abs(touchDownX - ev.getX()) <= 4 && Math.abs(touchDownY - ev.getY()) <= 4) {
                        // Both deltas within 4 pixels, e.g. press at (100, 200) and release at
                        // (103, 197), count as a tap; the up event is consumed here and never
                        // reaches the SlideFigure.
                        finish();
                        return true;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The list is always attached; RESULT_OK is used only when its size differs from the count at
     * launch, so opening with 5 pictures and deleting 2 gives RESULT_OK with 3 URLs, while
     * deleting none gives RESULT_CANCELED.
     */
    final void finishWithResult() {
        Intent data = new Intent();
        data.putExtra(RESULT_DATA, pictureUrls);
        setResult(pictureCount == pictureUrls.size() ? RESULT_CANCELED : RESULT_OK, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_show);
        // Fields must be bound before the listeners below and onNewIntent touch sfPicture and
        // llNav.
        ButterKnife.bind(this);

        titleBar = new TitleBarHolder(this)
                .setLeftImage(R.drawable.goback).setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithResult();
                    }
                });

        // On each item change the title shows a one-based position, e.g. item 0 of 4 shows "1/4",
        // and only the dot at the same index is selected.
        sfPicture.setOnChangeListener(new SlideFigure.OnChangeListener() {
            @Override
            public void onItemChanged(int currentItem) {
                titleBar.setTitle(String.format("%d/%d", currentItem + 1, pictureUrls.size()));
                int navCount = llNav.getChildCount();
                for (int i = 0; i < navCount; i++) {
                    llNav.getChildAt(i).setSelected(currentItem == i);
                }
            }
        });
        // Parses the launch intent through the same path as later intents; it must run before the
        // onlyShow check below, which reads the value it sets.
        onNewIntent(getIntent());

        if (TextUtils.isEmpty(onlyShow)) {
            titleBar.setRightText("删除").setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the index of the shown item; an empty list ends the screen with
                    // the result, otherwise the views and dots are rebuilt for the shorter list.
                    pictureUrls.remove(sfPicture.getCurrentItem());
                    if (pictureUrls.isEmpty()) {
                        finishWithResult();
                    } else {
                        initPictures();
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishWithResult so the caller still receives the edited list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The query keys read here match those the open helpers put into their parameter map.
        Uri uri = intent.getData();

        pictureUrls = new ArrayList<>();
        pictureUrls.addAll(Arrays.asList(StringUtil.splitIgnoringEmpty(uri.getQueryParameter(PICTURES_KEY), ",")));
        // Recorded once per intent; later deletions change only pictureUrls.
        pictureCount = pictureUrls.size();
        firstPicture = uri.getQueryParameter(PICTURE_FIRST_KEY);
        onlyShow = uri.getQueryParameter(ONLY_SHOW_KEY);

        initPictures();
    }

    /**
     * Each URL gets an ImageView sized to the SlideFigure and loaded by Glide with a placeholder,
     * the downscale-only PictureTransform and the memory cache skipped; the dots are rebuilt and
     * the starting picture selected only after the items are set, so selection applies to the new
     * items.
     */
    final void buildPictures(int figureWidth, int figureHeight) {
        final ArrayList<View> figureView = new ArrayList<>(pictureUrls.size());
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(figureWidth, figureHeight);

        if (pictureUrls != null) {
            for (String url : pictureUrls) {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(parm);
                Glide.with(this).load(url).placeholder(R.drawable.children1)
                        .bitmapTransform(new PictureTransform(this))
                        .skipMemoryCache(true)
                        .into(iv);
                figureView.add(iv);
            }
        }
        sfPicture.setItems(figureView);
        buildNavigation();
        selectFirstPicture();
    }

    /**
     * sfPicture has no size before its first layout, as when called from onCreate, so building is
     * deferred; deferral happens only when width and height are both zero or less.
     */
    final void initPictures() {
        final int figureWidth = sfPicture.getWidth();
        final int figureHeight = sfPicture.getHeight();

        if (figureWidth <= 0 && figureHeight <= 0) {
            //尚未测量出尺寸，等到绘制前再构建
            sfPicture.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    final int width = sfPicture.getWidth();
                    final int height = sfPicture.getHeight();
                    // Keeps waiting until either dimension is positive, then removes itself so the
                    // pictures are built once.
                    if (width > 0 || height > 0) {
                        sfPicture.getViewTreeObserver().removeOnPreDrawListener(this);
                        buildPictures(width, height);
                    }
                    // Returning false cancels the current draw pass, so the empty figure is not
                    // drawn before the pictures are added.
                    return false;
                }
            });
        } else {
            buildPictures(figureWidth, figureHeight);
        }
    }

    private void buildNavigation() {
        // Old dots are dropped first so a rebuild after a delete leaves one dot per remaining
        // picture.
        llNav.removeAllViews();
        if (pictureUrls != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            final int pictureCount = pictureUrls.size();
            for (int i = 0; i < pictureCount; i++) {
                View dot = inflater.inflate(R.layout.view_navigation_item, llNav, false);
                dot.setSelected(i == sfPicture.getCount());
                llNav.addView(dot);
            }
        }
    }

    private void selectFirstPicture() {
        // indexOf returns -1 when firstPicture is null or not in the list, which falls back to the
        // first item; with [a, b, c] and firstPicture b the index is 1.
        final int index = pictureUrls.indexOf(firstPicture);
        sfPicture.setCurrentItem(index == -1 ? 0 : index);
    }

    /**
     * 不允许放大
     */
    private static class PictureTransform extends BitmapTransformation {
        public PictureTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            boolean modify = false; //true表示图片有改变过
            int newWidth = toTransform.getWidth();
            int newHeight = toTransform.getHeight();
        /*
         * 计算缩放比例时始终维持长宽比不变，先算最佳的缩放比，如果长和宽有一个没使用缩放比，重新使用缩放比进行计算
         */
            if (newWidth > outWidth) {
                // Example: 2000x1000 into 1000x800 gives ratio 0.5, so 1000x500, and the height
                // check below then does nothing.
                float ratioWidth = outWidth * 1.0f / newWidth;
                newHeight = (int) (newHeight * ratioWidth);
                newWidth = outWidth;
                modify = true;
            }
            if (newHeight > outHeight) {
                // Example: 800x1600 into 1000x800 passes the width check, then ratio 0.5 gives
                // 400x800; running after the width step also catches heights still too large after
                // it.
                float ratioHeight = outHeight * 1.0f / newHeight;
                newWidth = (int) (newWidth * ratioHeight);
                newHeight = outHeight;
                modify = true;
            }
            // Scaling uses no filtering; the original bitmap is returned when no step changed the
            // size.
            return modify ? Bitmap.createScaledBitmap(toTransform, newWidth, newHeight, false) : toTransform;
        }

        @Override
        public String getId() {
            // The class name is the same for every instance, so Glide treats all results of this
            // transform as one transformation when caching.
            return getClass().getName();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears sfPicture and llNav, so nothing after this may touch them.
        ButterKnife.unbind(this);
        titleBar.destroy();
    }
}
