/*
 * Shows picture tiles three to a row, plus an add tile while fewer than maxCount pictures are
 * shown, and uploads the local pictures one at a time. The host passes activity results to
 * handleActivityResult, which adds a camera shot or replaces the list, and every change rebuilds
 * all tiles through refreshViews. startUpload queues each shown path that is not yet in
 * uploadedPaths and pushes true into uploadSubject. The subscriber created in init takes the next
 * path after each success, so the run continues until the queue is empty, a step fails, or
 * resumeUploads has marked the run pending. getPictureUploadPaths then maps the shown paths to the
 * names to report.
 */
package com.telmerex.winsharemusic.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.FlowLayout;
import com.telmerex.library.view.ProgressImageView;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.network.cmd.CmdUploadFile;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.PictureShowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * 图片选择的组合控件
 */
public class PictureChoiceView extends FlowLayout {

  /**
   * Request codes given to the viewer and the selection dialog; handleActivityResult switches on
   * them to decide how a result changes the list.
   */
  private static final int REQUEST_PICK = 1;
  private static final int REQUEST_CAMERA = 2;
  private static final int REQUEST_PREVIEW = 3;

  /**
   * Placeholder path added while a camera shot is compressed. Its tile shows the loading state,
   * and addPicture swaps it for the compressed file.
   */
  private static final String CAMERA_PATH_LOADING = "cameraPathLoading";

  /**
   * Paths added by the camera flow. The add dialog offers maxCount minus this size, and a viewer
   * result removes entries the user dropped.
   */
  ArrayList<String> selectedPaths = new ArrayList<>();
  /**
   * Pictures in display order; only the first maxCount are shown or uploaded.
   */
  private ArrayList<String> pictures = new ArrayList<>();
  /**
   * Maps a shown path to the name to report: the server file name after an upload, or the URL
   * itself for network URLs. A key here marks the tile as uploaded and keeps the path out of the
   * upload queue.
   */
  HashMap<String, String> uploadedPaths = new HashMap<>(9);
  /**
   * Paths still to upload in the current run, taken from the front by the uploadSubject
   * subscriber.
   */
  LinkedList<String> pendingUploads = new LinkedList<>();
  /**
   * Drives the upload chain: each emission says whether the last step succeeded and starts the
   * next step.
   */
  PublishSubject<Boolean> uploadSubject = PublishSubject.create();
  /**
   * Tile for each path, used by the upload callbacks to update the tile's state; the add tile is
   * stored under the null key.
   */
  HashMap<String, View> itemViews = new HashMap<>();

  File cameraFile;

  int maxCount = 1;
  String dialogTitle;
  /**
   * Set before the dialog or viewer opens, so handleActivityResult acts only on results this view
   * asked for.
   */
  boolean waitingForResult = false;
  private OnPictureUploadListener uploadListener;
  int state = State.IDLE;

  public PictureChoiceView(Context context) {
    super(context);
    init();
  }

  public PictureChoiceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**将正在进行的上传标记为暂停*/
  public void resumeUploads(){
    // Only a running upload is marked. uploadPicture then stops before the next file, notifies
    // onUploadPending and returns to IDLE. If no file remains, or the current file fails, the run
    // ends as finished or failed instead.
    if(state == State.UPLOADING) state = State.UPLOAD_PENDING;
  }

  /**
   * Returns false once a run is pending, finished or failed, so clicks work again.
   */
  public boolean isUploading(){
    return state == State.UPLOADING;
  }

  private void init() {
    setPicture(null);

    // Subscribed once per instance and registered under this view, so detaching the view
    // unsubscribes it.
    Subscription subscription = uploadSubject.subscribe(new Action1<Boolean>() {
      @Override
      public void call(Boolean success) {
        if (success) {
          // pollFirst returns null on an empty queue, and that ends the run as finished.
          String path = pendingUploads.pollFirst();
          if (TextUtils.isEmpty(path)) {
            state = State.UPLOAD_FINISHED;
            notifyListener(state);
          } else {
            uploadPicture(path);
          }
        } else {
          state = State.UPLOAD_FAILED;
          notifyListener(state);
        }
      }
    });
    SubscriptionManager.getInstance().add(this, subscription);
  }

