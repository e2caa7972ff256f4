/*
 * Starts an activity from the context given to init and hands that activity back once it is
 * created. createActivity keeps the listener, copies the string extras into the intent and starts
 * it. The started activity's onCreate must call created, as VideoActivity does. Only the latest
 * listener is kept and it is never cleared, so a recreated activity reaches it again.
 */
package com.mivetro.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class ActivityFactory {
    private static final ActivityFactory instance = new ActivityFactory();

    private Context context;
    private ActivityFactoryListener listener;

    public static ActivityFactory getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void createActivity(Class<? extends Activity> activityClass, Map<String, String> extras, ActivityFactoryListener listener) {
        this.listener = listener;
        Intent intent = new Intent(context, activityClass);
        for (Map.Entry<String, String> extra : extras.entrySet()) intent.putExtra(extra.getKey(), extra.getValue());
        // Starting an activity from a context that is not an activity, such as the application,
        // requires a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void created(Activity activity) {
        if (listener != null) listener.created(activity);
    }
}
