package com.telmerex.winsharemusic.mvp.view;

import android.view.View;

/**
 * Title-bar back button. It closes the cash-out screen without withdrawing anything.
 */
class CashOutActivity$1 implements android.view.View.OnClickListener {
    final CashOutActivity activity;

    CashOutActivity$1(CashOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
