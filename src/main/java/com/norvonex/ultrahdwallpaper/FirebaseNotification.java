/*
 * Turns incoming push messages into a big-picture notification, but only while
 * MainActivity.isActive is false. onMessageReceived reads title, message and link from the data
 * payload and downloads the linked image through loadBitmap. It makes sure the admin_channel
 * channel exists on Android O and later, then posts a notification that opens SplashScreenActivity
 * when tapped.
 */
package com.norvonex.ultrahdwallpaper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FirebaseNotification extends FirebaseMessagingService {

    /**
     * Set in onMessageReceived before createAdminChannel runs, and createAdminChannel needs it to
     * be non-null to register the channel.
     */
    private NotificationManager notificationManager;

    /**
     * Returns null when the link is missing or malformed, the request fails, or the stream cannot
     * be decoded. The exception is only printed, and the connection, if it was opened, is
     * disconnected in finally.
     */
    private Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        HttpURLConnection conn = null;
        try {
            URL aURL = new URL(url);
            // instrument wraps the connection so that Firebase Performance Monitoring records the
            // request.
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(aURL.openConnection());
            conn.setDoInput(true);
            conn.connect();
            try (InputStream is = conn.getInputStream()) {
                bm = BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return bm;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        if (!MainActivity.isActive) {
            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT lets the pending intent fire only once. CLEAR_TOP closes activities
            // above an existing SplashScreenActivity instead of stacking another one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 147, intent, PendingIntent.FLAG_ONE_SHOT);

            String imageUrl = remoteMessage.getData().get("link");
            Bitmap bitmap = loadBitmap(imageUrl);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id means each new notification replaces the one still showing instead of
            // adding another.
            int notificationId = 158;
            String channelId = "admin_channel";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createAdminChannel();
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

            builder.setSmallIcon(R.drawable.ic_wallpaper);
            builder.setLargeIcon(bitmap);
            builder.setContentTitle(remoteMessage.getData().get("title"));
            NotificationCompat.BigPictureStyle bgs = new NotificationCompat.BigPictureStyle();
            bgs.setSummaryText(remoteMessage.getData().get("message"));
            bgs.bigPicture(bitmap);
            builder.setStyle(bgs);
            builder.setContentText(remoteMessage.getData().get("message"));
            builder.setAutoCancel(true);

            builder.setContentIntent(pendingIntent);
            notificationManager.notify(notificationId, builder.build());
        }

    }

    private void createAdminChannel() {

        NotificationChannel adminChannel;
        // The id must equal the channelId passed to the builder, or the notification is not shown
        // on Android O and later; IMPORTANCE_LOW posts it without sound.
        adminChannel = new NotificationChannel("admin_channel", "Show Notification", NotificationManager.IMPORTANCE_LOW);
        adminChannel.setDescription("show notification");
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }
}
