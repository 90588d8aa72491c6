package com.telmerex.winsharemusic.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * As a DebouncingOnClickListener, taps close together reach onClick_pay only once.
 */
class MaryaneActivity$$ViewBinder$2 extends DebouncingOnClickListener {

    final MaryaneActivity$$ViewBinder binder;
    private final MaryaneActivity activity;

    MaryaneActivity$$ViewBinder$2(MaryaneActivity$$ViewBinder binder, MaryaneActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClick_pay();
    }
}
