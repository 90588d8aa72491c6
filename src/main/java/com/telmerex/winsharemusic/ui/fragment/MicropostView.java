/*
 * Builds and fills the list-item views for a feed of microposts: getItemType picks one of four
 * layouts from what the post carries, inflateItemView inflates that layout, and bindView fills it
 * and wires its taps. bindView loads images through Glide, lays out up to nine photos in a
 * three-row grid, and starts the detail, profile, player, picture viewer and share screens on tap.
 * The flags set through the setters are read only while binding, so they must be set before
 * bindView runs. The static density is shared by every instance, and the more-button listener must
 * be set before setMoreButtonVisible is called.
 */
package com.telmerex.winsharemusic.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telmerex.library.util.PhoneUtil;
import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.Constant;
import com.telmerex.winsharemusic.DotGoodManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.RoundBitampTransformation;
import com.telmerex.winsharemusic.ShareManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.network.dataType.Micropost;
import com.telmerex.winsharemusic.player.NowPlayingActivity.WordActivity;
import com.telmerex.winsharemusic.ui.PictureShowActivity;
import com.telmerex.winsharemusic.ui.micropost.MicropostDetailActivity;
import com.telmerex.winsharemusic.ui.user.OtherInfoActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.view.ItemRootViewChildren;

import java.util.ArrayList;
import java.util.List;

public class MicropostView {
	/**
	 * View-type codes returned by getItemType and accepted by inflateItemView and bindView;
	 * getItemType never returns TYPE_OTHER.
	 */
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_ONE_IMAGE = 2;
	public static final int TYPE_MULTI_IMAGE = 3;
	public static final int TYPE_WORK = 4;
	public static final int TYPE_OTHER = 5;
	
	/**
	 * Also used to start screens from click handlers, where it is cast to Activity, so it must be
	 * an Activity for those taps to work.
	 */
	Context context;
	private LayoutInflater inflater;
	/**
	 * Edge of the square box a single image is fitted into, in pixels, after scaling by density.
	 */
	int imageWidth = 360;
	private int baseWidth = 360;
	private boolean userClickable = true;

	private boolean topTagEnabled = true;
	private boolean actionsEnabled = true;
	/**
	 * Static, so the scale factor is shared by every instance, and the value 1 also serves as the
	 * mark that it has not been computed yet.
	 */
	private static float density = 1;
	private View.OnClickListener moreListener;
	
