/*
 * Runs the tuner screen: starts and binds the Pure Data service, unpacks and opens the tuner
 * patch, and relays each detected pitch to the dial and to a cent readout. onCreate builds the
 * views and binds; when the connection arrives, audio is set up, the patch is opened and the
 * selected note is sent, in that order. The target note is the tag of the checked radio button. A
 * tuning menu rewrites all six buttons' labels and tags, and each change resends the note to the
 * patch on midinote and trigger and to CromaticView.
 */
package com.zallerex.irwant.guitartuner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;

import org.puredata.android.io.AudioParameters;
import org.puredata.android.service.PdService;
import org.puredata.android.utils.PdUiDispatcher;
import org.puredata.core.PdBase;
import org.puredata.core.PdListener;
import org.puredata.core.utils.IoUtils;

public class MainActivity extends Activity {
    /**
     * Null until onServiceConnected; initPd and start dereference it, so they run only from that
     * callback.
     */
    private PdService pdService = null;
    private PdUiDispatcher dispatcher;
    private CromaticView cromaticView;
    /**
     * Holds a MIDI note number parsed from a button tag, such as 40 for E2, and is what goes to
     * the patch on midinote.
     */
    private float targetFrequency;
    /**
     * Cent readout, written by centTuning.
     */
    public TextView tb;
    public TextView tb2;
    /**
     * rb, rb2 and rbg are filled in onCreate, but the methods below look the views up again into
     * locals of the same names.
     */
    public RadioButton rb;
    public RadioButton rb2;
    public RadioGroup rbg;
    private Button stringButton;


