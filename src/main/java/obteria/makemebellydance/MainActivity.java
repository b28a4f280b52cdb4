/*
 * Plays short video clips in a VideoView: either one random clip from a body-part pool picked by a
 * button, or, in dance mode, a chain of random clips from the full pool while a music track plays.
 * The danceFlag field decides whether each finished clip starts another; only the dance button
 * sets it, and the stop and part buttons, pause, resume and the end of the music clear it. Before
 * anything new starts, each of these actions stops the video and stops, releases and nulls the
 * music player, so at most one music player exists. A banner ad loads at creation, and an
 * interstitial is reloaded after each close and shown when the music ends, on stop, and on every
 * sixth part-button clip. A seek bar maps its progress onto the music stream volume.
 */
package obteria.makemebellydance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * The activity registers itself as the seek bar listener in onCreate, and only onProgressChanged
 * does any work.
 */
public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    private VideoView myVideoView;
    private SeekBar volumeSeekBar;
    /**
     * Holds the music player while a dance runs and is null otherwise; every path that stops it
     * also releases and nulls it, so a later create never leaves an older player running.
     */
    private MediaPlayer mp = null;
    /**
     * Read by the video completion listener to choose between chaining another clip and doing
     * nothing; it is true only from a dance click until the next stop, part click, pause, resume
     * or music completion.
     */
    private Boolean danceFlag = false;
    /**
     * numUse is one counter shared by all five part buttons; when it reaches numMax it returns to
     * 0 and an ad is tried, so the 6th, 12th and later clicks try an ad, and the count resets even
     * if none is loaded.
     */
    private int numUse = 0, numMax = 6;

    /**
     * Dance-mode pool, indexed uniformly at random; it holds every entry of the five part arrays
     * below plus the belly roll and undulation clips, which appear only here.
     */
    private int[] fileNames = new int[]{
            R.raw.h_chest_circle,
            R.raw.omi,
            R.raw.hand_circle,
            R.raw.h_head_circle,
            R.raw.three_quarter_shimmy,
            R.raw.h_hip_circle,
            R.raw.v_chest_circle,
            R.raw.shimmy,
            R.raw.shoulder_roll,
            R.raw.chest_lift_drop,
            R.raw.hip_slide,
            R.raw.chest_slide,
            R.raw.pelvis_tuck_release,
            R.raw.twist_shimmy,
            R.raw.h_chest_8figure,
            R.raw.h_hip_8figure,
            R.raw.hip_lift_drop,
            R.raw.shoulder_shimmy,
            R.raw.head_slide,
            R.raw.arm_wave,
            R.raw.chest_twist,
            R.raw.hip_twist,
            R.raw.hip_pistol,
            R.raw.belly_roll,
            R.raw.one_leg_shimmy,
            R.raw.maya,
            R.raw.undulation,
            R.raw.shoulder_roll_right,
            R.raw.snake_arm,
            R.raw.maya_r,
            R.raw.omi_r,
            R.raw.v_chest_circle_r,
            R.raw.h_head_circle_r,
            R.raw.arm_wave_r,
            R.raw.h_hip_circle_r,
            R.raw.shoulder_roll_right_r,
            R.raw.shoulder_roll_r,
            R.raw.h_chest_circle_r,
            R.raw.h_chest_8figure_r,
            R.raw.h_hip_8figure_r,
            R.raw.undulation_r,
            R.raw.hand_circle_r,
            R.raw.belly_roll_r,
            R.raw.chest_lift_drop_r,
            R.raw.pelvis_tuck_release_r,
            R.raw.chest_slide_r,
            R.raw.head_slide_r,
            R.raw.hip_slide_r,
            R.raw.chest_twist_r,
            R.raw.hip_pistol_r,
            R.raw.hip_twist_r
    };
    /**
     * Pool for onHipButtonClick; with 21 entries the random index falls in 0 to 20.
     */
    private int[] hipFileNames = new int[]{
            R.raw.omi,
            R.raw.three_quarter_shimmy,
            R.raw.h_hip_circle,
            R.raw.shimmy,
            R.raw.hip_slide,
            R.raw.pelvis_tuck_release,
            R.raw.twist_shimmy,
            R.raw.h_hip_8figure,
            R.raw.hip_lift_drop,
            R.raw.hip_twist,
            R.raw.hip_pistol,
            R.raw.one_leg_shimmy,
            R.raw.maya,
            R.raw.maya_r,
            R.raw.omi_r,
            R.raw.h_hip_circle_r,
            R.raw.h_hip_8figure_r,
            R.raw.pelvis_tuck_release_r,
            R.raw.hip_slide_r,
            R.raw.hip_pistol_r,
            R.raw.hip_twist_r
    };
    private int[] chestFileNames = new int[]{
            R.raw.h_chest_circle,
            R.raw.v_chest_circle,
            R.raw.chest_lift_drop,
            R.raw.chest_slide,
            R.raw.h_chest_8figure,
            R.raw.chest_twist,
            R.raw.v_chest_circle_r,
            R.raw.h_chest_circle_r,
            R.raw.h_chest_8figure_r,
            R.raw.chest_lift_drop_r,
            R.raw.chest_slide_r,
            R.raw.chest_twist_r
    };
    private int[] shoulderFileNames = new int[]{
            R.raw.shoulder_roll,
            R.raw.shoulder_shimmy,
            R.raw.shoulder_roll_right,
            R.raw.shoulder_roll_right_r,
            R.raw.shoulder_roll_r
    };
    private int[] handFileNames = new int[]{
            R.raw.hand_circle,
            R.raw.arm_wave,
            R.raw.snake_arm,
            R.raw.arm_wave_r,
            R.raw.hand_circle_r
    };
    private int[] headFileNames = new int[]{
            R.raw.h_head_circle,
            R.raw.head_slide,
            R.raw.h_head_circle_r,
            R.raw.head_slide_r
    };


    /**
     * Created in onCreate and reused for the whole activity; it is shown only when isLoaded
     * reports a finished load.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // AD START
        MobileAds.initialize(this, "ADMOB_APP_ID");
        // The banner is requested once here, and nothing in this class requests it again.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ADMOB_INTERSTITIAL_AD_UNIT_ID");
        // Reloading after each close lets a later showMyInterstitialAd call find a loaded ad
        // again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // The first load, so an ad can be ready before the first trigger.
        requestNewInterstitial();
        // AD END

        myVideoView = findViewById(R.id.my_videoView);

        volumeSeekBar = findViewById(R.id.volume_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        //Set the music stream volume from the initial volumeSeekBar level
        AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Multiplying before dividing keeps integer precision: progress 50 of 100 with a stream
        // maximum of 15 gives 750 / 100 = 7, whereas 50 / 100 first would give 0. A flags value of
        // 0 changes the volume without showing system UI.
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                (volumeSeekBar.getProgress() * audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / volumeSeekBar.getMax(),
                0);
    }

    // AD START
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void showMyInterstitialAd() {
        // When no ad is loaded the call does nothing and nothing is queued, so that trigger is
        // simply lost.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    // AD END

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing the flag before stopping means any completion callback that still arrives sees
        // false and starts no further clip.
        danceFlag = false;

        if (myVideoView.isPlaying()) {
            myVideoView.stopPlayback();
        }

        // Releasing here keeps the music from playing while the activity is in the background;
        // onResume does not restart it.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resuming always leaves dance mode off, because onPause has already torn down the music.
        danceFlag = false;

        try {
            // An android.resource URI built from the package name and a raw resource id lets the
            // VideoView play a bundled clip.
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bynd);
            myVideoView.setVideoURI(video);
            // Positions the clip 100 ms in without starting playback.
            myVideoView.seekTo(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDanceButtonClick(View view) {
        // Set first so the completion listener registered below chains clips once the intro clip
        // ends.
        danceFlag = true;

        if (myVideoView.isPlaying()) {
            myVideoView.stopPlayback();
        }

        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }

        // The music player is created and started before the intro clip, so the music and the
        // clips run side by side.
        mp = MediaPlayer.create(this, R.raw.my_music);

        // When the music finishes, dance mode ends: the flag is cleared, the current clip is
        // stopped and an ad is tried.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                danceFlag = false;
                if (myVideoView.isPlaying()) {
                    myVideoView.stopPlayback();
                }

                showMyInterstitialAd();
            }
        });

        mp.start();

        try {
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bynd);
            myVideoView.setVideoURI(video);

            // This listener stays on the VideoView after dance mode ends, so clips started by the
            // part buttons also reach it; the flag check makes it do nothing then.
            myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (danceFlag) {
                        try {
                            // Math.random() is in [0, 1), so with 51 entries 0.999 * 51 = 50.9
                            // truncates to 50, the last valid index.
                            int fileIndex = (int) (Math.random() * fileNames.length);
                            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + fileNames[fileIndex]);
                            myVideoView.setVideoURI(video);
                            myVideoView.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // This starts the intro clip, and the random chain begins only when it completes.
            myVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStopButtonClick(View view) {
        danceFlag = false;

        if (myVideoView.isPlaying()) {
            myVideoView.stopPlayback();
        }

        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }

        // An ad is tried on every stop press, even when nothing was playing.
        showMyInterstitialAd();
    }

    public void onHipButtonClick(View view) {
        // Clearing the flag keeps the dance completion listener from chaining once this single
        // clip ends.
        danceFlag = false;

        if (myVideoView.isPlaying()) {
            myVideoView.stopPlayback();
        }

        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }

        try {
            // The index has the same range rule as in dance mode, with the hip pool's own length.
            int fileIndex = (int) (Math.random() * hipFileNames.length);
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + hipFileNames[fileIndex]);
            myVideoView.setVideoURI(video);
            myVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The counter is incremented even if the clip failed to load inside the try.
        numUse++;
        if (numUse == numMax) {
            numUse = 0;
            showMyInterstitialAd();
        }
    }

    /**
     * Same teardown, pick and counter as onHipButtonClick, drawing from the 12-entry chest pool.
     */
    public void onChestButtonClick(View view) {
        danceFlag = false;

        if (myVideoView.isPlaying()) {
            myVideoView.stopPlayback();
        }

        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }

        try {
            int fileIndex = (int) (Math.random() * chestFileNames.length);
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + chestFileNames[fileIndex]);
            myVideoView.setVideoURI(video);
            myVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        numUse++;
        if (numUse == numMax) {
            numUse = 0;
            showMyInterstitialAd();
        }
    }

    /**
     * Same sequence using the 5-entry shoulder pool, so the index is 0 to 4.
     */
    public void onShoulderButtonClick(View view) {
        danceFlag = false;

        if (myVideoView.isPlaying()) {
            myVideoView.stopPlayback();
        }

        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }

        try {
            int fileIndex = (int) (Math.random() * shoulderFileNames.length);
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + shoulderFileNames[fileIndex]);
            myVideoView.setVideoURI(video);
            myVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        numUse++;
        if (numUse == numMax) {
            numUse = 0;
            showMyInterstitialAd();
        }
    }

    /**
     * Same sequence using the 5-entry hand pool.
     */
    public void onHandButtonClick(View view) {
        danceFlag = false;

        if (myVideoView.isPlaying()) {
            myVideoView.stopPlayback();
        }

        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }

        try {
            int fileIndex = (int) (Math.random() * handFileNames.length);
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + handFileNames[fileIndex]);
            myVideoView.setVideoURI(video);
            myVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        numUse++;
        if (numUse == numMax) {
            numUse = 0;
            showMyInterstitialAd();
        }
    }

    /**
     * Same sequence using the 4-entry head pool, so the index is 0 to 3.
     */
    public void onHeadButtonClick(View view) {
        danceFlag = false;

        if (myVideoView.isPlaying()) {
            myVideoView.stopPlayback();
        }

        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }

        try {
            int fileIndex = (int) (Math.random() * headFileNames.length);
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + headFileNames[fileIndex]);
            myVideoView.setVideoURI(video);
            myVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        numUse++;
        if (numUse == numMax) {
            numUse = 0;
            showMyInterstitialAd();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //When progress of SeekBar is changed, Set corresponding volume level
        AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The mapping matches onCreate, and fromUser is ignored, so programmatic progress changes
        // also set the volume; progress 100 of 100 gives the stream maximum.
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                (progress * audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / seekBar.getMax(),
                0);
    }

    /**
     * These empty methods are required by the listener interface, and only progress changes matter
     * here.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onHelpClick(View view) {

        //Create a TextView
        TextView textView = new TextView(this);

        //Set padding
        int padding = 20;
        // The padding is in raw pixels, so its visual size varies with screen density.
        textView.setPadding(padding, padding, padding, padding);

        //Our display string
        String message = "In this App, you ask a cartoon character to belly dance for you. "
                + "You can ask her to move a certain part of her body or to improvise a sequence of moves in a dance form with the music."
                + "\n\n" + "Read the app privacy policy here:\n"
                + "http://app-policy.example/privacy";

        //Create a SpannableString to display
        SpannableString s = new SpannableString(message);
        // Turns the web address at the end of the message into a clickable span.
        Linkify.addLinks(s, Linkify.WEB_URLS);
        textView.setText(s);
        // Without this movement method the link span would show but would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        //Create a dialog
        AlertDialog.Builder aboutAlertDialog = new AlertDialog.Builder(this);
        aboutAlertDialog.setTitle("Help");
        aboutAlertDialog.setView(textView);

        //Let the user exit on pressing the BACK button
        aboutAlertDialog.setCancelable(true);

        //Add a button to let dialog be closed
        DialogInterface.OnClickListener buttonListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The OK button closes the dialog, and the cancelable setting also lets
                        // Back close it.
                        dialog.cancel();
                    }
                };
        aboutAlertDialog.setPositiveButton("OK", buttonListener);

        //Create alert dialog
        AlertDialog aboutAlert = aboutAlertDialog.create();

        //Finally show the alert dialog
        aboutAlert.show();

    }
}
