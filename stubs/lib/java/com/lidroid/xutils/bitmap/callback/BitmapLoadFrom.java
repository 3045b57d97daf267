/*
 * Stand-in for xUtils 2 BitmapLoadFrom: where the BitmapUtils replacement got an image from
 * (its disk cache folder, or the URI over HTTP).
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    DISK_CACHE, URI
}
