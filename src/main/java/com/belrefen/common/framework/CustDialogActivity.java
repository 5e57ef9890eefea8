/*
 * Shows each kind of dialog as its own activity, chosen by the TYPE byte extra. The static show
 * methods fill an intent with TYPE and text extras, start this activity and notify DialogHelper. A
 * callback stored earlier with setDialogCallback is handed to the next dialog created and then
 * cleared. A static instance field tracks the newest dialog, so creating one finishes the previous
 * one; dismissCurrent, onPause and run release that reference.
 */
package com.belrefen.common.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrefen.common.R;
import com.belrefen.common.ui.DialogHelper;
import com.belrefen.common.ui.dialog.DefaultDialogView;
import com.belrefen.common.ui.dialog.DialogCallback;

public final class CustDialogActivity extends Activity implements Runnable {

	/**
	 * 类型：Confirm <br>
	 * 参数：
	 * <ul>
	 * <li>TXT:String</li>
	 * <li>BTN_YES:String</li>
	 * <li>OUTSIDE_CLICK_DISMISS:boolean 点击外部是否可取消</li>
	 * </ul>
	 */
	public static final byte TYPE_CONFIRM = 0x01;

	/**
	 * 类型：Alert <br>
	 * 参数：
	 * <ul>
	 * <li>TXT:String</li>
	 * </ul>
	 */
	public static final byte TYPE_ALERT = 0x02;

	/**
	 * 类型：Waiting <br>
	 * 参数：
	 * <ul>
	 * <li>TXT:String</li>
	 * </ul>
	 */
	public static final byte TYPE_WAITING = 0x03;

	/**
	 * 类型：Loading <br>
	 * 参数：
	 * <ul>
	 * <li>TXT:String</li>
	 * </ul>
	 */
	public static final byte TYPE_LOADING = 0x04;

	/**
	 * 类型：自动消失的提示框<br>
	 * 参数：
	 * <ul>
	 * <li>TXT:String</li>
	 * </ul>
	 */
	public static final byte TYPE_HINT = 0x06;

	/**
	 * 类型：进度条对话框
	 */
	public static final byte TYPE_PROGRESS = 0x07;

	/**
	 * 进度条对话框
	 */
	public static final void showProgress(Activity activity){
		// A null activity is ignored; unlike the other types this dialog gets no text extra.
		if(activity==null){
			return;
		}
		Intent intent=new Intent();
		intent.putExtra("TYPE", TYPE_PROGRESS);
		intent.setClass( activity, CustDialogActivity.class );
		activity.startActivity( intent);
		DialogHelper.onDialogStarted( activity );

	}

	/**
	 * Loading对话框
	 * @param activity
	 * @param info 为0时显示默认文字
	 */
	public static final void showWaiting(Activity activity,int info){
		if(activity==null){
			return;
		}
		// An info of 0 falls back to the default loading string.
		String 信息 = activity.getString( info==0?R.string.gen_txt_loading:info );
		Intent intent=new Intent();
		intent.putExtra( "TYPE", TYPE_WAITING );
		intent.putExtra( "TXT", 信息 );
		intent.setClass( activity, CustDialogActivity.class );
		activity.startActivity( intent);
		DialogHelper.onDialogStarted( activity );
	}


	/**
	 * 确定对话框
	 *
	 * @param activity
	 * @param info
	 * @param defaultString
	 */
	public static final void showConfirm(Activity activity, int info,
										 int defaultString) {
		Intent intent = new Intent();
		intent.putExtra( "TYPE", TYPE_CONFIRM );
		if (info != 0) {
			intent.putExtra( "TXT", activity.getString( info ) );
		}
		if (defaultString != 0) {
			intent.putExtra( "BTN_YES",
					activity.getString( defaultString ) );
		}
		intent.setClass( activity, CustDialogActivity.class );
		activity.startActivity( intent);
		DialogHelper.onDialogStarted( activity );
	}

