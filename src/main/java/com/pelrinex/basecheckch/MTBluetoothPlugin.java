/*
 * Bridges a React Native screen to the app's Bluetooth headset, its permissions and several app
 * actions. JavaScript calls the @ReactMethod entries, most of which hand off to MainActivity, the
 * link manager or an EventBus post. Results go back as device events through sendEvent or direct
 * emits. Found devices build up in the shared devices list, which connectDevice and getDeviceList
 * read and clearDevices empties. Two broadcast receivers and two EventBus subscriptions push state
 * changes to JavaScript without being asked.
 */
package com.pelrinex.basecheckch;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elririo.bluetoothconnect.LinkManager;
import com.elririo.bluetoothconnect.classic.bean.BlueConnectDevice;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.pelrinex.basecheckch.event.NotificationActionEvent;
import com.pelrinex.basecheckch.event.RegisterEvent;
import com.pelrinex.basecheckch.wxapi.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MTBluetoothPlugin extends ReactContextBaseJavaModule {

    /**
     * Shared singleton, set on the first getInstance(reactContext, activity) call and returned as
     * is by the no-argument overload.
     */
    public static MTBluetoothPlugin instance;

    /**
     * Only the first call builds the module, so later calls ignore their arguments and return the
     * existing instance.
     */
    public static MTBluetoothPlugin getInstance(ReactApplicationContext reactContext, Activity activity) {
        if (instance == null) {
            instance = new MTBluetoothPlugin(reactContext, activity);
            instance.reactContext = reactContext;
        }
        return instance;
    }

    public static MTBluetoothPlugin getInstance() {
        return instance;
    }

    private ReactApplicationContext reactContext;
    private static int eye_data;
    private static int i = 0;
    /**
     * Permissions that getAuthState treats as required; the constructor widens the list on newer
     * platform versions.
     */
    private String[] PERMISSIONS = {Manifest.permission.BLUETOOTH,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private Activity mActivity;
    private FileUtil fileUtil;
    private Receiver bluetoothReceiver;
    private Receiver gpsReceiver;
    /**
     * Devices reported by scanning, in the order they were found. foundDevice adds to it and
     * clearDevices empties it.
     */
    List<BlueConnectDevice> devices = new ArrayList<BlueConnectDevice>();
    /**
     * Written on the UI thread by downloadApk and read by that download's listener callbacks.
     */
    private ProgressDialog progressDialog;

    public MTBluetoothPlugin(ReactApplicationContext reactContext, Activity activity) {
        super(reactContext);
        mActivity = activity;
        // Lets MainActivity push its events straight into this module's sendEvent.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setBluetoothListener(this::sendEvent);
        }
        this.fileUtil = new FileUtil(activity);
        this.bluetoothReceiver = new Receiver();
        // Both receivers are the same class, so a Bluetooth power change and a location provider
        // change trigger the same state report.
        mActivity.registerReceiver(this.bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        this.gpsReceiver = new Receiver();
        mActivity.registerReceiver(this.gpsReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

        // On Android 12 (S) and later, scanning and connecting need their own runtime permissions,
        // so getAuthState also checks those two.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PERMISSIONS = new String[]{Manifest.permission.BLUETOOTH,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
        }
        // Registration is what lets the @Subscribe methods at the end receive register and
        // notification-open events.
        EventBus.getDefault().register(this);
    }

    public void setBluetoothListener(BluetoothEventListener bluetoothListener) {
        if (mActivity != null & mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).setBluetoothListener2(bluetoothListener);
        }
    }

    @ReactMethod
    public void connectBluetooth() {
        ((MainActivity) mActivity).bindService();
    }

    @ReactMethod
    public void rescanDevice() {
        ((MainActivity) mActivity).scanDevice();
    }

    @ReactMethod
    public void startLiveClickWithToken(String token, String remarks) {
        // Starting an activity is posted to the UI thread because React methods run off it.
        UiThreadUtil.runOnUiThread(() -> {
            Intent detailIntent = new Intent(mActivity, CheckTest2Activity.class);
            detailIntent.putExtra("token", token);
            detailIntent.putExtra("remarks", remarks);
            detailIntent.putExtra("title", remarks);
            mActivity.startActivity(detailIntent);
        });
    }

    @ReactMethod
    public void getBluetoothState() {
        // Packs three 0/1 flags into one number: permissions in bit 2, Bluetooth power in bit 1,
        // GPS in bit 0. For example, granted permissions with Bluetooth on and GPS off gives 4|2|0
        // = 6, and all three on gives 7.
        int state = (getAuthState() << 2) | (getBluetoothPowerState() << 1) | (getGPSPowerState());
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", state);
        sendEvent("BluetoothPermissionEvent", map);
    }

    @ReactMethod
    public void requestPermission() {
        // The prompt is shown only when at least one permission is missing, using request code
        // 1922 on the application's current activity rather than mActivity.
        if (getAuthState() == 0) {
            ActivityCompat.requestPermissions(MainApplication.getApplication().mCurrentActivity, PERMISSIONS, 1922);
        }
    }

    @ReactMethod
    public void showFeedback(String body) {
        WebViewActivity.showFeedback(mActivity, body);
    }

    @ReactMethod
    public void registerNotification() {
        MainApplication.getApplication().initPush();
    }

    @ReactMethod
    public void downloadAIImage(String url) {
        ((MainActivity) mActivity).saveImageToGallery(url);
    }

    @ReactMethod
    public void shareFacebook(String url) {
        // The URL is shared as link content, and AUTOMATIC mode lets the share dialog choose how
        // to present it.
        Uri uri = Uri.parse(url);
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(uri).build();
        ShareDialog shareDialog = new ShareDialog(mActivity);
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Returns 1 only when every entry in PERMISSIONS is granted. A single denied permission makes
     * it 0, which fits the one-bit slot in getBluetoothState.
     */
    private int getAuthState() {
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(mActivity, PERMISSIONS[i])
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(PERMISSIONS[i]);
            }
        }
        if (permissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            return 1;
        } else {
            return 0;
        }
    }

    private int getBluetoothPowerState() {
        // A missing adapter is reported the same way as a disabled one.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            return 1;
        }
        return 0;
    }

    private int getGPSPowerState() {
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so location from the network alone still counts as
        // off.
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //未开启位置服务
            return 0;
        } else {
            //已开启位置服务
            return 1;
        }
    }

    public void clearDevices() {
        devices.clear();
    }

    /**
     * Each report is appended with no duplicate check, so a device reported twice appears twice in
     * getDeviceList. The RSSI is sent to JavaScript as a string.
     */
    public void foundDevice(BlueConnectDevice device) {
        Log.e("fast","found device"+device.rssi);
        devices.add(device);
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", device.getName());
        map.put("rssi", String.valueOf(device.getRssi()));
        map.put("address", device.getAddress());
        sendEvent("BluetoothFoundEvent", map);
    }

    /**
     * Chooses how to convert the payload by event name, and each branch casts every value to one
     * JS type. A payload whose values don't match that type fails its cast. An unrecognised name
     * emits an empty map.
     */
    public void sendEvent(String eventName, @Nullable HashMap data) {
        WritableMap writableMap = Arguments.createMap();
        if (eventName == "BluetoothDataEvent") {
            WritableMap blueData = Arguments.createMap();
            Set data_set = data.entrySet();
            for (Iterator it = data_set.iterator(); it.hasNext(); ) {
                Map.Entry data_map = (Map.Entry) it.next();
                if (data_map.getKey() == "hardwareVersion") {
                    // The hardware version arrives as an integer in thousandths and is sent as a
                    // decimal string; for example, 1250 becomes "1.25".
                    blueData.putString((String) data_map.getKey(), String.valueOf(Double.valueOf((int) data_map.getValue()) / 1000));
                } else {
                    // Every other data field must be an Integer, or the cast throws.
                    blueData.putInt((String) data_map.getKey(), (int) data_map.getValue());
                }
            }
            writableMap.putMap("BlueData", blueData);
        } else if (eventName == "BluetoothStateEvent") {
            Set data_set = data.entrySet();
            for (Iterator it = data_set.iterator(); it.hasNext(); ) {
                Map.Entry data_map = (Map.Entry) it.next();
                // Each entry of a state event is a boolean flag, copied to the top level of the
                // event.
                writableMap.putBoolean((String) data_map.getKey(), (boolean) data_map.getValue());
            }
        } else if (eventName == "BluetoothDetailEvent") {
            WritableMap item = Arguments.createMap();
            Set data_set = data.entrySet();
            for (Iterator it = data_set.iterator(); it.hasNext(); ) {
                Map.Entry data_map = (Map.Entry) it.next();
                // Detail values are copied as strings into a nested "item" map.
                item.putString((String) data_map.getKey(), (String) data_map.getValue());
            }
            writableMap.putMap("item", item);
        } else if (eventName == "BluetoothPermissionEvent") {
            Log.e("receiver", "send event");
            Set data_set = data.entrySet();
            for (Iterator it = data_set.iterator(); it.hasNext(); ) {
                Map.Entry data_map = (Map.Entry) it.next();
                // Carries the packed state from getBluetoothState as an int.
                writableMap.putInt((String) data_map.getKey(), (int) data_map.getValue());
            }
        } else if (eventName == "BluetoothFoundEvent") {
            Set data_set = data.entrySet();
            for (Iterator it = data_set.iterator(); it.hasNext(); ) {
                Map.Entry data_map = (Map.Entry) it.next();
                // Matches the string-only map that foundDevice builds.
                writableMap.putString((String) data_map.getKey(), (String) data_map.getValue());
            }
        }

        reactContext.getJSModule(RCTDeviceEventEmitter.class).emit(eventName, writableMap);
    }

    /**
     * Looks up the address among the devices found so far. If the address appears more than once,
     * the last match wins. If no device matches, nothing is posted.
     */
    @ReactMethod
    public void connectDevice(String address) {
        BlueConnectDevice device = null;
        for (BlueConnectDevice each : devices) {
            if (each.getAddress().equals(address)) {
                device = each;
            }
        }
        if (device != null) {
            EventBus.getDefault().post(new ConnectDeviceEvent(device));
        }
    }

    @ReactMethod
    public void getConnectedDevice(){
        // Reads the link manager's current device at call time, not the scanned list.
        BlueConnectDevice device = LinkManager.getInstance().getConnectedDevice();
        WritableMap writableMap = Arguments.createMap();
        // With no headset connected the event goes out empty.
        if (device != null) {
            writableMap.putString("name",device.getName());
            writableMap.putString("rssi",String.valueOf(device.getRssi()));
            writableMap.putString("address",String.valueOf(device.getAddress()));
        }
        reactContext.getJSModule(RCTDeviceEventEmitter.class).emit("BluetoothConnectedDeviceEvent", writableMap);
    }

    @ReactMethod
    public void disconnectDevice() {
        ((MainActivity) mActivity).disconnectBluetooth();
    }

    @ReactMethod
    public void getDeviceList() {
        WritableArray writableArray = Arguments.createArray();
        // Sends the whole scanned list as one array event, which is empty after clearDevices.
        for (BlueConnectDevice d : devices) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("name", d.getName());
            writableMap.putString("rssi", String.valueOf(d.getRssi()));
            writableMap.putString("address", String.valueOf(d.getAddress()));
            writableArray.pushMap(writableMap);
        }
        reactContext.getJSModule(RCTDeviceEventEmitter.class).emit("BluetoothDeviceListEvent", writableArray);
    }

    @ReactMethod
    public void openAndroidBluetoothSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        mActivity.startActivity(intent);
    }

    @ReactMethod
    public void downloadApk(final String url, final Boolean forceUpdate) {
        // The dialog is created in a posted UI task, while the download starts at once on the
        // calling thread. The 0–100 range means process values are read as percentages.
        UiThreadUtil.runOnUiThread(() -> {
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.show();
        });
        fileUtil.downloadApk(url, forceUpdate, true, new FileUtil.DownloadListener() {
            @Override
            public void downloadFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void downloadProcess(final int process) {
                // Progress callbacks are moved onto the UI thread before the dialog is updated.
                UiThreadUtil.runOnUiThread(() -> progressDialog.setProgress(process));
            }
        });
    }

    /**
     * Callback shape shared with MainActivity, so its events use the same name-plus-map form as
     * sendEvent.
     */
    public interface BluetoothEventListener {
        void sendEvent(String eventName, HashMap data);
    }

    @Override
    public String getName() {
        return "MTBluetoothPlugin";
    }

    /**
     * Reports the new combined state on any registered broadcast, then closes the link when
     * Bluetooth is off. Any exception is only printed, so a failure doesn't escape onReceive.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("receiver", "changed");
            //先有了权限状态，再检查蓝牙状态
            try {
                getBluetoothState();
                if (getBluetoothPowerState() == 0) {
                    LinkManager.getInstance().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs on the main thread and forwards a push registration result to JavaScript as a map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RegisterEvent event) {
        reactContext.getJSModule(RCTDeviceEventEmitter.class).emit("NotificationRegisterEvent", event.toMap());
    }

    /**
     * Forwards a tapped notification's action to JavaScript under its own event name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotificationActionEvent event) {
        Log.e("plugin", "action event");
        reactContext.getJSModule(RCTDeviceEventEmitter.class).emit("NotificationOpenEvent", event.toMap());
    }

}
