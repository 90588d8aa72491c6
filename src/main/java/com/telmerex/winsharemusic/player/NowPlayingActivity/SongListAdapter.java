/*
 * Adapter for the play queue, reading size and songs from the QueryBuilderHelper singleton and
 * playback state from the application's audio service. Each row shows title and author, a play
 * icon on the playing row only while the app is in the foreground, and click handlers that switch
 * to the song or delete it from the service.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.player.Helpers.QueryBuilderHelper;

public class SongListAdapter extends BaseAdapter {
	private Context context;
	WinsharemusicApplication app;
	public SongListAdapter(Context c) {
		context = c;
		app = (WinsharemusicApplication) this.context.getApplicationContext();
	}

	public int getCount() {
		return QueryBuilderHelper.getInstance().getSize();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Standard holder pattern: views are found once per inflated row and kept in the tag for
		// reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_song_list,null);
			viewHolder.authorText = (TextView) convertView.findViewById(R.id.songauthor);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.songtitle);
			viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.songplay);
			viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.songdel);
			viewHolder.row = convertView.findViewById(R.id.lay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// The icon appears only when the app is in the foreground and the service position equals
		// this row; otherwise it is hidden, so recycled rows do not keep a stale icon.
		if (app.isForeground() && app.getAudioService().getPosition() == position) {
			viewHolder.playIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.playIcon.setVisibility(View.GONE);
		}

		viewHolder.titleText.setText(QueryBuilderHelper.getInstance().getSong(position).title);
		// An empty author name hides the author line instead of showing a blank row.
		if(!TextUtils.isEmpty(QueryBuilderHelper.getInstance().getSong(position).authorName)) {
			viewHolder.authorText.setVisibility(View.VISIBLE);
			viewHolder.authorText.setText(QueryBuilderHelper.getInstance().getSong(position).authorName);
		}else {
			viewHolder.authorText.setVisibility(View.GONE);
		}

		// Listeners are set again on each bind because a recycled row may now stand for a
		// different position.
		viewHolder.row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.getAudioService().switchToIndex(position);
				notifyDataSetChanged();
			}
		});

		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removal goes through the audio service by index; notifyDataSetChanged then reads
				// the new size from QueryBuilderHelper.
				app.getAudioService().removeSongAt(position);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	static class ViewHolder {
		View row;
		TextView titleText;
		TextView authorText;
		ImageView playIcon;
		ImageView deleteButton;
	}
    
}
