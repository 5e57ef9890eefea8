package com.belrefen.account.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrefen.account.model.User;
import com.belrefen.account.task.UpdateNameTask;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.zqcy.R;

/**
 * Nickname page (AccountActivity KEY 12, opened from the personal page's name row). A typed name
 * is saved and the screen closes.
 */
public class BindQqFragment extends BaseFragment2 implements TaskCallback {

    private EditText nameInput;
    private UpdateNameTask nameTask;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameInput = (EditText) view.findViewById(R.id.name);
        nameInput.setText(User.me().getNickname());
        setTitle("昵称");
        addBackImage();
        addRightText(R.string.tk_save).setOnClickListener(this);
    }

    @Override
    protected int getBody() {
        return R.layout.ac_fragment_name;
    }

    /** Only the back arrow and the save text are clicked here; save sends a typed name first. */
    @Override
    public void onClick(View v) {
        String name = nameInput.getText().toString().trim();
        if (v.getId() == com.belrefen.pay.R.id.gen_btn_topright && !TextUtils.isEmpty(name)) {
            User.me().setNickname(name);
            nameTask = new UpdateNameTask(name, this, (short) 1);
            nameTask.start();
        }
        CommonUtils.hideKeyboard(mActivity);
        finish();
    }

    @Override
    public void onTaskBack(short taskId) {
        toast(nameTask.getMessage());
    }
}