    private final ServiceConnection pdConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs after bindService in onCreate has returned; the binder hands back the running
            // PdService itself.
            pdService = ((PdService.PdBinder)service).getService();
            // Order matters: audio and the pitch receiver exist before the patch opens, and the
            // note can reach the patch only once it is open.
            try {
                initPd();
                loadPatch();
                updateTargetFrequency();
            } catch (IOException e) {
                Log.e("ContentValues", e.toString());
                finish();
            }
        }

        // Nothing is reset here, so pdService keeps its last reference after a disconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    //initialize Pure Data audio and the pitch listener
    private void initPd() throws IOException {
        // init probes the device so that suggestSampleRate can return a rate the hardware
        // supports.
        AudioParameters.init(this);
        int pdAudioRate = AudioParameters.suggestSampleRate();
        // One input channel for the microphone, two output channels and a 10 ms buffer, following
        // PdService.initAudio's parameter order.
        pdService.initAudio(pdAudioRate, 1, 2, 10.0f);
        start();

        dispatcher = new PdUiDispatcher();
        // Making the dispatcher PdBase's receiver is what routes messages from the patch to the
        // listener added below.
        PdBase.setReceiver(dispatcher);

        // pitch is the receiver name the patch sends readings to; each float moves the needle and
        // updates the text.
        dispatcher.addListener("pitch", new PdListener.Adapter() {
            @Override
            // listener for Float data
            public void receiveFloat(String source, final float pitch) {
                cromaticView.setCurrentPitch(pitch);
                // centTuning reads the target from the checked button's tag itself rather than
                // from targetFrequency.
                centTuning(pitch);
            }
        });
    }


    private void start() {
        // Keeps a reconnection from starting audio a second time while the service is already
        // running.
        if (!pdService.isRunning()) {
            // The intent names this activity, so the service's notification, with the icon and the
            // two strings, leads back to the tuner.
            Intent intent = new Intent(MainActivity.this, MainActivity.class);
            pdService.startAudio(intent, R.drawable.lgitartuner,
                    "Guitar Tuner", "Return to Guitar Tuner");
        }
    }

    private void loadPatch() throws IOException {
        // The zip resource is unpacked into internal storage, overwriting older copies, because
        // openPatch takes a file path; tuner.pd must be one of the zip's entries.
        File dir = getFilesDir();
        IoUtils.extractZipResource(getResources().openRawResource(R.raw.tuner), dir, true);
        File pdPatch = new File(dir, "tuner.pd");
        PdBase.openPatch(pdPatch.getAbsolutePath());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // AdMob
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        AdView adView = (AdView) findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        // Must be assigned before updateTargetFrequency below, which calls setCenterPitch on it.
        cromaticView = (CromaticView) findViewById(R.id.pitch_view);


        rb = (RadioButton) findViewById(R.id.radioButton);
        rb2 = (RadioButton) findViewById(R.id.radioButton2);
        rbg = (RadioGroup) findViewById(R.id.radiogrup);

        tb = (TextView) findViewById(R.id.textView);

        //set the dial's center; the note reaches the patch once onServiceConnected has loaded it
        updateTargetFrequency();

        // BIND_AUTO_CREATE creates the service if needed; the rest of the setup continues later in
        // pdConnection.
        bindService(new Intent(this, PdService.class), pdConnection, BIND_AUTO_CREATE);
        ((Button) findViewById(R.id.stringButton)).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(MainActivity.this.getApplicationContext(), v);
                //inflating menu from xml resource
                popup.inflate(R.menu.menu_main);
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // These locals shadow the rb and rb2 fields, so the fields keep pointing
                        // at the first two buttons.
                        RadioButton rb;
                        RadioButton rb2;
                        // Each tuning case relabels the menu button, rewrites the text and the
                        // MIDI note tag of all six buttons, then lets updateTargetFrequency take
                        // the checked button's new tag. Example: with radioButton3 checked in E
                        // Standard (tag 50), choosing Open C makes the target 48.
                        switch (item.getItemId()) {
                            case R.id.open_a:
                                stringButton = (Button) findViewById(R.id.stringButton);
                                stringButton.setText("Open A");
                                rb = (RadioButton) findViewById(R.id.radioButton);
                                rb.setText("E2");
                                rb.setTag("40");
                                rb2 = (RadioButton) findViewById(R.id.radioButton2);
                                rb2.setText("A2");
                                rb2.setTag("45");
                                rb2 = (RadioButton) findViewById(R.id.radioButton3);
                                rb2.setText("E3");
                                rb2.setTag("52");
                                rb2 = (RadioButton) findViewById(R.id.radioButton4);
                                rb2.setText("A3");
                                rb2.setTag("57");
                                rb2 = (RadioButton) findViewById(R.id.radioButton5);
                                rb2.setText("C#4");
                                rb2.setTag("61");
                                rb2 = (RadioButton) findViewById(R.id.radioButton6);
                                rb2.setText("e4");
                                rb2.setTag("64");
                                updateTargetFrequency();
                                return true;
                            // Only this case also checks the first button, so E Standard starts on
                            // E2 (tag 40); the other tunings keep the current string position.
                            case R.id.e_std:
                                ((RadioButton) findViewById(R.id.radioButton)).setChecked(true);
                                stringButton = (Button) findViewById(R.id.stringButton);
                                stringButton.setText("E Standard");
                                rb = (RadioButton) findViewById(R.id.radioButton);
                                rb.setText("E2");
                                rb.setTag("40");
                                rb2 = (RadioButton) findViewById(R.id.radioButton2);
                                rb2.setText("A2");
                                rb2.setTag("45");
                                rb2 = (RadioButton) findViewById(R.id.radioButton3);
                                rb2.setText("D3");
                                rb2.setTag("50");
                                rb2 = (RadioButton) findViewById(R.id.radioButton4);
                                rb2.setText("G3");
                                rb2.setTag("55");
                                rb2 = (RadioButton) findViewById(R.id.radioButton5);
                                rb2.setText("B3");
                                rb2.setTag("59");
                                rb2 = (RadioButton) findViewById(R.id.radioButton6);
                                rb2.setText("e4");
                                rb2.setTag("64");
                                updateTargetFrequency();
                                return true;
                            case R.id.open_c:
                                stringButton = (Button) findViewById(R.id.stringButton);
                                stringButton.setText("Open C");
                                rb = (RadioButton) findViewById(R.id.radioButton);
                                rb.setText("C2");
                                rb.setTag("36");
                                rb2 = (RadioButton) findViewById(R.id.radioButton2);
                                rb2.setText("G2");
                                rb2.setTag("43");
                                rb2 = (RadioButton) findViewById(R.id.radioButton3);
                                rb2.setText("C3");
                                rb2.setTag("48");
                                rb2 = (RadioButton) findViewById(R.id.radioButton4);
                                rb2.setText("G3");
                                rb2.setTag("55");
                                rb2 = (RadioButton) findViewById(R.id.radioButton5);
                                rb2.setText("C4");
                                rb2.setTag("60");
                                rb2 = (RadioButton) findViewById(R.id.radioButton6);
                                rb2.setText("e4");
                                rb2.setTag("64");
                                updateTargetFrequency();
                                return true;
                            // Leaves the switch by break and returns true after it, the same
                            // result as the cases that return directly.
                            case R.id.drop_d:
                                stringButton = (Button) findViewById(R.id.stringButton);
                                stringButton.setText("Drop D");
                                rb = (RadioButton) findViewById(R.id.radioButton);
                                rb.setText("D2");
                                rb.setTag("38");
                                rb2 = (RadioButton) findViewById(R.id.radioButton2);
                                rb2.setText("A2");
                                rb2.setTag("45");
                                rb2 = (RadioButton) findViewById(R.id.radioButton3);
                                rb2.setText("D3");
                                rb2.setTag("50");
                                rb2 = (RadioButton) findViewById(R.id.radioButton4);
                                rb2.setText("G3");
                                rb2.setTag("55");
                                rb2 = (RadioButton) findViewById(R.id.radioButton5);
                                rb2.setText("B3");
                                rb2.setTag("59");
                                rb2 = (RadioButton) findViewById(R.id.radioButton6);
                                rb2.setText("e4");
                                rb2.setTag("64");
                                updateTargetFrequency();
                                break;
                            case R.id.open_g:
                                stringButton = (Button) findViewById(R.id.stringButton);
                                stringButton.setText("Open G");
                                rb = (RadioButton) findViewById(R.id.radioButton);
                                rb.setText("G2");
                                rb.setTag("43");
                                rb2 = (RadioButton) findViewById(R.id.radioButton2);
                                rb2.setText("B2");
                                rb2.setTag("47");
                                rb2 = (RadioButton) findViewById(R.id.radioButton3);
                                rb2.setText("D3");
                                rb2.setTag("50");
                                rb2 = (RadioButton) findViewById(R.id.radioButton4);
                                rb2.setText("G3");
                                rb2.setTag("55");
                                rb2 = (RadioButton) findViewById(R.id.radioButton5);
                                rb2.setText("B3");
                                rb2.setTag("59");
                                rb2 = (RadioButton) findViewById(R.id.radioButton6);
                                rb2.setText("D4");
                                rb2.setTag("62");
                                updateTargetFrequency();
                                return true;
                            // Opens AboutApp and, with no return, runs into default, which returns
                            // true as it does for any unlisted item.
                            case R.id.about_app:
                                Intent intent = new Intent(MainActivity.this, AboutApp.class);
                                startActivity(intent);
                            default:
                                return true;
                        }
                        return true;
                    }
                });
                popup.show();//showing popup menu
            }
        });

    }


    // update center frequency target
    private void updateTargetFrequency() {
        // Needs a checked button: with none, getCheckedRadioButtonId gives -1 and no view is
        // found. The tag must be a numeric string, as set in the layout or by the tuning menu.
        RadioGroup rbg = (RadioGroup) findViewById(R.id.radiogrup);
        int selectedId = rbg.getCheckedRadioButtonId();
        RadioButton rb = (RadioButton) findViewById(selectedId);
        targetFrequency = Float.parseFloat((String) rb.getTag());
        // The patch gets the note on midinote and then a bang on trigger; onRadioButtonClicked
        // sends the same pair.
        PdBase.sendFloat("midinote", targetFrequency);
        PdBase.sendBang("trigger");

        // update center frequency num
        cromaticView.setCenterPitch(targetFrequency);
    }

    // listener for onRadioClicked
    public void onRadioButtonClicked(View view) {
        // Receives the tapped button and reads its tag directly instead of looking up the checked
        // id; it then makes the same sends to the patch and the dial as updateTargetFrequency.
        targetFrequency = Float.parseFloat((String) view.getTag());
        PdBase.sendFloat("midinote", targetFrequency);

        PdBase.sendBang("trigger");

        // update center frequency num
        cromaticView.setCenterPitch(targetFrequency);
    }



    //cent data calculator
    public void centTuning(float currentPitch) {
        RadioGroup rbg = (RadioGroup) findViewById(R.id.radiogrup);
        int selectedId = rbg.getCheckedRadioButtonId();
        RadioButton rb = (RadioButton) findViewById(selectedId);
        float centerPitch = Float.parseFloat((String) rb.getTag());
        // The units are MIDI notes, so 1.0 is a semitone, or 100 cents. Example with tag 45: pitch
        // 45.05 shows 5.000 in green, 45.5 shows 50.000 in orange, and 46.2 shows only the word in
        // white. These thresholds track the dial, which halves the difference first.
        float centDifference = (currentPitch - centerPitch) * 100;

        if (centDifference < 9.9 && centDifference > -9.9) {
            // %.3f follows the default locale, so the decimal separator can be a comma.
            tb.setText(String.format("%.3fCent", centDifference));//Text area cent details
            tb.setTextColor(Color.GREEN);//change Green
        } else if (centDifference < 100 && centDifference > -100) {
            tb.setText(String.format("%.3fCent", centDifference));//Text area cent details
            tb.setTextColor(Color.rgb(255, 158, 30));
        } else {
            tb.setText("Cent");//Text area cent details
            tb.setTextColor(Color.WHITE);
        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the connection opened by bindService in onCreate.
        unbindService(pdConnection);
    }

}
