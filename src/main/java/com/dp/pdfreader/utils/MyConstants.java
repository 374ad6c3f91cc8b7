/*
 * Declares three fixed string keys, shared as interface constants.
 */
package com.dp.pdfreader.utils;

public interface MyConstants {
    String KEY_FIRST_OPEN = "firstOpen";
    String KEY_RECENT_PDF = "recentPdf";
    String IS_RATED = "isRated";
}
