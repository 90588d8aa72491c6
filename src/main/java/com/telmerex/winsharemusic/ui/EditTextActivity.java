/*
 * Shows a full-screen text editor that is opened for a result. start packs the title, hint,
 * initial text, length limit and two flags as strings, and onNewIntent reads them back as query
 * parameters of the intent's data Uri to set up the screen. In edit mode a Save button returns the
 * text under RESULT_KEY; otherwise the field is disabled and the screen is read-only. After every
 * change, onTextChanged trims the text so its weighted length stays within the limit, with ASCII
 * chars counting 1 and all others 2.
 */
package com.telmerex.winsharemusic.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.ViewUtil;

import java.util.HashMap;

public class EditTextActivity extends BaseActivity {
    public static final String RESULT_KEY = "result";
    private static final String TITLE_KEY = "title";
    private static final String TEXT_KEY = "text";
    private static final String HINT_KEY = "hint";
    private static final String MAX_LENGTH_KEY = "maxLength";
    private static final String CLEAR_BTN_KEY = "clearBtn";
    private static final String EDIT_KEY = "edit";
    @Bind(R.id.edtText)
    ClickEditText edtText;

    private TitleBarHolder titleBarHolder;
    private int maxLength = -1;

    @Bind(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Every value is turned into a string. A maxLength of zero or below turns the limit off, and a
     * negative one also fails the digits-only check when it is read back, so it becomes -1.
     */
    public static void start(@NonNull Activity activity, @NonNull String title, @Nullable String hint, @Nullable String text, int maxLength, boolean clearBtn, boolean edit, int requestCode) {
        HashMap<String, String> params = new HashMap<>(6);
        params.put(TITLE_KEY, title);
        params.put(HINT_KEY, hint);
        params.put(TEXT_KEY, text);
        params.put(MAX_LENGTH_KEY, String.valueOf(maxLength));
        params.put(CLEAR_BTN_KEY, String.valueOf(clearBtn));
        params.put(EDIT_KEY, String.valueOf(edit));
        AppLinksManager.openActivityForResult(activity, EditTextActivity.class, params, requestCode);
    }

    /**
     * Chars 0 to 127 divide by 128 to give 0. For example, 'a' (97) gives 0 and counts as 1, while
     * any char from 128 up gives at least 1 and counts as 2.
     */
    private static boolean isAscii(char character) {
        int ascii = character;
        return ascii / 128 == 0;
    }

    // Counts ASCII characters as 1 and all others as 2.
    private static int getByteLength(String text) {
        int byteLength = 0;
        if (text != null) {
            char[] array = text.toCharArray();
            for (char character : array) {
                byteLength += isAscii(character) ? 1 : 2;
            }
        }

        return byteLength;
    }

    /**
     * Calling setText here fires this method again through the watcher; by then the text fits, so
     * the second pass changes nothing.
     */
    @OnTextChanged(value = R.id.edtText, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged() {
        if (maxLength > 0) {
            String content = edtText.getText().toString();
            // Drops the chars just before the cursor (the newly entered ones) until the text fits,
            // in one pass; with the cursor at the start, chars are dropped from the end instead.
            if (getByteLength(content) > maxLength) {
                int end = edtText.getSelectionEnd();
                if (end <= 0 || end > content.length()) {
                    end = content.length();
                }
                int start = end;
                // Example with maxLength 4, text "ab" plus two CJK chars, and the cursor at the
                // end (4): the weighted length is 6, so excess is 2; start steps back to 3 over
                // one 2-weight char, excess becomes 0, and the text keeps its first three chars
                // with the cursor at 3.
                int excess = getByteLength(content) - maxLength;
                // Stops at start 0 even if some excess remains, so only chars before end are ever
                // removed.
                while (excess > 0 && start > 0) {
                    start--;
                    excess -= isAscii(content.charAt(start)) ? 1 : 2;
                }
                edtText.setText(content.substring(0, start) + content.substring(end));
                // Puts the cursor back where the cut was made.
                edtText.setSelection(start);
            }
        }
    }

    /**
     * Views must be bound before TitleBarHolder and onNewIntent use them; the first intent goes
     * through the same setup path as any later one.
     */
    @Override
    public void onCreate(Bundle savedInstanceStatus) {
        super.onCreate(savedInstanceStatus);
        setContentView(R.layout.activity_edittext);
        ButterKnife.bind(this);
        titleBarHolder = new TitleBarHolder(this);
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Scrolls back to the top so a reused screen starts at its first line.
        scrollView.smoothScrollTo(0, 0);
        // The intent must carry a data Uri holding these parameters; with a null Uri the calls
        // below throw.
        Uri uri = intent.getData();
        titleBarHolder.setTitle(uri.getQueryParameter(TITLE_KEY));
        String hit = uri.getQueryParameter(HINT_KEY);
        edtText.setHint(StringUtil.isBlankOrNull(hit) ? "" : hit);
        String text = uri.getQueryParameter(TEXT_KEY);
        // This runs while maxLength still holds its earlier value (-1 on first create), so the
        // limit parsed below applies only to later edits.
        edtText.setText(StringUtil.isBlankOrNull(text) ? "" : text);
        if (Boolean.parseBoolean(uri.getQueryParameter(EDIT_KEY))) {
            // Moves the cursor to the end so typing continues after the existing text.
            edtText.setSelection(edtText.getText() == null ? 0 : edtText.getText().length());
        }
        String maxLength = uri.getQueryParameter(MAX_LENGTH_KEY);
        // A blank, missing or non-digit value such as "-1" gives -1, which onTextChanged treats as
        // no limit.
        this.maxLength = StringUtil.isBlankOrNull(maxLength) || !TextUtils.isDigitsOnly(maxLength) ? -1 : Integer.parseInt(maxLength);
        if (Boolean.parseBoolean(uri.getQueryParameter(CLEAR_BTN_KEY))) {
            ViewUtil.bindClearButton(edtText);
        }

        //编辑状态
        if (Boolean.parseBoolean(uri.getQueryParameter(EDIT_KEY))) {
            // Cancel closes without setting a result. Save returns only non-empty text; an empty
            // field shows a toast and keeps the screen open.
            titleBarHolder
                    .setLeftText("取消")
                    .setLeftTextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .setRightText("保存")
                    .setRightTextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String content = edtText.getText().toString();
                            if (TextUtils.isEmpty(content)) {
                                DialogManager.showToast(EditTextActivity.this, getResources().getString(R.string.edit_empty));
                            } else {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra(RESULT_KEY, content);
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            }

                        }
                    });
        } else {
            // View mode shows only a back button, and the field is disabled, so no result is ever
            // set.
            titleBarHolder
                    .setLeftImage(R.drawable.goback)
                    .setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            edtText.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the title bar before unbinding, because unbinding sets the bound fields to null.
        super.onDestroy();
        titleBarHolder.destroy();
        ButterKnife.unbind(this);
    }
}
