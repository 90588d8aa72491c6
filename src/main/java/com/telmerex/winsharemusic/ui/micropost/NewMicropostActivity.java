/*
 * Screen for composing and posting a short message, with optional pictures and a category chosen
 * from nine radio buttons. onCreate binds the views, wires the title bar's cancel and publish
 * actions and the category listener, then passes the launch intent to onNewIntent. onNewIntent
 * reads the text, length limit and word id from the query parameters of the intent's data, and
 * locks or unlocks the category and picture controls. onTextChanged trims input past maxLength.
 * Publish checks content, network and login before handing a MsgInfo to MsgService and closing.
 */
package com.telmerex.winsharemusic.ui.micropost;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.msg.MsgInfo;
import com.telmerex.winsharemusic.msg.MsgService;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.AppUtils;
import com.telmerex.winsharemusic.view.FlowRadioGroup;
import com.telmerex.winsharemusic.view.PictureChoiceView;

import java.util.HashMap;

public class NewMicropostActivity extends BaseActivity {

    public static final String RESULT_EXTRA = "result";
    /**
     * Key used both in the map that startWithWordId gives AppLinksManager and as the query
     * parameter that onNewIntent reads back into wordId.
     */
    public static final String WORD_ID_EXTRA = "WORD_ID";

    /**
     * Query parameter names read from the intent's data Uri: the initial editor text and the
     * decimal length limit.
     */
    private static final String TEXT_PARAM = "text";
    private static final String MAX_LENGTH_PARAM = "maxLength";

    private TitleBarHolder titleBarHolder;

    @Bind(R.id.edtText)
    EditText edtText;
    @Bind(R.id.flowRadioGroup)
    FlowRadioGroup flowRadioGroup;
    @Bind(R.id.pcvPicture)
    public PictureChoiceView pcvPicture;

    @Bind(R.id.radioButton1)
    RadioButton radioButton1;
    @Bind(R.id.radioButton2)
    RadioButton radioButton2;
    @Bind(R.id.radioButton3)
    RadioButton radioButton3;
    @Bind(R.id.radioButton4)
    RadioButton radioButton4;
    @Bind(R.id.radioButton5)
    RadioButton radioButton5;
    @Bind(R.id.radioButton6)
    RadioButton radioButton6;
    @Bind(R.id.radioButton7)
    RadioButton radioButton7;
    @Bind(R.id.radioButton8)
    RadioButton radioButton8;
    @Bind(R.id.radioButton9)
    RadioButton radioButton9;

    @Bind(R.id.selectlay)
    LinearLayout selectlay;

    /**
     * 编辑框最大长度，不大于 0 时不限制。
     */
    private int maxLength = -1;

    /**
     * Label of the checked category button; it is sent with the message only when there is no
     * wordId.
     */
    String selectedText;

    /**
     * Maps the checked id to the matching button's label by comparing it with each of the nine
     * bound buttons. An id that matches none leaves selectedText unchanged.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == radioButton1.getId())
                selectedText = radioButton1.getText().toString();
            else if (checkedId == radioButton2.getId())
                selectedText = radioButton2.getText().toString();
            else if (checkedId == radioButton3.getId())
                selectedText = radioButton3.getText().toString();
            else if (checkedId == radioButton4.getId())
                selectedText = radioButton4.getText().toString();
            else if (checkedId == radioButton5.getId())
                selectedText = radioButton5.getText().toString();
            else if (checkedId == radioButton6.getId())
                selectedText = radioButton6.getText().toString();
            else if (checkedId == radioButton7.getId())
                selectedText = radioButton7.getText().toString();
            else if (checkedId == radioButton8.getId())
                selectedText = radioButton8.getText().toString();
            else if (checkedId == radioButton9.getId())
                selectedText = radioButton9.getText().toString();
        }
    };

    private Activity activity;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to pcvPicture with its codes and data unchanged.
        pcvPicture.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * A non-empty word id makes onNewIntent lock the categories and hide the pictures. Publish
     * then sends a typed message instead of an image message.
     */
    public static void startWithWordId(@NonNull final Activity activity, String wordId) {
        HashMap<String, String> param = new HashMap<>(1);
        param.put(WORD_ID_EXTRA, wordId);
        AppLinksManager.openActivity(activity, NewMicropostActivity.class, param);
    }

