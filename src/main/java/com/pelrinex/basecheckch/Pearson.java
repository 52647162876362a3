/*
 * Scores how closely two equally long number lists move together. pearson blends the Pearson
 * coefficient (60%) with a trend term (40%), while pearsonWithoutCorrect returns the coefficient
 * alone. Values are read through toString and Double.parseDouble, but trend casts elements to
 * Integer, so pearson needs Integer lists. Means and standard deviation divide by n (population
 * form).
 */
package com.pelrinex.basecheckch;

import java.util.ArrayList;
import java.util.Collections;

public class Pearson {
    /*
     * 自定义实现Pearson相关系数算法
     *
     * */
    public static double pearson(ArrayList x, ArrayList y) {
        double xAverage = arithmeticMean(x);
        double yAverage = arithmeticMean(y);
        // 计算协方差
        double covariance = meanOfProducts(x, y) - xAverage * yAverage;
        // 除以标准差之积
        double denominator = standardDeviation(x) * standardDeviation(y);
        // Either list being constant gives a standard deviation of 0, and -1 is returned instead
        // of dividing.
        if (denominator == 0) {
            return -1;
        } else {
            // With coefficient 1.0 and trend 0.5 the result is 1.0*0.6 + 0.5*0.4 = 0.8.
            return covariance / denominator * 0.6 + trend(x,y) * 0.4;
        }
    }
    public static double pearsonWithoutCorrect(ArrayList x, ArrayList y) {
        double xAverage = arithmeticMean(x);
        double yAverage = arithmeticMean(y);
        // 计算协方差
        double covariance = meanOfProducts(x, y) - xAverage * yAverage;
        // 除以标准差之积
        double denominator = standardDeviation(x) * standardDeviation(y);
        return covariance / denominator;
    }

    // 计算算术平均数
    private static double arithmeticMean(ArrayList data) {
        double amt = 0;
        for (int i = 0; i < data.size(); i++) {
            double tmp = Double.parseDouble(data.get(i).toString());
            amt += tmp;
        }

        // An empty list gives 0/0, which is NaN in double arithmetic.
        return amt / data.size();
    }
    // 计算乘积算术平均数
    private static double meanOfProducts(ArrayList arr1, ArrayList arr2) {
        double amt = 0;
        // 两个整型数组是一一对应的
        for (int i = 0; i < arr1.size(); i++) {
            double tmp1 = Double.parseDouble(arr1.get(i).toString());
            double tmp2 = Double.parseDouble(arr2.get(i).toString());
            amt += (tmp1 * tmp2);
        }
        // The loop and divisor use arr1's size, so arr2 must hold at least as many elements.
        return amt / arr1.size();
    }
    // 计算标准差
    private static double standardDeviation(ArrayList data) {
        ArrayList tmpData = new ArrayList();

        for (int i = 0; i < data.size(); i++) {
            double tmp = Math.pow(Double.parseDouble(data.get(i).toString()), 2);
            tmpData.add(tmp);
        }

        // Variance as mean of squares minus square of mean; for [1,3] that is (1+9)/2 − 2² = 1, so
        // the deviation is 1.
        double amt = arithmeticMean(tmpData) - Math.pow(arithmeticMean(data), 2);

        return Math.sqrt(amt);
    }

    // 计算趋势修正值
    private static double trend(ArrayList trendBaseList,ArrayList trendConList){
        Integer maxTrend = (Integer) Collections.max(trendBaseList);
        Integer minTrend = (Integer) Collections.min(trendBaseList);
        // Range of the base list, used to normalise each of its values to 0..1.
        Integer maxData = maxTrend - minTrend;
        Integer maxDatac = (Integer) Collections.max(trendConList);
        Integer minDatac = (Integer) Collections.min(trendConList);
        Integer maxDatacx = maxDatac - minDatac;
        // The first element is the reference point each element's change is measured from.
        int trendBase = (Integer) trendBaseList.get(0);
        // Normalised in doubles to 0..1 of the list's range; pearson never gets here with a range
        // of 0, since a constant list makes the denominator 0.
        double trendBaseNormal = (trendBase - minTrend) / (double) maxData * 10;
        int trendCom = (Integer) trendConList.get(0);
        double trendComNormal = (trendCom - minDatac) / (double) maxDatacx * 10;
        double trendSum = 0;
        double trendSumc = 0;
        // Both lists are walked with the base list's length, so the second must be at least as
        // long.
        for(int i = 0;i < trendBaseList.size(); i++){
            double normalItem = ((Integer) trendBaseList.get(i) - minTrend) / (double) maxData;
            trendSum += normalItem;
            double normalItemc = ((Integer) trendConList.get(i) - minDatac) / (double) maxDatacx;
            trendSumc += normalItemc;
        }
        // Sum of normalised values less the first one, over 10; for [1,2,3] the normals are 0,
        // 0.5, 1, the first is 0, so the change is 1.5/10 = 0.15.
        double baseChange = (trendSum - trendBaseNormal)/10;
        double baserTrend = (trendSumc - trendComNormal)/10;
        // The trend term is the plain average of the two lists' changes.
        return (baseChange + baserTrend)/2;
    }
}
