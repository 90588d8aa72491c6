/*
 * Shows a banner of ad images in a CycleViewPager, with a row of small dot views that mark the
 * current page, and advances the pager every 3 seconds. setAds builds the dots and the adapter,
 * then starts the timer. The timer task moves currentPage forward once. The next post comes from
 * the page listener when scrolling settles back to idle, so each automatic or manual page change
 * arms the next 3-second step. Touching the pager cancels the pending step, and lifting the finger
 * re-arms it. Image loading and click handling are left to the ImageCycleViewListener the caller
 * supplies.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmerex.winsharemusic.R;

import java.util.ArrayList;

/**
 * 无限轮播控件
 *
 */
public class ImageCycleView extends LinearLayout {

    private Context context;
    private float density;
    CycleViewPager viewPager = null;
    // 导航视图的容器
    private ViewGroup navGroup;
    private ImageCycleAdapter adapter;
    private ImageView selectedImage = null;
    // 广告的导航视图组件
    View[] navItems = null;
    /**
     * Pager position of the shown page; positions 0 and navItems.length + 1 count as wrap
     * positions.
     */
    int currentPage = 1;// 当前页面的坐标
    private Handler handler = new Handler();
    // 定义循环轮播的操作
    private Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing until setAds has run. Example with 3 ads: currentPage 3 becomes 4,
            // which equals 3 + 1, so it wraps back to 1.
            if (navItems != null) {
                currentPage++;
                if (currentPage == navItems.length + 1) {
                    currentPage = 1;
                }
                viewPager.setCurrentItem(currentPage);
            }
        }
    };

    /**
     * 图片轮播视图的图片加载及点击回调接口
     *
     */
    public interface ImageCycleViewListener {
        // 单击图片事件
        public void onAdClick(ADInfo content, int position, View imageView);

        public void onImageLoad(String url, ImageView imageView);
    }

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.view_banner_content, this);

        viewPager = (CycleViewPager) findViewById(R.id.pager_banner);
        // 设置图片滚动监听
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // 触摸时停止滚动，抬起后重新开始滚动
        viewPager.setOnTouchListener(new OnTouchListener() {

            // Any action other than ACTION_UP cancels the pending step. Returning false lets the
            // pager still handle the drag.
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        startAutoScroll();
                        break;
                    default:
                        stopAutoScroll();
                        break;
                }
                return false;
            }
        });

        navGroup = (ViewGroup) findViewById(R.id.viewGroup);
    }

    /**
     * 装填数据并开始滚动
     *
     * @param ads      广告数据列表。
     * @param listener 图片加载及点击事件的监听。
     */
    public void setAds(ArrayList<ADInfo> ads, ImageCycleViewListener listener) {
        // 清除已有的视图组件，重新创建导航列表
        navGroup.removeAllViews();
        // Cancels any pending step before the dots and adapter are replaced.
        stopAutoScroll();
        int size = ads.size();
        navItems = new View[size];
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < size; i++) {
            navItems[i] = mInflater.inflate(R.layout.view_navigation_item, null, false);
            // The first dot starts selected, to match the initial currentPage of 1.
            navItems[i].setSelected(i == 0 ? true : false);
            // 设置导航条的间距
            int padding = (int) (density * 20 + 0.5f);
            // Dot size is 5 dp rounded to the nearest pixel. For example, density 2 gives 10.5,
            // which truncates to 10 pixels.
            int padding2 = (int) (density * 5 + 0.5f);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding2, padding2);
            // These margins are raw pixels, not scaled by density.
            params.setMargins(3, 0, 3, 0);
            navItems[i].setLayoutParams(params);

            navGroup.addView(navItems[i]);
        }
        // 启动循环轮播
        adapter = new ImageCycleAdapter(context, ads, listener);
        viewPager.setAdapter(adapter);
        startAutoScroll();
    }

    /**
     * 开始滚动
     */
    public void resumeCycle() {
        startAutoScroll();
    }

    /**
     * 停止滚动
     */
    public void pauseCycle() {
        stopAutoScroll();
    }

    /**
     * 由监听器进行控制，开始滚动
     */
    final void startAutoScroll() {
        // Removing the callback first keeps at most one step pending, however often this is
        // called.
        stopAutoScroll();
        handler.postDelayed(cycleTask, 3000);
    }

    /**
     * 停止滚动
     */
    final void stopAutoScroll() {
        handler.removeCallbacks(cycleTask);
    }

    /**
     * 当前页面切换的监听器
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is ViewPager's idle state, reached after any page change settles; this is
            // what keeps the cycle running.
            if (state == 0) {
                startAutoScroll();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Wrap positions change neither currentPage nor the dots.
            if (position == 0 || position == navItems.length + 1) {
                return;
            }
            currentPage = position;
            // 遍历导航视图
            position = position - 1;
            for (int i = 0; i < navItems.length; i++) {
                navItems[i].setSelected(position == i ? true : false);
            }
        }
    }

    /**
     * 广告栏的内容适配器
     */
    class ImageCycleAdapter extends PagerAdapter {
        /**
         * Holds the caller's list itself; the list passed to setAds is used as it is.
         */
        ArrayList<ADInfo> ads = new ArrayList<>();
        ImageCycleViewListener listener;
        private Context context;

        public ImageCycleAdapter(Context context, ArrayList<ADInfo> ads, ImageCycleViewListener listener) {
            this.context = context;
            this.ads = ads;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its ImageView, so identity comparison is enough.
            return view == object;
        }

        /**
         * 载入图片进去
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            String url = ads.get(position).getLink();
            final ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Reports the ad and position captured when this page was created.
                    listener.onAdClick(ads.get(position), position, v);
                }
            });
            container.addView(imageView);
            // The caller loads the ad's link into the new view, so the adapter itself fetches
            // nothing.
            listener.onImageLoad(url, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Works because instantiateItem returns the same ImageView it added to the container.
            container.removeView((ImageView) object);
        }
    }
}
