/*
 * Uploads one file. Either constructor puts a File into the request, and the second builds it from
 * a path string. The command uses method code 1, and the result returns a file name.
 */
package com.telmerex.winsharemusic.network.cmd;

import java.io.File;

public class CmdUploadFile extends BaseCmd<CmdUploadFile.Res> {

    private Req req = new Req();

    public CmdUploadFile(File file) {
        req.file = file;
    }

    public CmdUploadFile(String fileName) {     // 待上传文件的路径
        // new File only wraps the path. It does not check that the file exists, so a bad path only
        // shows up later.
        req.file = new File(fileName);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.commons.uploadFile");
        }
        public File file;    // 待上传的文件
    }

    public static class Res extends BaseCmd.BaseResponse {
        public Result result;
    }

    public static class Result {
        public String fileName;    // 上传成功后返回的文件名称
    }
}
