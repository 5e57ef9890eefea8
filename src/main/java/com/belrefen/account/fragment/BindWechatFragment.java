/*
 * Shows the signed-in user's nickname and avatar, fetches and displays a student serial number,
 * and lets the user bind a WeChat account. A tap on the bind row starts WeChat authorization
 * through WeChatLoginManager. onAuthComplete then passes the auth map to a WechatUserTask, and the
 * loaded user is handed to a WechatBindTask. A successful bind marks the user as bound, saves the
 * user and requests a survey, whose URL onSuccess opens in a web view before closing. The task
 * fields are created lazily and reused, and onClose releases, cancels or opens each one that is
 * still held.
 */
package com.belrefen.account.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.callback.LoadCallback;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.home.serial.SerialNumberTask;
import com.belrefen.home.serial.SerialNumberView;
import com.belrefen.home.survey.SurveyServiceImpl;
import com.belrefen.util.AppSettings;
import com.belrefen.account.wechat.WeChatLoginManager;
import com.belrefen.wechat.WechatAuthListener;
import com.belrefen.wechat.WechatBindListener;
import com.belrefen.wechat.WechatBindTask;
import com.belrefen.wechat.WechatUserListener;
import com.belrefen.wechat.WechatUserTask;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.WebViewActivity;

import java.util.Map;

public class BindWechatFragment  extends BaseFragment implements View.OnClickListener, LoadCallback,
        SerialNumberView, WechatAuthListener, WechatBindListener, WechatUserListener {

    private WechatUserTask wechatTask;// 获取微信用户信息
    private WechatBindTask bindTask; // 绑定用户
    private WeChatLoginManager authTask; // 微信授权
    private SurveyServiceImpl surveyTask;
    private View welcomeView;
    private View surveyHintView;
    private View bindHintView;
    private View wechatBindView;
    private View bottomImage;
    private SerialNumberTask presenter;
    /**
     * Stays 0 until onSerialNumber delivers a value; onResume fetches again while it is below 1,
     * so a reported number of 0 or less is refetched on every resume.
     */
    private int serialNumber;
    private TextView serialNumberView;

    @Override
    protected int getBody() {
        return R.layout.ac_fm_belrefen_bind_wechat;
    }

    @Override
    public boolean canBack() {
        return false;
    }

    @Override
    public void onInit() {
        super.onInit();
        root.findViewById(R.id.ac_tv_jump).setOnClickListener(this);
        TextView userName = (TextView) root.findViewById(R.id.ac_tv_user_name);
        userName.setText(User.me().getNickname());

        ImageView userPhoto = (ImageView) root.findViewById(R.id.ac_iv_user_photo);
        Glide
                .with(this).load(User.me().getAvatar())
                .placeholder(R.drawable.ac_default_login_avatar).into(userPhoto);

        surveyHintView = root.findViewById(R.id.ac_tv_hint_fill_in_survey);
        welcomeView = root.findViewById(R.id.ac_ll_welcome);
        wechatBindView = root.findViewById(R.id.ac_ll_bind_wechat);
        wechatBindView.setOnClickListener(this);
        bottomImage = root.findViewById(R.id.ac_iv_bottom);
        bindHintView = root.findViewById(R.id.ac_ll_hint_point_need_bind_wechat);
        serialNumberView = (TextView) root.findViewById(R.id.ac_tv_student_number);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is created once per fragment instance and reused across resumes.
        if (presenter == null) {
            presenter = new SerialNumberTask();
        }
        if (serialNumber < 1) {
            presenter.fetchSerialNumber(this);
        }

    }

    @Override
    public void onFinish2() {
        finish();
    }

    @Override
    public void loadUser() {
        if (bindTask == null) {
            bindTask = new WechatBindTask();
        }
        // Unlike onUserLoaded, this binds the current User.me() rather than a freshly loaded user.
        bindTask.bind(this, User.me());
    }

    @Override
    public void onUserLoaded(User user) {
        if (bindTask == null) {
            bindTask = new WechatBindTask();
        }
        // The student id is copied to User.me() right after the bind starts; onBindError resets it
        // to an empty string if the bind fails.
        bindTask.bind(this, user);
        User.me().setSheQunStudentId(user.getSheQunStudentId());
    }

    @Override
    public void onError(String error) {
        // Any error reported through this callback closes the fragment.
        finish();
    }

    @Override
    public void onAuthError() {
        toast(R.string.auth_error);
    }

    @Override
    public void onAuthCancel() {
        toast(R.string.auth_cancel);
    }

    @Override
    public void onBindSuccess() {
        // The bound status is set and saved before AppSettings is refreshed and the survey is
        // requested.
        User.me().setBindStatus(1);
        User.me().save(getActivity());
        AppSettings.getInstance().refresh();
        if (surveyTask == null) {
            surveyTask = new SurveyServiceImpl();
        }
        surveyTask.requestSurvey(this);
    }

    @Override
    public void onBindError(String msg) {
        toast(msg);
        User.me().setSheQunStudentId("");
    }

    @Override
    public void onSerialNumber(int number) {
        // Stored before the view check, so onResume stops refetching once a number of 1 or more
        // arrives, even if the text view was never bound.
        this.serialNumber = number;
        if (serialNumberView != null) {
            try {
                // String.format fills the resource's placeholder with the number; any exception is
                // printed and the previous text stays.
                String s = getString(R.string.ac_hint_student_serial_number);
                String result = String.format(s,number);
                serialNumberView.setText(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSerialError(String msg) {
    }

    @Override
    public void onSuccess(String url) {
        // A null URL leaves the fragment open; any other URL opens the web view and then closes
        // this screen.
        if (url == null) {
            return;
        }

        WebViewActivity.launchUrl(url, getActivity());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_ll_bind_wechat :
                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                // Kept so that onClose can cancel it. The outcome arrives in onAuthComplete,
                // onAuthError or onAuthCancel.
                authTask = new WeChatLoginManager(this, platform);
                break;

            case R.id.ac_tv_jump :
                finish();
                break;
            default :
                break;
        }
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void onClose() {
        super.onClose();
        if (wechatTask != null) {
            wechatTask.cancel();
            wechatTask = null;
        }

        if (authTask != null) {
            authTask.release();
            authTask = null;
        }

        if (bindTask != null) {
            bindTask.cancel();
            bindTask = null;
        }

        // Unlike the other tasks, the survey task is not cancelled here; it is asked to open its
        // survey before the reference is dropped.
        if (surveyTask != null) {
            surveyTask.openSurvey();
            surveyTask = null;
        }
    }

    @Override
    public void onAuthComplete(Platform platform, Object resultObj) {
        // Only results from the WeChat platform with a non-null result are used; the result is
        // cast unchecked to a map of auth fields.
        if ((Wechat.NAME.equals(platform.getName())) && resultObj != null) {
            Map<String, Object> resultHashMap = (Map<String, Object>) resultObj;
            // The user task and its listener are set up once; later completions reuse it and only
            // replace the auth info before executing again.
            if (wechatTask == null) {
                wechatTask = new WechatUserTask();
                wechatTask.setListener(this);
            }
            wechatTask.setAuthInfo(resultHashMap);
            wechatTask.execute();
        }
    }
}
