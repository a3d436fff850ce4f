/*
 * Shared screen-recorder constants: folder name, log tag and recorder states.
 */
package com.galrito.maxplayer2019;

public class RecorderConstants {
    public final static String vidThemeAPPDIR = "/screenrecorder";
    public static final String vidThemeTAG = "SCREENRECORDER_LOG";

    // states of recorder
    public enum RecorderState {
        RECORDING, PAUSED, STOPPED
    }
}
