/*
 * Screen that creates a new playlist or edits an existing one, with a title, a description and a
 * cover picture. A launcher must set the static editingPlaylist before the screen opens, because
 * onNewIntent reads it. launchWithWork also passes a work id and songs JSON, which come back as
 * query parameters of the intent data. Tapping a row opens a text editor or a picture dialog, and
 * onActivityResult writes the result back into the row. A chosen picture is cropped and then
 * uploaded, and the server file name is kept for save. save sends CmdPlayListCreate with the
 * current row values and posts events on success before closing.
 */
package com.telmerex.winsharemusic.ui.PlayListView;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.LogUtil;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.Transformation;
import com.telmerex.winsharemusic.event.ChangedPlaylistEvent;
import com.telmerex.winsharemusic.event.ChangedPlaylistSongEvent;
import com.telmerex.winsharemusic.event.CloseCreatPlaylistMsgEvent;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListCreate;
import com.telmerex.winsharemusic.network.cmd.CmdUploadFile;
import com.telmerex.winsharemusic.network.dataType.PlaylistInfo;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.EditTextActivity;
import com.telmerex.winsharemusic.ui.PictureCropActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.ImageSize;
import com.telmerex.winsharemusic.view.InfoLineView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import rx.Subscription;
import rx.functions.Action1;

public class CreatPlaylistActivity extends BaseActivity {

	/**
	 * Shared by the static launchers and the open screen, so launching again replaces what an open
	 * screen reads.
	 */
	static PlaylistInfo editingPlaylist;

	@Bind(R.id.ilvUserPicture)
	InfoLineView ilvUserPicture;
	@Bind(R.id.ilvdecs)
	InfoLineView ilvdecs;
	@Bind(R.id.ilvName)
	InfoLineView ilvName;
	private TitleBarHolder titleBar;
	public static final String EXTRA_ADD_WORK_ID = "addWorkid";
	public static final String EXTRA_SONGS_JSON = "sgson";
	private static final int CROP_WIDTH = 640;
	private static final int CROP_HEIGHT = 640;

	private static final int REQUEST_PICK_PICTURE = 1;
	private static final int REQUEST_CAPTURE_PICTURE = 2;
	/**
	 * Work id from the addWorkid query parameter. When it is non-empty, save sends it as songIds,
	 * and a new playlist then posts ChangedPlaylistSongEvent instead of opening the playlist.
	 */
	public String songIds;

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(UserLoginStateChangedEvent e) {
		// Closes the screen when a different user logs in. An event with a null user leaves it
		// open.
		if (e.user != null && !e.user.userId.equals(userId)) {
			finish();
		}
	}

	public static void launchEditor(@NonNull Context context, PlaylistInfo playlistInfo) {
		editingPlaylist = playlistInfo;
		// With no playlist given, a placeholder with id "0" and empty name, description and logo
		// is edited instead.
		if (editingPlaylist == null) {
			editingPlaylist = new PlaylistInfo();
			editingPlaylist.playlistId = "0";
			editingPlaylist.name = "";
			editingPlaylist.desc = "";
			editingPlaylist.logo = "";
		}
		AppLinksManager.openActivity(context, CreatPlaylistActivity.class, null);
	}

	/**
	 * The work id comes back as songIds, so the new playlist is created with that work. songsJson is
	 * passed back in ChangedPlaylistSongEvent.
	 */
	public static void launchWithWork(@NonNull Context context, String workId, String songsJson) {
		// Replaces any earlier editingPlaylist with an empty PlaylistInfo before the screen opens.
		editingPlaylist = new PlaylistInfo();

		HashMap<String, String> params = new HashMap<>(2);
		params.put(EXTRA_ADD_WORK_ID, workId);
		params.put(EXTRA_SONGS_JSON, songsJson);
		AppLinksManager.openActivity(context, CreatPlaylistActivity.class, params);
	}

	/**
	 * Path of the cropped picture. It is shown in the cover row only after its upload succeeds.
	 */
	String picturePath;

	@OnClick(R.id.txtOK)
	public void onClick_OK() {
		save();

	}

	/**
	 * Server file name from a successful cover upload. When it is blank, save sends
	 * editingPlaylist.logo, which keeps the old cover.
	 */
	String logoUrl;
	String songsJson;
	/** The pending save request, so a second tap on OK while it runs sends nothing. */
	private Subscription saveSubscription;

