/*
 * Sets up process-wide state when the app starts. onCreate stores the instance for the static
 * getApplication, initialises LinkManager with the application Context, and registers callbacks
 * that record each activity as it resumes. The React Native host registers only
 * MTBluetoothPackage. The remaining methods read the notification setting and turn on push
 * auto-initialisation.
 */
package com.pelrinex.basecheckch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.elririo.bluetoothconnect.LinkManager;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.pelrinex.basecheckch.oppo.OppoPushClient;

import java.util.Collections;
import java.util.List;

/**
 * The app's Application and React Native application: lists the app's React package, hands the
 * headset SDK its Context and keeps the resumed activity.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Assigned in onCreate, so getApplication returns null only before the Application has been
     * created.
     */
    private static MainApplication application;

    /**
     * The activity that resumed most recently; it is never cleared on pause or destroy, so it can
     * refer to an activity that has already finished.
     */
    public Activity mCurrentActivity;

    /**
     * Created once per instance, so getReactNativeHost returns the same host on every call.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // MTBluetoothPackage builds its module from the React context's current activity when
            // the host creates native modules.
            return Collections.<ReactPackage>singletonList(new MTBluetoothPackage());
        }
    };

    public static MainApplication getApplication() {
        return application;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Application.onCreate runs before any activity is created, so LinkManager is initialised
        // before the first screen can use it.
        LinkManager.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Only this callback does anything; the others are empty because the interface
                // requires all of them.
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Reflects whether the user currently allows notifications for this app, as reported by
     * NotificationManagerCompat.
     */
    public boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    /**
     * Starts push registration.
     */
    public void initPush() {
        // Turns on automatic initialisation on the push client obtained for this application
        // Context.
        OppoPushClient.getInstance(this).setAutoInitEnabled(true);
    }
}
