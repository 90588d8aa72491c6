/*
 * Category screen: it fetches the list of work tags and shows each as a tappable chip in a flow
 * layout. onCreate sets the content view, binds views, builds the title bar and the loading/error
 * holder, then starts loadTags. loadTags shows loading, then on a result either fills the chips or
 * shows an error. Tapping a chip opens PlayListViewActivity filtered by that label. The request is
 * tagged with this activity's toString, which onDestroy uses to cancel it.
 */
package com.telmerex.winsharemusic.ui.original;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.view.FlowLayout;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdCommonsGetTags;
import com.telmerex.winsharemusic.ui.BaseMusicActivity;
import com.telmerex.winsharemusic.ui.PlayListView.PlayListViewActivity;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.umeng.analytics.MobclickAgent;

import rx.functions.Action1;

public class CategoryActivity extends BaseMusicActivity {

    /**
     * No extras are passed; the screen needs none, since it loads everything itself.
     */
    public static void start(@NonNull Context mContext) {
        AppLinksManager.openActivity(mContext, CategoryActivity.class, null);
    }

    @Bind(R.id.flCategory)
    FlowLayout flCategory;

    private TitleBarHolder titleBarHolder;

    EmptyViewHolder emptyHolder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // This must follow setContentView, or flCategory cannot be found and the binder throws.
        ButterKnife.bind(this);

        titleBarHolder = new TitleBarHolder(this)
                .setTitle("分类")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        emptyHolder = new EmptyViewHolder(this);
        // The holder is attached over the scroll content. It must exist before loadTags, which
        // calls showLoading on it at once.
        emptyHolder.setExternalView(ButterKnife.findById(this, R.id.svContent));

        loadTags();

        MobclickAgent.onEvent(this, "page_category");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBarHolder.destroy();
        emptyHolder.destroy();
        // This uses the same tag that loadTags passed to sendAsync, so a request still in flight
        // is cancelled with the screen.
        OkHttpManager.cancelByTag(this.toString());
    }

    private void loadTags() {
        emptyHolder.showLoading();
        // Both callbacks touch emptyHolder and flCategory, so the fetch relies on the cancel in
        // onDestroy.
        new CmdCommonsGetTags().sendAsync(CmdCommonsGetTags.Res.class, this.toString()).subscribe(new Action1<CmdCommonsGetTags.Res>() {
            @Override
            public void call(CmdCommonsGetTags.Res res) {
                // A failed response shows the server's resInfo. A thrown error is turned into a
                // message by BaseCmd.errorMsg, with the given text as fallback.
                if (res.isSuccess()) {
                    emptyHolder.hide();
                    showTags(res.result.worksTags);
                } else {
                    emptyHolder.showError(res.resInfo);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                emptyHolder.showError(BaseCmd.errorMsg(CategoryActivity.this, throwable, "获取分类失败"));
            }
        });
    }


    private void showTags(String[] tags) {
        // Clearing first means a repeat load replaces the chips rather than adding to them.
        flCategory.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final String s : tags) {
            // Passing the parent with attachToRoot false applies FlowLayout's layout params. The
            // view is then added explicitly on the next lines.
            TextView tv = (TextView) inflater.inflate(R.layout.view_tag_item, flCategory, false);
            tv.setText(s);
            flCategory.addView(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is read back from the tapped chip's text, so it matches exactly
                    // what was shown.
                    TextView tv = (TextView) v;
                    PlayListViewActivity.startWithLabel(v.getContext(), tv.getText().toString());
                }
            });
        }
    }
}
