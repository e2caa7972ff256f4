/*
 * Formats an event as bracketed category, class and method followed by the message, e.g.
 * [Error][VideoActivity][create] text.
 */
package com.mivetro.profiling;

import com.mivetro.utilities.Log;

// Stands in for an analytics service: sends nothing, only logs.
public class Profiling {
    public static void sendEvent(String category, String className, String method, String message) {
        Log.log("[" + category + "][" + className + "][" + method + "] " + message);
    }
}
