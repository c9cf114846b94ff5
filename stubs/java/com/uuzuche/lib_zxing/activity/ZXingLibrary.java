// Stand-in for the lib_zxing QR scanner (a camera scanner that can't run here): the scanner's display setup.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    /**
     * Sizes the camera preview to the screen. The stand-in has no preview, so there is nothing to
     * set up.
     */
    public static void initDisplayOpinion(Context context) {
    }
}
