package com.galvirix.gebo.activityclass;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Context;
import android.media.MediaPlayer;

import backend.StandInBackend;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import support.AppTest;

public class PlayingPicturesTest extends AppTest {
    @Before
    public void media() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @Test
    public void probe() {
        Context ctx = RuntimeEnvironment.getApplication();
        String token = signIn(ctx, "9123400001");
        System.out.println("PROBE sys=" + System.currentTimeMillis());
        PlayingPicturesActivity a = Robolectric.buildActivity(PlayingPicturesActivity.class).setup().get();
        waitFor(() -> !a.tableId.isEmpty());
        System.out.println("PROBE table=" + a.tableId + " thr=" + a.threshold + " active=" + a.roundActive + " real=" + (System.currentTimeMillis()/60000));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("PROBE cd=" + a.countdownView.getText() + " active=" + a.roundActive);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(a.threshold));
        System.out.println("PROBE after cd=" + a.countdownView.getText() + " pend=" + a.resultPending + " fetch=" + a.fetchInProgress + " sub=" + a.subtitleText.getText());
        for (int i = 0; i < 20; i++) { shadowOf(getMainLooper()).idle(); try { Thread.sleep(100); } catch (Exception e) {} }
        System.out.println("PROBE after2 ov=" + a.resultOverlay.getVisibility() + " msg=" + a.messageText.getText() + " status=" + a.statusText.getText());
        waitFor(() -> a.resultOverlay.getVisibility() == 0);
        System.out.println("PROBE msg=" + a.messageText.getText() + " status=" + a.statusText.getText());
    }
}
