/*
 * Each call makes a new MediaPlayer for one asset and plays it once.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import log.Logger;

/** Plays a short sound from the app's assets (scan and verification prompts). */
public class AudioPlayer {

    public static void play(Context context, String assetPath) {
        try (AssetFileDescriptor fd = context.getAssets().openFd(assetPath)) {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // Frees the player once the sound finishes; the try block closes only the file
            // descriptor.
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            // A missing asset or a player error is logged, and the call returns normally.
            Logger.log("AudioPlayer: cannot play " + assetPath + ": " + e);
        }
    }
}
