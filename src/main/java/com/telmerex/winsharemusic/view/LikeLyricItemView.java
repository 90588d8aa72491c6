/*
 * A vertical list item for a liked lyric that shows the title, the author name, a lyric cut to
 * three lines and a square cover image, and opens the lyric screen when tapped. setSimpleWorks
 * fills in the text and registers two one-shot layout callbacks. One callback shortens the lyric
 * once its line count is known. The other waits until the content column has a height, then sizes
 * the image to that height and loads it.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.player.NowPlayingActivity.WordActivity;
import com.telmerex.winsharemusic.util.ImageSize;

public class LikeLyricItemView extends LinearLayout {

    @Bind(R.id.txtUserName)
    TextView txtUserName;
    @Bind(R.id.txtLyric)
    TextView txtLyric;
    @Bind(R.id.imgLyricPic)
    ImageView imgLyricPic;
    @Bind(R.id.llContent)
    LinearLayout llContent;
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public LikeLyricItemView(Context context) {
        super(context);
        initView();
    }

    public LikeLyricItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Passing attachToRoot as true puts the layout's views directly under this LinearLayout,
        // and binding then finds the fields among them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_like_lyric_item, this, true);
        ButterKnife.bind(this, view);
    }

    public void setSimpleWorks(@NonNull SimpleWorks works) {
        this.txtTitle.setText(works.name);
        this.txtUserName.setText(works.authorName);
        this.txtLyric.setText(works.lyric);
        txtLyric.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first, because the setText call below starts another
                // layout pass that would otherwise run the truncation again.
                txtLyric.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int lineCount = txtLyric.getLineCount();
                if (lineCount > 3) {
                    // getLineEnd(2) gives the offset where the third line ends, and three
                    // characters are dropped to make room for "...". For example, if the third
                    // line ends at offset 60, characters 0 to 56 are kept and "..." is added,
                    // giving 60 characters.
                    int lineEnd = txtLyric.getLayout().getLineEnd(2);
                    String str = txtLyric.getText().subSequence(0, lineEnd - 3) + "...";
                    txtLyric.setText(str);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WordActivity.start(v.getContext(), works);
            }
        });

        llContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = llContent.getHeight();
                // The height is 0 until the column has been laid out, so the listener stays
                // registered until a positive height appears.
                if (height > 0) {
                    llContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Makes the image a square whose side equals the height of the text column,
                    // before Glide loads into it.
                    ImageSize.applySize(imgLyricPic, new ImageSize.Size(height, height));
                    Glide.with(getContext())
                            .load(works.logo)
                            .placeholder(R.drawable.default_icon)
                            .centerCrop()
                            .into(imgLyricPic);
                }
                return false;
            }
        });
        postInvalidate();
    }
}
