/*
 * Shows lyrics as three stacked TextViews (earlier lines, the current line and later lines) inside
 * a vertical LinearLayout and keeps the current line near the middle by scrolling its parent
 * ScrollView. Lyrics load through setLyric, which wraps them with a 16dip paint and then refreshes
 * for the stored time. Each setMusicTime call asks the LyricParser for the line index, rebuilds
 * the three texts when the index changes, and scrolls smoothly unless lrcMoving is set. The parent
 * must be a ScrollView or absent; any other parent makes the cast in setMusicTime throw.
 */
package com.telmerex.winsharemusic.player.lrc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmerex.library.util.PhoneUtil;
import com.telmerex.winsharemusic.R;

import java.io.File;
import java.util.List;

public class ScrollLyricView extends LinearLayout
{
	/** 音乐当前播放时间 */
	private int musicTime;
	private LyricParser lyricParser;
	/** 歌词滚动状态，true为拖动滚动状态，false为定位当前播放时间状态 */
	private boolean lrcMoving = false;
	/** 画笔 */
	private TextPaint paint;
	/**
	 * Text colour applied to the current-line view; the constructors with attributes replace it
	 * with the styled value, defaulting to 0xff00ff00.
	 */
	private int highlightColor = Integer.MIN_VALUE;
	private Context context;
	private TextView prevView;
	private TextView currView;
	private TextView nextView;
	/**
	 * Index shown by the last rebuild; setMusicTime compares against it to skip rebuilding while
	 * the line is unchanged.
	 */
	private int lastIndex;

	public ScrollLyricView(Context context)
	{
		super(context);
		this.context = context;
        initViews();
	}

	public ScrollLyricView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		TypedArray t = context.obtainStyledAttributes(attrs,R.styleable.lyricView);
		highlightColor = t.getColor(R.styleable.lyricView_highlightColor, 0xff00ff00);// 高亮颜色
		t.recycle();
		initViews();
	}

	public ScrollLyricView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray t = context.obtainStyledAttributes(attrs,R.styleable.lyricView);
		highlightColor = t.getColor(R.styleable.lyricView_highlightColor, 0xff00ff00);// 高亮颜色
		t.recycle();
		initViews();
	}

	public void setLrcMoveing(boolean lrcMoveing)
	{
		this.lrcMoving = lrcMoveing;
	}

	public LyricParser getLyricParser()
	{
		return lyricParser;
	}

	private void initViews()
	{
		prevView = new TextView(context);
		currView = new TextView(context);
		nextView = new TextView(context);
		prevView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// The current line is one dip larger than its neighbours.
		currView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		nextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		setOrientation(VERTICAL); // 纵向
		// TextView属性
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		prevView.setLayoutParams(lp1);
		currView.setLayoutParams(lp1);
		nextView.setLayoutParams(lp1);
		prevView.setLineSpacing(5f, 1.2f);
		currView.setLineSpacing(5f, 1.2f);
		nextView.setLineSpacing(5f, 1.2f);
		nextView.setGravity(Gravity.CENTER);
		currView.setGravity(Gravity.CENTER);
		prevView.setGravity(Gravity.CENTER);
		addView(prevView);
		addView(currView);
		addView(nextView);
		paint = new TextPaint();
		// The paint only measures text for wrapping, so its 16dip size matches the earlier and
		// later line views.
		paint.setTextSize(PhoneUtil.dip2px(context, 16));
		paint.setAntiAlias(true);
		lyricParser = new LyricParser();
	}

	public void setHighlightColor(int highlightColor)
	{
		this.highlightColor = highlightColor;
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas)
	{
		super.onDraw(canvas);

	}

	/** 获取单行歌词最大宽度 */
	private int getLineMaxWidth()
	{
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/** 设置歌词 */
	public void setLyric(String lyric)
	{
		if (TextUtils.isEmpty(lyric))
			clearLyric();
		else
		{
			lyricParser.parse(lyric, paint, getLineMaxWidth());
		}
		// With one line or none there is nothing to follow, so auto-scrolling is turned off.
		if (lyricParser.getLyricLines() != null
				&& lyricParser.getLyricLines().size() > 1)
			lrcMoving = false;
		else
			lrcMoving = true;
		// Re-applies the stored time so the three views show the new lyrics immediately.
		setMusicTime(musicTime);
	}

	public void clearLyric()
	{
		lyricParser.clear();
		clearViews();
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
		setMusicTime(musicTime);
	}

	public void setMusicTime(int time)
	{
		this.musicTime = time;
		int index = lyricParser.getLineIndexAt(time);
		// An index of 0 or below always rebuilds, because lastIndex starts at 0 and would
		// otherwise hide the first line's text after a new lyric loads.
		if (index <= 0 || index != lastIndex)
		{
			lastIndex = index;
			List<String> lyricList = lyricParser.getLyricLines();
			StringBuilder prevSB = new StringBuilder();
			StringBuilder nextSB = new StringBuilder();
			String currText = "";
			// Splits lines by position. Example: lines A, B, C and D at index 2 give earlier
			// "\nA\nB", current "C" and later "D\n", so the newlines sit between the blocks and
			// the current line.
			for (int i = 0; i < lyricList.size(); i++)
			{
				String lyricText = lyricList.get(i);
				if (i < index)
					prevSB.append("\n" + lyricText);
				else if (i == index)
					currText = lyricText;
				else if (i > index)
					nextSB.append(lyricText + "\n");
			}
			String prevText = prevSB.toString();
			String nextText = nextSB.toString();
			if (prevText != null && prevView != null)
			{
				// An empty block is hidden with GONE rather than left blank, so it takes no height
				// and does not push the current line down.
				if (!TextUtils.isEmpty(prevText))
				{
					prevView.setText(prevText);
					prevView.setVisibility(View.VISIBLE);

				}
				else
					prevView.setVisibility(View.GONE);
			}
			if (currText != null && currView != null)
			{
				if (!TextUtils.isEmpty(currText))
				{
					currView.setTextColor(highlightColor);
					currView.setText(currText);
					currView.setVisibility(View.VISIBLE);
				}
				else
					currView.setVisibility(View.GONE);
			}
			if (nextText != null && nextView != null)
			{
				if (!TextUtils.isEmpty(nextText))
				{
					nextView.setText(nextText);
					nextView.setVisibility(View.VISIBLE);
				}
				else 
					nextView.setVisibility(View.GONE);
			}
			ScrollView parent = (ScrollView) getParent();
			// Reads the current view's position from the last layout pass.
			int y = currView.getTop();
			if (parent != null)
			{
				if (!lrcMoving)
					parent.smoothScrollTo(
							0,
							y
									- (parent.getHeight() / 2 - PhoneUtil.dip2px(
											context, 32)));
			}
		}
	}

	/**
	 * Empties the three views but leaves their visibility unchanged.
	 */
	private void clearViews()
	{
		if (prevView != null)
			prevView.setText("");
		if (currView != null)
			currView.setText("");
		if (nextView != null)
			nextView.setText("");
	}

	@Override
	public boolean equals(Object o)
	{
		// Only another LyricView with the same id counts as equal; everything else falls back to
		// identity.
		if (o instanceof LyricView)
		{
			LyricView lv = (LyricView) o;
			return getId() == lv.getId();
		}
		return super.equals(o);
	}

}
