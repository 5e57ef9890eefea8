/*
 * Router-registered event reporter that maps event names to EventTracker calls, using the context
 * stored by init, which must run first. Names other than the phone-binding and WeChat-login events
 * are ignored.
 */
package com.belrefen.event;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.service.EventIService;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/event/add")
public class EventAddService implements EventIService{
    private Context context;
    @Override
    public void init(Context mContext) {
        this.context = mContext;
    }

    @Override
    public void reportEvent(String eventName, Object... extendValue) {

        if ("app_bind_phone_success".equals(eventName)) {//绑定手机号
            EventTracker.trackBindPhoneSuccess(context);//添加event事件
        } else if ("app_wx_oauth_success".equals(eventName)) {//公众号登录
            EventInfo eventInfo = new EventInfo(eventName);
            // Extras are read only when at least two are given: the first becomes wechat_unionid
            // and the second nickname. Otherwise EventInfo builds the user details itself.
            if (extendValue.length > 1) {
                eventInfo.setUserExtendJson(buildUserJson((String) extendValue[0], (String) extendValue[1]));
            }
            EventTracker.trackWxOauthSuccess(eventInfo, context);//添加event事件
        }
    }

    //构建用户扩展信息：穿过来的是nickname 和 unionid
    private String buildUserJson(String extendValue, String userExtend) {
        JSONObject json = new JSONObject();
        try {
            json.put("nickname", userExtend);
            json.put("wechat_unionid", extendValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
