/*
 * Binds one recommended-musician list item. The person header is filled by
 * SampleMusicPersonViewHolder.bindPersonFields, with a works/followers count string in place of
 * tags. Up to three work tiles are then filled from the person's works list. Each tile's click
 * calls playWork with its own index. playWork either opens the lyric screen for that work or
 * queues the first three works and starts playback at the clicked one. All methods are static and
 * keep no state between calls.
 */
package com.telmerex.winsharemusic.ui.musician;

import android.view.LayoutInflater;
import android.view.View;

import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.network.dataType.RecommendMusicPerson;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.player.NowPlayingActivity.WordActivity;
import com.telmerex.winsharemusic.view.ItemRootViewChildren;

import java.util.ArrayList;
import java.util.List;

public class RecommendMusicPersonViewViewHolder {

    /**
     * Inflating with a null parent means the layout_ attributes on the XML root are not applied
     * until the caller adds the view to a parent.
     */
    public static View inflateItem(LayoutInflater inflater) {
        return inflater.inflate(R.layout.item_musician_recommend, null);
    }

    /**
     * Precondition: data.workses must be non-empty and index must be below its size, because
     * get(0) and get(index) run unchecked. bindView only wires an index after checking that the
     * list is that long.
     */
    public static void playWork(View v, final RecommendMusicPerson data, int index) {
        // Queue up to the first three works shown in the item
        List<SimpleWorks> list = new ArrayList<>();
        list.add(data.workses.get(0));
        if (data.workses.size() > 1) {
            list.add(data.workses.get(1));
        }
        if (data.workses.size() > 2) {
            list.add(data.workses.get(2));
        }
        // The constant is on the left, so a null type is not matched and falls to playback.
        // Playback gets the up-to-three-item list, the clicked work as the starting item, and
        // true.
        if ("Lyric".equals(data.workses.get(index).type)) {
            WordActivity.start(v.getContext(), data.workses.get(index));
        } else {
            ((WinsharemusicApplication) v.getContext().getApplicationContext()).getPlaybackKickstarter().playWorksQueue(v.getContext(),
                    list,
                    data.workses.get(index),
                    true);
        }
    }

    public static void bindView(final RecommendMusicPerson data, View view) {
        ItemRootViewChildren workTile1 = ViewHolder.findView(view, R.id.children1);
        ItemRootViewChildren workTile2 = ViewHolder.findView(view, R.id.children2);
        ItemRootViewChildren workTile3 = ViewHolder.findView(view, R.id.children3);
        View layWork = ViewHolder.findView(view, R.id.recommend_work_lay);
        // For worksCount 12 and followerCount 3 this yields "作品 12/粉丝 3". It is passed in the tags
        // slot, so it appears in the tags TextView.
        String workCount = "作品 " + data.worksCount + "/粉丝 " + data.followerCount;

        // A null workName turns off name highlighting in bindPersonFields.
        SampleMusicPersonViewHolder.bindPersonFields(data.name,
                data.smallHeadImage,
                data.description,
                workCount,
                view,
                data.userId,
                null);

        // With no works, the whole works area is hidden and the method returns early, so the three
        // tiles keep whatever they were last bound to.
        if (data.workses == null || data.workses.size() == 0) {
            if (layWork != null) {
                layWork.setVisibility(View.GONE);
            }
            return;
        }

        if (layWork != null) {
            layWork.setVisibility(View.VISIBLE);
        }

        // Each tile is null-checked, so layouts that omit a tile still bind. INVISIBLE rather than
        // GONE keeps the missing tile's space, so the remaining tiles do not shift.
        if (workTile1 != null) {
            if (data.workses != null && data.workses.size() > 0) {
                workTile1.bindWorks(data.workses.get(0), 0);
                workTile1.setVisibility(View.VISIBLE);
                // The listener captures this binding's data. Re-binding a recycled view replaces
                // it, so a click always plays the currently shown person's works.
                workTile1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playWork(v, data, 0);
                    }
                });
            } else {
                workTile1.setVisibility(View.INVISIBLE);
            }
        }

        // Second tile, shown only when at least two works exist. It maps to index 1 in playWork.
        if (workTile2 != null) {
            if (data.workses != null && data.workses.size() > 1) {
                workTile2.bindWorks(data.workses.get(1), 1);
                workTile2.setVisibility(View.VISIBLE);
                workTile2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playWork(v, data, 1);
                    }
                });
            } else {
                workTile2.setVisibility(View.INVISIBLE);
            }
        }

        // Third tile, shown only when at least three works exist. Three is also the most that
        // playWork queues.
        if (workTile3 != null) {
            if (data.workses != null && data.workses.size() > 2) {
                workTile3.bindWorks(data.workses.get(2), 2);
                workTile3.setVisibility(View.VISIBLE);
                workTile3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playWork(v, data, 2);
                    }
                });
            } else {
                workTile3.setVisibility(View.INVISIBLE);
            }
        }
    }
}
