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

import com.telmerex.library.view.CropImageView;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;

import java.io.File;
import java.util.HashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads a picture, lets the user crop it to a given aspect, and returns the saved file path under
 * resultKey.
 */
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
    int cropWidth;
    int cropHeight;
    /**
     * Read from the source file header and reused when caching the cropped bitmap. It stays null
     * if the file cannot be decoded.
     */
    String mimeType;

    /**
     * @param activity    发起Activity实例
     * @param picturePath 图片路径
     * @param width       图片宽度
     * @param height      图片高度
     */
    public static void start(@NonNull Activity activity, @NonNull String picturePath, int width, int height, int requestCode) {
        // Width and height travel as strings and are parsed back with Integer.parseInt in
        // onNewIntent, so both must be integers.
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

        titleBar = new TitleBarHolder(this).setTitle("图片裁切").setRightText("确定").setRightTextClickListener(new PictureCropActivity$1(this));

        onNewIntent(getIntent());
    }

    final void cropBitmap(Bitmap bitmap) {
        DialogManager.showProgressDialog(this, "图片剪切中，请稍候...");
        // The progress dialog shown here is dismissed on both success and error.
        Subscription subscription = Observable.create(new PictureCropActivity$2(this, bitmap))
                .map(new PictureCropActivity$3(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PictureCropActivity$4(this), new PictureCropActivity$5(this));
        // Registered under this activity so onDestroy's unsubscribeAll stops it.
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri uri = intent.getData();
        final String picturePath = uri.getQueryParameter(picturePathKey);
        cropWidth = Integer.parseInt(uri.getQueryParameter(widthKey));
        cropHeight = Integer.parseInt(uri.getQueryParameter(heightKey));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so the MIME type is known without decoding the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);
        mimeType = options.outMimeType;

        // The progress bar stays until the compressed picture has been decoded and shown.
        progressBar.setVisibility(View.VISIBLE);
        imgCropView.setVisibility(View.GONE);
        Subscription subscription = WinsharemusicApplication.compressImageAsync(new File(picturePath))
                .map(new PictureCropActivity$6(this)).subscribe(new PictureCropActivity$7(this), new PictureCropActivity$5(this));
        SubscriptionManager.getInstance().add(this, subscription);
    }
}