	private void save() {
		if (!editingPlaylist.isNewPlaylistInfo()) {
			// Nothing was changed: close without sending a request
			if (StringUtil.isBlankOrNull(logoUrl) && ilvName.getText().equals(editingPlaylist.name)
					&& ilvdecs.getText().equals(editingPlaylist.desc)) {
				finish();
				return;
			}
		} else if (StringUtil.isBlankOrNull(ilvName.getText())) {
			DialogManager.showToast(CreatPlaylistActivity.this, "标题不能为空！");
			return;
		}


		if (saveSubscription != null && !saveSubscription.isUnsubscribed()) {
			return;
		}
		// When requireLogin returns false, nothing is sent and saveSubscription stays as it was.
		if (UserManager.requireLogin(this)) {
			CmdPlayListCreate cmdPlayListCreate = new CmdPlayListCreate();
			cmdPlayListCreate.req.playlistId = editingPlaylist.playlistId;
			cmdPlayListCreate.req.name = ilvName.getText();
			cmdPlayListCreate.req.desc = ilvdecs.getText();
			if (!TextUtils.isEmpty(songIds)) {
				cmdPlayListCreate.req.songIds = songIds;
			}
			if (!TextUtils.isEmpty(logoUrl)) {
				cmdPlayListCreate.req.logo = logoUrl;
			} else {
				cmdPlayListCreate.req.logo = editingPlaylist.logo;
			}


			// The tag is this.toString(), the same tag that onDestroy passes to
			// OkHttpManager.cancelByTag.
			Subscription subscription =
					cmdPlayListCreate.sendAsync(CmdPlayListCreate.Res.class, this.toString())
							.subscribe(new Action1<CmdPlayListCreate.Res>() {
								@Override
								public void call(CmdPlayListCreate.Res res) {
									if (!TextUtils.isEmpty(res.resInfo)) {
										DialogManager.showToast(CreatPlaylistActivity.this, res.resInfo);
									}
									if (res.isSuccess()) {
										// For a new playlist, it posts code 0, adds the playlist
										// for the current user, then either opens it or, when
										// created with a work, posts the song event that carries
										// songsJson. An edit posts code 2 instead.
										if (editingPlaylist.isNewPlaylistInfo()) {
											EventBus.getDefault().post(
													new ChangedPlaylistEvent(0, res.result.playlistInfo));
											PlayListManager.getInstance().addPlaylist(UserManager.getUserId(),
													res.result.playlistInfo);
											if (TextUtils.isEmpty(songIds)) {
												PlayListViewActivity.startWithPlaylist(CreatPlaylistActivity.this,
														res.result.playlistInfo);
											} else {
												EventBus.getDefault().post(
														new ChangedPlaylistSongEvent(0, res.result.playlistInfo,
																songsJson));
											}

										} else {
											EventBus.getDefault().post(
													new ChangedPlaylistEvent(2, res.result.playlistInfo));
										}
										// Each successful save posts CloseCreatPlaylistMsgEvent
										// and closes the screen. A failed result only shows
										// resInfo and leaves the screen open, so the user can try
										// again.
										EventBus.getDefault().post(
												new CloseCreatPlaylistMsgEvent());
										finish();
									}
								}
							}, new Action1<Throwable>() {
								@Override
								public void call(Throwable throwable) {
									// A connection failure gets the shared network message. Other
									// errors get a create or edit message, chosen by whether the
									// playlist is new.
									if (throwable instanceof ConnectException) {
										DialogManager.showToast(CreatPlaylistActivity.this,
												getString(R.string.msg_network_connection_error));
									} else {
										String msg = "新建歌单失败！";
										if (!editingPlaylist.isNewPlaylistInfo()) {
											msg = "编辑歌单失败！";
										}
										DialogManager.showToast(CreatPlaylistActivity.this, msg);
									}
								}
							});
			SubscriptionManager.getInstance().add(this, subscription);
			saveSubscription = subscription;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_playlist);

		titleBar = new TitleBarHolder(this)
				.setLeftImage(R.drawable.goback)
				.setLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});


		ButterKnife.bind(this);

		// The first intent goes through the same path as later intents.
		onNewIntent(getIntent());

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Expects a data URI on the intent. Without one, the getQueryParameter calls throw. A
		// missing parameter gives null.
		Uri data = intent.getData();
		songIds = data.getQueryParameter(EXTRA_ADD_WORK_ID);
		songsJson = data.getQueryParameter(EXTRA_SONGS_JSON);

		if (editingPlaylist.isNewPlaylistInfo()) {
			titleBar.setTitle("新建歌单");
		} else {
			titleBar.setTitle("编辑歌单");
		}

		showPlaylistInfo();

	}


	/**
	 * Fills the rows from editingPlaylist. This also overwrites any text already in the rows
	 * whenever a new intent arrives.
	 */
	public void showPlaylistInfo() {
		loadPicture(editingPlaylist.logo);
		ilvName.setInfo(editingPlaylist.name);
		ilvdecs.setInfo(editingPlaylist.desc);
	}


	public void loadPicture(String path) {

		// The current drawable serves as placeholder, so the old cover stays visible while the new
		// one loads. default_icon is used only when the view is empty.
		Drawable oldDrawable = ilvUserPicture.getPictureView().getDrawable();
		DrawableTypeRequest<String> url = Glide.with(ilvUserPicture.getContext()).load(path);
		if (oldDrawable == null) {
			url.placeholder(R.drawable.default_icon);
		} else {
			url.placeholder(oldDrawable);
		}
		// The transformation is given the size of default_icon, not the size of the loaded
		// picture.
		ImageSize.Size size = ImageSize.getDrawableSize(ilvUserPicture.getPictureView().getContext(),
				R.drawable.default_icon);
		url.transform(
				new Transformation(ilvUserPicture.getContext(), size, 4))
				.into(ilvUserPicture.getPictureView());
	}

	@OnClick(R.id.ilvName)
	public void onClick_ilvName() {
		// The row id doubles as the request code, so the edited text comes back in the
		// R.id.ilvName case of onActivityResult.
		EditTextActivity.start(CreatPlaylistActivity.this,
				"歌单标题", "歌单标题（不超过10个汉字或20个字符）", ilvName.getText(), 20,
				true, true, R.id.ilvName);
	}

	@OnClick(R.id.ilvdecs)
	public void onClick_ilvdecs() {
		EditTextActivity.start(CreatPlaylistActivity.this,
				"歌单描述", "歌单描述", ilvdecs.getText(), 200,
				true, true, R.id.ilvdecs);
	}

	private File tempPictureFile = null;

	@OnClick(R.id.ilvUserPicture)
	public void onClick_picture() {
		// Each tap creates a new temp file for a camera capture. The previous file is only marked
		// for deletion when the VM exits.
		if (tempPictureFile != null) {
			tempPictureFile.deleteOnExit();
		}
		tempPictureFile = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".png");
		DialogManager.showPictureSelectDialog(this, "封面", null, 2, tempPictureFile, R.id.ilvUserPicture, 1);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are dropped for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Picture flow: a camera capture (code 2) or a gallery pick (R.id.ilvUserPicture, using
		// only the first path) is sent to PictureCropActivity at 640x640 with code 1. The crop
		// result (code 1) is then uploaded.
		switch (requestCode) {
			case REQUEST_PICK_PICTURE: {
				if (tempPictureFile != null) {
					tempPictureFile.deleteOnExit();
				}
				picturePath = data.getStringExtra("result");
				uploadCover(picturePath);
			}
			break;
			case REQUEST_CAPTURE_PICTURE: {
				PictureCropActivity.start(this, tempPictureFile.getAbsolutePath(), CROP_WIDTH, CROP_HEIGHT, REQUEST_PICK_PICTURE);
			}
			break;
			case R.id.ilvUserPicture: {
				ArrayList<String> imagePath = data.getStringArrayListExtra("result");
				if (imagePath != null && !imagePath.isEmpty()) {
					PictureCropActivity.start(this, imagePath.get(0), CROP_WIDTH, CROP_HEIGHT, REQUEST_PICK_PICTURE);
				}
			}
			break;
			case R.id.ilvName: {
				String result = data.getStringExtra("result");
				// An empty result leaves the row as it was, so a row can't be cleared here.
				if (!TextUtils.isEmpty(result)) {
					ilvName.setInfo(result);
				}
			}
			break;
			case R.id.ilvdecs: {
				String result = data.getStringExtra("result");
				if (!TextUtils.isEmpty(result)) {
					ilvdecs.setInfo(result);
				}
			}
			break;
		}
	}


	/**
	 * Shows a progress dialog, which both outcomes dismiss. On success the local cropped picture
	 * is shown and the server file name is kept for save. On failure logoUrl keeps its earlier
	 * value.
	 */
	private void uploadCover(String fileName) {

		DialogManager.showProgressDialog(this, "封面上传中...");
		Subscription subscription = new CmdUploadFile(new File(fileName)).
				sendAsync(CmdUploadFile.Res.class, "")
				.subscribe(new Action1<CmdUploadFile.Res>() {
					@Override
					public void call(CmdUploadFile.Res res) {
						DialogManager.dismissDialog();
						if (res.isSuccess()) {
							loadPicture(picturePath);
							logoUrl = res.result.fileName;
						} else {
							DialogManager.showToast(CreatPlaylistActivity.this, res.resInfo);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable t) {
						LogUtil.warnMessage(t);
						DialogManager.dismissDialog();
						if (t instanceof ConnectException) {
							DialogManager.showToast(CreatPlaylistActivity.this,
									getString(R.string.msg_network_connection_error));
						} else {
							DialogManager.showToast(CreatPlaylistActivity.this, getString(
									R.string.update_user_icon_err));
						}
					}
				});

		// Registered with SubscriptionManager against this activity, like the save request.
		SubscriptionManager.getInstance().add(this, subscription);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		titleBar.destroy();
		ButterKnife.unbind(this);
		// Cancels any OkHttp request tagged with toString(), which includes a save that is still
		// pending.
		OkHttpManager.cancelByTag(toString());
	}
}
