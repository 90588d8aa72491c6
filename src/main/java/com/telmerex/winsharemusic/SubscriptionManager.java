/*
 * Tracks RxJava subscriptions per owner in one shared instance, so an owner's subscriptions can be
 * cancelled together. add files a still-active subscription under its owner, unsubscribeAll
 * cancels and drops one owner's list, and remove cancels a single subscription wherever it is
 * filed. Each of the three ends by purging entries that are empty or have a null key.
 */
package com.telmerex.winsharemusic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import rx.Subscription;

public class SubscriptionManager {

    private static final SubscriptionManager instance = new SubscriptionManager();

    public static SubscriptionManager getInstance() {
        return instance;
    }

    /**
     * Weak keys mean a collected owner drops out of the map, and this class makes no unsubscribe
     * call for that owner's list.
     */
    private Map<Object, ArrayList<Subscription>> subscriptionsByOwner = new WeakHashMap<>();

    public void add(Object owner, Subscription subscription) {
        // Already-unsubscribed subscriptions are never stored, and contains keeps one subscription
        // from being listed twice under the same owner.
        if (!subscription.isUnsubscribed()) {
            ArrayList<Subscription> list = subscriptionsByOwner.get(owner);
            if (list == null) {
                list = new ArrayList<>();
                subscriptionsByOwner.put(owner, list);
            }

            if(!list.contains(subscription)) {
                list.add(subscription);
            }
        }

        removeEmptyOwners();
    }

    private void removeEmptyOwners() {
        Iterator<Map.Entry<Object, ArrayList<Subscription>>> iterator = subscriptionsByOwner.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, ArrayList<Subscription>> next = iterator.next();
            // A null key can occur because WeakHashMap accepts one: add(null, s) files s, and the
            // cleanup in that same call unsubscribes s and removes the entry.
            if (next.getKey() == null || next.getValue() == null || next.getValue().isEmpty()) {
                if (next.getValue() != null) {
                    for (Subscription subscription : next.getValue()) {
                        if (!subscription.isUnsubscribed()) {
                            subscription.unsubscribe();
                        }
                    }

                    next.getValue().clear();
                }
                iterator.remove();
            }
        }
    }

    public void unsubscribeAll(Object owner) {
        ArrayList<Subscription> list = subscriptionsByOwner.get(owner);
        if (list != null) {
            for (Subscription subscription : list) {
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            subscriptionsByOwner.remove(owner);
        }

        removeEmptyOwners();
    }

    public void remove(Subscription outter) {
        if (outter.isUnsubscribed() == false) {
            outter.unsubscribe();
        }

        // Lists are only edited, not removed, inside this loop; owners left empty are dropped by
        // the cleanup that follows.
        for (Map.Entry<Object, ArrayList<Subscription>> entry : subscriptionsByOwner.entrySet()) {
            if (entry.getValue().contains(outter)) {
                entry.getValue().remove(outter);
            }
        }

        removeEmptyOwners();
    }
}
