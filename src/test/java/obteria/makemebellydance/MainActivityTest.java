/*
 * Drives MainActivity under Robolectric by tapping buttons found by their text and checking what
 * the video view, the music players and the dialogs do afterwards. Media never really plays: a
 * media info provider gives every source a fixed length, and a create listener records each
 * MediaPlayer's shadow so its state can be read later. Video clips are ended by calling the video
 * view's completion listener directly. Music is ended by idling the main looper for its length.
 * Dance clip lists are read from MainActivity's private int array fields by reflection.
 */
package obteria.makemebellydance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Clip URIs are this prefix followed by the raw resource id, so `CLIP + R.raw.bynd` is the
     * string the video view should hold.
     */
    private static final String CLIP = "android.resource://obteria.makemebellydance/";
    /**
     * Length reported for every media source, so idling the looper for this many milliseconds
     * carries the music to its end.
     */
    private static final int MUSIC_MS = 10000;

    /**
     * Shadows of every MediaPlayer made during a test, in creation order, so index 0 is the first
     * music player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AudioManager audio;
    private VideoView video;

    @Before
    public void launch() {
        // The host's part: Robolectric plays media only when it knows their length.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every source reports 10000 ms of length and no preparation delay.
                return new ShadowMediaPlayer.MediaInfo(MUSIC_MS, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class);
        // The volume is zeroed before setup, so the 50% checked later can only come from the
        // activity's launch.
        audio = controller.get().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity = controller.setup().get();
        video = activity.findViewById(R.id.my_videoView);
    }

    @Test
    public void launchShowsTheScreenRequestsAdsSetsTheVolumeAndLoadsTheFirstClip() {
        assertEquals("Belly Dance", activity.getSupportActionBar().getTitle());
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        assertTrue(activity.mInterstitialAd.isLoaded());
        // Integer division: if the maximum were 15, the expected volume is 50 * 15 / 100 = 7.
        assertEquals(50 * maxVolume() / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(CLIP + R.raw.bynd, clip());
        // The first clip is expected to be loaded and held at 100 ms rather than at 0.
        assertEquals(100, video.getCurrentPosition());
        assertFalse(video.isPlaying());
    }

    @Test
    public void danceChainsClipsUntilTheMusicEndsThenShowsTheInterstitial() throws Exception {
        tap("Dance");
        // A second Dance tap must end the first music player and start a new one on my_music,
        // restarting from the first clip.
        tap("Dance");
        assertEquals(State.END, players.get(0).getState());
        assertEquals(R.raw.my_music, players.get(1).getSourceResId());
        assertEquals(State.STARTED, players.get(1).getState());
        assertEquals(CLIP + R.raw.bynd, clip());
        assertTrue(video.isPlaying());

        // Finishing a clip during a dance must load some clip from the fileNames list and keep
        // playing.
        endClip();
        assertTrue(clip() + " is not a dance clip", in(list("fileNames"), clip()));
        assertTrue(video.isPlaying());

        // Lets the music's 10000 ms run out, which must stop the video and show the interstitial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MUSIC_MS));
        assertFalse(video.isPlaying());
        assertTrue(adShowing());
        String last = clip();
        // Once the dance is over, a finished clip must leave the current clip in place.
        endClip();
        assertEquals(last, clip());
    }

    @Test
    public void stopEndsVideoAndMusicChainsNothingAndShowsTheInterstitial() {
        tap("Dance");
        tap("Stop");
        assertFalse(video.isPlaying());
        assertEquals(State.END, players.get(0).getState());
        assertTrue(adShowing());
        // After Stop, a finished clip must chain nothing.
        endClip();
        assertEquals(CLIP + R.raw.bynd, clip());
        // A second Stop with nothing playing must still leave the video stopped.
        tap("Stop");
        assertFalse(video.isPlaying());
    }

    @Test
    public void bodyPartButtonsPlayTheirOwnClipsAndEverySixthTapShowsTheInterstitial() throws Exception {
        String[] words = {"Hip", "Chest", "Shoulder", "Hand", "Head"};
        for (String word : words) {
            tap(word);
            // For example, "Hip" reads the field hipFileNames.
            assertTrue(word + ": " + clip(), in(list(word.toLowerCase() + "FileNames"), clip()));
            assertTrue(video.isPlaying());
            assertFalse(word, adShowing());
        }
        // The sixth body-part tap in a row is the first one expected to show the interstitial.
        tap("Hip");
        assertTrue(adShowing());
    }

    @Test
    public void bodyPartTapDuringADanceStopsTheMusicAndChainsNothing() {
        tap("Dance");
        tap("Chest");
        // A body-part tap during a dance must end the music player as well.
        assertEquals(State.END, players.get(0).getState());
        String move = clip();
        endClip();
        assertEquals(move, clip());
    }

    @Test
    public void movingTheSeekBarSetsTheMusicVolume() {
        ((SeekBar) activity.findViewById(R.id.volume_seekbar)).setProgress(20);
        // A progress of 20 maps to 20 * max / 100 of the music stream's volume.
        assertEquals(20 * maxVolume() / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void helpShowsTheTextWithAClickablePrivacyLinkAndOkOrBackClosesIt() {
        tap("Help");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Help", shadowOf(dialog).getTitle().toString());
        TextView text = (TextView) shadowOf(dialog).getView();
        assertTrue(text.getText().toString().startsWith("In this App, you ask a cartoon character"));
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("http://app-policy.example/privacy", links[0].getURL());
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK button's dismissal is posted to the main looper, so the dialog is still showing
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        tap("Help");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pauseEndsTheDanceAndResumeLoadsTheFirstClipAgain() {
        tap("Dance");
        endClip();
        controller.pause();
        // Pausing must stop the video and end the music even while a dance is running.
        assertFalse(video.isPlaying());
        assertEquals(State.END, players.get(0).getState());
        String last = clip();
        endClip();
        assertEquals(last, clip());

        // Resume must reload the first clip at 100 ms.
        controller.resume();
        assertEquals(CLIP + R.raw.bynd, clip());
        assertEquals(100, video.getCurrentPosition());
    }

    @Test
    public void aClosedInterstitialIsReplacedByANewOneThatTheNextTriggerShows() {
        tap("Stop");
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        tap("Stop");
        // A Stop while the ad is showing must not open a second dialog.
        assertSame(ad, ShadowAlertDialog.getLatestAlertDialog());

        ad.dismiss();
        // Dismiss listeners run from a posted message, so the idle lets the ad's close callback
        // reach the activity before the next Stop.
        shadowOf(Looper.getMainLooper()).idle();
        tap("Stop");
        // A new dialog shows that the closed ad was replaced and loaded again.
        assertNotSame(ad, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(adShowing());
    }

    private void tap(String word) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the word, ignoring case, and the
        // first match is clicked; no match throws IndexOutOfBoundsException from get(0).
        activity.findViewById(android.R.id.content).findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private String clip() {
        // The URI last set on the video view, as recorded by its shadow.
        return shadowOf(video).getVideoURIString();
    }

    private void endClip() {
        // Calls the completion listener directly with a null player, as if the clip had ended; it
        // throws if the activity set no listener.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
    }

    private int maxVolume() {
        return audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private boolean adShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Counts only a showing dialog whose message is "Ad", so the Help dialog or a dismissed ad
        // gives false.
        return dialog != null && dialog.isShowing() && "Ad".equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    private int[] list(String name) throws Exception {
        // A missing field throws NoSuchFieldException, which fails the calling test.
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (int[]) field.get(activity);
    }

    private static boolean in(int[] clips, String uri) {
        for (int clip : clips) {
            // Linear search comparing each id built into a full URI with the given URI.
            if (uri.equals(CLIP + clip)) {
                return true;
            }
        }
        return false;
    }
}
