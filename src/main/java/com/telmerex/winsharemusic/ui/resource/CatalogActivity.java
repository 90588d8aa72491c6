/*
 * Shows the works under one catalog as a paged list, titled after the catalog's own resource. The
 * static start method packs the catalog and parent IDs into a map and opens the activity through
 * AppLinksManager. onNewIntent reads them back from the intent URI's query parameters and resets
 * the paging state. The adapter's loadMore hook calls loadPage, whose response callback updates
 * the list, page counter and flags that the adapter reads back through getDataCount, hasMore and
 * hasError. onCreate must create and attach the adapter before calling onNewIntent, because the
 * reset notifies the adapter.
 */
package com.telmerex.winsharemusic.ui.resource;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.adapter.BaseLazyLoadAdapter;
import com.telmerex.winsharemusic.network.cmd.CmdCatalogView;
import com.telmerex.winsharemusic.network.dataType.Resource;
import com.telmerex.winsharemusic.ui.BaseMusicActivity;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * 指定目录ID的作品列表界面
 */
public class CatalogActivity extends BaseMusicActivity {

    /**
     * Query parameter names; start writes them and onNewIntent reads them back from the intent
     * URI.
     */
    public static final String catalogIdKey = "catalogId";
    public static final String parentIdKey = "parentId";

    public Context context;
    TitleBarHolder titleBar;
    @Bind(R.id.list)
    ListView list;
    private String catalogId;
    private String parentId;
    private LayoutInflater inflater;
    Resource currentResource;
    ResourceAdapter adapter;
    private int screenWidth;

    /**
     * Last page number reported by the server; 0 means nothing has loaded yet, so the first
     * loadMore asks for page 1.
     */
    int currentPage = 0;
    boolean hasMore = true;
    boolean loadError = false;
    /**
     * Rows shown by the adapter; loadPage appends to it and clears it when page 1 arrives or the
     * intent changes.
     */
    List<Resource> resources = new ArrayList<>();

    /**
     * An empty or null ID is sent as "0", so the receiving activity always finds both parameters
     * in the map.
     */
    public static void start(Context context, String catalogId, String parentId) {
        HashMap<String, String> map = new HashMap<>(2);
        if (TextUtils.isEmpty(parentId)) {
            map.put(parentIdKey, "0");
        } else {
            map.put(parentIdKey, parentId);
        }
        if (TextUtils.isEmpty(catalogId)) {
            map.put(catalogIdKey, "0");
        } else {
            map.put(catalogIdKey, catalogId);
        }
        AppLinksManager.openActivity(context, CatalogActivity.class, map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource);
        ButterKnife.bind(this);
        context = this;
        titleBar = new TitleBarHolder(this);
        inflater = LayoutInflater.from(this);
        titleBar.setLeftImage(R.drawable.goback).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ResourceAdapter(context);
        list.setAdapter(adapter);
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // The launching intent goes through the same path as later intents, so onCreate and a
        // reused instance set up identical state.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // catalogId is kept as given, while an empty parentId falls back to "0" below.
        catalogId = uri.getQueryParameter(catalogIdKey);
        parentId = uri.getQueryParameter(parentIdKey);
        if (TextUtils.isEmpty(parentId)) {
            parentId = "0";
        }
        currentPage = 0;
        hasMore = true;
        loadError = false;
        resources.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
    }

    /**
     * Fills the request from the current IDs and appends the answer to resources; the adapter then
     * redraws from the shared fields.
     */
    private void loadPage(final int page) {
        CmdCatalogView cmd = new CmdCatalogView();
        cmd.req.page = page;
        cmd.req.parentId = parentId;
        cmd.req.catalogId = catalogId;
        cmd.sendAsync(CmdCatalogView.Res.class, this.toString()).subscribe(new Action1<CmdCatalogView.Res>() {

            @Override
            public void call(CmdCatalogView.Res t) {
                // loadError follows only the success flag, even when the result body is missing.
                if(t.isSuccess()) {
                    loadError = false;
                } else {
                    loadError = true;
                }
                if(t.isSuccess() && t.result != null) {
                    // The page number comes from the response, not from the requested page, so the
                    // next request is that value plus one.
                    currentPage = t.result.page;
                    // Page 1 starts a fresh list: for example, after onNewIntent sets currentPage
                    // to 0, loadMore requests 1, the list is cleared, and the title is taken from
                    // the returned resource.
                    if (currentPage == 1) {
                        resources.clear();
                        currentResource = t.result.currentResource;
                        if (currentResource != null) {
                            titleBar.setTitle(currentResource.title);
                        }
                    }
                    // An empty or missing page ends paging; a non-empty one keeps hasMore true for
                    // another request.
                    if(t.result.resources != null && t.result.resources.size() > 0) {
                        resources.addAll(t.result.resources);
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                } else if (t.isSuccess()) {
                    // a failed request leaves hasMore untouched
                    hasMore = false;
                }
                adapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
                // A thrown error sets only the error flag; currentPage and hasMore stay as they
                // were.
                loadError = true;
                adapter.notifyDataSetChanged();
            }
        });
    }

    public class ResourceAdapter extends BaseLazyLoadAdapter {

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the loading row; data rows all share the style of the catalog's current
            // resource, so they change style together once page 1 sets it.
            return isLoadingPosition(position) ? 0 : ResourcesViewHolder.getStyleType(currentResource);
        }

        @Override
        public int getViewTypeCount() {
            // ListView needs every value getItemViewType returns to lie between 0 and this count
            // minus one.
            return 5;
        }

        public ResourceAdapter(Context context) {
            super(context);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        protected int getDataCount() {
            return resources.size();
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            Resource resource = resources.get(position);
            int viewType = getItemViewType(position);
            // A recycled view is reused as is, relying on the ListView to pass back only views of
            // the same type.
            if (convertView == null) {
                convertView = ResourcesViewHolder.inflateItemView(inflater, viewType);
            }
            ResourcesViewHolder.bindResourceView(CatalogActivity.this.context, currentResource, resource, viewType, convertView, screenWidth, false);
            return convertView;
        }


        @Override
        protected boolean hasMore() {
            return hasMore;
        }

        @Override
        protected boolean hasError() {
            return loadError;
        }

        @Override
        protected void loadMore() {
            // Requests the page after the last one the server reported, so a repeated call before
            // the answer asks for the same page again.
            loadPage(currentPage + 1);
        }
    }
}
