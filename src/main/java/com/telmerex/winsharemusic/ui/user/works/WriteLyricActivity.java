/*
 * Screen for writing a new lyric work or viewing or editing a stored one. It is opened through an
 * app-link URI that carries a work id and an edit flag. onCreate binds the views and passes the
 * launch intent to onNewIntent, which either starts an unsaved work with id "0" or loads the work
 * from the server, and then chooses the edit or read-only layout. Tags, description and cover are
 * edited in other activities, and their results come back through onActivityResult. A text
 * snapshot taken after each load or save lets the publish button skip saving again when nothing
 * has changed.
 */
package com.telmerex.winsharemusic.ui.user.works;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.event.UserInfoChangedEvent;
import com.telmerex.winsharemusic.event.WorksChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdGetWorks;
import com.telmerex.winsharemusic.network.cmd.CmdWorksCreate;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.network.dataType.Works;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.CoverSelectActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.EditTextActivity;
import com.telmerex.winsharemusic.ui.user.TagsSelectActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

public class WriteLyricActivity extends BaseActivity {
    /**
     * Query-parameter names written by start and read back in onNewIntent.
     */
    private final static String KEY_WORKS_ID = "worksID";
    private final static String KEY_EDIT = "edit";
    /**
     * Request codes that onActivityResult uses to tell results apart. The values only need to be
     * distinct.
     */
    private final static int REQUEST_TAGS = 1;
    private final static int REQUEST_COVER = 3;
    private final static int REQUEST_DESCRIBE = 2;

    @Bind(R.id.svLyric)
    ScrollView svLyric;
    @Bind(R.id.edtLyric)
    EditText edtLyric;
    @Bind(R.id.edtLyricName)
    ClickEditText edtLyricName;
    @Bind(R.id.lyricName)
    TextView lyricName;
    @Bind(R.id.txtLyric)
    TextView txtLyric;

    private TitleBarHolder titleBar;

    /**
     * "0" marks a work with no server id. After the first successful save it is replaced by the id
     * the server returns.
     */
    String worksId = "0";
    String describe;
    String tags;
    String logo;
    /**
     * State of the form after the last load or save. The publish button compares a fresh
     * buildSnapshot against it.
     */
    String originalSnapshot;

    private boolean editMode = true;

    /**
     * A null entity becomes an empty worksID parameter, which onNewIntent turns into "0", so the
     * screen opens a new work in edit mode.
     */
    public static void start(@NonNull Context context) {
        start(context, null, true);
    }

    /**
     * Both values travel as strings. For example, editMod true becomes "true" and is parsed back
     * with Boolean.parseBoolean.
     */
    public static void start(@NonNull Context context, @Nullable SimpleWorks entity, boolean editMod) {
        Map<String, String> map = new HashMap<>(2);
        map.put(KEY_WORKS_ID, entity == null ? "" : entity.worksId);
        map.put(KEY_EDIT, String.valueOf(editMod));
        AppLinksManager.openActivity(context, WriteLyricActivity.class, map);
    }

    @OnClick(R.id.imgInspiration)
    public void onClick_tags() {
        // The title follows editMode. The comma-separated tags field is split into a list for the
        // picker, with a limit of 5, and the chosen tags come back as a single string in
        // onActivityResult.
        TagsSelectActivity.start(this,
                editMode ? "选择音乐标签" : "音乐标签",
                "选择合适的标签，让更多人了解你的作品！",
                "(最多不超过5个标签)",
                1,
                StringUtil.splitIgnoringEmpty(tags, ","),
                5,
                editMode,
                REQUEST_TAGS);
    }

