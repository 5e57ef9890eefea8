/*
 * Shows two tabs, a paged list of invited friends and a list of gifts. It lets the user redeem a
 * gift when invites are available and share an invite link otherwise. Four tasks report back
 * through onTaskBack and are told apart by extractCode: 106 loads a record page, 107 the gifts,
 * 110 the invite counts and 111 a redemption. The gifts list holds the user's current pick from
 * the grid; onClick asks the user to confirm it and onConfirm sends its course ids. pageIndex
 * carries paging state between loadRecords, onTaskBack and onRefresh.
 */
package com.belrefen.option.calendar;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belrefen.account.model.User;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.DialogBuilder;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.option.task.ConvertGiftTask;
import com.belrefen.option.task.GiftTask;
import com.belrefen.option.task.InviteListTask;
import com.belrefen.option.task.InviteRecordTask;
import com.belrefen.option.model.GiftBean;
import com.belrefen.option.model.StudentInfo;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.zqcy.R;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsFragment extends BaseFragment2 implements
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, DialogBuilder.ConfirmDialogListener, SwipeRefreshLayout.OnRefreshListener, TaskCallback {

    private GridView giftGrid;

    private TextView inviteButton;
    private TextView giftContentView;

    private ViewFlipper listFlipper;

    private BaseListAdapter friendsAdapter;
    private BaseListAdapter giftAdapter;
    private BaseListAdapter giftSelectAdapter;

    private View emptyView;
    private TextView emptyText;

    private TextView recordNumView;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Next record page to request, starting at 1. It advances only after a non-empty page arrives
     * and resets to 1 on a refresh in direction 1.
     */
    private int pageIndex = 1;

    private ConvertGiftTask convertTask;
    private InviteListTask inviteTask;
    private GiftTask giftTask;
    private InviteRecordTask recordTask;

    /**
     * Gifts picked in the grid. onItemClick keeps this list at zero or one entry, onClick reads
     * its first entry for the dialog, and onConfirm sends the course ids of its entries.
     */
    private List<GiftBean> gifts;
    /**
     * Link used by share. While it is blank, share returns without doing anything.
     */
    private String inviteUrl;

    /**
     * The gift list from the last gift result. onItemClick walks it to clear the other selections.
     */
    private List<GiftBean> selectableGifts;

    @Override
    protected int getBody() {
        return R.layout.op_fm_yet_invite_friend_list;
    }

    /**
     * The spinner appears only for the first page, so loading further pages stays quiet. Any
     * running record task is cancelled before a new one starts for the current pageIndex, and
     * onTaskBack reads the result from the recordTask field.
     */
    private void loadRecords() {
        if (pageIndex == 1) {
            refreshLayout.showRefreshing(mActivity);
        }
        if (null != recordTask) {
            recordTask.cancel();
        }
        recordTask = new InviteRecordTask(this, (short) 106, pageIndex);
        recordTask.start();
    }

    /**
     * The result comes back to onTaskBack under code 107.
     */
    private void loadGifts() {
        giftTask = new GiftTask(this, (short) 107);
        giftTask.start();
    }

    /**
     * Returns silently while inviteUrl is blank. The same link serves as the title link, content
     * link and site link of the share dialog, and a statistics event is logged after the dialog is
     * shown.
     */
    private void share() {
        if (CommonUtils.isBlank(inviteUrl)) {
            return;
        }
        MobSDK.init(mActivity);
        OnekeyShare onekeyShare = new OnekeyShare();
        onekeyShare.disableSSOWhenAuthorize();

        onekeyShare.setTitle(getString(R.string.op_share_title));
        onekeyShare.setTitleUrl(inviteUrl);
        onekeyShare.setText(getString(R.string.op_share_content));
        onekeyShare.setImageUrl("https://static.company.example/web/tiku/src/resource/images/home/download_cpa.jpg");
        onekeyShare.setUrl(inviteUrl);
        onekeyShare.setComment("");
        onekeyShare.setSite(getString(com.belrefen.pay.R.string.app_name));
        onekeyShare.setSiteUrl(inviteUrl);

        onekeyShare.show(mActivity);

        StatisticsUtil.onEvent(mActivity, "inviteFriends");
    }

    /**
     * Each tab first checks its own adapter: with no rows the shared empty view shows that tab's
     * message, otherwise the empty view is hidden. The flipper then shows child 0 for friends or 1
     * for gifts. The gift tab starts a gift load only if no gift task exists yet.
     */
    @Override
    public void onCheckedChanged(RadioGroup arg0, int checkedId) {
        switch (checkedId) {
            case R.id.op_rb_friends:
                if (friendsAdapter != null && friendsAdapter.getCount() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.op_not_invite_friends);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                listFlipper.setDisplayedChild(0);
                break;
            case R.id.op_rb_course_recond:
                if (giftTask == null) {
                    loadGifts();
                }

                if (giftAdapter != null && giftAdapter.getCount() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.op_not_get_gift);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                listFlipper.setDisplayedChild(1);
                break;
        }
    }

    /**
     * Nothing happens until the invite-list task exists. With availableCount above zero a tap
     * redeems the picked gift, otherwise it opens the share dialog.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case com.belrefen.pay.R.id.gen_btn_topleft:
                finish();
                break;
            case R.id.op_btn_invite:
                if (null == inviteTask) {
                    return;
                }
                long[] invites = inviteTask.inviteIds;
                if (inviteTask.availableCount > 0) {
                    // The button is disabled while the confirm dialog is up so a second tap can't
                    // open another one; onConfirm, onCancel or the no-gift branch below turn it
                    // back on.
                    inviteButton.setEnabled(false);

                    if (gifts != null && gifts.size() > 0) {
                        GiftBean gift = gifts.get(0);
                        // The dialog names only the first picked gift, and onItemClick never
                        // leaves more than one gift in the list.
                        DialogBuilder dialog = new DialogBuilder(String.format(getString(R.string.op_submit_convert), gift.getGiftName()), com.belrefen.pay.R.layout.fm_confirm_dialog_call);
                        dialog.setConfirmText(getString(com.belrefen.pay.R.string.gen_ok));
                        dialog.setListener(this).show(getChildFragmentManager());
                    } else {
                        toast(R.string.op_hint_no_select_gift);
                        inviteButton.setEnabled(true);
                    }
                } else {
                    share();
                }
                break;
            default:
        }
    }

    /**
     * All four tasks are passed to CommonUtils.cancelAll as the page closes.
     */
    @Override
    public void onClose() {
        super.onClose();
        CommonUtils.cancelAll(recordTask, giftTask, inviteTask, convertTask);
    }

    @Override
    public void onInit() {
        super.onInit();
        addBackImage();
        setTitle(R.string.op_invite_friends_list);

        RadioGroup group = (RadioGroup) root.findViewById(R.id.op_segment_group);
        group.setOnCheckedChangeListener(this);

        recordNumView = (TextView) root.findViewById(R.id.op_tv_invite_record_num);

        RadioButton rbFriends = (RadioButton) root.findViewById(R.id.op_rb_friends);
        int bgNormal = getResources().getColor(com.belrefen.pay.R.color.white);
        int chooseColor = getResources().getColor(com.belrefen.pay.R.color.app_main_color);
        int[] colors = {0xFF8353D8, 0xFF856EEF};

        float radio = DisplayUtil.density * 20;
        // GradientDrawable takes eight radii, an x,y pair for each corner clockwise from top-left.
        // This array rounds only the top-left and bottom-left corners at 20 dp, which is 40 px at
        // density 2.
        float[] leftRadio = new float[]{radio, radio, 0, 0, 0, 0, radio, radio};
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadii(leftRadio);
        normal.setStroke(2, chooseColor);
        normal.setColor(bgNormal);

        GradientDrawable chooseDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        chooseDrawable.setCornerRadii(leftRadio);
        // The checked state is added before the empty state set because a StateListDrawable uses
        // the first match, and an empty set matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, chooseDrawable);
        stateListDrawable.addState(new int[]{}, normal);
        rbFriends.setBackgroundDrawable(stateListDrawable);

        View rbCoursesRecord = root.findViewById(R.id.op_rb_course_recond);

        float right = DisplayUtil.density * 20;
        // Mirrors the left button, so only the top-right and bottom-right corners are rounded.
        float[] rightRadio = new float[]{0, 0, right, right, right, right, 0, 0};
        StateListDrawable stateDrawable = new StateListDrawable();
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadii(rightRadio);
        normalDrawable.setStroke(2, chooseColor);
        normalDrawable.setColor(bgNormal);

        GradientDrawable chooseStateDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        chooseStateDrawable.setCornerRadii(rightRadio);
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, chooseStateDrawable);
        stateDrawable.addState(new int[]{}, normalDrawable);
        rbCoursesRecord.setBackgroundDrawable(stateDrawable);

        listFlipper = (ViewFlipper) root.findViewById(R.id.op_vf_list);

        refreshLayout = (SwipeRefreshLayout) root.findViewById(com.belrefen.pay.R.id.gen_empty_refresh_layout);
        refreshLayout.setDirection(0);
        refreshLayout.setOnRefreshListener(this);
        // The friends list sits inside the pull-to-refresh layout, while the gift record list
        // below sits outside it.
        ListView listView = (ListView) refreshLayout.findViewById(com.belrefen.pay.R.id.gen_empty_data_container);
        friendsAdapter = new BaseListAdapter<>(null, R.layout.op_item_invite_student_register);
        listView.setAdapter(friendsAdapter);

        listView = (ListView) root.findViewById(R.id.op_lv_course_recond);
        giftAdapter = new BaseListAdapter<>(null, R.layout.op_item_course_gift_recond);
        listView.setAdapter(giftAdapter);

        // Starts empty so that onItemClick and onTaskBack can clear and walk it before any pick is
        // made.
        gifts = new ArrayList<>();
        giftGrid = (GridView) root.findViewById(R.id.op_lv_convert_gift);
        giftGrid.setOnItemClickListener(this);

        inviteButton = (TextView) root.findViewById(R.id.op_btn_invite);
        inviteButton.setOnClickListener(this);

        giftContentView = (TextView) root.findViewById(R.id.op_tv_gift_content);

        emptyView = root.findViewById(com.belrefen.pay.R.id.gen_empty_layout);
        emptyText = (TextView) emptyView.findViewById(com.belrefen.pay.R.id.gen_empty_text);

        // All three loads start at once. Their results may arrive in any order, and each is
        // handled under its own code in onTaskBack.
        loadRecords();
        loadGifts();

        inviteTask = new InviteListTask(this, (short) 110);
        inviteTask.start();
    }

    /**
     * Only GiftBean items are handled. With at least one available invite, a status-1 gift toggles
     * its selection, and every other selectable gift is deselected when it becomes selected. With
     * A picked, tapping B leaves only B selected and gifts holding B; tapping B again empties
     * gifts. Other statuses, or taps while no invite is available, show a hint chosen by subject
     * id. A status-1 gift with any other subject id tapped without an available invite shows
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item == null || !(item instanceof GiftBean)) {
            return;
        }
        GiftBean gift = (GiftBean) item;
        if (inviteTask != null && inviteTask.availableCount >= 1) {
            if (gift.getStatus() == 1) {
                gift.setSelected(!gift.getSelected());
                // The list is rebuilt on every tap, so it ends with just this gift or nothing. It
                // stays empty when no selectable gifts are loaded.
                gifts.clear();
                if (selectableGifts != null && selectableGifts.size() > 0) {
                    if (gifts == null) {
                        return;
                    }
                    for (int i = 0; i < selectableGifts.size(); i++) {
                        if (gift.getSelected()) {
                            GiftBean other = selectableGifts.get(i);
                            if (!gift.equals(other)) {
                                other.setSelected(false);
                            }
                        }
                    }
                    if (gift.getSelected()) {
                        gifts.add(gift);
                    }
                }

                // Redraws the grid so the changed selection flags show.
                if (null != giftSelectAdapter) {
                    giftSelectAdapter.notifyDataSetChanged();
                }
            } else {

                if ("37".equals(gift.getSubjectId())) {
                    CustDialogActivity.showHint(mActivity, R.string.op_hint_yet_send_gift);
                } else {
                    CustDialogActivity.showHint(mActivity, R.string.op_hint_yet_convert_gift);
                }
            }
        } else {

            if ("37".equals(gift.getSubjectId())) {
                CustDialogActivity.showHint(mActivity, R.string.op_hint_yet_send_gift);
            } else {
                if (gift.getStatus() != 1) {
                    CustDialogActivity.showHint(mActivity, R.string.op_hint_yet_convert_gift);
                }
            }
        }
    }

    /**
     * Dispatches on the task code from extractCode and then, for most codes, on the status flags
     * from extractFlags. A null task field means the result is ignored.
     */
    @Override
    public void onTaskBack(short type) {
        switch (StatusJsonRequest.extractCode(type)) {
            case 106:
                // The spinner stops whatever the outcome, before the task is checked.
                refreshLayout.setRefreshing(false);
                if (null == recordTask) {
                    return;
                }
                switch (StatusJsonRequest.extractFlags(type)) {
                    // flag 8192 forces a logout
                    case 8192:
                        User.me().logout(mActivity);
                        return;
                    case 0:
                        // The total only drives the count label. The empty view is touched only
                        // while the friends tab is on screen, so a result landing while the gift
                        // tab is shown leaves that tab's state alone.
                        int total = recordTask.getTotalCount();
                        if (total > 0) {
                            recordNumView.setText(String.format(getString(R.string.op_invite_record), total));
                            recordNumView.setVisibility(View.VISIBLE);
                            if (listFlipper.getDisplayedChild() == 0) {
                                emptyView.setVisibility(View.GONE);
                            }
                        } else {
                            recordNumView.setVisibility(View.GONE);
                            if (listFlipper.getDisplayedChild() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyText.setText(R.string.op_not_invite_friends);
                            }
                        }
                        List<StudentInfo> listRecords = recordTask.getStudentList();
                        // An empty page leaves pageIndex unchanged, so the next load asks for the
                        // same page again.
                        if (null == listRecords || listRecords.size() <= 0) {
                            break;
                        }
                        if (null == friendsAdapter) {
                            return;
                        }
                        // Page 1 replaces the rows and later pages append. After page 1 arrives
                        // pageIndex becomes 2, and the next load appends page 2.
                        if (pageIndex == 1) {
                            friendsAdapter.clear();
                        }
                        friendsAdapter.addData(listRecords);
                        pageIndex++;
                    default:
                        break;
                }
                break;
            case 107:
                if (null == giftTask) {
                    return;
                }
                switch (StatusJsonRequest.extractFlags(type)) {
                    case 8192:
                        User.me().logout(mActivity);
                        return;
                    case 0:
                        List<GiftBean> list = giftTask.getGiftList();
                        // A non-null list is appended to the record list. A null list shows the
                        // gift tab's empty message, but only while that tab is displayed.
                        if (null != list) {
                            giftAdapter.addData(list);
                            // The same gifts fill the grid the user picks the gift to redeem from.
                            selectableGifts = list;
                            // A new adapter is built for each gift result, so the notify calls in
                            // onItemClick go to the adapter currently on the grid.
                            giftSelectAdapter = new BaseListAdapter<>(list, R.layout.op_item_course_gift_recond);
                            giftGrid.setAdapter(giftSelectAdapter);

                            if (listFlipper.getDisplayedChild() == 1) {
                                emptyView.setVisibility(View.GONE);
                            }
                        } else {
                            if (listFlipper.getDisplayedChild() == 1) {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyText.setText(R.string.op_not_get_gift);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;

            // The invite-list result needs no UI work here. onClick and onItemClick read
            // availableCount from inviteTask when the user taps.
            case 110:
                if (null == inviteTask) {
                    return;
                }
                break;

            case 111:
                // The progress dialog and the invite button are reset on every redemption result,
                // before the null check.
                hideProgressDialog();
                inviteButton.setEnabled(true);
                if (null == convertTask) {
                    return;
                }
                switch (StatusJsonRequest.extractFlags(type)) {
                    case 8192:
                        User.me().logout(mActivity);
                        break;
                    case 0:
                        // After a successful redemption the invite list is loaded again so that
                        // availableCount is read fresh, every picked gift is unselected and gifts
                        // is emptied.
                        inviteTask = new InviteListTask(this, (short) 110);
                        inviteTask.start();
                        for (GiftBean selected : gifts) {
                            selected.setSelected(false);
                        }
                        gifts.clear();
                        if (null != giftSelectAdapter) {
                            giftSelectAdapter.notifyDataSetChanged();
                        }
                    default:
                        break;
                }
                // The task's ret message is toasted for every flag value, success included.
                toast(convertTask.ret);
                break;
            default:
                break;
        }
    }


    /**
     * Direction 1 restarts at page 1. Any other direction requests the next page at the current
     * pageIndex.
     */
    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, int direction) {
        if (direction == 1) {
            pageIndex = 1;
        }
        loadRecords();
    }

    /**
     * Joins the course ids of the picked gifts with commas and no trailing comma: ids 12 and 34
     * give "12,34", one id gives just that id, and an empty gifts list gives an empty string. It
     * then shows a progress dialog and starts the redemption task, whose result returns under code
     * 111.
     */
    @Override
    public void onConfirm(long id, Object... args) {
        inviteButton.setEnabled(true);
        StringBuilder courseIds = new StringBuilder();
        for (int i = 0; i < gifts.size(); i++) {
            GiftBean gift = gifts.get(i);
            if (i == gifts.size() - 1) {
                courseIds.append(gift.getCourseId());
            } else {
                courseIds.append(gift.getCourseId()).append(",");
            }
        }
        showProgressDialog();
        convertTask = new ConvertGiftTask(this, (short) 111, courseIds.toString());
        convertTask.start();
    }

    /**
     * Turns the invite button back on after the dialog is dismissed without confirming.
     */
    @Override
    public void onCancel() {
        inviteButton.setEnabled(true);
    }

    /**
     * Sets the link that share uses. Until it is non-blank, tapping invite with no available
     * invites does nothing.
     */
    public void setInviteUrl(String url) {
        inviteUrl = url;
    }
}
