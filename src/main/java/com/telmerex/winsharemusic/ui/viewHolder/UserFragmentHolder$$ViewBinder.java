/*
 * Binds UserFragmentHolder's single views and its six visibility lists to views found by id, and
 * clears all of them on unbind. The lists share views: one view, such as ilvFav, sits in several
 * lists, and llUpload, llInCome, llMusicPerson and ilvBill are reached only through lists. Each
 * state's show list and hide list together cover the same eleven views, so applying one pair sets
 * every one of them.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

// Generated code from Butter Knife. Do not modify!
public class UserFragmentHolder$$ViewBinder<T extends UserFragmentHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Resolves every id against source and casts the view to the field type. An id absent from the
   * layout, or a view of the wrong type, raises an exception naming the field. Binding stops at
   * the first failure, and fields assigned before it keep their values.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ilvDownload, "field 'ilvDownload'");
    target.ilvDownload = finder.castView(view, R.id.ilvDownload, "field 'ilvDownload'");
    view = finder.findRequiredView(source, R.id.ilvPlaylist, "field 'ilvPlaylist'");
    target.ilvPlaylist = finder.castView(view, R.id.ilvPlaylist, "field 'ilvPlaylist'");
    view = finder.findRequiredView(source, R.id.ilvWorks, "field 'ilvWorks'");
    target.ilvWorks = finder.castView(view, R.id.ilvWorks, "field 'ilvWorks'");
    view = finder.findRequiredView(source, R.id.txtInCome, "field 'txtInCome'");
    target.txtInCome = finder.castView(view, R.id.txtInCome, "field 'txtInCome'");
    view = finder.findRequiredView(source, R.id.ilvFav, "field 'ilvFav'");
    target.ilvFav = finder.castView(view, R.id.ilvFav, "field 'ilvFav'");
    view = finder.findRequiredView(source, R.id.ilvIntegrate, "field 'ilvIntegrate'");
    target.ilvIntegrate = finder.castView(view, R.id.ilvIntegrate, "field 'ilvIntegrate'");
    view = finder.findRequiredView(source, R.id.ilvMessage, "field 'ilvMessage'");
    target.ilvMessage = finder.castView(view, R.id.ilvMessage, "field 'ilvMessage'");
    view = finder.findRequiredView(source, R.id.userInfoView, "field 'userInfoView'");
    target.userInfoView = finder.castView(view, R.id.userInfoView, "field 'userInfoView'");
    view = finder.findRequiredView(source, R.id.ilvUpload, "field 'ilvUpload'");
    target.ilvUpload = finder.castView(view, R.id.ilvUpload, "field 'ilvUpload'");
    view = finder.findRequiredView(source, R.id.ilvSystemMessage, "field 'ilvSystemMessage'");
    target.ilvSystemMessage = finder.castView(view, R.id.ilvSystemMessage, "field 'ilvSystemMessage'");
    // Verified music person, shown: ten views, which is all of the eleven except llMusicPerson,
    // held alone in loginMusicPersionView_hide.
    target.loginMusicPersionView_show = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.llUpload, "field 'loginMusicPersionView_show'"),
        finder.<View>findRequiredView(source, R.id.llInCome, "field 'loginMusicPersionView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvBill, "field 'loginMusicPersionView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvWorks, "field 'loginMusicPersionView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvUpload, "field 'loginMusicPersionView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvDownload, "field 'loginMusicPersionView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvFav, "field 'loginMusicPersionView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvMessage, "field 'loginMusicPersionView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvIntegrate, "field 'loginMusicPersionView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvSystemMessage, "field 'loginMusicPersionView_show'"));
    // Logged out, hidden: the upload and income rows, works, upload and ilvIntegrate; the other
    // six views are in logoutView_show.
    target.logoutView_hide = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.llUpload, "field 'logoutView_hide'"),
        finder.<View>findRequiredView(source, R.id.llInCome, "field 'logoutView_hide'"),
        finder.<View>findRequiredView(source, R.id.ilvWorks, "field 'logoutView_hide'"),
        finder.<View>findRequiredView(source, R.id.ilvUpload, "field 'logoutView_hide'"),
        finder.<View>findRequiredView(source, R.id.ilvIntegrate, "field 'logoutView_hide'"));
    // Other logged-in users, shown: seven views. Compared with the logged-out state, ilvIntegrate
    // moves from hidden to shown.
    target.loginOtherPersionView_show = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.llMusicPerson, "field 'loginOtherPersionView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvBill, "field 'loginOtherPersionView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvDownload, "field 'loginOtherPersionView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvFav, "field 'loginOtherPersionView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvMessage, "field 'loginOtherPersionView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvIntegrate, "field 'loginOtherPersionView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvSystemMessage, "field 'loginOtherPersionView_show'"));
    // Other logged-in users, hidden: the same income, upload and works views that the music person
    // show list includes.
    target.loginOtherPersionView_hide = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.llInCome, "field 'loginOtherPersionView_hide'"),
        finder.<View>findRequiredView(source, R.id.llUpload, "field 'loginOtherPersionView_hide'"),
        finder.<View>findRequiredView(source, R.id.ilvWorks, "field 'loginOtherPersionView_hide'"),
        finder.<View>findRequiredView(source, R.id.ilvUpload, "field 'loginOtherPersionView_hide'"));
    // A one-element list, so it can be passed to ButterKnife.apply with the same setter as the
    // larger lists.
    target.loginMusicPersionView_hide = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.llMusicPerson, "field 'loginMusicPersionView_hide'"));
    // ilvPlaylist and userInfoView appear in no list, so state changes never alter their
    // visibility.
    target.logoutView_show = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.llMusicPerson, "field 'logoutView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvBill, "field 'logoutView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvDownload, "field 'logoutView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvFav, "field 'logoutView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvMessage, "field 'logoutView_show'"),
        finder.<View>findRequiredView(source, R.id.ilvSystemMessage, "field 'logoutView_show'"));
  }

  /**
   * Nulls every field that bind set, the six lists included, so the holder no longer refers to
   * those views.
   */
  @Override public void unbind(T target) {
    target.ilvDownload = null;
    target.ilvPlaylist = null;
    target.ilvWorks = null;
    target.txtInCome = null;
    target.ilvFav = null;
    target.ilvIntegrate = null;
    target.ilvMessage = null;
    target.userInfoView = null;
    target.ilvUpload = null;
    target.ilvSystemMessage = null;
    target.loginMusicPersionView_show = null;
    target.logoutView_hide = null;
    target.loginOtherPersionView_show = null;
    target.loginOtherPersionView_hide = null;
    target.loginMusicPersionView_hide = null;
    target.logoutView_show = null;
  }
}
