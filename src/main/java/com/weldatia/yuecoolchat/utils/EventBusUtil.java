package com.weldatia.yuecoolchat.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Shortcuts over the default EventBus.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unRegister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** Unregisters and drops the sticky events, so the next screen does not receive them again. */
    public static void unRegisterSticky(Object subscriber) {
        EventBus.getDefault().removeAllStickyEvents();
        unRegister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
