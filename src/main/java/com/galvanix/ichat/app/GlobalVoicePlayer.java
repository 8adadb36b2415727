/*
 * Keeps one MediaPlayer and the path it is playing. play stops the current player, prepares the
 * new source synchronously and starts it. isPlaying compares a path with the one playing, so a
 * chat row can tell whether its own message is the one playing. When a voice ends or fails, stop
 * releases the player and clears the path; on a normal end this happens before the caller's
 * listener runs.
 */
package com.galvanix.ichat.app;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one chat voice message at a time; starting another or leaving the chat stops it.
 */
public class GlobalVoicePlayer {

    private static GlobalVoicePlayer player;

    private MediaPlayer mediaPlayer;

    private String playingPath;

    private GlobalVoicePlayer() {
    }

    public static synchronized GlobalVoicePlayer getPlayer() {
        if (player == null) {
            player = new GlobalVoicePlayer();
        }
        return player;
    }

    /** Plays the voice file or URL at path; the listener, if any, hears when it ends. */
    public void play(String path, MediaPlayer.OnCompletionListener listener) {
        // Stopping first means a second play call cuts off the first voice without calling the
        // first voice's completion listener.
        stop();
        final MediaPlayer.OnCompletionListener onEnd = listener;
        mediaPlayer = new MediaPlayer();
        playingPath = path;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing before calling onEnd means the listener can call play again
                    // straight away with a clean player state.
                    stop();
                    if (onEnd != null) {
                        onEnd.onCompletion(mp);
                    }
                }
            });
            // prepare() blocks the calling thread until the source is ready, which for a URL
            // includes reading from the network.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            stop();
        }
    }

    public boolean isPlaying(String path) {
        // Returns false once stop has run, because stop clears both the player and the path.
        return mediaPlayer != null && path != null && path.equals(playingPath);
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
        playingPath = null;
    }
}
