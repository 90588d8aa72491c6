/*
 * Builds the pop-up menus shown for a work, a song or a download entry, keeping the one open
 * dialog in one of two static fields. Each icon menu follows the same order: prepareIconItemDialog
 * closes any open menu and creates an empty one, the add helpers each call addItem to append an
 * entry, and then show is called. Each icon entry's click closes both dialogs, may demand login,
 * then runs its action. Most actions send an async server command and report back through toasts,
 * field updates by reflection on the passed object, and EventBus events. Authorization, source
 * pictures and download share one paid flow: ask the server, show a price dialog if payment is
 * needed, record the purchase in PurchaseManager on success, then retry.
 */
package com.telmerex.winsharemusic.view;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.library.util.PhoneUtil;
import com.telmerex.library.util.Reflect;
import com.telmerex.winsharemusic.PayManager;
import com.telmerex.winsharemusic.PurchaseManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ShareManager;
import com.telmerex.winsharemusic.download.DownloadInfo;
import com.telmerex.winsharemusic.download.DownloadService;
import com.telmerex.winsharemusic.event.ChangedPlaylistSongEvent;
import com.telmerex.winsharemusic.event.WorkDotGoodEvent;
import com.telmerex.winsharemusic.network.cmd.CmdGetDownloadUrl;
import com.telmerex.winsharemusic.network.cmd.CmdGetSourcePictures;
import com.telmerex.winsharemusic.network.cmd.CmdGetWorksAuth;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListModifySong;
import com.telmerex.winsharemusic.network.cmd.CmdWorksCollection;
import com.telmerex.winsharemusic.network.cmd.CmdWorksDotGood;
import com.telmerex.winsharemusic.network.cmd.CmdWorksUncollection;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.network.dataType.SongInfo;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.MaryaneActivity;
import com.telmerex.winsharemusic.ui.PictureShowActivity;
import com.telmerex.winsharemusic.ui.PlayListView.SongPlayListsActivity;
import com.telmerex.winsharemusic.ui.ReportActivity;
import com.telmerex.winsharemusic.ui.micropost.NewMicropostActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.works.WorksCommentActivity;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

/**
 * 作品操作菜单
 */
public class CustomWorksBottomDialog {
    /**
     * Text-item dialog built by showBottomDialog. It is static so that showReportSheet and the
     * menu builders can add to it after it is created. It is null again after dismissDialogs.
     */
    public static CustomBottomDialog bottomDialog;
    /**
     * Icon-grid dialog built by prepareIconItemDialog. addItem inflates into its flCategory, so
     * this must be non-null before any add helper runs.
     */
    public static CustomIconItemBottomDialog iconItemDialog;

    // control
    public static void dismissDialogs() {
        // Each check lets this run when either dialog is absent. Clearing the references makes the
        // next show call build a new dialog instead of reusing a closed one.
        if (bottomDialog != null) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
        if (iconItemDialog != null) {
            iconItemDialog.dismiss();
            iconItemDialog = null;
        }
    }

