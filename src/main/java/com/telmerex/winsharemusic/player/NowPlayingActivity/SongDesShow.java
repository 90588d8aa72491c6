/*
 * Custom layout that inflates one info line for the song description, with a close button that
 * hides it. SongInfoEvent drives it: success shows the line with the event's songId as the text,
 * and failure hides it.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.event.SongInfoEvent;

public class SongDesShow extends RelativeLayout {
    public SongDesShow(Context context) {
        super(context);
        initView();
    }

    public SongDesShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public View infoLayout;
    public View closeButton;
    public TextView contentText;

    private void initView() {
        //歌名描述层
        View songinfo = LayoutInflater.from(getContext()).inflate(R.layout.view_info_line, this, false);
        addView(songinfo);
        infoLayout = songinfo;
        closeButton = songinfo.findViewById(R.id.play_inspiration_close);
        contentText = (TextView) songinfo.findViewById(R.id.songinfocontent);
        // The close button reuses onEvent with a failed event, so hiding follows the same path as
        // an external event.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEvent(new SongInfoEvent(false, null));
            }
        });
    }

    public void onEvent(SongInfoEvent event) {
        if (event.success) {
            infoLayout.setVisibility(View.VISIBLE);
            contentText.setText(event.songId);
        } else {
            infoLayout.setVisibility(View.GONE);
        }
    }
}
