/*
 * Fills a user profile header, inflated into this vertical LinearLayout, from a
 * CmdGetUserData.Result: the background image, a circular head picture, name, gender, type, follow
 * counts, the follow button, the introduction and the tags. setData switches between a logged-out
 * layout (null) and a filled layout, and keeps the result in userData, which the click handlers
 * read to open the own-profile screen, follow or unfollow, open follow lists or offer a background
 * change. Follow requests run as Rx subscriptions registered under this view with
 * SubscriptionManager, and onDetachedFromWindow unsubscribes them and cancels HTTP calls tagged
 * with the context string. Backgrounds load through Glide into UserBackgroundDisplay, which sets
 * the drawable as rlUserInfo's background.
 */
package com.telmerex.winsharemusic.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.PhoneUtil;
import com.telmerex.library.util.Reflect;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.FlowLayout;
import com.telmerex.winsharemusic.Constant;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.UserPictureTransformation;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdGetUserData;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostFollow;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostUnFollow;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.user.FocusActivity;
import com.telmerex.winsharemusic.ui.user.LoginActivity;
import com.telmerex.winsharemusic.ui.user.UserBackgroundSelectActivity;
import com.telmerex.winsharemusic.ui.user.UserInfoActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.util.ImageSize;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class UserInfoView extends LinearLayout {

    /**
     * Runs after the LinearLayout super constructor, so getResources already works; the value is
     * both width and height of the head picture and of the circular placeholder built in setData.
     */
    private int headPictureSize = getResources().getDimensionPixelSize(R.dimen.user_head_picture_size);
    /**
     * False until setCanChangeBackgroud is called; onClick_userInfo offers the background change
     * only while it is true.
     */
    private boolean canChangeBackground = false;
    /**
     * Current background URL passed to UserBackgroundSelectActivity; loadBackground, setData and
     * setUserInfoBackgroud overwrite it, and the logged-out state leaves it as an empty string.
     */
    String backImageUrl;
    public static final int DEFAULT_TYPE = 1;

    /**
     * Null until setData gets a non-null result, and set back to null for the logged-out state;
     * every handler that reads it checks for null first.
     */
    CmdGetUserData.Result userData;
    /**
     * Views shown only in the logged-out state; setData always sets them to the opposite
     * visibility of loginView_show.
     */
    @Bind(R.id.txtLogin)
    List<View> loginView_hide;
    @Bind({R.id.txtUserName, R.id.imgSex, R.id.txtUserType, R.id.llFocus, R.id.imgFollow})
    List<View> loginView_show;


    @Bind(R.id.imgFollow)
    ImageView imgFollow;
    @Bind(R.id.txtFollower)
    TextView txtFollower;
    @Bind(R.id.imgSex)
    ImageView imgSex;
    @Bind(R.id.txtUserName)
    TextView txtUserName;
    @Bind(R.id.imgUserHeadPicture)
    ImageView imgUserHeadPicture;
    @Bind(R.id.txtIntrduction)
    ExpandableTextView txtIntrduction;
    @Bind(R.id.txtFollowed)
    TextView txtFollowed;
    @Bind(R.id.txtLogin)
    TextView txtLogin;
    @Bind(R.id.rlUserInfo)
    RelativeLayout rlUserInfo;
    @Bind(R.id.txtUserType)
    TextView txtUserType;
    @Bind(R.id.llFocus)
    LinearLayout llFocus;
    @Bind(R.id.flTags)
    FlowLayout flTags;

    /**
     * Both constructors go through init, so the layout is inflated and bound however the view is
     * created.
     */
    public UserInfoView(Context context) {
        super(context);
        init(context);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setCanChangeBackgroud(boolean canChange) {
        this.canChangeBackground = canChange;
    }

    /**
     * Opens the profile editor only when a user is logged in and the shown profile is that user's
     * own; other taps are ignored.
     */
    @OnClick(R.id.imgUserHeadPicture)
    public void onClick_userHeadPicture() {
        if (UserManager.isLoggedIn() && userData != null && !StringUtil.isBlankOrNull(userData.userId) &&
                userData.userId.equals(UserManager.getUserId())) {
            UserInfoActivity.start(imgUserHeadPicture.getContext());

        }
    }

    /**
     * Inflation with attachToRoot true makes the layout's views children of this view, and
     * ButterKnife must bind them before applySize touches imgUserHeadPicture, which is null until
     * then.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        ButterKnife.bind(UserInfoView.this, LayoutInflater.from(context).inflate(R.layout.view_user_info, UserInfoView.this, true));
        ImageSize.applySize(imgUserHeadPicture, new ImageSize.Size(headPictureSize, headPictureSize));
        // Shows the default non-musician background before any data arrives.
        loadBackground("", R.drawable.user_info_not_music_bg);

    }

    @OnClick(R.id.imgFollow)
    public void onClick_follow() {
        // A followed value of 1 or 3 means the button shows a followed state, so tapping asks to
        // unfollow. Any other value follows. Before the data loads, a tap does nothing.
        if (userData == null) {
            return;
        }
        if (userData.followed == 1 || userData.followed == 3) {
            showUnfollowDialog();
        } else {
            followUser();
        }

    }

    /**
     * Asks for confirmation first; the OK listener checks login again at tap time and sends users
     * who are not logged in to the login screen instead of sending the request.
     */
    private void showUnfollowDialog() {
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.dismissDialog();
                if (UserManager.isLoggedIn()) {
                    CmdMicropostUnFollow cmd = new CmdMicropostUnFollow();
                    // Reads userData when OK is tapped, so the target is whichever user was shown
                    // last.
                    cmd.req.unfollowUserId = userData.userId;
                    // The request is tagged with the context string of the tapped dialog button
                    // view.
                    Subscription subscription = cmd.sendAsync(CmdMicropostUnFollow.Res.class, v.getContext().toString())
                            .subscribe(new Action1<CmdMicropostUnFollow.Res>() {

                                @Override
                                public void call(CmdMicropostUnFollow.Res res) {
                                    // Shows a toast only when the server sent a non-empty message;
                                    // an empty reply stays silent.
                                    if (!TextUtils.isEmpty(res.resInfo)) {
                                        DialogManager.showToast(imgFollow.getContext(), res.resInfo);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // BaseCmd.errorMsg builds the message from the throwable, with
                                    // the given text as the fallback.
                                    DialogManager.showToast(imgFollow.getContext(), BaseCmd.errorMsg(imgFollow.getContext(), throwable, "取消关注失败"));
                                }
                            });
                    // Registered under this view so onDetachedFromWindow can unsubscribe it and no
                    // toast fires after detach.
                    SubscriptionManager.getInstance().add(UserInfoView.this, subscription);
                } else {
                    LoginActivity.launch(v.getContext());
                }
            }
        };

        View.OnClickListener cancelListner = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.dismissDialog();
            }
        };
        DialogManager.createBuilder(imgFollow.getContext())
                .setTitle("提示")
                .setMessage("确定要取消关注吗？")
                .setPositiveText("确定")
                .setPositiveListener(okListener)
                .setNegativeText("取消")
                .setNegativeListener(cancelListner)
                .show();
    }

    /**
     * Called only from onClick_follow after its null check, so userData is non-null here; users
     * who are not logged in go to the login screen.
     */
    private void followUser() {
        if (UserManager.isLoggedIn()) {
            CmdMicropostFollow cmd = new CmdMicropostFollow();
            cmd.req.followUserId = userData.userId;
            Subscription subscription = cmd.sendAsync(CmdMicropostFollow.Res.class, imgFollow.getContext().toString())
                    .subscribe(new Action1<CmdMicropostFollow.Res>() {
                        @Override
                        public void call(CmdMicropostFollow.Res res) {
                            // Unlike the unfollow path, the server message is shown even when it
                            // is empty.
                            DialogManager.showToast(imgFollow.getContext(), res.resInfo);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            DialogManager.showToast(imgFollow.getContext(), BaseCmd.errorMsg(imgFollow.getContext(), throwable, "关注失败"));
                        }
                    });
            SubscriptionManager.getInstance().add(UserInfoView.this, subscription);
        } else {
            LoginActivity.launch(getContext());
        }
    }

    /**
     * The boolean is true for a tap on txtFollowed and false for a tap on txtFollower, so one
     * handler opens either list for the shown user.
     */
    @OnClick({R.id.txtFollower, R.id.txtFollowed})
    public void onClick_focus(View v) {
        if (userData == null) {
            return;
        }
        FocusActivity.open(getContext(), userData.userId, v.getId() == R.id.txtFollowed);
    }

    @OnClick(R.id.rlUserInfo)
    public void onClick_userInfo(View v) {
        // Only the logged-in user's own profile, with background changes enabled, gets the menu;
        // any other tap does nothing.
        if (canChangeBackground && userData != null && UserManager.isLoggedIn() && UserManager.getUserId().equals(userData.userId)) {
            DialogManager.createBuilder(v.getContext())
                    .addItem("更换背景", 0)
                    .setItemClickListener(new DialogManager.DialogItemClickListener() {
                        @Override
                        public void onItemClick(String item) {
                            DialogManager.dismissDialog();
                            if ("更换背景".equals(item)) {
                                // The cast needs the view's context to be an Activity; any other
                                // context throws ClassCastException here.
                                UserBackgroundSelectActivity.start((Activity) getContext(), backImageUrl, 1);
                            }
                        }
                    })
                    .setWidth(-1)
                    .setGravity(Gravity.BOTTOM)
                    .show();
        }
    }

    /**
     * A null result shows the logged-out layout; a non-null result fills every field and replaces
     * whatever an earlier call showed.
     */
    public void setData(@Nullable CmdGetUserData.Result res) {
        this.userData = res;
        Context context = imgUserHeadPicture.getContext();
        if (res == null) {
            ((RelativeLayout.LayoutParams) imgUserHeadPicture.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.txtLogin);
            ButterKnife.apply(loginView_show, visibilitySetter, false);
            ButterKnife.apply(loginView_hide, visibilitySetter, true);
            loadBackground("", R.drawable.user_info_not_music_bg);
            Glide.with(context).load(R.drawable.userdeficon)
                    .transform(new UserPictureTransformation(context)).into(imgUserHeadPicture);
            // put the expandable text back into its collapsed state
            Reflect.on(txtIntrduction).set("mCollapsed", true);
            txtIntrduction.setText(getResources().getString(R.string.not_user_intrduction));
            // Resets any fixed height on the introduction so the placeholder text sizes to its
            // content.
            txtIntrduction.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            // A null array hides the tag row.
            setTags(null);
        } else {
            // Every non-null result is handed to UserManager.saveUserData before it is displayed.
            UserManager.saveUserData(res);
            ((RelativeLayout.LayoutParams) imgUserHeadPicture.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.txtUserName);
            ButterKnife.apply(loginView_show, visibilitySetter, true);
            ButterKnife.apply(loginView_hide, visibilitySetter, false);
            backImageUrl = res.backImage;
            // The user type picks the placeholder, and with it the aspect ratio used to size the
            // background area.
            if ("MusicPerson".equals(res.userType)) {
                loadBackground(res.backImage, R.drawable.user_info_music_bg);
            } else {
                loadBackground(res.backImage, R.drawable.user_info_not_music_bg);
            }
            // Draws the default avatar as a circle of headPictureSize with Glide's bitmap pool, so
            // the placeholder looks like the loaded picture; the cast needs userdeficon to decode
            // to a BitmapDrawable.
            Bitmap task = ((BitmapDrawable) imgUserHeadPicture.getResources().getDrawable(R.drawable.userdeficon)).getBitmap();
            Bitmap bitmap = UserPictureTransformation.drawCircularPicture(context,
                    Glide.get(context).getBitmapPool(), task, headPictureSize, headPictureSize);
            Glide.with(context).load(res.smallHeadImage).placeholder(
                    new BitmapDrawable(imgUserHeadPicture.getResources(), bitmap))
                    .transform(new UserPictureTransformation(context)).into(imgUserHeadPicture);
            txtUserName.setText(res.nickName);
            // Only "M" shows the male icon; any other value, including null, shows the female
            // icon.
            imgSex.setImageResource("M".equals(res.gender) ? R.drawable.male : R.drawable.female);
            // A user type with no entry or a blank name in USER_TYPE_NAMES hides the label instead
            // of showing empty text.
            String text = Constant.USER_TYPE_NAMES.get(res.userType);
            if (StringUtil.isBlankOrNull(text)) {
                txtUserType.setVisibility(GONE);
            } else {
                txtUserType.setText(text);
                txtUserType.setVisibility(VISIBLE);
            }
            // %d needs an integer count; a count of 12 gives "关注 12  ", with the trailing spaces
            // separating it from the follower text.
            txtFollowed.setText(String.format("关注 %d  ", res.followedCount));
            txtFollower.setText(String.format("  粉丝 %d", res.followerCount));
            // 如果是自己
            if (UserManager.getUserId().equals(res.userId)) {
                imgFollow.setVisibility(GONE);
            } else {
                imgFollow.setVisibility(VISIBLE);
                // Value 1 shows other_followed_me, 3 shows other_followed_both, and any other
                // value shows other_followed_other_or_not; onClick_follow uses the same 1 and 3
                // test to choose unfollow.
                switch (res.followed) {
                    case 1:
                        imgFollow.setImageResource(R.drawable.other_followed_me);
                        break;
                    case 3:
                        imgFollow.setImageResource(R.drawable.other_followed_both);
                        break;
                    default:
                        imgFollow.setImageResource(R.drawable.other_followed_other_or_not);
                        break;
                }
            }

            if (TextUtils.isEmpty(res.signature)) {
                txtIntrduction.setText(getResources().getString(R.string.not_user_intrduction));
            } else {
                // put the expandable text back into its collapsed state
                Reflect.on(txtIntrduction).set("mCollapsed", true);
                txtIntrduction.setText(res.signature);
                txtIntrduction.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                // Requests a layout so the reset height takes effect at once.
                txtIntrduction.requestLayout();
            }
            setTags(res.tags);
        }
    }

    /**
     * Sizes rlUserInfo from the non-musician placeholder whatever the user type, and loads with no
     * placeholder or failure fallback, unlike loadBackground.
     */
    public void setUserInfoBackgroud(String url) {
        backImageUrl = url;

        int screenWidth = PhoneUtil.getScreenWidth(getContext());
        ImageSize.Size size = ImageSize.getSizeWithWidth(getContext(), R.drawable.user_info_not_music_bg, screenWidth);
        ImageSize.applySize(rlUserInfo, size);
        Glide.with(getContext()).load(url).centerCrop().into(new UserBackgroundDisplay(rlUserInfo));
    }

    /**
     * True gives VISIBLE and false gives GONE, so hidden views take up no space in the layout.
     */
    private static final ButterKnife.Setter<View, Boolean> visibilitySetter = new ButterKnife.Setter<View, Boolean>() {
        @Override
        public void set(@NonNull View view, Boolean value, int index) {
            view.setVisibility(value ? VISIBLE : GONE);
        }
    };

    /**
     * Sets rlUserInfo to a size computed from the placeholder drawable and the screen width, then
     * loads the image with that placeholder.
     */
    private void loadBackground(String imagePath, final @DrawableRes int placeholderResId) {
        backImageUrl = imagePath;
        int screenWidth = PhoneUtil.getScreenWidth(getContext());
        ImageSize.Size size = ImageSize.getSizeWithWidth(getContext(), placeholderResId, screenWidth);
        ImageSize.applySize(rlUserInfo, size);
        Glide.with(getContext()).load(imagePath).placeholder(placeholderResId).centerCrop().listener(
                new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFromMemoryCache) {
                        Glide.with(getContext()).load(placeholderResId).centerCrop().into(new UserBackgroundDisplay(rlUserInfo));
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide deliver the drawable to UserBackgroundDisplay
                        // as usual.
                        return false;
                    }
                }
        ).into(new UserBackgroundDisplay(rlUserInfo));
    }

    /**
     * Holds the view through a WeakReference so a pending load does not keep it alive; if the view
     * is gone, the result is dropped.
     */
    static class UserBackgroundDisplay extends SimpleTarget<GlideDrawable> {

        private WeakReference<View> viewRef;

        public UserBackgroundDisplay(@NonNull View view) {
            viewRef = new WeakReference<View>(view);
        }

        /**
         * The lint suppression is needed because the API level check goes through PhoneUtil rather
         * than Build.VERSION.
         */
        @SuppressLint("NewApi")
        @Override
        public void onResourceReady(final GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
            View view = viewRef.get();
            if (null != view) {
                // View.setBackground exists only from API 16; older versions use
                // setBackgroundDrawable.
                if (PhoneUtil.getSdkVersion() >= 16) {
                    view.setBackground(resource);
                } else {
                    view.setBackgroundDrawable(resource);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels HTTP calls tagged with this context string, the same tag followUser uses, then
        // drops every subscription registered under this view.
        OkHttpManager.cancelByTag(getContext().toString());
        SubscriptionManager.getInstance().unsubscribeAll(UserInfoView.this);
    }

    /**
     * Null or empty input only hides the row and keeps the old children; otherwise the row is
     * rebuilt from scratch.
     */
    private void setTags(@Nullable String[] tags) {
        if (tags == null || tags.length == 0) {
            flTags.setVisibility(GONE);
            return;
        }
        flTags.setVisibility(VISIBLE);
        // Clearing first keeps repeated setData calls from stacking tags; ["rock", "jazz"] always
        // ends with exactly two chips.
        flTags.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String s : tags) {
            // Inflated with attachToRoot false so the item keeps FlowLayout's layout params but is
            // added only by the addView below.
            TextView textView = (TextView) inflater.inflate(R.layout.view_tag_gray_item, flTags, false);
            textView.setBackgroundResource(R.drawable.tag_right_angle_item_bg);
            textView.setText(s);
            flTags.addView(textView);
        }
    }
}