    // work authorization
    private static void loadAuthorization(final Activity activity, final String worksId) {
        // Asks the server whether using the work needs payment. The pay listener is built first so
        // it can be handed to the confirm dialog as its OK action. That action opens the payment
        // dialog for the "Auth" purchase type.
        final View.OnClickListener payClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayManager.create(activity, worksId).showPayDialog("Auth", new PayManager.OnPayListener() {
                    @Override
                    public void onSuccess() {
                        // Stores the purchase under user id, work id and "Auth". addAuthItem
                        // checks this key with PurchaseManager.contains, so later taps show the
                        // already-authorized toast without a network call.
                        PurchaseManager.put(UserManager.getUserId(), worksId, "Auth", true);
                        DialogManager.showToast(activity, activity.getString(R.string.auch_success));
                    }

                    @Override
                    public void onFailure() {
                        DialogManager.showToast(activity, activity.getString(R.string.pay_fail));
                    }
                });
            }
        };
        new CmdGetWorksAuth(worksId).sendAsync(CmdGetWorksAuth.Res.class, activity.toString()).subscribe(new Action1<CmdGetWorksAuth.Res>() {
            @Override
            public void call(CmdGetWorksAuth.Res res) {
                if (res.isSuccess()) {
                    // Payment is needed. The price confirm appears only when requireLogin returns
                    // true, and the price is inserted into the resource string with
                    // String.valueOf.
                    if (res.result.requirePurchase) {
                        if (UserManager.requireLogin(activity)) {
                            DialogManager.showOkCancelDialog(activity, activity.getString(R.string.authorization_info, String.valueOf(res.result.price)), payClickListener);
                        }
                    } else {
                        // The work is free to use, so it is recorded as authorized in the same way
                        // a paid one is.
                        PurchaseManager.put(UserManager.getUserId(), worksId, "Auth", true);
                        DialogManager.showToast(activity,  activity.getString(R.string.auched));
                    }
                } else {
                    // A failed response with an empty resInfo shows nothing.
                    if (!TextUtils.isEmpty(res.resInfo)) {
                        DialogManager.showToast(activity, res.resInfo);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Any error thrown by the request maps to the generic network message, whatever
                // its type.
                DialogManager.showToast(activity, activity.getString(R.string.msg_network_connection_error));
            }
        });
    }

    /**
     * needAuth comes from the work's hasAuthorization flag. When it is false, only a "no need"
     * toast is shown. When it is true, the local purchase record is checked before the server is
     * asked. Because requireLogin is true, addItem checks login before this listener runs.
     */
    private static void addAuthItem(final Activity activity, final String worksId, final boolean needAuth) {
        addItem(activity, true, "使用授权", null, R.drawable.dialog_auth, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needAuth) {
                    if (PurchaseManager.contains(UserManager.getUserId(), worksId, "Auth")) {
                        DialogManager.showToast(v.getContext(), activity.getString(R.string.auched));
                    } else {
                        loadAuthorization(activity, worksId);
                    }
                } else {
                    DialogManager.showToast(v.getContext(),  activity.getString(R.string.no_need_auch));
                }
            }
        });
    }

    // work source pictures
    static void loadSourcePictures(final Activity activity, final String worksId, Object obj, final boolean purchased) {
        // The purchased flag is true for the call from the menu and false for the retry after a
        // payment. It decides both whether a price dialog may open and whether the result is
        // stored.
        final View.OnClickListener payClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayManager.create(activity, worksId).showPayDialog("MasterCopy", new PayManager.OnPayListener() {
                    @Override
                    public void onSuccess() {
                        PurchaseManager.put(UserManager.getUserId(), worksId, "MasterCopy", true);
                        // After paying, the request is repeated with purchased set to false, so
                        // the pictures are fetched and stored rather than prompting again.
                        loadSourcePictures(activity, worksId, this, false);
                    }

                    @Override
                    public void onFailure() {
                        DialogManager.showToast(activity, activity.getString(R.string.pay_fail));
                    }
                });
            }
        };
        new CmdGetSourcePictures(worksId).sendAsync(CmdGetSourcePictures.Res.class, activity.toString()).subscribe(new Action1<CmdGetSourcePictures.Res>() {
            @Override
            public void call(CmdGetSourcePictures.Res res) {
                if (res.isSuccess()) {
                    if (res.result.requirePurchase) {
                        // Only the first request from the menu may show the price dialog. The
                        // retry after payment shows nothing if the server still asks for payment.
                        if (purchased && UserManager.requireLogin(activity)) {
                            DialogManager.showOkCancelDialog(activity, activity.getString(R.string.lookauthorization_info, String.valueOf(res.result.price)), payClickListener);
                        }
                    } else {
                        // On the retry, the "MasterCopy" entry is first set to true.
                        if (!purchased) {
                            PurchaseManager.put(UserManager.getUserId(), worksId, "MasterCopy", true);
                        }
                        if (res.result.pictures != null && res.result.pictures.length > 0) {
                            if (!purchased) {
                                // The true value is then replaced by the picture array, which
                                // addOriginalItem reads back as String[]. If no pictures come
                                // back, the entry stays true, so the menu's instanceof test fails
                                // and it asks the server again.
                                PurchaseManager.put(UserManager.getUserId(), worksId, "MasterCopy", res.result.pictures);
                            }
                            // Opens the viewer with every picture, starting at the first one.
                            PictureShowActivity.openPicturesOnlyShow(activity, res.result.pictures, res.result.pictures[0], "00", 100);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(res.resInfo)) {
                        DialogManager.showToast(activity, res.resInfo);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                DialogManager.showToast(activity, activity.getString(R.string.msg_network_connection_error));
            }
        });
    }

    /**
     * Opens the work's source pictures. A stored non-empty array opens the viewer directly, and
     * anything else goes to the server.
     */
    private static void addOriginalItem(final Activity activity, final String worksId) {
        addItem(activity, true, "查看原谱", null, R.drawable.dialog_original, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // use the cached pictures when they were already bought
                if (PurchaseManager.contains(UserManager.getUserId(), worksId, "MasterCopy")) {
                    // The instanceof test tells a stored picture array apart from the plain true
                    // written right after payment.
                    if (PurchaseManager.get(UserManager.getUserId(), worksId, "MasterCopy") != null &&
                            PurchaseManager.get(UserManager.getUserId(), worksId, "MasterCopy") instanceof String[]) {
                        String[] pictures = (String[]) PurchaseManager.get(UserManager.getUserId(), worksId, "MasterCopy");
                        if (pictures.length > 0) {
                            PurchaseManager.put(UserManager.getUserId(), worksId, "MasterCopy", pictures);
                            PictureShowActivity.openPicturesOnlyShow(activity, pictures, pictures[0], "00", 100);
                            return;
                        }
                    }
                }
                // Reached when nothing is stored, the stored value is not an array, or the array
                // is empty. Passing true lets the server response open a price dialog.
                loadSourcePictures(activity, worksId, this, true);
            }
        });
    }

    // reward
    private static void addRewardItem(final Activity activity, final String worksName, final String worksId) {
        // Login is required, and the work's name and id go to the reward screen.
        addItem(activity, true, "打赏", null, R.drawable.dialog_maryane, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaryaneActivity.start(activity, worksName, worksId);
            }
        });
    }

    // share
    private static void addShareItem(final Activity activity, final String object, final String id) {
        // No login is needed to share. The object type string, "Works" from the works menu, and
        // the id go to ShareManager.
        addItem(activity, false, "分享", null, R.drawable.dialog_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.create(activity).loadShareAndShare(object, id);
            }
        });
    }

    //点赞
    public static void addDotGoodItem(final Activity activity, final Object worksObj, final String worksId, String num) {

        // The count in num is shown under the icon. On success, the new count is written back into
        // worksObj and broadcast to other screens.
        addItem(activity, true, "点赞", num, R.drawable.dialog_dotgood, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CmdWorksDotGood(worksId).sendAsync(CmdWorksDotGood.Res.class, activity.toString()).subscribe(new Action1<CmdWorksDotGood.Res>() {
                    @Override
                    public void call(CmdWorksDotGood.Res res) {
                        DialogManager.dismissDialog();
                        if (res.isSuccess()) {
                            if (res.result.works != null) {
                                // Reflection sets the field named "dotGood" on the object the menu
                                // was built from, a SimpleWorks or SongInfo in this file. A menu
                                // reopened from the same object shows the new count.
                                Reflect.on(worksObj).set("dotGood", res.result.works.dotGood);
                                MobclickAgent.onEvent(activity, "activity_source_order", res.result.works.worksId);
                                // WorkDotGoodEvent carries the work id and new count for any
                                // EventBus subscriber.
                                EventBus.getDefault().post(new WorkDotGoodEvent(res.result.works.worksId, res.result.works.dotGood));
                            }
                        }
                        // Unlike the paid flows, resInfo is shown whether or not the request
                        // succeeded.
                        if (!TextUtils.isEmpty(res.resInfo)) {
                            DialogManager.showToast(activity, res.resInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        DialogManager.showToast(activity, activity.getString(R.string.msg_network_connection_error));
                    }
                });
            }
        });
    }

    // comment
    private static void addCommentItem(final Activity activity, final String objectId, String num) {
        // Song comment entry. It needs no login and shows the count passed by the caller.
        addItem(activity, false, "评论", num, R.drawable.dialog_comment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorksCommentActivity.launch(activity, objectId);
            }
        });
    }

    /**
     * Works comment entry. It opens the same comment screen as addCommentItem, but it needs login
     * and reads the count from works.commentTotal.
     */
    private static void addWorksCommentItem(final Activity activity, final SimpleWorks works) {
        addItem(activity, true, "评论", works.commentTotal, R.drawable.dialog_comment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorksCommentActivity.launch(activity, works.worksId);
            }
        });
    }

    // collection
    private static void addCollectItem(final Activity activity, final Object worksObj, boolean isFavorite, final String id) {
        // isFavorite picks the entry. A favorite gets the remove entry, and any other item gets
        // the add entry. On success, the flag on worksObj is flipped by reflection, so the next
        // menu built from the same object offers the opposite action.
        String text;
        int icon;
        View.OnClickListener clickListener;
        if (isFavorite) {
            text = "取消收藏";
            icon = R.drawable.dialog_uncollection;
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The remove command takes a list of ids, so the single id is wrapped in a
                    // one-element list.
                    new CmdWorksUncollection(Collections.singletonList(id)).sendAsync(CmdWorksUncollection.Res.class,
                            activity.toString()).subscribe(new Action1<CmdWorksUncollection.Res>() {
                        @Override
                        public void call(CmdWorksUncollection.Res res) {
                            if (res.isSuccess()) {
                                Reflect.on(worksObj).set("isFavorite", false);
                                // The remove event is logged without the id, while the add event
                                // below includes it.
                                MobclickAgent.onEvent(activity, "activity_source_collect");
                            }
                            if (!TextUtils.isEmpty(res.resInfo)) {
                                DialogManager.showToast(activity, res.resInfo);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            // Only a ConnectException gets the network message. Any other error
                            // shows the fixed removal-failed text.
                            String msg = e instanceof ConnectException ? activity.getString(R.string.msg_network_connection_error) :  "取消收藏失败";
                            DialogManager.showToast(activity, msg);
                        }
                    });
                }
            };
        } else {
            text = "收藏";
            icon = R.drawable.dialog_collection;
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CmdWorksCollection(Collections.singletonList(id)).sendAsync(CmdWorksCollection.Res.class,
                            activity.toString()).subscribe(new Action1<CmdWorksCollection.Res>() {
                        @Override
                        public void call(CmdWorksCollection.Res res) {
                            if (res.isSuccess()) {
                                Reflect.on(worksObj).set("isFavorite", true);
                                MobclickAgent.onEvent(activity, "activity_source_collect", id);
                            }
                            if (!TextUtils.isEmpty(res.resInfo)) {
                                DialogManager.showToast(activity, res.resInfo);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            // The same error mapping applies to adding, with its own failure text.
                            String msg = e instanceof ConnectException ? activity.getString(R.string.msg_network_connection_error) :  "收藏失败";
                            DialogManager.showToast(activity, msg);
                        }
                    });
                }
            };
        }
        addItem(activity, true, text, null, icon, clickListener);
    }

    // report
    public static void addReportItem(final Activity activity, final String object, final String id) {
        // Two-argument form that sets the report type to "Works".
        addReportItem(activity, object, "Works", id);
    }

    /**
     * object, type and id are passed in that order to ReportActivity.openWithType. The menus below
     * pass the work id as object and the name as id. No login is required.
     */
    public static void addReportItem(final Activity activity, final String object, final String type, final String id) {
        addItem(activity, false, "举报", null, R.drawable.dialog_report, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportActivity.openWithType(v.getContext(), object, type, id);
            }
        });
    }

    // sharesq
    private static void addShareToSquareItem(final Activity activity, final String worksId) {
        // Needs login and opens the post composer with the work id attached.
        addItem(activity, true, activity.getString(R.string.dialog_item_share_to_sq), null, R.drawable.dialog_share_to_s, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMicropostActivity.startWithWordId(activity, worksId);
            }
        });
    }

    // playlist
    private static void addToPlaylistItem(final Activity activity, final String object, final SimpleWorks works) {
        // launchAddSongs takes a list, so the single work is wrapped in a one-element list. object
        // is passed through unchanged, and the callers here pass the work id.
        addItem(activity, true, activity.getString(R.string.dialog_item_add_play), null, R.drawable.dialog_song_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SimpleWorks> simpleWorkses = new ArrayList<SimpleWorks>();
                simpleWorkses.add(works);
                SongPlayListsActivity.launchAddSongs(activity, object, simpleWorkses);
            }
        });
    }

    private static void addRemoveFromPlaylistItem(final Activity activity, final String object, final String worksId) {
        addItem(activity, true, "移除歌单", null, R.drawable.dialog_remove_song, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes one work from the given playlist by sending mode "Del" with the work id
                // as songIds.
                CmdPlayListModifySong c = new CmdPlayListModifySong();
                c.req.playlistId = object;
                c.req.songIds = worksId;
                c.req.mode = "Del";
                c.sendAsync(CmdPlayListModifySong.Res.class, toString()).subscribe(new Action1<CmdPlayListModifySong.Res>() {
                    @Override
                    public void call(final CmdPlayListModifySong.Res res) {
                        // resInfo is shown before success is checked, so a server message appears
                        // in both cases.
                        if (!TextUtils.isEmpty(res.resInfo)) {
                            DialogManager.showToast(activity, res.resInfo);
                        }
                        if (res.isSuccess()) {
                            // On success, the updated playlist info and the removed id are posted
                            // for EventBus subscribers.
                            EventBus.getDefault().post(new ChangedPlaylistSongEvent(1, res.result.playlistInfo, worksId));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // A failed request shows the remove-from-playlist message instead of the
                        // generic network error.
                        DialogManager.showToast(activity, activity.getString(R.string.del_from_playlist));
                    }
                });
            }
        });
    }


    // adds a report entry to the current text dialog
    public static void showReportSheet(final Activity activity, final String object, final String id) {
        // Writes into bottomDialog, so showBottomDialog must have run first. This method does not
        // call show, and it opens the report screen through ReportActivity.open without a type.
        bottomDialog.addTextItem("举报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportActivity.open(v.getContext(), object, id);
            }
        });
    }

    // Bottom dialog
    public static void showBottomDialog(Activity activity) {
        // Closing both dialogs first ensures only one menu is open. The content area is shown and
        // the list hidden, and the window is made screen-wide with -2 (WRAP_CONTENT) height. show
        // is left to the caller, after its items are added.
        dismissDialogs();
        bottomDialog = new CustomBottomDialog(activity);
        bottomDialog.clearContent();
        bottomDialog.getContent().setVisibility(View.VISIBLE);
        bottomDialog.getContentList().setVisibility(View.GONE);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setLayout(PhoneUtil.getScreenWidth(activity), -2);
        bottomDialog.getCloseDialogText().setText("取消");
    }

    // download service
    private static void downloadWorks(Activity activity, SimpleWorks works, String downloadUrl) {
        // The download service is looked up for the current user id and given the work and its
        // URL. A DbException ends the call with no message.
        try {
            DownloadService.getInstance(activity.getApplicationContext(), UserManager.getUserId()).addNewDownload(activity, works, downloadUrl);
        } catch (DbException e) {
        }
    }

    /**
     * Cases: free with a URL starts the download, and free without a URL shows the URL error. Paid
     * with requireConfirm checks login and then shows the price dialog. Paid without
     * requireConfirm also falls through to the URL error.
     */
    public static void requestDownload(final Activity activity, final SimpleWorks works, final boolean requireConfirm) {
        MobclickAgent.onEvent(activity, "activity_source_download", works.worksId);
        final View.OnClickListener payClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayManager.create(activity, works.worksId).showPayDialog("Download", new PayManager.OnPayListener() {
                    @Override
                    public void onSuccess() {
                        PurchaseManager.put(UserManager.getUserId(), works.worksId, "Download", true);
                        // The retry after payment passes false. If the server still reports
                        // payment needed, the URL error toast appears instead of a second price
                        // dialog.
                        requestDownload(activity, works, false);
                    }

                    @Override
                    public void onFailure() {
                        DialogManager.showToast(activity, activity.getString(R.string.pay_fail));
                    }
                });
            }
        };
        new CmdGetDownloadUrl(works.worksId).sendAsync(CmdGetDownloadUrl.Res.class, activity.toString()).subscribe(new Action1<CmdGetDownloadUrl.Res>() {
            @Override
            public void call(CmdGetDownloadUrl.Res res) {
                if (res.isSuccess()) {
                    if (!res.result.requirePurchase) {
                        if (!TextUtils.isEmpty(res.result.downloadUrl)) {
                            downloadWorks(activity, works, res.result.downloadUrl);
                            return;
                        }
                    } else if (requireConfirm) {
                        if (UserManager.requireLogin(activity)) {
                            DialogManager.showOkCancelDialog(activity, activity.getString(R.string.MusicDownload_info, String.valueOf(res.result.price)), payClickListener);
                        }
                        return;
                    }
                    // Reached when the URL is empty on the free path, or when payment is needed
                    // but no confirm was allowed.
                    DialogManager.showToast(activity, activity.getString(R.string.get_download_url_err));
                } else if (!TextUtils.isEmpty(res.resInfo)) {
                    DialogManager.showToast(activity, res.resInfo);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                DialogManager.showToast(activity, activity.getString(R.string.msg_network_connection_error));
            }
        });
    }


    /**
     * Needs no login at this level, and the second text is the download count. An existing
     * download record for the work id shows a toast instead of starting a duplicate.
     */
    private static void addDownloadItem(final Activity activity, final SimpleWorks works) {
        addItem(activity, false, "下载", works.downloadTotal, R.drawable.dialog_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DownloadService.getInstance(activity.getApplicationContext(), UserManager.getUserId()).getDownloadInfo(works.worksId) != null) {
                    DialogManager.showToast(activity, activity.getString(R.string.download_add));
                } else {
                    requestDownload(activity, works, true);
                }
            }
        });
    }

    /**
     * A null playlist id gives the add-to-playlist entry rather than the remove entry.
     */
    public static void showWorksMenu(final Activity activity, final SimpleWorks works) {
        showWorksMoreDialog(activity, null, works);
    }

    // works menu; a non-empty playlistId offers removal from that playlist
    public static void showWorksMoreDialog(final Activity activity, final String playlistId, final SimpleWorks works) {
        // This must come first, since every add helper appends to the dialog created here. Entries
        // appear in the order of the calls below. For example, a "Lyric" work without source
        // pictures gets eight entries: authorization, reward, share, like, comment, collect,
        // square and report.
        prepareIconItemDialog(activity);
        if ("Compose".equals(works.type) || "Lyric".equals(works.type)) {
            addAuthItem(activity, works.worksId, works.hasAuthorization);
        }
        if (works.hasSourcePicture) {
            addOriginalItem(activity, works.worksId);
        }
        if (!"Lyric".equals(works.type)) {
            addDownloadItem(activity, works);
        }
        addRewardItem(activity, works.name, works.worksId);
        addShareItem(activity, "Works", works.worksId);
        addDotGoodItem(activity, works, works.worksId, works.dotGood);
        addWorksCommentItem(activity, works);
        addCollectItem(activity, works, works.isFavorite, works.worksId);
        addShareToSquareItem(activity, works.worksId);

        // Only "Compose" and "Music" works get a playlist entry, and playlistId decides whether it
        // adds or removes.
        if ("Compose".equals(works.type) || "Music".equals(works.type)) {
            if (TextUtils.isEmpty(playlistId)) {
                addToPlaylistItem(activity, works.worksId, works);
            } else {
                addRemoveFromPlaylistItem(activity, playlistId, works.worksId);
            }
        }
        addReportItem(activity, works.worksId, works.name);
        // Shown only after every entry is added, with the analytics event logged after it.
        iconItemDialog.show();
        MobclickAgent.onEvent(activity, "activity_source_more", works.worksId);
    }

    /**
     * A fixed set with no type checks, so the authorization entry is always added here. The
     * comment entry uses the song form, which needs no login.
     */
    public static void showSongMenu(final Activity activity, final SongInfo songInfo, final String worksId) {
        prepareIconItemDialog(activity);
        MobclickAgent.onEvent(activity, "activity_source_more");
        addAuthItem(activity, worksId, songInfo.hasAuthorization);
        addCommentItem(activity, worksId, songInfo.commentTotal);
        addCollectItem(activity, songInfo, songInfo.isFavorite, worksId);
        addShareToSquareItem(activity, worksId);
        addReportItem(activity, worksId, songInfo.name);
        iconItemDialog.show();

    }

    /**
     * Like the works menu, but without download, reward or share. The song is converted to a
     * SimpleWorks so the playlist entry can use it.
     */
    public static void showSongDownloadMenu(final Activity activity, final SongInfo songInfo, final String worksId) {
        prepareIconItemDialog(activity);
        if (songInfo.hasSourcePicture) {
            addOriginalItem(activity, worksId);
        }
        if ("Compose".equals(songInfo.type) || "Lyric".equals(songInfo.type)) {
            addAuthItem(activity, worksId, songInfo.hasAuthorization);
        }
        addDotGoodItem(activity, songInfo, worksId, songInfo.dotGood);
        addCommentItem(activity, worksId, songInfo.commentTotal);
        addCollectItem(activity, songInfo, songInfo.isFavorite, worksId);
        addShareToSquareItem(activity, worksId);
        addToPlaylistItem(activity, worksId, SimpleWorks.getSimpleWorks(songInfo, worksId));
        addReportItem(activity, worksId, songInfo.name);
        iconItemDialog.show();
    }

    // adds an icon entry; the click closes the dialogs and, if required, checks login first
    public static void addItem(Activity activity, final boolean requireLogin, String firstText, String secondText, int drawableId, final View.OnClickListener onClickListener) {
        // Inflated with flCategory as parent for layout params but not attached, then appended at
        // the end. An empty or null secondText hides the count view.
        View v = LayoutInflater.from(activity).inflate(R.layout.view_dialog_icon_item, iconItemDialog.flCategory, false);
        ImageView image = (ImageView) v.findViewById(R.id.icon);
        View rootView = v.findViewById(R.id.rootitem);
        TextView secondTextView = (TextView) v.findViewById(R.id.num);
        TextView firstTextView = (TextView) v.findViewById(R.id.name);
        if (TextUtils.isEmpty(secondText)) {
            secondTextView.setVisibility(View.GONE);
        } else {
            secondTextView.setText(secondText);
            secondTextView.setVisibility(View.VISIBLE);
        }
        firstTextView.setText(firstText);
        image.setImageResource(drawableId);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dialogs close before the login check, so the menu disappears even if login
                // fails or the listener is null. The static fields are null once this returns, so
                // an action must not use iconItemDialog.
                dismissDialogs();
                if (requireLogin) {
                    if (UserManager.requireLogin(v.getContext())) {
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                    }
                } else {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            }
        });
        iconItemDialog.flCategory.addView(v);
    }

    /**
     * Replaces any open dialog with a new, empty, screen-wide icon dialog that closes on outside
     * touch. It is not shown here.
     */
    public static void prepareIconItemDialog(Activity activity) {
        dismissDialogs();
        iconItemDialog = new CustomIconItemBottomDialog(activity);
        iconItemDialog.flCategory.removeAllViews();
        iconItemDialog.setCanceledOnTouchOutside(true);
        iconItemDialog.getWindow().setLayout(PhoneUtil.getScreenWidth(activity), -2);
    }

    // finished downloads get the icon menu, others a text menu with retry and delete
    public static void showDownloadInfoMenu(Activity activity, DownloadInfo downloadInfo, View.OnClickListener deleteListener, View.OnClickListener playListener, String retry, View.OnClickListener retryListener) {
        // Only the SUCCESS state gets the icon grid. Play and delete pass an empty second text, so
        // their count views are hidden, and neither asks for login.
        if (downloadInfo.getState() == HttpHandler.State.SUCCESS) {
            prepareIconItemDialog(activity);
            addItem(activity, false, "播放", "", R.drawable.dialog_play, playListener);
            addAuthItem(activity, downloadInfo.getWorksId(), downloadInfo.hasAuthorization());
            addItem(activity, false, "删除", "", R.drawable.dialog_del, deleteListener);
            // The download record is converted to a SimpleWorks for the playlist screen.
            addToPlaylistItem(activity, downloadInfo.getWorksId(), DownloadInfo.toSimpleWorks(downloadInfo));
            addShareToSquareItem(activity, downloadInfo.getWorksId());
            iconItemDialog.show();
        } else {
            // Unfinished or failed downloads get a text dialog with the caller's retry label and a
            // delete entry.
            showBottomDialog(activity);
            bottomDialog.addTextItem(retry, retryListener);
            bottomDialog.addTextItem("删除", deleteListener);
            bottomDialog.show();
        }
    }

    /**
     * A text dialog holding only a delete entry that runs the caller's listener.
     */
    public static void showDeleteMenu(Activity activity, View.OnClickListener deleteListener) {
        showBottomDialog(activity);
        bottomDialog.addTextItem("删除", deleteListener);
        bottomDialog.show();
    }


    /**
     * Appends suffix and styles only the appended part at 75% size in opaque red (ARGB
     * 0xFFFF0000). For example, "Song" plus "(3)" gives "Song(3)" with spans over indices 4 to 7.
     * The exclusive bounds keep text inserted later at either edge unstyled.
     */
    public static SpannableString createSuffixSpan(String sourceText, String suffix) {
        String text = sourceText + suffix;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new RelativeSizeSpan(0.75f), sourceText.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xFFFF0000), sourceText.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
