/*
 * Manages a status panel for a ListView that shows a loading, empty or error message with a
 * matching icon and hides itself when data is present. The constructor inflates the panel,
 * attachToList places it beside the list and registers it as the list's empty view, and the show
 * methods or showState switch its content. A tap on the panel invokes the method named in
 * setRetryTarget on the target by reflection, but only while an empty or error state is shown.
 * After destroy, show calls change only the retry flag and taps do nothing.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.library.util.Reflect;
import com.telmerex.winsharemusic.R;

public class EmptyListViewHolder implements ViewHolder{
    ImageView iconView;
    TextView messageView;
    View rootView;

    /**
     * The object and the no-argument method name used for retry, both set together by
     * setRetryTarget.
     */
    Object target;

    String methodName;

    /**
     * True only in the empty and error states; showLoading clears it so that a tap cannot start a
     * second load.
     */
    boolean retryable = false;


    public static final int STATE_LOADING = 0 ;
    public static final int STATE_HIDE = 1 ;
    public static final int STATE_EMPTY = 2 ;
    public static final int STATE_ERROR = 3 ;
    public static final int STATE_NETWORK_ERROR = 4 ;

    /**
     * Guards every view update so that nothing touches the views once destroy has run.
     */
    private boolean ready = false;

    public EmptyListViewHolder(@NonNull Activity activity) {
        rootView = activity.getLayoutInflater().inflate(R.layout.view_empty_view, null);
        iconView = (ImageView) rootView.findViewById(R.id.imgIcon);
        messageView = (TextView) rootView.findViewById(R.id.txtMessage);
        rootView.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry by invoking the named method on the target via reflection
                if (retryable && target != null && !TextUtils.isEmpty(methodName)) {
                    Reflect.on(target).call(methodName);
                }
            }
        });
        ready = true;
    }

    public View getView() {
        return rootView;
    }

    public void attachToList(ListView listView) {
        // The icon's container is stretched to fill the panel, and the panel is added to the
        // list's parent so that the list can show it when it has no items.
        ViewGroup listParent = (ViewGroup) listView.getParent();
        ViewGroup parent = (ViewGroup) iconView.getParent();
        if (parent != null) {
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            layoutParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (listParent != null) {
            listParent.addView(rootView);
        }
        listView.setEmptyView(rootView);
    }

    public EmptyListViewHolder setRetryTarget(@NonNull Object target, @NonNull String methodName) {
        this.target = target;
        this.methodName = methodName;
        return this;
    }

    private void setVisible(boolean visible) {
        if (ready)
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * States outside the five constants are ignored, and the message is used only for STATE_ERROR.
     */
    public void showState(int state, String message) {
        if (state == STATE_LOADING) {
            showLoading();
        } else if (state == STATE_HIDE) {
            hide();
        } else if (state == STATE_EMPTY) {
            showEmpty();
        } else if (state == STATE_ERROR) {
            showError(message);
        } else if (state == STATE_NETWORK_ERROR) {
            showNetworkError();
        }
    }

    public void showEmpty() {
        setVisible(true);
        if (ready) {
            iconView.setImageResource(R.drawable.empty_empty);
            messageView.setText("暂无数据");
        }

        retryable = true;
    }

    public void showLoading() {
        setVisible(true);
        if (ready) {
            iconView.setImageResource(R.drawable.empty_loading);
            messageView.setText("数据获取中，请稍候...");
        }

        retryable = false;
    }

    public void showError(String message) {
        setVisible(true);
        if (ready) {
            iconView.setImageResource(R.drawable.empty_network_err);
            messageView.setText(TextUtils.isEmpty(message) ?  "数据获取错误" : message);
        }
        retryable = true;
    }

    public void showNetworkError() {
        setVisible(true);
        if (ready) {
            iconView.setImageResource(R.drawable.empty_network_err);
            messageView.setText("网络开小差去了... 等会儿再试试");
        }
        retryable = true;
    }

    public void hide() {
        setVisible(false);
    }

    @Override
    public void destroy() {

        ready = false;
        target = null;
    }
}
