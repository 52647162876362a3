package com.pelrinex.basecheckch;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * The app's React package: registers the Bluetooth module for the activity that hosts JS.
 */
public class MTBluetoothPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The module is the only one registered; getInstance receives whichever activity is
        // current when React asks for modules.
        return Collections.<NativeModule>singletonList(
                MTBluetoothPlugin.getInstance(reactContext, reactContext.getCurrentActivity()));
    }
}
