/*
 * Foreground service that holds the single headset link and turns its callbacks into named events
 * for the app. onCreate posts the persistent notification, builds the connection, scan and EEG
 * listeners, and installs them on the shared LinkManager. It also registers for pause/resume
 * command broadcasts and for EventBus connect requests. Headset packets are gathered in
 * blueDataMap and sent as clones through the SendListener set on the binder, always posted to the
 * main thread. Raw samples also feed the algorithm SDK in blocks of 512, whose ME and F indices
 * land in blueDataMap for the next brain-wave event; connectBlueTooth must run first to initialise
 * and start the SDK.
 */
package com.pelrinex.basecheckch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.elririo.bluetoothconnect.LinkManager;
import com.elririo.bluetoothconnect.bean.BrainWave;
import com.elririo.bluetoothconnect.bean.Gravity;
import com.elririo.bluetoothconnect.callback.ScanCallBack;
import com.elririo.bluetoothconnect.classic.bean.BlueConnectDevice;
import com.elririo.bluetoothconnect.classic.listener.EEGPowerDataListener;
import com.elririo.bluetoothconnect.classic.listener.OnConnectListener;
import com.facebook.react.bridge.WritableMap;
import com.obrozo.AlgoSdk.NskAlgoConfig;
import com.obrozo.AlgoSdk.NskAlgoDataType;
import com.obrozo.AlgoSdk.NskAlgoSdk;
import com.obrozo.AlgoSdk.NskAlgoState;
import com.obrozo.AlgoSdk.NskAlgoType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyService extends Service {
    private static final int REQUEST_EXTERNAL_STORAGE = 3;
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    /*广播接受者*/
    private MyReceiver receiver = new MyReceiver();
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Collects the fields of one outgoing brain-wave event; gravity and algorithm callbacks add
     * keys between packets, and the map is cloned and cleared after each send, so those keys go
     * out with the next brain-wave event only.
     */
    private HashMap<String,Integer> blueDataMap = new HashMap<>();
    List<WritableMap> cacheParams = new ArrayList<>();
    private OnConnectListener onConnectListener;
    private EEGPowerDataListener eegListener;
    private ScanCallBack scanCallBack;
    private Handler handler1;
    /**
     * Set once the first brain-wave packet reports a battery level above zero; nothing here resets
     * it.
     */
    Boolean firstConnected = false;
    /**
     * Block of raw samples handed to the algorithm SDK once all 512 slots are filled.
     */
    short[] raw_data = new short[512];
    /**
     * Next free slot in raw_data, returned to 0 after each full block is passed on.
     */
    int raw_data_index=0;
    /**
     * Raw samples seen since the last brain-wave packet; logged and zeroed when each packet
     * arrives.
     */
    int raw_count = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder per bind call, but its methods all act on this one service's fields.
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // startForeground happens inside initNotify, so it runs first; initData must precede
        // initbluetooth, which hands the listener fields to LinkManager and would otherwise pass
        // nulls.
        initNotify();
        initData();
        initbluetooth();
        IntentFilter intentFilter = new IntentFilter("com.pelrinex.appPause");
        intentFilter.addAction("com.pelrinex.appResume");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below 13 a sender needs this app's signature permission, so other apps cannot
            // command the headset.
            registerReceiver(receiver,intentFilter,getPackageName() + ".permission.DEVICE_COMMAND",null);
        }
        EventBus.getDefault().register(this);
        // Created here but only configured and started by the binder's connectBlueTooth.
        nskAlgoSdk = new NskAlgoSdk();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Default start behaviour; all setup is already done in onCreate.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in onCreate.
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        // The link manager outlives the service: close its link and let go of this service's
        // listeners.
        LinkManager.getInstance().close();
        LinkManager.getInstance().setMultiEEGPowerDataListener(null);
        LinkManager.getInstance().setOnConnectListener(null);
        LinkManager.getInstance().scanCallBack = null;
    }

    /**
     * EventBus calls this on the main thread whenever a ConnectDeviceEvent is posted, and the
     * chosen device is handed straight to LinkManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveConnectMsg(ConnectDeviceEvent connectEvent){

        BlueConnectDevice connectDevice = connectEvent.device;
            LinkManager.getInstance().connectDevice(connectDevice);
    }
    void initData(){
        onConnectListener =new OnConnectListener() {
            @Override
            public void onConnectStart(BlueConnectDevice blueConnectDevice) {
                Log.e("blue","start");
            }

            @Override
            public void onConnectting(BlueConnectDevice blueConnectDevice) {
                Log.e("blue","connecting");
            }

            @Override
            public void onConnectFailed(BlueConnectDevice blueConnectDevice) {

                Log.e("blue","fail");
                HashMap<String,Object> map = new HashMap<>();
                map.put("state",false);
                // Failure, loss of connection and errors all report state false, and only
                // onConnectSuccess reports true, so the receiver cannot tell the three failure
                // kinds apart.
                sendEvent("BluetoothStateEvent",map);
            }

            @Override
            public void onConnectSuccess(BlueConnectDevice blueConnectDevice) {
                HashMap<String,Object> map = new HashMap<>();
                map.put("state",true);
                sendEvent("BluetoothStateEvent",map);
            }

            @Override
            public void onConnectionLost(BlueConnectDevice blueConnectDevice) {
                HashMap<String,Object> map = new HashMap<>();
                map.put("state",false);
                sendEvent("BluetoothStateEvent",map);
                // We have disconnected!
            }

            @Override
            public void onError(Exception e) {
                HashMap<String,Object> map = new HashMap<>();
                map.put("state",false);
                sendEvent("BluetoothStateEvent",map);
            }
        };

        scanCallBack =new ScanCallBack() {
            @Override
            public void onScaningDeviceFound(BlueConnectDevice blueConnectDevice) {
                Log.e("fast",blueConnectDevice.getAddress());
                // Found devices go to the plugin's device list, which the binder's startScan
                // empties before each scan.
                MTBluetoothPlugin.getInstance().foundDevice(blueConnectDevice);
            }

            @Override
            public void onScanFinish() {
                MTBluetoothPlugin.getInstance().sendEvent("BluetoothFinishEvent",null);
            }

        };

        eegListener = new EEGPowerDataListener() {
            @Override
            public void onBrainWavedata(String address, BrainWave brainWave) {
                // raw_count tells how many raw samples arrived since the previous packet; it is
                // zeroed here to start the next count.
                Log.e("LinkManager","raw count = "+raw_count);
                raw_count = 0;
                blueDataMap.put("attention",brainWave.att);
                blueDataMap.put("meditation",brainWave.med);
                blueDataMap.put("delta",brainWave.delta);
                blueDataMap.put("theta",brainWave.theta);
                blueDataMap.put("lowAlpha",brainWave.lowAlpha);
                blueDataMap.put("highAlpha",brainWave.highAlpha);
                blueDataMap.put("lowBeta",brainWave.lowBeta);
                blueDataMap.put("highBeta",brainWave.highBeta);
                blueDataMap.put("lowGamma",brainWave.lowGamma);
                blueDataMap.put("middleGamma",brainWave.middleGamma);
                // Scaled and truncated to int, so a version of 1.25 becomes 1250; temperature
                // below is kept to one decimal the same way, 36.5 becoming 365.
                blueDataMap.put("hardwareVersion",(int) (brainWave.hardwareversion * 1000.0));
                blueDataMap.put("heartRate", brainWave.heartRate);
                blueDataMap.put("temperature", (int) (brainWave.temperature*10));
                blueDataMap.put("ap", brainWave.ap);
                blueDataMap.put("electric",brainWave.batteryCapacity);
                blueDataMap.put("signal",brainWave.signal);

                // Signal quality reaches the SDK only while it is collecting a baseline or
                // running, and only when the signal value is 0; it is passed as a one-element
                // sample.
                if((nskAlgoState == NskAlgoState.NSK_ALGO_STATE_COLLECTING_BASELINE_DATA.value || nskAlgoState == NskAlgoState.NSK_ALGO_STATE_RUNNING.value) && brainWave.signal == 0 ){
                    short[] signalQuality = new short[1];
                    signalQuality[0] = (short) brainWave.signal;
                    nskAlgoSdk.NskAlgoDataStream(NskAlgoDataType.NSK_ALGO_DATA_TYPE_PQ.value, signalQuality, 1);
                }

                // A battery level above zero marks the headset as worn and reporting (blueType 4);
                // otherwise blueType 3 is sent and any ME or F index waiting in the map is dropped
                // so it is not reported.
                if (brainWave.batteryCapacity > 0) {
                    blueDataMap.put("blueType", 4);//连接情况
                    if (!firstConnected) {
                        firstConnected = true;
                    }
                } else {
                    blueDataMap.put("blueType", 3);
                    if(blueDataMap.containsKey("me")){
                        blueDataMap.remove("me");
                    }
                    if(blueDataMap.containsKey("f")){
                        blueDataMap.remove("f");
                    }
                }
                // sendEvent posts asynchronously, so a copy is sent; clearing the shared map right
                // after would otherwise empty the data before the posted runnable reads it.
                sendEvent("BluetoothDataEvent",(HashMap<String, Object>) blueDataMap.clone());
                blueDataMap.clear();
            }

            @Override
            public void onRawData(String address, int raw) {
                raw_count += 1;
                HashMap<String,Object> map = new HashMap<>();
                map.put("raw",raw);
                sendEvent("BluetoothRawEvent",map);
                if(nskAlgoState == NskAlgoState.NSK_ALGO_STATE_COLLECTING_BASELINE_DATA.value || nskAlgoState == NskAlgoState.NSK_ALGO_STATE_RUNNING.value) {
                    // Samples are buffered only while the SDK is collecting or running; the 512th
                    // sample brings the index to 512, the whole block is streamed and the index
                    // restarts at 0.
                    raw_data[raw_data_index++] = (short)raw;
                    if(raw_data_index == 512) {
                        nskAlgoSdk.NskAlgoDataStream(NskAlgoDataType.NSK_ALGO_DATA_TYPE_EEG.value, raw_data, raw_data_index);
                        raw_data_index=0;
                    }
                }
            }

            @Override
            public void onGravity(String address, Gravity gravity) {
                // Gravity is only stored here and leaves with the next brain-wave event.
                blueDataMap.put("xValue",gravity.X);
                blueDataMap.put("yValue",gravity.Y);
                blueDataMap.put("zValue",gravity.Z);

            }

            @Override
            public void onRR(String address, ArrayList<Integer> rrInterval) {
                HashMap<String,Object> map = new HashMap<>();
                // The RR interval list is forwarded unchanged as one HRV event.
                map.put("hrv",rrInterval);
                sendEvent("BluetoothHRVEvent", map);
            }
        };

        handler1 = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
    }
    void initNotify(){
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent intent;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
        // there and FLAG_UPDATE_CURRENT before it.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.S) {
            intent = PendingIntent.getActivity(this, 100, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            intent = PendingIntent.getActivity(this, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Channels exist from Android 8; this ID must match the setChannelId call below or the
        // notification has no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "bluetoothHandler";
            String CHANNEL_NAME = "获取后台数据";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,CHANNEL_NAME, importance);
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationChannel.setDescription("获取后台数据");
            // Sound, lights, vibration and badge are all switched off so the always-on
            // notification stays silent.
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        builder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("基础检测").setContentText("基础检测正在运行").setAutoCancel(false)
                .setContentIntent(intent).setSound(null).setChannelId("bluetoothHandler");
        notificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification  = builder.build();
        // notify and startForeground use the same id 1, so the foreground notification takes over
        // the one just posted.
        notificationManager.notify(1,notification);
        startForeground(1,notification);
    }
    void initbluetooth(){
        // At most one headset at a time; the listeners installed below are shared through the
        // LinkManager singleton.
        LinkManager.getInstance().setMaxConnectSize(1);
        LinkManager.getInstance().setMultiEEGPowerDataListener(eegListener);
        LinkManager.getInstance().setOnConnectListener(onConnectListener);
        LinkManager.getInstance().scanCallBack = scanCallBack;
        LinkManager.getInstance().setAppSoleCode("basicdetection");

    }

    /**
     * Static, so the running peak and call counter are shared by every instance of the service.
     */
    private static int eye_data = 0,i = 0;

    /**
     * Tracks the largest reading in the sign of the current peak; starting from 0 the first
     * nonzero reading sets that direction. Every 80th call the peak's magnitude is capped at 2500
     * and scaled to 0..100, e.g. 1250 gives 1250*100/2500 = 50, then peak and counter reset; other
     * calls return 0.
     */
    public int eye(int number) {
        int eye_final = -1;
        i++;
        if ((eye_data < number && eye_data >= 0) || (eye_data > number && eye_data <= 0)) {
            eye_data = number;
        }
        if (i % 80 == 0) {
            if (eye_data < 0) {
                eye_data = -eye_data;
            }
            if (eye_data > 2500) {
                eye_data = 2500;
            }
            eye_final = eye_data * 100 / (2500);
            eye_data = 0;
            i = 0;
        }
        if(eye_final == -1)
            eye_final = 0;
        return eye_final;
    }


    /**
     * Delivered on the main looper; when no SendListener has been set, the event is silently
     * dropped.
     */
    void sendEvent(String eventName, final HashMap params) {
        if (mSendListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSendListener.sendEvent(eventName,params);
                }
            });
        }
    }

    private NskAlgoSdk nskAlgoSdk;
    /**
     * Last state reported by the SDK's state listener; gates whether raw and signal data are
     * streamed in.
     */
    private int nskAlgoState;

    public class MyBinder extends Binder {
        public void setSendListener(SendListener listener) {
            mSendListener = listener;
        }
        public void startScan(){
            // Empties the previous scan's device list so only devices found in this scan are
            // reported.
            MTBluetoothPlugin.getInstance().clearDevices();
            LinkManager.getInstance().startScan();
        }
        public void disconnectBluetooth(){
            LinkManager.getInstance().close();
        }

        /**
         * Starts a scan and brings up the algorithm SDK for both ME and F indices: init, config,
         * listeners, then start.
         */
        public void  connectBlueTooth() {
            int algoTypes = 0;
            startScan();
            // The two algorithm type values are combined by adding them; the same sum is passed to
            // init and config.
            algoTypes += NskAlgoType.NSK_ALGO_TYPE_ME.value + NskAlgoType.NSK_ALGO_TYPE_F.value;
            int ret = nskAlgoSdk.NskAlgoInit(algoTypes,getFilesDir().getAbsolutePath(),"ObroZo_Release_To_GeneralFreeLicense_Use_Only_Nov 25 2016");
            if (ret == 0) {
                // handle error
                Log.d("NSK", "init error");
            }
            NskAlgoConfig config = new NskAlgoConfig(1);
            nskAlgoSdk.NskAlgoSetConfig(algoTypes, config);
            nskAlgoSdk.setOnStateChangeListener(new NskAlgoSdk.OnStateChangeListener() {
                @Override
                public void onStateChange(int state, int reason) {
                    // Stored for the EEG listener, which streams data only in the
                    // baseline-collecting and running states.
                    nskAlgoState = state;
                }
            });
            nskAlgoSdk.setOnMEAlgoIndexListener(new NskAlgoSdk.OnMEAlgoIndexListener() {
                @Override
                public void onMEAlgoIndex(float me, float meild, float meihi, float meilo) {
                    Log.e("LinkManager","mememe");
                    // Stored without sending; it goes out with the next brain-wave packet unless
                    // that packet reports no battery.
                    blueDataMap.put("me", (int)me);
                }
            });
            nskAlgoSdk.setOnFAlgoIndexListener(new NskAlgoSdk.OnFAlgoIndexListener() {
                @Override
                public void onFAlgoIndex(float f, float fild, float fihi, float filo) {
                    // Same as the ME index: held in the map until the next brain-wave event.
                    blueDataMap.put("f", (int) f);
                }
            });
            nskAlgoSdk.NskAlgoStart(false);
        }
    }


    static public interface SendListener {
        void sendEvent(String eventName, HashMap params);

        void sendResumeEvent(String eventName,List<WritableMap> params);
    }

    private SendListener mSendListener;

    /**
     * Main-looper handler used by sendEvent to post events from any thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pause and resume broadcasts are handled alike: the cmdString extra is written to the
            // device as it stands.
            String modeString = intent.getStringExtra("cmdString");
            LinkManager.getInstance().writeToBleDeviceWithValue(modeString);
        }
    }

}
