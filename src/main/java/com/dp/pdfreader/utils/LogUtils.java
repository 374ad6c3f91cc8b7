package com.dp.pdfreader.utils;

/**
 * Logging is switched off: each call does nothing.
 */
public class LogUtils {

    public static void d(String message) {
    }

    public static void w(String message) {
    }

    public static void i(String message) {
    }

    public static void e(String message) {
    }
}
