/*
 * Binds Java to the native NskAlgo library. The static block loads the library, and the native
 * methods send commands and sample data into it. Public static dispatch methods forward each value
 * they receive to one registered listener per result kind. Listeners live in static fields but are
 * set through instance methods, so every NskAlgoSdk instance shares them and the last setter call
 * wins. Passing null removes a listener, and its dispatcher then does nothing. Three dispatchers
 * (CR, AL, CP) also turn an int code into NskAlgoBCQType before forwarding.
 */
package com.obrozo.AlgoSdk;

import android.util.Log;

public class NskAlgoSdk {
    private final static String TAG = "NskAlgoSdkTag Wrapper";

    static {
        //加载nsk algo
        try {
            // Both Exception and UnsatisfiedLinkError are caught and only logged, so the class
            // still initialises; if loading failed, the native methods below stay unbound and
            // throw UnsatisfiedLinkError when first called.
            System.loadLibrary("NskAlgo");
        } catch (Exception | UnsatisfiedLinkError ex) {
            Log.e(TAG, "Load lib error: " + ex.toString());
        }
        Log.i(TAG,"Loaded NskAlgo library");

    }


    /** 眨眼检测回调接口 */
    public interface OnEyeBlinkDetectionListener {
        /**
         * Called when the Eye Blink detection is detected
         */
        public void onEyeBlinkDetect(int strength);
    }

    /** 左右脑测试算法索引回调接口 */
    public interface OnBPAlgoIndexListener {
        /**
         * Called when the Algo Index Listener arrived
         */
        public void onBPAlgoIndex(float L, float R, float LR, float UD, float FB);
    }

    /** EEG Power(8 brainwaves)算法索引回调接口 */
    public interface OnMEAlgoIndexListener {
        /**
         * Called when the Algo Index Listener arrived
         */
        public void onMEAlgoIndex(float delta, float theta, float alpha, float beta1);
    }

    /** EEG Power(3 brainwaves)算法索引回调接口 */
    public interface OnME2AlgoIndexListener {
        /**
         * Called when the Algo Index Listener arrived
         */
        public void onME2AlgoIndex(float delta, float alpha, float beta);
    }

    /** FFT算法索引回调接口 */
    public interface OnFAlgoIndexListener {
        /**
         * Called when the Algo Index Listener arrived
         */
        public void onFAlgoIndex(float bin0, float bin32, float bin64, float bin128);
    }

    /** FFT(bin0~bin127个点)算法索引回调接口 */
    public interface OnF2AlgoIndexListener {
        /**
         * Called when the Algo Index Listener arrived
         */
        public void onF2AlgoIndex(int index, float bin);
    }

    /** AP算法索引回调接口 */
    public interface OnAPAlgoIndexListener {
        /**
         * Called when the Algo Index Listener arrived
         */
        public void onAPAlgoIndex(float value);
    }

    /** 专注度算法索引回调接口 */
    public interface OnAttAlgoIndexListener {
        /**
         * Called when the Algo Index Listener arrived
         */
        public void onAttAlgoIndex(int att);
    }

    /** 冥想度算法索引回调接口 */
    public interface OnMedAlgoIndexListener {
        /**
         * Called when the Algo Index Listener arrived
         */
        public void onMedAlgoIndex(int med);
    }

    /** 放松度算法索引回调接口 */
    public interface OnYYAlgoIndexListener {
        /**
         * Called when the Algo Index Listener arrived
         */
        public void onYYAlgoIndex(float yy);
    }

    /** 眼动算法索引回调接口 */
    public interface OnETAlgoIndexListener {
        /**
         * Called when the Algo Index Listener arrived
         */
        public void onETAlgoIndex(float et);
    }

    /** 处理速度算法索引回调接口 */
    public interface OnCPAlgoIndexListener {
        /**
         * Called when the Algo Index Listener arrived
         */
        public void onCPAlgoIndex(NskAlgoBCQType type, float value, boolean valid);
    }

    /** 逻辑分析算法索引回调接口 */
    public interface OnALAlgoIndexListener {
        /**
         * Called when the Algo Index Listener arrived
         */
        public void onALAlgoIndex(NskAlgoBCQType type, float value, boolean valid);
    }

    /** 顺序记忆能力算法索引回调接口 */
    public interface OnCRAlgoIndexListener {
        /**
         * Called when the Algo Index Listener arrived
         */
        public void onCRAlgoIndex(NskAlgoBCQType type, float value, boolean valid);
    }

