/*
 * Stand-in for SensorsData's @SensorsDataInstrumented: a plain marker annotation on the click
 * handlers that call SensorsDataAutoTrackHelper; it has no effect.
 */
package com.sensorsdata.analytics.android.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface SensorsDataInstrumented {
}
