/*
 * Turns a Resource into one of four layout types, inflates the matching item view, fills that view
 * from the Resource, and wires clicks that lead to playback, web pages or other screens.
 * getStyleType picks the type, inflateItemView builds the view for that type, and bindResourceView
 * fills it. bindResourceView should get the same type the view was inflated with, because each
 * branch reads views and casts layout params that belong to that layout. Clicks go through
 * openResource, which dispatches on Resource.type and otherwise hands the URL to openLink.
 * openLink parses the query string into a map and picks a target by URL prefix. All members are
 * static and no state is shared between calls.
 */
package com.telmerex.winsharemusic.ui.resource;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telmerex.library.util.PhoneUtil;
import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.network.dataType.Resource;
import com.telmerex.winsharemusic.ui.PlayListView.PlayListViewActivity;
import com.telmerex.winsharemusic.ui.WebActivity;
import com.telmerex.winsharemusic.ui.user.OtherInfoActivity;
import com.telmerex.winsharemusic.view.ItemRootViewChildren;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ResourcesViewHolder {

	/**
	 * These are the layout types returned by getStyleType. TYPE_OTHER is inflated with the logo
	 * layout and bound by the same branch as TYPE_LOGO.
	 */
	public static final int TYPE_LOGO = 1;
	public static final int TYPE_ICON = 2;
	public static final int TYPE_CHILDREN = 3;
	public static final int TYPE_OTHER = 4;
	
	/**
	 * A null or empty style gives TYPE_LOGO, the same as "BigPic". Any other non-empty style that
	 * is not recognized gives TYPE_OTHER. Matching uses case-sensitive equals, so "bigpic" becomes
	 * TYPE_OTHER.
	 */
	public static int getStyleType(Resource resource) {
		
		int styletype = TYPE_LOGO;
		if (!TextUtils.isEmpty(resource.style)) {
			if (resource.style.equals("HorThreePic")) {
				styletype = TYPE_CHILDREN;
			} else if (resource.style.equals("LeftPicRightTxt")) {
				styletype = TYPE_ICON;
			} else if (resource.style.equals("BigPic")) {
				styletype = TYPE_LOGO;
			} else {
				styletype = TYPE_OTHER;
			}
		}
		return styletype;
	}

	/**
	 * TYPE_LOGO, TYPE_OTHER and any unknown value all fall through to the logo layout. Because the
	 * view is inflated with a null parent, the root's XML layout params are not applied at this
	 * point.
	 */
	public static View inflateItemView(LayoutInflater inflater, int styletype) {
		View rootView = null;
		if (styletype == TYPE_CHILDREN) {
			rootView = inflater.inflate(R.layout.item_rootview_children_view, null);
		} else if (styletype == TYPE_ICON) {
			rootView = inflater.inflate(R.layout.item_rootview_icon_view, null);
		} else {
			rootView = inflater.inflate(R.layout.item_rootview_logo_view, null);
		}
		return rootView;
	}

	/**
	 * 打开链接
	 * 
	 */
	public static void openLink(Context context, String actionURL, String title,String type,String id) {
		if (!TextUtils.isEmpty(actionURL)) {
			// Everything after the first '?' is treated as the query. If there is no '?', indexOf
			// returns -1 and the whole URL becomes the query. For example, "...?id=7&name=x"
			// yields "id=7&name=x".
			String query = actionURL.substring(actionURL.indexOf("?") + 1, actionURL.length());
			String[] params = query.split("&");
			HashMap<String, String> hashparams = new HashMap<String, String>();
			for (int i = 0; i < params.length; i++) {
				// Any pair that does not split into exactly two parts is dropped, such as "flag",
				// "a=b=c" or "k=" (split removes the trailing empty value). Values are not
				// URL-decoded, and a repeated key keeps its last value.
				String[] olderparams = params[i].split("=");
				if (olderparams.length == 2) {
					System.out.println(olderparams[0] + "  " + olderparams[1]);
					hashparams.put(olderparams[0], olderparams[1]);
				}
			}
			// Prefixes are compared in lowercase. Web URLs and the in-app page scheme both open
			// the web screen with the raw actionURL, the share type and the id. A URL that matches
			// none of the prefixes does nothing.
			if (actionURL.toLowerCase().startsWith("http://") || actionURL.toLowerCase().startsWith("https://") || actionURL.toLowerCase().startsWith("musicapp://page.musicapp.example?url=")) {
				WebActivity.openPageWithShare(context, title, actionURL,type,id);
			} else if (actionURL.toLowerCase().startsWith("musicapp://playlist.musicapp.example?")) {
				AppLinksManager.openActivity(context, PlayListViewActivity.class, hashparams);
			} else if (actionURL.toLowerCase().startsWith("musicapp://musicperson.musicapp.example")) {
				AppLinksManager.openActivity(context, OtherInfoActivity.class, hashparams);
			} else if (actionURL.toLowerCase().startsWith("musicapp://catalog.musicapp.example?")) {
				AppLinksManager.openActivity(context, CatalogActivity.class, hashparams);
			} else if (actionURL.toLowerCase().startsWith("musicapp://works.musicapp.example?worksid")) {
				if (hashparams.containsKey("worksId")) {
					String worksId = hashparams.get("worksId");
					if (!TextUtils.isEmpty(worksId)) {
						((WinsharemusicApplication) context.getApplicationContext()).getPlaybackKickstarter().playOnlineSong(context, worksId, null, true);
					}
				}

			}
		}
	}

	/**
	 * Dispatches on resource.type with case-sensitive equals, so type must be non-null. eventLog
	 * controls the analytics events for Interview and Activity only.
	 */
	public static void openResource(Context context,Resource playlist, Resource resource,boolean eventLog) {
		
		if (resource.type.equals("Works")) {
			((WinsharemusicApplication) context.getApplicationContext()).getPlaybackKickstarter().playOnlineSong(context, resource.id, resource.title,true);

		}else if(resource.type.equals("ShotWorks")){
			((WinsharemusicApplication) context.getApplicationContext()).getPlaybackKickstarter().playShortSong(context, resource.id,resource.title, true);
			
		} else if (resource.type.equals("MusicPerson")) {
			OtherInfoActivity.start(context, resource.id, resource.title);
		} else if (resource.type.equals("Interview")) {
			if (eventLog) {
				MobclickAgent.onEvent(context, "page_interview");
			}
			// A plain http URL not flagged to open outside is wrapped in the in-app page scheme
			// and sent straight to the web screen. Other URLs, including https ones, go through
			// openLink, which routes them by prefix.
			if (resource.url.toLowerCase().startsWith("http://") && !resource.isOpenOutSide) {
				WebActivity.openPageWithShare(context, resource.title, "musicapp://page.musicapp.example?url=" + resource.url,"Interview",resource.id);
			} else {
				openLink(context, resource.url, resource.title,"Interview",resource.id);//资讯
			}
		} else if (resource.type.equals("Activity")) {
			if (eventLog) {
				MobclickAgent.onEvent(context, "page_activity");
			}
			if (resource.url.toLowerCase().startsWith("http://") && !resource.isOpenOutSide) {
				WebActivity.openPageWithShare(context, resource.title, "musicapp://page.musicapp.example?url=" + resource.url,"Activity",resource.id);
			} else {
				openLink(context, resource.url, resource.title,"Activity",resource.id);//活动
			}
		} else if (resource.type.equals("Show")) {
			if (resource.url.toLowerCase().startsWith("http://") && !resource.isOpenOutSide) {
				WebActivity.openPageWithShare(context, resource.title, "musicapp://page.musicapp.example?url=" + resource.url,"Show",resource.id);
			} else {
				openLink(context, resource.url, resource.title,"Show",resource.id);
			}
		} else if (resource.type.equals("Playlist")) {
			// The daily-playlist event fires whenever the title equals this fixed string,
			// regardless of eventLog.
			if(!TextUtils.isEmpty(resource.title)&&"每日歌单".equals(resource.title)){
				MobclickAgent.onEvent(context, "page_day_playlist");
			}
			PlayListViewActivity.startWithDetails(context, resource.title, resource.desc, resource.parentId, resource.id);
		}else if (resource.type.equals("Catalog")) {
			// Catalog links pass no title, type or id, so the target receives nulls for all three.
			openLink(context, resource.url, null,null,null);
		} else if (resource.type.equals("Advertisement")) {
			openLink(context, resource.url, resource.title,resource.type,resource.id);
		} else {
			// Any other type is resolved by URL prefix alone in openLink, without a share type or
			// id.
			openLink(context, resource.url, resource.title,null,null);
		}
		
	}
	
	/**
	 * Title, more image, description, divider and child slots are each null-checked, which lets
	 * one method bind all three layouts. The branches then use the views of their own layout
	 * directly.
	 */
	public static void bindResourceView(final Context context,final Resource playlist,
			final Resource resource, int styletype, View convertView,int position,final boolean eventLog) {

		int type = styletype;

		LinearLayout rootLinear = ViewHolder.findView(convertView, R.id.root);
		TextView titleText = ViewHolder.findView(convertView, R.id.title);
		ImageView titleMoreImage = ViewHolder.findView(convertView, R.id.titlemoreimage);
		ImageView logoImage = ViewHolder.findView(convertView, R.id.logo);
		TextView descText = ViewHolder.findView(convertView, R.id.desc);
		TextView timeText = ViewHolder.findView(convertView, R.id.time);
		
		View line = ViewHolder.findView(convertView, R.id.line);
		// The divider is visible exactly when eventLog is true, so it follows the same flag that
		// enables analytics.
		if(line!=null){
			if(eventLog){
				line.setVisibility(View.VISIBLE);
			}else{
				line.setVisibility(View.GONE);
			}
			
		}
		
		ItemRootViewChildren children1 = ViewHolder.findView(convertView, R.id.children1);
		ItemRootViewChildren children2 = ViewHolder.findView(convertView, R.id.children2);
		ItemRootViewChildren children3 = ViewHolder.findView(convertView, R.id.children3);

		if (titleText != null) {
			if (!TextUtils.isEmpty(resource.title)) {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(resource.title);
			} else {
				titleText.setVisibility(View.GONE);
			}
		}
		if (titleMoreImage != null) {
			if (resource.hasMore) {
				titleMoreImage.setVisibility(View.VISIBLE);
			} else {
				titleMoreImage.setVisibility(View.GONE);
			}

			titleMoreImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The more arrow opens the resource itself, passing it as its own parent and
					// keeping the caller's eventLog.
					openResource(context, resource, resource,eventLog);
				}
			});
		}
		if (descText != null) {
			if (!TextUtils.isEmpty(resource.desc)) {
				descText.setVisibility(View.VISIBLE);
				descText.setText(resource.desc);
			} else {
				descText.setVisibility(View.GONE);
			}
		}
		if (type == TYPE_ICON) {
			
			Resource replacePostion = resource;
			
			// If the resource has children, the first child supplies the description and the click
			// target. Otherwise the resource itself is opened with the caller's playlist as
			// parent. Analytics are off for these row clicks.
			if (resource.children != null && resource.children.size() > 0) {

				replacePostion = resource.children.get(0);
				//设置点击事件
				rootLinear.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openResource(context, resource, resource.children.get(0),false);
					}
				});

			}else{
				//设置点击事件
				rootLinear.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openResource(context, playlist, resource,false);
					}
				});
			}

			if (!TextUtils.isEmpty(replacePostion.desc)) {
				descText.setVisibility(View.VISIBLE);
				descText.setText(replacePostion.desc);
			} else {
				descText.setVisibility(View.GONE);
			}
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
			// The logo is a square one third of the screen width minus 24dp. For example, on a
			// 1080px screen where 24dp converts to 72px, (1080 - 72) / 3 = 336px on each side.
			params.width = (PhoneUtil.getScreenWidth(logoImage.getContext()) - PhoneUtil.dip2px(logoImage.getContext(), 24)) / 3;

			params.height = params.width;
			logoImage.setLayoutParams(params);
			timeText.setVisibility(View.GONE);
			String logourl = null;
			// The resource's own icon takes precedence over the first child's. With neither, the
			// default icon is set directly and no image is loaded.
			if(resource!=null&&!TextUtils.isEmpty(resource.icon)){
				logourl = resource.icon;
			}else if (resource.children != null && resource.children.size() > 0) {
				if (!TextUtils.isEmpty(resource.children.get(0).icon)) {
					logourl = resource.children.get(0).icon;
				}
			}

			if (!TextUtils.isEmpty(logourl)) {
				Glide.with(logoImage.getContext().getApplicationContext()).load(logourl).placeholder(R.drawable.default_icon).into(logoImage);
			} else {
				logoImage.setImageResource(R.drawable.default_icon);
			}
			// A non-empty title sets the top margin of the logo block to 0.
			if (!TextUtils.isEmpty(resource.title)) {
				View view = ViewHolder.findView(convertView, R.id.logoroot);
				if (view != null) {
					LinearLayout.LayoutParams textlogoparams = (LinearLayout.LayoutParams) view.getLayoutParams();
					textlogoparams.topMargin = 0;
					view.setLayoutParams(textlogoparams);
				}
			}

		} else if (type == TYPE_LOGO || type == TYPE_OTHER) {
			
			Resource replacePostion = resource;
			
			// Follows the same child-first rule as the icon branch, but the listener is set on the
			// image and keeps the caller's eventLog.
			if (resource.children != null && resource.children.size() > 0) {

				replacePostion = resource.children.get(0);
				
				//设置点击事件
				logoImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openResource(context, resource, resource.children.get(0),eventLog);
					}
				});

			}else{
				//设置点击事件
				logoImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openResource(context, playlist, resource,eventLog);
					}
				});
			}

			//最大的
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logoImage.getLayoutParams();
			// Full screen width minus 16dp, with height at a 63:103 ratio. For example, 1080px
			// wide with 16dp converting to 48px gives width 1032 and height 1032 * 63 / 103 = 631
			// after integer division.
			params.width = PhoneUtil.getScreenWidth(logoImage.getContext()) - PhoneUtil.dip2px(logoImage.getContext(), 16);
			params.height = (params.width * 63) / 103;
			logoImage.setLayoutParams(params);
			String icon = resource.logo;
			
			// When resource.logo is empty, the fallback order is the first child's logo, then
			// resource.icon, then the first child's icon.
			if(TextUtils.isEmpty(icon)){
				
				//优先level2
				if (resource.children != null && resource.children.size() > 0) {
					icon = replacePostion.logo;
				}
				
				//如果不存在则使用外层
				if(TextUtils.isEmpty(icon)){
					icon = resource.icon;
				}
				
				//如果都不存在则读内层
				if (resource.children != null && resource.children.size() > 0) {
					if(TextUtils.isEmpty(icon)){
						icon = replacePostion.icon;
					}
				}
			}
            if(!TextUtils.isEmpty(icon)){
            	logoImage.setVisibility(View.VISIBLE);
            	// asBitmap decodes the image as a still bitmap, so an animated source shows a
            	// single frame.
            	Glide.with(logoImage.getContext().getApplicationContext()).load(icon).asBitmap().placeholder(R.drawable.playlist_loading).into(logoImage);
				
			}else{
				logoImage.setImageResource(R.drawable.playlist_loading);
			}
            
			// The description is hidden in this layout even if it was filled in earlier in the
			// method.
			if (descText != null) {
				descText.setVisibility(View.GONE);
			}

		
		} else if (type == TYPE_CHILDREN) {
			// Each slot binds the child at its own index when the list is long enough. Otherwise
			// the slot is set INVISIBLE rather than GONE, so the row keeps its space. For example,
			// with two children, slots 1 and 2 show and slot 3 stays blank.
			if (children2 != null) {
				if (resource.children != null && resource.children.size() > 1) {
					children2.bindResource(resource.children.get(1), 1);
					children2.setVisibility(View.VISIBLE);
					children2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							openResource(context, resource, resource.children.get(1),false);
						}
					});
				} else {
					children2.setVisibility(View.INVISIBLE);
				}
			}

			if (children3 != null) {

				if (resource.children != null && resource.children.size() > 2) {
					children3.bindResource(resource.children.get(2), 2);
					children3.setVisibility(View.VISIBLE);
					children3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							openResource(context, resource, resource.children.get(2),false);
						}
					});
				} else {
					children3.setVisibility(View.INVISIBLE);
				}

			}
			// Slot 1 is bound after slots 2 and 3. Each slot reads a fixed index, so this order
			// has no effect on the result.
			if (children1 != null) {

				if (resource.children != null && resource.children.size() > 0) {
					children1.bindResource(resource.children.get(0), 0);
					children1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							openResource(context, resource, resource.children.get(0),false);
						}
					});
					children1.setVisibility(View.VISIBLE);
				} else {
					children1.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

}
