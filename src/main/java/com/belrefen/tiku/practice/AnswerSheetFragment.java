/*
 * Shows the report after a paper is handed in: right and total counts, a face and background
 * chosen by the score, a grid of all questions with answers and analysis, and buttons for
 * reviewing all or only wrong questions or sharing. onInit reads the two lists and the share info
 * that AnswerPreviewFragment's onSuccess left in ExamHolder, derives the counts and calls
 * showResult. openAnalysis writes the chosen list and index back into ExamHolder and sends UI
 * event 5. Sharing first asks for storage permissions through RxPermissions, then either opens the
 * share sheet or the app's system settings page.
 */
package com.belrefen.tiku.practice;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.adapter.QuestionAdapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.ShareInfo;
import com.mob.MobSDK;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.List;

/**
 * 报告
 */
public class AnswerSheetFragment			extends
											BaseFragment				implements
											View.OnClickListener,
											AdapterView.OnItemClickListener
{
	/** 顶部区域 **/
	private LinearLayout				topLayout;
	private ImageView					faceImage;
	private TextView					resultText;

	private TextView					rightCountText;
	private TextView					totalCountText;
	/** 解析按钮 **/
	private ScrollLessGridView			analysisGrid;
	/**
	 * This adapter shows answers and analysis, unlike the preview's plain grid over the same
	 * adapter type.
	 */
	private QuestionAdapter				analysisAdapter;
	private Button						allButton;
	private Button						wrongButton;
	/** adapter data **/
	private List< Question >			allQuestions;
	/**
	 * Taken from ExamHolder.favoriteQuestions, which the submit task filled with its wrong list.
	 */
	private List< Question >			wrongQuestions;
	/** share content **/
	private ShareInfo					shareInfo;


	/**
	 * 结果显示
	 */
	@TargetApi ( Build.VERSION_CODES.JELLY_BEAN )
	private void showResult ( )
	{
		analysisAdapter = new QuestionAdapter( allQuestions );
		analysisAdapter.setShowAnswer( true );
		analysisAdapter.setShowAnalysis( true );
		analysisGrid.setAdapter( analysisAdapter );

		rightCountText.setText( getString( R.string.tk_num_size, rightCount + "" ) );
		totalCountText.setText( getString( R.string.tk_num_size, totalCount + "" ) );

		// Integer percentage; for example, 5 right of 9 gives 500 / 9 = 55, which is below 60 and
		// shows the sad face, while 6 of 10 gives exactly 60 and shows the smile. totalCount is
		// never 0 here because onInit returns on an empty list.
		if (rightCount * 100 / totalCount < 60)
		{
			GradientDrawable gd = new GradientDrawable( );
			gd.setOrientation( GradientDrawable.Orientation.LEFT_RIGHT );
			/* 设置色值 */
			gd.setColors( new int[] { 0xFFFECC39, 0xFFFFAA43, 0xFFFF8A4A } );
			topLayout.setBackgroundDrawable( gd );

			faceImage.setImageResource( R.drawable.tk_face_sad );
			resultText.setText( getString( R.string.tk_face_sad ) );
		}
		else
		{
			topLayout.setBackgroundResource( R.drawable.gen_maincolor_gradient_rectangle );
			faceImage.setImageResource( R.drawable.tk_face_smile );
			resultText.setText( getString( R.string.tk_face_smile ) );
		}
		// With no wrong answers the wrong-only review has nothing to show, so its button is
		// disabled.
		if (totalCount == rightCount)
		{
			wrongButton.setEnabled( false );
		}
	}


	/** 题目数量 **/
	private int							totalCount		= 0;
	private int							rightCount		= 0;

	/**
	 * Created in onInit and used only when the share button is tapped.
	 */
	private RxPermissions rxPermission;


	/**
	 * 分享
	 */
	private void handleStoragePermission ( Boolean granted )
	{
		// RxPermissions emits true only when both requested permissions are granted.
		if (granted)
		{
			shareReport( );
		}
		else
		{
			// On denial it opens the system app-details settings page for the package named in the
			// URI, and nothing is shared.
			Intent intent = new Intent( android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
			Uri uri = Uri.fromParts( "package", "com.ixberix.tiku.zqcy", null );
			intent.setData( uri );
			startActivity( intent );
		}
	}


	private void openAnalysis ( List< Question > questions, int position )
	{
		// A null list is ignored and ExamHolder is left unchanged.
		if (questions == null) return;
		ExamHolder.getInstance( ).currentIndex = position;
		ExamHolder.getInstance( ).lastEvent = 130;
		// Renumbers each question to its position in this list; for example, a wrong list of three
		// gets indices 0, 1 and 2, whatever their places in the full paper.
		for (int i = 0; i < questions.size( ); i++ )
		{
			questions.get( i ).setIndexInList( i );
		}
		ExamHolder.getInstance( ).questions = questions;
		// lastTaskType 78 makes AnswerPreviewFragment hide its submit button.
		ExamHolder.getInstance( ).lastTaskType = 78;
		ExamHolder.lastCode = 103;
		// The fragment does not finish itself here; it only sends event 5 after ExamHolder is
		// prepared.
		sendUIEvent( ( short ) 5 );
	}


	/**
	 * 分享报告
	 */
	private void shareReport ( )
	{
		// Sharing needs both share info and a non-blank URL; otherwise the method returns without
		// showing anything.
		if (shareInfo == null) return;
		final String url = shareInfo.getUrl( );
		if (CommonUtils.isBlank( url )) return;
		// The SDK is initialised right before each share instead of once at start-up.
		MobSDK.init( mActivity );
		OnekeyShare oks = new OnekeyShare( );
		// 关闭sso授权
		oks.disableSSOWhenAuthorize( );

		// The share image is app_icon.png in the app's "img" directory; this method does not check
		// whether the file exists.
		File img = new File( FileUtils.getAppDir( mActivity, "img" ), "app_icon.png" );

		oks.setImagePath( img.getAbsolutePath( ) );
		oks.setTitle( shareInfo.getTitle( ) );
		oks.setTitleUrl( url );
		oks.setText( shareInfo.getContent( ) );
		oks.setUrl( url );
		oks.setComment( "" );
		oks.setSite( getString( R.string.app_name ) );
		oks.setSiteUrl( url );
		// 启动分享GUI
		oks.show( mActivity );

		// Logged right after the share sheet opens, whether or not the user completes a share.
		StatisticsUtil.logEvent( mActivity, "report_share" );
	}


	@Override
	protected int getBody ( )
	{
		return R.layout.tk_fm_answer_sheet;
	}


	@Override
	public void onClick ( View v )
	{
		int id = v.getId( );
		if (id == R.id.gen_btn_topleft)
		{
			finish( );
		}
		else if (id == R.id.gen_btn_topright)
		{
			// Both storage permissions are requested together, and the single result goes to
			// handleStoragePermission.
			rxPermission
					.request( Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE )
					.subscribe( (granted) -> {
							handleStoragePermission( granted );
						} );
		}
		else if (id == R.id.tk_analysis_all)
		{
			openAnalysis( allQuestions, 0 );
		}
		else if (id == R.id.tk_analysis_wrong)
		{
			openAnalysis( wrongQuestions, 0 );
		}
	}


	@Override
	public void onClose ( )
	{
		// Clears the question list that openAnalysis may have placed in ExamHolder.
		ExamHolder.getInstance( ).questions = null;
	}


	@SuppressWarnings ( "deprecation" )
	@Override
	public void onInit ( )
	{
		// On API 19 and later, the title spacer is sized to the status bar height.
		if (Build.VERSION.SDK_INT >= 19)
		{
			View view = root.findViewById( R.id.title_gen );
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
					getStatusBarHeight( ) );
			view.setLayoutParams( lp );
		}
		topLayout = ( LinearLayout ) root.findViewById( R.id.tk_sheet_top_layout );
		faceImage = ( ImageView ) root.findViewById( R.id.tk_face_img );
		resultText = ( TextView ) root.findViewById( R.id.tk_result_text );

		rightCountText = ( TextView ) root.findViewById( R.id.tk_num_right );
		totalCountText = ( TextView ) root.findViewById( R.id.tk_num_size );

		analysisGrid = ( ScrollLessGridView ) root.findViewById( R.id.tk_analysis_grid );
		analysisGrid.setOnItemClickListener( this );
		allButton = ( Button ) root.findViewById( R.id.tk_analysis_all );
		allButton.setOnClickListener( this );
		wrongButton = ( Button ) root.findViewById( R.id.tk_analysis_wrong );
		wrongButton.setOnClickListener( this );
		// Gives the wrong-only button the same orange gradient as a failing result, with corners
		// 20 dp round.
		GradientDrawable gd = new GradientDrawable( );
		gd.setCornerRadius( 20 * DisplayUtil.density );
		gd.setOrientation( GradientDrawable.Orientation.LEFT_RIGHT );
		/* 设置色值 */
		gd.setColors( new int[] { 0xFFFECC39, 0xFFFFAA43, 0xFFFF8A4A } );
		wrongButton.setBackgroundDrawable( gd );
		root.findViewById( R.id.gen_btn_topleft ).setOnClickListener( this );
		root.findViewById( R.id.gen_btn_topright ).setOnClickListener( this );

		allQuestions = ExamHolder.getInstance( ).wrongQuestions;
		wrongQuestions = ExamHolder.getInstance( ).favoriteQuestions;
		shareInfo = ExamHolder.getInstance( ).shareInfo;
		// With no questions there is no report, so the fragment closes before computing counts.
		if (allQuestions == null || allQuestions.size( ) == 0)
		{
			finish( );
			return;
		}
		totalCount = allQuestions.size( );
		// Expects the wrong list to be non-null whenever the full list is non-empty.
		rightCount = totalCount - wrongQuestions.size( );

		rxPermission = new RxPermissions( mActivity );
		showResult( );
	}


	@Override
	public void onItemClick ( AdapterView< ? > parent, View view, int position, long id )
	{
		// Grid positions index into allQuestions, since the grid adapter wraps that list.
		openAnalysis( allQuestions, position );
	}

}
