/*
 * Shows a user's profile on an activity screen and reads the edited values back. The constructor
 * binds the layout views, wraps llContent in an EmptyViewHolder and puts the default head picture
 * in place. bindUser then fills the rows from a User, and setBankStatus fills the bank row from a
 * separate music-person result. The user-type row displays a description, and getUserTypeCode maps
 * it back to a code through the same string array that bindUser uses to map a code to a
 * description. destroy unbinds every view field, so it must be the last call.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.RoundBitampTransformation;
import com.telmerex.winsharemusic.network.cmd.CmdGetMusicPerson;
import com.telmerex.winsharemusic.network.dataType.User;
import com.telmerex.winsharemusic.util.ImageSize;
import com.telmerex.winsharemusic.view.InfoLineView;

public class UserInfoActivityHolder implements ViewHolder {
    @Bind(R.id.ilvBank)
    InfoLineView ilvBank;
    @Bind(R.id.ilvIntroduce)
    InfoLineView ilvIntroduce;
    @Bind(R.id.ilvMusicTag)
    InfoLineView ilvMusicTag;
    @Bind(R.id.ilvNickName)
    InfoLineView ilvNickName;
    @Bind(R.id.ilvSex)
    InfoLineView ilvSex;
    @Bind(R.id.ilvUserPicture)
    InfoLineView ilvUserPicture;
    @Bind(R.id.ilvUserType)
    InfoLineView ilvUserType;
    @Bind(R.id.llContent)
    LinearLayout llContent;
    public EmptyViewHolder emptyViewHolder;
    /**
     * Copied from the last non-null User passed to bindUser; null until then.
     */
    private String verifyStatus;

    public UserInfoActivityHolder(@NonNull Activity activity) {
        ButterKnife.bind(this, activity);
        emptyViewHolder = new EmptyViewHolder(activity);
        emptyViewHolder.setExternalView(llContent);

        ImageSize.setViewSizeFromDrawable(R.drawable.small_head_picture_default, ilvUserPicture
                .getPictureView());
        ilvUserPicture.setPictureResource(R.drawable.small_head_picture_default);
    }

    @Override
    public void destroy() {
        emptyViewHolder.destroy();
        ButterKnife.unbind(this);
    }

    public String getNickName() {
        return ilvNickName.getText();
    }

    public void setNickName(String nickName) {
        ilvNickName.setInfo(nickName);
    }

    public String getIntroduce() {
        return ilvIntroduce.getText();
    }

    public void setIntroduce(String introduce) {
        ilvIntroduce.setInfo(introduce);
    }

    public String getSex() {
        return ilvSex.getText();
    }

    public void setSex(String sex) {
        ilvSex.setInfo(sex);
    }

    public void setMusicTag(String musicTag) {
        ilvMusicTag.setInfo(musicTag);
    }

    public String getUserType() {
        return ilvUserType.getText();
    }

    public void setUserType(String userType) {
        ilvUserType.setInfo(userType);
    }

    /**
     * Scans the userType array for the entry whose description equals the row's text and returns
     * that entry's code. For an entry "A;B" and row text "B", the result is "A". When no entry
     * matches, the fallback "Member" is returned.
     */
    public String getUserTypeCode() {
        String userType = getUserType();

        String code = null;
        String userTypes[] = ilvUserType.getResources().getStringArray(R.array.userType);
        for (String type : userTypes) {
            // 用户类别描述字符串格式为 "代码;描述"
            String[] details = StringUtil.splitIgnoringEmpty(type, ";");
            if (details[1].equals(userType)) {
                code = details[0];
                break;
            }
        }
        return code == null ? "Member" : code;
    }

    public String getMusicTag() {
        return ilvMusicTag.getText();
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void bindUser(User user) {
        if (user != null) {
            verifyStatus = user.verifyStatus;
            setNickName(user.nickName);
            // Any gender other than "M", including null, shows the female label.
            setSex("M".equals(user.gender) ? "男" : "女");
            // A load starts only when the small head image is non-empty; otherwise the picture
            // currently shown stays.
            if (!TextUtils.isEmpty(user.smallHeadImage)) {
                loadHeadImage(user.headImage);
            }
            setIntroduce(user.introduction);
            String userTypes[] = ilvUserType.getResources().getStringArray(R.array.userType);
            // When no entry's code equals user.userType, the row keeps its previous text.
            for (String type : userTypes) {
                // 用户类别描述字符串格式为 "代码;描述"
                String[] details = StringUtil.splitIgnoringEmpty(type, ";");
                if (details[0].equals(user.userType)) {
                    setUserType(details[1]);
                    break;
                }
            }

            // 非音乐人且非等待审核的音乐人时，显示可点击图标
            ilvUserType.setClickIconVisible(!(user.isMusicPerson() || user.isMusicPersonWaitVerfy()));
            // 绑定信息，只有是音乐人才显示
            ilvBank.setVisibility(user.isMusicPerson() ? View.VISIBLE : View.GONE);
        } else {
            // A null user only hides the bank row; the other rows keep what they already showed.
            ilvBank.setVisibility(View.GONE);
        }
    }

    /**
     * Loads path into the picture view through Glide with RoundBitampTransformation applied. The
     * placeholder is the drawable already shown, so a previous head image stays visible while the
     * new one loads. The default picture is used only when the view has no drawable.
     */
    public void loadHeadImage(String path) {
        Drawable drawable = ilvUserPicture.getPictureView().getDrawable();
        DrawableTypeRequest<String> request = Glide.with(ilvUserPicture.getContext()).load(path);
        if (drawable == null) {
            request.placeholder(R.drawable.small_head_picture_default);
        } else {
            request.placeholder(drawable);
        }
        request.transform(new RoundBitampTransformation(ilvUserPicture.getContext())).into(
                ilvUserPicture.getPictureView());
    }

    /**
     * 设置绑定状态
     */
    public void setBankStatus(CmdGetMusicPerson.Result musicPerson) {
        // A missing result and a blank bankAccount both count as not bound.
        if (musicPerson == null || StringUtil.isBlankOrNull(musicPerson.bankAccount)) {
            ilvBank.setInfo("未绑定");
        } else {
            ilvBank.setInfo("已绑定");
        }
    }
}
