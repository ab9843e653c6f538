/*
 * Background-music service. On creation it plays the raw track. Each time the track ends it
 * releases that player and builds a new one, so the music loops. Start requests resume playback
 * and return START_STICKY. Destroy stops and releases the current player, and binding is not
 * offered.
 */
package com.welvano.iqtest.skills.tools;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.welvano.iqtest.skills.R;

public class MusicaFondo extends Service {
    MediaPlayer reproductor;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        reproduce_sonido();
    }


    public void reproduce_sonido(){
        try {
            reproductor = MediaPlayer.create(MusicaFondo.this, R.raw.music3);
            reproductor.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

        reproductor.start();

        // Loop: when the track ends, release it and start a new player
        reproductor.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                reproduce_sonido();

            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        // Called on every start request; START_STICKY asks the system to recreate the service if
        // it is killed.
        reproductor.start();
        return START_STICKY;
    }

    @Override public void onDestroy() {
        reproductor.stop();
        reproductor.release();
    }
}
