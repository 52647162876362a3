/*
 * Shows a live line chart in a centered XPopup for one of three streams, chosen by title: raw (240
 * points, ±2000), ap (25 points, 0 to 4) or gyro (25 points, with three series for pitch, yaw and
 * roll in ±180). Producers push samples through addData into a fixed-size sliding window: floats
 * for raw and ap, "a+b+c" strings for gyro. startNoti starts a runnable that copies the window
 * into the chart's existing entries every 20 ms and redraws. setChartTitle should come before the
 * popup is created, so onCreate builds the right chart. startNoti must be called, or addData drops
 * every sample. About 10 s after creation, one sample is tested and an alert appears if it is all
 * zero.
 */
package com.github.mikephil.charting2.brainDetection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.mikephil.charting2.R;
import com.github.mikephil.charting2.charts.LineChart;
import com.github.mikephil.charting2.components.YAxis;
import com.github.mikephil.charting2.data.Entry;
import com.github.mikephil.charting2.data.LineData;
import com.github.mikephil.charting2.data.LineDataSet;
import com.github.mikephil.charting2.formatter.YAxisValueFormatter;
import com.github.mikephil.charting2.utils.LineChartUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class RawChartDialog extends CenterPopupView implements View.OnClickListener {
    private Context mContext;
    private LineChart mChart;
    private TextView titleView;
    private FrameLayout legendLayout;

    private String chartTitle;
    /**
     * Sizes both buffers and the number of x slots. Whenever it changes, the arrays must be
     * reallocated, because addData shifts by valueCount - 1 and addRawEntry reads indexes 0 to
     * valueCount - 1.
     */
    private int valueCount = 240;//要显示的数据数量

    private int dataType = 0;//数据类型  0-raw  1-ap  2-gyro

    /**
     * Set to true once, 10 s after onCreate. The next addData call clears it, so only that one
     * sample is checked.
     */
    private boolean checkData = false;//判断采样数据是否有效

    /**
     * Passed to dismissWith when the close icon is tapped.
     */
    public Runnable dismissRunnable;
    /**
     * Set by startNoti and cleared on close or detach. While it is false, both addData overloads
     * return without storing anything.
     */
    private boolean isRun;

    private Handler handler;
    private HandlerThread rawchart;


    /**
     * Starts at the default size of 240, all zeros, so createSet has entries to copy even before
     * onCreate resizes it.
     */
    private float[] datas = new float[valueCount];
    private String[] dataString = new String[valueCount];

    /**
     * Handler() binds to the looper of the thread that builds the dialog, so mRunnable runs there.
     * The rawchart thread is started here and quit in onDetachedFromWindow.
     */
    public RawChartDialog(@NonNull Context context) {
        super(context);
        mContext = context;

        rawchart = new HandlerThread("rawchart");
        handler = new Handler();
        rawchart.start();
    }


    /** However the popup closes (close icon, back, outside tap), the refresh and the thread stop. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing isRun first makes any late addData calls drop their samples.
        isRun = false;
        handler.removeCallbacks(mRunnable);
        rawchart.quit();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_rawchart;
    }

    @Override
    protected int getMaxWidth() {
        // A maxWidth of 0 means none was set, and the popup then takes 95% of the window width;
        // for example, 1080 px gives 1026.
        return popupInfo.maxWidth == 0 ? (int) (XPopupUtils.getWindowWidth(getContext()) * .95f)
                : popupInfo.maxWidth;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mChart = findViewById(R.id.mChart);
        titleView = findViewById(R.id.chart_title);
        // chartTitle is put on screen only here, so a title set after creation does not reach the
        // view.
        titleView.setText(chartTitle);

        legendLayout = findViewById(R.id.legend);
        legendLayout.setVisibility(GONE);

        findViewById(R.id.ll_gravityX).setOnClickListener(this);
        findViewById(R.id.ll_gravityY).setOnClickListener(this);
        findViewById(R.id.ll_gravityZ).setOnClickListener(this);

        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isRun = false;
                handler.removeCallbacks(mRunnable);//停止刷新
                dismissWith(dismissRunnable);
            }
        });

        // Each branch reallocates the buffers to the new valueCount before setup, because
        // createSet makes one entry per datas element. If dataType is none of 0 to 2, no chart
        // data is built, dataSet stays null, and addRawEntry does nothing.
        if (dataType == 0) {
            valueCount = 240;
            datas = new float[valueCount];
            dataString = new String[valueCount];
            setupRawChart();
        } else if (dataType == 1) {
            valueCount = 25;
            datas = new float[valueCount];
            dataString = new String[valueCount];
            setupApChart();
        } else if (dataType == 2) {
            valueCount = 25;
            datas = new float[valueCount];
            dataString = new String[valueCount];
            setupGyroChart();

            legendLayout.setVisibility(VISIBLE);
        }

        // 10秒后开始检查采样数据是否有效
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkData = true;
            }
        },10000);


    }

    /**
     * The y axis is fixed from -2000 to 2000 with 5 forced labels: -2000, -1000, 0, 1000 and 2000.
     * The visible x range is capped at valueCount points.
     */
    void initChart() {
        setLineChart(mChart, 2000, -2000, 5, null);
        setLinChartSet(mChart, getContext(), false, "raw_1", Color.parseColor("#FFDE00"),
                new int[]{Color.parseColor("#3d4356"), Color.parseColor("#FFDE00")}, new float[]{0.f, 1.0f});
        mChartLineData = mChart.getLineData();
        dataSet = mChartLineData.getDataSetByIndex(0);
        mChart.setVisibleXRangeMaximum(valueCount);
    }

    private void setupRawChart() {
        initChart();
    }


    private void setupApChart() {
        // With 5 forced labels from 0 to 4, the labels fall on 0, 1, 2, 3 and 4.
        setLineChart(mChart, 4, 0, 5, null);
        setLinChartSet(mChart, getContext(),
                false,
                "ap",
                Color.parseColor("#FFDE00"),
                new int[]{Color.parseColor("#3d4356"), Color.parseColor("#FFDE00")},
                new float[]{0.f, 1.0f});
        mChartLineData = mChart.getLineData();
        dataSet = mChartLineData.getDataSetByIndex(0);
        mChart.setVisibleXRangeMaximum(valueCount);
    }

    private void setupGyroChart() {
        // Prefilling with "0+0+0" lets addRawEntry parse three zeros before the first real sample
        // arrives. A null slot would throw at split.
        for (int i = 0; i < dataString.length; i++) {
            dataString[i] = "0+0+0";
        }

        // Five forced labels across ±180 give -180, -90, 0, 90 and 180.
        setLineChart(mChart, 180, -180, 5, null);

        setLinChartSet(mChart, getContext(), true, "pitch", Color.parseColor("#800080"),
                new int[]{Color.parseColor("#3d4356"), Color.parseColor("#800080")},
                new float[]{0.f, 1.0f});
        LineDataSet set = mChart.getLineData().getDataSetByIndex(0);
        set.setDrawCubic(true);

        // The order of the sets matters: setLinChartSet adds pitch at index 0, and yaw and roll
        // are appended at 1 and 2. addRawEntry maps l[0], l[1] and l[2] onto those indexes.
        LineDataSet set1 = createSet(getContext(), "yaw", true, Color.parseColor("#FFD700"),
                new int[]{Color.parseColor("#3d4356"), Color.parseColor("#FFD700")},
                new float[]{0.f, 1.0f});
        set1.setDrawCubic(true);
        mChart.getData().addDataSet(set1);

        LineDataSet set2 = createSet(getContext(), "roll", true, Color.parseColor("#FB9E00"),
                new int[]{Color.parseColor("#3d4356"), Color.parseColor("#FB9E00")},
                new float[]{0.f, 1.0f});
        set2.setDrawCubic(true);
        mChart.getData().addDataSet(set2);

        // Points dataSet at pitch, which is only used by the null check in addRawEntry for gyro.
        dataSet = mChart.getData().getDataSetByIndex(0);

    }

    /**
     * Keeps a sliding window. With valueCount 25, datas[1..24] move to [0..23] and value lands in
     * [24], so the oldest sample is dropped.
     */
    public void addData(float value) {
        if (!isRun) {
            return;
        }

        if (checkData) {
            checkData = false;
            // An exact 0 in the single checked sample is taken to mean that the stream never
            // opened.
            if (value == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(getResources().getString(R.string.openDataFail));
                builder.setNegativeButton(getResources().getString(R.string.Iknow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.create().show();
            }
        }

        System.arraycopy(datas, 1, datas, 0, valueCount - 1);
        datas[valueCount - 1] = value;
    }

    /**
     * Expects "pitch+yaw+roll" as three floats. For example, "1.5+-3+90" splits into "1.5", "-3"
     * and "90". A value with fewer than three parts, or with text that is not a number, throws
     * here when checked and later in addRawEntry.
     */
    public void addData(String value) {
        if (!isRun) {
            return;
        }

        if (checkData) {
            checkData = false;
            String[] l = value.split("\\+");
            // The alert shows only when all three axes are exactly 0 in the one checked sample.
            if (Float.parseFloat(l[0]) == 0 && Float.parseFloat(l[1]) == 0 && Float.parseFloat(l[2]) == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(getResources().getString(R.string.openDataFail));
                builder.setNegativeButton(getResources().getString(R.string.Iknow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.create().show();
            }
        }

        System.arraycopy(dataString, 1, dataString, 0, valueCount - 1);
        dataString[valueCount - 1] = value;
    }

    /**
     * The title is compared with the localized raw, ap and gyro strings. An unmatched title keeps
     * the previous dataType but still replaces chartTitle. After onCreate, when mChart exists, the
     * chart is rebuilt with the current valueCount and buffers.
     */
    public void setChartTitle(String title) {
        if (getResources().getString(R.string.raw).equals(title)) {
            dataType = 0;
            if (mChart != null) {
                setupRawChart();
            }
        } else if (getResources().getString(R.string.ap).equals(title)) {
            dataType = 1;
            if (mChart != null) {
                setupApChart();
            }
        } else if (getResources().getString(R.string.gyro).equals(title)) {
            dataType = 2;
            if (mChart != null) {
                setupGyroChart();
            }
        }

        chartTitle = title;
    }

    /**
     * dataSet is null until a setup method runs, and addRawEntry uses that as its signal to skip.
     */
    LineData mChartLineData;
    LineDataSet dataSet;

    public void startNoti() {
        isRun = true;
        // 1000 / 50 is 20 ms, which is about 50 redraws per second. mRunnable then reposts itself
        // with the same delay.
        handler.postDelayed(mRunnable, 1000 / 50);
    }

    /**
     * Adding valueCount empty x labels creates the fixed x slots. The call replaces any previous
     * chart data with this single set.
     */
    void setLinChartSet(LineChart mChart, Context context, boolean isShowVale, String name, int color, int[] lineGradientColors, float[] Positions) {
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < valueCount; i++) {
            xVals.add("");
        }
        LineData lineData = new LineData(xVals);
        mChart.setData(lineData);
        LineDataSet lineDataSet = createSet(context, name, isShowVale, color, lineGradientColors, Positions);

        lineData.addDataSet(lineDataSet);
    }

    /**
     * It reposts only while mChart exists. removeCallbacks in the close handler and in
     * onDetachedFromWindow ends the chain.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mChart != null) {
                addRawEntry();
                mChart.notifyDataSetChanged();
                mChart.invalidate();
                handler.postDelayed(mRunnable, 1000 / 50);
            }
        }
    };

    /**
     * Overwrites the values of existing entries in place instead of adding new ones, so the chart
     * always holds valueCount points. Entries are found by the x index i that createSet gave them.
     */
    void addRawEntry() {
        if (dataSet == null) {
            return;
        }
        for (int i = 0; i < valueCount; i++) {
            if (dataType == 2) {
                String[] l = dataString[i].split("\\+");
                mChart.getData().getDataSetByIndex(0)
                        .getEntryForXIndex(i).setVal(Float.parseFloat(l[0]));
                mChart.getData().getDataSetByIndex(1)
                        .getEntryForXIndex(i).setVal(Float.parseFloat(l[1]));
                mChart.getData().getDataSetByIndex(2)
                        .getEntryForXIndex(i).setVal(Float.parseFloat(l[2]));
            } else {
                dataSet.getEntryForXIndex(i).setVal(datas[i]);
            }
        }


    }

    /**
     * A fixed axis max and min keep the scale from jumping as values change. Forcing the label
     * count spreads labels evenly between min and max. Only the X scale can be zoomed, since Y
     * scaling is off.
     */
    void setLineChart(LineChart mChart, int max, int min, int labelCount, YAxisValueFormatter formatter) {
        mChart.getLegend().setEnabled(false);
        mChart.setTouchEnabled(true);
        // 设置是否可以通过手势移动图表
        mChart.setDragEnabled(true);
        // 是否可以缩放
        mChart.setScaleEnabled(true);
        // 禁止Y轴缩放
        mChart.setScaleYEnabled(false);
        // 不绘制网格背景
        mChart.setDrawGridBackground(false);
        mChart.setDescription("");
        mChart.setNoDataTextDescription("");
        // 开启双指缩放
        mChart.setPinchZoom(true);


        mChart.getXAxis().setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        // Y轴不强制从0开始
        leftAxis.setStartAtZero(false);
        leftAxis.setAxisMaxValue(max);
        leftAxis.setAxisMinValue(min);
        leftAxis.setDrawGridLines(true);

        leftAxis.setGridLineWidth(1);
        leftAxis.enableGridDashedLine(15, 15, 0);

        leftAxis.setAxisLineColor(Color.parseColor("#9D9E9A"));

        leftAxis.setDrawSpecialLine(true);
        leftAxis.setSpecialLinexIndex(2);

        leftAxis.setLabelCount(labelCount, true);
        leftAxis.setValueFormatter(formatter);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        // 刷新
        mChart.notifyDataSetChanged();
    }


    /**
     * Creates one Entry per datas element at x index i, taking the current datas values; this is
     * all zeros until data arrives. isShowValue controls both value text and circles. The fill is
     * a gradient between the two colors at the given positions, drawn with alpha 80.
     */
    LineDataSet createSet(Context context, String name, boolean isShowValue, int color, int[] lineGradientColors, float[] fillColorPositions) {

        List<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < datas.length; i++) {
            entries.add(new Entry(datas[i], i));
        }
        LineDataSet lineDataSet = new LineDataSet(entries, name);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setColor(color);
        lineDataSet.setLineWidth(1f);

        lineDataSet.setHighlightEnabled(false);

        lineDataSet.setDrawCubic(false);
        lineDataSet.setDrawValues(isShowValue);
        lineDataSet.setDrawCircles(isShowValue);

        if (isShowValue) {
            lineDataSet.setValueTextColor(Color.WHITE);
            lineDataSet.setValueTextSize(9f);
            lineDataSet.setValueSkipVisible(0);
            lineDataSet.setMaxValueVisibleCount(20);
            lineDataSet.setCircleSkipVisible(10);
            lineDataSet.setCircleSize(2f);
            lineDataSet.setCircleColorHole(color);
        }

        lineDataSet.setDrawFilled(true);
        lineDataSet.setDrawGradientFilled(true);
        lineDataSet.setFillcolors(lineGradientColors);
        lineDataSet.setFillColorPositions(fillColorPositions);
        lineDataSet.setFillAlpha(80);

        LineChartUtil.MyValueFormatter formatter = new LineChartUtil.MyValueFormatter(name, context);
        lineDataSet.setValueFormatter(formatter);


        return lineDataSet;
    }

    @Override
    public void onClick(View view) {
        // The three header items show descriptions of pitch, yaw and roll, aligned left, center
        // and right to match where each item sits.
        int id = view.getId();
        if (id == R.id.ll_gravityX) {
            showTipDialog(view, getResources().getString(R.string.pitchDesc), Gravity.LEFT);
        } else if (id == R.id.ll_gravityY) {
            showTipDialog(view,getResources().getString(R.string.yawDesc),Gravity.CENTER);
        } else if (id == R.id.ll_gravityZ) {
            showTipDialog(view,getResources().getString(R.string.rollDesc),Gravity.RIGHT);
        }
    }

    public void showTipDialog(View view, String tip, int gravity) {
        // The tip is anchored above the tapped view and closes on an outside touch.
        new XPopup.Builder(mContext).atView(view).dismissOnTouchOutside(true).popupPosition(PopupPosition.Top).asCustom(new TipDialog(mContext,tip, gravity)).show();
    }
}
