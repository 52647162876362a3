/*
 * Exercises the chart module's views under Robolectric on a plain activity. It covers
 * RawChartDialog's zero-sample alert and gyro legend tips, SignalView's icons and battery bar, and
 * BaseActivity's phone, mail and password validators. Delays are covered by advancing the main
 * looper's clock, so nothing waits in real time.
 */
package com.github.mikephil.charting2.brainDetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting2.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrainDetectionTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Moves the main looper's clock forward by ms and runs whatever falls due, so delayed posts
     * execute at once.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the dialog the way CheckTest2Activity does: builder, title, show, startNoti. */
    private RawChartDialog open(int title) {
        RawChartDialog dialog = new RawChartDialog(activity);
        BasePopupView pop = new XPopup.Builder(activity).dismissOnTouchOutside(false).asCustom(dialog);
        dialog.setChartTitle(activity.getString(title));
        pop.show();
        dialog.startNoti();
        return dialog;
    }

    @Test
    public void zeroSampleAlertsOnlyOnceTheTenSecondCheckIsDue() {
        RawChartDialog dialog = open(R.string.raw);
        // Before the clock moves, a zero sample shows no AlertDialog at all.
        dialog.addData(0f);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(10000);
        // After 10,000 ms of looper time, the same zero sample shows an alert whose message is the
        // openDataFail string.
        dialog.addData(0f);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(activity.getString(R.string.openDataFail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** The gyro legend's entries open tips: above the entry, with the background for its side. */
    @Test
    public void tipShowsAboveItsAnchorWithTheBackgroundForItsGravity() {
        RawChartDialog dialog = open(R.string.gyro);
        idle(100);
        int[] anchors = {R.id.ll_gravityX, R.id.ll_gravityY, R.id.ll_gravityZ};
        // Paired by index with anchors: X, Y and Z each expect a different tip background
        // drawable.
        int[] backgrounds = {R.drawable.icon_tip4, R.drawable.icon_tip5, R.drawable.icon_tip};
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            View anchor = dialog.findViewById(anchors[i]);
            anchor.performClick();
            idle(100);
            // The tip just opened is taken to be the decor view's last child.
            TipDialog tip = (TipDialog) decor.getChildAt(decor.getChildCount() - 1);
            TextView text = tip.findViewById(R.id.tv_tip);
            int[] xy = new int[2];
            anchor.getLocationOnScreen(xy);
            View content = tip.getPopupContentView();
            assertTrue(content.getMeasuredHeight() > 0);
            // The tip's bottom meets the anchor's top: translationY equals the anchor's screen y
            // minus the content height, within half a pixel.
            assertEquals(xy[1] - content.getMeasuredHeight(), content.getTranslationY(), 0.5f);
            assertEquals(backgrounds[i], shadowOf(text.getBackground()).getCreatedFromResId());
            // Dismissed before the next anchor is clicked, so the next tip is again the decor
            // view's last child.
            tip.dismissWith(null);
        }
    }

    @Test
    public void signalViewIconsFollowTheSignalAndTheBatteryBarItsPercentage() {
        SignalView view = new SignalView(activity, null);
        activity.setContentView(view);
        View con = view.findViewById(R.id.ivCon), coned = view.findViewById(R.id.ivConed), discon = view.findViewById(R.id.ivDisconnect);
        idle(100);
        // With no signal set yet, the coned icon shows after 100 ms.
        assertEquals(View.VISIBLE, coned.getVisibility());
        // The icons change only after looper time passes: -1000 brings up the disconnect icon, 30
        // the con icon and 0 the coned icon again.
        view.setSignal(-1000);
        idle(2500);
        assertEquals(View.VISIBLE, discon.getVisibility());
        assertEquals(View.INVISIBLE, coned.getVisibility());
        view.setSignal(30);
        idle(2500);
        assertEquals(View.VISIBLE, con.getVisibility());
        assertEquals(View.INVISIBLE, discon.getVisibility());
        view.setSignal(0);
        idle(1500);
        assertEquals(View.VISIBLE, coned.getVisibility());
        assertEquals(View.INVISIBLE, con.getVisibility());
        view.removeThread();

        View battery = view.findViewById(R.id.fl_battery), bar = view.findViewById(R.id.batterySize);
        // A positive percentage shows the battery frame, while 0 below hides it as GONE, so it
        // takes up no space.
        view.setBattery(60);
        assertEquals(View.VISIBLE, battery.getVisibility());
        // 15 dp bar at density 1 with a 2 dp top margin: 2 + 15 * 40%
        assertEquals(8, ((FrameLayout.LayoutParams) bar.getLayoutParams()).topMargin);
        view.setBattery(0);
        assertEquals(View.GONE, battery.getVisibility());
        // made from code, it shows the same layout
        assertEquals(View.VISIBLE, new SignalView(activity).findViewById(R.id.ivConed).getVisibility());
    }

    @Test
    public void validatorsCheckPhoneMailAndPassword() {
        // An anonymous subclass with an empty onRecvData is enough to call the validators on an
        // instance that was never started as an activity.
        BaseActivity base = new BaseActivity() {
            @Override
            public void onRecvData(String api, JSONObject result) {
            }
        };
        // Eleven digits starting with 13 pass, the same length starting with 12 fails, and an
        // empty string fails.
        assertTrue(base.isMobileNO("13812345678"));
        assertFalse(base.isMobileNO("12812345678"));
        assertFalse(base.isMobileNO(""));
        // A dotted local part passes, a domain without a dot fails, and null returns false rather
        // than throwing.
        assertTrue(base.isMailboxNO("user@mail.com"));
        assertTrue(base.isMailboxNO("first.last@mail.com"));
        assertFalse(base.isMailboxNO("user@mail"));
        assertFalse(base.isMailboxNO(null));
        // a12345 passes, while 1abcdef, the three-character abc and null all fail.
        assertTrue(base.isPassword("a12345"));
        assertFalse(base.isPassword("1abcdef"));
        assertFalse(base.isPassword("abc"));
        assertFalse(base.isPassword(null));
    }
}
