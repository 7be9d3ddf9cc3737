/*
 * Checks that a push reaching the messaging service posts a notification carrying the push's title
 * and body, and that tapping it opens the food screen on the orders list. The push goes in as an
 * Intent whose string extras become the message data, and the notification's content intent is
 * replayed through open.
 */
package com.zenreria.codecompiler.delivaryworldadmin;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends VendorSetup {

    @Test
    public void aPushShowsANotificationThatOpensTheOrders() {
        openList();
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "New order").putExtra("body", "2 Pizza");
        // Flags 0 and startId 1: onStartCommand turns the extras into a RemoteMessage, hands it to
        // onMessageReceived, then stops itself with that id.
        Robolectric.buildService(MyFirebaseMesseging.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification the manager holds is taken as the one this push posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New order", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 Pizza", notification.extras.getString(Notification.EXTRA_TEXT));

        // getSavedIntent unwraps the PendingIntent, so the screen is built from exactly what a tap
        // would launch.
        Activity_Food food = open(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(food.getSupportFragmentManager().findFragmentById(R.id.food_lay) instanceof Fragment_Orders);
    }
}
