/*
 * Lets the user pick a background image from a server-supplied grid and returns the chosen image
 * URL to the caller. start passes the current URL as a link query parameter, and onNewIntent reads
 * it back, builds a fresh adapter and loads the list. Tapping an image posts a
 * BackgroundItemClickEvent on the default EventBus. Every item holder hears it and toggles its
 * check mark, while the activity's handler stores the URL that the confirm button returns. Holders
 * register on the bus in their constructor, so the adapter tracks them and unregisters them when
 * it is replaced or the activity is destroyed.
 */
package com.telmerex.winsharemusic.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.ProgressImageView;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.adapter.BaseRecyclerViewAdapter;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdGetBackground;
import com.telmerex.winsharemusic.network.dataType.Background;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

public class UserBackgroundSelectActivity extends BaseActivity {

    /**
     * Extra name under which finishWithResult puts the chosen URL; callers read the result with
     * this key.
     */
    public static final String RESULT_DATA_KEY = "resultData";

    /**
     * Query parameter name shared by start, which writes it, and onNewIntent, which reads it.
     */
    private static final String URL_KEY = "url";

    @Bind(R.id.rvBackground)
    RecyclerView rvBackground;
    private TitleBarHolder titleBarHolder;
    EmptyViewHolder emptyViewHolder;

    /**
     * Starts as the URL from the launch link, is replaced on each click event, and is what the
     * confirm button returns.
     */
    private String selectedUrl;

    BackgroundAdapter backgroundAdapter;

