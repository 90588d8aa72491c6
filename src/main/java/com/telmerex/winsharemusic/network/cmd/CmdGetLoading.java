/*
 * Fetches the splash image: the constructor fills a token-only Req with the cached picture ID and
 * the screen size, getRequest returns it, and Res.result gives the loading ID, image URL and
 * click-through URL.
 */
package com.telmerex.winsharemusic.network.cmd;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmerex.library.util.PhoneUtil;
import com.telmerex.winsharemusic.LoadingPictureManager;

/**
 *   获取开机图片
 *    {
 *      loadingId: loadingId,//通过缓存的Loading获取不同的Loading
 *      width: width,//图片的宽
 *      height: height,//图片的长
 *      imgUrl: imgUrl,//图片的网址
 *      hrefUrl: hrefUrl//图片点击事件
 *    }
 */
public class CmdGetLoading extends BaseCmd<CmdGetLoading.Res>{

    private Req req = new Req();

    /**
     * Needs a non-null Context, used both to read the cached picture ID from LoadingPictureManager
     * and to measure the screen through PhoneUtil; all three fields are set here, so the request
     * is complete once the object exists.
     */
    public CmdGetLoading(@NonNull Context context){
        this.req.loadingId = new LoadingPictureManager().getPictureId(context);
        this.req.width = PhoneUtil.getScreenWidth(context);
        this.req.height = PhoneUtil.getScreenHeight(context);
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestToken{
        public String loadingId;
        public int width;
        public int height;

        public Req() {
            super("telmerex.commons.getLoading");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public String loadingId;
        public String imgUrl;
        public String hrefUrl;
    }
}
