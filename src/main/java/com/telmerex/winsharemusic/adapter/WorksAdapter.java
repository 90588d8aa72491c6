/*
 * Lists SimpleWorks in a RecyclerView. Each row shows a rounded icon loaded with Glide, the work's
 * name, and either its upload date with status or its author, depending on the showUploadDate flag
 * given at construction. Tapping a lyric row opens WriteLyricActivity or WordActivity, depending
 * on that same flag. Tapping any other row plays the adapter's current items as a queue, starting
 * from the tapped work. The menu button passes the row's work to an OnMenuClickListener and logs
 * an analytics event. The listener is given to holders both at creation and on every bind.
 */
package com.telmerex.winsharemusic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.player.NowPlayingActivity.WordActivity;
import com.telmerex.winsharemusic.ui.user.works.WriteLyricActivity;
import com.telmerex.winsharemusic.util.DefRoundCorner;
import com.telmerex.winsharemusic.util.GlideRoundTransform;
import com.telmerex.winsharemusic.util.ImageSize;
import com.umeng.analytics.MobclickAgent;

public class WorksAdapter extends BaseRecyclerViewAdapter<SimpleWorks, WorksAdapter.WorksItemViewHolder> {
    /**
     * Read by the holders at bind time, to pick the description text, and at click time, to pick
     * the activity for lyric works.
     */
    boolean showUploadDate = false;

    private OnMenuClickListener menuClickListener = null;

    public WorksAdapter(@NonNull RecyclerView rv, boolean showUploadDate) {
        super(rv);
        this.showUploadDate = showUploadDate;
    }

    @Override
    public WorksItemViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_works_list_item, parent, false);
        return new WorksItemViewHolder(view, menuClickListener);
    }

    @Override
    public void bindItemViewHolder(WorksItemViewHolder holder, int position) {
        holder.bindWork(getItem(position));
        // Setting the listener again on every bind keeps recycled holders in step with
        // setOnMenuClickListener, whose notifyDataSetChanged rebinds all rows.
        holder.setMenuListener(menuClickListener);
    }

    public void setOnMenuClickListener(@Nullable OnMenuClickListener l) {
        this.menuClickListener = l;
        notifyDataSetChanged();
    }


    /**
     * A non-static inner class, so each holder can read showUploadDate and getItems() of its
     * enclosing adapter.
     */
    public class WorksItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.txtDescribe)	TextView txtDescribe;		//作品描述
        @Bind(R.id.imgIcon)		ImageView imgIcon;			//作品Icon
        @Bind(R.id.txtName)		TextView txtName;		    //作品名称

        private OnMenuClickListener menuListener;

        SimpleWorks work = null;

        public WorksItemViewHolder(@NonNull View itemView, @Nullable OnMenuClickListener menuListener) {
            super(itemView);

            // Fills the @Bind fields and hooks imgMenu to onClick_menu; bindWork relies on these
            // fields being set.
            ButterKnife.bind(this, itemView);
            this.menuListener = menuListener;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses whichever work the holder was last given by bindWork.
                    if ("Lyric".equals(work.type)) {
                        if (showUploadDate) {
                            WriteLyricActivity.start(view.getContext(), work, false);
                        } else {
                            WordActivity.start(view.getContext(), work);
                        }
                    } else {
                        ((WinsharemusicApplication)view.getContext().getApplicationContext()).getPlaybackKickstarter()
                                .playWorksQueue(view.getContext(), getItems(), work, true);
                    }
                }
            });
        }

        public void setMenuListener(@Nullable OnMenuClickListener menuListener) {
            this.menuListener = menuListener;
        }

        @OnClick(R.id.imgMenu)
        public void onClick_menu(View view) {
            // With no listener, or before any bindWork call, the tap is ignored and no event is
            // logged.
            if(menuListener != null && work != null) {
                menuListener.onMenuClick(work);
                MobclickAgent.onEvent(view.getContext(), "activity_source_more", work.worksId);
            }
        }

        public WorksItemViewHolder bindWork(@NonNull SimpleWorks work) {
            this.work = work;
            ImageSize.setViewSizeFromDrawable(R.drawable.default_icon, imgIcon);

            Context ctx = imgIcon.getContext();
            // While the logo loads, a rounded default_icon is shown; the loaded image is then
            // rounded by GlideRoundTransform.
            Glide.with(ctx)
                    .load(work.logo)
                    .placeholder(DefRoundCorner.getRoundCornerDrawable(ctx, Integer.valueOf(R.drawable.default_icon), 4))
                    .transform(new GlideRoundTransform(ctx))
                    .into(imgIcon);
            txtName.setText(work.name);
            if (showUploadDate) {
                // Builds createDate, then 上传, a space and the status name, e.g. createDate "A" and
                // status "B" give "A上传 B".
                txtDescribe.setText(String.format("%s上传 %s", work.createDate, work.getStatusName()));
            } else {
                txtDescribe.setText(work.authorName);
            }

            // Returns the holder so calls can be chained.
            return this;
        }
    }

    /**
     * Called with the non-null work of the row whose menu button was tapped.
     */
    public interface OnMenuClickListener {
        void onMenuClick(@NonNull SimpleWorks work);
    }
}
