/*
 * Receives the activity that ActivityFactory started, called from that activity's onCreate.
 */
package com.mivetro.utilities;

import android.app.Activity;

public interface ActivityFactoryListener {
    void created(Activity activity);
}
