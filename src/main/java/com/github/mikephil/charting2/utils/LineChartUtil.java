/*
 * Sets up a LineChart for display only, fills it with data sets that have a gradient fill and a
 * label, and appends live samples under clock-time x labels. setLineChart must run first, because
 * it installs the empty LineData that the other methods read back without a null check.
 * setLinChartSet then adds one set per label, and addEntry adds one value per set for each x step.
 * The two formatter classes print a value after subtracting an offset picked by comparing the
 * series label with string resources.
 */
package com.github.mikephil.charting2.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.github.mikephil.charting2.R;
import com.github.mikephil.charting2.charts.LineChart;
import com.github.mikephil.charting2.components.Legend;
import com.github.mikephil.charting2.components.XAxis;
import com.github.mikephil.charting2.components.YAxis;
import com.github.mikephil.charting2.data.Entry;
import com.github.mikephil.charting2.data.LineData;
import com.github.mikephil.charting2.data.LineDataSet;
import com.github.mikephil.charting2.formatter.ValueFormatter;
import com.github.mikephil.charting2.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class LineChartUtil {
    /**
     * 设置图表参数
     */
    public static void setLineChart(LineChart lineChart,int yMax,int ymin,int count,YAxisValueFormatter fommat){

        // The legend is styled below but switched off both before and after, so none of the legend
        // settings show on screen.
        Legend legend;
        lineChart.getLegend().setEnabled(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setScaleYEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("");
        lineChart.setPinchZoom(false);
        // An empty LineData is installed so that getData() later returns non-null; setLinChartSet
        // relies on this.
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        // add empty data
        lineChart.setData(data);
        legend =lineChart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setTextColor(Color.WHITE);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        legend.setEnabled(false);
        XAxis xl = lineChart.getXAxis();
        xl.setTextColor(Color.WHITE);
        xl.setDrawGridLines(false);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setLabelsToSkip(0);
        xl.setEnabled(true);
        YAxis aYaxis = lineChart.getAxisLeft();
        aYaxis.setTextColor(Color.WHITE);
        aYaxis.setStartAtZero(false);
        aYaxis.setDrawGridLines(false);
        // The y range is fixed by the caller rather than computed from the data.
        aYaxis.setAxisMaxValue(yMax);
        aYaxis.setAxisMinValue(ymin);
        aYaxis.setLabelCount(count,false);
        aYaxis.setValueFormatter(fommat);
        lineChart.getAxisRight().setEnabled(false);
        // Makes the chart recompute its layout with the new data object and axis settings.
        lineChart.notifyDataSetChanged();
    }

    /**
     * 设置数据集的参数
     */
    public static LineDataSet createSet(Context context,String label,boolean isShowValue, int color, int[] fillcolors, float[] fillColorPositions){
        // The set starts with no entries; values arrive later through addEntry.
        LineDataSet set = new LineDataSet(null, label);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(color);
        set.setLineWidth(1f);
        set.setHighlightEnabled(false);
        set.setDrawCubic(true);
        // One flag controls both the value labels and the point circles, so they appear or hide
        // together.
        set.setDrawValues(isShowValue);
        set.setDrawCircles(isShowValue);
        if(isShowValue==true){
            set.setValueTextColor(Color.WHITE);
            set.setValueTextSize(9f);
            set.setDrawCircleHole(false);
            set.setCircleSize(1.5f);
            set.setCircleColorHole(color);
            set.setCircleBlakGroundColor(color);
        }
        set.setDrawFilled(true);
        set.setDrawGradientFilled(true);
        set.setFillcolors(fillcolors);
        set.setFillColorPositions(fillColorPositions);
        set.setFillAlpha(150);
        // The formatter is keyed on this label, so the printed values of this series get the
        // label's offset.
        set.setValueFormatter(new MyValueFormatter(label,context));

        return set;
    }
    /**
     * 设置数据集合
     */
    public static void setLinChartSet(LineChart lineChart,Context context,boolean isShowValue,String label,int color,int[] fillcolors, float[] fillColorPositions){

        LineData data = lineChart.getData();

        // Reusing a label leaves the existing set untouched, keeping its first color and fill, so
        // repeated calls add nothing.
        LineDataSet lineset =  data.getDataSetByLabel(label,true);

        if (lineset==null){
            data.addDataSet(createSet(context,label,isShowValue,color,fillcolors,fillColorPositions));
        }

    }

    /**
     * Each of the values goes to the data set at the same index, so the order of the values must
     * follow the order the sets were added. Extra values with no matching set are dropped.
     */
    public static void addEntry(LineChart mChart,int timeCount,int hour,int minute,float... values) {
        LineData data = mChart.getData();

        if (data != null) {
        	
        	// A negative timeCount still adds an x slot, but with an empty label.
        	if(timeCount<0){
        		 data.addXValue("");
        	}else{
        		  // Adds timeCount to the start minute and carries whole hours. For example, 23:50
        		  // with timeCount 75 gives minute 125, then 65 with hour 24, then 5 with hour 25,
        		  // and the single 24-hour wrap gives "01:05".
        		  minute += timeCount;

                 while (minute>=60){
                     minute-=60;
                     hour++;
                 }

                 if (hour>=24){
                     hour -= 24;
                 }
                 String timeLable = String.format("%02d:%02d",hour,minute  );

                 Log.e("legend", timeLable);

                 // add a new x-value first
                 data.addXValue(timeLable);
        	}
        

            for (int i =0;i<values.length; i++){

                // Values beyond the number of sets get a null set and are skipped.
                LineDataSet set = data.getDataSetByIndex(i);

                if (set!=null){
                    // The x index is this set's own entry count, so points line up with the x
                    // labels only while every set gets a value on each call.
                    set.addEntry(new Entry(values[i], set.getEntryCount()));
                }

            }
            mChart.notifyDataSetChanged();

            // At most 15 x values are visible, and the view scrolls so the newest ones sit near
            // the right edge.
            mChart.setVisibleXRangeMaximum(15);
             mChart.moveViewToX(data.getXValCount() - 3);



        }
    }

    /**
     * Formats point values as whole numbers with grouping: under the raw label, 2150.6 becomes
     * 150.6 and prints as "151".
     */
    public static class MyValueFormatter  implements ValueFormatter{
        private DecimalFormat mFormat;
        private String chartLabel;
        private Context mContext;
        public MyValueFormatter(String label,Context context) {
            mContext = context;
            this.chartLabel = label;
            Log.e("value",label);
            mFormat = new DecimalFormat("###,###,##0");
        }
        /**
         * With no label, chartLabel stays null, so getFormattedValue takes the plain branch and
         * never touches the null context.
         */
        public MyValueFormatter() {

            mFormat = new DecimalFormat("###,###,##0");
        }
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
           // A null or empty label, or one matching no resource, prints the value unshifted.
           if(chartLabel!=null&&chartLabel.length()>0){

               if(chartLabel.equals(mContext.getResources().getString(R.string.raw))){

                   return mFormat.format(value-2000);

               }else if(chartLabel.equals(mContext.getResources().getString(R.string.pitch))){

               return mFormat.format(value-180);

               }else if(chartLabel.equals(mContext.getResources().getString(R.string.yaw))||chartLabel.equals(mContext.getResources().getString(R.string.roll))){

               return mFormat.format(value-180);

               }else if(chartLabel.equals(mContext.getResources().getString(R.string.mental))){

               return mFormat.format(value-100);
               }else if(chartLabel.equals(mContext.getResources().getString(R.string.familiarity))){
                    return mFormat.format(value-100);
                }

            return mFormat.format(value);
        }else{
            return mFormat.format(value);
        }

        }


    }

    /**
     * Same label-to-offset mapping for y-axis labels, but keeps one decimal: under the pitch
     * label, 200.5 prints as "20.5".
     */
    public static class MyYValueFormatter implements YAxisValueFormatter{

        private Context mContext;
        private DecimalFormat mFormat;
        private String chartLabel;
        public MyYValueFormatter(Context con,String label){
            this.chartLabel = label;
            this.mContext = con;
            Log.e("yValue",label);
            mFormat = new DecimalFormat("###,###,##0.#");


        }

        public MyYValueFormatter(){
            mFormat = new DecimalFormat("###,###,##0.#");

        }
        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
        if(chartLabel!=null&&chartLabel.length()>0){

            if(chartLabel.equals(mContext.getResources().getString(R.string.raw))){

               return  mFormat.format(value-2000);

            } else if(chartLabel.equals(mContext.getResources().getString(R.string.pitch))){

                return  mFormat.format(value-180);

            }else if(chartLabel.equals(mContext.getResources().getString(R.string.yaw))||chartLabel.equals(mContext.getResources().getString(R.string.roll))){

                return mFormat.format(value-180);

            }else if(chartLabel.equals(mContext.getResources().getString(R.string.mental))||chartLabel.equals(mContext.getResources().getString(R.string.familiarity))){

                return  mFormat.format(value-100);
            }

        }


            return  mFormat.format(value);

        }
    }

}
