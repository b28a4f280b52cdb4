package obteria.makemebellydance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String CLIP = "android.resource://obteria.makemebellydance/";

    @Test
    public void launchShowsTheScreenRequestsAdsSetsTheVolumeAndLoadsTheFirstClip() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        AudioManager audio = controller.get().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        MainActivity activity = controller.setup().get();

        assertEquals("Belly Dance", activity.getSupportActionBar().getTitle());
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        assertTrue(activity.mInterstitialAd.isLoaded());
        assertEquals(50 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100,
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        VideoView video = activity.findViewById(R.id.my_videoView);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(CLIP + R.raw.bynd, shadowVideo.getVideoURIString());
        assertEquals(100, video.getCurrentPosition());
        assertFalse(video.isPlaying());
    }
}
