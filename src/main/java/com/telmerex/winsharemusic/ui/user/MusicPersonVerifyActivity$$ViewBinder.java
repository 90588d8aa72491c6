/*
 * Binds MusicPersonVerifyActivity's OK button and picture chooser from the source view. The same
 * txtOK view is stored as a field and also given a debouncing click listener that calls
 * onClick_OK. unbind clears both references.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.PictureChoiceView;

public class MusicPersonVerifyActivity$$ViewBinder<T extends MusicPersonVerifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both uses. Its description names the field and the method, so an error for
    // a missing view mentions both.
    view = finder.findRequiredView(source, R.id.txtOK, "field 'txtOK' and method 'onClick_OK'");
    target.txtOK = finder.<TextView>castView(view, R.id.txtOK, "field 'txtOK'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_OK();
      }
    });
    view = finder.findRequiredView(source, R.id.pcvPicture, "field 'pcvPicture'");
    target.pcvPicture = finder.<PictureChoiceView>castView(view, R.id.pcvPicture, "field 'pcvPicture'");
  }

  @Override public void unbind(T target) {
    target.txtOK = null;
    target.pcvPicture = null;
  }
}
