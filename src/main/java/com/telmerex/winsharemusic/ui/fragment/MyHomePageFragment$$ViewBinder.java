/*
 * Wires the fragment's layout to its fields and click handlers. bind looks up each required view
 * in source through the Finder. It stores the scroll view and the integrate row in the target's
 * fields, and gives thirteen views a debounced listener that forwards the tap to the matching
 * no-argument method on the target. Views bound only for a click are kept in no field. unbind is
 * the counterpart for when the fragment drops its view, and it clears only the two stored fields.
 */
package com.telmerex.winsharemusic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.library.view.ObservableScrollView;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.InfoLineView;

public class MyHomePageFragment$$ViewBinder<T extends MyHomePageFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with an error naming the quoted description when an id is absent from
     * the layout, so every id below must exist in the inflated view. The single view variable is
     * reused for each lookup in turn.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.svContent, "field 'svContent'");
        // castView casts the found view to the field's declared type, ObservableScrollView here,
        // and reports the same description if the cast fails.
        target.svContent = finder.castView(view, R.id.svContent, "field 'svContent'");
        view = finder.findRequiredView(source, R.id.ilvIntegrate, "field 'ilvIntegrate' and method 'onClick_integrate'");
        target.ilvIntegrate = finder.castView(view, R.id.ilvIntegrate, "field 'ilvIntegrate'");
        // ilvIntegrate is the one view that is both stored and clickable, so it receives a
        // listener right after its field is set. DebouncingOnClickListener drops taps that arrive
        // before the previous one has been handled, so a double tap opens one screen, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_integrate();
            }
        });
        // From here on each view is fetched only to attach its listener, and the reference is then
        // overwritten by the next lookup.
        view = finder.findRequiredView(source, R.id.ilvDownload, "method 'onClick_myDownload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_myDownload();
            }
        });
        view = finder.findRequiredView(source, R.id.txtUpload, "method 'onClick_upload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_upload();
            }
        });
        view = finder.findRequiredView(source, R.id.ilvWorks, "method 'onClick_works'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_works();
            }
        });
        view = finder.findRequiredView(source, R.id.ilvUpload, "method 'onClick_myUpload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_myUpload();
            }
        });
        view = finder.findRequiredView(source, R.id.txtMusicPerson, "method 'onClick_musicPerson'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_musicPerson();
            }
        });
        view = finder.findRequiredView(source, R.id.ilvPlaylist, "method 'onClick_ilvPlaylist'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_ilvPlaylist();
            }
        });
        view = finder.findRequiredView(source, R.id.ilvMessage, "method 'onClick_ilvMessage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_ilvMessage();
            }
        });
        view = finder.findRequiredView(source, R.id.llInCome, "method 'onClick_inCome'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_inCome();
            }
        });
        view = finder.findRequiredView(source, R.id.ilvFav, "method 'onClick_fav'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_fav();
            }
        });
        view = finder.findRequiredView(source, R.id.ilvSystemMessage, "method 'onClick_systemMessage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_systemMessage();
            }
        });
        view = finder.findRequiredView(source, R.id.txtLogin, "method 'onClick_login'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_login();
            }
        });
        view = finder.findRequiredView(source, R.id.ilvBill, "method 'onClick_bill'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_bill();
            }
        });
    }

    /**
     * Nulls the stored fields so the fragment no longer points at views of a dropped layout; the
     * click listeners stay on the views themselves.
     */
    @Override public void unbind(T target) {
        target.svContent = null;
        target.ilvIntegrate = null;
    }
}