    /** 算法状态回调接口 */
    public interface OnStateChangeListener {
        /**
         * Called when the Algo Index Listener arrived
         */
        public void onStateChange(int state, int reason);
    }

    /** 信号质量回调接口 */
    public interface OnSignalQualityListener {
        /**
         * Called when the Algo Signal Quality Listener arrived
         */
        public void onSignalQuality(int signal);
    }

    /**
     * Each native call returns an int from the library except NskAlgoSdkVersion and
     * NskAlgoAlgoVersion, which return strings; none of them can run unless the load in the static
     * block succeeded.
     */
    public native static int NskAlgoInit(int AlgoType, String AppID, String AppKey);
    public native static int NskAlgoStart(boolean clearCalibration);
    public native static int NskAlgoStop();
    public native static int NskAlgoSetConfig(int AlgoType, NskAlgoConfig config);
    /**
     * The sample count is passed separately from the array rather than being taken from
     * data.length.
     */
    public native static int NskAlgoDataStream(int datatype, short[] data, int datalength);
    public native static int NskAlgoPause();
    public native static String NskAlgoSdkVersion();
    public native static String NskAlgoAlgoVersion(int AlgoType);
    public native static int NskAlgoUninit();

    /**
     * One listener slot per result kind; being static, it is shared by all instances and replaced
     * by each call to the setter below.
     */
    private static OnEyeBlinkDetectionListener mOnEyeBlinkDetectionListener;
    public void setOnEyeBlinkDetectionListener (OnEyeBlinkDetectionListener listener) {
        mOnEyeBlinkDetectionListener = listener;
    }
    /**
     * Static, so it can be called without an instance; it forwards the strength unchanged when a
     * listener is set and silently drops it otherwise.
     */
    public static void NskAlgoEyeBlinkDetectionListener (int blinkStrength) {
        if (mOnEyeBlinkDetectionListener != null) {
            mOnEyeBlinkDetectionListener.onEyeBlinkDetect(blinkStrength);
        }
    }


    //左右脑测试算法索引
    private static OnBPAlgoIndexListener mOnBPAlgoIndexListener;

    /**
     * Like every setter in this class, this writes a static field, so a listener set through one
     * instance also serves calls made through any other instance.
     */
    public void setOnBPAlgoIndexListener(OnBPAlgoIndexListener listener) {
        mOnBPAlgoIndexListener = listener;
    }

    /**
     * Forwards the five floats in the order they arrive; with no listener set the values are
     * discarded.
     */
    public static void NskAlgoBPAlgoIndexListener(float L, float R, float LR, float UD, float FB) {
        if (mOnBPAlgoIndexListener != null) {
            mOnBPAlgoIndexListener.onBPAlgoIndex(L, R, LR, UD, FB);
        }
    }

    //顺序记忆能力算法索引
    private static OnCRAlgoIndexListener mOnCRAlgoIndexListener;

    public void setOnCRAlgoIndexListener(OnCRAlgoIndexListener listener) {
        mOnCRAlgoIndexListener = listener;
    }

    /**
     * Maps the int code to NskAlgoBCQType before forwarding: 1 gives VALUE, 2 gives VALID, 3 gives
     * BOTH, and anything else, such as 0 or 4, falls back to VALUE. The value and valid arguments
     * pass through untouched, and the mapping is skipped entirely when no listener is set.
     */
    public static void NskAlgoCRAlgoIndexListener(int type, float value, boolean valid) {
        if (mOnCRAlgoIndexListener != null) {
            NskAlgoBCQType nskAlgoBCQType = NskAlgoBCQType.NSK_ALGO_BCQ_TYPE_VALUE;
            switch (type) {
                case 1:
                    nskAlgoBCQType = NskAlgoBCQType.NSK_ALGO_BCQ_TYPE_VALUE;
                    break;
                case 2:
                    nskAlgoBCQType = NskAlgoBCQType.NSK_ALGO_BCQ_TYPE_VALID;
                    break;
                case 3:
                    nskAlgoBCQType = NskAlgoBCQType.NSK_ALGO_BCQ_TYPE_BOTH;
                    break;
                default:
                    nskAlgoBCQType = NskAlgoBCQType.NSK_ALGO_BCQ_TYPE_VALUE;
                    break;
            }
            mOnCRAlgoIndexListener.onCRAlgoIndex(nskAlgoBCQType, value, valid);
        }
    }

    //逻辑分析算法索引
    private static OnALAlgoIndexListener mOnALAlgoIndexListener;

    public void setOnALAlgoIndexListener(OnALAlgoIndexListener listener) {
        mOnALAlgoIndexListener = listener;
    }

