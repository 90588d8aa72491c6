/*
 * A bottom-anchored dialog whose body is a container of tappable text rows built at run time. The
 * one-argument constructor inflates custom_bottom_dialog, binds the annotated views and cancels
 * the dialog when the root view is tapped. The two-argument constructor inflates
 * custom_icon_item_dialog instead. Callers add rows through the add*Item methods, which all funnel
 * into addContentItem. Each row dismisses the dialog before running its listener, and login rows
 * first ask UserManager.requireLogin.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.text.SpannableString;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.user.UserManager;

public class CustomBottomDialog extends CustomDialog {

    LayoutInflater inflater;

    @Bind(R.id.top)
    View top;
    @Bind(R.id.dialogrighttext)
    TextView dialogrighttext;
    @Bind(R.id.content)
    LinearLayout content;
    @Bind(R.id.closedialogtext)
    TextView closedialogtext;
    @Bind(R.id.root)
    View root;
    @Bind(R.id.contentlist)
    ListView contentlist;
    @Bind(R.id.closedialoglay)
    View closedialoglay;
    @Bind(R.id.dialogtitle)
    TextView dialogtitle;
    @Bind(R.id.dialogleftbtn)
    ImageButton dialogleftbtn;

    /**
     * This field is static, so every instance shares it. It stays -1 until a list set up through
     * setListVisibility scrolls.
     */
    public static int firstVisibleItem = -1;

    public CustomBottomDialog(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // setContentView must come before ButterKnife.bind. bind must come before the root
        // listener, which would otherwise hit a null field.
        applyGravity(Gravity.BOTTOM | Gravity.CENTER);
        setContentView(R.layout.custom_bottom_dialog);
        // Both layouts must contain every id the binder looks up, or binding fails.
        ButterKnife.bind(this);
        // Tapping the root cancels rather than dismisses, so any cancel listener also runs.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public CustomBottomDialog(Context context, int theme) {
        super(context);
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        applyGravity(Gravity.BOTTOM | Gravity.CENTER);
        // Unlike the one-argument form, this constructor sets no root click listener.
        setContentView(R.layout.custom_icon_item_dialog);
        ButterKnife.bind(this);
    }

    /**
     * This is reached through the binder's debounced listener on closedialoglay. It dismisses
     * without cancelling, so no cancel listener runs.
     */
    @OnClick(R.id.closedialoglay)
    public void closeDialog() {
        dismiss();
    }

    public TextView getCloseDialogText() {
        return closedialogtext;
    }

    public TextView getDialogTitle() {
        return dialogtitle;
    }

    public View getTop() {
        return top;
    }

    public TextView getDialogRightText() {
        return dialogrighttext;
    }

    public ImageButton getDialogLeftButton() {
        return dialogleftbtn;
    }

    public ListView getContentList() {
        return contentlist;
    }

    public LinearLayout getContent() {
        return content;
    }

    /**
     * Each call replaces the list's scroll listener with a new one that writes the shared static
     * firstVisibleItem.
     */
    public void setListVisibility(int visible) {
        contentlist.setVisibility(visible);
        contentlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                firstVisibleItem = visibleCount;
            }
        });
    }

    /**
     * Removes every row so the rows can be rebuilt before reuse; without this, rows accumulate
     * across calls.
     */
    public void clearContent() {
        content.removeAllViews();
    }

    public void addContentView(View view) {
        content.addView(view);
    }

    /**
     * Wraps plain text so it can share the spannable path. The login variant requires a login
     * before its listener runs.
     */
    public void addLoginTextItem(String text, View.OnClickListener listener) {
        SpannableString str = new SpannableString(text);
        addLoginSpannableItem(str, listener);
    }

    public void addTextItem(String text, View.OnClickListener listener) {
        SpannableString str = new SpannableString(text);
        addSpannableItem(str, listener);
    }

    public void addLoginSpannableItem(SpannableString str, View.OnClickListener listener) {
        addContentItem(str, listener, true);
    }

    public void addSpannableItem(SpannableString str, View.OnClickListener listener) {
        addContentItem(str, listener, false);
    }

    /**
     * Rows are appended to content in call order. Inflating with a null parent means the row's own
     * layout_ attributes are not applied; content's default layout params are used when the row is
     * added.
     */
    private void addContentItem(SpannableString str, final View.OnClickListener listener, final boolean isLoginItem) {
        View v = inflater.inflate(R.layout.dialog_text_content, null);
        TextView t = (TextView) v.findViewById(R.id.contenttext);
        t.setText(str);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the dialog closes whether or not the listener runs,
                // including when login is refused.
                dismiss();
                if (isLoginItem) {
                    // For login rows the listener runs only when requireLogin returns true. A null
                    // listener is skipped in both branches.
                    boolean isLogin = UserManager.requireLogin(v.getContext());
                    if (isLogin && listener != null) {
                        listener.onClick(v);
                    }
                } else {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }

            }
        });
        content.addView(v);
    }
}
