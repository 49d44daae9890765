// Stand-in for the bullhead AndroidEqualizer EqualizerFragment: holds the audio effects and releases them.
package com.bullhead.equalizer;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;

/**
 * Not a Fragment here, unlike the library's class, which shows equalizer controls.
 */
public class EqualizerFragment {
    static Equalizer equalizer;
    static BassBoost bassBoost;
    static PresetReverb presetReverb;

    public static void releaseEqualizer() {
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        if (bassBoost != null) {
            bassBoost.release();
            bassBoost = null;
        }
        if (presetReverb != null) {
            presetReverb.release();
            presetReverb = null;
        }
    }
}
