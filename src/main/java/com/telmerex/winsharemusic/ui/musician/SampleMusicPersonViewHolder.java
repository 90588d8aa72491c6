/*
 * Fills a musician item's header views from plain fields: name, round avatar, description and
 * tags. The two typed entry points just unpack a SampleMusicPerson or RecommendMusicPerson into
 * bindPersonFields. That method is also called directly with a count string in place of tags. An
 * optional workName colours the part of the name that matches it. Tapping the user area opens that
 * user's info screen.
 */
package com.telmerex.winsharemusic.ui.musician;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.RoundBitampTransformation;
import com.telmerex.winsharemusic.network.dataType.RecommendMusicPerson;
import com.telmerex.winsharemusic.network.dataType.SampleMusicPerson;
import com.telmerex.winsharemusic.ui.user.OtherInfoActivity;

public class SampleMusicPersonViewHolder {
    /**
     * Same null-parent inflation as the recommend item, but with the plain musician layout.
     */
    public static View inflateItem(LayoutInflater inflater) {
        return inflater.inflate(R.layout.item_musician, null);
    }


    public static void bindSampleMusicPerson(final SampleMusicPerson musicPerson, View view, String workName) {
        bindPersonFields(musicPerson.name, musicPerson.smallHeadImage, musicPerson.description, musicPerson.tags, view, musicPerson.userId, workName);
    }

    public static void bindRecommendMusicPerson(final RecommendMusicPerson musicPerson, View view, String workName) {
        bindPersonFields(musicPerson.name, musicPerson.smallHeadImage, musicPerson.description, musicPerson.tags, view, musicPerson.userId, workName);
    }

    /**
     * Precondition: the view must contain all six ids, because none of the found views is
     * null-checked. name and userId are final because the click listener captures them.
     */
    public static void bindPersonFields(final String name, final String smallHeadImage, final String description, final String tags, View view, final String userId, String workName) {
       View userlay = ViewHolder.findView(view, R.id.userlay);
        TextView nameTxt = ViewHolder.findView(view, R.id.name);
        ImageView headImg = ViewHolder.findView(view, R.id.usericon);
        TextView descriptionTxt = ViewHolder.findView(view, R.id.info);
        TextView tagTxt = ViewHolder.findView(view, R.id.tags);
        TextView btnFollow = ViewHolder.findView(view, R.id.followbtn);
        // The follow button is hidden on every binding, whatever the data.
        btnFollow.setVisibility(View.GONE);
        userlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherInfoActivity.start(v.getContext(), userId, name);
            }
        });

        if (!TextUtils.isEmpty(name)) {
            nameTxt.setVisibility(View.VISIBLE);
            // The first match of workName inside name is coloured. For name "Sunny Band" and
            // workName "Band", indexOf returns 6 and the span covers 6 to 10. With no match, or an
            // empty workName, the plain name is shown.
            if (!TextUtils.isEmpty(workName)) {
                nameTxt.setText(workName);
                ForegroundColorSpan pf = new ForegroundColorSpan(Color.parseColor(
                        "#fc3c3a"));
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name);
                int index = name.indexOf(workName);
                if (index != -1) {
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span
                    // uncoloured.
                    spannableStringBuilder.setSpan(pf, index, (index + workName.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameTxt.setText(spannableStringBuilder);
                } else {
                    nameTxt.setText(name);
                }
            } else {
                nameTxt.setText(name);
            }
        } else {
            nameTxt.setVisibility(View.GONE);
        }

        // The description is always visible. A string resource fills in when it is empty or null.
        descriptionTxt.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(description)) {
            descriptionTxt.setText(description);
        } else {
            descriptionTxt.setText(descriptionTxt.getContext().getString(R.string.not_user_intrduction));
        }
        // Tags are hidden when empty, so the count string from the recommend item always shows
        // when built.
        if (!TextUtils.isEmpty(tags)) {
            tagTxt.setVisibility(View.VISIBLE);
            tagTxt.setText(tags);
        } else {
            tagTxt.setVisibility(View.GONE);
        }

        // The application context ties the load to the app, not the activity. The placeholder
        // shows until the image arrives, then the image is rounded and cross-faded in.
        Glide.with(headImg.getContext().getApplicationContext())
                .load(smallHeadImage)
                .placeholder(R.drawable.userdeficon)
                .crossFade()
                .transform(new RoundBitampTransformation(headImg.getContext()))
                .into(headImg);

    }




}