    @OnClick(R.id.txtInspiration)
    public void onClick_describe() {
        // The current describe text is passed in, and the edited text comes back under the
        // "result" extra.
        EditTextActivity.start(this,
                "创作灵感",
                "和更多人分享创作的乐趣...",
                describe,
                0,
                false,
                editMode,
                REQUEST_DESCRIBE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results leave the fields unchanged. On RESULT_OK a missing extra returns null,
        // and that null overwrites the field.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TAGS) {
                tags = intent.getStringExtra("result");
            } else if (requestCode == REQUEST_DESCRIBE) {
                describe = intent.getStringExtra("result");
            } else if (requestCode == REQUEST_COVER) {
                // The cover uses CoverSelectActivity's own extra key instead of "result".
                logo = intent.getStringExtra(CoverSelectActivity.RESULT_DATA);
            }
        }
    }

    @OnClick(R.id.imgLogo)
    public void onClick_logo() {
        CoverSelectActivity.start(this, logo, editMode, REQUEST_COVER);
    }

    /**
     * Switches between two layouts. Edit mode shows the input fields and the cancel, publish and
     * draft buttons. Read-only mode shows the scrolling text and a back arrow. For a stored work
     * this runs once from onNewIntent and again when loadWorks gets its reply.
     */
    private void setEditMode(boolean edit) {
        this.editMode = edit;
        if (edit) {
            ViewUtil.bindClearButton(edtLyricName);
            titleBar.setTitle("写词")
                    .setLeftText("取消")
                    .setLeftTextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .setRightText("发布")
                    .setRightTextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saves first when the work has no server id or anything differs from
                            // the snapshot, and otherwise publishes the saved id directly.
                            // Example: the user loads a work and edits the lyric, so the snapshot
                            // differs, and saveWorks(true) opens PublishActivity only after the
                            // save succeeds.
                            if ("0".equals(worksId)
                                    || StringUtil.isBlankOrNull(worksId)
                                    || !buildSnapshot().equals(originalSnapshot)) {
                                saveWorks(true);
                            } else {
                                PublishActivity.start(WriteLyricActivity.this, worksId, edtLyricName.getText().toString(), "Lyric", false);
                            }
                        }
                    })
                    .setRightText2("存草稿")
                    .setRightText2ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveWorks(false);
                        }
                    });
            svLyric.setVisibility(View.GONE);
            edtLyric.setVisibility(View.VISIBLE);
            edtLyricName.setEnabled(true);
            lyricName.setVisibility(View.GONE);
            edtLyricName.setVisibility(View.VISIBLE);
        } else {
            titleBar.setTitle("查看词")
                    .setLeftText(null)
                    .setRightText(null)
                    .setRightText2(null)
                    .setLeftImage(R.drawable.goback)
                    .setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            svLyric.setVisibility(View.VISIBLE);
            edtLyric.setVisibility(View.GONE);
            edtLyricName.setEnabled(false);
            lyricName.setVisibility(View.VISIBLE);
            edtLyricName.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        edtLyricName.addTextChangedListener(null);
        ButterKnife.unbind(this);
        titleBar.destroy();
        // Cancels pending HTTP requests carrying this activity's toString() tag, the same tag that
        // saveWorks and loadWorks pass to sendAsync.
        OkHttpManager.cancelByTag(toString());
    }

    /**
     * A blank name is checked before a blank lyric. The first blank field gets a toast and the
     * focus, and nothing is sent. Otherwise the request carries the current worksId together with
     * every field.
     */
    final void saveWorks(final boolean toPublish) {
        final String nameValue = edtLyricName.getText().toString();
        final String lyricValue = edtLyric.getText().toString();
        if (StringUtil.isBlankOrNull(nameValue)) {
            DialogManager.showToast(this, "请输入歌词名");
            edtLyricName.requestFocus();
        } else if (StringUtil.isBlankOrNull(lyricValue)) {
            DialogManager.showToast(this, "请输入歌词");
            edtLyric.requestFocus();
        } else {
            final CmdWorksCreate cmd = new CmdWorksCreate();
            cmd.req.worksId = worksId;
            cmd.req.type = "Lyric";
            cmd.req.name = nameValue;
            cmd.req.logo = logo;
            cmd.req.lyric = lyricValue;
            cmd.req.describe = describe;
            cmd.req.labels = tags;
            final Subscription subscription = cmd.sendAsync(CmdWorksCreate.Res.class, toString())
                    .subscribe(new Action1<CmdWorksCreate.Res>() {
                        @Override
                        public void call(CmdWorksCreate.Res res) {
                            if (res.isSuccess()) {
                                // Once the returned id is stored, later saves send it instead of
                                // "0". The fresh snapshot lets an immediate publish skip a second
                                // save.
                                worksId = res.result.works.worksId;
                                originalSnapshot = buildSnapshot();
                                //通知更新Works信息
                                EventBus.getDefault().post(new WorksChangedEvent(worksId));
                                //通知更新用户信息
                                EventBus.getDefault().post(new UserInfoChangedEvent(UserManager.getUserId(), null));
                                if (toPublish) {
                                    PublishActivity.start(WriteLyricActivity.this, worksId, edtLyricName.getText().toString(), "Lyric", false);
                                } else {
                                    DialogManager.createBuilder(WriteLyricActivity.this)
                                            .setMessage("保存草稿成功！\n可在\"我的\"-\"我的上传\"里进行管理")
                                            .setTimeout(1500L, TimeUnit.MILLISECONDS)
                                            .show();
                                }
                            } else {
                                DialogManager.showToast(WriteLyricActivity.this, res.resInfo);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A connection failure shows the shared network-error string, and any
                            // other error shows a fixed message.
                            String msg = throwable instanceof ConnectException ? getString(R.string.msg_network_connection_error) : "保存草稿失败！";
                            DialogManager.showToast(WriteLyricActivity.this, msg);
                        }
                    });
            // Registered with SubscriptionManager under this activity.
            SubscriptionManager.getInstance().add(this, subscription);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_lyric);
        // Binding has to come before TitleBarHolder and onNewIntent, because setEditMode uses the
        // bound views and titleBar.
        ButterKnife.bind(this);
        titleBar = new TitleBarHolder(this);
        // Reuses the onNewIntent path to read the launch URI.
        onNewIntent(getIntent());
    }

    /**
     * Joins name, describe, tags, logo and lyric into one string for comparison. StringBuilder
     * appends null fields as "null". Example: for a new empty work the snapshot is
     * "name=,describe=null,tags=null,logo=null,lyric=".
     */
    final String buildSnapshot() {
        StringBuilder builder = new StringBuilder();
        builder.append("name=").append(edtLyricName.getText().toString());
        builder.append(",describe=").append(describe);
        builder.append(",tags=").append(tags);
        builder.append(",logo=").append(logo);
        builder.append(",lyric=").append(edtLyric.getText().toString());
        return builder.toString();
    }

    /**
     * Fills both the editable and the read-only widgets, then takes the snapshot, then picks the
     * mode from entity.modify. "Cannot" gives read-only. "Party" keeps edit mode but shows the
     * name as fixed text. Any other value gives full editing. A failed reply or an error shows a
     * toast and closes the screen.
     */
    private void loadWorks() {
        CmdGetWorks cmd = new CmdGetWorks(worksId);
        Subscription subscription = cmd.sendAsync(CmdGetWorks.Res.class, toString())
                .subscribe(new Action1<CmdGetWorks.Res>() {
                    @Override
                    public void call(CmdGetWorks.Res res) {
                        if (res.isSuccess()) {
                            Works entity = res.result.works;
                            edtLyricName.setText(entity.name);
                            lyricName.setText(entity.name);
                            describe = entity.describe;
                            // The labels are joined with commas so they match the format that
                            // onClick_tags splits.
                            tags = StringUtil.join(entity.labels, ",");
                            logo = entity.logo;
                            edtLyric.setText(entity.contents.lyric);
                            txtLyric.setText(entity.contents.lyric);
                            // The snapshot is taken after every field is filled, so publishing an
                            // unchanged work skips the save.
                            originalSnapshot = buildSnapshot();
                            //权限
                            if ("Cannot".equals(entity.modify)) {
                                setEditMode(false);
                            } else {
                                setEditMode(true);
                                if ("Party".equals(entity.modify)) {
                                    edtLyricName.setVisibility(View.GONE);
                                    lyricName.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            DialogManager.showToast(WriteLyricActivity.this, res.resInfo);
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String msg = throwable instanceof ConnectException ? getString(R.string.msg_network_connection_error) : "加载作品失败！";
                        DialogManager.showToast(WriteLyricActivity.this, msg);
                        finish();
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This requires the intent to carry a data URI, because getQueryParameter is called on it
        // without a null check.
        Uri uri = intent.getData();
        worksId = uri.getQueryParameter(KEY_WORKS_ID);
        // A missing or blank id means a new work. Its snapshot records the empty form.
        if (StringUtil.isBlankOrNull(worksId)) {
            worksId = "0";
            originalSnapshot = buildSnapshot();
        } else {
            loadWorks();
        }
        // This runs before loadWorks gets its reply, so a stored work first shows the launch mode
        // and then the mode set by its permission. A missing edit parameter parses as false and
        // gives read-only mode.
        setEditMode(Boolean.parseBoolean(uri.getQueryParameter(KEY_EDIT)));
    }
}
