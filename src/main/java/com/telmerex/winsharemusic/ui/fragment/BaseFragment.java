/*
 * Base class for the app's fragments: it keeps the activity it was first attached to, registers
 * itself with the event bus when its view is created, and on view destruction asks the
 * subscription manager to drop subscriptions held for it and unregisters from the bus.
 */
package com.telmerex.winsharemusic.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.library.helper.EventBusHelper;
import com.telmerex.winsharemusic.SubscriptionManager;

/**
 * 功    能：Fragment基类
 */
public abstract class BaseFragment extends Fragment{

    protected static final int DEFAULT_FLAG = 1;

    private Activity hostActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the first activity is stored; a later attach leaves the saved reference unchanged.
        if(hostActivity == null){
            hostActivity = activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Failures are swallowed, so a bus that refuses registration leaves the fragment working
        // but without events.
        try {
            EventBusHelper.getInstance().register(this);
        }catch (Exception e){}
        // Returns no view: subclasses call this for the bus registration and then inflate and
        // return their own layout.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            SubscriptionManager.getInstance().unsubscribeAll(this);
        }catch (Exception e){}
        try {
            EventBusHelper.getInstance().unregister(this);
        }catch (Exception e){}
    }

    public Activity getHostActivity(){
        return hostActivity;
    }

}
