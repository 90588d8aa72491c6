package com.telmerex.winsharemusic.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Forwards only afterTextChanged to the activity. The other two callbacks are left empty on
 * purpose.
 */
class MaryaneActivity$$ViewBinder$1 implements TextWatcher {

    final MaryaneActivity$$ViewBinder binder;
    private final MaryaneActivity activity;

    MaryaneActivity$$ViewBinder$1(MaryaneActivity$$ViewBinder binder, MaryaneActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.activity.onAfterTextChanged();
    }
}
