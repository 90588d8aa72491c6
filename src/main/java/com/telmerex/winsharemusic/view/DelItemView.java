/*
 * A header row for a list that can switch into a batch-select mode for deleting items. The title
 * area comes from setTitleLay and a separate delete panel from setDellay. showSelect toggles
 * select mode and swaps which of the two is visible, selectAll toggles the select-all state, and
 * updateSelection lets the host push its item counts back in. Each user action is reported through
 * DelItemViewListener, and deletion is requested only after a confirmation dialog and only when at
 * least one item is selected.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.DialogManager;

/**
 * 带删除的itemView
 *
 */
public class DelItemView extends LinearLayout {

    private static int defaultColor = 0xf3f6f6;

    @Bind(R.id.bglay)
    View bglay;

    @Bind(R.id.contentlay)
    LinearLayout contentlay;

    @Bind(R.id.selecttext)
    TextView selecttext;

    @Bind(R.id.delimg)
    ImageView delimg;

    @Bind(R.id.root)
    View root;

    @Bind(R.id.selectalllay)
    RelativeLayout selectalllay;

    @Bind(R.id.showselectbtn)
    TextView showselectbtn;

    TextView delButton;
    TextView numText;

    View delPanel;

    /**
     * The background color and the count suffix come from the vptabview attributes when given;
     * otherwise these defaults stay.
     */
    int color = defaultColor;
    String unit = "条";
    int selectedCount = 0;

    private boolean selectMode = false;
    private boolean allSelected = false;

    DelItemViewListener listener;

    public DelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.vptabview);

            color = a.getColor(R.styleable.vptabview_tabbackground, defaultColor);
            unit = a.getString(R.styleable.vptabview_suffix);
            if (TextUtils.isEmpty(unit)){
                unit = "条";
            }
            a.recycle();
        }

        // initView runs after the attributes are read because it applies color to the background.
        initView();
    }


    public void setTitleLay(View v){
        contentlay.removeAllViews();
        // Only one title view is kept; a later call replaces the earlier one.
        contentlay.addView(v);
    }

    public void setDellay(View v) {
        delPanel = v;
        // The panel must contain delbtn and numtext. showSelect and exitSelectMode use numText
        // directly when leaving select mode, so setDellay must be called before that.
        delButton = (TextView) delPanel.findViewById(R.id.delbtn);
        numText = (TextView) delPanel.findViewById(R.id.numtext);
        delButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With nothing selected the tap does nothing; selectedCount is kept up to date
                // only by updateSelection.
                if (selectedCount > 0) {
                    DialogManager.showOkCancelDialog(v.getContext(), "确定要删除所选条目",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onDeleteRequested();
                                    }
                                }
                            });
                }
            }
        });
    }


    public void setDelItemViewListener(DelItemViewListener listener) {
        this.listener = listener;
    }


    public DelItemView(Context context) {
        this(context, null);
    }


    private void initView() {
        // The view is inflated without attaching and then added, so the bound fields live inside
        // dv, which is why dv, not this, is the binding source.
        View dv = LayoutInflater.from(getContext()).inflate(R.layout.view_del_item, this, false);
        addView(dv);

        ButterKnife.bind(this, dv);
        bglay.setBackgroundColor(color);
    }

    /**
     * Call setDellay first so the count label updates. Example: total 5 and selected 5 shows all
     * selected, while total 5 and selected 2 does not. A total of 0 hides the whole view and
     * clears the selection; a total above 0 shows the content again outside select mode.
     */
    public void updateSelection(int totalCounts, int selectedCounts){
        selectedCount = selectedCounts;
        if (numText != null) {
            numText.setText(selectedCounts + unit);
        }

        if (totalCounts == 0) {
            setSelect(false);
            setContentVisible(false);
            root.setVisibility(GONE);
        } else if (totalCounts == selectedCounts && totalCounts > 0) {
            root.setVisibility(VISIBLE);
            // In select mode the title stays hidden whatever the counts.
            setContentVisible(!selectMode);
            setSelect(true);
        } else {
            root.setVisibility(VISIBLE);
            setContentVisible(!selectMode);
            setSelect(false);
        }
    }

    @OnClick(R.id.showselectbtn)
    public void showSelect() {
        if (selectMode) {
            selectalllay.setVisibility(View.GONE);
            delimg.setImageResource(R.drawable.radiobutton_noselect);
            showselectbtn.setText("批量管理");
            contentlay.setVisibility(View.VISIBLE);
            // Leaving select mode shows only the unit, with no number, until updateSelection is
            // called again.
            numText.setText(unit);
            if (delPanel != null) {
                delPanel.setVisibility(View.GONE);
            }
        } else {
            selectalllay.setVisibility(View.VISIBLE);
            showselectbtn.setText("取消");
            contentlay.setVisibility(View.GONE);
            if (delPanel != null) {
                delPanel.setVisibility(View.VISIBLE);
            }
        }

        // The flag flips after the views change, so the listener receives the new mode.
        selectMode = !selectMode;

        if (listener != null) {
            listener.onSelectModeChanged(selectMode);
        }
    }

    /**
     * Performs the same view reset as leaving select mode in showSelect but notifies no listener,
     * and does nothing when not in select mode.
     */
    public void exitSelectMode() {
        if (selectMode) {
            selectMode = false;
            selectalllay.setVisibility(View.GONE);
            delimg.setImageResource(R.drawable.radiobutton_noselect);
            showselectbtn.setText("批量管理");
            contentlay.setVisibility(View.VISIBLE);
            numText.setText(unit);
            if (delPanel != null) {
                delPanel.setVisibility(View.GONE);
            }
        }
    }

    public void setContentVisible(boolean visiable) {
        if (visiable) {
            contentlay.setVisibility(View.VISIBLE);
        } else {
            contentlay.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.selectalllay)
    public void selectAll() {
        // setSelect stores the same value again and refreshes the icon and label to match.
        allSelected = !allSelected;
        setSelect(allSelected);

        if (listener != null) {
            listener.onSelectAllChanged(allSelected);
        }
    }

    public boolean isAllSelected(){
        return allSelected;
    }

    public boolean isSelectMode(){
        return selectMode;
    }

    /**
     * Also called by updateSelection, so the counts from the host overwrite any state set by
     * selectAll.
     */
    public void setSelect(boolean select) {
        allSelected = select;
        if (!allSelected) {
            delimg.setImageResource(R.drawable.radiobutton_noselect);
            selecttext.setText("全选");
        } else {
            delimg.setImageResource(R.drawable.radiobutton_select);
            selecttext.setText("全不选");
        }
    }

    public interface DelItemViewListener {
        void onSelectAllChanged(boolean selectAll);

        void onDeleteRequested();

        void onSelectModeChanged(boolean selectMode);
    }
}
