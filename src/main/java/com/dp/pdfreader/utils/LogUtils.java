package com.dp.pdfreader.utils;

public class LogUtils {

    public static void d(String message) {
        StackTraceElement element = new Throwable().getStackTrace()[1];
    }

    public static void w(String message) {
        StackTraceElement element = new Throwable().getStackTrace()[1];
    }

    public static void i(String message) {
        StackTraceElement element = new Throwable().getStackTrace()[1];
    }

    public static void e(String message) {
        StackTraceElement element = new Throwable().getStackTrace()[1];
    }
}
