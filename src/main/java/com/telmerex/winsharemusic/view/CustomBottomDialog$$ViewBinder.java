/*
 * Binds the views of a CustomBottomDialog. bind looks up each id in the source, casts the view to
 * the field's type and stores it in the target's package-private field. unbind clears all nine
 * fields back to null. The closedialoglay view also gets a click listener that calls the dialog's
 * closeDialog.
 */
package com.telmerex.winsharemusic.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class CustomBottomDialog$$ViewBinder<T extends CustomBottomDialog>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView fails with the quoted field description when the id is absent from the
    // source. Every id listed here must therefore exist in whichever layout the dialog inflated.
    target.top = ((View)finder.findRequiredView(source, R.id.top, "field 'top'"));
    target.dialogrighttext = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.dialogrighttext, "field 'dialogrighttext'"), R.id.dialogrighttext, "field 'dialogrighttext'"));
    target.content = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'"));
    target.closedialogtext = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.closedialogtext, "field 'closedialogtext'"), R.id.closedialogtext, "field 'closedialogtext'"));
    target.root = ((View)finder.findRequiredView(source, R.id.root, "field 'root'"));
    target.contentlist = ((ListView)finder.castView((View)finder.findRequiredView(source, R.id.contentlist, "field 'contentlist'"), R.id.contentlist, "field 'contentlist'"));
    View view = (View)finder.findRequiredView(source, R.id.closedialoglay, "field 'closedialoglay' and method 'closeDialog'");
    target.closedialoglay = view;
    // The debouncing listener drops further clicks that arrive right after one is handled, so a
    // quick double tap calls closeDialog once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.closeDialog();
      }
    });
    target.dialogtitle = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.dialogtitle, "field 'dialogtitle'"), R.id.dialogtitle, "field 'dialogtitle'"));
    target.dialogleftbtn = ((ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.dialogleftbtn, "field 'dialogleftbtn'"), R.id.dialogleftbtn, "field 'dialogleftbtn'"));
  }

  public void unbind(T target)
  {
    // Clearing the references lets the views be released while the dialog object lives on. The
    // close listener stays attached to its view.
    target.top = null;
    target.dialogrighttext = null;
    target.content = null;
    target.closedialogtext = null;
    target.root = null;
    target.contentlist = null;
    target.closedialoglay = null;
    target.dialogtitle = null;
    target.dialogleftbtn = null;
  }
}
