/*
 * A search bar that inflates its layout, binds the back, search, clear and text controls, and
 * forwards back presses and non-blank queries to a SearchViewListener. Each edit trims text beyond
 * maxLength and shows the clear button only while text is present.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.DialogManager;

/**
 * 通用搜索控件
 */
public class SearchView extends RelativeLayout {

    @Bind(R.id.backbtn)
    ImageButton backbtn;

    @Bind(R.id.searchEditText)
    EditText searchEditText;

    @Bind(R.id.searchbtn)
    TextView searchbtn;

    @Bind(R.id.searchdel)
    ImageButton del;

    private SearchViewListener listener;

    /**
     * A value of -1 disables the length limit; no method of this class changes it.
     */
    private int maxLength = -1;

    private void initView() {
        // Inflated without attaching, then bound against the inflated view and added, so the
        // layout root becomes a child of this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_search_top, this, false);
        ButterKnife.bind(this,view);
            addView(view);
    }

    public SearchView(Context context) {
        super(context);
        initView();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @OnClick(R.id.backbtn)
    public void onClick_back(){
        if(listener != null){
            listener.onBackClick();
        }
    }
    
    @OnClick(R.id.searchdel)
    public void onClick_del(){
    	// Setting empty text fires onTextChanged, which hides the clear button.
    	searchEditText.setText("");
    }

    public void sethint(String hintStr){
    	searchEditText.setHint(hintStr);
    }

    public void setText(String text){
        searchEditText.setText(text);
    }
    
    public void setOnSearchViewListener(SearchViewListener l){
        listener = l;
    }
    
    @OnTextChanged(value = {R.id.searchEditText},callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged(){
    	String searchText = searchEditText.getText().toString();

        // Truncating re-enters this method with the shortened text; setSelection keeps the cursor
        // at the end.
        if (maxLength > 0 && searchText.length() > maxLength) {
            searchEditText.setText(searchText.substring(0, maxLength));
            searchEditText.setSelection(maxLength);
        }

    	if(searchText.length() == 0){
    		del.setVisibility(View.GONE);
    	}else{
    		del.setVisibility(View.VISIBLE);
    	}
    }
    
    @OnClick(R.id.searchbtn)
    public void onClick_Search(){
    	String searchText = searchEditText.getText().toString();
    	
    	// The trim check rejects whitespace-only queries with a toast. The listener receives the
    	// untrimmed text, so " abc " is passed as-is.
    	if(TextUtils.isEmpty(searchText) || TextUtils.isEmpty(searchText.trim())){
    		DialogManager.showToast(getContext(), getContext().getString(R.string.edit_empty));
    	}else{
    		// With no listener set, a valid search does nothing.
    		if(listener != null){
    			listener.onSearch(searchText);
    		}
    	}
    }

    public interface SearchViewListener{
    	void onBackClick();
    	void onSearch(String searchText);
    }

}