    /**
     * Uses the same 1/2/3 to VALUE/VALID/BOTH mapping as the CR dispatcher, with VALUE for any
     * other code; for example type 3 with value 0.5 reaches the listener as (BOTH, 0.5, valid).
     */
    public static void NskAlgoALAlgoIndexListener(int type, float value, boolean valid) {
        if (mOnALAlgoIndexListener != null) {
            NskAlgoBCQType nskAlgoBCQType = NskAlgoBCQType.NSK_ALGO_BCQ_TYPE_VALUE;
            switch (type) {
                case 1:
                    nskAlgoBCQType = NskAlgoBCQType.NSK_ALGO_BCQ_TYPE_VALUE;
                    break;
                case 2:
                    nskAlgoBCQType = NskAlgoBCQType.NSK_ALGO_BCQ_TYPE_VALID;
                    break;
                case 3:
                    nskAlgoBCQType = NskAlgoBCQType.NSK_ALGO_BCQ_TYPE_BOTH;
                    break;
                default:
                    nskAlgoBCQType = NskAlgoBCQType.NSK_ALGO_BCQ_TYPE_VALUE;
                    break;
            }
            mOnALAlgoIndexListener.onALAlgoIndex(nskAlgoBCQType, value, valid);
        }
    }

    //处理速度算法索引
    private static OnCPAlgoIndexListener mOnCPAlgoIndexListener;

    public void setOnCPAlgoIndexListener(OnCPAlgoIndexListener listener) {
        mOnCPAlgoIndexListener = listener;
    }

    /**
     * Repeats the same code-to-type mapping: type 2 arrives at onCPAlgoIndex as
     * NSK_ALGO_BCQ_TYPE_VALID, and an unknown code such as 9 becomes NSK_ALGO_BCQ_TYPE_VALUE.
     */
    public static void NskAlgoCPAlgoIndexListener(int type, float value, boolean valid) {
        if (mOnCPAlgoIndexListener != null) {
            NskAlgoBCQType nskAlgoBCQType = NskAlgoBCQType.NSK_ALGO_BCQ_TYPE_VALUE;
            switch (type) {
                case 1:
                    nskAlgoBCQType = NskAlgoBCQType.NSK_ALGO_BCQ_TYPE_VALUE;
                    break;
                case 2:
                    nskAlgoBCQType = NskAlgoBCQType.NSK_ALGO_BCQ_TYPE_VALID;
                    break;
                case 3:
                    nskAlgoBCQType = NskAlgoBCQType.NSK_ALGO_BCQ_TYPE_BOTH;
                    break;
                default:
                    nskAlgoBCQType = NskAlgoBCQType.NSK_ALGO_BCQ_TYPE_VALUE;
                    break;
            }
            mOnCPAlgoIndexListener.onCPAlgoIndex(nskAlgoBCQType, value, valid);
        }
    }


    //眼动算法索引
    private static OnETAlgoIndexListener mOnETAlgoIndexListener;

    public void setOnETAlgoIndexListener(OnETAlgoIndexListener listener) {
        mOnETAlgoIndexListener = listener;
    }

    /**
     * Passes the float straight through; no range check or conversion is applied.
     */
    public static void NskAlgoETAlgoIndexListener(float value) {
        if (mOnETAlgoIndexListener != null) {
            mOnETAlgoIndexListener.onETAlgoIndex(value);
        }
    }

    //放松度算法索引
    private static OnYYAlgoIndexListener mOnYYAlgoIndexListener;

    public void setOnYYAlgoIndexListener(OnYYAlgoIndexListener listener) {
        mOnYYAlgoIndexListener = listener;
    }

    /**
     * Null-checked pass-through of a single float, the same as the ET dispatcher.
     */
    public static void NskAlgoYYAlgoIndexListener(float value) {
        if (mOnYYAlgoIndexListener != null) {
            mOnYYAlgoIndexListener.onYYAlgoIndex(value);
        }
    }


    //冥想度算法索引
    private static OnMedAlgoIndexListener mOnMedAlgoIndexListener;

    public void setOnMedAlgoIndexListener(OnMedAlgoIndexListener listener) {
        mOnMedAlgoIndexListener = listener;
    }

    /**
     * Forwards the int unchanged; it is neither clamped nor validated here.
     */
    public static void NskAlgoMedAlgoIndexListener(int value) {
        if (mOnMedAlgoIndexListener != null) {
            mOnMedAlgoIndexListener.onMedAlgoIndex(value);
        }
    }


    //专注度算法索引
    private static OnAttAlgoIndexListener mOnAttAlgoIndexListener;