	/**
	 * 提示对话框
	 *
	 * @param activity
	 * @param info
	 */
	public static final void showAlert(Activity activity, String info) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra( "TYPE", TYPE_ALERT );
		intent.putExtra( "TXT", info );
		intent.setClass( activity, CustDialogActivity.class );
		activity.startActivity( intent );
		DialogHelper.onDialogStarted( activity );
	}

	/**
	 * 定制确定，取消对话框
	 * @param activity
	 * @param info
	 * @param sureStr
	 * @param cancleStr
	 * @param canTouchOutsideDismiss
	 */
	public static void showCustomConfirm(Activity activity, String info, String sureStr, String cancleStr, boolean canTouchOutsideDismiss) {
		Intent intent=new Intent();
		intent.putExtra( "TYPE", TYPE_CONFIRM );
		// Null strings leave their extra out. The outside-click flag is always sent here, while
		// the other show methods leave it to default to true in onCreate.
		intent.putExtra( "OUTSIDE_CLICK_DISMISS", canTouchOutsideDismiss);
		if(info!=null){
			intent.putExtra( "TXT", info );
		}
		if(cancleStr!=null){
			intent.putExtra( "BTN_NO", cancleStr );
		}
		if(sureStr!=null){
			intent.putExtra( "BTN_YES", sureStr );
		}
		intent.setClass( activity, CustDialogActivity.class );
		activity.startActivity( intent);
		DialogHelper.onDialogStarted( activity );

	}

	/**
	 * Set together with mcallback by setDialogCallback and consumed by the next onCreate, which
	 * resets them to 0 and null. Both are static, so a single pending callback is shared by all
	 * dialogs.
	 */
	private static long mcallbackTime;
	private static DialogCallback mcallback;

	/**
	 * 设置下一个对话框使用的回调
	 *
	 * @param callback
	 * @return 返回设置回调的时间
	 */
	public static final long setDialogCallback(DialogCallback callback) {
		// Must be called before the show method, because onCreate reads and then clears the
		// pending callback; a second call before any dialog opens replaces the first.
		mcallback = callback;
		mcallbackTime = System.currentTimeMillis();
		return mcallbackTime;
	}

	/** 全局管理,确保当前最多只有一个实例 */
	private static CustDialogActivity instance;

	/**
	 * 关闭当前对话框
	 */
	public static final void dismissCurrent() {
		// Finishes the tracked dialog without a transition animation and forgets it; nothing
		// happens when no dialog is tracked.
		if (instance != null) {
			instance.finish();
			instance.overridePendingTransition(0, 0);
			instance = null;
		}
	}

	/**
	 * Loading对话框
	 *
	 * @param activity
	 * @param info
	 */
	public static final void showLoading(Activity activity, int info) {
		if (activity == null) {
			return;
		}
		String 信息 = activity.getString( info );
		Intent intent = new Intent();
		intent.putExtra( "TYPE", TYPE_LOADING );
		intent.putExtra( "TXT", 信息 );
		intent.setClass( activity, CustDialogActivity.class );
		activity.startActivity( intent );
		DialogHelper.onDialogStarted( activity );
	}

	/**
	 * 显示一个自动消失的提示框
	 *
	 * @param activity
	 * @param info
	 */
	public static final void showHint(Activity activity, int info) {
		if (activity == null) {
			return;
		}
		// An id of 0 is treated as no message, and nothing is shown.
		if (info == 0) {
			return;
		}
		String 信息 = activity.getString( info );
		Intent intent = new Intent();
		intent.putExtra( "TYPE", TYPE_HINT );
		intent.putExtra( "TXT", 信息 );
		intent.setClass( activity, CustDialogActivity.class );
		activity.startActivity( intent );
		DialogHelper.onDialogStarted( activity );
	}

	private DefaultDialogView dialogView;

	private byte type;

	/**
	 * Called when a newer dialog replaces this one, so the old view turns invisible before its
	 * activity finishes.
	 */
	public final void hideDialog() {
		if (dialogView != null) {
			dialogView.setVisibility( View.INVISIBLE );
		}
	}

	@Override
	public final void onBackPressed() {
		// A dialog view that refuses back keeps the activity open; otherwise the activity closes
		// with no animation.
		if (dialogView != null && !dialogView.canBack()) {
			return;
		}
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		// Only one tracked dialog is kept: the previous one is hidden and finished before this one
		// is set up.
		if (instance != null) {
			instance.hideDialog();
			instance.finish();
			instance = null;
		}
		Intent intent = getIntent();
		// A missing TYPE reads as 0, and like any value without a layout below it finishes the
		// activity at once.
		type = intent.getByteExtra( "TYPE", (byte) 0x00 );
		int resId = 0;
		switch (type) {
			case TYPE_CONFIRM:
				resId = R.layout.dialog_confirm;
				break;

			case TYPE_ALERT:
				resId = R.layout.dialog_alert;
				break;

			case TYPE_WAITING:
				resId = R.layout.dialog_waiting;
				break;

			case TYPE_LOADING:
				resId = R.layout.dialog_loading;
				break;

			case TYPE_HINT:
				resId = R.layout.gen_dialog_hint_word;
				break;

			case TYPE_PROGRESS:
				resId = R.layout.dialog_waiting_progress;
				break;

			default:
				finish();
				return;
		}
		setContentView( resId );
		// Each layout must contain a DefaultDialogView with id gp_root; it receives the intent
		// extras and the pending callback with its timestamp.
		dialogView = (DefaultDialogView) findViewById( R.id.gp_root );
		dialogView.setData( intent );
		dialogView.setCallback( mcallback, mcallbackTime );
		boolean outsideClickDismiss = intent.getBooleanExtra( "OUTSIDE_CLICK_DISMISS", true );
		dialogView.setCanTouchOutsideDismiss(outsideClickDismiss);
		if (type == 5) {
			dialogView.postDelayed( this, 3000 );
		} else if (type == TYPE_HINT) {
			// A hint closes itself after 2000 ms through run, leaving a newer dialog open.
			dialogView.postDelayed( this, 2000 );
		}
		// Clearing the pending callback here makes it apply to this dialog only.
		mcallbackTime = 0;
		mcallback = null;
		instance = this;
		dialogView.sendMessage(-1025);
	}

	@Override
	protected final void onDestroy() {
		if (dialogView != null) {
			dialogView.release();
			dialogView = null;
		}
		super.onDestroy();

	}

	@Override
	protected final void onPause() {
		// When the tracked dialog's view token matches this one, the static reference is dropped,
		// so dismissCurrent no longer targets a paused dialog.
		dialogView.onHostPause();
		if (instance != null) {
			if (dialogView.token == instance.dialogView.token) {
				instance = null;
			}
		}
		super.onPause();
	}

	@Override
	public final void run() {
		// The static reference is cleared only while it still points here, so a dialog created
		// later keeps being tracked.
		if (instance == this) {
			instance = null;
		}
		finish();
		overridePendingTransition(0, 0);
	}
}
