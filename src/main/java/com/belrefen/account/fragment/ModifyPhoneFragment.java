package com.belrefen.account.fragment;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;

import com.belrefen.account.model.User;
import com.belrefen.account.task.PollingTask;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.zqcy.R;

import java.util.Map;

/**
 * 更换手机号: a code goes to the new phone, then the signed-in account takes that phone.
 */
public class ModifyPhoneFragment extends BaseFragment2 implements TaskCallback {

    private EditText phoneView, codeView;
    private PollingTask codeTask;
    private StatusJsonRequest modifyTask;
    private String modifyPhone;

    @Override
    protected int getBody() {
        return R.layout.ac_fragment_modify_phone;
    }

    @Override
    public void onInit() {
        addBackImage();
        setTitle("更换手机号");
        phoneView = (EditText) root.findViewById(R.id.et_new_phone);
        codeView = (EditText) root.findViewById(R.id.et_code);
        root.findViewById(R.id.tv_send_code).setOnClickListener(this);
        root.findViewById(R.id.bt_modify_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String phone = phoneView.getText().toString();
        if (v.getId() == com.belrefen.account.R.id.gen_btn_topleft) {
            finish();
        } else if (v.getId() == R.id.tv_send_code) {
            // Tag 1: the server sends the code only to a phone that no account has yet.
            codeTask = new PollingTask(phone, 1, this, (short) 1);
            codeTask.start();
        } else if (v.getId() == R.id.bt_modify_phone && codeTask != null && codeTask.getStatus() == 100) {
            modifyPhone = phone;
            modifyTask = new StatusJsonRequest(this, (short) 2) {
                @Override
                protected Map<String, String> buildParams() {
                    url = ApiUrls.membersUrl;
                    Map<String, String> params = new ArrayMap<>();
                    params.put("phone", phone);
                    params.put("code", codeView.getText().toString());
                    params.put("app_session_id", codeTask.getSessionId());
                    ApiUrls.putTokenParams(params, "updatePhone");
                    return params;
                }

                @Override
                protected void parseData(String data) {
                }
            };
            modifyTask.start();
        }
    }

    @Override
    public void onTaskBack(short taskId) {
        if (StatusJsonRequest.extractCode(taskId) == 1) {
            toast(codeTask.getMessage());
            return;
        }
        toast(modifyTask.ret);
        if (modifyTask.statusCode == 100) {
            User.me().setPhone(modifyPhone);
            User.me().save(mActivity);
            finish();
        }
    }
}
