/*
 * Stand-in for SensorsData SensorsDataAutoTrackHelper: a plain stand-in for the click-tracking
 * calls; they do nothing (no usage data is collected or sent).
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;

public class SensorsDataAutoTrackHelper {

    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
    }

    public static void trackDialog(DialogInterface dialogInterface, int whichButton) {
    }
}
