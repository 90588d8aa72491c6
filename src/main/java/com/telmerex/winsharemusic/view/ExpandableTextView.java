/*
 * Shows a text cut to a line limit beneath an expand/collapse image when it runs past that limit,
 * and animates the view's height between the cut and full sizes on a tap. setText flags a
 * relayout. The next onMeasure measures the full text, records its full height and the collapsed
 * height, and shows or hides the toggle. onClick flips mCollapsed and runs an Animation that moves
 * the layout height and the text's max height from the current height to the recorded target.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.winsharemusic.R;

/**
 * @describe: 可展开/收起的文本：超过 maxCollapsedLines 行时只显示这些行，并显示展开按钮；
 * 点按钮或文字在两种状态间切换(高度动画)。
 * The layout puts the text (id expandable_text) and the toggle image (id expand_collapse) inside
 * this view. A new text starts in the state mCollapsed holds (collapsed by default). The animation
 * leaves a fixed height in the layout params, so a caller that sets new text resets it to
 * WRAP_CONTENT.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int DEFAULT_MAX_COLLAPSED_LINES = 8;
    private static final int DEFAULT_ANIM_DURATION = 300;
    private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;

    private TextView mTv;
    private ImageView mButton;

    /**
     * Set by setText and cleared by the next onMeasure, so the two-pass measure runs once per new
     * text rather than on every layout.
     */
    private boolean mRelayout;
    private boolean mCollapsed = true;
    private boolean mAnimating;

    /**
     * The whole view's measured height with the text cut to mMaxCollapsedLines; recorded only
     * while collapsed, and the target of a collapse animation.
     */
    private int mCollapsedHeight;
    /**
     * Full text height in pixels: all lines plus the text view's top and bottom compound padding,
     * from getRealTextViewHeight.
     */
    private int mTextHeightWithMaxLines;
    /**
     * Height of the view below the text, the toggle's row; subtracted from each animated height so
     * the text's max height leaves room for it.
     */
    private int mMarginBetweenTxtAndBottom;

    private int mMaxCollapsedLines;
    private int mAnimationDuration;
    private float mAnimAlphaStart;
    private Drawable mExpandDrawable;
    private Drawable mCollapseDrawable;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        mMaxCollapsedLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, DEFAULT_MAX_COLLAPSED_LINES);
        mAnimationDuration = a.getInt(R.styleable.ExpandableTextView_animDuration, DEFAULT_ANIM_DURATION);
        mAnimAlphaStart = a.getFloat(R.styleable.ExpandableTextView_animAlphaStart, DEFAULT_ANIM_ALPHA_START);
        mExpandDrawable = a.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        mCollapseDrawable = a.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
        a.recycle();
        // Missing attributes fall back to ic_expand and ic_collapse, so the toggle always has an
        // image.
        if (mExpandDrawable == null) {
            mExpandDrawable = getResources().getDrawable(R.drawable.ic_expand);
        }
        if (mCollapseDrawable == null) {
            mCollapseDrawable = getResources().getDrawable(R.drawable.ic_collapse);
        }
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must hold both ids, or the listener setup below throws on a null
        // view.
        mTv = (TextView) findViewById(R.id.expandable_text);
        mTv.setOnClickListener(this);
        mButton = (ImageView) findViewById(R.id.expand_collapse);
        mButton.setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);
        mButton.setOnClickListener(this);
    }

    /**
     * Needs inflation to have finished, since it uses mTv; the flag makes the next onMeasure redo
     * the full measure, and requestLayout makes sure that pass happens.
     */
    public void setText(CharSequence text) {
        mRelayout = true;
        mTv.setText(text);
        requestLayout();
    }

    @Override
    public void onClick(View view) {
        // The toggle is only made visible for long text, so taps on short text change nothing.
        if (mButton.getVisibility() != View.VISIBLE) {
            return;
        }
        mCollapsed = !mCollapsed;
        mButton.setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);

        mAnimating = true;
        final int startHeight = getHeight();
        // Expanding adds the text height still hidden: a 300 px view showing 260 px of a 500 px
        // text targets 300 + 500 - 260 = 540. Collapsing returns to the height recorded in
        // onMeasure.
        final int endHeight = mCollapsed ? mCollapsedHeight
                : getHeight() + mTextHeightWithMaxLines - mTv.getHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Linear between the two heights: halfway from 300 to 540 gives 420, and the text
                // may use 420 minus the toggle's row.
                int newHeight = (int) ((endHeight - startHeight) * interpolatedTime + startHeight);
                mTv.setMaxHeight(newHeight - mMarginBetweenTxtAndBottom);
                // A start alpha of exactly 1 means no fade. Otherwise alpha climbs from
                // mAnimAlphaStart to 1, e.g. 0.7 becomes 0.85 at the halfway point.
                if (Float.compare(mAnimAlphaStart, 1.0f) != 0) {
                    mTv.setAlpha(mAnimAlphaStart + interpolatedTime * (1.0f - mAnimAlphaStart));
                }
                // A fixed height in the layout params is what makes the parent give the view the
                // animated size on the next layout pass.
                getLayoutParams().height = newHeight;
                requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(mAnimationDuration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mTv.setAlpha(mAnimAlphaStart);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Alpha goes back to full and mAnimating is cleared, so the children take taps
                // again.
                clearAnimation();
                mTv.setAlpha(1.0f);
                mAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Any animation still running is dropped before the new one starts from the current
        // height.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No taps reach the children while the height animates.
        return mAnimating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without new text this is plain LinearLayout measuring, using whatever max lines the text
        // already has.
        if (!mRelayout || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;

        // Measure the whole text first, without the toggle.
        mButton.setVisibility(View.GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);
        // This first pass, with all lines and no toggle, gives the true line count.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Short text: nothing to expand.
        if (mTv.getLineCount() <= mMaxCollapsedLines) {
            return;
        }

        // With limit 8 and a 12-line text, the full 12-line height is recorded. If collapsed, the
        // text is cut to 8 lines, the toggle is shown, and a second pass measures the height
        // including the toggle.
        mTextHeightWithMaxLines = getRealTextViewHeight(mTv);
        // In the expanded state the text keeps every line, and mCollapsedHeight keeps its earlier
        // value.
        if (mCollapsed) {
            mTv.setMaxLines(mMaxCollapsedLines);
        }
        mButton.setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);
        mButton.setVisibility(View.VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mCollapsed) {
            // The space below the text (the toggle), kept while the text height animates.
            mTv.post(new Runnable() {
                @Override
                public void run() {
                    // Read in a posted runnable because getHeight comes from layout, which runs
                    // after this measure pass.
                    mMarginBetweenTxtAndBottom = getHeight() - mTv.getHeight();
                }
            });
            mCollapsedHeight = getMeasuredHeight();
        }
    }

    private static int getRealTextViewHeight(TextView textView) {
        // getLineTop of the line count is the bottom of the last line, so this is the full height
        // even when maxLines limits what is shown. It needs the text layout, which the measure
        // pass has just built.
        int textHeight = textView.getLayout().getLineTop(textView.getLineCount());
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        return textHeight + padding;
    }
}
