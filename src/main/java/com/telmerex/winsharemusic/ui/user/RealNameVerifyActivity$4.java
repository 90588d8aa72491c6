package com.telmerex.winsharemusic.ui.user;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.view.PictureChoiceView;

class RealNameVerifyActivity$4 implements PictureChoiceView.OnPictureUploadListener {
  final RealNameVerifyActivity activity;

  RealNameVerifyActivity$4(RealNameVerifyActivity activity) {
    this.activity = activity;
  }

  /**
   * Nothing to do at upload start; the button was already disabled.
   */
  @Override public void onUploadPending() {
  }

  /**
   * Submission proceeds only once all pictures are uploaded.
   */
  @Override public void onUploadFinished() {
    activity.submitVerify();
  }

  /**
   * The verify request is never sent, so the button is enabled again here.
   */
  @Override public void onUploadFailed() {
    activity.txtOK.setEnabled(true);
    DialogManager.showToast(activity, activity.getString(R.string.realnameverify_doc_fail));
  }
}
