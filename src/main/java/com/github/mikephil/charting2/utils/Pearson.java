/*
 * Computes a Pearson correlation from population moments, with an optional blended score that
 * weights it 0.6 and adds 0.4 of a min-max trend term. Both lists must have equal length, since
 * the loops index y by x's positions.
 */
package com.github.mikephil.charting2.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>皮尔逊相关系数计算类</p>
 *
 * Profile:
 *  相关系数是研究变量之间线性相关程度的量，用字母r表示。
 *
 *  由于研究对象的不同，相关系数有多种定义方式，较为常用的是皮尔逊相关系数。
 *
 *  皮尔逊相关系数是用来反映两个变量线性相关程度的统计量。
 *
 *  相关系数用r表示，其中n为样本量，分别为两个变量的观测值和平均值。
 *
 *  其中r描述的是两个变量间线性相关强弱的程度。r的绝对值越大表明相关性越强，要判断两个变量是否真正相关，必须计算相关系数r的抽样分布。
 *
 *  最为简单常用的是线性相关系数：
 *  Correlation coefficient：r=Cov(X,Y)/√([Var(X)×Var(Y)])
 *
 *  此公式的意义为利用X,Y的协方差除以X的标准差和Y的标准差得到X和Y的相关系数。
 *
 */

public class Pearson {


    /**
     0.8-1.0 极强相关
     0.6-0.8 强相关
     0.4-0.6 中等程度相关
     0.2-0.4 弱相关
     0.0-0.2 极弱相关或无相关
     */


    /**使用了趋势修正后的皮尔逊相关系数计算公式
     * 趋势修正就是计算比较两组数据上下波动的步调是否协调一致，即一致程度，确保同增同减。
     *
     * @param x 数据1
     * @param y 数据2
     */
    public static double pearson(List<Double> x,List<Double> y){

        Double E_x=arithmeticMean(x);

        Double E_y=arithmeticMean(y);

        // Covariance taken as the mean of products minus the product of means.
        double upperResult=meanOfProducts(x,y)-E_x*E_y;

        Double deviation_x=standardDeviation(x);

        Double deviation_y=standardDeviation(y);

        double deviationResult=deviation_x*deviation_y;

        // A constant list gives zero deviation, and -1 is returned instead of dividing.
        if(deviationResult ==0)
            return -1;

        return 0.6*(upperResult/deviationResult)+0.4*trend(x,y);
    }

    /**
     * 不使用趋势修正的原生皮尔逊相关系数计算公式
     * @param x 数据1
     * @param y 数据2
     */
    public static double pearsonWithoutCorrect(List<Double> x, List<Double> y){
        Double E_x=arithmeticMean(x);

        Double E_y=arithmeticMean(y);

        double r=(meanOfProducts(x,y)-E_x*E_y)/(standardDeviation(x)*standardDeviation(y));

        return r;
    }

    private static double arithmeticMean(List<Double> data){

        double total=0;

        for(int i=0;i<data.size();i++){

            total+=data.get(i);

        }
        double averge=total/data.size();

        return averge;
    }

    private static double meanOfProducts(List<Double> data1,List<Double> data2){

        double sumOfSum=0;

        for(int i=0;i<data1.size();i++){

            sumOfSum +=data1.get(i)*data2.get(i);

        }
        return sumOfSum/data1.size();
    }

    /**
     * Population deviation via E[x²] − E[x]², dividing by n rather than n−1.
     */
    private static double standardDeviation(List<Double> data){

        List<Double> listForPow=new ArrayList();

        for(int i=0;i<data.size();i++){

            listForPow.add(Math.pow(data.get(i),2));

        }

        double result=arithmeticMean(listForPow)-Math.pow(arithmeticMean(data),2);

        return Math.sqrt(result);
    }

    /**
     * Scales each list to 0..1 by its own min and range, sums the scaled values, removes ten times
     * the first scaled value, divides by 10 and averages the x and y results. For x = [0,1,2], the
     * sum is 1.5, the first value scales to 0, and the x part is 0.15. An empty list makes
     * Collections.max throw.
     */
    private static double trend(List<Double> x, List<Double> y){

        double x_max=Collections.max(x);

        double x_min=Collections.min(x);

        double dx=x_max-x_min;

        double y_max=Collections.max(y);

        double y_min=Collections.min(y);

        double dy=y_max-y_min;

        double x_end=x.get(0);

        double x_related=((x_end-x_min)/dx)*10;

        double y_end=y.get(0);

        double y_related=((y_end-y_min)/dy )*10;

        double x_allDiff=0;

        double y_allDiff=0;

        for(int i=0;i<x.size();i++){

            x_allDiff+=((x.get(i)-x_min)/(dx));

            y_allDiff+=((y.get(i)-y_min)/(dy));
        }

        return ((x_allDiff-x_related)/10+(y_allDiff-y_related)/10)/2;

    }

}
