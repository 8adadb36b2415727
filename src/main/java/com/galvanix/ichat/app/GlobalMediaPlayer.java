/*
 * Keeps one MediaPlayer for the whole app. start always stops and releases the current sound
 * before creating the next from a raw resource on the application context, and the player releases
 * itself when its sound ends. A missing application, a resource that cannot be opened or a start
 * that fails leaves no player behind.
 */
package com.galvanix.ichat.app;

import android.media.MediaPlayer;

/**
 * Plays the short raw sounds of the chat (message sent, recording started), one at a time.
 */
public class GlobalMediaPlayer {

    private static GlobalMediaPlayer player;

    private MediaPlayer mediaPlayer;

    private GlobalMediaPlayer() {
    }

    public static synchronized GlobalMediaPlayer getPlayer() {
        if (player == null) {
            player = new GlobalMediaPlayer();
        }
        return player;
    }

    /** Plays the raw resource rawId from the start, stopping a sound still playing. */
    public void start(int rawId) {
        stop();
        // Before Application.onCreate has run there is no context to build a player on, so nothing
        // plays.
        if (MChatApplication.getInstance() == null) {
            return;
        }
        try {
            mediaPlayer = MediaPlayer.create(MChatApplication.getInstance(), rawId);
        } catch (RuntimeException e) {
            mediaPlayer = null;
        }
        // MediaPlayer.create returns null when the resource cannot be opened or prepared.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                // The field is cleared only if it still points to this player; a newer sound
                // started since then keeps its own player.
                if (mediaPlayer == mp) {
                    mediaPlayer = null;
                }
            }
        });
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            stop();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
