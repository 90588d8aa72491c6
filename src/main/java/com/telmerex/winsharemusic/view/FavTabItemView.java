/*
 * Draws a single tab label and, while the view is selected, a colored bar along its bottom edge.
 * The constructors, the text setters and every layout pass funnel into refresh(), which rebuilds
 * the paint, the centered text layout and the bar rectangle from the current size and padding,
 * then schedules a redraw. onMeasure keeps the width it is offered and sets the height to the font
 * height plus vertical padding, extraSpacing and the bar height. onDraw draws the text below the
 * top padding, and draws the bar only when isSelected() is true.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.R;

/**
 * @describe: Tab项视图，选中时在底部绘制指示条
 */
public class FavTabItemView extends View {
    private String text;
    private int textColor = Color.BLACK;
    /**
     * Used as pixels: TypedArray.getDimension returns pixels and TextPaint.setTextSize takes them.
     */
    private float textSize = 12;
    private TextPaint textPaint;
    private StaticLayout textLayout = null;
    /**
     * Gap reserved in the measured height between the text and the indicator bar.
     */
    private float extraSpacing = 10;
    private int indicatorColor = Color.parseColor("#FFEB01");
    /**
     * Bar thickness in pixels, counted both in the measured height and in indicatorRect.
     */
    private int indicatorHeight = 5;
    private Paint indicatorPaint;
    private Rect indicatorRect;

    public FavTabItemView(Context context) {
        super(context);
        refresh();
    }

    public FavTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FavTabItemView);
        text = a.getString(R.styleable.FavTabItemView_text);
        textColor = a.getColor(R.styleable.FavTabItemView_textColor, Color.BLACK);
        textSize = a.getDimension(R.styleable.FavTabItemView_textSize, 12);
        a.recycle();
        refresh();
    }

    public void setText(String text) {
        this.text = text;
        refresh();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        refresh();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        refresh();
    }

    /**
     * refresh() runs after super.layout so that getWidth() and getHeight() already hold the new
     * bounds; the text wrap width and the bar position depend on them.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        refresh();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a font height of 16 with no vertical padding gives 16 + 10 + 5 = 31 pixels of
        // height, whatever height the parent offered.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int pheight = (int) StringUtil.getFontHeight(textPaint);
        int height = (int) (pheight + getPaddingTop() + getPaddingBottom() + (extraSpacing + indicatorHeight));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Shifts the text down by the top padding; the text is centered across the full view
        // width, so horizontal padding does not move it.
        canvas.translate(0, getPaddingTop());
        if (textLayout != null) {
            textLayout.draw(canvas);
        }
        canvas.restore();

        if (isSelected()) {
            canvas.drawRect(indicatorRect, indicatorPaint);
        }
    }

    /**
     * Reuses the paint and rectangle objects once they exist, but replaces the StaticLayout on
     * every call, because its wrap width and text are fixed when it is built.
     */
    @NotProGuard
    private void refresh() {
        if (textPaint == null) {
            textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        }
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        // A blank or null text leaves no layout, so onDraw draws only the bar.
        if (StringUtil.isBlankOrNull(text)) {
            textLayout = null;
        } else {
            textLayout = new StaticLayout(text, textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        }

        if (indicatorRect == null) {
            indicatorRect = new Rect();
        }
        indicatorRect.left = getPaddingLeft();
        // Example: height 40, bottom padding 0, left and right padding 10, width 100 gives the
        // rectangle (10, 35, 90, 40).
        indicatorRect.top = getHeight() - getPaddingBottom() - indicatorHeight;
        indicatorRect.right = indicatorRect.left + (getWidth() - getPaddingLeft() - getPaddingRight());
        indicatorRect.bottom = indicatorRect.top + indicatorHeight;
        if (indicatorPaint == null) {
            indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        indicatorPaint.setColor(indicatorColor);
        postInvalidate();
    }
}