  public void setPicture(List<String> paths) {
    pictures.clear();
    if (paths != null) {
      pictures.addAll(paths);
    }

    refreshViews();
  }

  private void refreshViews() {
    removeAllViews();
    itemViews.clear();
    // A rebuild also empties any upload queue that remains.
    pendingUploads.clear();

    for (final String path : getAllPicturePaths()) {
      // Network URLs count as already uploaded and are reported unchanged.
      if (URLUtil.isNetworkUrl(path)) uploadedPaths.put(path, path);

      View view = createItemView(path);
      if (CAMERA_PATH_LOADING.equals(path)) {
        final ItemHolder holder = (ItemHolder) view.getTag();
        holder.showLoading();
      }

      addView(view);
    }

    // The add tile appears only while there are fewer picture tiles than maxCount: with maxCount
    // 3, two pictures get an add tile and three do not.
    if (getChildCount() < maxCount) {
      //显示添加更多
      addView(createItemView(null));
    }
  }

  private View createItemView(final String path) {
    final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_picture_upload_item, this, false);
    final ItemHolder holder = new ItemHolder(view);
    view.setTag(holder);

    if (uploadedPaths.keySet().contains(path)) {
      holder.showUploaded();
    } else {
      holder.showEmpty();
    }

    /**由于使用该控件的容器宽度未知，所以需要设置该控件的宽高时，需要用来parent来获取**/
    PictureChoiceView.this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        int width = PictureChoiceView.this.getWidth();
        if (width > 0) {
          PictureChoiceView.this.getViewTreeObserver().removeOnPreDrawListener(this);

          ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
          // Square tiles, three per row: width 900 px with 10 px side margins gives 900/3 − 20 =
          // 280 px.
          lp.width = width / 3 - lp.leftMargin - lp.rightMargin;
          lp.height = lp.width;
          view.setLayoutParams(lp);

          final ItemHolder holder = (ItemHolder) view.getTag();
          if (StringUtil.isEmpty(path)) {
            holder.pictureView.setImageResource(R.drawable.upload_picture);
          } else {
            holder.pictureView.loadImage(R.drawable.default_icon, path);
          }
        }

