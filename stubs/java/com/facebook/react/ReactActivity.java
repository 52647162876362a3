// Stand-in for React Native's ReactActivity: the host's activity; it creates the native modules but runs no JS.
package com.facebook.react;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.ReactApplicationContext;

public abstract class ReactActivity extends AppCompatActivity {

    /** Creates the context, with this activity as the current one, and the modules of the host's packages. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReactNativeHost host = ((ReactApplication) getApplication()).getReactNativeHost();
        ReactApplicationContext reactContext = new ReactApplicationContext(host.application, this);
        for (ReactPackage reactPackage : host.getPackages()) {
            // The returned modules are dropped here, while React Native registers them with its
            // instance.
            reactPackage.createNativeModules(reactContext);
        }
    }
}
