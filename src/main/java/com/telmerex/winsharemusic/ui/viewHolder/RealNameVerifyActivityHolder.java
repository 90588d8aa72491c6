/*
 * Holds the real-name verification form: name and ID-card fields with clear buttons, and a
 * document picture chooser that accepts up to nine images. The host forwards activity results to
 * the chooser, calls validateInput, then reads the name, the ID number and the image paths.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.util.ViewUtil;
import com.telmerex.winsharemusic.view.PictureChoiceView;

public class RealNameVerifyActivityHolder implements ViewHolder {
    @Bind(R.id.edtRealName)
    ClickEditText edtRealName;
    @Bind(R.id.pcvPicture)
    public PictureChoiceView pcvPicture;
    @Bind(R.id.edtIdCard)
    ClickEditText edtIdCard;

    public RealNameVerifyActivityHolder(@NonNull Activity activity) {
        ButterKnife.bind(this, activity);
        ViewUtil.bindClearButton(edtIdCard);
        ViewUtil.bindClearButton(edtRealName);

        pcvPicture.setDialogTitle("证件").setMaxCount(9);
    }

    /**
     * Forwards every result to the only chooser on this screen and returns nothing to the caller.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        pcvPicture.handleActivityResult(requestCode, resultCode, data);
    }

    public String[] getImagePaths() {
        return pcvPicture.getAllPicturePaths();
    }

    @Override
    public void destroy() {
        ButterKnife.unbind(this);
    }

    /**
     * Checks the name before the ID number; the first empty one gets a toast and focus, and the
     * method returns false. Only emptiness is checked, not the ID format, and validation does not
     * require any picture.
     */
    public boolean validateInput() {
        String name = getRealName();
        String id = getIdCard();
        boolean result = false;
        if (TextUtils.isEmpty(name)) {
            DialogManager.showToast(edtRealName.getContext(), "请输入真实姓名");
            edtRealName.requestFocus();
        } else if (TextUtils.isEmpty(id)) {
            DialogManager.showToast(edtIdCard.getContext(), "请输入身份证号");
            edtIdCard.requestFocus();
        } else {
            result = true;
        }
        return result;
    }

    public String getRealName() {
        return edtRealName.getText().toString();
    }

    public String getIdCard() {
        return edtIdCard.getText().toString();
    }

}
