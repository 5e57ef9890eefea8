/*
 * Shows a salesperson's WeChat id and QR code image, taken from a SalesmanInfo passed in the
 * fragment arguments under "object". Tapping the id, its label or the QR code copies the id, opens
 * WeChat and then closes the page. The close button only closes the page. With no salesperson the
 * fields render empty, and copying does nothing beyond the tracking event.
 */
package com.belrefen.wechat.qrcode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.goods.util.EventTracker;
import com.belrefen.goods.model.SalesmanInfo;
import com.belrefen.wechat.utils.WechatUtilsService;
import com.ixberix.tiku.zqcy.R;

/**
 * 销售微信二维码
 */
@Route(path = "/wechat_qr_code/fragment")
public class WechatQrCodeFragment extends BaseFragment implements View.OnClickListener {

    private SalesmanInfo salesman;

    @Override
    protected int getBody() {
        return R.layout.goods_fm_wx_info_qr;
    }

    /**
     * 从参数中读取SalesmanInfo对象。
     */
    private void loadSalesman(Bundle args) {
        // Missing arguments or a missing object leave salesman unchanged, which is null on first
        // init.
        if (args == null)
            return;
        SalesmanInfo salesman = args.getParcelable("object");
        if (salesman == null)
            return;
        this.salesman = salesman;
    }

    @Override
    public void onInit() {
        super.onInit();

        loadSalesman(getArguments());

        root.findViewById(R.id.tv_wx_code_text).setOnClickListener(this);// 复制微信号
        TextView tvWx = root.findViewById(R.id.tv_wx_code);
        tvWx.setOnClickListener(this);
        String wxCode = "";
        if (salesman != null) {
            wxCode = salesman.getWechatCode();
        }
        tvWx.setText(wxCode);

        // 二维码
        ImageView ivQr = root.findViewById(R.id.iv_qr);
        ivQr.setOnClickListener(this);
        String wechatQrCode = "";
        if (salesman != null) {
            wechatQrCode = salesman.getWechatQcode();
        }
        // The QR image is loaded by URL through Glide, tied to this fragment's lifecycle.
        Glide.with(this).load(wechatQrCode).into(ivQr);

        // 关闭按钮
        root.findViewById(R.id.dialog_close).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wx_code:
            case R.id.tv_wx_code_text:
            // There is no break, so these three cases fall through into dialog_close and the page
            // closes after copying.
            case R.id.iv_qr:
                // 复制销售微信号
                copyWechatCode();
            case R.id.dialog_close:
                close();
                break;
            default:
                break;
        }
    }

    /**
     * 复制销售微信号
     */
    private void copyWechatCode() {
        if (getActivity() == null) {
            return;
        }
        // The click is tracked before the salesman check, so it is recorded even when there is
        // nothing to copy.
        EventTracker.onEvent(getContext(), "course_copy_wechat_click");

        if (salesman == null) return;
        WechatUtilsService.openWechatWithText(getActivity(), salesman.getWechatCode());
    }

    /**
     * 关闭当前页面。
     */
    private void close() {
        finish();
    }
}
