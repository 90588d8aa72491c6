package com.telmerex.winsharemusic.ui.user.works;

import android.view.View;

import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.network.cmd.CmdWorksPrivilegeSet;
import com.telmerex.winsharemusic.ui.DialogManager;

import rx.Subscription;

/**
 * Positive button of the confirm dialog. The request carries whatever the rows last wrote into
 * privilegeCmd, tagged so onDestroy can cancel it.
 */
class PublishActivity$3 implements View.OnClickListener {
    final PublishActivity activity;

    PublishActivity$3(PublishActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        DialogManager.dismissDialog();
        Subscription subscription = activity
                .privilegeCmd.sendAsync(CmdWorksPrivilegeSet.Res.class,
                        activity.toString())
                .subscribe(new PublishActivity$3$1(this),
                        new PublishActivity$3$2(this));
        // Registered with SubscriptionManager under this activity, like the load request.
        SubscriptionManager.getInstance().add(activity, subscription);
    }
}
