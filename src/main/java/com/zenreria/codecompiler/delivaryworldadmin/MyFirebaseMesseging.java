/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification. The text comes
 * from the "title" and "body" entries of the data payload, and the notification plays the bundled
 * bell sound with a vibration pattern. Tapping it opens Activity_Food in a new task with the extra
 * "Notification" set to "Notification". On Android 8.0 and later the sound and vibration are set
 * on the "admin_channel" channel; on older versions they are set on the notification itself.
 */
package com.zenreria.codecompiler.delivaryworldadmin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMesseging extends FirebaseMessagingService {
    /**
     * Both builders pass this id; on Android 8.0 and later the notification appears under the
     * channel with this id.
     */
    String CHANNEL_ID = "admin_channel";
    /**
     * These fields are overwritten by each message and are not kept between messages.
     */
    String title,body;
    int notificationID;
    Uri soundUri;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        // Picks an id from 0 to 2999, so new notifications usually stack. A repeated id replaces
        // the earlier notification that used it.
        notificationID = new Random().nextInt(3000);

        // Only the data payload is read; a missing "title" or "body" key gives null text.
        Map<String,String> data=message.getData();

        title=data.get("title");
        body=data.get("body");
        String soundPath = "android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.bell;
        soundUri=Uri.parse(soundPath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;
            // "Fetch" is the channel name the user sees. Once a channel with this id exists, later
            // calls do not change its sound, vibration or importance.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Fetch", importance);
            notificationChannel.setDescription("New order");
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            notificationChannel.setSound(soundUri,audioAttributes);
            // Vibrates straight away for 1000 ms, pauses 500 ms, then vibrates 1000 ms more.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});


            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

            Intent intent=new Intent(MyFirebaseMesseging.this,Activity_Food.class);
            // NEW_TASK is needed to start an activity from a service. CLEAR_TASK empties that task
            // first, so Activity_Food opens on its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("Notification","Notification");
            // With request code 0 and no flags, an existing matching PendingIntent is reused;
            // every notification carries the same extra anyway.
            PendingIntent pendingIntent=PendingIntent.getActivity(MyFirebaseMesseging.this,0,intent,0);

            Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                    R.mipmap.ic_launcher);


            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_exit)
                    .setLargeIcon(icon)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(body))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setVisibility(Notification.VISIBILITY_PUBLIC);


            // Posts the notification under the random id, so it stacks with earlier ones unless
            // the id repeats.
            notificationManager.notify(notificationID, notificationBuilder.build());

        }else {
            // Older versions have no channels, so the sound and vibration are set on the builder
            // below and the channel id has no effect.
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

            long[] vibrationPattern={0,1000,500,1000};

            Intent intent=new Intent(MyFirebaseMesseging.this,Activity_Food.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("Notification","Notification");
            PendingIntent pendingIntent=PendingIntent.getActivity(MyFirebaseMesseging.this,0,intent,0);

            Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                    R.mipmap.ic_launcher);


            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_rating)
                    .setLargeIcon(icon)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(body))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setVibrate(vibrationPattern)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.notify(notificationID, notificationBuilder.build());



        }

    }

}
