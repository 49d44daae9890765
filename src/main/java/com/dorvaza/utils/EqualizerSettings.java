/*
 * Holds equalizer state, which defaults to enabled with -1 in reverbPreset and bassStrength.
 */
package com.dorvaza.utils;

public class EqualizerSettings {

    public int presetPos;
    public boolean isEqualizerEnabled = true;
    public short reverbPreset = -1;
    public short bassStrength = -1;
}
