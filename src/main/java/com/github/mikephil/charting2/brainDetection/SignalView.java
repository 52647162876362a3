/*
 * Shows a connection status indicator and a battery gauge, driven by values pushed in through
 * setSignal and setBattery. init wires up the child views and starts three one-second polling
 * loops. Each loop reads the shared signal field and calls the matching animation: exactly -1000
 * leads to disconAnim, 0 to conedAnim, and any positive value to conAnim. Those methods cross-fade
 * ivConed, ivDisconnect and the frame-animated ivCon, and they share wordShow as a count of
 * consecutive positive ticks. The loops repost themselves until removeThread removes them, and
 * setBattery moves an inner view's top margin to show the charge level.
 */
package com.github.mikephil.charting2.brainDetection;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting2.R;
import com.github.mikephil.charting2.utils.Utils;

public class SignalView extends LinearLayout {

    /***信号*/
    public int signal;
    private TextView textView;
    private ImageView ivSignal;
    private LinearLayout rlSignal;
    /**
     * Width of textView, captured in init's posted runnable; conAnim uses it as the distance
     * rlSignal slides.
     */
    private float textWidth = 0.0f;
    //计数到3时偏移
    public int wordShow = 1;

    private ImageView ivCon = null;
    private ImageView ivDisconnect = null;
    private ImageView ivConed = null;

    /**
     * Frame animation taken from ivCon's drawable. It is started and stopped as ivCon is shown or
     * hidden.
     */
    private AnimationDrawable animationDrawable;

    private AnimatorSet bouncer = new AnimatorSet();
    private AnimatorSet back = new AnimatorSet();

    private int incount = 0;

    /***disconect*/
    private final Handler disconHandler= new Handler();

    private final Handler conHandler= new Handler();

    private final Handler conedHandler= new Handler();


