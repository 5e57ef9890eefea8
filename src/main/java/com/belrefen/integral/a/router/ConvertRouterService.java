/*
 * Registers a service under the points convert path through ARouter's Route annotation; its init
 * hook does nothing.
 */
package com.belrefen.integral.a.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.common.arouter.BounsPointsConvertIService;

@Route(path = "/service/points/convert")
public class ConvertRouterService implements BounsPointsConvertIService {
    @Override
    public void init(Context context) {

    }
}
