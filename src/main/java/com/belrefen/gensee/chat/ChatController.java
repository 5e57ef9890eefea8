/*
 * Connects a Gensee Player's public chat to a message list, a text input and an emoji panel. The
 * constructor registers this object as the player's chat listener and wires the views. Outgoing
 * text goes through sendMessage. Incoming public messages arrive in onChatWithPublic. Both paths
 * append to the shared messages list through addMessage. That method posts this Runnable, so the
 * list is rebuilt on the UI thread 100 ms later. setUserInfo must be called before any message is
 * sent or received, because both paths read userInfo.
 */
package com.belrefen.gensee.chat;

import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.gensee.R;
import com.belrefen.gensee.config.GenseeConfig;
import com.belrefen.gensee.view.FaceGroup;
import com.belrefen.util.misc.NavigationBarUtil;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.util.ui.view.RoundRectButton;
import com.gensee.chat.msg.AbsChatMessage;
import com.gensee.chat.msg.PublicMessage;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnChatListener;
import com.gensee.player.Player;
import com.gensee.view.ChatEditText;

import java.util.ArrayList;
import java.util.List;

public class ChatController implements TextWatcher, View.OnClickListener, OnChatListener, Runnable {

    private View rootView;
    private ListView listView;
    /**
     * Created on the first addMessage call and only appended to afterwards. It stays null until
     * the first message.
     */
    private List<AbsChatMessage> messages;
    private ChatAdapter adapter;
    private UIEventListener uiListener;

    private View hintView;
    private View messageView;

    private View writeMsgView;
    private RoundRectButton sendButton;
    private ChatEditText editText;

    private FaceGroup faceGroup;

    private Player player;
    private UserInfo userInfo;

    /**
     * Set after the first local send. The code shown never resets it to false.
     */
    private boolean sentByMe = false;

    public ChatController(Player player, View rootView, UIEventListener uiListener) {

        this.rootView = rootView;

        this.player = player;
        this.uiListener = uiListener;

        this.player.setOnChatListener(this);

        GenseeConfig.init(rootView.getContext());

        listView = (ListView) rootView.findViewById(R.id.gs_chat_list);
        adapter = new ChatAdapter();
        listView.setAdapter(adapter);

        hintView = rootView.findViewById(R.id.gs_rl_zixun_hint);

        messageView = rootView.findViewById(R.id.gs_rl_msg);

        GradientDrawable write = new GradientDrawable();
        // The corner radius is 10 dp in pixels. For example, density 2.0 gives 20 px.
        write.setCornerRadius((int) (2 * 5 * DisplayUtil.density));
        write.setColor(0xFFFFFFFF);

        writeMsgView = rootView.findViewById(R.id.gs_tv_hint_write_msg);
        writeMsgView.setOnClickListener(this);
        writeMsgView.setBackgroundDrawable(write);
        writeMsgView.setEnabled(false);

        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xFFFFB458);

        View tvZixun = rootView.findViewById(R.id.gs_tv_zixun);
        tvZixun.setOnClickListener(this);
        tvZixun.setBackgroundDrawable(round);

