/*
 * Caches child lookups in a SparseArray stored as the parent's tag, so repeated ids skip
 * findViewById; the tag must be unset or already this cache, and ids that are not found are looked
 * up again on each call.
 */
package com.telmerex.library.view;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
  @SuppressWarnings("unchecked")
  public static <T extends View> T findView(View parent, int id) {
    SparseArray<View> vHolder = (SparseArray<View>) parent.getTag();

    if (vHolder == null) {
      vHolder = new SparseArray<>();
      parent.setTag(vHolder);
    }
    View child = vHolder.get(id);

    if (child == null) {
      child = parent.findViewById(id);
      vHolder.put(id, child);
    }
    return (T) child;
  }
}
