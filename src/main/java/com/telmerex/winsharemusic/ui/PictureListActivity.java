/*
 * Lets the user pick up to a given number of JPEG and PNG images from the device media store,
 * shown in a four-column grid, and returns the chosen paths as a result. Two RxJava subjects carry
 * the state: a path pushed into toggleSubject is added to or removed from selectedPaths under the
 * count limit, and each change is then pushed into selectionSubject, which every cell listens to
 * so it can redraw its mark. Images are queried on an I/O thread and handed to the adapter on the
 * main thread. Selected paths that are not in the loaded list are counted in externalCount and
 * left out of the displayed number.
 */
package com.telmerex.winsharemusic.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.util.PhoneUtil;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.ProgressImageView;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.FileUtils;
import com.telmerex.winsharemusic.util.ImageSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class PictureListActivity extends BaseActivity {

    /**
     * Key of the ArrayList of selected paths that onClick_ok puts into the result intent.
     */
    public static final String EXTRA_RESULT = "result";
    private static final int REQUEST_PREVIEW = 0;
    private static final String EXTRA_COUNT = "count";

    private static final String EXTRA_SELECTED = "selected";
    EmptyViewHolder emptyViewHolder;
    /**
     * Limit on how many pictures from this grid may be selected; read from the intent in
     * onNewIntent.
     */
    int maxCount;
    @Bind(R.id.rvPicture)
    RecyclerView rvPicture;
    @Bind(R.id.txtNum)
    TextView txtNum;
    /**
     * Selection in the order it was made, including paths outside the grid; apart from the clear
     * in onActivityResult, only the toggleSubject subscriber changes it.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * The cells ignore the emitted value, so any emission makes every cell recheck selectedPaths.
     */
    PublishSubject<String> selectionSubject = PublishSubject.create();
    /**
     * Paths to select or deselect, coming from cell clicks, the launch intent and preview results.
     */
    PublishSubject<String> toggleSubject = PublishSubject.create();
    /**
     * 从外部传入的已经被选择的图片数量
     */
    int externalCount = 0;
    /**
     * 标题栏
     */
    private TitleBarHolder titleBarHolder;
    /**
     * Running media query, kept so a new load or onDestroy can cancel it before its result reaches
     * the views.
     */
    private Subscription loadSubscription;

    /**
     * Puts the limit and the comma-joined preselected paths under the same keys that onNewIntent
     * reads back.
     */
    public static void start(@NonNull Activity activity, @Nullable String[] selectedPaths, int count, int requestCode) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put(EXTRA_COUNT, String.valueOf(count));
        params.put(EXTRA_SELECTED, StringUtil.join(selectedPaths, ","));
        AppLinksManager.openActivityForResult(activity, PictureListActivity.class, params, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling first keeps a late load from using rvPicture after ButterKnife.unbind below
        // sets it to null.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        ButterKnife.unbind(this);
        titleBarHolder.destroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_list);
        ButterKnife.bind(this);
        titleBarHolder = new TitleBarHolder(this)
                .setTitle("手机相册")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }); // 标题栏
        emptyViewHolder = new EmptyViewHolder(this);
        emptyViewHolder.setExternalView(ButterKnife.findById(this, R.id.llContent));
        GridLayoutManager glm = new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false);
        rvPicture.setLayoutManager(glm);
        rvPicture.setAdapter(new PictureAdapter());
        // Must run before the preselected paths are toggled in onNewIntent. A PublishSubject does
        // not replay earlier items, so those paths would otherwise be lost.
        subscribeSelection();
        // The launch intent takes the same route as a later one, so the limit and preselections
        // are read in one place.
        onNewIntent(getIntent());
    }

    @OnClick(R.id.txtOK)
    public void onClick_ok() {
        Intent intent = new Intent();
        // The result holds every selected path, including those counted in externalCount, not only
        // the ones visible in this grid.
        intent.putExtra(EXTRA_RESULT, selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.txtPreview)
    public void onClick_preview() {
        if (!selectedPaths.isEmpty()) {
            PictureShowActivity.openPictures(this, selectedPaths.toArray(new String[selectedPaths.size()]), null, REQUEST_PREVIEW);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview screen returns the paths still kept; the selection is rebuilt by clearing it
        // and toggling each one back in, then externalCount is recomputed.
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {
            ArrayList<String> deleteData = data.getStringArrayListExtra(PictureShowActivity.RESULT_DATA);
            selectedPaths.clear();
            if (deleteData != null && !deleteData.isEmpty()) {
                for (String deletedPath : deleteData) {
                    if (!TextUtils.isEmpty(deletedPath)) {
                        toggleSubject.onNext(deletedPath);
                    }
                }
                // Rechecks which rebuilt selections lie outside the loaded images so the counter
                // stays right.
                removeMissingSelections(((PictureAdapter) rvPicture.getAdapter()).items);
            } else {//全部删除了
                selectionSubject.onNext("");//触发刷新
                // With nothing selected no path can be external, so the count and the counter are
                // reset directly.
                externalCount = 0;
                txtNum.setText("0");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri params = intent.getData();
        // The count parameter must be present and numeric, otherwise parseInt throws a
        // NumberFormatException.
        maxCount = Integer.parseInt(params.getQueryParameter(EXTRA_COUNT));
        String[] selectedStrs = StringUtil.splitIgnoringEmpty(params.getQueryParameter(EXTRA_SELECTED), ",");
        if (selectedStrs != null) {
            for (String str : selectedStrs) {
                if (!TextUtils.isEmpty(str)) {
                    // Preselections go through the normal toggle, so the limit applies to them
                    // too, and a path listed twice is selected and then deselected.
                    toggleSubject.onNext(str);
                }
            }
        }
        // Loading after the toggles lets the load callback count the new preselections in
        // removeMissingSelections.
        loadPictures();
    }

    private void subscribeSelection() {
        toggleSubject.subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (selectedPaths.contains(s)) {// 已经被选择，移除
                    selectedPaths.remove(s);
                } else {
                    // 只接受给定数量的图片
                    if (maxCount == 1) {
                        // With a limit of one, the old choice is dropped first so a tap replaces
                        // it rather than hitting the limit.
                        selectedPaths.clear();
                    }
                    // Only paths counted against this grid meet the limit: with maxCount 3,
                    // externalCount 1 and four selected, 4 - 1 equals 3, so the toast shows and
                    // the path is not added.
                    if (selectedPaths.size() - externalCount == maxCount) {
                        DialogManager.showToast(PictureListActivity.this, String.format(getResources().getString(R.string.select_picture), maxCount));
                    } else {
                        selectedPaths.add(s);
                    }
                }
                txtNum.setText(String.valueOf(selectedPaths.size() - externalCount));
                // Emitted even when the path was refused, so every cell redraws either way.
                selectionSubject.onNext(s);
            }
        });
    }

    /**
     * 填充显示图片
     */
    private void loadPictures() {
        // Showing the loading state and dropping any earlier query means only the latest result
        // reaches the adapter.
        emptyViewHolder.showLoading();
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        loadSubscription = Observable.create(new Observable.OnSubscribe<List<ImageItem>>() {
            @Override
            public void call(Subscriber<? super List<ImageItem>> subscriber) {
                // queryImages runs on the I/O scheduler chosen below; its list is delivered on the
                // main thread.
                subscriber.onNext(queryImages());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ImageItem>>() {
                    @Override
                    public void call(List<ImageItem> items) {
                        // An empty result returns before setItems, so the adapter keeps whatever
                        // it held before.
                        if (items == null || items.isEmpty()) {
                            emptyViewHolder.showEmpty();
                            return;
                        } else {
                            emptyViewHolder.hide();
                        }
                        // externalCount is recomputed against the new list before the cells are
                        // filled.
                        removeMissingSelections(items);
                        ((PictureAdapter) rvPicture.getAdapter()).setItems(items);
                    }
                });
    }

    /**
     * 统计不在相册中的已选图片数量
     */
    final void removeMissingSelections(final List<ImageItem> items) {
        // Keeps each selected path that matches no item path and counts them, scanning items once
        // per selected path; the count is computed on a computation thread and applied on the main
        // thread.
        Observable.from(selectedPaths).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                for (ImageItem item : items) {
                    if (s.equals(item.path)) {
                        return false;
                    }
                }
                return true;
            }
        }).toList().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> strings) {
                // The activity may have been destroyed and its views unbound before this arrives.
                if (txtNum == null) {
                    return;
                }
                externalCount = strings.size();
                // Example: five selected, two of them not in the list, gives externalCount 2 and
                // shows 3.
                txtNum.setText(String.valueOf(selectedPaths.size() - externalCount));
            }
        });
    }

    /**
     * Maps each media-store image id to its thumbnail path, keeping only rows whose path
     * FileUtils.fileExists accepts; when several rows share an id, the last one read wins because
     * SparseArray.put replaces the value.
     */
    private SparseArray<String> queryThumbnails() {
        SparseArray<String> idAndPaths = new SparseArray<>();
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int imgId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    if (FileUtils.fileExists(path)) {
                        idAndPaths.put(imgId, path);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return idAndPaths;
    }

    /**
     * 查询所有的图片路径
     */
    final List<ImageItem> queryImages() {
        // Lists JPEG and PNG images, most recently modified first, each paired with its thumbnail
        // from queryThumbnails, or null when that map has no entry for its id; a null cursor gives
        // an empty list.
        List<ImageItem> paths = new ArrayList<>();
        SparseArray<String> idAndPaths = queryThumbnails();
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int imgId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    paths.add(new ImageItem(path, idAndPaths.get(imgId)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return paths;
    }

    /**
     * One grid entry: the full image path, which is also the selection key, and an optional
     * thumbnail path used for display.
     */
    static class ImageItem {
        public final String path;
        public final String thumbnail;

        public ImageItem(String path, String thumbnail) {
            this.path = path;
            this.thumbnail = thumbnail;
        }
    }

    class PictureAdapter extends RecyclerView.Adapter {
        /**
         * The adapter's own list; setItems copies into it rather than keeping the caller's list,
         * and onActivityResult reads it directly.
         */
        private List<ImageItem> items = new ArrayList<>();

        private PictureAdapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PictureItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_picture_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((PictureItemHolder) holder).bind(items.get(position));
        }

        /**
         * A null argument leaves the grid empty; every call refreshes all cells.
         */
        public void setItems(List<ImageItem> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * One grid cell: it remembers the path it shows, pushes that path into toggleSubject on a
     * click, and keeps its selection mark in step with selectedPaths.
     */
    public class PictureItemHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.imgPictureSelected)
        ImageView imgPictureSelected;
        @Bind(R.id.imgPicture)
        ProgressImageView imgPicture;
        String imagePath;

        public PictureItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The image is a square a quarter of the screen wide, matching the four grid columns:
            // a 1080-pixel-wide screen gives 270 by 270.
            final int edge = PhoneUtil.getScreenWidth(itemView.getContext()) / 4;
            ImageSize.applySize(imgPicture, new ImageSize.Size(edge, edge));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSubject.onNext(imagePath);
                }
            });
            imgPicture.setOnStateChangedListener(new ProgressImageView.OnStateChangedListener() {

                @Override
                public void onStateChanged(int state) {
                    // bind hides the mark; it comes back, showing the current selection, only when
                    // the image view reports state 1.
                    if (state == 1) {
                        imgPictureSelected.setVisibility(View.VISIBLE);
                        imgPictureSelected.setImageResource(selectedPaths.contains(imagePath) ? R.drawable.picture_selected : R.drawable.picture_not_selected);
                    }
                }
            });
            // Each holder subscribes once, in its constructor, and is reused for other items, so
            // the check reads imagePath when an item arrives rather than a captured value.
            selectionSubject.subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    if (selectedPaths.contains(imagePath)) {
                        imgPictureSelected.setImageResource(R.drawable.picture_selected);
                    } else {
                        imgPictureSelected.setImageResource(R.drawable.picture_not_selected);
                    }
                }
            });
        }

        public void bind(final ImageItem item) {
            imagePath = item.path;
            imgPictureSelected.setVisibility(View.GONE);
            // The default icon shows until the picture loads; the thumbnail is used unless
            // StringUtil.isBlankOrNull reports it blank, in which case the full image path is
            // used.
            imgPicture.loadImage(R.drawable.default_icon, StringUtil.isBlankOrNull(item.thumbnail) ? item.path : item.thumbnail);
        }

    }

}
