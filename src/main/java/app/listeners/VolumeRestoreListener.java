/*
 * Sets the activity's background music player back to full volume on both channels when the
 * watched playback completes. Both modes do the same, and a null player is skipped.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.galvirix.gebo.activityclass.PlayingPicturesActivity;

// Restores full volume on the activity's music player when playback completes
public final class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {

    public final int mode;
    public final PlayingPicturesActivity activity;

    public VolumeRestoreListener(PlayingPicturesActivity a, int mode) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        PlayingPicturesActivity a = this.activity;
        switch (mode) {
            case 0: {
                // The player changed is the activity's current one, not the completed player
                // passed in.
                MediaPlayer player = a.bgMusicPlayer;
                if (player != null) {
                    player.setVolume(1f, 1f);
                }
                break;
            }
            default: {
                MediaPlayer player = a.bgMusicPlayer;
                if (player != null) {
                    player.setVolume(1f, 1f);
                }
                break;
            }
        }
    }
}
