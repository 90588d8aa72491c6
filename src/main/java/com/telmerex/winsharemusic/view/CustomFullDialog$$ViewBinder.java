/*
 * Binds a CustomFullDialog's title text, left image and content text from the source. The left
 * image gets a debounced click that calls closeDialog. unbind clears the three fields.
 */
package com.telmerex.winsharemusic.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class CustomFullDialog$$ViewBinder<T extends CustomFullDialog>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    target.txtTitle = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.txtTitleBarTitle, "field 'txtTitle'"), R.id.txtTitleBarTitle, "field 'txtTitle'"));
    // One lookup serves both the field and the close click. If imgLeft is missing, binding fails
    // with a message naming both.
    View view = (View)finder.findRequiredView(source, R.id.imgLeft, "field 'imgLeft' and method 'closeDialog'");
    target.imgLeft = ((ImageView)finder.castView(view, R.id.imgLeft, "field 'imgLeft'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.closeDialog();
      }
    });
    target.content = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'"));
  }

  public void unbind(T target)
  {
    target.txtTitle = null;
    target.imgLeft = null;
    target.content = null;
  }
}
