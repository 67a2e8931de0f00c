/*
 * Launches MainActivity through StartTuner.launch before every test and checks the starting
 * tuning, the bound PdService and its notification, the notes sent to the patch, the cent readout,
 * the dial's colours and the menu items. Setup reaches the activity's dispatcher by reflection so
 * that each "midinote" and "trigger" message is recorded in heard. The dispatcher posts each
 * message to the main looper, so tests idle it before asserting.
 */
package com.zallerex.irwant.guitartuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.puredata.android.utils.PdUiDispatcher;
import org.puredata.core.PdBase;
import org.puredata.core.PdListener;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Color.rgb makes this opaque, so it equals the raw ARGB int read back for the band between
     * green and red.
     */
    private static final int ORANGE = Color.rgb(255, 158, 30);
    private MainActivity activity;
    /**
     * One entry per message heard: the symbol alone for a bang, or "symbol value" for a float,
     * e.g. "midinote 50.0". JUnit builds a fresh instance, and so a fresh list, for each test.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        activity = StartTuner.launch();
        // Listens, beside the patch, to what the app sends it.
        Field field = MainActivity.class.getDeclaredField("dispatcher");
        field.setAccessible(true);
        PdUiDispatcher dispatcher = (PdUiDispatcher) field.get(activity);
        PdListener listener = new PdListener() {
            public void receiveBang(String source) {
                heard.add(source);
            }

            public void receiveFloat(String source, float x) {
                heard.add(source + " " + x);
            }
        };
        // The first listener on a symbol also subscribes that symbol in PdBase, which passes on
        // only subscribed symbols. Without this, messages the app sends to these symbols would be
        // dropped before they reach the receiver.
        dispatcher.addListener("midinote", listener);
        dispatcher.addListener("trigger", listener);
    }

    private static void idle() {
        // The dispatcher posts each message to the main looper, and this runs what is waiting
        // there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Buttons in order as text:tag, e.g. "E2:40", with the last space trimmed. The tag is the note
     * a click sends, as D3 and 50 show in the click test.
     */
    private String strings() {
        StringBuilder strings = new StringBuilder();
        for (int i = 0; i < activity.rbg.getChildCount(); i++) {
            RadioButton string = (RadioButton) activity.rbg.getChildAt(i);
            strings.append(string.getText()).append(':').append(string.getTag()).append(' ');
        }
        return strings.toString().trim();
    }

    @Test
    public void startsBoundInEStandardWithE2Checked() {
        // One connection, so launching binds PdService once.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        assertEquals("E Standard", text(R.id.stringButton));
        assertEquals("E2:40 A2:45 D3:50 G3:55 B3:59 e4:64", strings());
        assertEquals(R.id.radioButton, activity.rbg.getCheckedRadioButtonId());
        assertEquals("Cent", activity.tb.getText().toString());
    }

    @Test
    public void connectedServiceRunsAudioOpensPatchAndNotifies() throws Exception {
        assertTrue(StartTuner.service.isRunning());
        // PdBase.openPatch throws unless the patch file exists here.
        assertTrue(new File(activity.getFilesDir(), "tuner.pd").isFile());
        assertFalse(activity.isFinishing());
        Notification notification = shadowOf(StartTuner.service).getLastForegroundNotification();
        assertEquals("Guitar Tuner", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Return to Guitar Tuner", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.lgitartuner, notification.getSmallIcon().getResId());
        // Robolectric records the started activity rather than showing it, and the next line reads
        // it back.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void clickingAStringSendsItsNoteAndMovesTheDial() {
        activity.findViewById(R.id.radioButton3).performClick();
        idle();
        assertEquals(List.of("midinote 50.0", "trigger"), heard);
        CromaticView dial = activity.findViewById(R.id.pitch_view);
        // Green at 50 shows that the click moved the dial's centre to D3's note.
        dial.setCurrentPitch(50);
        assertEquals("r20 " + Color.GREEN, coloured(dial).get(0));
    }

    @Test
    public void pitchFromThePatchSetsTheCentReadout() {
        // Measured against E2's 40, checked at launch. 40.05 reads 5 cents in green: 40.05f less
        // 40 is about 4.9999, which rounds to 5.000. 40.5 reads 50 cents in orange. At 41.2, 120
        // cents off, the readout shows the bare unit in white.
        float[] pitches = {40.05f, 40.5f, 41.2f};
        String[] texts = {"5.000Cent", "50.000Cent", "Cent"};
        int[] colours = {Color.GREEN, ORANGE, Color.WHITE};
        for (int i = 0; i < pitches.length; i++) {
            PdBase.sendFloat("pitch", pitches[i]);
            idle();
            assertEquals(texts[i], activity.tb.getText().toString());
            assertEquals(colours[i], activity.tb.getCurrentTextColor());
        }
    }

    // The circles drawn in colour, as "r<radius> <colour>" or, for the dots, with their height too,
    // then the needle's colour and the side it leans to.
    private static List<String> coloured(CromaticView dial) {
        // A layout 700 wide puts the middle at x 350, the point the needle's end is compared with.
        dial.layout(0, 0, 700, 800);
        Canvas canvas = new Canvas();
        dial.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> circles = new ArrayList<>();
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent circle = drawn.getDrawnCircle(i);
            int colour = circle.paint.getColor();
            // Dark gray marks the unlit parts, so only lit circles are kept.
            if (colour != Color.DKGRAY) {
                // Circles under radius 20 are the paired dots, and their height shows which band
                // is lit.
                circles.add("r" + (int) circle.radius + (circle.radius < 20 ? " y" + Math.round(circle.centerY) : "") + " " + colour);
            }
        }
        // The needle is taken as the last line drawn.
        ShadowCanvas.LinePaintHistoryEvent needle = drawn.getDrawnLine(drawn.getLinePaintHistoryCount() - 1);
        circles.add("needle " + needle.paint.getColor() + (needle.stopX > 350 ? " sharp" : needle.stopX < 350 ? " flat" : " centred"));
        return circles;
    }

    @Test
    public void dialBandsFollowTheHalvedDifference() {
        CromaticView dial = activity.findViewById(R.id.pitch_view);
        // The centre is 40 throughout. 40 lights the green ring alone. 0.3 above or 0.6 below
        // lights orange dots of radius 5, at heights 10 and 30. 1.2 above lights red dots of
        // radius 8 at 100. 3 either way lights nothing, and the needle turns dark gray.
        dial.setCenterPitch(40);
        dial.setCurrentPitch(40);
        assertEquals(List.of("r20 " + Color.GREEN, "needle " + Color.GREEN + " centred"), coloured(dial));
        dial.setCurrentPitch(40.3f);
        assertEquals(List.of("r20 " + ORANGE, "r5 y10 " + ORANGE, "r5 y10 " + ORANGE, "needle " + ORANGE + " sharp"), coloured(dial));
        dial.setCurrentPitch(39.4f);
        assertEquals(List.of("r20 " + ORANGE, "r5 y30 " + ORANGE, "r5 y30 " + ORANGE, "needle " + ORANGE + " flat"), coloured(dial));
        dial.setCurrentPitch(41.2f);
        assertEquals(List.of("r20 " + Color.RED, "r8 y100 " + Color.RED, "r8 y100 " + Color.RED, "needle " + Color.RED + " sharp"), coloured(dial));
        dial.setCurrentPitch(43);
        assertEquals(List.of("needle " + Color.DKGRAY + " sharp"), coloured(dial));
        dial.setCurrentPitch(37);
        assertEquals(List.of("needle " + Color.DKGRAY + " flat"), coloured(dial));
    }

    private void chooseFromMenu(int item) {
        activity.findViewById(R.id.stringButton).performClick();
        // Robolectric keeps the latest popup, so the item is chosen on it directly, and the idle
        // delivers what the retune sends.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    @Test
    public void tuningMenuRetunesTheStrings() {
        chooseFromMenu(R.id.open_g);
        assertEquals("Open G", text(R.id.stringButton));
        assertEquals("G2:43 B2:47 D3:50 G3:55 B3:59 D4:62", strings());
        chooseFromMenu(R.id.drop_d);
        assertEquals("Drop D", text(R.id.stringButton));
        assertEquals("D2:38 A2:45 D3:50 G3:55 B3:59 e4:64", strings());
        // Each retune sends its first string's note, 43 and then 38, each followed by a trigger.
        assertEquals(List.of("midinote 43.0", "trigger", "midinote 38.0", "trigger"), heard);
    }

    @Test
    public void aboutOpensTheBundledPage() throws Exception {
        chooseFromMenu(R.id.about_app);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent the about item started is replayed into AboutApp to check the page it loads.
        AboutApp about = Robolectric.buildActivity(AboutApp.class, intent).setup().get();
        WebView page = about.findViewById(R.id.wb_webview);
        assertEquals("file:///android_asset/aboutapp.html", shadowOf(page).getLastLoadedUrl());
        // With \A as the delimiter, the single token is the whole file.
        try (Scanner html = new Scanner(about.getAssets().open("aboutapp.html")).useDelimiter("\\A")) {
            assertTrue(html.next().contains("until the dial shows green"));
        }
    }
}
