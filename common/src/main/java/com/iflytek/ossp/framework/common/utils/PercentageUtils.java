/*
 * Answers yes at random with the given percent chance.
 */
package com.iflytek.ossp.framework.common.utils;

import java.util.Random;

/**
 * 根据指定的比例
 *
 */
public class PercentageUtils {
    private static Random random = new Random();
    /**
     * 按照指定的百分比和生成一个随机数, 如果随机数小于percent的值，返回true, 否则，返回false.
     * 随机数的范围为[0, 99]
     *
     * @param percent 百分比
     * @return boolean
     */
    public static boolean percentOf(int percent) {
        if (percent < 0) {
            throw new IllegalArgumentException("percent can not be negative.");
        }
        // nextInt(100) yields 0 to 99, so 30 is true for 30 of 100 values, 0 is never true and 100
        // or more always is.
        return random.nextInt(100) < percent;
    }
}
