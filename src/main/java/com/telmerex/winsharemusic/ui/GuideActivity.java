/*
 * Shows a swipeable onboarding guide of four full-screen images. start records that the first run
 * is done, then opens the screen with a gotoMain flag carried as a query parameter. onNewIntent
 * installs a fresh adapter and reads the flag. Tapping the last image closes the guide, and first
 * opens the main tab screen when the flag is set.
 */
package com.telmerex.winsharemusic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.util.PhoneUtil;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.user.UserManager;

import java.util.HashMap;

public class GuideActivity extends BaseActivity {
    private static final String GOTO_MAIN_KEY = "gotoMain";
    @Bind(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Marks the first run as done before the guide opens, so it stays marked even if the user
     * leaves the guide early.
     */
    public static void start(@NonNull Context context, boolean gotoMain) {
        UserManager.setFirstTimeDone();
        HashMap<String, String> params = new HashMap<>(1);
        params.put(GOTO_MAIN_KEY, String.valueOf(gotoMain));
        AppLinksManager.openActivity(context, GuideActivity.class, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceStatus) {
        super.onCreate(savedInstanceStatus);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        onNewIntent(getIntent());
    }

    /**
     * This is read when the last page is tapped, not when the pages are built, so it follows the
     * most recent intent.
     */
    boolean gotoMain;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        viewPager.setAdapter(new GuideAdapter());
        // A missing parameter reads as false; the guide then just closes without opening the main
        // screen.
        gotoMain = intent.getData().getBooleanQueryParameter(GOTO_MAIN_KEY, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Each page is a plain ImageView that also serves as its own key object. That is why
     * isViewFromObject compares by identity and destroyItem casts the object back to a View.
     */
    class GuideAdapter extends PagerAdapter {
        private int width;
        private int height;
        private final int[] guideImages = new int[]{
                R.drawable.guide_1,
                R.drawable.guide_2,
                R.drawable.guide_3,
                R.drawable.guide_4,
        };

        private GuideAdapter() {
        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The screen size is looked up once, when the first page is built, and reused for
            // later pages.
            if (width <= 0 || height <= 0) {
                width = PhoneUtil.getScreenWidth(container.getContext());
                height = PhoneUtil.getScreenHeight(container.getContext());
            }
            ImageView imageView = new ImageView(container.getContext());
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            //设置ImageView的宽高
            params.width = width;
            params.height = height;
            imageView.setLayoutParams(params);
            // FIT_XY stretches each image to the full screen size, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(guideImages[position]);
            container.addView(imageView);
            // Only the last page gets a click listener; the earlier pages can only be swiped.
            if (position == getCount() - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (gotoMain) {
                            TabMainActivity.start(v.getContext());
                        }
                        finish();
                    }
                });
            }
            return imageView;
        }
    }
}
