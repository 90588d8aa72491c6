/*
 * Binds the real-name field, the picture chooser and the ID-card field of a
 * RealNameVerifyActivityHolder, and nulls them again on unbind. findRequiredView makes each id
 * mandatory in the layout. castView converts the found view to the field's declared type,
 * ClickEditText or PictureChoiceView.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.PictureChoiceView;

public class RealNameVerifyActivityHolder$$ViewBinder<T extends RealNameVerifyActivityHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edtRealName, "field 'edtRealName'");
    target.edtRealName = finder.castView(view, R.id.edtRealName, "field 'edtRealName'");
    view = finder.findRequiredView(source, R.id.pcvPicture, "field 'pcvPicture'");
    // pcvPicture is public in the holder but is assigned here the same way as the package-private
    // fields.
    target.pcvPicture = finder.castView(view, R.id.pcvPicture, "field 'pcvPicture'");
    view = finder.findRequiredView(source, R.id.edtIdCard, "field 'edtIdCard'");
    target.edtIdCard = finder.castView(view, R.id.edtIdCard, "field 'edtIdCard'");
  }

  @Override public void unbind(T target) {
    target.edtRealName = null;
    target.pcvPicture = null;
    target.edtIdCard = null;
  }
}
