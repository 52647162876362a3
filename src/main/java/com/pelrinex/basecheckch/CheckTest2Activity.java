/*
 * Runs a live detection session: the Bluetooth plugin delivers readings to sendEvent, and setData
 * caps and stores each reading in per-minute buckets and adds points to the line charts. onCreate
 * registers this activity as the plugin listener, builds the views and charts, starts a one-second
 * timer and opens the first bucket of every series. Every 60 ticks the timer opens a new bucket in
 * each series it lists, so each outer list holds one inner list per minute. The isPlay and running
 * flags are shared by the timer, the pause button, connection events and the upload: while the
 * session is paused, data and HRV packets are dropped and the tick is not rescheduled. The Finish
 * button turns every series into request parameters, and a reply with code 0 to onRecvData
 * forwards the returned ids through the plugin and closes the screen.
 */
package com.pelrinex.basecheckch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elririo.bluetoothconnect.LinkManager;
import com.github.mikephil.charting2.brainDetection.BaseActivity;
import com.github.mikephil.charting2.brainDetection.RawChartDialog;
import com.github.mikephil.charting2.brainDetection.SignalView;
import com.github.mikephil.charting2.brainDetection.TipDialog;
import com.github.mikephil.charting2.charts.LineChart;
import com.github.mikephil.charting2.data.Entry;
import com.github.mikephil.charting2.data.LineDataSet;
import com.github.mikephil.charting2.utils.LineChartUtil;
import com.github.mikephil.charting2.utils.Pearson;
import com.github.mikephil.charting2.view.BrainWaveDisplayView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.pelrinex.basecheckch.wxapi.WebViewActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the click handler for every tappable view and the plugin's event sink; it
 * unregisters from the plugin in onDestroy.
 */
