/*
 * Drives a status panel already present in an activity or view layout, showing loading, empty,
 * error or custom messages and hiding the panel when content is ready. When an external view is
 * set, it is shown whenever the panel is hidden and hidden whenever the panel is shown, so the two
 * swap places. A tap on the panel retries through a reflective call to the target's named method,
 * allowed only outside the loading state. destroy stops further view updates and releases the
 * bound views, the target and the external view.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.util.Reflect;
import com.telmerex.winsharemusic.R;

public class EmptyViewHolder implements ViewHolder{
    @Bind(R.id.imgIcon)
    ImageView imgIcon;
    @Bind(R.id.txtMessage)
    TextView txtMessage;
    @Bind(R.id.emptyView)
    public RelativeLayout emptyView;

    private Object target;

    private String methodName;

    private boolean retryable = false;

    private View externalView;

    private boolean ready = false;

    public EmptyViewHolder(@NonNull Activity activity) {
        // Binding from the activity fills the annotated fields and connects the panel's click to
        // onClick_loadData.
        ButterKnife.bind(this, activity);
        ready = true;
    }

    public EmptyViewHolder(@NonNull View root) {
        ButterKnife.bind(root);
        // In this constructor the three fields are filled by looking the views up directly in
        // root.
        emptyView = (RelativeLayout) root.findViewById(R.id.emptyView);
        imgIcon = (ImageView) root.findViewById(R.id.imgIcon);
        txtMessage = (TextView)root.findViewById(R.id.txtMessage);
        ready = true;
    }

    @OnClick(R.id.emptyView)
    public void onClick_loadData() {
        // Retry by invoking the named method on the target via reflection
        if (retryable && target != null && !TextUtils.isEmpty(methodName)) {
            Reflect.on(target).call(methodName);
        }
    }

    public EmptyViewHolder setExternalView(@NonNull View externalView) {
        this.externalView = externalView;
        return this;
    }

    public EmptyViewHolder setRetryTarget(@NonNull Object target, @NonNull String methodName) {
        this.target = target;
        this.methodName = methodName;
        return this;
    }

    private void setVisible(boolean visible) {
        if (ready)
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);

        // This check is independent of ready; destroy nulls externalView, which ends these updates
        // as well.
        if (externalView != null)
            externalView.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    public void showEmpty() {
        setVisible(true);
        if (ready) {
            imgIcon.setImageResource(R.drawable.empty_empty);
            txtMessage.setText("暂无数据");
        }

        retryable = true;
    }

    /**
     * Works like showEmpty with the same icon but with the caller's text, and it keeps the tap
     * enabled for retry.
     */
    public void showMessage(String message){
        setVisible(true);
        if (ready) {
            imgIcon.setImageResource(R.drawable.empty_empty);
            txtMessage.setText(message);
        }

        retryable = true;
    }

    public void showLoading() {
        setVisible(true);
        if (ready) {
            imgIcon.setImageResource(R.drawable.empty_loading);
            txtMessage.setText("数据获取中，请稍候...");
        }

        retryable = false;
    }

    public void showError(String message) {
        setVisible(true);
        if (ready) {
            imgIcon.setImageResource(R.drawable.empty_network_err);
            txtMessage.setText(TextUtils.isEmpty(message) ? "数据获取错误" : message);
        }
        retryable = true;
    }

    public void showNetworkError() {
        setVisible(true);
        if (ready) {
            imgIcon.setImageResource(R.drawable.empty_network_err);
            txtMessage.setText("网络开小差去了... 等会儿再试试");
        }
        retryable = true;
    }

    public void hide() {
        setVisible(false);
    }

    @Override
    public void destroy() {

        ready = false;
        // Clearing ready first stops later show calls from touching the views that unbind sets to
        // null.
        ButterKnife.unbind(this);
        target = null;
        externalView = null;
    }
}
