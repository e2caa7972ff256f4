/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.mivetro.utilities;

public class Log {
    public static void log(String message) { android.util.Log.d("mivetro", message); }
}
