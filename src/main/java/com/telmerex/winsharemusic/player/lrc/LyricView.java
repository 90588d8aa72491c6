/*
 * Draws time-synced lyrics directly on the canvas of a TextView, one row per wrapped lyric line,
 * with the line at the current playback time highlighted. The caller pushes the playback position
 * through setMusicTime and loads text through setLyric; each call schedules a redraw. Each draw
 * asks the LyricParser for the lines and the current line index, picks the first visible row with
 * getBeginIndex, and paints either character by character or the whole line in the highlight
 * colour, depending on the style. While lrcMoving is true, the first row comes from scrollIndex,
 * which setBeginIndex moves on drag; otherwise the view keeps the current line near the middle.
 */
package com.telmerex.winsharemusic.player.lrc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.R;

import java.io.File;
import java.util.List;

public class LyricView extends TextView
{
	/** 当前行逐字高亮 */
	public static final int MODE_DEFAULT = 0;
	/** 当前行整行高亮 */
	public static final int MODE_ALT = 1;

	/** LRC一行显示位置:居中 */
	private static final int ALIGN_CENTER = 0;
	/** LRC一行显示位置:居左 */
	private static final int ALIGN_LEFT = 1;
	/** LRC一行显示位置:居右 */
	private static final int ALIGN_RIGHT = 2;
	/** 音乐当前播放时间 */
	private int musicTime;
	/**
	 * Owns the parsed and wrapped lines and maps a playback time to a line index; created once in
	 * init and reused for every lyric.
	 */
	private LyricParser lyricParser;
	/** 歌词滚动状态，true为拖动滚动状态，false为定位当前播放时间状态 */
	private boolean lrcMoving = false;
	/** 画笔 */
	private TextPaint paint;
	/** 歌词是否拆行 */
	private boolean parsed = false;
	/** 一行高度 */
	private int lineHeight;
	/** 歌词行间距 */
	private int lineSpacing;
	private int alignment = ALIGN_CENTER;
	private int highlightColor = 0;
	private int style = MODE_DEFAULT;
	/**
	 * First visible row while dragging; getBeginIndex clamps it and, when following playback,
	 * keeps it in step with the shown position.
	 */
	private int scrollIndex = 0;
	/**
	 * Counts setBeginIndex calls since the last row step; scrollOffset sums their distances over
	 * the same calls.
	 */
	int scrollCounter = 0;
	float scrollOffset = 0;

	public LyricView(Context context)
	{
		super(context);
		this.init();
	}

