/*
 * Builds and shows the app's dialogs and toasts from static helpers, and keeps at most one tracked
 * dialog on screen at a time. Callers either use the ready-made helpers (picture source picker,
 * confirm/cancel prompts, progress) or chain setters on DialogBuilder and call show(). show()
 * fills a MyDialog built from R.layout.dialog through MyDialogViewHolder. Each dialog shown
 * through DialogBuilder.show() or showProgressDialog passes through showDialog, which closes the
 * previously recorded dialog and records the new one in a static weak reference; dismissDialog
 * closes that recorded one. Item taps report the item's text to a DialogItemClickListener, and an
 * optional timeout closes the dialog through a delayed RxJava subscription kept in the dialog's
 * tag.
 */
package com.telmerex.winsharemusic.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.telmerex.library.util.PhoneUtil;
import com.telmerex.library.view.FlowLayout;
import com.telmerex.winsharemusic.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 简介:统一管理使用到的dialog
 */

public class DialogManager {
    /**
     * A single shared Toast, held weakly so it can be collected once nothing else holds it;
     * showToast builds a new one when the reference has been cleared.
     */
    private static WeakReference<Toast> toastRef = null;

    /**
     * DESC:显示toast
     *
     * @param context
     * @param str
     */
    public static void showToast(@NonNull final Context context, @NonNull String str) {
        // Null or empty text is ignored, so no toast appears.
        if (!TextUtils.isEmpty(str)) {
            // Reusing one Toast means a second call replaces the visible text instead of queueing
            // another toast.
            Toast toast = toastRef == null ? null : toastRef.get();
            if (toast == null) {
                // Built on the application context so the cached toast does not hold the calling
                // activity; the real text is set just below.
                toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
                toastRef = new WeakReference<>(toast);
            }
            toast.setText(str);
            toast.show();
        }
    }

