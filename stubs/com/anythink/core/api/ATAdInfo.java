package com.anythink.core.api;

/**
 * Stand-in for the TopOn ad network (com.anythink), which fills every load with a placeholder ad.
 * ATAdInfo describes a shown ad; its two static settings steer the whole stand-in.
 */
public class ATAdInfo {

    /** The eCPM that every ad reports; a run or a test sets it. */
    public static double ecpm = 0;
    /** false turns fill off: every load then ends in its failure callback. */
    public static boolean fill = true;

    public double getEcpm() {
        return ecpm;
    }
}
