// Stands in for pd-for-android's PdService, whose audio engine and device are not rebuilt here:
// starting the audio marks it running and shows the service's ongoing notification.
package org.puredata.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

public class PdService extends Service {
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "pd";
    private final PdBinder binder = new PdBinder();
    private boolean running;

    public class PdBinder extends Binder {
        public PdService getService() {
            return PdService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void initAudio(int srate, int nic, int noc, float millis) throws IOException {
        // No device here: there is nothing to open.
    }

    /**
     * True here once startAudio has run, with or without initAudio. In pd-for-android the answer
     * comes from its audio engine.
     */
    public boolean isRunning() {
        return running;
    }

    public void startAudio(Intent intent, int icon, String title, String description) {
        running = true;
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(description)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }
}
