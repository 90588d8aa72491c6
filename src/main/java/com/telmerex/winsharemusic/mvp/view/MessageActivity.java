/*
 * Lists system messages and lets the user clear them. onCreate sets up the title bar, the
 * empty-state holder and the list, shows loading and asks MessagePresenter to load. showMessages
 * and showLoadError then switch between list, empty and error states, and a login-state change
 * triggers a reload. The title bar's right text, shown only while messages exist, opens a confirm
 * dialog whose positive button asks the presenter to clear them.
 */
package com.telmerex.winsharemusic.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.telmerex.library.base.mvp.BaseMvpPresenter;
import com.telmerex.library.helper.ButterKnifeHelper;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.adapter.BaseRecyclerViewAdapter;
import com.telmerex.winsharemusic.event.FinishActivityEvent;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.mvp.model.MessageInfo;
import com.telmerex.winsharemusic.mvp.model.MessageModel;
import com.telmerex.winsharemusic.mvp.presenter.MessagePresenter;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.MvpActivity;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class MessageActivity extends MvpActivity {

    @Bind(R.id.rvMessage)
    RecyclerView rvMessage;

    private TitleBarHolder titleBar;
    /**
     * Drives the loading, empty and error states; onCreate registers rvMessage with it as its
     * external view.
     */
    private EmptyViewHolder emptyViewHolder;

    private MyAdapter adapter;

    protected BaseMvpPresenter newPresenter() {
        return createPresenter();
    }

    public static void start(@NonNull Context context) {
        // Passes a null map because the screen needs no parameters.
        AppLinksManager.openActivity(context, MessageActivity.class, null);
    }

    protected MessagePresenter createPresenter() {
        MessagePresenter p = new MessagePresenter();
        MessageModel model = new MessageModel();
        p.setModel(model);
        return p;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(FinishActivityEvent event) {
        // Closes every instance except the one carried in the event.
        if (event.result != this) {
            finish();
        }
    }

    /**
     * Reloads the list on the main thread whenever the login state changes.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserLoginStateChangedEvent event) {
        ((MessagePresenter) getPresenter()).loadMessages(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        titleBar = new TitleBarHolder(this)
                .setTitle("系统消息")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new BackClick(this))
                .setRightTextClickListener(new ClearClick(this));

        // Must be created before showLoading runs at the end of onCreate.
        emptyViewHolder = new EmptyViewHolder(this);
        emptyViewHolder.setExternalView(rvMessage);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMessage.setLayoutManager(layoutManager);
        adapter = new MyAdapter(rvMessage);
        rvMessage.setAdapter(adapter);

        // Shows the loading state before the request goes out, so the list area is not blank while
        // waiting.
        showLoading();
        ((MessagePresenter) getPresenter()).loadMessages(this);
    }

    /**
     * Both buttons dismiss through DialogManager; only the positive one then clears messages.
     */
    final void showClearDialog() {
        DialogManager.createBuilder(this)
                .setTitle("提示")
                .setMessage("是否清空所有消息？")
                .setPositiveText("确定")
                .setPositiveListener(new ConfirmClearClick(this))
                .setNegativeText("取消")
                .setNegativeListener(new CancelClearClick(this)).show();
    }

    /**
     * Turns the failure and fallback text into a message through BaseCmd.errorMsg and shows it as
     * the error state.
     */
    public void showLoadError(Throwable e, String msg) {
        emptyViewHolder.showError(BaseCmd.errorMsg(this, e, msg));
    }

    public void showLoading() {
        emptyViewHolder.showLoading();
    }

    /**
     * Null and empty lists are treated alike: the empty state shows and the right text is set to
     * null. Otherwise the adapter gets the new items and the clear text appears.
     */
    public void showMessages(List<MessageInfo> data) {
        if (data == null || data.isEmpty()) {
            emptyViewHolder.showEmpty();
            titleBar.setRightText(null);
        } else {
            emptyViewHolder.hide();

            adapter.setItems(data);

            titleBar.setRightText("清空");
        }
    }

    @Override
    protected void onDestroy() {
        titleBar.destroy();
        emptyViewHolder.destroy();
        super.onDestroy();
    }

    /**
     * Each row inflates view_message_item. Every item is cast to MessageInfo in bindItemViewHolder, so
     * the list must hold only that type.
     */
    private static class MyAdapter extends BaseRecyclerViewAdapter<MessageInfo, MessageItemHolder> {

        public MyAdapter(@NonNull RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public MessageItemHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // Inflates with attachToRoot set to false, because the RecyclerView adds the row
            // itself.
            View view = inflater.inflate(R.layout.view_message_item, parent, false);
            return new MessageItemHolder(view);
        }

        @Override
        public void bindItemViewHolder(MessageItemHolder holder, int position) {
            holder.bind((MessageInfo) getItem(position));
        }
    }

    /**
     * Binds its three text views from the row view through ButterKnifeHelper as it is built.
     */
    public static class MessageItemHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.txtTime)
        TextView txtTime;

        @Bind(R.id.txtTitle)
        TextView txtTitle;

        @Bind(R.id.txtContent)
        TextView txtContent;

        public MessageItemHolder(View itemView) {
            super(itemView);
            ButterKnifeHelper.getInstance().bind(this, itemView);
        }

        public void bind(MessageInfo item) {
            // With a blank title, setType is called with the item's own type and the title is
            // checked again; if it is still blank, the type string is shown in its place. This
            // writes to the item itself.
            if (StringUtil.isBlankOrNull(item.title)) {
                item.setType(item.type);
            }
            txtTitle.setText(StringUtil.isBlankOrNull(item.title) ? item.type : item.title);
            txtTime.setText(item.time);
            txtContent.setText(item.content);
        }
    }

    /**
     * Closes the screen from the title bar's back image.
     */
    static class BackClick implements android.view.View.OnClickListener {
        final MessageActivity activity;

        BackClick(MessageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Opens the clear confirmation from the title bar's right text.
     */
    static class ClearClick implements android.view.View.OnClickListener {
        final MessageActivity activity;

        ClearClick(MessageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showClearDialog();
        }
    }

    static class ConfirmClearClick implements android.view.View.OnClickListener {
        final MessageActivity activity;

        ConfirmClearClick(MessageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Dismisses the dialog first, then asks the presenter to clear, using the clicked
            // button's context.
            DialogManager.dismissDialog();
            ((MessagePresenter) activity.getPresenter()).clearMessages(v.getContext());
        }
    }

    /**
     * Only dismisses the dialog and leaves the messages as they are.
     */
    static class CancelClearClick implements android.view.View.OnClickListener {
        final MessageActivity activity;

        CancelClearClick(MessageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            DialogManager.dismissDialog();
        }
    }
}
