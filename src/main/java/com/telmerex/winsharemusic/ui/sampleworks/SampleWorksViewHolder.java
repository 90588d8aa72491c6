/*
 * Builds and fills the list row for one works item. createView inflates the row layout, and
 * bindViewWithHighlight sets the name, author line and user icon and attaches the click handlers.
 * bindView is the variant without keywords, and SampleWorksActivity calls it with no highlight and
 * no listener.
 */
package com.telmerex.winsharemusic.ui.sampleworks;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;

/**
 * 作品的歌词和谱曲
 */
public class SampleWorksViewHolder {

    public static View createView(LayoutInflater inflater){
        // The row is inflated with no parent; the adapter returns it as the row view and later
        // reuses it as convertView.
        return inflater.inflate(R.layout.item_sampleworks, null);
    }

    public static void bindViewWithHighlight(final Activity activity, final String keywords,final SimpleWorks works, View views, String highlight, View.OnClickListener listener){
        TextView name = ViewHolder.findView(views,R.id.name);
        ImageView logo = ViewHolder.findView(views,R.id.usericon);
        ImageButton more = ViewHolder.findView(views,R.id.more);
        TextView info = ViewHolder.findView(views, R.id.info);
        View root = ViewHolder.findView(views,R.id.sampleworksroot);

        // A null listener leaves the root's existing click handler in place.
        if (listener != null){
            root.setOnClickListener(listener);
        }

        // The more button opens the bottom dialog for this item and passes keywords through;
        // keywords are null when the call comes through bindView.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomWorksBottomDialog.showWorksMoreDialog(activity,keywords,works);
            }
        });

        if (!TextUtils.isEmpty(works.name)){
            name.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(highlight)){
                name.setText(highlight);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#fc3c3a"));

                SpannableStringBuilder stylishWorksName = new SpannableStringBuilder(works.name);
                // Only the first, case-sensitive match is coloured. Example: the name Moonlight
                // with highlight light gives start 4 and a span from 4 to 9.
                int start = works.name.indexOf(highlight);
                if (start != -1){
                    stylishWorksName.setSpan(redSpan, start, start + highlight.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    name.setText(stylishWorksName);
                }else {
                    name.setText(works.name);
                }
            }else {
                name.setText(works.name);
            }
        }else {
            // An empty name hides the view instead of showing a blank line.
            name.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(works.authorName)){
            info.setVisibility(View.VISIBLE);
            info.setText(works.authorName);
        }else {
            info.setVisibility(View.GONE);
        }

        // The application context is used for loading, and the default icon shows until the logo
        // loads.
        Glide.with(logo.getContext().getApplicationContext())
                .load(works.logo)
                .asBitmap()
                .placeholder(R.drawable.default_icon)
                .into(logo);
    }

    public static void bindView(final Activity activity,final SimpleWorks works, View views, String highlight, View.OnClickListener listener){
        bindViewWithHighlight(activity,null,works,views,highlight,listener);
    }
}
