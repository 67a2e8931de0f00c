/*
 * Launches the app the way the tests need it. PdService is built by hand and its binder registered
 * for bindService, then MainActivity is set up and the main looper drained. The shared service
 * field gives tests that instance. start prints the tuning label, the strings with the checked one
 * in brackets, and the cent readout.
 */
package com.zallerex.irwant.guitartuner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.puredata.android.service.PdService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here, and prints what the main screen shows. Not a test:
 * run it by name, mvn -q test -Dtest=StartTuner. The tests launch the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTuner {
    /**
     * Each launch replaces it. It is static so MainActivityTest can check the running flag and the
     * foreground notification.
     */
    static PdService service;

    // Launches MainActivity as Android would, doing Android's part that Robolectric leaves out:
    // it creates the bound PdService and hands its binder to bindService.
    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PdService.class);
        service = Robolectric.buildService(PdService.class, intent).create().get();
        // Registers the binder that Robolectric hands to the activity's connection when the
        // activity binds PdService.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PdService.class), service.onBind(intent));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The service connection is delivered through the main looper, so idling here lets it run
        // before anyone looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() {
        MainActivity activity = launch();
        System.out.println("Tuning: " + ((TextView) activity.findViewById(R.id.stringButton)).getText());
        StringBuilder strings = new StringBuilder("Strings:");
        for (int i = 0; i < activity.rbg.getChildCount(); i++) {
            RadioButton string = (RadioButton) activity.rbg.getChildAt(i);
            strings.append(string.isChecked() ? " [" + string.getText() + "]" : " " + string.getText());
        }
        System.out.println(strings);
        System.out.println("Cent readout: " + activity.tb.getText());
    }
}