	public MicropostView(Context context) {
		this.context = context;
		// scale factor relative to a 540px wide reference screen, computed once
		if (density == 1) {
			// On a 1080px-wide screen this gives 1080 / 540 = 2.0, so imageWidth becomes 360 * 2 =
			// 720; on a 540px screen it stays 1 and is simply recomputed on each construction.
			density = PhoneUtil.getScreenWidth(this.context) / 540.0f;
		}
		imageWidth = (int) (baseWidth * density);
		// From here on both fields hold the scaled width.
		baseWidth = imageWidth;
		inflater = LayoutInflater.from(this.context);
	}
	public void setUserClickable(boolean userClickable) {
		this.userClickable = userClickable;
	}
	public void setActionsEnabled(boolean actionsEnabled) {
		this.actionsEnabled = actionsEnabled;
	}
	public void setTopTagEnabled(boolean topTagEnabled) {
		this.topTagEnabled = topTagEnabled;
	}
	/**
	 * Works take precedence over images: a post with a works entry is TYPE_WORK even if it also
	 * has images. A null post, null images or an empty image list gives TYPE_TEXT; one image gives
	 * TYPE_ONE_IMAGE and two or more give TYPE_MULTI_IMAGE.
	 */
	public int getItemType(Micropost micropost) {
		int type = TYPE_TEXT;
		if (micropost != null) {
			if(micropost.works == null){
				if (micropost.images == null || micropost.images.size() == 0) {
					type = TYPE_TEXT;					
				} else {
					type = (micropost.images.size() == 1) ? TYPE_ONE_IMAGE : TYPE_MULTI_IMAGE;
				}
			}else{
				type = TYPE_WORK;
			}
		}
		return type;
	}
	public View inflateItemView(int viewType) {
		// Any code other than the first three, TYPE_OTHER included, gets the work layout.
		// Inflating with a null parent means the layout's root layout parameters are not applied
		// until the list attaches the view.
		return (viewType == TYPE_TEXT) ? inflater.inflate(R.layout.item_micropost, null)
				: (viewType == TYPE_ONE_IMAGE) ? inflater.inflate(R.layout.item_micropost1, null)
						: (viewType == TYPE_MULTI_IMAGE) ? inflater.inflate(R.layout.item_micropost9, null):
							inflater.inflate(R.layout.item_micropost_work, null);
	}
	/**
	 * bindView always hides the more button, so this has to run after bindView to show it. The
	 * listener is attached only if setMoreListener was called first.
	 */
	public void setMoreButtonVisible(View view, boolean visible) {
		if(view != null) {
			ImageButton more = ViewHolder.findView(view, R.id.more);
			if (visible) {
				more.setVisibility(View.VISIBLE);
				if(moreListener != null)
					more.setOnClickListener(moreListener);
			} else {
				more.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Views that are null-checked below may be absent from some of the four layouts; views
	 * dereferenced without a check, such as more, usertype, the divider lines and sharelay, must
	 * exist in every layout passed in.
	 */
	public void bindView(final Activity activity, View itemview, 
			final Micropost micropost, int viewType) {
		TextView toptag = ViewHolder.findView(itemview, R.id.toptag);
		View microposttoplay = ViewHolder.findView(itemview, R.id.microposttoplay);
		final ImageView usericon = ViewHolder.findView(itemview, R.id.usericon);
		TextView name = ViewHolder.findView(itemview, R.id.name);
		TextView time = ViewHolder.findView(itemview, R.id.time);
		TextView type = ViewHolder.findView(itemview, R.id.type);
		ImageButton more = ViewHolder.findView(itemview, R.id.more);
		View drline1 = ViewHolder.findView(itemview, R.id.drline1);
		View drline2 = ViewHolder.findView(itemview, R.id.drline2);
		TextView info = ViewHolder.findView(itemview, R.id.info);
		View share = ViewHolder.findView(itemview, R.id.sharelay);

        View worklay = ViewHolder.findView(itemview, R.id.worklay);
        ImageView worklogo = ViewHolder.findView(itemview, R.id.worklogo);
        TextView usertype = ViewHolder.findView(itemview, R.id.usertype);
		final ImageView thumImage = ViewHolder.findView(itemview, R.id.thumImage1);
		ImageView dotgoodicon = ViewHolder.findView(itemview, R.id.dotGoodIcon);
		View dotgooedlay = ViewHolder.findView(itemview, R.id.dotGoodlay);
		View communitylay = ViewHolder.findView(itemview, R.id.communitylay);
		LinearLayout linearLayout1 = ViewHolder.findView(itemview,R.id.linearLayout1);
		LinearLayout linearLayout2 = ViewHolder.findView(itemview,R.id.linearLayout2);
		LinearLayout linearLayout3 = ViewHolder.findView(itemview,R.id.linearLayout3);
		ItemRootViewChildren rv_photo1 = ViewHolder.findView(itemview,R.id.children1);
		ItemRootViewChildren rv_photo2 = ViewHolder.findView(itemview,R.id.children2);
		ItemRootViewChildren rv_photo3 = ViewHolder.findView(itemview,R.id.children3);
		ItemRootViewChildren rv_photo4 = ViewHolder.findView(itemview,R.id.children4);
		ItemRootViewChildren rv_photo5 = ViewHolder.findView(itemview,R.id.children5);
		ItemRootViewChildren rv_photo6 = ViewHolder.findView(itemview,R.id.children6);
		ItemRootViewChildren rv_photo7 = ViewHolder.findView(itemview,R.id.children7);
		ItemRootViewChildren rv_photo8 = ViewHolder.findView(itemview,R.id.children8);
		ItemRootViewChildren rv_photo9 = ViewHolder.findView(itemview,R.id.children9);
        TextView workName = ViewHolder.findView(itemview, R.id.workName);
        TextView authorName = ViewHolder.findView(itemview, R.id.authorName);

		more.setVisibility(View.GONE);

		String userTypeName = null;
		// The user type is shown only if it maps to a non-empty name in Constant.USER_TYPE_NAMES;
		// an unknown key yields null and hides the label.
		if(! TextUtils.isEmpty( micropost.userType )){
			userTypeName = Constant.USER_TYPE_NAMES.get(micropost.userType);
		}
		if(!TextUtils.isEmpty(userTypeName)){
			usertype.setText(userTypeName);
			usertype.setVisibility(View.VISIBLE);
		}else{
			usertype.setVisibility(View.GONE);
		}

		// With actions enabled the text is cut to six lines ending in an ellipsis; otherwise the
		// line count is left as the layout sets it.
		if (actionsEnabled) {
			drline2.setVisibility(View.VISIBLE);
			drline1.setVisibility(View.VISIBLE);
			info.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			info.setMaxLines(6);
		} else {
			drline2.setVisibility(View.GONE);
			drline1.setVisibility(View.GONE);
		}
		
		if (actionsEnabled && microposttoplay != null) {
			microposttoplay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					// This tap passes 0 as the last argument, while the whole item and the comment
					// area pass 1.
					MicropostDetailActivity.start((Activity) context, micropost, 0);
				}
			});
		}
		if (toptag != null) {
			// isTop is a boxed Boolean, so it is null-checked before unboxing; the tag also needs
			// topTagEnabled.
			if (micropost.isTop != null && micropost.isTop && topTagEnabled) {
				toptag.setVisibility(View.VISIBLE);
			} else {
				toptag.setVisibility(View.GONE);
			}
		}
		if (type != null) {
			
			if (TextUtils.isEmpty(micropost.type)) {
				type.setVisibility(View.GONE);
			} else {
                type.setText(micropost.type);
				type.setVisibility(View.VISIBLE);
			}
		}

		if(!TextUtils.isEmpty(micropost.smallHeadImage)) {
            // Loading with the application context keeps the request independent of the activity
            // lifecycle. The placeholder shows until the avatar arrives and the transformation
            // rounds it.
            Glide.with(usericon.getContext().getApplicationContext())
                    .load(micropost.smallHeadImage)
                    .placeholder(R.drawable.userdeficon)
                    .crossFade()
                    .transform(new RoundBitampTransformation(usericon.getContext()))
                    .into(usericon);
        } else {
            Glide.with(usericon.getContext().getApplicationContext())
                    .load(R.drawable.userdeficon).into(usericon);
        }

		// When userClickable is false no listeners are set here, so the avatar and name do not
		// open the profile.
		if (userClickable) {
			usericon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OtherInfoActivity.start(context, micropost.userId, micropost.userName);
				}
			});
			
			if (name != null) {
				name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OtherInfoActivity.start(context, micropost.userId, micropost.userName);
					}
				});
			}
		}
		if (name != null) {
			if (TextUtils.isEmpty(micropost.userName)) {
				name.setVisibility(View.GONE);
			} else {
				name.setVisibility(View.VISIBLE);
				name.setText(micropost.userName);
			}
		}
		if (time != null) {
			time.setVisibility(View.VISIBLE);
			time.setText(micropost.publishTime);
		}
		if (info != null) {
			if (TextUtils.isEmpty(micropost.content)) {
				info.setVisibility(View.GONE);
			} else {
				info.setVisibility(View.VISIBLE);
				info.setText(micropost.content);
			}
		}

		// One original-image URL per image, in the same order as micropost.images, so its size
		// equals the image count that every grid branch below switches on.
		final List<String> thumbs = new ArrayList<String>();
		if (micropost.images != null) {
			for (int j = 0; j < micropost.images.size(); j++) {
				thumbs.add(micropost.images.get(j).originImage);
			}
		}

		switch (viewType) {
		case TYPE_TEXT:
			break;
		case TYPE_ONE_IMAGE: {
			// The target from an earlier bind of this view is kept as the tag; clearing it cancels
			// that load so a late result cannot replace the image bound now.
			Object oldTarget = thumImage.getTag();
			if (oldTarget instanceof SimpleTarget) {
				Glide.clear((SimpleTarget<?>) oldTarget);
			}
			// into() returns the SimpleTarget itself, which is stored as the tag for the clearing
			// step above on the next bind.
			thumImage.setTag(Glide.with(thumImage.getContext().getApplicationContext())
					.load(micropost.images.get(0).thumImage).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bitmap, GlideAnimation animation) {
					scaleBitmap(bitmap, animation);
				}

				// fits the bitmap into an imageWidth x imageWidth box, keeping its aspect ratio
				public void scaleBitmap(Bitmap source, GlideAnimation<? super Bitmap> glideAnimation) {
					if (source == null) {
						return;
					}
					// For imageWidth 720 and a 1440x960 source, scaleWidth is 0.5 and scaleHeight
					// 0.75; the smaller, 0.5, gives a 720x480 bitmap. A 360x240 source gets scale
					// 2 and is enlarged to the same size.
					float scaleWidth = ((float) imageWidth) / source.getWidth();
					float scaleHeight = ((float) imageWidth) / source.getHeight();
					float scale = Math.min(scaleWidth, scaleHeight);
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					// The final true turns on filtering while scaling, which smooths the result.
					Bitmap bitmaps = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
					if (bitmaps != null) {
						thumImage.setImageBitmap(bitmaps);
					}
				}
			}));
			thumImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// The viewer gets a one-element array holding the original image, which is
					// also passed as the image to show.
					String[] urls = new String[1];
					urls[0] = micropost.images.get(0).originImage;
					PictureShowActivity.openPicturesOnlyShow((Activity)paramView.getContext(), urls,
							micropost.images.get(0).originImage, "00", 100);
				}
			});

			break;
		}
		case TYPE_MULTI_IMAGE: {
			// The bottom row holds cells 7 to 9 and is always shown; the rows with cells 1 to 3
			// and 4 to 6 are added as the count grows. Unused cells in a shown row are INVISIBLE
			// rather than GONE, so they keep their space and the used cells keep their size.
			linearLayout3.setVisibility(View.VISIBLE);
			// With 2 or 3 images only the bottom row is used. For counts outside 2 to 9 no branch
			// matches and the cells keep the visibility and content from any earlier bind.
			if (thumbs.size() == 2) {
				linearLayout1.setVisibility(View.GONE);
				linearLayout2.setVisibility(View.GONE);
				// Each cell gets its own image plus the full list of original URLs.
				rv_photo7.bindPhoto(micropost.images.get(0), thumbs);
				rv_photo8.bindPhoto(micropost.images.get(1), thumbs);

				rv_photo1.setVisibility(View.GONE);
				rv_photo2.setVisibility(View.GONE);
				rv_photo3.setVisibility(View.GONE);
				rv_photo4.setVisibility(View.GONE);
				rv_photo5.setVisibility(View.GONE);
				rv_photo6.setVisibility(View.GONE);
				rv_photo7.setVisibility(View.VISIBLE);
				rv_photo8.setVisibility(View.VISIBLE);
				rv_photo9.setVisibility(View.INVISIBLE);
			} else if (thumbs.size() == 3) {
				linearLayout1.setVisibility(View.GONE);
				linearLayout2.setVisibility(View.GONE);
				rv_photo7.bindPhoto(micropost.images.get(0), thumbs);
				rv_photo8.bindPhoto(micropost.images.get(1), thumbs);
				rv_photo9.bindPhoto(micropost.images.get(2), thumbs);

				rv_photo1.setVisibility(View.GONE);
				rv_photo2.setVisibility(View.GONE);
				rv_photo3.setVisibility(View.GONE);
				rv_photo4.setVisibility(View.GONE);
				rv_photo5.setVisibility(View.GONE);
				rv_photo6.setVisibility(View.GONE);
				rv_photo7.setVisibility(View.VISIBLE);
				rv_photo8.setVisibility(View.VISIBLE);
				rv_photo9.setVisibility(View.VISIBLE);
			} else if (thumbs.size() == 4) {
				linearLayout1.setVisibility(View.VISIBLE);
				linearLayout2.setVisibility(View.GONE);
				rv_photo1.bindPhoto(micropost.images.get(0), thumbs);
				rv_photo2.bindPhoto(micropost.images.get(1), thumbs);
				rv_photo7.bindPhoto(micropost.images.get(2), thumbs);
				rv_photo8.bindPhoto(micropost.images.get(3), thumbs);

				rv_photo1.setVisibility(View.VISIBLE);
				rv_photo2.setVisibility(View.VISIBLE);
				rv_photo3.setVisibility(View.INVISIBLE);
				rv_photo4.setVisibility(View.GONE);
				rv_photo5.setVisibility(View.GONE);
				rv_photo6.setVisibility(View.GONE);
				rv_photo7.setVisibility(View.VISIBLE);
				rv_photo8.setVisibility(View.VISIBLE);
				rv_photo9.setVisibility(View.INVISIBLE);
			} else if (thumbs.size() == 5) {
				linearLayout1.setVisibility(View.VISIBLE);
				linearLayout2.setVisibility(View.GONE);
				rv_photo1.bindPhoto(micropost.images.get(0), thumbs);
				rv_photo2.bindPhoto(micropost.images.get(1), thumbs);
				rv_photo3.bindPhoto(micropost.images.get(2), thumbs);
				rv_photo7.bindPhoto(micropost.images.get(3), thumbs);
				rv_photo8.bindPhoto(micropost.images.get(4), thumbs);

				rv_photo1.setVisibility(View.VISIBLE);
				rv_photo2.setVisibility(View.VISIBLE);
				rv_photo3.setVisibility(View.VISIBLE);
				rv_photo4.setVisibility(View.GONE);
				rv_photo5.setVisibility(View.GONE);
				rv_photo6.setVisibility(View.GONE);
				rv_photo7.setVisibility(View.VISIBLE);
				rv_photo8.setVisibility(View.VISIBLE);
				rv_photo9.setVisibility(View.INVISIBLE);
			} else if (thumbs.size() == 6) {
				linearLayout1.setVisibility(View.VISIBLE);
				linearLayout2.setVisibility(View.GONE);
				rv_photo1.bindPhoto(micropost.images.get(0), thumbs);
				rv_photo2.bindPhoto(micropost.images.get(1), thumbs);
				rv_photo3.bindPhoto(micropost.images.get(2), thumbs);
				rv_photo7.bindPhoto(micropost.images.get(3), thumbs);
				rv_photo8.bindPhoto(micropost.images.get(4), thumbs);
				rv_photo9.bindPhoto(micropost.images.get(5), thumbs);

				rv_photo1.setVisibility(View.VISIBLE);
				rv_photo2.setVisibility(View.VISIBLE);
				rv_photo3.setVisibility(View.VISIBLE);
				rv_photo4.setVisibility(View.GONE);
				rv_photo5.setVisibility(View.GONE);
				rv_photo6.setVisibility(View.GONE);
				rv_photo7.setVisibility(View.VISIBLE);
				rv_photo8.setVisibility(View.VISIBLE);
				rv_photo9.setVisibility(View.VISIBLE);
			} else if (thumbs.size() == 7) {
				linearLayout1.setVisibility(View.VISIBLE);
				linearLayout2.setVisibility(View.VISIBLE);
				rv_photo1.bindPhoto(micropost.images.get(0), thumbs);
				rv_photo2.bindPhoto(micropost.images.get(1), thumbs);
				rv_photo3.bindPhoto(micropost.images.get(2), thumbs);
				rv_photo4.bindPhoto(micropost.images.get(3), thumbs);
				rv_photo5.bindPhoto(micropost.images.get(4), thumbs);
				rv_photo6.bindPhoto(micropost.images.get(5), thumbs);
				rv_photo7.bindPhoto(micropost.images.get(6), thumbs);

				rv_photo1.setVisibility(View.VISIBLE);
				rv_photo2.setVisibility(View.VISIBLE);
				rv_photo3.setVisibility(View.VISIBLE);
				rv_photo4.setVisibility(View.VISIBLE);
				rv_photo5.setVisibility(View.VISIBLE);
				rv_photo6.setVisibility(View.VISIBLE);
				rv_photo7.setVisibility(View.VISIBLE);
				rv_photo8.setVisibility(View.INVISIBLE);
				rv_photo9.setVisibility(View.INVISIBLE);
			} else if (thumbs.size() == 8) {
				linearLayout1.setVisibility(View.VISIBLE);
				linearLayout2.setVisibility(View.VISIBLE);
				rv_photo1.bindPhoto(micropost.images.get(0), thumbs);
				rv_photo2.bindPhoto(micropost.images.get(1), thumbs);
				rv_photo3.bindPhoto(micropost.images.get(2), thumbs);
				rv_photo4.bindPhoto(micropost.images.get(3), thumbs);
				rv_photo5.bindPhoto(micropost.images.get(4), thumbs);
				rv_photo6.bindPhoto(micropost.images.get(5), thumbs);
				rv_photo7.bindPhoto(micropost.images.get(6), thumbs);
				rv_photo8.bindPhoto(micropost.images.get(7), thumbs);

				rv_photo1.setVisibility(View.VISIBLE);
				rv_photo2.setVisibility(View.VISIBLE);
				rv_photo3.setVisibility(View.VISIBLE);
				rv_photo4.setVisibility(View.VISIBLE);
				rv_photo5.setVisibility(View.VISIBLE);
				rv_photo6.setVisibility(View.VISIBLE);
				rv_photo7.setVisibility(View.VISIBLE);
				rv_photo8.setVisibility(View.VISIBLE);
				rv_photo9.setVisibility(View.INVISIBLE);
			} else if (thumbs.size() == 9) {
				linearLayout1.setVisibility(View.VISIBLE);
				linearLayout2.setVisibility(View.VISIBLE);
				rv_photo1.bindPhoto(micropost.images.get(0), thumbs);
				rv_photo2.bindPhoto(micropost.images.get(1), thumbs);
				rv_photo3.bindPhoto(micropost.images.get(2), thumbs);
				rv_photo4.bindPhoto(micropost.images.get(3), thumbs);
				rv_photo5.bindPhoto(micropost.images.get(4), thumbs);
				rv_photo6.bindPhoto(micropost.images.get(5), thumbs);
				rv_photo7.bindPhoto(micropost.images.get(6), thumbs);
				rv_photo8.bindPhoto(micropost.images.get(7), thumbs);
				rv_photo9.bindPhoto(micropost.images.get(8), thumbs);

				rv_photo1.setVisibility(View.VISIBLE);
				rv_photo2.setVisibility(View.VISIBLE);
				rv_photo3.setVisibility(View.VISIBLE);
				rv_photo4.setVisibility(View.VISIBLE);
				rv_photo5.setVisibility(View.VISIBLE);
				rv_photo6.setVisibility(View.VISIBLE);
				rv_photo7.setVisibility(View.VISIBLE);
				rv_photo8.setVisibility(View.VISIBLE);
				rv_photo9.setVisibility(View.VISIBLE);
			}
			break;
		}
        case TYPE_WORK:{
            // micropost.works is dereferenced without a check; it is non-null whenever the view
            // type came from getItemType for this post.
            workName.setText(micropost.works.name);
            authorName.setText(micropost.works.author);

            // Without a logo URL the default icon is set directly, so a recycled view does not
            // keep an earlier logo.
            if (!TextUtils.isEmpty(micropost.works.logo)){
                Glide.with(worklogo.getContext().getApplicationContext())
                        .load(micropost.works.logo)
                        .asBitmap()
                        .placeholder(R.drawable.default_icon)
                        .into(worklogo);
            }
            else {
                worklogo.setImageResource(R.drawable.default_icon);
            }

            worklay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works whose type is exactly "Lyric" open the lyrics screen; every other type
                    // is played online through the application's playback kickstarter, which
                    // requires the application object to be a WinsharemusicApplication.
                    if ("Lyric".equals(micropost.works.type)){
                        WordActivity.start(activity, micropost.works);
                    }
                    else {
                        ((WinsharemusicApplication)activity.getApplicationContext()).getPlaybackKickstarter()
                                .playOnlineSong(activity, micropost.works.worksId, micropost.works.name,true);
                    }
                }
            });
            break;
        }
		default:
			break;
		}
		// A zero count shows the bare label instead of "0"; a count of 12 shows " 12". Both count
		// views must exist in every layout, since setTextOrDefault does not check for null.
		setTextOrDefault(ViewHolder.findView(itemview, R.id.dotGood), " 赞 ", String.valueOf(micropost.dotGoodCount));
		setTextOrDefault(ViewHolder.findView(itemview, R.id.community), " 评论  ", String.valueOf(micropost.commentCount));
		if (actionsEnabled) {
            if (dotgooedlay != null) {
                dotgooedlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        // Liking and commenting both go through UserManager.requireLogin first;
                        // the like is toggled only when it returns true.
                        if (UserManager.requireLogin(activity)) DotGoodManager.toggleDotGood(activity, micropost.id, null);
                    }
                });
            }

            if (communitylay != null) {
                communitylay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        if (UserManager.requireLogin(activity)) {
                            MicropostDetailActivity.start((Activity) context, micropost, 1);
                        }
                    }
                });
            }

            // Image level 1 marks a post the current user has already liked and level 0 one they
            // have not; the icon is updated only when actions are enabled.
            if (DotGoodManager.isDotGood(UserManager.getUserId(), micropost.id)) {
                dotgoodicon.setImageLevel(1);
            } else {
                dotgoodicon.setImageLevel(0);
            }
        }
		// Work items get no whole-item tap, so a tap inside them is handled by worklay alone.
		if (actionsEnabled && viewType != TYPE_WORK) {
			itemview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					MicropostDetailActivity.start((Activity) context, micropost, 1);
				}
			});
		}
		// Sharing is wired whether or not actions are enabled, so sharelay must be present in
		// every layout.
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				ShareManager.create(activity).loadShareAndShare("Micropost", micropost.id);
			}
		});
	}
	
	/**
	 * The fallback applies when str is empty or exactly "0"; any other value is shown with a
	 * leading space.
	 */
	private static void setTextOrDefault(TextView tv, String defaultString, String str) {
		if (TextUtils.isEmpty(str) || str.equals("0")) {
			tv.setText(defaultString);
		} else {
			tv.setText(" " + str);
		}
	}

	/**
	 * The listener is attached only by setMoreButtonVisible, so it must be set before that call to
	 * take effect.
	 */
	public void setMoreListener(View.OnClickListener listener) {
		this.moreListener = listener;
	}

}
