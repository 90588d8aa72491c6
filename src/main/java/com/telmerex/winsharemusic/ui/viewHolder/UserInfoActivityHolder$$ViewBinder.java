/*
 * Connects UserInfoActivityHolder's eight view fields to the views of the bound activity's layout
 * and releases them again. bind looks up each id in source through the finder, casts the view to
 * the field's type and assigns it. unbind nulls the same fields so the holder stops referencing
 * the layout. ButterKnife.bind in the holder's constructor reaches this class by the holder's
 * class name plus the $$ViewBinder suffix, so a field added to the holder with @Bind needs a
 * matching pair of lines here.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.InfoLineView;

public class UserInfoActivityHolder$$ViewBinder<T extends UserInfoActivityHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used in the error raised when a required id is not found in
    // source.
    view = finder.findRequiredView(source, R.id.ilvUserPicture, "field 'ilvUserPicture'");
    target.ilvUserPicture = finder.castView(view, R.id.ilvUserPicture, "field 'ilvUserPicture'");
    view = finder.findRequiredView(source, R.id.ilvSex, "field 'ilvSex'");
    target.ilvSex = finder.castView(view, R.id.ilvSex, "field 'ilvSex'");
    view = finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.llContent, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.ilvIntroduce, "field 'ilvIntroduce'");
    target.ilvIntroduce = finder.castView(view, R.id.ilvIntroduce, "field 'ilvIntroduce'");
    view = finder.findRequiredView(source, R.id.ilvUserType, "field 'ilvUserType'");
    target.ilvUserType = finder.castView(view, R.id.ilvUserType, "field 'ilvUserType'");
    view = finder.findRequiredView(source, R.id.ilvNickName, "field 'ilvNickName'");
    target.ilvNickName = finder.castView(view, R.id.ilvNickName, "field 'ilvNickName'");
    view = finder.findRequiredView(source, R.id.ilvBank, "field 'ilvBank'");
    target.ilvBank = finder.castView(view, R.id.ilvBank, "field 'ilvBank'");
    view = finder.findRequiredView(source, R.id.ilvMusicTag, "field 'ilvMusicTag'");
    target.ilvMusicTag = finder.castView(view, R.id.ilvMusicTag, "field 'ilvMusicTag'");
  }

  @Override public void unbind(T target) {
    target.ilvUserPicture = null;
    target.ilvSex = null;
    target.llContent = null;
    target.ilvIntroduce = null;
    target.ilvUserType = null;
    target.ilvNickName = null;
    target.ilvBank = null;
    target.ilvMusicTag = null;
  }
}