        return true;
      }
    });

    // The path is stored on the image view under the view's own id, so the click handler can read
    // which picture was tapped.
    holder.pictureView.setTag(holder.pictureView.getId(), path);
    //如果是点击添加
    if (StringUtil.isEmpty(path)) {
      holder.pictureView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if(state == State.UPLOADING){
            DialogManager.showToast(v.getContext(), "图片上传中，请稍后重试");
            return;
          }

          /**添加图片*/
          waitingForResult = true;

          if (cameraFile != null) {
            cameraFile.deleteOnExit();
          }
          // Each capture gets a new random file name in the external cache directory. The previous
          // capture file is only scheduled for deletion when the VM exits.
          String cameraPicName = UUID.randomUUID().toString();
          cameraFile = new File(getContext().getExternalCacheDir(), cameraPicName + ".png");
          String[] paths = getAllPicturePaths();
          // Remaining slots are maxCount minus selectedPaths: maxCount 9 with 2 selected allows 7.
          DialogManager.showPictureSelectDialog((Activity) v.getContext(), dialogTitle, paths, REQUEST_CAMERA, cameraFile, REQUEST_PREVIEW, maxCount - selectedPaths.size());
        }
      });
    } else {
      holder.pictureView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if(state == State.UPLOADING){
            DialogManager.showToast(v.getContext(), "图片上传中，请稍后重试");
            return;
          }

          waitingForResult = true;
          //查看图片
          String path = v.getTag(v.getId()).toString();
          // Opens the viewer on all shown paths, starting at the tapped one. The list the user
          // keeps comes back as REQUEST_PICK.
          PictureShowActivity.openPictures((Activity) v.getContext(), getAllPicturePaths(), path, REQUEST_PICK);
        }
      });
    }

    itemViews.put(path, view);
    return view;
  }

  private void uploadPicture(final String path) {
    //end upload
    if (state == State.UPLOAD_PENDING) {
      notifyListener(state);
      state = State.IDLE;
    } else {
      //continue upload
      ItemHolder holder = (ItemHolder) itemViews.get(path).getTag();
      holder.showLoading();

      // The request is tagged with the context's string. On success the server file name replaces
      // the local path in uploadedPaths and the flag shows.
      Subscription subscription = new CmdUploadFile(path).sendAsync(CmdUploadFile.Res.class, this.getContext().toString()).subscribe(new Action1<CmdUploadFile.Res>() {
        @Override
        public void call(CmdUploadFile.Res res) {
          ItemHolder holder = (ItemHolder) itemViews.get(path).getTag();
          if (res.isSuccess()) {
            holder.showUploaded();
            uploadedPaths.put(path, ((CmdUploadFile.Res) res).result.fileName);
          } else {
            holder.showEmpty();
          }
          // Sending the result back into uploadSubject starts the next upload or ends the run.
          uploadSubject.onNext(res.isSuccess());
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          ItemHolder holder = (ItemHolder) itemViews.get(path).getTag();
          holder.showEmpty();
          uploadSubject.onNext(false);
        }
      });

      SubscriptionManager.getInstance().add(this, subscription);
    }
  }

  private void notifyListener(int state) {
    // Only the three end states reach a callback, and nothing happens when no listener is set.
    if (uploadListener == null) return;
    switch (state) {
      case State.UPLOAD_FINISHED:
        uploadListener.onUploadFinished();
        break;
      case State.UPLOAD_FAILED:
        uploadListener.onUploadFailed();
        break;
      case State.UPLOAD_PENDING:
        uploadListener.onUploadPending();
        break;
      default:
        break;
    }
  }

  public void setOnPictureUploadListener(OnPictureUploadListener listener) {
    uploadListener = listener;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    /**把页面销毁的时候所有请求都取消**/
    SubscriptionManager.getInstance().unsubscribeAll(this);
    OkHttpManager.cancelByTag(toString());
  }

  public ArrayList<String> getPictureUploadPaths(){
    String[] allPaths = getAllPicturePaths();
    ArrayList<String> paths = new ArrayList<>(allPaths.length);

    for(String path: allPaths){
      // Pictures that were never uploaded are left out, so the list can be shorter than the shown
      // pictures.
      if(uploadedPaths.containsKey(path)) paths.add(uploadedPaths.get(path));
    }

    return paths;
  }

  /**
   * These setters don't rebuild the tiles; the new value takes effect on the next refresh.
   */
  public PictureChoiceView setMaxCount(int mMaxCount) {
    this.maxCount = mMaxCount;
    return this;
  }

  public PictureChoiceView setDialogTitle(String mDialogTitle) {
    this.dialogTitle = mDialogTitle;
    return this;
  }

  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    if (waitingForResult && resultCode == Activity.RESULT_OK) {
      // The flag is cleared before the switch, so an unknown request code also uses it up and
      // returns false.
      waitingForResult = false;

      switch (requestCode) {
        case REQUEST_CAMERA:
          // The placeholder tile appears at once. When compression succeeds, adding the compressed
          // file removes the placeholder.
          addPicture(CAMERA_PATH_LOADING);
          WinsharemusicApplication.compressImageAsync(cameraFile).subscribe(new Action1<File>() {
            @Override
            public void call(File file) {
              cameraFile.deleteOnExit();
              addPicture(file.getAbsolutePath());
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              // If compression fails, the placeholder is removed from both lists and the tiles are
              // rebuilt.
              selectedPaths.remove(CAMERA_PATH_LOADING);
              pictures.remove(CAMERA_PATH_LOADING);
              refreshViews();
            }
          });
          break;
        case REQUEST_PICK:
          ArrayList<String> paths = data.getStringArrayListExtra(PictureShowActivity.RESULT_DATA);

          Iterator<String> it = selectedPaths.iterator();
          while (it.hasNext()) {
            String path = it.next();
            if (!paths.contains(path)) {
              it.remove();
            }
          }
          setPicture(paths);
          break;
        case REQUEST_PREVIEW:
          // The selection dialog returns its list under "result", and that list replaces the shown
          // pictures.
          ArrayList<String> dataList = data.getStringArrayListExtra("result");
          setPicture(dataList);
          break;
        default:
          return false;
      }

      return true;
    }

    return false;
  }

  private void addPicture(String path) {
    // A real path replaces a pending camera placeholder; adding the placeholder itself leaves
    // existing entries alone.
    if (!CAMERA_PATH_LOADING.equals(path) && selectedPaths.contains(CAMERA_PATH_LOADING)) {
      selectedPaths.remove(CAMERA_PATH_LOADING);
      pictures.remove(CAMERA_PATH_LOADING);
    }
    selectedPaths.add(path);
    pictures.add(path);
    refreshViews();
  }

  public void startUpload() {
    if (state == State.UPLOADING) return;

    this.state = State.UPLOADING;
    pendingUploads.clear();
    pendingUploads.addAll(Arrays.asList(getAllPicturePaths()));
    // Paths that are already uploaded are skipped, so a retry after a failure sends only the rest.
    pendingUploads.removeAll(uploadedPaths.keySet());

    // With nothing to upload, the first poll finds the queue empty and the run ends as
    // UPLOAD_FINISHED at once.
    uploadSubject.onNext(true);
  }

  public String[] getAllPicturePaths() {
    int len = pictures.size();
    // Five pictures with maxCount 3 return only the first three.
    if (len > maxCount) len = maxCount;
    String[] paths = new String[len];

    int index = 0;
    for (String path : pictures) {
      if (index + 1 > len) break;
      paths[index] = path;
      index++;
    }

    return paths;
  }

  public interface State {
    int UPLOADING = 0;
    int UPLOAD_FINISHED = 1;
    int UPLOAD_FAILED = 2;
    int UPLOAD_PENDING = 3;
    int IDLE = 4;
  }

  public interface OnPictureUploadListener {
    void onUploadFinished();
    void onUploadFailed();
    void onUploadPending();
  }

  /**
   * Tile widgets; the flag is visible only for uploaded pictures.
   */
  class ItemHolder {
    public final ImageView flagImage;
    public final ProgressImageView pictureView;


    public ItemHolder(@NonNull View split) {
      flagImage = ButterKnife.findById(split, R.id.imgFlag);
      pictureView = ButterKnife.findById(split, R.id.imgPicture);
      pictureView.setOnStateChangedListener(new ProgressImageView.OnStateChangedListener() {
        @Override public void onStateChanged(int state) {
          // When the image view reports state 1, the flag is set again from whether its image path
          // is in uploadedPaths.
          if(state == 1){
            if(uploadedPaths.keySet().contains(pictureView.getImagePath())){
              showUploaded();
            } else {
              showEmpty();
            }
          }
        }
      });
    }

    public void showLoading() {
      pictureView.setLoading(true);
      flagImage.setVisibility(GONE);
    }

    public void showUploaded() {
      pictureView.setLoading(false);
      flagImage.setVisibility(VISIBLE);
    }

    public void showEmpty() {
      pictureView.setLoading(false);
      flagImage.setVisibility(GONE);
    }
  }
}
