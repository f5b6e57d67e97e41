package online.pelsalor.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Counts the app's started activities. The app is in the background while none of them is
 * visible, and App then posts notifications instead.
 */
public class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private int startedActivities = 0;

    public boolean isInBackground() {
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN arrives after the last activity has stopped, which the count
        // already shows; reading it here instead could race with an activity starting again.
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creation alone does not make an activity visible; onActivityStarted counts it.
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A resumed activity has been counted when it started.
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A paused activity may still be visible; it leaves the count when it stops.
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Saving state does not change visibility.
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A destroyed activity has already stopped and left the count.
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change restarts activities, which stop and start again in pairs.
    }

    @Override
    public void onLowMemory() {
        // Memory pressure does not change visibility.
    }
}
