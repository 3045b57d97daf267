/*
 * Stand-in for Umeng analytics AnalyticsConfig: a plain stand-in that only remembers the channel
 * it is given (nothing is sent anywhere).
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    private static String sChannel;

    private AnalyticsConfig() {
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }
}