public class CheckTest2Activity extends BaseActivity implements View.OnClickListener, MTBluetoothPlugin.BluetoothEventListener {
    private BrainWaveDisplayView mBrainWaveDisplayView1;
    private BrainWaveDisplayView mBrainWaveDisplayView2;
    private LineChart lc1, lc2, lc12, lc13, lc17, lc18, lc19, lc20;
    private  LinearLayout lc12_limit;
    private  LinearLayout lc13_limit;
    private  LinearLayout lc12_cover;
    private  LinearLayout lc13_cover;
    private  LinearLayout lc17_cover;
    private  LinearLayout lc18_cover;
    private View lc19_cover;
    private  LinearLayout lc19_fail;
    private  View lc20_cover;
    private  LinearLayout lc20_limit;
    private SignalView svSignal;
    private Button btBegin, btFinish, apLimit, gyroLimit;
    private RawChartDialog popupView;
    private BasePopupView mPop;
    private TextView tv_title;
    private String title;
    /**
     * Chooses which stream feeds the open RawChartDialog: 1 for raw samples, 2 for the ap value, 3
     * for the "x+y+z" gyro string. It starts at 0 and is set only when a dialog is opened, so it
     * keeps the last mode chosen.
     */
    private int showDataType = 0;
    /**
     * Hardware version taken from the most recent data packet. The thresholds 2000, 2500, 3000 and
     * 3103 decide which charts, overlays and popups appear, and uploadData sends this value
     * divided by 1000.
     */
    private int hardVersion = 0;
    /**
     * Counts consecutive packets with a zero heart rate on version 3000 or later. A positive heart
     * rate or any HRV event resets it, and from 15 on the failure overlays are shown.
     */
    private int badHeartCount = 0;
    /**
     * Nothing in this class assigns it, so it stays 0 and an HRV point is plotted whenever
     * computeArray holds at least one sample.
     */
    private int computeLength = 0;
    /**
     * Each series is a list of per-minute buckets. setData appends to the last inner list and the
     * timer adds a new inner list every 60 ticks. onCreate seeds the first bucket, so size() - 1
     * is a valid index from the first packet on.
     */
    private ArrayList<ArrayList<Integer>> attentionArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> meditationArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> deltaArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> thetaArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> lowAlphaArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> highAlphaArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> lowBetaArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> highBetaArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> lowGammaArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> highGammaArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> rawArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> blinkeyeArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> apArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> xValueArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> yValueArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> zValueArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> meArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> fArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> heartArray = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> hrvArray = new ArrayList<>();
    /**
     * Pool of HRV samples read by computeHRV. BluetoothHRVEvent adds to it, and only a zero heart
     * rate on version 3103 or later clears it, so each HRV value covers every sample since the
     * last clear.
     */
    private ArrayList<Integer> computeArray = new ArrayList<>();
    /**
     * Stores temperatures as decimal strings such as "36.5"; setData skips a reading that equals
     * the last one stored in the current minute.
     */
    private ArrayList<ArrayList<String>> temperatureArray = new ArrayList<ArrayList<String>>();
    /**
     * Flat attention and meditation histories across all minutes, used for the 10-sample Pearson
     * window. Each packet appends one value to both lists, so their sizes always match.
     */
    private ArrayList<Double> calculateAttentionArray = new ArrayList<>();
    private ArrayList<Double> calculateMeditationArray = new ArrayList<>();
    /**
     * Per-minute sync scores: 0.0 for each of the first nine packets, then a value from 0 to 100.
     */
    private ArrayList<ArrayList<Double>> pearsonArray = new ArrayList<ArrayList<Double>>();
    /**
     * Seconds since startTimestamp for each data packet. This list is flat and is not split by
     * minute.
     */
    private ArrayList<Double> timestampArray = new ArrayList<Double>();
    private HashMap<String, String> params;
    /**
     * The timer sets it at each minute boundary. The next setData passes count as the legend index
     * once and clears the flag; every other packet passes -1.
     */
    private Boolean showLengend = false;
    private TextView temperate;
    /**
     * Link type, updated only by packets that carry blueType. It starts at 3, a value for which
     * the battery stays hidden and the extended charts stay covered.
     */
    private int blueType = 3;
    private Runnable myTimerRun;
    /**
     * Decides whether the timer tick reschedules itself. Pause, disconnect, back confirmation,
     * upload and onDestroy clear it.
     */
    private boolean running = true;
    /**
     * Number of minute boundaries passed, used as the legend index for the first point after each
     * boundary.
     */
    private int count = 0;
    /**
     * Wall-clock hour and minute at session start, passed with every chart entry.
     */
    private int startHour, startMinute;
    /**
     * Session start in milliseconds; the timestampArray offsets and the upload timestamp both come
     * from it.
     */
    private long startTimestamp;
    /**
     * Seconds counted by the tick. The tick stops while paused or disconnected, so that time is
     * not counted. uploadData sends it as timeLength.
     */
    private int realTime = 0;
    /**
     * Bound to the main looper, so the tick runs on the UI thread.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * False while the session is paused with the begin button; setData and HRV events then return
     * before recording anything.
     */
    private boolean isPlay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the plugin's events to sendEvent from here until onDestroy clears the listener.
        MTBluetoothPlugin.getInstance().setBluetoothListener(this);
        setContentView(R.layout.activity_check_test2);
        initView();
        initTipDialog();
        // The first tick fires one second after onCreate, so minute buckets are counted from
        // screen creation, not from the first packet.
        startTimer();
        // Keeps the display on for the whole session; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Calendar calendar= Calendar.getInstance();
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMinute = calendar.get(Calendar.MINUTE);
        // Millisecond base for the per-packet offsets and for the upload timestamp and signature.
        startTimestamp = System.currentTimeMillis();
        // Seeds one empty bucket per series. setData always writes to get(size() - 1), which would
        // throw IndexOutOfBoundsException on an empty outer list.
        attentionArray.add(new ArrayList<Integer>());
        meditationArray.add(new ArrayList<Integer>());
        deltaArray.add(new ArrayList<Integer>());
        thetaArray.add(new ArrayList<Integer>());
        lowAlphaArray.add(new ArrayList<Integer>());
        highAlphaArray.add(new ArrayList<Integer>());
        lowBetaArray.add(new ArrayList<Integer>());
        highBetaArray.add(new ArrayList<Integer>());
        lowGammaArray.add(new ArrayList<Integer>());
        highGammaArray.add(new ArrayList<Integer>());
        rawArray.add(new ArrayList<Integer>());
        blinkeyeArray.add(new ArrayList<Integer>());
        apArray.add(new ArrayList<Integer>());
        xValueArray.add(new ArrayList<Integer>());
        yValueArray.add(new ArrayList<Integer>());
        zValueArray.add(new ArrayList<Integer>());
        meArray.add(new ArrayList<Integer>());
        fArray.add(new ArrayList<Integer>());
        heartArray.add(new ArrayList<Integer>());
        hrvArray.add(new ArrayList<Integer>());
        temperatureArray.add(new ArrayList<String>());
        // pearsonArray is seeded here too, because setData adds a sync value for every packet,
        // including the first nine.
        pearsonArray.add(new ArrayList<Double>());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Stops the tick from rescheduling and removes any pending tick, then stops the signal
        // view's thread and detaches the listener so no more events reach this activity.
        running = false;
        timerHandler.removeCallbacks(myTimerRun);
        svSignal.removeThread();
        MTBluetoothPlugin.getInstance().setBluetoothListener(null);
    }

    void initView() {
        tv_title = findViewById(R.id.tv_title);
        // The title extra is optional; without it the layout's own title text stays.
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        temperate = findViewById(R.id.temperate);
        temperate.setVisibility(View.GONE);
        svSignal = findViewById(R.id.sv_signal);
        //get the saved signal
        Intent intent = getIntent();
        // -1000 is also the value set on disconnect, so without a saved signal the view starts in
        // the disconnected state.
        int signal = intent.getIntExtra("signal", -1000);
        svSignal.setSignal(signal);

        btBegin = findViewById(R.id.bt_begin);
        btFinish = findViewById(R.id.bt_finish);
        apLimit = findViewById(R.id.ap_limit);
        gyroLimit = findViewById(R.id.gyro_limit);
        btBegin.setOnClickListener(this);
        btFinish.setOnClickListener(this);
        apLimit.setOnClickListener(this);
        gyroLimit.setOnClickListener(this);

        // Large attention and meditation readouts that setBrainWaveDisplay updates on every
        // packet.
        mBrainWaveDisplayView1 = findViewById(R.id.mBrainWaveDisplayView1);
        mBrainWaveDisplayView2 = findViewById(R.id.mBrainWaveDisplayView2);
        findViewById(R.id.back).setOnClickListener(this);
        svSignal.setOnClickListener(this);

        findViewById(R.id.ll_att).setOnClickListener(this);
        findViewById(R.id.ll_med).setOnClickListener(this);
        findViewById(R.id.ll_delta).setOnClickListener(this);
        findViewById(R.id.ll_theta).setOnClickListener(this);
        findViewById(R.id.ll_lowAlpha).setOnClickListener(this);
        findViewById(R.id.ll_highAlpha).setOnClickListener(this);
        findViewById(R.id.ll_lowBeta).setOnClickListener(this);
        findViewById(R.id.ll_highBeta).setOnClickListener(this);
        findViewById(R.id.ll_lowGamma).setOnClickListener(this);
        findViewById(R.id.ll_highGamma).setOnClickListener(this);
        findViewById(R.id.ll_ap).setOnClickListener(this);
        findViewById(R.id.ll_gravityX).setOnClickListener(this);
        findViewById(R.id.ll_gravityY).setOnClickListener(this);
        findViewById(R.id.ll_gravityZ).setOnClickListener(this);
        findViewById(R.id.ll_sync).setOnClickListener(this);
        findViewById(R.id.ll_brain).setOnClickListener(this);
        findViewById(R.id.ll_proficiency).setOnClickListener(this);
        findViewById(R.id.ll_heartRate).setOnClickListener(this);
        findViewById(R.id.lc_19_fail).setOnClickListener(this);
        findViewById(R.id.ll_hrv).setOnClickListener(this);

        // Chart fields: lc1 shows attention, relaxation and sync; lc2 the stacked band shares;
        // lc17 and lc18 the two extended values; lc19 heart rate; lc20 HRV.
        lc1 = findViewById(R.id.lc_1);
        lc2 = findViewById(R.id.lc_2);
        lc12 = findViewById(R.id.lc_12);
        lc13 = findViewById(R.id.lc_13);
        lc17 = findViewById(R.id.lc_17);
        lc18 = findViewById(R.id.lc_18);
        lc19 = findViewById(R.id.lc_19);
        lc20 = findViewById(R.id.lc_20);
        lc12_limit = findViewById(R.id.lc_12_limit);
        lc13_limit = findViewById(R.id.lc_13_limit);
        lc12_cover = findViewById(R.id.lc_12_cover);
        lc13_cover = findViewById(R.id.lc_13_cover);
        lc17_cover = findViewById(R.id.lc_17_cover);
        lc18_cover = findViewById(R.id.lc_18_cover);
        lc19_cover = findViewById(R.id.lc_19_cover);
        lc19_fail = findViewById(R.id.lc_19_fail);
        lc20_cover = findViewById(R.id.lc_20_cover);
        lc20_limit = findViewById(R.id.lc_20_limit);

        // Every extended chart starts covered; setData removes the covers once a packet shows
        // blueType above 3 and version above 2000.
        lc12_cover.setVisibility(View.VISIBLE);
        lc13_cover.setVisibility(View.VISIBLE);
        lc17_cover.setVisibility(View.VISIBLE);
        lc18_cover.setVisibility(View.VISIBLE);
        lc19_cover.setVisibility(View.VISIBLE);
        lc20_cover.setVisibility(View.VISIBLE);

        // The HRV limit view starts hidden; setData shows it for version 2500 or less, or when the
        // link is not in extended mode.
        lc20_limit.setVisibility(View.GONE);
        lc20_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CenterPopupView popupView;
                // A non-type-3 link above version 2500 gets HRVFailedView3 for versions 3000 to
                // 3102 and HRVFailedView otherwise; every other case gets HRVFailedView2. For
                // example, blueType 4 with version 3050 gets variant 3, and version 2600 gets the
                // default.
                if (blueType != 3 && hardVersion > 2500) {
                    if (hardVersion >= 3000 && hardVersion < 3103) {
                        popupView = new HRVFailedView3(CheckTest2Activity.this);
                    } else {
                        popupView = new HRVFailedView(CheckTest2Activity.this);
                    }
                } else {
                    popupView = new HRVFailedView2(CheckTest2Activity.this);
                }
                new XPopup.Builder(CheckTest2Activity.this)
                        .dismissOnTouchOutside(false)// 点击外部是否关闭弹窗
                        .asCustom(popupView)
                        .show();
            }
        });
        initLinechart();
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        // Only code 0 is handled: trainIdKey, id and imageStatus are copied as strings into a
        // BluetoothDetailEvent and the screen closes. Any other code leaves the screen open. A
        // missing key throws JSONException, which is only printed, so the event is not sent and
        // the screen stays open.
        try {
            int code = response.getInt("code");
            if (code == 0) {
                HashMap<String, String> params = new HashMap<>();
                String trainIdKey = response.getString("trainIdKey");
                params.put("trainIdKey", trainIdKey);
                params.put("id", String.valueOf(response.getInt("id")));
                params.put("imageStatus", String.valueOf(response.getInt("imageStatus")));
                MTBluetoothPlugin.getInstance().sendEvent("BluetoothDetailEvent", params);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendEvent(String event, HashMap params) {
        // Dispatches on the event name; each branch casts params values to the type that event
        // carries.
        if (event.equals("BluetoothDataEvent")) {
            setData(params);
        } else if (event.equals("BluetoothStateEvent")) {
            // On disconnect the signal and battery readouts are blanked and the tick is halted, so
            // realTime stops counting until a connected event arrives.
            boolean state = (boolean) params.get("state");
            if (!state) {
                svSignal.setSignal(-1000);
                svSignal.setBattery(-1);
                running = false;
                timerHandler.removeCallbacks(myTimerRun);
            } else if (isPlay) {
                running = true;
                // A connected state restarts the 1 s tick unless the session is paused; the
                // pending tick is removed first so a running timer is not started twice.
                timerHandler.removeCallbacks(myTimerRun);
                timerHandler.postDelayed(myTimerRun, 1000);
            }
        } else if (event.equals("BluetoothRawEvent")) {
            // Raw samples are passed on only while the popup is showing in raw mode (showDataType
            // 1).
            if (popupView != null && mPop.isShow() && showDataType == 1) {
                int raw = (int) params.get("raw");
                popupView.addData(raw);
            }
        } else if (event.equals("BluetoothHRVEvent")) {
            // While paused, HRV samples are dropped completely.
            if (!isPlay) {
                return;
            }
            ArrayList<Integer> hrv = (ArrayList<Integer>) params.get("hrv");
            // Any HRV packet ends the zero-heart-rate streak. Its samples go both to the
            // computeArray pool used for plotting and to the current minute's upload bucket.
            badHeartCount = 0;
            computeArray.addAll(hrv);
            hrvArray.get(hrvArray.size() - 1).addAll(hrv);
        }
    }

    void setData(HashMap<String, Integer> params) {
        if (!isPlay) {
            return;
        }
        // -1 means no legend marker; only the first packet after a minute boundary passes the
        // minute count.
        int legendIndex = -1;
        if (showLengend) {
            legendIndex = count;
            showLengend = false;

        }
        Log.e("Time log", "Get data");

        // hardwareVersion, signal, the bands, ap, electric and temperature are unboxed without a
        // check, so a packet missing any of them throws NullPointerException. The optional keys
        // are checked with containsKey.
        hardVersion = params.get("hardwareVersion");
        // Example: a packet 2.5 s after start stores 2.5.
        timestampArray.add((System.currentTimeMillis() - startTimestamp) / 1000.0);
        if (params.containsKey("blueType")) {
            blueType = params.get("blueType");
        }

        int signal = params.get("signal");
        svSignal.setSignal(signal);
        int attention = params.get("attention");
        // Attention and meditation are capped at 100 before storing, charting and the Pearson
        // window; low values are not clamped.
        if (attention > 100) {
            attention = 100;
        }

        attentionArray.get(attentionArray.size() - 1).add(attention);
        calculateAttentionArray.add((double) attention);
        int meditation = params.get("meditation");
        if (meditation > 100) {
            meditation = 100;
        }
        meditationArray.get(meditationArray.size() - 1).add(meditation);
        calculateMeditationArray.add((double) meditation);
        int delta = params.get("delta");
        deltaArray.get(deltaArray.size() - 1).add(delta);
        int theta = params.get("theta");
        thetaArray.get(thetaArray.size() - 1).add(theta);
        int lowAlpha = params.get("lowAlpha");
        lowAlphaArray.get(lowAlphaArray.size() - 1).add(lowAlpha);
        int highAlpha = params.get("highAlpha");
        highAlphaArray.get(highAlphaArray.size() - 1).add(highAlpha);
        int lowBeta = params.get("lowBeta");
        lowBetaArray.get(lowBetaArray.size() - 1).add(lowBeta);
        int highBeta = params.get("highBeta");
        highBetaArray.get(highBetaArray.size() - 1).add(highBeta);
        int lowGamma = params.get("lowGamma");
        lowGammaArray.get(lowGammaArray.size() - 1).add(lowGamma);
        // The highGamma value comes from the middleGamma key and is uploaded under midGamma.
        int highGamma = params.get("middleGamma");
        highGammaArray.get(highGammaArray.size() - 1).add(highGamma);
        int ap = params.get("ap");
        // ap goes to the popup in mode 2 whether or not it is recorded below.
        if (popupView != null && mPop.isShow() && showDataType == 2) {
            popupView.addData(ap);
        }
        // ap and the gyro axes are recorded only above version 2000, so on older hardware those
        // buckets stay empty while attention's fill.
        if (hardVersion > 2000) {
            apArray.get(apArray.size() - 1).add(ap);
        }
        // Battery is read from the electric key and shown only when blueType is above 3.
        int battery = params.get("electric");
        // cumulative band sums, stacked from delta upwards
        float thetaSum = theta + delta;
        float lowAlphaSum = lowAlpha + thetaSum;
        float highAlphaSum = highAlpha + lowAlphaSum;
        float lowBetaSum = lowBeta + highAlphaSum;
        float highBetaSum = highBeta + lowBetaSum;
        float lowGammaSum = lowGamma + highBetaSum;
        float sum = highGamma + lowGammaSum;
        LineChartUtil.addEntry(lc2, legendIndex, startHour, startMinute, 100f, lowGammaSum / sum * 100f, highBetaSum / sum * 100f, lowBetaSum / sum * 100f, highAlphaSum / sum * 100f, lowAlphaSum / sum * 100f, thetaSum / sum * 100f, delta / sum * 100f);

        // The gyro is handled only when all three axes are present; otherwise nothing is stored
        // for that packet, so the axis buckets can be shorter than attention's.
        if (params.containsKey("xValue") && params.containsKey("zValue") && params.containsKey("yValue")) {
            int xValue = params.get("xValue");
            int yValue = params.get("yValue");
            int zValue = params.get("zValue");
            // y values above 180 are shifted by -360, so 270 becomes -90 and 180 stays 180.
            if (yValue > 180) {
                yValue = yValue - 360;
            }
            if (popupView != null && mPop.isShow() && showDataType == 3) {
                // The three axes go to the popup as one string, for example "10+-90+5".
                String g = xValue + "+" + yValue + "+" + zValue;
                Log.e("++++++Gyro", g);
                popupView.addData(g);
            }

            if (hardVersion > 2000) {
                xValueArray.get(xValueArray.size() - 1).add(xValue);
                yValueArray.get(yValueArray.size() - 1).add(yValue);
                zValueArray.get(zValueArray.size() - 1).add(zValue);
            }
        }

        // The readouts update on every packet, before the sync calculation.
        setBrainWaveDisplay(attention, meditation);
        // Sync needs 10 samples; until then 0 is stored and plotted. After that, the Pearson r of
        // the last 10 attention and meditation values, which lies between -1 and 1, is mapped
        // linearly onto 0 to 100, so r = 0.5 gives 75 and r = -1 gives 0. A NaN result is stored
        // as 0. The meditation window is cut using attention's size, which is safe because both
        // lists grow together.
        if (calculateMeditationArray.size() < 10) {
            LineChartUtil.addEntry(lc1, legendIndex, startHour, startMinute, attention, meditation, 0f);
            pearsonArray.get(pearsonArray.size() - 1).add(0.0);
        } else {
            double pearsonResult = Pearson.pearson(calculateAttentionArray.subList(calculateAttentionArray.size() - 10, calculateAttentionArray.size()), calculateMeditationArray.subList(calculateAttentionArray.size() - 10, calculateAttentionArray.size()));

            double sync = 0;
            if (!Double.isNaN(pearsonResult)) {
                sync = 100 * ((pearsonResult + 1) / 2);
            }
            pearsonArray.get(pearsonArray.size() - 1).add(sync);
            LineChartUtil.addEntry(lc1, legendIndex, startHour, startMinute, attention, meditation, (float) sync);

        }
        // Extended mode needs both blueType above 3 and version above 2000. It uncovers the
        // extended charts, shows the ap and gyro limit buttons and records the me, f and
        // heart-rate values.
        if (blueType > 3 && hardVersion > 2000) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    svSignal.setBattery(battery);
                }
            });
            lc12_limit.setVisibility(View.VISIBLE);
            lc13_limit.setVisibility(View.VISIBLE);
            lc12_cover.setVisibility(View.GONE);
            lc13_cover.setVisibility(View.GONE);
            lc17_cover.setVisibility(View.GONE);
            lc18_cover.setVisibility(View.GONE);
            lc20_limit.setVisibility(View.GONE);
            // HRV overlay by version: below 3103 the chart is covered, and its cover opens the
            // explanatory popup. At 2500 or less the cover is replaced by the limit view. From
            // 3103 on, the heart-rate logic below controls the cover.
            if (hardVersion < 3103) {
                lc20_cover.setVisibility(View.VISIBLE);
            }

            if (hardVersion <= 2500) {
                lc20_cover.setVisibility(View.GONE);
                lc20_limit.setVisibility(View.VISIBLE);
            }

            // A missing me or f value is stored as 0. Plotted values are shifted up by 100 on
            // these 0 to 200 charts, so a value of 0 is drawn at 100.
            if (params.containsKey("me")) {
                int me = params.get("me");
                meArray.get(meArray.size() - 1).add(me);
                LineChartUtil.addEntry(lc17, legendIndex, startHour, startMinute, me + 100);
            } else {
                meArray.get(meArray.size() - 1).add(0);
                LineChartUtil.addEntry(lc17, legendIndex, startHour, startMinute, 100);

            }

            if (params.containsKey("f")) {
                int f = params.get("f");
                fArray.get(fArray.size() - 1).add(f);
                LineChartUtil.addEntry(lc18, legendIndex, startHour, startMinute, f + 100, Color.parseColor("#c6d180"));

            } else {
                fArray.get(fArray.size() - 1).add(0);
                LineChartUtil.addEntry(lc18, legendIndex, startHour, startMinute, 100, Color.parseColor("#c6d180"));

            }
            // A negative heart rate records nothing; any value of 0 or more uncovers lc19 and is
            // stored and plotted between the 60 and 100 guide lines. The handling below applies
            // only to version 3000 or later; older hardware just records the value.
            if (params.get("heartRate") >= 0) {
                lc19_cover.setVisibility(View.GONE);
                int heartRate = params.get("heartRate");
                heartArray.get(heartArray.size() - 1).add(heartRate);
                LineChartUtil.addEntry(lc19, legendIndex, startHour, startMinute, 60f, 100f, heartRate, Color.parseColor("#c6d180"));
                // A zero heart rate lengthens the failure streak, and the fail overlay appears
                // from the 15th consecutive zero. On 3103 or later a zero also empties the HRV
                // pool and stores and plots an HRV of 0, and the HRV chart is covered from the
                // 15th zero.
                if (heartRate == 0 && hardVersion >= 3000) {
                    badHeartCount++;

                    if (badHeartCount >= 15) {
                        lc19_fail.setVisibility(View.VISIBLE);
                    } else {
                        lc19_fail.setVisibility(View.GONE);
                    }

                    if (hardVersion >= 3103) {
                        computeArray.clear();
                        hrvArray.get(hrvArray.size() - 1).add(0);
                        LineChartUtil.addEntry(lc20, legendIndex, startHour, startMinute, 0f);
                        if (badHeartCount >= 15) {
                            lc20_cover.setVisibility(View.VISIBLE);
                        } else {
                            lc20_cover.setVisibility(View.GONE);
                        }
                    }


                } else if (heartRate > 0 && hardVersion >= 3000) {
                    // A positive rate ends the streak and hides the failure overlays.
                    badHeartCount = 0;
                    lc19_fail.setVisibility(View.GONE);
                    lc19_cover.setVisibility(View.GONE);

                    // On 3103 or later, each positive heart rate plots one HRV point computed over
                    // the whole pool and capped at 250, the top of lc20's axis. This plotted value
                    // is not stored; hrvArray receives only the raw samples from HRV events and
                    // the zeros above.
                    if (hardVersion >= 3103) {
                        // 每个心率渲染一个hrv点
                        if (computeArray.size() > computeLength) {
                            // 如果有hrv
                            lc20_cover.setVisibility(View.GONE);
                            double hrv = computeHRV();
                            hrv = hrv > 250 ? 250 : hrv;
                            LineChartUtil.addEntry(lc20, legendIndex, startHour, startMinute, (int) hrv);
                        }
                    }
                }
            }
        } else {
            // Basic mode. blueType above 3 here implies version 2000 or less, so the battery
            // shows; otherwise it is hidden with -1. Every extended chart is covered and HRV shows
            // the limit view.
            if (blueType > 3) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        svSignal.setBattery(battery);
                    }
                });
            } else {
                svSignal.setBattery(-1);
            }
            lc12_limit.setVisibility(View.GONE);
            lc13_limit.setVisibility(View.GONE);
            lc12_cover.setVisibility(View.VISIBLE);
            lc13_cover.setVisibility(View.VISIBLE);
            lc17_cover.setVisibility(View.VISIBLE);
            lc18_cover.setVisibility(View.VISIBLE);
            lc19_cover.setVisibility(View.VISIBLE);
            lc20_cover.setVisibility(View.GONE);
            lc20_limit.setVisibility(View.VISIBLE);
        }

        // Temperature arrives in tenths of a degree, so 365 becomes 36.5. Readings of 0 or less
        // are ignored. A reading is stored and displayed only if the current minute is empty or
        // the last stored reading differs, so each minute keeps its first reading and every change
        // after it.
        if (params.get("temperature") > 0) {
            float temperature = params.get("temperature") / 10f;
            if (temperatureArray.get(temperatureArray.size() - 1).size() == 0 || temperature != Float.valueOf(temperatureArray.get(temperatureArray.size() - 1).get(temperatureArray.get(temperatureArray.size() - 1).size() - 1))) {
                temperatureArray.get(temperatureArray.size() - 1).add(String.valueOf(temperature));
                temperate.setVisibility(View.VISIBLE);
                temperate.setText(getResources().getString(R.string.temperature) + "：" + temperature + "℃");
            }
        }
    }

    void initLinechart() {
        // Each chart's axis is set up before its data sets are added. The order of the data sets
        // must match the order of the values setData passes to addEntry: for lc1 that is
        // attention, then relaxation, then sync.
        LineChartUtil.setLineChart(lc1, 110, 0, 6, new LineChartUtil.MyYValueFormatter(this, getResources().getString(R.string.attention)));
        LineChartUtil.setLineChart(lc2, 100, 0, 6, new LineChartUtil.MyYValueFormatter(this, getResources().getString(R.string.delta)));
        LineChartUtil.setLineChart(lc12, 4, 0, 5, new LineChartUtil.MyYValueFormatter(this, getResources().getString(R.string.ap)));
        LineChartUtil.setLineChart(lc13, 360, 0, 7, new LineChartUtil.MyYValueFormatter(this, getResources().getString(R.string.pitch)));
        LineChartUtil.setLineChart(lc17, 200, 0, 5, new LineChartUtil.MyYValueFormatter(this, getResources().getString(R.string.mental)));
        LineChartUtil.setLineChart(lc18, 200, 0, 5, new LineChartUtil.MyYValueFormatter(this, getResources().getString(R.string.familiarity)));
        LineChartUtil.setLineChart(lc19, 200, 0, 5, new LineChartUtil.MyYValueFormatter(this, "abc"));
        LineChartUtil.setLineChart(lc20, 250, 0, 5, new LineChartUtil.MyYValueFormatter(this, ""));
        LineChartUtil.setLinChartSet(lc1, this, true, getResources().getString(R.string.attention), Color.parseColor("#F19149"), new int[]{Color.BLACK, Color.parseColor("#F19149")}, new float[]{0.f, 1.f});
        LineChartUtil.setLinChartSet(lc1, this, true, getResources().getString(R.string.relaxation), Color.parseColor("#3589C8"), new int[]{Color.BLACK, Color.parseColor("#3589C8")}, new float[]{0.f, 1.f});
        LineChartUtil.setLinChartSet(lc1, this, true, getResources().getString(R.string.sync), Color.parseColor("#00FF7F"), new int[]{Color.BLACK, Color.parseColor("#00FF7F")}, new float[]{0.f, 1.f});
        // lc2's eight sets run from top to bottom. The highGamma set receives the constant 100 and
        // the delta set receives the bottom share. The second gradient stop drops by 0.125 per
        // band, from 1 down to 0.125.
        LineChartUtil.setLinChartSet(lc2, this, false, getResources().getString(R.string.highGamma), Color.parseColor("#C000F1"), new int[]{Color.BLACK, Color.parseColor("#C000F1")}, new float[]{0.f, 1.f});
        LineChartUtil.setLinChartSet(lc2, this, false, getResources().getString(R.string.lowGamma), Color.parseColor("#CA55F3"), new int[]{Color.BLACK, Color.parseColor("#CA55F3")}, new float[]{0.f, 0.875f});
        LineChartUtil.setLinChartSet(lc2, this, false, getResources().getString(R.string.highBeta), Color.parseColor("#F39148"), new int[]{Color.BLACK, Color.parseColor("#F39148")}, new float[]{0.f, 0.75f});
        LineChartUtil.setLinChartSet(lc2, this, false, getResources().getString(R.string.lowBeta), Color.parseColor("#FCCAB1"), new int[]{Color.BLACK, Color.parseColor("#FCCAB1")}, new float[]{0.f, 0.625f});
        LineChartUtil.setLinChartSet(lc2, this, false, getResources().getString(R.string.highAlpha), Color.parseColor("#00ABFD"), new int[]{Color.BLACK, Color.parseColor("#00ABFD")}, new float[]{0.f, 0.5f});
        LineChartUtil.setLinChartSet(lc2, this, false, getResources().getString(R.string.lowAlpha), Color.parseColor("#6DD0F7"), new int[]{Color.BLACK, Color.parseColor("#6DD0F7")}, new float[]{0.f, 0.375f});
        LineChartUtil.setLinChartSet(lc2, this, false, getResources().getString(R.string.theta), Color.parseColor("#FDE081"), new int[]{Color.BLACK, Color.parseColor("#FDE081")}, new float[]{0.f, 0.25f});
        LineChartUtil.setLinChartSet(lc2, this, false, getResources().getString(R.string.delta), Color.parseColor("#D6D6FC"), new int[]{Color.BLACK, Color.parseColor("#D6D6FC")}, new float[]{0.f, 0.125f});

        LineChartUtil.setLinChartSet(lc13, this, true, getResources().getString(R.string.pitch), Color.parseColor("#00BFFF"), new int[]{Color.BLACK, Color.parseColor("#00BFFF")}, new float[]{0.f, 1.f});
        LineChartUtil.setLinChartSet(lc13, this, true, getResources().getString(R.string.yaw), Color.parseColor("#800080"), new int[]{Color.BLACK, Color.parseColor("#800080")}, new float[]{0.f, 1.f});
        LineChartUtil.setLinChartSet(lc13, this, true, getResources().getString(R.string.roll), Color.parseColor("#FFD700"), new int[]{Color.BLACK, Color.parseColor("#FFD700")}, new float[]{0.f, 1.f});

        LineChartUtil.setLinChartSet(lc12, this, true, getResources().getString(R.string.ap), Color.parseColor("#A52A2A"), new int[]{Color.BLACK, Color.parseColor("#A52A2A")}, new float[]{0.f, 1.f});
        LineChartUtil.setLinChartSet(lc17, this, true, getResources().getString(R.string.mental), Color.parseColor("#72c469"), new int[]{Color.BLACK, Color.parseColor("#72c469")}, new float[]{0.f, 1.f});
        LineChartUtil.setLinChartSet(lc18, this, true, getResources().getString(R.string.familiarity), Color.parseColor("#c6d180"), new int[]{Color.BLACK, Color.parseColor("#c6d180")}, new float[]{0.f, 1.f});

        // Two dashed grey guide lines of 25 entries each, at 60 and 100, match the 60f and 100f
        // passed to lc19 with each heart rate. They are added before the heart-rate set, so that
        // set comes after them in lc19's data.
        LineDataSet lineDataSet1 = new LineDataSet(null, "");
        lineDataSet1.enableDashedLine(5f, 6f, 1f);
        lineDataSet1.setLineWidth(1.0f);
        lineDataSet1.setDrawCircles(false);
        lineDataSet1.setDrawValues(false);
        lineDataSet1.setColor(Color.parseColor("#767676"));
        LineDataSet lineDataSet1_r = new LineDataSet(null, "");
        lineDataSet1_r.enableDashedLine(5f, 6f, 1f);
        lineDataSet1_r.setLineWidth(1.0f);
        lineDataSet1_r.setDrawCircles(false);
        lineDataSet1_r.setDrawValues(false);
        lineDataSet1_r.setColor(Color.parseColor("#767676"));
        for (int i = 0; i < 25; i++) {
            lineDataSet1.addEntry(new Entry(60f, i));
            lineDataSet1_r.addEntry(new Entry(100f, i));
        }

        lc19.getLineData().addDataSet(lineDataSet1);
        lc19.getLineData().addDataSet(lineDataSet1_r);

        LineChartUtil.setLinChartSet(lc19, this, true, getResources().getString(R.string.heartRate), Color.parseColor("#67E0BD"), new int[]{Color.BLACK, Color.parseColor("#67E0BD")}, new float[]{0.f, 1.f});
        // lc20 holds one HRV set, filled by setData from computeHRV or with 0 on a zero heart
        // rate.
        LineChartUtil.setLinChartSet(lc20, this, true, "心率变异性", Color.parseColor("#67E0BD"), new int[]{Color.BLACK, Color.parseColor("#67E0BD")}, new float[]{0.f, 1.f});
    }

    void initTipDialog() {
        SharedPreferences sp = getSharedPreferences("basic_detection", Context.MODE_PRIVATE);
        boolean isLoaded = sp.getBoolean("isLoaded", false);
        if (!isLoaded) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.testContent));
            builder.setTitle(getResources().getString(R.string.tips));
            builder.setPositiveButton(getResources().getString(R.string.Iknow), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.notAgain), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    sp.edit().putBoolean("isLoaded", true).apply();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back asks for confirmation. Confirming only stops the timer and closes the screen,
        // without uploading; cancelling keeps the session running.
        if (id == R.id.back) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CheckTest2Activity.this);
            builder.setMessage(getResources().getString(R.string.returnDialog));

            builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    running = false;
                    timerHandler.removeCallbacks(myTimerRun);
                    finish();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        } else if (id == R.id.bt_begin) {
            // Toggles pause. Pausing stops the tick and makes setData and HRV events drop their
            // data; resuming schedules the tick one second ahead. The button shows test_begin
            // while paused and test_stop while running.
            if (isPlay) {
                isPlay = false;
                btBegin.setBackgroundResource(R.drawable.test_begin);
                running = false;
                timerHandler.removeCallbacks(myTimerRun);
            } else {
                isPlay = true;
                btBegin.setBackgroundResource(R.drawable.test_stop);
                running = true;
                timerHandler.postDelayed(myTimerRun, 1000);
            }
        } else if (id == R.id.bt_finish) {
            // Stops the timer and uploads every series collected so far; onRecvData closes the
            // screen if the reply has code 0.
            uploadData();
        } else if (id == R.id.ll_att) {
            // Each info row opens its description above the tapped row; the gravity is passed
            // through to TipDialog.
            showTipDialog(v, getResources().getString(R.string.attentionDesc), Gravity.LEFT);
        } else if (id == R.id.ll_med) {
            showTipDialog(v, getResources().getString(R.string.relaxDesc), Gravity.CENTER);
        } else if (id == R.id.ll_delta) {
            showTipDialog(v, getResources().getString(R.string.deltaDesc), Gravity.LEFT);
        } else if (id == R.id.ll_theta) {
            showTipDialog(v, getResources().getString(R.string.thetaDesc), Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (id == R.id.ll_lowAlpha) {
            showTipDialog(v, getResources().getString(R.string.lowAlphaDesc), Gravity.CENTER);
        } else if (id == R.id.ll_highAlpha) {
            showTipDialog(v, getResources().getString(R.string.highAlphaDesc), Gravity.RIGHT);
        } else if (id == R.id.ll_lowBeta) {
            showTipDialog(v, getResources().getString(R.string.lowBetaDesc), Gravity.LEFT);
        } else if (id == R.id.ll_highBeta) {
            showTipDialog(v, getResources().getString(R.string.highBetaDesc), Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (id == R.id.ll_lowGamma) {
            showTipDialog(v, getResources().getString(R.string.lowGammaDesc), Gravity.CENTER);
        } else if (id == R.id.ll_highGamma) {
            showTipDialog(v, getResources().getString(R.string.highGammaDesc), Gravity.RIGHT);
        } else if (id == R.id.ll_ap) {
            showTipDialog(v, getResources().getString(R.string.apDesc), Gravity.CENTER);
        } else if (id == R.id.ll_gravityX) {
            showTipDialog(v, getResources().getString(R.string.pitchDesc), Gravity.LEFT);
        } else if (id == R.id.ll_gravityY) {
            showTipDialog(v, getResources().getString(R.string.yawDesc), Gravity.CENTER);
        } else if (id == R.id.ll_gravityZ) {
            showTipDialog(v, getResources().getString(R.string.rollDesc), Gravity.RIGHT);
        } else if (id == R.id.ll_sync) {
            showTipDialog(v, getResources().getString(R.string.syncDesc), Gravity.RIGHT);
        } else if (id == R.id.ll_brain) {
            showTipDialog(v, getResources().getString(R.string.mentalDesc), Gravity.CENTER);
        } else if (id == R.id.ll_proficiency) {
            showTipDialog(v, getResources().getString(R.string.familiarityDesc), Gravity.CENTER);
        } else if (id == R.id.ll_heartRate) {
            showTipDialog(v, getResources().getString(R.string.heartDesc), Gravity.CENTER);
        } else if (id == R.id.ll_hrv) {
            showTipDialog(v, getResources().getString(R.string.hrvDesc), Gravity.CENTER);
        } else if (id == R.id.lc_19_fail) {
            CenterPopupView popupView = null;
            // A non-type-3 link from 3000 on gets the default popup; any other gets variant 2.
            if (blueType != 3 && hardVersion >= 3000) {
                if (hardVersion >= 3000) {
                    popupView = new HRVFailedView(this);
                }
            } else {
                popupView = new HRVFailedView2(this);
            }
            // With no popup chosen, nothing is shown.
            if (popupView == null) {
                return;
            }
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)// 点击外部是否关闭弹窗
                    .asCustom(popupView)
                    .show();
        } else if (id == R.id.sv_signal) {
            // Tapping the signal view opens a new raw-sample dialog in mode 1 that can be
            // dismissed by touching outside; BluetoothRawEvent feeds it while it is showing.
            popupView = new RawChartDialog(this);
            mPop = new XPopup.Builder(this).asCustom(popupView);
            showDataType = 1;
            popupView.setChartTitle(getResources().getString(R.string.raw));
            showRawDialog();
        } else if (id == R.id.tv_liaojiegenduo) {
            // The page depends on the device language: English opens a static page, and every
            // other language opens a page with the intent's token appended as a query parameter.
            String token = getIntent().getStringExtra("token");
            if (Locale.getDefault().getLanguage().equals("en")) {
                WebViewActivity.show(this, "http://info.vendor.example/2020/Hardware.html#Pro");
            } else {
                WebViewActivity.show(this, "https://shop.vendor.example" + "?token=" + token);
            }
        } else if (id == R.id.ap_limit) {
            // Writes a command string to the device before opening the ap dialog in mode 2. The
            // dialog's dismissRunnable is set to write a second command string three times.
            // Touching outside does not close this dialog.
            LinkManager.getInstance().writeToBleDeviceWithValue("B01:1010;B01:1010;B01:1010;B01:1010;B01:1010;");
            popupView = new RawChartDialog(this);
            popupView.dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    LinkManager.getInstance().writeToBleDeviceWithValue("B01:0010;B01:0010;B01:0010;B01:0010;B01:0010");
                    LinkManager.getInstance().writeToBleDeviceWithValue("B01:0010;B01:0010;B01:0010;B01:0010;B01:0010");
                    LinkManager.getInstance().writeToBleDeviceWithValue("B01:0010;B01:0010;B01:0010;B01:0010;B01:0010");
                }
            };
            mPop = new XPopup.Builder(this).dismissOnTouchOutside(false).asCustom(popupView);
            showDataType = 2;
            popupView.setChartTitle(getResources().getString(R.string.ap));
            showRawDialog();
        } else if (id == R.id.gyro_limit) {
            // Same flow as the ap button, but with a different first command, mode 3 and the gyro
            // title.
            LinkManager.getInstance().writeToBleDeviceWithValue("B01:0011;B01:0011;B01:0011;B01:0011;B01:0011;");
            popupView = new RawChartDialog(this);
            popupView.dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    LinkManager.getInstance().writeToBleDeviceWithValue("B01:0010;B01:0010;B01:0010;B01:0010;B01:0010");
                    LinkManager.getInstance().writeToBleDeviceWithValue("B01:0010;B01:0010;B01:0010;B01:0010;B01:0010");
                    LinkManager.getInstance().writeToBleDeviceWithValue("B01:0010;B01:0010;B01:0010;B01:0010;B01:0010");
                }
            };
            mPop = new XPopup.Builder(this).dismissOnTouchOutside(false).asCustom(popupView);
            showDataType = 3;
            popupView.setChartTitle(getResources().getString(R.string.gyro));
            showRawDialog();
        }
    }

    public void showTipDialog(View view, String tip, int gravity) {
        // Anchors the tip above the given view.
        TipDialog tipDialog = new TipDialog(this, tip, gravity);
        new XPopup.Builder(this).atView(view).popupPosition(PopupPosition.Top).asCustom(tipDialog).show();
    }

    /**
     * Callers normally create popupView and mPop before calling this; the null branch covers a
     * call without them. Showing the popup comes before startNoti on the dialog.
     */
    void showRawDialog() {
        if (mPop == null) {
            popupView = new RawChartDialog(this);
            mPop = new XPopup.Builder(this).dismissOnTouchOutside(false).asCustom(popupView);
        }

        mPop.show();
        popupView.startNoti();
    }

    void setBrainWaveDisplay(int attention, int meditation) {
        //专注：60-100(深度专注)；40-60(普通专注)；0-40(弱专注)；
        //放松：60-100(深度放松)；40-60(普通放松)；0-40(弱放松)。
        String att = "";
        // Because the lower bounds are exclusive, 40 is weak and 41 is general; 0 matches no band
        // and leaves the label empty. setData has already capped values at 100.
        if (attention > 60 && attention <= 100) {
            att = getResources().getString(R.string.highAttention);
        } else if (attention > 40 && attention <= 60) {
            att = getResources().getString(R.string.generalAttention);
        } else if (attention > 0 && attention <= 40) {
            att = getResources().getString(R.string.lessAttention);
        }
        String med = "";
        if (meditation > 60 && meditation <= 100) {
            med = getResources().getString(R.string.deepRelaxation);
        } else if (meditation > 40 && meditation <= 60) {
            med = getResources().getString(R.string.generalRelaxation);
        } else if (meditation > 0 && meditation <= 40) {
            med = getResources().getString(R.string.lessRelaxation);
        }
        mBrainWaveDisplayView1.setValue(attention, att);
        mBrainWaveDisplayView2.setValue(meditation, med);
    }

    private void startTimer() {
        myTimerRun = new Runnable() {
            @Override
            public void run() {
                // Each tick counts one second, whether or not data arrived during it.
                realTime += 1;
                Log.e("Time log", "Real time = " + realTime + " time = " + System.currentTimeMillis());
                // 每分钟新开一组数据
                if (realTime % 60 == 0) {
                    // Each series listed here gets a new bucket in the same tick, so their outer
                    // lists stay aligned by minute. For example, at realTime 60 each outer list
                    // grows from 1 to 2. timestampArray, computeArray and the calculate lists are
                    // flat and are not split.
                    for (ArrayList array : new ArrayList[]{
                            attentionArray, meditationArray, deltaArray, thetaArray,
                            lowAlphaArray, highAlphaArray, lowBetaArray, highBetaArray,
                            lowGammaArray, highGammaArray, rawArray, apArray,
                            xValueArray, yValueArray, zValueArray, pearsonArray,
                            meArray, fArray, heartArray, temperatureArray, hrvArray,
                    }) {
                        array.add(new ArrayList());
                    }
                    Log.e("BlueData", attentionArray.toString());
                    count++;
                    // Flags the next packet to carry the minute count as its legend index.
                    showLengend = true;
                }

                // Rescheduling depends on running, so clearing the flag ends the chain after the
                // current tick, and removeCallbacks drops any tick already pending.
                if (running) {
                    timerHandler.postDelayed(this, 1000);
                }
            }
        };
        timerHandler.postDelayed(myTimerRun, 1000);
    }

    private double computeHRV() {
        // Population standard deviation over the whole pool: the mean of the squared deviations,
        // divided by n rather than n - 1. Fewer than two samples gives 0. Example: 800 and 900
        // give mean 850, squared deviations of 2500 each, sd2 5000, and a result of sqrt(2500) =
        // 50. The sum is a long, so large intervals cannot overflow it.
        if (computeArray.size() < 2) {
            return 0;
        }
        long sum = 0;
        for (int i = 0; i < computeArray.size(); i++) {
            sum += computeArray.get(i);
        }
        float mean = sum / (float) computeArray.size();
        float sd2 = 0;
        for (int i = 0; i < computeArray.size(); i++) {
            sd2 = sd2 + (computeArray.get(i) - mean) * (computeArray.get(i) - mean);
        }
        return Math.sqrt(sd2 / computeArray.size());
    }

    public void uploadData() {
        // 停止计时
        running = false;
        timerHandler.removeCallbacks(myTimerRun);
        String token = getIntent().getStringExtra("token");
        String remarks = getIntent().getStringExtra("remarks");
        String timestamp = String.valueOf(startTimestamp);
        // Drops the last three digits of the millisecond start time to get whole seconds; for
        // example, 123456789012 becomes "123456789".
        timestamp = timestamp.substring(0, timestamp.length() - 3);
        String nonce = randomString();

        // A series counts as present only if some bucket has a non-zero sum; otherwise a blank
        // string replaces the list text. Heart rate and temperature go through the same check
        // below, so a session with only zero readings uploads blank values for them.
        Boolean isHRVEmpty = true;
        String hrvStr = hrvArray.toString();
        for (ArrayList list : hrvArray) {
            if (list.size() == 0) {
                continue;
            }
            int sum = 0;
            for (int i = 0; i < list.size(); i++) {
                sum += (int) list.get(i);
            }
            if (sum != 0) {
                isHRVEmpty = false;
                break;
            }
        }
        hrvStr = isHRVEmpty ? "" : hrvStr;

        Boolean isheartArrayEmpty = true;
        String heartArrayStr = heartArray.toString();
        for (ArrayList list : heartArray) {
            if (list.size() == 0) {
                continue;
            }
            int sum = 0;
            for (int i = 0; i < list.size(); i++) {
                sum += (int) list.get(i);
            }
            if (sum != 0) {
                isheartArrayEmpty = false;
                break;
            }
        }
        heartArrayStr = isheartArrayEmpty ? "" : heartArrayStr;

        Boolean isTemperatureEmpty = true;
        String temperatureStr = temperatureArray.toString();
        for (ArrayList list : temperatureArray) {
            if (list.size() == 0) {
                continue;
            }
            double sum = 0;
            for (int i = 0; i < list.size(); i++) {
                // Temperatures are stored as strings, so they are parsed back into numbers for the
                // sum.
                sum += Double.parseDouble((String) list.get(i));
            }
            if (sum != 0) {
                isTemperatureEmpty = false;
                break;
            }
        }
        temperatureStr = isTemperatureEmpty ? "" : temperatureStr;

        // 提交数据
        params = new HashMap<>();
        params.put("token", token);
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);

        // The signature is the hex SHA-1 of token, nonce and timestamp joined in that order, so
        // the values sent must be exactly the ones hashed.
        params.put("signature", sha1(token + nonce + timestamp));
        // Series are sent as Java list text; two minutes of attention look like "[[50, 60],
        // [70]]".
        params.put("timeData", timestampArray.toString());
        params.put("attention", attentionArray.toString());
        params.put("meditation", meditationArray.toString());
        params.put("delta", deltaArray.toString());
        params.put("theta", thetaArray.toString());
        params.put("lowAlpha", lowAlphaArray.toString());
        params.put("highAlpha", highAlphaArray.toString());
        params.put("lowBeta", lowBetaArray.toString());
        params.put("highBeta", highBetaArray.toString());
        params.put("lowGamma", lowGammaArray.toString());
        params.put("midGamma", highGammaArray.toString());
        params.put("ap", apArray.toString());
        params.put("xValue", xValueArray.toString());
        params.put("yValue", yValueArray.toString());
        params.put("zValue", zValueArray.toString());
        params.put("raw", rawArray.toString());
        params.put("syncRate", pearsonArray.toString());
        params.put("mentalEffort", meArray.toString());
        params.put("familiarity", fArray.toString());
        params.put("heartRate", heartArrayStr);
        params.put("hrv", hrvStr);
        params.put("temperature", temperatureStr);

        params.put("remarks", getIntent().getStringExtra("remarks"));
        params.put("grade", "5");
        // Hardware version is sent as thousandths: 3103 becomes "3.103", with a point in every
        // locale.
        params.put("version", String.format(Locale.US, "%.3f", hardVersion / 1000f));
        // Session length in counted seconds, which leaves out paused and disconnected time.
        params.put("timeLength", String.valueOf(realTime));
        params.put("blueDataType", String.valueOf(blueType));

        // Sends through BaseActivity's request with the name addbasisdetect. Nothing in this
        // method restarts the timer, so the session stays stopped whatever the reply.
        request("addbasisdetect", params, "", true);
    }

    public String randomString() {
        // Builds a 16-character nonce by picking uniformly from 62 letters and digits. Since
        // Math.random is below 1, num is at most 61 and substring(num, num + 1) always stays
        // inside base.
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int length = 16;
        String result = new String();
        for (int i = 0; i < length; i++) {
            int num = (int) (Math.random() * base.length());
            result += base.substring(num, num + 1);

        }
        return result;
    }

    /**
     * Hashes the key's bytes in the platform default charset and hex-encodes the 20-byte digest
     * into 40 lowercase characters.
     */
    public String sha1(String key) {
        String hash = "";
        byte[] hash_bytes = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(key.getBytes());
            hash_bytes = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        for (byte b : hash_bytes) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so -1 gives "ff". A one-digit
            // result such as "a" is padded to "0a" below, so every byte takes two characters.
            String str = Integer.toHexString(0xFF & b);
            if (str.length() == 1) {
                hash += "0" + str;
            } else {
                hash += str;
            }
        }

        return hash;
    }
}
