package com.belrefen.account.model;

/** Holds the customer-service phone number; the settings' hotline request updates it. */
public class ServicePhoneDataManage {

    private static String servicePhone = "400-000-0000";

    public static String getServicePhone() {
        return servicePhone;
    }

    public static void setServicePhone(String phone) {
        servicePhone = phone;
    }
}