        sendButton = (RoundRectButton) rootView.findViewById(R.id.gs_tv_send_msg);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);
        sendButton.setColors(0xFF32CD32, 0xFF32CD32, 0xFFA9A9A9);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFFFFFFFF);
        shape.setCornerRadius((int) (2 * DisplayUtil.density));

        editText = (ChatEditText) rootView.findViewById(R.id.gs_chat_edit);
        editText.addTextChangedListener(this);
        editText.setBackgroundDrawable(shape);
        editText.setOnClickListener(this);

        //表情
        rootView.findViewById(R.id.gs_iv_face).setOnClickListener(this);
        faceGroup = (FaceGroup) rootView.findViewById(R.id.gs_vp_group);
        // messages is still null here. FaceGroup.onSetData, shown below, does not read its data
        // argument and only builds the emoji pages.
        faceGroup.setData(messages, 0);
        faceGroup.setChatEditText(editText);
    }

    private void addMessage(String userName, String content) {
        if (messages == null) messages = new ArrayList<AbsChatMessage>();

        PublicMessage msg = new PublicMessage();
        msg.setRich(content);
        msg.setSendUserName(userName);
        messages.add(msg);

        // run() calls refreshList, so each new message redraws the list and scrolls to the bottom
        // on the UI thread.
        rootView.postDelayed(this, 100);
    }

    private void sendMessage() {
        // Whitespace-only input sends nothing, even though afterTextChanged has already enabled
        // the send button.
        if (editText != null && !CommonUtils.isBlank(editText.getText().toString().trim())) {
            String msg = editText.getRichText();
            // The plain text and the rich text are both passed to the player. The rich text is
            // also what is shown locally.
            player.chatToPublic(editText.getChatText(), msg, null);
            editText.setText("");
            // Returns the panel to the hint bar and hides the input area.
            showChatList();

            // Event code 13 is sent when the emoji panel was open, and the panel is then hidden.
            // Otherwise code 10 is sent.
            if (faceGroup.isShown()) {
                uiListener.update((short) 13);
                hideFaces();
            } else {
                uiListener.update((short) 10);
            }

            // The sent message is added locally right away, under this user's name. A null
            // userInfo here throws.
            addMessage(userInfo.getName(), msg);

            sentByMe = true;
        }
    }


    private void hideFaces() {
        faceGroup.setVisibility(View.GONE);
    }

    private void focusEdit() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        NavigationBarUtil.showKeyboard(editText);
    }

    private void refreshList() {
        // Before the first message, messages is null and the refresh does nothing. Once it exists
        // it holds at least one item, so the selection index is never negative.
        if (adapter == null || messages == null) return;
        adapter.clear();
        adapter.setData(messages);
        listView.setSelection(messages.size() - 1);
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void enableWriteButton() {
        if (writeMsgView != null) writeMsgView.setEnabled(true);
    }

    /**
     * True only when the input area and the emoji panel are both visible.
     */
    public boolean isInputShown() {
        return messageView.isShown() && faceGroup.isShown();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character, including a space, enables sending. sendMessage then rejects blank text.
        if (s.toString().length() > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    public void showChatList() {
        hintView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        // The size check keeps setSelection from receiving -1 on an empty list.
        if (messages != null && messages.size() > 0) {
            listView.setSelection(messages.size() - 1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    public void scheduleRefresh() {
        rootView.postDelayed(this, 100);
    }

    @Override
    public void onChatWithPerson(long toUserId, String toUserName, int fromUserId, String fromUserName, String content, int time) {
    }

    @Override
    public void onChatWithPublic(long toUserId, String toUserName, int fromUserId, String fromUserName, String content, int time) {
        // The message is skipped only when it is addressed to this user's id and this user has
        // sent before. In every other case it is shown.
        if (toUserId != userInfo.getUserId() || !sentByMe)
            addMessage(fromUserName, content);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the hint opens the input area and the keyboard, then sends code 11. It also
        // schedules a list refresh.
        if (id == R.id.gs_tv_hint_write_msg) {
            focusEdit();
            hintView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            uiListener.update((short) 11);
            scheduleRefresh();
        } else if (id == R.id.gs_chat_edit) {
            // Tapping the text box closes the emoji panel so that the keyboard can take its place.
            faceGroup.setVisibility(View.GONE);
        } else if (id == R.id.gs_tv_send_msg) {
            sendMessage();
        } else if (id == R.id.gs_iv_face) {
            // The emoji button toggles the panel. Hiding it gives focus back to the text box.
            // Showing it sends code 10.
            if (faceGroup.isShown()) {
                faceGroup.setVisibility(View.GONE);
                focusEdit();
            } else {
                faceGroup.setVisibility(View.VISIBLE);
                uiListener.update((short) 10);
            }
        } else if (id == R.id.gs_tv_zixun) {
            // The round "zixun" button only reports code 12 to the listener.
            uiListener.update((short) 12);
        }
    }

    @Override
    public void onMute(boolean param) {

    }

    @Override
    public void onPublish(boolean param) {

    }

    @Override
    public void onRoomMute(boolean param) {

    }

    @Override
    public void onReconnection() {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    /**
     * This is the target of both postDelayed calls.
     */
    @Override
    public void run() {
        refreshList();
    }
}
