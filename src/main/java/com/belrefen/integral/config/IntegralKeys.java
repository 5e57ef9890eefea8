/*
 * Holds two shared string key arrays, one for daily tasks and one for shop items.
 */
package com.belrefen.integral.config;

public class IntegralKeys {
    /**
     * Public, static and non-final, so any caller can replace the array or change its entries.
     */
    public static String[] dailyTaskKeys = {
            "daily_practice",
            "daily_information",
            "study_time",
            "daily_clock-guo-lv",
            "daily_login",
            "study_prove",
            "attention_official",
            "bind_phone",
            "user_survey"
    };

    public static String[] shopItemKeys = {
            "real_paper",
            "special_column",
            "member_service",
            "change_goods",
            "scan_homework"
   };
}
