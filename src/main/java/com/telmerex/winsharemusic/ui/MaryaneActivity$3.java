package com.telmerex.winsharemusic.ui;

import android.view.View;

class MaryaneActivity$3 implements View.OnClickListener {

    final MaryaneActivity activity;

    MaryaneActivity$3(MaryaneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clearing the field runs onAfterTextChanged and resets amount to 0. The tapped view is
        // handed to clickSubject only after that.
        this.activity.edtMoney.setText(null);
        this.activity.clickSubject.onNext(view);
    }
}
