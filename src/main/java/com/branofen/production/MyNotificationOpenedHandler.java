/*
 * Routes OneSignal push events by the shared flag global.appInBackground. In the foreground it
 * lets the notification show and posts two EventBus events so subscribers can refresh tickets and
 * notifications. In the background it suppresses foreground display, and tapping a notification
 * brings HomeScreen forward.
 */
package com.branofen.production;

import android.content.Context;
import android.content.Intent;

import com.branofen.production.EventBus.NotificationEvent;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.Utils.global;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.greenrobot.eventbus.EventBus;

public class MyNotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler,OneSignal.OSNotificationWillShowInForegroundHandler{
    /**
     * Holds the application context, so starting an activity from it requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;

    public MyNotificationOpenedHandler(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        // A tap while the app is in the foreground does nothing here.
        if(global.appInBackground) {
            try {
                Intent intent = new Intent(mContext, HomeScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void notificationWillShowInForeground(OSNotificationReceivedEvent event) {
        OSNotification notification = event.getNotification();

        if(!global.appInBackground){
            event.complete(notification);
            EventBus.getDefault().post(new TicketActionEvent(true));
            EventBus.getDefault().post(new NotificationEvent(true));
        }else{
            // Completing with null tells OneSignal not to display the notification.
            event.complete(null);
        }
    }
}
