// Stands in for pd-for-android, whose audio device is not rebuilt here: the sample rate that the
// device reports, or 44100 Hz where it reports none.
package org.puredata.android.io;

import android.content.Context;
import android.media.AudioManager;

public class AudioParameters {
    private static int sampleRate = 44100;

    public static void init(Context context) {
        String rate = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        if (rate != null) {
            sampleRate = Integer.parseInt(rate);
        }
    }

    public static int suggestSampleRate() {
        return sampleRate;
    }
}
