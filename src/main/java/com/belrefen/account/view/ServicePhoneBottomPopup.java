/*
 * A bottom sheet that shows the customer service phone number together with a cancel action. The
 * number shown first is whatever ServicePhoneDataManage holds when the sheet is created. A
 * HotlineTask then rewrites it from the same source when the task reports back. Tapping the number
 * only notifies the listener, which does any dialing, and cancel dismisses the sheet.
 */
package com.belrefen.account.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.R;
import com.belrefen.account.model.ServicePhoneDataManage;
import com.belrefen.setting.task.HotlineTask;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * desc   : 服务专员电话Popup
 */

public class ServicePhoneBottomPopup extends BottomPopupView implements View.OnClickListener {

    /**
     * Optional; when unset, taps on the number do nothing.
     */
    private OnBottomViewClickListener clickListener;

    public ServicePhoneBottomPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvPhone = findViewById(R.id.tv_service_phone);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        String servicePhone = ServicePhoneDataManage.getServicePhone();
        tvPhone.setText(servicePhone);
        // The hotline is asked for each time the sheet opens and shown again once the server answers.
        new HotlineTask(code -> tvPhone.setText(ServicePhoneDataManage.getServicePhone()), (short) 1).start();
        tvPhone.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * This layout must contain tv_service_phone and tv_cancel, which onCreate looks up and uses
     * without null checks.
     */
    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_bottom_service_phone;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_service_phone) {
            //--呼叫客服
            if (clickListener != null) {
                clickListener.onCallPhone();
            }

        } else if (id == R.id.tv_cancel) {
            //取消
            dismiss();
        }
    }

    public void setOnBottomViewClickListener(OnBottomViewClickListener listener) {
        clickListener = listener;
    }

    public interface OnBottomViewClickListener {

        /**
         * 呼叫客服
         */
        void onCallPhone();
    }

}