    public static void start(@NonNull final Activity activity) {
        AppLinksManager.openActivity(activity, NewMicropostActivity.class, null);
    }

    String wordId;

    /**
     * Runs after every edit to edtText, through the binder's TextWatcher. When the text is longer
     * than maxLength, it removes the surplus chars that end at the cursor, so the newest input
     * goes rather than the tail. Example: maxLength 10, ten chars, cursor at 5. Pasting 3 chars
     * gives length 13 with the cursor at 8, so start is 8 - 3 = 5, chars 5..7 are cut and the
     * cursor returns to 5. setText fires this method again, but the length is then exactly
     * maxLength, so it stops.
     */
    @OnTextChanged(value = R.id.edtText, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged() {
        if (maxLength > 0) {
            String text = edtText.getText().toString();
            if (text.length() > maxLength) {
                // The chars just entered, before the cursor, are the ones cut.
                int end = edtText.getSelectionEnd();
                // Falls back to cutting from the end when the cursor is too near the start to have
                // the surplus before it, or lies outside the text, such as -1 with no selection.
                // Example: length 13, maxLength 10, cursor 2 is below 3, so end becomes 13 and the
                // last 3 chars go.
                if (end < text.length() - maxLength || end > text.length()) end = text.length();
                int start = end - (text.length() - maxLength);
                edtText.setText(text.substring(0, start) + text.substring(end));
                edtText.setSelection(start);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmicropost);
        ButterKnife.bind(this);
        activity = this;

        titleBarHolder = new TitleBarHolder(this);
        titleBarHolder.setLeftText("取消")
                .setLeftTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setTitle("写信息").setRightText("发布")
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String text = edtText.getText().toString();
                        int picCount = 0;
                        if (pcvPicture.getAllPicturePaths() != null) {
                            picCount = pcvPicture.getAllPicturePaths().length;
                        }

                        // Trimming happens before the empty check, so text made only of whitespace
                        // counts as empty.
                        if (!TextUtils.isEmpty(text)) {
                            text = text.trim();
                        }

                        // Posting is refused only when there is no text, no picture and no wordId;
                        // any one of the three is enough. Network is checked next, then login.
                        if (TextUtils.isEmpty(text) && picCount == 0 && TextUtils.isEmpty(wordId)) {
                            DialogManager.showToast(NewMicropostActivity.this, getResources().getString(R.string.edit_empty));
                        } else if (!AppUtils.isNetworkConnected(view.getContext())) {
                            DialogManager.showToast(view.getContext(), getString(R.string.msg_network_connection_error));
                        } else {
                            // The toast, the send and finish all happen only when requireLogin
                            // returns true; otherwise the screen stays open with its content.
                            if (UserManager.requireLogin(NewMicropostActivity.this)) {
                                DialogManager.showToast(NewMicropostActivity.this, getResources().getString(R.string.submit_send_msg));
                                // Without a wordId, the message carries the text, the chosen
                                // category and all picture paths. With one, it is built from the
                                // text and wordId with no pictures, which matches onNewIntent
                                // hiding the picture view.
                                if (TextUtils.isEmpty(wordId)) {
                                    MsgService.getInstance(getApplication()).send(MsgInfo.createWithImages(text, selectedText, pcvPicture.getAllPicturePaths()));
                                } else {
                                    MsgService.getInstance(getApplication()).send(MsgInfo.createTyped(text, wordId, null, 4));
                                }
                                finish();
                            }
                        }
                    }
                });
        // Attached before onNewIntent below checks radioButton1, so that default choice goes
        // through the same listener as a tap.
        flowRadioGroup.setOnCheckedChangeListener(checkedChangeListener);

