/*
 * Screen for editing one musical work: it loads the work by id, lets the user change tags and
 * description through child activities, and saves the result through a chain of uploads and
 * requests. start passes the title and works id as link parameters, onNewIntent reads them back,
 * and loadWorks fills MusicEditActivityHolder with the fetched Works. Tapping save runs
 * initUploadViews, which uploads the logo and then the score pictures; submitWorks then sends the
 * metadata and uploadWorkContent sends the score file paths. Each step starts only when the
 * previous one succeeds. Every network call is tagged with toString() so that onDestroy can cancel
 * them.
 */
package com.telmerex.winsharemusic.ui.user.works;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.network.cmd.CmdGetWorks;
import com.telmerex.winsharemusic.network.cmd.CmdWorksCreate;
import com.telmerex.winsharemusic.network.cmd.CmdWorksUploadContent;
import com.telmerex.winsharemusic.network.dataType.Works;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.EditTextActivity;
import com.telmerex.winsharemusic.ui.user.TagsSelectActivity;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.MusicEditActivityHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.view.PictureChoiceView;

import java.net.ConnectException;
import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 音乐编辑
 */
public class MusicEditActivity extends BaseActivity {
    /**
     * Query parameter names shared by start and onNewIntent; renaming one side breaks the lookup
     * on the other.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_WORKS_ID = "worksId";

    /**
     * Request codes passed to the child activities and matched in onActivityResult.
     * editHolder.handleActivityResult sees every result first, so it must not claim these codes.
     */
    private static final int REQUEST_DESCRIBE = 0x7F02;
    private static final int REQUEST_TAGS = 0x7F01;
    /**
     * Builds the parameter map and lets AppLinksManager open the screen. Both strings must be
     * non-null because onNewIntent reads them back as the bar title and as the id given to
     * loadWorks.
     */
    public static void start(@NonNull Context context,
                             @NonNull String title,
                             @NonNull String worksId) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put(KEY_TITLE, title);
        params.put(KEY_WORKS_ID, worksId);
        AppLinksManager.openActivity(context, MusicEditActivity.class, params);
    }

    @Bind(R.id.pcvWorksLogo) PictureChoiceView pcvWorksLogo;
    @Bind(R.id.musicScores) PictureChoiceView musicScores;
    /**
     * Created in onCreate and released in onDestroy.
     */
    EmptyViewHolder emptyViewHolder;
    TitleBarHolder titleBarHolder;
    MusicEditActivityHolder editHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_edit);
        ButterKnife.bind(this);

        // The left button closes the screen; the right button starts the save chain in
        // initUploadViews.
        titleBarHolder = new TitleBarHolder(this)
                .setLeftTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initUploadViews();
                    }
                });

        emptyViewHolder = new EmptyViewHolder(this);
        // Loading and error states are shown in place of svContent.
        emptyViewHolder.setExternalView(ButterKnife.findById(this, R.id.svContent));

        // The holders must exist before onNewIntent runs, because it sets the title and loadWorks
        // shows the loading state through them.
        editHolder = new MusicEditActivityHolder(this);
        onNewIntent(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // editHolder gets the first pick of each result; only results it does not handle reach the
        // tag and description cases below.
        if (editHolder.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAGS:
                    // The picker returns the chosen tags as one comma-joined string. It is split
                    // into labels here and joined again with "," in submitWorks.
                    editHolder.getWorks().labels = StringUtil.splitIgnoringEmpty(data.getStringExtra("result"), ",");
                    break;
                case REQUEST_DESCRIBE:
                    // The description is stored on the same Works object that submitWorks later
                    // reads.
                    editHolder.getWorks().describe = data.getStringExtra("result");
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBarHolder.destroy();
        emptyViewHolder.destroy();
        editHolder.destroy();
        // Cancels pending requests sent with this activity's toString() as tag, which is the tag
        // passed to every sendAsync below.
        OkHttpManager.cancelByTag(toString());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads both values from the query parameters of the data URI, under the keys that start
        // wrote.
        Uri uri = intent.getData();
        titleBarHolder.setTitle(uri.getQueryParameter(KEY_TITLE));
        loadWorks(uri.getQueryParameter(KEY_WORKS_ID));
    }

    private void loadWorks(@NonNull String worksId) {
        emptyViewHolder.showLoading();
        CmdGetWorks cmd = new CmdGetWorks(worksId);
        Subscription subscription = cmd.sendAsync(CmdGetWorks.Res.class, toString())
                .subscribe(new Action1<CmdGetWorks.Res>() {
                    @Override
                    public void call(CmdGetWorks.Res res) {
                        // On success the work is handed to editHolder and the bar shows cancel and
                        // save labels. On failure both labels are cleared and the error text
                        // replaces the content.
                        if (res.isSuccess()) {
                            emptyViewHolder.hide();
                            editHolder.setWorks(res.result.works);
                            titleBarHolder.setLeftText("取消").setRightText("保存");
                        } else {
                            emptyViewHolder.showError(res.resInfo);
                            titleBarHolder.setLeftText(null).setRightText(null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String errorStr;
                        // A ConnectException shows the shared network message; any other error
                        // shows a fixed load-failure text.
                        if (throwable instanceof ConnectException) {
                            errorStr = getString(R.string.msg_network_connection_error);
                        } else {
                            errorStr = "获取作品信息失败";
                        }

                        emptyViewHolder.showError(errorStr);
                        titleBarHolder.setLeftText(null).setRightText(null);
                    }
                });
        // The subscription is registered under this activity with SubscriptionManager.
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @OnClick(R.id.imgTags)
    public void onClick_tags() {
        // Passes the current labels as the starting selection, plus REQUEST_TAGS so that
        // onActivityResult stores the picker's result. The hint text states a limit of five tags,
        // matching the 5 argument.
        TagsSelectActivity.start(this, "音乐标签", "选择合适的标签，让更多人了解你的作品！",
                "(最多不超过5个标签)", 1, editHolder.getWorks().labels, 5, true, REQUEST_TAGS);
    }

    @OnClick(R.id.txtDescribe)
    public void onClick_describe() {
        // Opens a text editor seeded with the current description; its result arrives under
        // REQUEST_DESCRIBE.
        EditTextActivity.start(this, "创作灵感", "和更多人分享创作的乐趣...", editHolder.getWorks().describe,
                0, false, true, REQUEST_DESCRIBE);
    }

    /**
     * Step one of the save chain. Both listeners are set before the logo upload starts, because a
     * finished logo upload triggers the scores upload, and that in turn triggers submitWorks. A
     * failed upload shows a toast and the chain stops there, so no metadata is sent.
     */
    final void initUploadViews() {
        musicScores.setOnPictureUploadListener(new PictureChoiceView.OnPictureUploadListener() {
            @Override
            public void onUploadFinished() {
                submitWorks();
            }

            @Override
            public void onUploadPending() {

            }

            @Override
            public void onUploadFailed() {
                DialogManager.showToast(MusicEditActivity.this, "图片资源上传失败");
            }
        });
        pcvWorksLogo.setOnPictureUploadListener(new PictureChoiceView.OnPictureUploadListener() {
            @Override
            public void onUploadFinished() {
                // 上传作品图标成功,然后上传乐谱图片
                musicScores.startUpload();
            }

            @Override
            public void onUploadPending() {

            }

            @Override
            public void onUploadFailed() {
                DialogManager.showToast(MusicEditActivity.this, "图片资源上传失败");
            }
        });
        // 先上传logo图片
        pcvWorksLogo.startUpload();
    }

    final void submitWorks() {
        // Copies the edited Works into the create request. Labels go back to one comma-joined
        // string, and lyric stays null when the work has no contents.
        Works works = editHolder.getWorks();
        CmdWorksCreate cmd = new CmdWorksCreate();
        cmd.req.worksId = works.worksId;
        cmd.req.type = works.type;
        cmd.req.name = works.name;
        cmd.req.describe = works.describe;
        cmd.req.labels = StringUtil.join(works.labels, ",");
        cmd.req.lyric = works.contents == null ? null : works.contents.lyric;
        cmd.req.logo = editHolder.getLogoPath();
        Subscription subscription = cmd.sendAsync(CmdWorksCreate.Res.class, toString())
                .subscribe(new Action1<CmdWorksCreate.Res>() {
                    @Override
                    public void call(CmdWorksCreate.Res res) {
                        // Only a successful metadata save moves on to the content upload;
                        // otherwise the server's message is shown.
                        if (res.isSuccess()) {
                            uploadWorkContent();
                        } else {
                            DialogManager.showToast(MusicEditActivity.this, res.resInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String errorStr;
                        if (throwable instanceof ConnectException) {
                            errorStr = getString(R.string.msg_network_connection_error);
                        } else {
                            errorStr = "歌曲信息修改失败";
                        }
                        DialogManager.showToast(MusicEditActivity.this, errorStr);
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    final void uploadWorkContent() {
        Works works = editHolder.getWorks();
        CmdWorksUploadContent cmd = new CmdWorksUploadContent();
        cmd.req.worksId = works.worksId;
        // Maps the work type to the upload type: "Music" becomes "LyricCompose" and "Compose"
        // stays "Compose". Any other type leaves cmd.req.type as the request was created.
        if ("Music".equals(works.type)) {
            cmd.req.type = "LyricCompose";
        } else if ("Compose".equals(works.type)) {
            cmd.req.type = "Compose";
        }
        // Sends the score picture paths as one comma-joined string; for example, the paths "a.png"
        // and "b.png" become "a.png,b.png". The paths come from musicScores, whose upload has
        // finished by this point.
        cmd.req.files = StringUtil.join(musicScores.getPictureUploadPaths(), ",");
        Subscription subscription = cmd.sendAsync(CmdWorksUploadContent.Res.class, toString())
                .subscribe(new Action1<CmdWorksUploadContent.Res>() {
                    @Override
                    public void call(CmdWorksUploadContent.Res res) {
                        // The server message is shown for success and failure alike.
                        DialogManager.showToast(MusicEditActivity.this, res.resInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String errorStr;
                        if (throwable instanceof ConnectException) {
                            errorStr = getString(R.string.msg_network_connection_error);
                        } else {
                            errorStr = "音乐编辑失败";
                        }
                        DialogManager.showToast(MusicEditActivity.this, errorStr);
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }
}
