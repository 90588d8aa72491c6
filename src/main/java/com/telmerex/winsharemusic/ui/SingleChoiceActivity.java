/*
 * Shows a one-tap choice screen. start() packs the title, message, current value and item list
 * into URI query parameters, and onNewIntent reads them back to rebuild the title, the optional
 * message and one radio button per item. A tap on any button ends the screen with RESULT_OK and
 * the tapped text under RESULT_KEY; the title bar's back button ends it without data. onNewIntent
 * writes to the views found in onCreate, so onCreate calls it last.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;

import java.util.HashMap;

/**
 * 单选界面：把选项显示为单选按钮，点选一项后立即返回，所选文字在 RESULT_KEY 中。
 * All settings arrive as URI query parameters built by start().
 */
public class SingleChoiceActivity extends BaseActivity {
    /**
     * Public so the caller can read the chosen text from the result intent in its
     * onActivityResult.
     */
    public static final String RESULT_KEY = "result";
    private static final String TITLE_KEY = "title";
    private static final String MESSAGE_KEY = "message";
    private static final String CURRENT_KEY = "current";
    private static final String ITEMS_KEY = "items";
    /**
     * Items travel joined by a line break, which a one-line choice label never holds.
     */
    private static final String ITEMS_SEPARATOR = "\n";

    private TitleBarHolder titleBarHolder;
    private TextView txtMessage;
    private RadioGroup rgItems;

    /**
     * @param title   界面标题
     * @param message 选项上方的提示，为空时不显示
     * @param current 当前值，与之相同的选项显示为已选
     * @param items   选项
     */
    public static void start(@NonNull Activity activity, @Nullable String title, @Nullable String message,
                             @Nullable String current, @NonNull String[] items, int requestCode) {
        // AppLinksManager starts this activity for requestCode with these four values; the keys
        // must match the getQueryParameter calls in onNewIntent.
        HashMap<String, String> params = new HashMap<>(4);
        params.put(TITLE_KEY, title);
        params.put(MESSAGE_KEY, message);
        params.put(CURRENT_KEY, current);
        params.put(ITEMS_KEY, StringUtil.join(items, ITEMS_SEPARATOR));
        AppLinksManager.openActivityForResult(activity, SingleChoiceActivity.class, params, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_choise);
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        rgItems = (RadioGroup) findViewById(R.id.rgItems);
        titleBarHolder = new TitleBarHolder(this)
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back without a choice: the caller gets RESULT_CANCELED.
                        finish();
                    }
                });
        // The launching intent takes the same path as a later one, so the screen is built in one
        // place. This call must follow the view lookups above, since onNewIntent writes to all
        // three fields.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        titleBarHolder.setTitle(uri.getQueryParameter(TITLE_KEY));
        String message = uri.getQueryParameter(MESSAGE_KEY);
        if (TextUtils.isEmpty(message)) {
            txtMessage.setVisibility(View.GONE);
        } else {
            txtMessage.setText(message);
            txtMessage.setVisibility(View.VISIBLE);
        }
        String current = uri.getQueryParameter(CURRENT_KEY);
        String items = uri.getQueryParameter(ITEMS_KEY);

        // Clearing first lets a repeated intent replace the old options instead of adding to them.
        rgItems.removeAllViews();
        if (!TextUtils.isEmpty(items)) {
            int id = 1;
            // Splitting on the separator reverses the join in start(): "Low\nHigh" gives two
            // buttons with ids 1 and 2.
            for (String item : items.split(ITEMS_SEPARATOR)) {
                RadioButton button = new RadioButton(this);
                // Ids only need to be unique inside the group.
                button.setId(id++);
                button.setText(item);
                rgItems.addView(button, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT));
                // A null or unmatched current value leaves every button unchecked.
                if (item.equals(current)) {
                    rgItems.check(button.getId());
                }
                // A tap on any item, the current one too, returns it.
                button.setOnClickListener(itemClickListener);
            }
        }
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent result = new Intent();
            // The result is the button's label, which is the item string exactly as it arrived in
            // the intent.
            result.putExtra(RESULT_KEY, ((RadioButton) v).getText().toString());
            setResult(RESULT_OK, result);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the title bar holder built in onCreate.
        titleBarHolder.destroy();
    }
}