    /**
     * The URL travels as a query parameter, not an extra, because onNewIntent reads it from
     * intent.getData(); an intent without a data URI would fail there.
     */
    public static void start(@NonNull Activity activity, @Nullable String url, int reqCode) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put(URL_KEY, url);
        AppLinksManager.openActivityForResult(activity, UserBackgroundSelectActivity.class, params, reqCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_background_select);
        ButterKnife.bind(this);
        titleBarHolder = new TitleBarHolder(this).setTitle("背景")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightText("确定").setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithResult();
                    }
                });
        emptyViewHolder = new EmptyViewHolder(this);
        emptyViewHolder.setExternalView(ButterKnife.findById(this, R.id.llContent));
        // Three columns that scroll vertically.
        GridLayoutManager glm = new GridLayoutManager(this, 3);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        rvBackground.setLayoutManager(glm);
        // The launch intent goes through the same path as a later relaunch, so the adapter and the
        // loading start are set up in one place.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectedUrl = intent.getData().getQueryParameter(URL_KEY);
        // The old adapter's holders are still registered on EventBus; without this they would keep
        // reacting to clicks after being dropped.
        if (backgroundAdapter != null) {
            backgroundAdapter.unregisterHolders();
        }
        // The adapter gets the starting selection so that items matching it show their mark when
        // bound.
        backgroundAdapter = new BackgroundAdapter(rvBackground, selectedUrl);
        rvBackground.setAdapter(backgroundAdapter);
        loadBackgrounds();
    }

    private void loadBackgrounds() {
        // The loading state stays until the request ends in an error, an empty list or a filled
        // list.
        emptyViewHolder.showLoading();
        new CmdGetBackground().sendAsync(CmdGetBackground.Res.class, toString())
                .subscribe(new Subscriber<CmdGetBackground.Res>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Uses the message derived from the exception, with "获取背景图失败" as the
                        // fallback text.
                        emptyViewHolder.showError(BaseCmd.errorMsg(UserBackgroundSelectActivity.this, e, "获取背景图失败"));
                    }

                    @Override
                    public void onNext(CmdGetBackground.Res cmdGetBackgroundRes) {
                        // A failed response shows resInfo as an error, a null or zero-length array
                        // shows the empty state, and otherwise the list fills the grid.
                        if (cmdGetBackgroundRes.isSuccess()) {
                            Background[] backgrounds = cmdGetBackgroundRes.result.background;
                            if (backgrounds == null || backgrounds.length == 0) {
                                emptyViewHolder.showEmpty();
                            } else {
                                emptyViewHolder.hide();
                                backgroundAdapter.setItemsArray(backgrounds);
                            }
                        } else {
                            emptyViewHolder.showError(cmdGetBackgroundRes.resInfo);
                        }
                    }
                });
    }

    /**
     * Runs on the main thread, so selectedUrl is only written there, the same thread that
     * finishWithResult reads it on.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(BackgroundItemClickEvent e) {
        selectedUrl = e.url;
    }

    /**
     * Returns RESULT_OK even if the user never tapped an image, in which case the URL passed to
     * start comes back.
     */
    final void finishWithResult() {
        Intent i = new Intent();
        i.putExtra(RESULT_DATA_KEY, selectedUrl);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The holders are released before super.onDestroy. The adapter check covers the case where
        // onNewIntent never assigned one.
        titleBarHolder.destroy();
        emptyViewHolder.destroy();
        if (backgroundAdapter != null) {
            backgroundAdapter.unregisterHolders();
        }
        super.onDestroy();
    }

    /**
     * Builds grid cells and keeps a list of every holder it creates, because each holder
     * subscribes itself to EventBus and must be unregistered by someone.
     */
    static class BackgroundAdapter extends BaseRecyclerViewAdapter<Background, BackgroundItemHolder> {
        private String selectedUrl;
        private final List<BackgroundItemHolder> holders = new ArrayList<>();

        public BackgroundAdapter(@NonNull RecyclerView recyclerView, String selectedUrl) {
            super(recyclerView);
            this.selectedUrl = selectedUrl;
        }

        public void setSelectedUrl(String selectedUrl) {
            this.selectedUrl = selectedUrl;
            notifyDataSetChanged();
        }

        @Override
        public BackgroundItemHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int i) {
            View v = inflater.inflate(R.layout.view_cover_item, parent, false);
            BackgroundItemHolder holder = new BackgroundItemHolder(v);
            // Recorded at creation, since the RecyclerView may reuse or discard holders without
            // telling the adapter.
            holders.add(holder);
            return holder;
        }

        /**
         * Clearing after unregistering makes a second call, such as from onNewIntent and then
         * onDestroy, do nothing.
         */
        private void unregisterHolders() {
            for (BackgroundItemHolder holder : holders) {
                EventBus.getDefault().unregister(holder);
            }
            holders.clear();
        }

        @Override
        public void bindItemViewHolder(BackgroundItemHolder holder, int position) {
            // Every bind gets the adapter's selectedUrl, which onEvent clicks do not update; marks
            // changed by clicks come from the holders' own event handlers instead.
            holder.bind(selectedUrl, (Background) getItem(position));
        }
    }

    /**
     * One grid cell: the cover image plus a check mark, which is shown when the cell's URL is the
     * selected one.
     */
    public static class BackgroundItemHolder extends RecyclerView.ViewHolder {
        ProgressImageView coverImage;
        /**
         * URL of the Background currently bound; click events are matched against it.
         */
        String boundUrl;

        private ImageView selectedMark;

        public BackgroundItemHolder(View itemView) {
            super(itemView);
            this.coverImage = ButterKnife.findById(itemView, R.id.imgView);
            this.selectedMark = ButterKnife.findById(itemView, R.id.imgSelected);
            EventBus.getDefault().register(this);
        }

        @Subscribe(threadMode = ThreadMode.MainThread)
        public void onEvent(BackgroundItemClickEvent e) {
            // Each registered holder receives every click. Only holders whose bound URL equals the
            // clicked one show the mark, so the previous selection clears itself.
            selectedMark.setVisibility(boundUrl.equals(e.url) ? View.VISIBLE : View.GONE);
        }

        public void bind(String selectedUrl, Background background) {
            boundUrl = background.url;
            coverImage.loadImage(R.drawable.default_icon, background.url);
            // The listener reads boundUrl when clicked, not when created, so after the cell is
            // rebound it posts the new item's URL. Taps while the image is still loading are
            // ignored.
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!coverImage.isLoading()) {
                        EventBus.getDefault().post(new BackgroundItemClickEvent(boundUrl));
                    }
                }
            });
            // An empty or null selectedUrl leaves every mark hidden, and a null selection is never
            // dereferenced because isEmpty is checked first.
            selectedMark.setVisibility(!StringUtil.isEmpty(selectedUrl) && selectedUrl.equals(boundUrl) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Carries the tapped image URL from a holder to the other holders and to the activity over the
     * default EventBus.
     */
    public static class BackgroundItemClickEvent {
        public final String url;

        public BackgroundItemClickEvent(String url) {
            this.url = url;
        }
    }
}
