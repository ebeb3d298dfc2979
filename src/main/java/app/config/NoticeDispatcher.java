package app.config;

import cn.valririo.www.otto.BusProvider;

/**
 * Hands takeout notices to the screens listening for them.
 */
public class NoticeDispatcher {
    public static final NoticeDispatcher instance = new NoticeDispatcher();

    /** Posts the notice on the app's bus for the screens that show it. */
    public void dispatch(Object notice) {
        BusProvider.getInstance().post(notice);
    }
}
