/*
 * Crop screen that is opened for a result with a picture path and a target width and height in its
 * data URI. onNewIntent reads these, probes the MIME type with a bounds-only decode, then
 * compresses and decodes the picture asynchronously. ShowPicture shrinks the crop size to fit the
 * bitmap and sets the crop aspect, and it crops at once when the whole picture already fits.
 * Cropping runs on the io scheduler: the bitmap is cached with the MIME type, compressed to a
 * file, and its path is returned on the main thread. Every subscription is registered under this
 * activity and released in onDestroy.
 */
package com.telmerex.winsharemusic.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.signature.StringSignature;
import com.telmerex.library.util.LogUtil;
import com.telmerex.library.view.CropImageView;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PictureCropActivity extends BaseActivity {

    /**
     * 图片宽度
     */
    private final static String widthKey = "width";
    /**
     * 图片高度
     */
    private final static String heightKey = "height";
    /**
     * 图片路径
     */
    private final static String picturePathKey = "picturePath";
    /**
     * 裁减结果
     */
    public final static String resultKey = "result";

    private TitleBarHolder titleBar;
    /**
     * These hold the requested crop size and may be shrunk in ShowPicture to fit the decoded
     * bitmap.
     */
    int cropWidth;
    int cropHeight;
    /**
     * Set from the bounds-only decode, and null if the file cannot be decoded.
     */
    String mimeType;

    /**
     * @param activity    发起Activity实例
     * @param picturePath 图片路径
     * @param width       图片宽度
     * @param height      图片高度
     */
    public static void start(@NonNull Activity activity, @NonNull String picturePath, int width, int height, int requestCode) {
        // Width and height travel as strings in the URI and are turned back into ints with
        // Integer.parseInt in onNewIntent.
        HashMap<String, String> map = new HashMap<>(3);
        map.put(picturePathKey, picturePath);
        map.put(widthKey, String.valueOf(width));
        map.put(heightKey, String.valueOf(height));
        AppLinksManager.openActivityForResult(activity, PictureCropActivity.class, map, requestCode);
    }

    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.imgCropView)
    CropImageView imgCropView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
        SubscriptionManager.getInstance().unsubscribeAll(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_crop);
        ButterKnife.bind(this);

        titleBar = new TitleBarHolder(this).setTitle("图片裁切").setRightText("确定").setRightTextClickListener(new ConfirmClick(this));

        onNewIntent(getIntent());
    }

    /**
     * A null or recycled bitmap means the crop view's current selection is used instead. The
     * progress dialog shown here is dismissed by either ReturnCroppedFile or DismissOnError.
     */
    final void cropBitmap(Bitmap bitmap) {
        DialogManager.showProgressDialog(this, "图片剪切中，请稍候...");
        // Because of subscribeOn, the emit and save steps, including getCroppedImage, run on an io
        // thread, while the result and any error are delivered on the main thread.
        Subscription subscription = Observable.create(new EmitBitmapToCrop(this, bitmap))
                .map(new SaveCroppedBitmap(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReturnCroppedFile(this), new DismissOnError(this));
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri uri = intent.getData();
        final String picturePath = uri.getQueryParameter(picturePathKey);
        // A missing or non-numeric width or height throws NumberFormatException here.
        cropWidth = Integer.parseInt(uri.getQueryParameter(widthKey));
        cropHeight = Integer.parseInt(uri.getQueryParameter(heightKey));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is read, which yields the MIME type without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);
        mimeType = options.outMimeType;

        progressBar.setVisibility(View.VISIBLE);
        imgCropView.setVisibility(View.GONE);
        Subscription subscription = WinsharemusicApplication.compressImageAsync(new File(picturePath))
                .map(new DecodeFile(this)).subscribe(new ShowPicture(this), new DismissOnError(this));
        SubscriptionManager.getInstance().add(this, subscription);
    }

    static class ConfirmClick implements View.OnClickListener {

        final PictureCropActivity activity;

        ConfirmClick(PictureCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Passing null makes the crop use the user's current selection in the crop view.
            this.activity.cropBitmap(null);
        }
    }

    static class EmitBitmapToCrop implements Observable.OnSubscribe<Bitmap> {

        final PictureCropActivity activity;
        private final Bitmap bitmap;

        EmitBitmapToCrop(PictureCropActivity activity, Bitmap bitmap) {
            this.activity = activity;
            this.bitmap = bitmap;
        }

        @Override
        public void call(Subscriber<? super Bitmap> subscriber) {
            subscriber.onNext(this.bitmap != null && !this.bitmap.isRecycled() ? this.bitmap : this.activity.imgCropView.getCroppedImage());
            subscriber.onCompleted();
        }
    }

    static class SaveCroppedBitmap implements Func1<Bitmap, File> {

        final PictureCropActivity activity;

        SaveCroppedBitmap(PictureCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public File call(Bitmap bitmap) {
            // Each crop gets a fresh random UUID signature, which is passed to cacheBitmap
            // together with the MIME type of the original picture.
            return WinsharemusicApplication.compressImage(WinsharemusicApplication.cacheBitmap(new StringSignature(UUID.randomUUID().toString()), bitmap, this.activity.mimeType));
        }
    }

    static class ReturnCroppedFile implements Action1<File> {

        final PictureCropActivity activity;

        ReturnCroppedFile(PictureCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(File file) {
            DialogManager.dismissDialog();
            Intent intent = new Intent();
            // This is the same string as resultKey, the key under which the caller reads the
            // cropped file's absolute path.
            intent.putExtra("result", file.getAbsolutePath());
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        }
    }

    static class DismissOnError implements Action1<Throwable> {

        final PictureCropActivity activity;

        DismissOnError(PictureCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Throwable throwable) {
            LogUtil.warnTrace(throwable);
            DialogManager.dismissDialog();
        }
    }

    static class DecodeFile implements Func1<File, Bitmap> {

        final PictureCropActivity activity;

        DecodeFile(PictureCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public Bitmap call(File file) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
    }

    static class ShowPicture implements Action1<Bitmap> {

        final PictureCropActivity activity;

        ShowPicture(PictureCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Bitmap bitmap) {
            this.activity.progressBar.setVisibility(View.GONE);
            // A failed decode leaves the progress bar hidden and the crop view gone, with no
            // message to the user.
            if (bitmap == null) {
                return;
            }
            this.activity.imgCropView.setVisibility(View.VISIBLE);
            this.activity.imgCropView.setImageBitmap(bitmap);
            this.activity.imgCropView.setTouchEnabled(true);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // 裁剪尺寸超出图片时按比例缩小到图片范围内
            if (this.activity.cropWidth > bitmapWidth) {
                // The compound assignment truncates back to int. For example, a 800x600 crop on a
                // 400x900 bitmap becomes 400x300 here, keeping its 4:3 ratio.
                this.activity.cropHeight *= (bitmapWidth * 1.0f / this.activity.cropWidth);
                this.activity.cropWidth = bitmapWidth;
            }
            if (this.activity.cropHeight > bitmapHeight) {
                // For example, a 300x1000 crop on a 400x500 bitmap becomes 150x500 here.
                this.activity.cropWidth *= (bitmapHeight * 1.0f / this.activity.cropHeight);
                this.activity.cropHeight = bitmapHeight;
            }
            this.activity.imgCropView.setAspectWidth(this.activity.cropWidth).setAspectHeight(this.activity.cropHeight);

            // When the whole bitmap already fits the shrunk crop size, it is returned uncropped
            // without waiting for the user. For example, a 400x300 bitmap with a 400x300 crop
            // returns at once, while the 400x900 case above still needs the user to crop.
            if (bitmap.getWidth() <= this.activity.cropWidth && bitmap.getHeight() <= this.activity.cropHeight) {
                this.activity.cropBitmap(bitmap);
            }
            // A new layout pass is requested after the aspect changes so the crop view can show
            // the new crop shape.
            this.activity.imgCropView.requestLayout();
        }
    }
}