    public SignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_signal,this);
        init();
    }

    public SignalView(Context context) {
        super(context);
        View.inflate(context, R.layout.view_signal,this);
        init();
    }

    /**
     * Reposts itself every 1000 ms whether or not the condition matched, so the loop runs until
     * removeThread removes it. A negative signal other than -1000 matches none of the three loops,
     * so nothing changes on that tick.
     */
    Runnable disconThread = new Runnable() {
        public void run() {
            if (signal == -1000) {
                disconAnim();
            }
            disconHandler.postDelayed(this, 1000);// start update in 1000 miliseconds
        }
    };

    Runnable conThread = new Runnable() {
        public void run() {
            if (signal>0) {
                conAnim();
            }
            conHandler.postDelayed(this, 1000);// start update in 1000 miliseconds
        }
    };

    Runnable conedThread = new Runnable() {
        public void run() {
            if (signal == 0  ) {
                conedAnim();
            }
            conedHandler.postDelayed(this, 1000);// start update in 1000 miliseconds
        }
    };

    PropertyValuesHolder pvhx = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);

    public void init(){
        textView = findViewById(R.id.tvDiscon);
        ivSignal = findViewById(R.id.ivSignal);
        ivCon = findViewById(R.id.ivCon);
        ivConed = findViewById(R.id.ivConed);
        rlSignal = findViewById(R.id.rl);

        fl_battery = findViewById(R.id.fl_battery);
        batterySize = findViewById(R.id.batterySize);

        ivConed.setVisibility(INVISIBLE);
        ivCon.setVisibility(INVISIBLE);
        ivDisconnect = findViewById(R.id.ivDisconnect);
        ivDisconnect.setVisibility(INVISIBLE);

        fl_battery.setVisibility(GONE);
        // The layout's original margins are stored once, so each setBattery call computes the top
        // margin from this baseline instead of adding to the previous one.
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) batterySize.getLayoutParams();
        batteryTopMargin = params1.topMargin;
        batteryBottomMargin = params1.bottomMargin;
        batteryLeftMargin = params1.leftMargin;
        batteryRightMargin = params1.rightMargin;
        batteryHeight = (int)Utils.convertDpToPixel(15);


        // The cast requires ivCon's drawable in the layout to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) ivCon.getDrawable();
        // Before layout the view's width is 0, so the width is read in a runnable that runs later
        // on the UI thread. The text is then hidden until conAnim shows it on the third connected
        // tick.
        textView.post(new Runnable() {
            @Override
            public void run() {
                textWidth = textView.getWidth();
                textView.setVisibility(View.GONE);
            }
        });

        // When init runs from a constructor, signal still holds its default of 0, so only the
        // ivConed branch applies there.
        if(signal == -1000){
            ivDisconnect.setVisibility(VISIBLE);
        }
        if(signal == 0){
            ivConed.setVisibility(VISIBLE);
        }
        if(signal > 0){
            ivCon.setVisibility(VISIBLE);
            ivCon.setBackgroundResource(R.drawable.connect_frame);
            animationDrawable.start();
        }
        // Each loop's first run is queued right away, and after that each one repeats every second
        // on its own handler.
        disconHandler.post(disconThread);
        conHandler.post(conThread);
        conedHandler.post(conedThread);
    }

    /**
     * Called every second while signal is positive. It fades out whichever status icon is visible,
     * shows ivCon, and counts connected ticks in wordShow.
     */
    private void conAnim(){
        // The fade only runs for an icon currently shown, and onAnimationEnd then hides it.
        if(ivConed.getVisibility() == VISIBLE) {
            PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ivConed, pvh);
            animator.setDuration(1000);
            animator.start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ivConed.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        if(ivDisconnect.getVisibility() == VISIBLE ){
            PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ivDisconnect, pvh);
            animator.setDuration(1000);
            animator.start();

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ivDisconnect.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }


        // The fades above have only just started, and their end listeners have not yet hidden the
        // icons, so ivCon appears on the same tick the fade begins. On later ticks the icons are
        // already INVISIBLE, so the frame animation is not restarted.
        if(ivDisconnect.getVisibility() == VISIBLE || ivConed.getVisibility() == VISIBLE){
            ivCon.setVisibility(VISIBLE);
            ivCon.setBackgroundResource(R.drawable.connect_frame);
            animationDrawable.start();
        }


        // On the third consecutive connected tick the text is shown and rlSignal slides in from
        // textWidth to 0 over 3 s; then after a 6 s delay it slides back from 0 to textWidth over
        // 3 s.
        if(wordShow == 3){
              PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, textWidth, 0.0f);
              ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(rlSignal, pvh2);
              bouncer = new AnimatorSet();
            objectAnimator2.setDuration(3000);

            textView.setVisibility(VISIBLE);
            bouncer.play(objectAnimator2);
            bouncer.start();

            PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0.0f, textWidth);
            ObjectAnimator objectAnimator4 = ObjectAnimator.ofPropertyValuesHolder(rlSignal, pvh4);

            back = new AnimatorSet();
            // The start delay counts from back.start(), while bouncer runs for 3000 ms, so the
            // slide back begins 3 s after the slide-in ends. setDuration on the set applies 3000
            // ms to its child animator.
            back.setStartDelay(6000);
            back.setDuration(3000);
            back.play(objectAnimator4);
            back.start();


        }

        // wordShow keeps growing past 3, so the slide runs once per connected streak until
        // conedAnim or disconAnim resets it to 1.
        wordShow++;

    }


    /**
     * Called every second while signal is 0. ivCon is hidden at once and ivDisconnect fades out in
     * 100 ms. ivConed fades in only when it is INVISIBLE, so it is not faded again on each tick.
     */
    private void conedAnim(){
        animationDrawable.stop();
        ivCon.setVisibility(INVISIBLE);
        if(ivDisconnect.getVisibility() == VISIBLE){
            PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ivDisconnect, pvh);
            animator.setDuration(100);
            animator.start();

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ivDisconnect.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }


        if(ivConed.getVisibility() == INVISIBLE){
            ivConed.setVisibility(VISIBLE);
            PropertyValuesHolder pvh  = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ivConed, pvh);
            animator.setDuration(1000);
            animator.start();
        }
        wordShow = 1;
    }

    /**
     * Mirror of conedAnim for signal -1000: ivConed fades out over 1000 ms and ivDisconnect fades
     * in once. Resetting wordShow means a later connection has to build up three positive ticks
     * again before the text slides in.
     */
    private void disconAnim(){
        animationDrawable.stop();
        ivCon.setVisibility(INVISIBLE);
        if(ivConed.getVisibility() == VISIBLE){
            PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ivConed, pvh);
            animator.setDuration(1000);
            animator.start();

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ivConed.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        if(ivDisconnect.getVisibility() == INVISIBLE){
            ivDisconnect.setVisibility(VISIBLE);
            PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ivDisconnect, pvh);
            animator.setDuration(1000);
            animator.start();
        }
        wordShow = 1;
    }

    /**
     * Removing each runnable from the handler that posted it ends the self-rescheduling loops. Any
     * Throwable from stopping the frame animation is swallowed, so the removals below still run.
     * The bouncer and back slide animations are not cancelled here.
     */
    public void removeThread(){
        try {
            animationDrawable.stop();
        }catch (Throwable e){

        }
        disconHandler.removeCallbacks(disconThread);
        conHandler.removeCallbacks(conThread);
        conedHandler.removeCallbacks(conedThread);

    }

    /**
     * Only stores the value. The polling loops act on it at their next tick, up to 1 s later.
     */
    public void setSignal(int sig){
        signal = sig;
    }

    /******************************battery***********************************************************************************************/
    /**
     * battery
     */
    private View fl_battery;
    private View batterySize;

    /**
     * Fetched lazily on the first positive level and then reused by later calls.
     */
    private FrameLayout.LayoutParams layoutParams;
    private int battery;

    private int batteryTopMargin;
    private int batteryBottomMargin;
    private int batteryLeftMargin;
    private int batteryRightMargin;
    private int batteryHeight;


    /**
     * Level 0 or below hides the gauge. Otherwise level is a percentage that sets how far the
     * inner view's top edge moves down. For example, level 60 with batteryHeight 45 px gives
     * 45*40*0.01 = 18, so top = batteryTopMargin + 18.
     */
    public void setBattery(int level){
        battery = level;
        if(battery <= 0) {
            fl_battery.setVisibility(View.GONE);
            return;
        }

        fl_battery.setVisibility(View.VISIBLE);

        if(layoutParams == null){
            layoutParams = (FrameLayout.LayoutParams) batterySize.getLayoutParams();
        }

        if(batteryHeight == 15){
            batteryHeight = (int)Utils.convertDpToPixel(15);
        }

        float height = batteryHeight*(100-battery)*0.01f;

        int top = (int) (batteryTopMargin + height);
        layoutParams.setMargins(batteryLeftMargin,top,batteryRightMargin,batteryBottomMargin);
        batterySize.setLayoutParams(layoutParams);

    }
}
