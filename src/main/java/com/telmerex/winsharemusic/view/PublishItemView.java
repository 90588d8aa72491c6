/*
 * A vertical panel that shows a title, a group of radio buttons added at runtime and an optional
 * money input. The constructors inflate the layout and bind the children; callers then chain
 * setTitle, addItem and the listener setters, each of which returns this. A radio button that
 * becomes checked reports its SelectItem id and text to the item listener. Every finished edit of
 * the money field goes through onTextChanged, which either caps the amount or passes the parsed
 * value to the price listener. setMoney and setEditTextVisible tie the input's visibility to
 * whether there is an amount, and checkMoney validates it.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Locale;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.util.ViewUtil;

public class PublishItemView extends LinearLayout {

    /**
     * Shared by every radio button added later, so all of them get wrap-content size and the same
     * medium bottom margin.
     */
    private RadioGroup.LayoutParams layoutParams;

    OnItemSelectedListener itemSelectedListener;
    private OnPriceChangedListener priceChangedListener;

    @Bind(R.id.llEditText)
    LinearLayout llEditText;

    @Bind(R.id.edtMoney)
    ClickEditText edtMoney;

    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;

    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public PublishItemView(Context context) {
        super(context);
        initView(context);
    }

    public PublishItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Returns false and shows a prompt only when the input row is visible and its text is blank; a
     * hidden row always passes.
     */
    public boolean checkMoney() {
        boolean edit = false;
        if (llEditText.getVisibility() == View.VISIBLE && StringUtil.isBlankOrNull(edtMoney.getText().toString())) {
            edtMoney.requestFocus();

            // Assumes the title has at least two characters, because the prompt uses the title
            // minus its last two.
            String title = txtTitle.getText().toString();//根据标题改变提示
            DialogManager.showToast(getContext(),"请输入" + title.substring(0,title.length()-2) + "金额");
        }
        else {
            edit = true;
        }
        return edit;
    }

    /**
     * Runs after every edit. The oversize value itself never reaches the price listener; replacing
     * the text with the cap runs this method again on the capped text.
     */
    @OnTextChanged(value = {R.id.edtMoney}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged() {
        // getMoney yields 0 for blank or unparsable text, so clearing the field reports a price of
        // 0.
        float f = getMoney();
        if (f > 999999999) {
            edtMoney.setText("999999999.99");
        }
        else if (priceChangedListener != null) {
            priceChangedListener.onPriceChanged(f);
        }
    }

    public PublishItemView setPriceChangedListener(@Nullable OnPriceChangedListener priceChangedListener) {
        this.priceChangedListener = priceChangedListener;
        return this;
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        // Attaching to this view at inflate time makes the layout's children descendants of this,
        // which lets ButterKnife.bind(this) find their ids.
        LayoutInflater.from(context).inflate(R.layout.view_publish_item, this, true);
        ButterKnife.bind(this);

        ViewUtil.bindClearButton(edtMoney);

        layoutParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.space_medium);
    }

    public PublishItemView setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public PublishItemView addItem(int id, String text, boolean isChecked) {
        return addRadioButton(new SelectItem(id, text), isChecked);
    }

    /**
     * The item id becomes the button's view id, which RadioGroup uses to keep a single button
     * checked. The item itself is stored as the tag so the listener can recover both id and text.
     */
    public PublishItemView addRadioButton(@NonNull SelectItem item, boolean isChecked) {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setLayoutParams(layoutParams);
        radioButton.setTextColor(Color.BLACK);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_medium));//设置字体大小

        radioButton.setId(item.id);
        radioButton.setText(item.text);
        radioButton.setTag(item);
        // Checked before the listener is attached, so an item that starts checked does not notify
        // itemSelectedListener.
        radioButton.setChecked(isChecked);
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires only when a button becomes checked, so changing the selection reports the
                // new item once and ignores the button being unchecked.
                if (isChecked && itemSelectedListener != null) {
                    SelectItem selectItem = (SelectItem) buttonView.getTag();
                    itemSelectedListener.onItemSelected(PublishItemView.this, selectItem.id, selectItem.text);
                }
            }
        });

        radioGroup.addView(radioButton);
        return this;
    }

    public PublishItemView setItemSelectedListener(@Nullable OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
        return this;
    }

    public PublishItemView setEditTextVisible(boolean visible) {
        if (visible) {
            llEditText.setVisibility(View.VISIBLE);
        }
        else {
            llEditText.setVisibility(View.GONE);
            // Clearing the text fires the watcher, so the price listener receives 0 when the input
            // is hidden.
            edtMoney.setText(null);
        }
        return this;
    }

    /**
     * Blank, null or unparsable text counts as 0.
     */
    public float getMoney() {
        String text = edtMoney.getText().toString();
        try {
            return StringUtil.isBlankOrNull(text) ? 0 : Float.parseFloat(text);
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Zero or negative hides the input. Positive shows it with two decimals in US locale so the
     * separator is '.', which Float.parseFloat in getMoney reads back; for example, 12.5 becomes
     * "12.50".
     */
    public void setMoney(float money) {

        if (money <= 0) {
            setEditTextVisible(false);
        }
        else {
            setEditTextVisible(true);
            edtMoney.setText(String.format(Locale.US, "%.2f", money));
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(PublishItemView view, int id, String text);
    }

    public interface OnPriceChangedListener {
        void onPriceChanged(float f);
    }

    public class SelectItem {
        public final int id;
        public final String text;

        public SelectItem(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }


}