    public void setOnAttAlgoIndexListener(OnAttAlgoIndexListener listener) {
        mOnAttAlgoIndexListener = listener;
    }

    /**
     * Forwards the int unchanged; with no listener set the value is dropped.
     */
    public static void NskAlgoAttAlgoIndexListener(int value) {
        if (mOnAttAlgoIndexListener != null) {
            mOnAttAlgoIndexListener.onAttAlgoIndex(value);
        }
    }


    //AP算法索引
    private static OnAPAlgoIndexListener mOnAPAlgoIndexListener;

    public void setOnAPAlgoIndexListener(OnAPAlgoIndexListener listener) {
        mOnAPAlgoIndexListener = listener;
    }

    /**
     * Forwards the single float unchanged when a listener is set.
     */
    public static void NskAlgoAPAlgoIndexListener(float value) {
        if (mOnAPAlgoIndexListener != null) {
            mOnAPAlgoIndexListener.onAPAlgoIndex(value);
        }
    }


    //FFT
    private static OnFAlgoIndexListener mOnFAlgoIndexListener;

    public void setOnFAlgoIndexListener(OnFAlgoIndexListener listener) {
        mOnFAlgoIndexListener = listener;
    }

    /**
     * The four floats are passed by position, so delta lands in onFAlgoIndex's bin0, theta in
     * bin32, alpha in bin64 and beta in bin128.
     */
    public static void NskAlgoFAlgoIndexListener(float delta, float theta, float alpha, float beta) {
        if (mOnFAlgoIndexListener != null) {
            mOnFAlgoIndexListener.onFAlgoIndex(delta, theta, alpha, beta);
        }
    }


    //FFT2
    private static OnF2AlgoIndexListener mOnF2AlgoIndexListener;

    public void setOnF2AlgoIndexListener(OnF2AlgoIndexListener listener) {
        mOnF2AlgoIndexListener = listener;
    }

    /**
     * Each call carries one index and one bin value, so a listener that wants several bins
     * together must collect them across calls itself.
     */
    public static void NskAlgoF2AlgoIndexListener(int index, float bin) {
        if (mOnF2AlgoIndexListener != null) {
            mOnF2AlgoIndexListener.onF2AlgoIndex(index, bin);
        }
    }


    //EEG Power(3 brainwaves)
    private static OnME2AlgoIndexListener mOnME2AlgoIndexListener;

    public void setOnME2AlgoIndexListener(OnME2AlgoIndexListener listener) {
        mOnME2AlgoIndexListener = listener;
    }

    /**
     * The three floats are forwarded in the same order the interface declares them.
     */
    public static void NskAlgoME2AlgoIndexListener(float delta, float alpha, float beta) {
        if (mOnME2AlgoIndexListener != null) {
            mOnME2AlgoIndexListener.onME2AlgoIndex(delta, alpha, beta);
        }
    }

    //EEG Power(8 brainwaves)
    private static OnMEAlgoIndexListener mOnMEAlgoIndexListener;

    public void setOnMEAlgoIndexListener(OnMEAlgoIndexListener listener) {
        mOnMEAlgoIndexListener = listener;
    }

    /**
     * The four floats are forwarded by position; the interface names the last parameter beta1, so
     * the beta passed here arrives as beta1.
     */
    public static void NskAlgoMEAlgoIndexListener(float delta, float theta, float alpha, float beta) {
        if (mOnMEAlgoIndexListener != null) {
            mOnMEAlgoIndexListener.onMEAlgoIndex(delta, theta, alpha, beta);
        }
    }


    //软件伪状态
    private static OnStateChangeListener mOnStateChangeListener;

    /**
     * Replacing this listener takes effect for the next dispatch; an earlier listener receives no
     * further state changes.
     */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    /**
     * State and reason are forwarded as raw ints, with no mapping to named states here.
     */
    public static void NskAlgoSdkStateChangeListener(int state, int reason) {
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChange(state, reason);
        }
    }

    //信号质量硬件
    private static OnSignalQualityListener mOnSignalQualityListener;

    /**
     * Setting null stops signal values reaching any listener, because the dispatcher checks for
     * null before each call.
     */
    public void setOnSignalQualityListener(OnSignalQualityListener listener) {
        mOnSignalQualityListener = listener;
    }

    /**
     * Forwards the raw signal int; any reading of its range is left to the listener.
     */
    public static void NskAlgoSignalQualityListener(int signal) {
        if (mOnSignalQualityListener != null) {
            mOnSignalQualityListener.onSignalQuality(signal);
        }
    }

}
