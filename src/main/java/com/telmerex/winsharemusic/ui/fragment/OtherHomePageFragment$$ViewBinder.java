/*
 * Binds the other-user home page's views once its layout is inflated. bind finds four views by id,
 * stores them in the target's fields, and wires both info lines to the fragment's click handlers.
 * unbind clears those fields so the fragment keeps no views after its view is gone.
 */
package com.telmerex.winsharemusic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.InfoLineView;

public class OtherHomePageFragment$$ViewBinder<T extends OtherHomePageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so all four
    // views must be in the layout.
    view = (View) finder.findRequiredView(source, R.id.ilvWorks, "field 'ilvWorks' and method 'onClick_works'");
    target.ilvWorks = finder.castView(view, R.id.ilvWorks, "field 'ilvWorks'");
    // The debouncing listener drops a repeat click that arrives before the previous one has
    // cleared.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_works();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rvFav, "field 'rvFav'");
    target.rvFav = finder.castView(view, R.id.rvFav, "field 'rvFav'");
    view = (View) finder.findRequiredView(source, R.id.ilvFav, "field 'ilvFav' and method 'onClick_fav'");
    target.ilvFav = finder.castView(view, R.id.ilvFav, "field 'ilvFav'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_fav();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rvWorks, "field 'rvWorks'");
    target.rvWorks = finder.castView(view, R.id.rvWorks, "field 'rvWorks'");
  }

  @Override
  public void unbind(T target) {
    target.ilvWorks = null;
    target.rvFav = null;
    target.ilvFav = null;
    target.rvWorks = null;
  }
}
