/*
 * Inflates and fills list rows for a show item, with one layout for type 0 and another for every
 * other type. bindView looks up each child it knows in the row and skips the ones that layout
 * lacks. It loads the icon and a square logo through Glide, using a bundled drawable as the
 * fallback, and hides text fields whose value is empty. A tap on the row's lay view opens the
 * show's url in WebActivity when one is set.
 */
package com.telmerex.winsharemusic.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telmerex.library.util.PhoneUtil;
import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.network.dataType.WinshareShow;
import com.telmerex.winsharemusic.ui.WebActivity;
import com.telmerex.winsharemusic.util.ImageSize;

public class WinshareShowView {
    public final static int VIEW_TYPE_COUNT = 3;
    private LayoutInflater inflater;

    private Context context;

    public WinshareShowView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public View createView(int type) {
        // Type 0 gets its own layout; any other type, including 1 and 2, shares the second.
        if (type == 0) {
            return inflater.inflate(R.layout.item_showview0, null);
        } else {
            return inflater.inflate(R.layout.item_showview1, null);
        }
    }

    /**
     * Both layouts must contain R.id.lay, which is used without a null check; every other child
     * may be absent and is checked.
     */
    public void bindView(View v, int type, final WinshareShow winshareShow) {

        final View lay = ViewHolder.findView(v, R.id.lay);

        ImageView icon = ViewHolder.findView(v, R.id.icon);
        ImageView logo = ViewHolder.findView(v, R.id.logo);

        TextView title = ViewHolder.findView(v, R.id.title);
        TextView desc = ViewHolder.findView(v, R.id.desc);
        TextView time = ViewHolder.findView(v, R.id.time);
        TextView place = ViewHolder.findView(v, R.id.place);
        TextView city = ViewHolder.findView(v, R.id.city);
        TextView price = ViewHolder.findView(v, R.id.price);
        // A new listener on each bind, so a recycled row opens the show it now displays.
        lay.setOnClickListener(new OpenShowPage(this, winshareShow));
        if (icon != null) {
            // The variable holds a drawable resource id, which is handed to ImageSize to size the
            // icon view before any load.
            int size = R.drawable.winshareshow_icon;
            ImageSize.setViewSizeFromDrawable(size, icon);
            if (!TextUtils.isEmpty(winshareShow.icon)) {
                // The application context ties the load to the app's lifetime rather than to an
                // activity's.
                Glide.with(icon.getContext().getApplicationContext())
                        .load(winshareShow.icon)
                        .placeholder(R.drawable.winshareshow_icon)
                        .centerCrop()
                        .into(icon);
            } else {
                // Loading the bundled drawable through Glide also replaces the picture left from
                // the row's earlier binding.
                Glide.with(icon.getContext().getApplicationContext())
                        .load(R.drawable.winshareshow_icon)
                        .into(icon);
            }

        }
        if (logo != null) {
            // Assumes the logo's parent is a LinearLayout; the width becomes the screen width and
            // the height matches it, e.g. 1080 by 1080 on a screen 1080 pixels wide.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) logo.getLayoutParams();
            layoutParams.width = PhoneUtil.getScreenWidth(logo.getContext());
            layoutParams.height = layoutParams.width;
            if (!TextUtils.isEmpty(winshareShow.logo)) {
                Glide.with(logo.getContext().getApplicationContext())
                        .load(winshareShow.logo)
                        .placeholder(R.drawable.winshareshow_logo)
                        .into(logo);
            } else {
                Glide.with(logo.getContext().getApplicationContext())
                        .load(R.drawable.winshareshow_logo)
                        .into(logo);
            }
        }
        // Each text field follows one rule: an empty value hides it, otherwise it is shown and
        // filled; it is made visible again because a recycled row may have hidden it.
        if (title != null) {
            if (TextUtils.isEmpty(winshareShow.title)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(winshareShow.title);
            }
        }
        if (desc != null) {
            if (TextUtils.isEmpty(winshareShow.desc)) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setVisibility(View.VISIBLE);
                desc.setText(winshareShow.desc);
            }
        }
        if (time != null) {
            if (TextUtils.isEmpty(winshareShow.time)) {
                time.setVisibility(View.GONE);
            } else {
                time.setVisibility(View.VISIBLE);
                // Type 0 shows the raw time, while other types wrap it in the winshareshow_time
                // format string.
                if (type == 0) {
                    time.setText(winshareShow.time);
                } else {
                    time.setText(context.getString(R.string.winshareshow_time, winshareShow.time));
                }
            }
        }
        if (place != null) {
            if (TextUtils.isEmpty(winshareShow.place)) {
                place.setVisibility(View.GONE);
            } else {
                place.setVisibility(View.VISIBLE);
                place.setText(context.getString(R.string.winshareshow_place, winshareShow.place));
            }
        }
        if (city != null) {
            if (TextUtils.isEmpty(winshareShow.city)) {
                city.setVisibility(View.GONE);
            } else {
                city.setVisibility(View.VISIBLE);
                city.setText(context.getString(R.string.winshareshow_city, winshareShow.city));
            }

        }
        if (price != null) {
            if (TextUtils.isEmpty(winshareShow.price)) {
                price.setVisibility(View.GONE);
            } else {
                price.setVisibility(View.VISIBLE);
                price.setText(context.getString(R.string.winshareshow_price, winshareShow.price));
            }
        }
    }

    /**
     * Keeps the show that was bound when the listener was set; a click does nothing when its url
     * is empty, and otherwise passes title, url, type and id to WebActivity.
     */
    static class OpenShowPage implements View.OnClickListener {
        final WinshareShowView view;
        private final WinshareShow show;

        OpenShowPage(WinshareShowView winshareShowView, WinshareShow winshareShow) {
            this.view = winshareShowView;
            this.show = winshareShow;
        }

        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(this.show.url)) {
                WebActivity.openPageWithShare(view.getContext(), this.show.title, this.show.url, this.show.type, this.show.id);
            }
        }
    }

}
