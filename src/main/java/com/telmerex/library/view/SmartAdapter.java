/*
 * An abstract BaseAdapter that keeps its own copy of the item list; subclasses provide the views.
 * updateItemsAsync posts the list swap and notifyDataSetChanged together to the main looper, so
 * the list a view reads is only replaced on the main thread and is followed straight away by the
 * change notice. The constructor fills the list synchronously.
 */
package com.telmerex.library.view;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自动处理异步更改数据列表。
 */
public abstract class SmartAdapter<T> extends BaseAdapter {
  private List<T> items = new ArrayList<>();
  private Handler mainHandler;

  public SmartAdapter(@Nullable List<T> initialItems) {
    mainHandler = new Handler(Looper.getMainLooper());
    replaceItems(initialItems);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  @Nullable
  public T getItem(int position) {
    // Returns null for any position outside 0 to count - 1 instead of throwing.
    return position < 0 || position >= getCount() ? null : items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @NonNull
  public List<T> getItems() {
    // A read-only view over the live list, so later replacements show through it.
    return Collections.unmodifiableList(items);
  }

  /**
   * Copies the entries, so later changes to the caller's list do not reach the adapter; null
   * leaves the list empty.
   */
  final void replaceItems(@Nullable List<T> newItems) {
    items.clear();
    if (newItems != null) {
      this.items.addAll(newItems);
    }
  }

  public void updateItemsAsync(final @Nullable List<T> newItems) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        replaceItems(newItems);
        notifyDataSetChanged();
      }
    });
  }
}
