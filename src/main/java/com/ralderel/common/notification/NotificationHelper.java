/*
 * Keeps a keyed registry of Android Handlers that bus messages are routed to, and posts or cancels
 * a single status-bar notification for the unread count. Subclasses supply the Intent that the
 * notification opens. dispatchMessage and sendToHandler reach one key and do nothing if that key
 * is absent. The broadcast methods reach every registered handler. The notification manager is
 * fetched lazily from the global object and then reused.
 */
package com.ralderel.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.message.BusMessage;

import java.util.HashMap;

public abstract class NotificationHelper {
    /**
     * notify and cancel both use this id, so a posted notification is replaced or removed only
     * under the same id.
     */
    protected int notificationId = 1401;
    private int unreadCount = 0;
    /**
     * Raw map from a String key to its Handler.
     */
    private HashMap handlers = new HashMap();
    private HashMap pendingMessages = new HashMap();
    protected BaseGlobal global;
    private NotificationManager notificationManager;

    public NotificationHelper(BaseGlobal global) {
        this.global = global;
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) global
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public abstract Intent createIntent();

    public final void clearHandlers() {
        handlers.clear();
    }

    /**
     * Returns at once when the count is unchanged. A positive count posts or replaces the
     * notification, with that count as its number. Zero or less cancels it. The new count is
     * stored at the end. For example, calling with 3 and then 3 again posts once, calling with 0
     * then cancels, and a later 3 posts again.
     */
    public final void updateUnreadNotification(int unread, boolean vibration) {
        if (unread == unreadCount) {
            return;
        }
        if (unread > 0) {
            Intent intent = createIntent();
            String message = "您有消息未处理";
            Notification notification = new Notification(0, message,
                    System.currentTimeMillis());
            notification.number = unread;
            if (vibration) {
                // DEFAULT_ALL turns on the default sound, vibration and lights together.
                notification.defaults = Notification.DEFAULT_ALL;
            } else {
                notification.defaults = 0;
            }
            // Tapping the notification starts the subclass's intent as an activity.
            PendingIntent pending = PendingIntent.getActivity(global
                    .getApplicationContext(), 0, intent, 0);
            notification.setLatestEventInfo(global.getApplicationContext(),
                    global.getAppId(), message, pending);
            getNotificationManager().notify(notificationId, notification);
        } else {
            unreadCount = -1;
            getNotificationManager().cancel(notificationId);
        }
        unreadCount = unread;
    }

    public final void dispatchMessage(BusMessage msg) {
        if (handlers.containsKey(msg.key)) {
            Handler handler = (Handler) handlers.get(msg.key);
            // The whole BusMessage travels as obj, and its what field becomes the Android message
            // code.
            handler.sendMessage(handler.obtainMessage(msg.what, msg));
        }
    }

    public final void unregisterHandler(String key) {
        if (handlers.containsKey(key)) {
            handlers.remove(key);
        }
    }

    public final void sendToHandler(String key, int what, int type, String data) {
        if (handlers.containsKey(key)) {
            Handler handler = (Handler) handlers.get(key);
            // Delivers what, type as arg1, 0 as arg2 and the string as obj.
            handler.obtainMessage(what, type, 0, data).sendToTarget();
        }
    }

    public final void registerHandler(String key, Handler handler) {
        // Removing first keeps exactly one handler per key.
        unregisterHandler(key);
        handlers.put(key, handler);
    }

    public final void clearPending() {
        pendingMessages.clear();
    }

    public final void broadcastMessage(BusMessage msg) {
        for (Object o : handlers.values()) {
            Handler handler = (Handler) o;
            handler.sendMessage(handler.obtainMessage(msg.what, msg));
        }
    }

    public final void broadcastToAll(String text) {
        for (Object o : handlers.values()) {
            Handler handler = (Handler) o;
            // Every handler receives code 6 with the text as obj, whatever its key.
            handler.obtainMessage(6, 0, 0, text).sendToTarget();
        }
    }
}
