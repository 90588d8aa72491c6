/*
 * Binds a CustomGuideDialog's content container and root view from the source and clears both on
 * unbind. If either id is missing from the layout, bind fails.
 */
package com.telmerex.winsharemusic.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class CustomGuideDialog$$ViewBinder<T extends CustomGuideDialog>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.content = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'"));
    target.root = ((View)finder.findRequiredView(source, R.id.root, "field 'root'"));
  }

  public void unbind(T target)
  {
    target.content = null;
    target.root = null;
  }
}
