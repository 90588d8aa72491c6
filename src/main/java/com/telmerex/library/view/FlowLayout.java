/*
 * Arranges visible children left to right and wraps them into rows, moving to a new row when the
 * next child (width plus margins plus spacing) would pass the available width or the row already
 * holds maxItemsPerLine children. onMeasure works out each child's rectangle and stores it in that
 * child's LayoutParams, then alignLines shifts the rectangles for gravity. onLayout only applies
 * those stored rectangles, so it relies on a measure pass having run first. The row lists and the
 * row height and width tables are rebuilt on every measure and are shared by these steps.
 */
package com.telmerex.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.winsharemusic.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
  /**
   * Children of each row in order, rebuilt on every measure and walked again by alignLines and
   * onLayout.
   */
  private ArrayList<ArrayList<View>> rows = new ArrayList<>();
  /**
   * Tallest child (with vertical margins) of each row, keyed by row index.
   */
  private SparseIntArray lineHeights = new SparseIntArray();
  /**
   * Cache for getLineWidth, keyed by row index; it is cleared on every measure so widths from an
   * earlier pass are never reused.
   */
  private SparseIntArray lineWidths = new SparseIntArray();

  /**
   * When set together with maxItemsPerLine, applyAutoFitWidths gives every child an equal share of
   * the width.
   */
  private boolean autoFitWidth = false;
  private float horizontalSpacing = 0;
  private float verticalSpacing = 0;
  private int gravity = Gravity.LEFT | Gravity.TOP;
  /**
   * 0 disables the count limit, so only the available width decides where rows wrap.
   */
  private int maxItemsPerLine = 0;// 每行最多显示的数量

  public FlowLayout(Context context) {
    super(context);
  }

  /**
   * Reads the styled attributes; the one-argument constructor keeps the field defaults instead.
   */
  public FlowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);

    maxItemsPerLine = a.getInteger(R.styleable.FlowLayout_maxSizePerLine, 0);
    autoFitWidth = a.getBoolean(R.styleable.FlowLayout_constantWidth, false);
    horizontalSpacing = a.getDimension(R.styleable.FlowLayout_columnSpacing, 0);
    verticalSpacing = a.getDimension(R.styleable.FlowLayout_lineSpacing, 0);
    gravity = a.getInt(R.styleable.FlowLayout_gravity, Gravity.LEFT | Gravity.TOP);

    a.recycle();
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return createDefaultLayoutParams();
  }

  protected LayoutParams createDefaultLayoutParams() {
    return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return new LayoutParams(p);
  }

  /**
   * Only this class's LayoutParams pass, so the casts in measure, align and layout hold; other
   * params are converted through generateLayoutParams.
   */
  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    if (p instanceof LayoutParams) {
      return true;
    }
    return false;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Positions are the ones computed in onMeasure; the l, t, r, b arguments are not used.
    for (List<View> row : rows) {
      for (View view : row) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        view.layout(lp.left, lp.top, lp.right, lp.bottom);
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
    int lineWidth = 0;
    int lineIndex = -1;
    View prevView = null;

    rows.clear();
    lineHeights.clear();
    lineWidths.clear();

    // Child widths must be rewritten before measureChild runs, or children would be measured at
    // their old widths.
    applyAutoFitWidths(sizeWidth);

    for (int index = 0,count = getChildCount(); index < count; index++) {
      View view = getChildAt(index);
      if (view.getVisibility() != View.GONE) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        int[] bounds = measureChildSize(view, widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();

        // Support fixed items per line
        boolean viewInSameLine = prevView != null && !(bounds[0] + lineWidth + horizontalSpacing * rows.get(lineIndex).size() > sizeWidth);
        // A child that would fit by width still wraps once the row holds exactly maxItemsPerLine
        // children.
        boolean isItemsPerLineExceed = viewInSameLine && maxItemsPerLine > 0 && rows.get(lineIndex).size() == maxItemsPerLine;

        if (viewInSameLine && !isItemsPerLineExceed) {
          lineWidth += bounds[0];
          rows.get(lineIndex).add(view);
        } else {
          lineWidth = bounds[0];
          lineIndex++;
          rows.add(new ArrayList<View>());
          rows.get(lineIndex).add(view);
        }
        // A row is as tall as its tallest child including that child's vertical margins.
        lineHeights.put(lineIndex, Math.max(lineHeights.get(lineIndex, 0), bounds[1]));
        prevView = view;

        // Top is the sum of the heights of the rows above plus one spacing per row above: heights
        // 40 and 50 with spacing 8 put row 2 at 90 + 16 = 106.
        lp.top = (int) (sumRange(lineHeights, 0, lineIndex) + (verticalSpacing * lineIndex));
        // The right edge is the running row width, which includes this child's margins, plus the
        // gaps before it; left is then found from the measured width.
        lp.right = (int) (lineWidth + horizontalSpacing * (rows.get(lineIndex).size() - 1));
        lp.left = lp.right - measuredWidth;
        lp.bottom = lp.top + measuredHeight;
      }
    }
    // Must run after all rows are complete, because row widths and heights are only final at this
    // point.
    alignLines(sizeWidth);
    // lineIndex is the last row's index, which is the number of gaps between rows.
    int totalHeight = (int) (sumRange(lineHeights, 0, lineHeights.size()) + (lineIndex * verticalSpacing));
    setMeasuredDimension(sizeWidth, resolveSizeWithMode(totalHeight, heightMeasureSpec));
  }

  private void applyAutoFitWidths(int totalWidth) {
    // Example: width 320, spacing 10, three per line gives (320 - 20) / 3 = 100 per slot; each
    // child's margins are subtracted from that. All children are rewritten, including gone ones.
    if (autoFitWidth && maxItemsPerLine > 0 && totalWidth > 0) {
      int itemWidth = (int) ((totalWidth - horizontalSpacing * (maxItemsPerLine - 1)) / maxItemsPerLine);

      for (int i = 0, count = getChildCount(); i < count; i++) {
        View view = getChildAt(i);
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.width = itemWidth - lp.leftMargin - lp.rightMargin;
        view.setLayoutParams(lp);
      }
    }
  }

  private int[] measureChildSize(@NonNull View view, int widthMeasureSpec, int heightMeasureSpec) {
    measureChild(view, widthMeasureSpec, heightMeasureSpec);
    return getChildSizeWithMargins(view);
  }

  private void alignLines(int totalWidth) {
    int horizontalOffset = 0;
    int verticalOffset = 0;
    int lineIndex = -1;

    // horizontalOffset keeps 0 under left gravity; under right or centre gravity it is recomputed
    // for each row from that row's width.
    for (List<View> row : rows) {
      lineIndex++;

      if (isRightGravity()) {
        horizontalOffset = totalWidth - getLineWidth(lineIndex);
      } else if (isHorizontalCenter()) {
        horizontalOffset = (int) ((totalWidth - getLineWidth(lineIndex)) / 2f);
      }

      for (View view : row) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.left += horizontalOffset;
        lp.right += horizontalOffset;

        if (isVerticalCenter()) {
          // Each child is centred inside its own row height, so shorter children move down by half
          // the difference.
          verticalOffset = (getLineHeight(lineIndex) - getChildSizeWithMargins(view)[1]) / 2;
        } else if (isVerticalBottom()) {
          verticalOffset = getLineHeight(lineIndex) - getChildSizeWithMargins(view)[1];
        }

        lp.top += verticalOffset;
        lp.bottom += verticalOffset;
      }
    }
  }

  private boolean isRightGravity() {
    return (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
  }

  private boolean isHorizontalCenter() {
    int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
    return horizontalGravity == Gravity.CENTER || horizontalGravity == Gravity.CENTER_HORIZONTAL;
  }

  /**
   * Width is the children's widths with margins plus spacing between them, truncated to int and
   * cached with -1 meaning not yet computed.
   */
  private int getLineWidth(int lineIndex) {
    int lineWidth = lineWidths.get(lineIndex, -1);
    if (lineWidth == -1) {
      lineWidth = 0;
      for (View view : rows.get(lineIndex)) {
        lineWidth += getChildSizeWithMargins(view)[0];
      }
      lineWidth += horizontalSpacing * (rows.get(lineIndex).size() - 1);
      lineWidths.put(lineIndex, lineWidth);
    }
    return lineWidth;
  }

  private boolean isVerticalCenter() {
    int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
    return verticalGravity == Gravity.CENTER || verticalGravity == Gravity.CENTER_VERTICAL;
  }

  private boolean isVerticalBottom() {
    int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
    return verticalGravity == Gravity.BOTTOM;
  }

  private int getLineHeight(int lineIndex) {
    return lineHeights.get(lineIndex, 0);
  }

  private int[] getChildSizeWithMargins(@NonNull View view) {
    int[] bounds = new int[2];
    LayoutParams lp = (LayoutParams) view.getLayoutParams();
    bounds[0] = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    bounds[1] = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    return bounds;
  }

  /**
   * EXACTLY takes the spec size, AT_MOST caps the content size at the spec, and UNSPECIFIED keeps
   * the content size.
   */
  private int resolveSizeWithMode(int boundSize, int measureSpec) {
    int modeValue = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);

    int finalSize;
    switch (modeValue) {
      case MeasureSpec.EXACTLY:
        finalSize = specSize;
        break;
      case MeasureSpec.AT_MOST:
        finalSize = Math.min(boundSize, specSize);
        break;
      case MeasureSpec.UNSPECIFIED:
      default:
        finalSize = boundSize;
        break;
    }
    return finalSize;
  }

  /**
   * The end index is exclusive, and missing keys count as 0.
   */
  private int sumRange(@NonNull SparseIntArray array, int start, int end) {
    int sum = 0;
    for (int i = start; i < end; i++) {
      sum += array.get(i, 0);
    }
    return sum;
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  public @interface GravityValue {
  }

  public FlowLayout setHorizontalSpacing(float horizontalSpacing) {
    this.horizontalSpacing = horizontalSpacing;
    requestLayout();
    return this;
  }

  public FlowLayout setAutoFitWidth(boolean autoFitWidth) {
    this.autoFitWidth = autoFitWidth;
    requestLayout();
    return this;
  }

  /**
   * An axis left empty is filled in with LEFT or TOP, so setGravity(CENTER_HORIZONTAL) stores
   * CENTER_HORIZONTAL | TOP.
   */
  public FlowLayout setGravity(@GravityValue int gravity) {
    this.gravity = gravity;
    if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
      this.gravity |= Gravity.LEFT;
    }
    if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
      this.gravity |= Gravity.TOP;
    }
    requestLayout();
    return this;
  }

  public FlowLayout setVerticalSpacing(float verticalSpacing) {
    this.verticalSpacing = verticalSpacing;
    requestLayout();
    return this;
  }

  public FlowLayout setMaxItemsPerLine(int maxItemsPerLine) {
    this.maxItemsPerLine = maxItemsPerLine;
    requestLayout();
    return this;
  }

  /**
   * left, top, right and bottom hold the child's rectangle in this layout's coordinates; onMeasure
   * writes them and onLayout reads them.
   */
  public static class LayoutParams extends ViewGroup.MarginLayoutParams {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public LayoutParams(int width, int height) {
      super(width, height);
    }

    public LayoutParams(ViewGroup.LayoutParams source) {
      super(source);
    }

    public LayoutParams(Context c, AttributeSet attrs) {
      super(c, attrs);
    }
  }
}
