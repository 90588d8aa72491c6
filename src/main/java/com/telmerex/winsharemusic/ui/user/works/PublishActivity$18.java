package com.telmerex.winsharemusic.ui.user.works;

import rx.functions.Action1;

/**
 * Every error type is handled alike; none is shown to the user.
 */
class PublishActivity$18 implements Action1<Throwable> {
    final PublishActivity activity;

    PublishActivity$18(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        // 加载失败时按默认设置展示
        activity.bindWorks(null);
    }
}
