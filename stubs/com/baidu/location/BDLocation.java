// Stand-in for Baidu location SDK's com.baidu.location.BDLocation: a result without a position
// (no location service in this build), so no province.
package com.baidu.location;

public class BDLocation {

    public String getProvince() {
        return null;
    }
}