    /**
     * Desc:构建DialogBuilder
     *
     * @param context
     * @return
     */
    public static DialogBuilder createBuilder(@NonNull Context context) {
        // Each call returns a fresh builder; settings are never shared between builders.
        return new DialogBuilder(context);
    }
    /**
     * DESC:显示选择图片(拍照或从列表选择)的dialog
     *
     * @param activity
     */
    public static void showPictureSelectDialog(@NonNull final Activity activity, @NonNull String outPath, @Nullable final String[] selectedPaths, final int requestCode, final File destFile, final int isCheck, final int max) {
        // Two items means show() lays them out as a plain text list, so the icon id 0 is never
        // decoded. Bottom gravity plus MATCH_PARENT width makes the dialog a full-width sheet at
        // the bottom of the screen.
        createBuilder(activity)
                .addItem(activity.getResources().getString(R.string.show_picture_select_dialog_capture), 0)
                .addItem(activity.getResources().getString(R.string.show_picture_select_dialog_list), 0)
                .setItemClickListener(new DialogItemClickListener() {
                    @Override
                    public void onItemClick(String text) {
                        // The picker is closed before either action starts.
                        dismissDialog();
                        // The listener receives the tapped item's text, which show() stores as the
                        // view's tag, so the branch is chosen by comparing it with the same string
                        // resources passed to addItem.
                        if (activity.getResources().getString(R.string.show_picture_select_dialog_capture).equals(text)) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra("orientation", 0);
                            // The camera app writes the photo to destFile and the result comes
                            // back to the activity's onActivityResult with requestCode.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destFile));
                            activity.startActivityForResult(intent, requestCode);
                        } else if (activity.getResources().getString(R.string.show_picture_select_dialog_list).equals(text)) {
                            // This branch passes selectedPaths, max and isCheck on and does not
                            // use requestCode or destFile.
                            PictureListActivity.start(activity, selectedPaths, max, isCheck);
                        }
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .show();
    }

    /**
     * DESC:显示一个带确认取消的系统级dialog
     *
     * @param context
     */
    public static void showConfirmDialog(final Context context, String message, final View.OnClickListener listener) {
        // The only difference from showOkCancelDialog is setSystemAlert, which lets the window
        // appear outside the caller's own activity window.
        createBuilder(context).setSystemAlert()
                .setTitle(context.getResources().getString(R.string.prompt))
                .setMessage(message)
                .setPositiveText(context.getResources().getString(R.string.ok))
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The recorded dialog is closed before the caller's listener runs; in the
                        // reverse order, a dialog opened by the listener would be the recorded one
                        // and would be closed at once.
                        dismissDialog();
                        // A null listener is allowed; OK then only closes the dialog.
                        if(listener!=null)
                            listener.onClick(v);
                    }
                })
                .setNegativeText(context.getResources().getString(R.string.cancel))
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog; the caller gets no callback.
                        dismissDialog();
                    }
                }).show();
    }
    /**
     * DESC:显示一个带确认取消的dialog
     *
     * @param context
     */
    public static void showOkCancelDialog(final Context context, String message, final View.OnClickListener listener) {
        // An ordinary application window, so context has to be one that can host a dialog, such as
        // an activity.
        createBuilder(context)
                .setTitle(context.getResources().getString(R.string.prompt))
                .setMessage(message)
                .setPositiveText(context.getResources().getString(R.string.ok))
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same dismiss-then-callback order as in showConfirmDialog.
                        dismissDialog();
                        if(listener!=null)
                            listener.onClick(v);
                    }
                })
                .setNegativeText(context.getResources().getString(R.string.cancel))
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                }).show();
    }
    //--------- 以下是管理Dialog的显示------------------
    private static WeakReference<Dialog> dialogRef = null;

    /**
     * DESC:如果当前有显示的dialog则关闭它
     */
    public static void dismissDialog() {
        // dialogRef weakly holds the dialog recorded by showDialog, so the reference does not keep
        // a closed dialog in memory. It is cleared only when a showing dialog is dismissed here;
        // if the dialog was closed some other way, dialogRef keeps pointing at it until showDialog
        // replaces it.
        if (dialogRef != null) {
            Dialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialogRef = null;
            }
        }
    }


    /**
     * DESC:关闭之前的dialog并记录当前的dialog
     *
     * @param dialog
     */
    public static void showDialog(Dialog dialog) {
        // Closes the previously recorded dialog, then records the new one; the new dialog is not
        // yet in dialogRef, so it stays open even though callers show it before calling this.
        dismissDialog();
        dialogRef = new WeakReference<>(dialog);
    }

    /**
     * Not cancelable, so back presses and outside taps do not close it; it stays until
     * dismissDialog or a later showDialog closes it.
     */
    public static void showProgressDialog(@NonNull Context context, @NonNull String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        showDialog(dialog);

    }


    /**
     * One selectable entry. text is both the label and the value passed to
     * DialogItemClickListener, so two items with the same text cannot be told apart; icon is drawn
     * only when more than two items use the grid layout.
     */
    public static class DialogItem {
        public final String text;
        public final int icon;

        public DialogItem(@DrawableRes int icon, @NonNull String text) {
            this.text = text;
            this.icon = icon;
        }

    }

    /**
     * 可以自由的构建dialog
     */
    public static class DialogBuilder {
        /**
         * Held softly so the builder does not pin the context; if the context has been collected,
         * show() does nothing.
         */
        private SoftReference<Context> contextRef;
        private String title;
        private String message;
        private ArrayList<DialogItem> items = new ArrayList<>();
        private int gravity = Gravity.CENTER;
        /**
         * 0 means unset, and show() replaces it with 80% of the screen width; other values are
         * window widths in pixels or a LayoutParams constant such as MATCH_PARENT.
         */
        private int width = 0;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        DialogItemClickListener itemClickListener;
        private View customView;
        private String positiveText;
        private String negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        /**
         * A value of 0 or less means no auto-close; timeUnit matters only when timeout is
         * positive.
         */
        private long timeout = 0;
        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        private boolean systemAlert = false;

        public DialogBuilder(Context context) {
            this.contextRef = new SoftReference<>(context);
        }

        /**
         * Makes show() switch the window type to a system alert; nothing on this builder turns it
         * back off.
         */
        public DialogBuilder setSystemAlert(){
            systemAlert = true;
            return this;
        }
        /**
         * With a positive timeout, show() closes the dialog after this delay, e.g. setTimeout(3,
         * TimeUnit.SECONDS) closes it three seconds after showing.
         */
        public DialogBuilder setTimeout(long timeout, TimeUnit timeUnit){
            this.timeout = timeout;
            this.timeUnit = timeUnit;
            return this;
        }

        public DialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public DialogBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public DialogBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * 设置取消按钮点击的监听
         *
         * @param onClickListener
         * @return
         */
        public DialogBuilder setNegativeListener(View.OnClickListener onClickListener) {
            this.negativeListener = onClickListener;
            return this;
        }

        /**
         * 设置标题
         *
         * @param title
         * @return
         */
        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置信息
         *
         * @param message
         * @return
         */
        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置item
         *
         * @param items
         * @return
         */
        public DialogBuilder setItems(ArrayList<DialogItem> items) {
            // Copies the given entries into the builder's own list, replacing any added earlier
            // with addItem; a null list makes addAll throw.
            this.items.clear();
            this.items.addAll(items);
            return this;
        }

        /**
         * Appends, so entries appear in call order.
         */
        public DialogBuilder addItem(String title, @DrawableRes int icon) {
            this.items.add(new DialogItem(icon, title));
            return this;
        }

        /**
         * 设置自定义view
         *
         * @param view
         * @return
         */
        public DialogBuilder setCustomView(View view) {
            // A custom view takes priority in show(); when it is set, items and message are both
            // ignored.
            this.customView = view;
            return this;
        }

        public DialogBuilder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public DialogBuilder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public DialogBuilder setItemClickListener(DialogItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public DialogBuilder setPositiveListener(View.OnClickListener onClickListener) {
            this.positiveListener = onClickListener;
            return this;
        }

        /**
         * 显示dialog
         */
        public void show() {
            // If the context has been collected, nothing is shown and no dialog is recorded.
            Context context = contextRef.get();
            if (context != null) {
                // Content is chosen in this order: customView, then items, then message; only the
                // first one present is used.
                MyDialog dialog = new MyDialog(context);
                //设置标题
                if (!TextUtils.isEmpty(title))
                    dialog.setTitle(title);
                //设置内容
                if (customView != null)
                    dialog.setDialogContent(customView);
                else if (!items.isEmpty()) {//显示item
                    final LayoutInflater inflater = LayoutInflater.from(context);
                    // Inflated without a parent, then attached through setDialogContent, which
                    // gives it full-width, wrap-content params.
                    View view = inflater.inflate(R.layout.view_dialog_item_view, null,false);
                    dialog.setDialogContent(view);
                    final LinearLayout itemViewLayout = ButterKnife.findById(view,R.id.dialogItemView);
                    // The built-in cancel entry only closes the recorded dialog; it calls neither
                    // negativeListener nor itemClickListener.
                    View btnCancel = view.findViewById(R.id.txtDialogCancelItem);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                        }
                    });
                    //不大于2时上下排列,大于2时用flow布局
                    if(items.size()>2){
                        // Three or more items go into a FlowLayout grid set to four items per
                        // line, with each icon above its text; one or two items use the plain text
                        // list in the else branch.
                        LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        Resources res = context.getResources();
                        // One dimension sets the top and bottom margins and both grid spacings.
                        int space = res.getDimensionPixelSize(R.dimen.space_medium);
                        flowParams.topMargin = space;
                        flowParams.bottomMargin = space;
                        FlowLayout flowLayout = new FlowLayout(context);
                        flowLayout.setLayoutParams(flowParams);
                        flowLayout.setMaxItemsPerLine(4)
                                .setAutoFitWidth(true)
                                .setHorizontalSpacing((float) space)
                                .setVerticalSpacing((float) space);
                        itemViewLayout.addView(flowLayout);
                        for (DialogItem item:items){
                            TextView itemView = (TextView)inflater.inflate(R.layout.view_dialog_item_icon, flowLayout, false);
                            itemView.setText(item.text);
                            // The bounds below use the decoded bitmap's pixel size, so the icon is
                            // drawn at that size; item.icon has to be a decodable bitmap resource,
                            // because a null bitmap would fail at getWidth.
                            Bitmap itemBitmap = BitmapFactory.decodeResource(res, item.icon);
                            Drawable itemDrawable = new BitmapDrawable(res, itemBitmap);
                            itemDrawable.setBounds(0, 0, itemBitmap.getWidth(), itemBitmap.getHeight());
                            // setCompoundDrawables needs bounds already set on the drawable, which
                            // is why setBounds comes first; the icon sits above the text.
                            itemView.setCompoundDrawables(null, itemDrawable, null, null);
                            // The text is stored as the tag and read back on click, so the
                            // listener gets the item text, not its index.
                            itemView.setTag(item.text);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // itemClickListener is read at click time; with none set, taps
                                    // do nothing and the dialog stays open.
                                    if(itemClickListener!=null)
                                        itemClickListener.onItemClick(v.getTag().toString());
                                }
                            });
                            flowLayout.addView(itemView);
                        }
                    }else { //显示list
                        for (DialogItem item:items){
                            //显示组件
                            View itemView = inflater.inflate(R.layout.view_dialog_item, itemViewLayout, false);
                            TextView txtItem = ButterKnife.findById(itemView,R.id.txtItem);
                            txtItem.setText(item.text);
                            itemView.setTag(item.text);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(itemClickListener!=null)
                                        itemClickListener.onItemClick(v.getTag().toString());
                                }
                            });
                            itemViewLayout.addView(itemView);
                        }
                    }
                }else if(!TextUtils.isEmpty(message)){//显示message
                    // Reached only when there is no custom view and no item.
                    dialog.setMessage(message);
                }

                // Positive is set before negative, so when both are present, setNegativeButton
                // sees the positive button visible and shows the divider between them.
                if(!TextUtils.isEmpty(positiveText))
                    dialog.setPositiveButton(positiveText,positiveListener);
                if(!TextUtils.isEmpty(negativeText))
                    dialog.setNegativeButton(negativeText,negativeListener);
                //设置gravity
                Window window = dialog.getWindow();
                // The window type has to be set before show(); TYPE_SYSTEM_ALERT needs the
                // SYSTEM_ALERT_WINDOW permission, or showing the window fails.
                if(systemAlert)
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                window.setGravity(gravity);
                WindowManager.LayoutParams lp = window.getAttributes();
                // An unset width becomes 80% of the screen width, e.g. 1080 px gives 864 px. The
                // value is written back into the field, so a second show() on this builder reuses
                // it.
                if (width == 0)
                    width = (int) (PhoneUtil.getScreenWidth(context) * 0.8);
                lp.width = width;
                lp.height = height;
                window.setAttributes(lp);
                // The delayed subscription is kept in the dialog's tag so both the timeout handler
                // and the dismiss listener can find it and unsubscribe it.
                if(timeout>0){
                    // 超时后自动关闭dialog,订阅保存在dialog的tag中
                    dialog.setTag( Observable.just(dialog).delay(timeout,timeUnit).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<MyDialog>() {
                                @Override
                                public void call(MyDialog dialog) {
                                    // Unsubscribes and clears the tag before dismissing, so the
                                    // dismiss listener below finds no subscription left to cancel.
                                    Subscription subscription = (Subscription) dialog.getTag();
                                    if(subscription!=null&&!subscription.isUnsubscribed())
                                        subscription.unsubscribe();
                                    dialog.setTag(null);
                                    // dismissDialog closes whichever dialog dialogRef currently
                                    // records, which is this one unless another dialog has gone
                                    // through showDialog since.
                                    dismissDialog();
                                }
                            }));
                    // 在dialog关闭的时候取消订阅并清除Tag
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            MyDialog myDialog = dialog instanceof MyDialog ? (MyDialog)dialog : null;
                            if(myDialog!=null){
                                Subscription subscription = (Subscription) myDialog.getTag();
                                if(subscription!=null&&!subscription.isUnsubscribed())
                                    subscription.unsubscribe();
                                myDialog.setTag(null);
                            }
                        }
                    });
                }
                //show dialog
                dialog.show();
                // Recorded after show(); showDialog closes any earlier recorded dialog at this
                // point.
                showDialog(dialog);
            }

        }

    }

    /**
     * Receives the tapped item's text, stored as the view's tag, not its position.
     */
    public interface DialogItemClickListener {
        void onItemClick(String tag);
    }
    //---------------自定义Dialog----------------------
    static class MyDialog extends Dialog{

        /**
         * Views of R.layout.dialog, looked up once in init and used by every setter below.
         */
        private MyDialogViewHolder viewHolder;
        /**
         * A free slot for any object; DialogBuilder.show() stores the timeout Subscription here.
         */
        private Object tag;
        private static LinearLayout.LayoutParams contentParams  = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        static{
            contentParams.weight = 1;
        }
        public MyDialog(Context context) {
            super(context);
            init(context);
        }

        public Object getTag(){
            return tag;
        }
        public void setTag(Object object){
            this.tag = object;
        }
        private void init(Context context){
            // requestWindowFeature has to run before the content view is set, so init calls it
            // first; the layout supplies its own title area in place of the window's.
            this.requestWindowFeature( android.view.Window.FEATURE_NO_TITLE );  //无标题栏
            final View view = View.inflate(context, R.layout.dialog, null);
            super.setContentView(view);
            this.viewHolder = new MyDialogViewHolder(view);

        }
        @Override
        public void setTitle(CharSequence title) {
            // A null or empty title hides both the title text and its container, so the title area
            // takes no space.
            if(!TextUtils.isEmpty(title)){
                this.viewHolder.titleLayout.setVisibility(View.VISIBLE);
                this.viewHolder.titleText.setVisibility(View.VISIBLE);
                this.viewHolder.titleText.setText(title);
            }else{
                this.viewHolder.titleText.setVisibility(View.GONE);
                this.viewHolder.titleLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Empty text leaves the button and the bar unchanged. The divider shows only if the
         * positive button is already visible, so the result depends on call order.
         */
        public void setNegativeButton(String text, final View.OnClickListener onClickListener) {
            if(!TextUtils.isEmpty(text)){
                this.viewHolder.buttonBar.setVisibility(View.VISIBLE);
                if(this.viewHolder.positiveButton.getVisibility() == View.VISIBLE){
                    this.viewHolder.splitView.setVisibility(View.VISIBLE);
                }else{
                    this.viewHolder.splitView.setVisibility(View.GONE);
                }
                this.viewHolder.negativeButton.setText(text);
                this.viewHolder.negativeButton.setOnClickListener( onClickListener);
                this.viewHolder.negativeButton.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Mirrors setNegativeButton but checks the negative button, so whichever button is set
         * second decides whether the divider shows.
         */
        public void setPositiveButton(String text, final View.OnClickListener onClickListener){
            if(!TextUtils.isEmpty(text)){
                this.viewHolder.buttonBar.setVisibility(View.VISIBLE);
                if(this.viewHolder.negativeButton.getVisibility() == View.VISIBLE){
                    this.viewHolder.splitView.setVisibility(View.VISIBLE);
                }else{
                    this.viewHolder.splitView.setVisibility(View.GONE);
                }
                this.viewHolder.positiveButton.setText(text);
                this.viewHolder.positiveButton.setOnClickListener(onClickListener);
                this.viewHolder.positiveButton.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Empty text leaves the message text from the layout as it is.
         */
        public void setMessage(String message){
            if(!TextUtils.isEmpty(message)){
                this.viewHolder.messageText.setText(message);
            }
        }
        /**
         * Clears contentLayout, then detaches rootView from any current parent, because addView
         * throws for a view that already has a parent. A null view is ignored.
         */
        public void setDialogContent(View rootView){
            if(rootView!=null){
                viewHolder.contentLayout.removeAllViews();
                ViewParent parent = rootView.getParent();
                if(parent instanceof ViewGroup)
                    ((ViewGroup) parent).removeView(rootView);
                viewHolder.contentLayout.addView(rootView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

    }
    /**
     * Caches the views of R.layout.dialog once; each id has to exist in that layout with the cast
     * type, or the casts and later calls fail.
     */
    private static class MyDialogViewHolder{
        public final LinearLayout titleLayout;
        public final TextView titleText;
        public final LinearLayout contentLayout;
        public final TextView messageText;
        public final LinearLayout buttonBar;
        public final Button positiveButton;
        public final Button negativeButton;
        public final View splitView;
        private MyDialogViewHolder(View view) {
            this.titleLayout = (LinearLayout) view.findViewById(R.id.dialogTitle);
            this.titleText = (TextView) view.findViewById(R.id.dialogTitleText);
            this.contentLayout = (LinearLayout) view.findViewById(R.id.dialogCententView);
            this.messageText = (TextView) view.findViewById(R.id.dialogMsg);
            this.buttonBar = (LinearLayout) view.findViewById(R.id.buttonBar);
            this.positiveButton = (Button) view.findViewById(R.id.btnOK);
            this.negativeButton = (Button) view.findViewById(R.id.btnCancel);
            this.splitView = view.findViewById(R.id.btn_split_2);
        }
    }

}
