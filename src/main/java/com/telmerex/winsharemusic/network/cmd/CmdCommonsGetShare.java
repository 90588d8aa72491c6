/*
 * Fetches share data for a post, work or album, by POST: the link, play URL, title, description
 * and image to share. Type and ID are set once in the constructor, since req is private.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdCommonsGetShare extends BaseCmd<CmdCommonsGetShare.Res> {

    private Req req = new Req();

    public CmdCommonsGetShare(String shareType, String id) {
        req.shareType = shareType;
        req.id = id;
    }

    @Override
    public BaseRequest getRequest() {
        return this.req;
    }

    protected int getMethod() {
        return METHOD_POST;
    }

    public static class Req extends BaseRequestToken {
        public Req() {
            super("telmerex.commons.getShare");
        }

        public String shareType; // 资源类型：microblog、works、album
        public String id; // 微博、作品或专辑ID
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public String link; // 分享资源对应一个网页Url
        public String playUrl; // ppk地址（例如wsrc://aadsdffdfaaf.ppk）
        public String title; // 分享标题
        public String desc; // 分享描述
        public String image; // 分享图片
    }


}