        activity = NewMicropostActivity.this;
        pcvPicture.setDialogTitle("图片").setMaxCount(9);
        // The launch intent takes the same path as later intents, so the setup of text, limit and
        // categories stays in one place.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        radioButton1.setChecked(true);
        String hint = null;
        // Text, cursor and wordId change only when the intent has data. Without data, hint stays
        // null.
        if (data != null) {
            hint = data.getQueryParameter(MAX_LENGTH_PARAM);
            edtText.setText(data.getQueryParameter(TEXT_PARAM));
            edtText.setSelection(edtText.getText() == null ? 0 : edtText.getText().length());
            wordId = data.getQueryParameter(WORD_ID_EXTRA);
        }
        // Only a non-empty all-digit value sets the limit, so "abc" or an intent without data
        // leaves no limit.
        if (!TextUtils.isEmpty(hint) && TextUtils.isDigitsOnly(hint)) {
            maxLength = Integer.parseInt(hint);
        } else {
            maxLength = -1;
        }
        // 带 WORD_ID 时禁止切换分类并隐藏图片选择
        if (!TextUtils.isEmpty(wordId)) {
            radioButton1.setClickable(false);
            radioButton2.setClickable(false);
            radioButton3.setClickable(false);
            radioButton4.setClickable(false);
            radioButton5.setClickable(false);
            radioButton6.setClickable(false);
            radioButton7.setClickable(false);
            radioButton8.setClickable(false);
            radioButton9.setClickable(false);
            // radioButton1, which onNewIntent checks, keeps the normal text color so it reads as
            // the fixed choice. The other eight are grayed.
            radioButton1.setTextColor(getResources().getColor(R.color.custom_bottom_dialog_text_clr));
            radioButton2.setTextColor(getResources().getColor(R.color.gray));
            radioButton3.setTextColor(getResources().getColor(R.color.gray));
            radioButton4.setTextColor(getResources().getColor(R.color.gray));
            radioButton5.setTextColor(getResources().getColor(R.color.gray));
            radioButton6.setTextColor(getResources().getColor(R.color.gray));
            radioButton7.setTextColor(getResources().getColor(R.color.gray));
            radioButton8.setTextColor(getResources().getColor(R.color.gray));
            radioButton9.setTextColor(getResources().getColor(R.color.gray));

            pcvPicture.setVisibility(View.GONE);
        } else {
            // Without a wordId, every button becomes tappable and normally colored again, undoing
            // a lock left by an earlier intent.
            radioButton1.setClickable(true);
            radioButton2.setClickable(true);
            radioButton3.setClickable(true);
            radioButton4.setClickable(true);
            radioButton5.setClickable(true);
            radioButton6.setClickable(true);
            radioButton7.setClickable(true);
            radioButton8.setClickable(true);
            radioButton9.setClickable(true);
            radioButton1.setTextColor(getResources().getColor(R.color.custom_bottom_dialog_text_clr));
            radioButton2.setTextColor(getResources().getColor(R.color.custom_bottom_dialog_text_clr));
            radioButton3.setTextColor(getResources().getColor(R.color.custom_bottom_dialog_text_clr));
            radioButton4.setTextColor(getResources().getColor(R.color.custom_bottom_dialog_text_clr));
            radioButton5.setTextColor(getResources().getColor(R.color.custom_bottom_dialog_text_clr));
            radioButton6.setTextColor(getResources().getColor(R.color.custom_bottom_dialog_text_clr));
            radioButton7.setTextColor(getResources().getColor(R.color.custom_bottom_dialog_text_clr));
            radioButton8.setTextColor(getResources().getColor(R.color.custom_bottom_dialog_text_clr));
            radioButton9.setTextColor(getResources().getColor(R.color.custom_bottom_dialog_text_clr));

            pcvPicture.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the title bar, nulls the bound views and cancels network requests tagged with
        // this activity's toString().
        titleBarHolder.destroy();
        ButterKnife.unbind(this);
        OkHttpManager.cancelByTag(toString());
    }
}