	public LyricView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray t = context.obtainStyledAttributes(attrs,R.styleable.lyricView);
		highlightColor = t.getColor(R.styleable.lyricView_highlightColor, 0xffff0000);// 高亮颜色
		lineSpacing = t.getInt(R.styleable.lyricView_lineOffset, 0);
		t.recycle();
		this.init();
	}

	public LyricView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray t = context.obtainStyledAttributes(attrs,R.styleable.lyricView);
		highlightColor = t.getColor(R.styleable.lyricView_highlightColor,
				0xffff0000);// 高亮颜色
		lineSpacing = t.getInt(R.styleable.lyricView_lineOffset, 0);
		t.recycle();
		this.init();
	}

	public boolean isLrcMoving()
	{
		return lrcMoving;
	}

	public void setLrcMoveing(boolean lrcMoveing)
	{
		this.lrcMoving = lrcMoveing;
	}

	public LyricParser getLyricParser()
	{
		return lyricParser;
	}

	private void init()
	{
		paint = new TextPaint();
		// Uses the TextView's own text size in pixels, so lyric rows match the size set on the
		// view.
		paint.setTextSize(getTextSize());
		paint.setAntiAlias(true);
		// Rounded up so rows never overlap; every row position and the rows-per-page count depend
		// on this value.
		lineHeight = (int) Math.ceil(StringUtil.getFontHeight(paint));
		lyricParser = new LyricParser();
	}

	@Override
	public void setHighlightColor(int highlightColor)
	{
		this.highlightColor = highlightColor;
	}

	public void setStyle(int style)
	{
		this.style = style;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int startIndex = getBeginIndex();
		int maxWidth = getLineMaxWidth();
		// The width is 0 before layout, so wrapping waits until the view has been measured.
		if ((!parsed) && maxWidth > 0)
		{
			lyricParser.wrapLines(paint, maxWidth);// 拆行
			parsed = true;
		}
		List<String> lrcLines = lyricParser.getLyricLines();
		int currLineIndex = lyricParser.getLineIndexAt(musicTime);
		int y;
		int x;
		int dy;
		String line;
		// Stops at the end of the list when fewer lines remain than fit on the page; for example,
		// 12 lines, start 8 and 10 rows per page give endIndex 12.
		int endIndex = startIndex + Math.min(getLineSize(), lrcLines.size() - startIndex);
		for (int i = 0, index = startIndex; index < endIndex; index++)
		{
			line = lrcLines.get(index);
			x = getLineX(line);
			// The row counter starts at 1, so the first baseline sits one full row below the top
			// padding rather than on it.
			y = getPaddingTop()+(lineHeight+lineSpacing)*(++i);
			if (index == currLineIndex)
			{
				switch (style)
				{
				case MODE_DEFAULT:
					if (TextUtils.isEmpty(line))
					{
						paint.setColor(highlightColor);
						canvas.drawText(line, x, y, paint);
					}
					else
					{
						// The line's time span is split evenly over its characters, and each
						// character lights up once its share has started. Example: start 1000, end
						// 3000, 4 characters gives 500 per character; at time 2100 with no offset,
						// characters starting at 1000, 1500 and 2000 are highlighted and the one
						// at 2500 is not.
						long nextLineOffset = lyricParser.getStartTime(musicTime);
						long lineInterval = lyricParser.getEndTime(musicTime) - nextLineOffset;
						long timeInterval = lineInterval / line.length();
						float[] cw = StringUtil.getTextWidths(paint, line);
						for (int j = 0, cnt = line.length(); j < cnt; j++)
						{
							dy = y;
							if (nextLineOffset + j*timeInterval <= musicTime+lyricParser.getTotalOffset())// 字的开始时间不晚于播放时间(含偏移)就取高亮色
							{
								paint.setColor(highlightColor);
							}
							else
							{
								paint.setColor(getTextColors().getDefaultColor());
							}
							canvas.drawText(line.substring(j, j + 1), x, dy, paint);
							// Advances by each character's measured width so the per-character
							// drawing lines up with how the whole string would be drawn.
							x += cw[j];
						}
					}
					break;
				case MODE_ALT:
					paint.setColor(highlightColor);
					canvas.drawText(line, x, y, paint);
					break;
				}
			}
			else
			{
				paint.setColor(getTextColors().getDefaultColor());
				canvas.drawText(line, x, y, paint);
			}
		}
	}

	/** 获取第一行歌词的索引 */
	private int getBeginIndex()
	{
		// Number of whole rows that fit; half of it is used to centre the current line.
		int viewSize = getLineSize();
		int maxScrollDiff = lyricParser.getLyricLines().size() - getLineSize();
		int result = 0;
		if (lrcMoving)
		{
			// Caps the drag position at half a page beyond the last full page. Example: 20 lines
			// and 8 rows give maxScrollDiff 12, so scrollIndex stops at 16.
			if (scrollIndex > 0 && scrollIndex > viewSize / 2 + maxScrollDiff)
				scrollIndex = viewSize / 2 + maxScrollDiff;
			if (scrollIndex < 0)
				scrollIndex = 0;
			result = scrollIndex;
		}
		else
		{
			result = lyricParser.getLineIndexAt(musicTime) - viewSize / 2;
			scrollIndex = result >= 0 ? result : 0;
			if (result < 0)
				result = 0;
		}
		return result;
	}

	public void setBeginIndex(float scrollDiff)
	{
		// Drag distances are summed over six calls: five only count, and the sixth compares the
		// sum with one row height. Example: row height 20, spacing 4 and six moves of +5 give 30 >
		// 24, so the page moves down one row; any smaller sum is dropped.
		scrollOffset += scrollDiff;
		if (scrollCounter < 5)
			scrollCounter++;
		else
		{
			if (scrollOffset > lineHeight + lineSpacing)
				scrollIndex++;
			else if (-scrollOffset > lineHeight + lineSpacing)
				scrollIndex--;
			scrollOffset = 0;
			scrollCounter = 0;
			postInvalidate();
		}
	}

	/** 获取单行歌词最大宽度 */
	private int getLineMaxWidth()
	{
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/** 获取一页显示多少行 */
	private int getLineSize()
	{
		// Integer division drops a partial row; for example, height 300 with 10 px padding on top
		// and bottom and 28 px rows gives 10 rows.
		return (getHeight() - getPaddingBottom() - getPaddingTop())
				/ (lineHeight + lineSpacing);
	}

	private int getLineX(String s)
	{
		int right = getWidth();
		int result = 0;
		switch (alignment)
		{
		case ALIGN_CENTER:

			// Centres on the full view width, ignoring padding; for example, width 400 and text
			// width 100 give x 150.
			result = (int) ((right - StringUtil.getTextWidth(paint, s)) / 2.0f);
			break;
		case ALIGN_LEFT:
			result = getPaddingLeft();
			break;
		case ALIGN_RIGHT:
			// Right alignment does respect the right padding, unlike centring.
			result = (int) (right - getPaddingRight() - StringUtil.getTextWidth(paint, s));
			break;
		}
		return result;
	}

	/** 设置歌词 */
	public void setLyric(String lyric)
	{
		if (TextUtils.isEmpty(lyric))
		{
			clearLyric();
		}
		else
		{
			lyricParser.parse(lyric, paint, getLineMaxWidth());
		}
		// Loading new lyrics always returns the view to following playback instead of the drag
		// position.
		lrcMoving = false;
		postInvalidate();
	}

	public void clearLyric()
	{
		lyricParser.clear();
	}

	public void setLyric(File file)
	{
		if (file == null || !file.exists() || file.isDirectory())
		{
			clearLyric();
		}
		else
		{
			lyricParser.loadFile(file, paint, getLineMaxWidth());
		}
		lrcMoving = false;
		postInvalidate();
	}

	public void setMusicTime(int time)
	{
		musicTime = time;
		postInvalidate();
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof LyricView)
		{
			LyricView lv = (LyricView) o;
			// Two lyric views are equal when they have the same view id, regardless of their
			// content.
			return getId() == lv.getId();
		}
		return super.equals(o);
	}

}
