/*
 * A grid cell that shows a square thumbnail with an optional title, description and play button,
 * filled from a post photo, a work or a resource. The constructors inflate the cell layout and
 * bind its widgets, and then one bind method is called for each item. Each bind method starts with
 * loadLogo, which sizes the thumbnail to a third of the usable screen width and loads the image.
 * The bind methods set the visibility of every widget they use on each call, so a reused cell does
 * not keep state from its previous item.
 */
package com.telmerex.winsharemusic.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.telmerex.library.util.PhoneUtil;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.network.dataType.MicropostPhoto;
import com.telmerex.winsharemusic.network.dataType.Resource;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.ui.PictureShowActivity;

import java.util.List;

public class ItemRootViewChildren extends LinearLayout {
    @Bind(R.id.childrentitle)
    TextView title;
    @Bind(R.id.childrenlogo)
    ImageView logo;
    @Bind(R.id.play_song)
    ImageView play;
    @Bind(R.id.childrendesc)
    TextView desc;
    public int position = -1;

    public ItemRootViewChildren(Context context) {
        super(context);
        initView();
    }

    public ItemRootViewChildren(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent, so its root's size attributes are not applied,
        // and it is then added as a child of this layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_rootview_children, null);
        // Fills the @Bind fields from the inflated view, so no field can be used before this call.
        ButterKnife.bind(this, view);
        this.addView(view);
    }


    /**
     * 微帖图片
     */
    public void  bindPhoto(final MicropostPhoto photo, List<String> worksUrls){
        loadLogo(0,photo.thumImage);
        title.setVisibility(GONE);
        desc.setVisibility(GONE);
        // The URL list is turned into an array only when the logo is clicked, so any change made
        // to the list after binding is shown.
        logo.setOnClickListener(v -> PictureShowActivity.openPicturesOnlyShow((Activity) v.getContext(), worksUrls.toArray(new String[worksUrls.size()]), photo.originImage, "00", 100));
    }

    /**
     * 作品，只显示名称
     */
    public void bindWorks(SimpleWorks works , int position) {
        loadLogo(position,works.logo);
        // TextUtils.isEmpty treats null and "" the same way, so both hide the title.
        if (TextUtils.isEmpty(works.name)) {
            title.setVisibility(GONE);
        } else {
            title.setVisibility(VISIBLE);
            title.setText(works.name);
        }
        desc.setVisibility(GONE);
    }

    /**
     * 作品，显示名称和作者
     */
    public void bindWorksWithAuthor(SimpleWorks works, int position){
        loadLogo(position,works.logo);
        if (TextUtils.isEmpty(works.name)){
            title.setVisibility(GONE);
        }else{
            title.setVisibility(VISIBLE);
            title.setText(works.name);
        }
        if (TextUtils.isEmpty(works.authorName)){
            desc.setVisibility(INVISIBLE); //设置不可见，但占据布局
        }else{
            desc.setVisibility(VISIBLE);
            desc.setText(works.authorName);
        }
    }

    /**
     * 资源，有子项时显示播放按钮
     */
    public void bindResource(Resource resource,int position){
        loadLogo(position,resource.icon);
        // The play field is null-checked here, but the other widgets are not.
        if(null != play) {
            // The play button is shown only when the first child exists and is not null, and a tap
            // plays that child under the resource's title.
            if (resource.children != null && resource.children.size() > 0 && resource.children.get(0) != null) {
                play.setVisibility(VISIBLE);
                play.setOnClickListener(v ->
                        ((WinsharemusicApplication) v.getContext().getApplicationContext()).getPlaybackKickstarter()
                                .playResource(v.getContext(), resource.children.get(0), resource.title , true)
                );
            } else {
                play.setVisibility(GONE);
            }
        }
        if (TextUtils.isEmpty(resource.title)){
            title.setVisibility(GONE);
        }else{
            title.setVisibility(VISIBLE);
            title.setText(resource.title);
        }
        if (TextUtils.isEmpty(resource.desc)){
            desc.setVisibility(GONE);
        }else{
            desc.setVisibility(VISIBLE);
            desc.setText(resource.desc);
        }
    }

    private void loadLogo(int position, String url) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logo.getLayoutParams();
        // Integer math: on a 1080 px screen where 32 dp is 96 px, the width is (1080 - 96) / 3 =
        // 328 px. The height is then set to the same value, so the logo is square. The cast
        // requires the logo's parent to be a RelativeLayout.
        layoutParams.width = (PhoneUtil.getScreenWidth(logo.getContext()) - PhoneUtil.dip2px(logo.getContext(), 32)) / 3;
        layoutParams.height = layoutParams.width;
        logo.setLayoutParams(layoutParams);
        // The default drawable is loaded first, so an item with an empty URL shows the default
        // image instead of the image left over from the cell's previous item.
        Glide
                .with(logo.getContext().getApplicationContext())
                .load(R.drawable.children1).into(logo);
        if (!TextUtils.isEmpty(url)){
            Glide.with(logo.getContext().getApplicationContext()).load(url).placeholder(R.drawable.children1).into(logo);
        }
    }
}
