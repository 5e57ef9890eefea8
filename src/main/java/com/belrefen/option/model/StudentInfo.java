package com.belrefen.option.model;

import org.json.JSONObject;

/** A student as the invite screens show one: leading sharer or inviter, or an invited friend. */
public class StudentInfo {

    private final String nickName;
    private final int shareTimes;
    private final int registerStuNum;
    private final String registerDate;

    public StudentInfo(JSONObject json) {
        nickName = json.optString("nick_name");
        shareTimes = json.optInt("share_times");
        registerStuNum = json.optInt("register_stu_num");
        registerDate = json.optString("register_date");
    }

    public String getNickName() {
        return nickName;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    public int getRegisterStuNum() {
        return registerStuNum;
    }

    public String getRegisterDate() {
        return registerDate;
    }
}
