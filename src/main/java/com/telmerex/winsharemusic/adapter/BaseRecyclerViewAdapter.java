/*
 * Base RecyclerView adapter that keeps a list of items plus an optional loading footer row. The
 * set and add methods replace or extend the items and refresh the whole list. getItemCount adds
 * one row while the footer is enabled, and getItemViewType marks that last position as
 * TYPE_LOADING. onCreateViewHolder inflates the loading layout for that type and asks the subclass
 * for item holders otherwise. onBindViewHolder forwards only item positions to bindItemViewHolder.
 * The RecyclerView is held weakly and is used only to scroll when the footer is switched off.
 */
package com.telmerex.winsharemusic.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ArrayList<T> items = new ArrayList<>();

    private boolean showLoadingFooter = false;

    protected static final int TYPE_LOADING = 0;
    protected static final int TYPE_ITEM = 1;

    /**
     * A weak reference, so the adapter does not keep the RecyclerView alive; it is checked for
     * null before each use.
     */
    private WeakReference<RecyclerView> recyclerViewRef;

    public BaseRecyclerViewAdapter(@NonNull RecyclerView rv) {
        recyclerViewRef = new WeakReference<>(rv);
    }

    /**
     * Passing null clears the list; either way the whole list is refreshed.
     */
    public void setItems(@Nullable Collection<T> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Passing null changes nothing and sends no notification.
     */
    public void addItems(@Nullable Collection<T> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void addItemsArray(@Nullable T[] items) {
        if (items != null) {
            this.items.addAll(Arrays.asList(items));
            notifyDataSetChanged();
        }
    }

    @NonNull
    public List<T> getItems() {
        // A read-only view over the live list, so later set or add calls show through it.
        return Collections.unmodifiableList(items);
    }

    public void setItemsArray(@Nullable T[] items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(Arrays.asList(items));
        notifyDataSetChanged();
    }

    @Nullable
    public T getItem(int position) {
        // Out-of-range positions, including the footer position, return null instead of throwing;
        // with 5 items plus a footer, position 5 gives null.
        return ( position >= 0 && position < items.size() ) ? items.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;

        if(viewType == TYPE_LOADING){
            View view = inflater.inflate(R.layout.list_loading_view, parent, false);
            holder = new LoadingViewHolder(view);
        } else {
            holder = createItemViewHolder(inflater, parent, viewType);
        }

        return holder;
    }

    public abstract VH createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override
    public int getItemViewType(int position) {
        // With 3 items and the footer on, the count is 4, and only position 3 is TYPE_LOADING.
        if( showLoadingFooter && position == getItemCount() - 1) {
            return TYPE_LOADING;
        } else {
            return TYPE_ITEM;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder needs no binding. The unchecked cast depends on createItemViewHolder
        // returning a VH for every non-loading type.
        if(getItemViewType(position) != TYPE_LOADING) {
            bindItemViewHolder( (VH) holder, position );
        }
    }

    public abstract void bindItemViewHolder(VH holder, int position);

    public void setLoadMoreEnabled(boolean enable) {
        if(this.showLoadingFooter != enable) {
            this.showLoadingFooter = enable;
            // The flag is cleared before getItemCount is read, so the scroll target is the last
            // real item and not the removed footer.
            if (recyclerViewRef.get() != null && !enable) {
                recyclerViewRef.get().scrollToPosition(getItemCount() - 1);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return showLoadingFooter ? items.size() + 1 : items.size();
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
            // The footer is always built showing the spinner with the error view hidden; this
            // adapter has no error state.
            ButterKnife.findById(itemView, R.id.loading).setVisibility(View.VISIBLE);
            ButterKnife.findById(itemView, R.id.error).setVisibility(View.GONE);
        }
    }
}
