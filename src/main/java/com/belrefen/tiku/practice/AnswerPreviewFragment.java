/*
 * Shows the answers before hand-in as a grid of all questions and a list grouped by question type,
 * and submits the paper. onInit reads the questions from the shared ExamHolder singleton. onClick
 * on the submit button checks each question's done and history flags, then shows a toast, opens a
 * confirm dialog or calls submitPaper. submitPaper starts one of two TaskLoader tasks. Their
 * onStart, onSuccess and onError callbacks, keyed by task codes 4 and 8, drive the progress
 * dialog, copy the results back into ExamHolder and close the fragment.
 */
package com.belrefen.tiku.practice;

import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.DialogBuilder;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.db.DBManager;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.adapter.QuestionAdapter;
import com.belrefen.tiku.adapter.SubmitListAdapter;
import com.belrefen.tiku.event.FinishEvent;
import com.belrefen.tiku.event.ProgressEvent;
import com.belrefen.tiku.loader.TaskLoader;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.CategoryLoadTask;
import com.belrefen.tiku.request.HistorySubmitTask;
import com.belrefen.util.ui.listener.UIEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交卷时,预览题目
 */
public class AnswerPreviewFragment			extends
											BaseFragment				implements
											View.OnClickListener,
											AdapterView.OnItemClickListener,
											TaskLoader.LoadCallback,
											UIEventListener
{

	/**
	 * onInit shows the child at index 1, and no other code here switches children.
	 */
	private ViewFlipper					flipper;
	/*** 数字预览 **/
	private ScrollLessGridView			submitGrid;
	/**
	 * Built over the same list as questions, so a grid position equals the index into questions,
	 * which onItemClick stores as currentIndex.
	 */
	private QuestionAdapter				questionAdapter;
	private ListView					submitList;
	/**
	 * Built by groupQuestions and given this fragment, which implements UIEventListener and
	 * handles event 129 in update.
	 */
	private SubmitListAdapter			groupAdapter;
	/** 试题 **/
	private List< Question >			questions;
	/** 试题分类 **/
	private ArrayMap< Integer, List< Question >	>	questionGroups;

	/** 数据加载 **/
	private TaskLoader					api;

	/**
	 * Only one of the two tasks is started per submit, chosen by ExamHolder.examId; onSuccess case
	 * 4 reads paperTask, case 8 reads historyTask, and onClose cancels both.
	 */
	private CategoryLoadTask			paperTask;
	private HistorySubmitTask			historyTask;


	/**
	 * 列表分类
	 */
	private void groupQuestions ( )
	{
		// The map is rebuilt on every call and keyed by question type, so each type gets one
		// group.
		questionGroups = new ArrayMap<>( );

		List< Question > group;
		// Requires questions to be non-null; onInit returns before reaching here when it is null.
		int size = questions.size( );
		Question q;
		for (int i = 0; i < size; i++ )
		{
			q = questions.get( i );
			// Within a group, questions keep their order from questions; for example types [1, 2,
			// 1] give {1: [q0, q2], 2: [q1]}.
			if (questionGroups.containsKey( q.getType( ) ))
			{
				group = questionGroups.get( q.getType( ) );
			}
			else
			{
				group = new ArrayList< Question >( );
				questionGroups.put( q.getType( ), group );
			}
			group.add( q );
		}
		groupAdapter = new SubmitListAdapter( mActivity, questionGroups, this );
		submitList.setAdapter( groupAdapter );
	}


	/**
	 * prompt login
	 */
	private void promptLogin ( )
	{
		toast( getString( R.string.tk_need_login ) );
		// Sends the same UI event 100 that onError sends on error code 8192.
		sendUIEvent( ( short ) 100 );
	}


	/**
	 * submit the paper
	 */
	private void submitPaper ( )
	{
		ExamHolder holder = ExamHolder.getInstance( );
		// examId 0 starts the category task; any other value starts the paper task with "1" and
		// the holder's wrongCount. The returned task is kept so onSuccess can read its lists.
		if (holder.examId == 0)
		{
			paperTask = api.startCategoryTask( this );
		}
		else
		{
			historyTask = api.startPaperTask( "1",holder.wrongCount, this );
		}
	}


	/**
	 * 回到做题页
	 */
	private void backToHome ( )
	{
		// Leaves 129 in the shared ExamHolder before finishing; this is the same event code that
		// update reacts to.
		ExamHolder.getInstance( ).lastEvent = 129;
		finish( );
	}


	/**
	 * mark the current question has submitted
	 */
	private void markSubmitted ( )
	{
		// Returns when the fragment has no activity, since the user directory is resolved from it.
		if (mActivity == null) return;
		// The record is the file "info" inside the user directory "last_do_questions".
		File file = new File( FileUtils.getUserDir( mActivity
							, "last_do_questions" ), "info" );
		Object obj = FileUtils.readObject( file );
		// Writes only when the stored object is a HashMap; a missing file or an object of any
		// other type leaves the record untouched.
		if (obj instanceof HashMap< ?, ? >)
		{
			HashMap< String,String > map = ( HashMap< String,String > ) obj;
			map.put( "hasSubmitPaper", "1" );
			// The whole map is written back, with "hasSubmitPaper" set to "1" and the other
			// entries kept.
			FileUtils.writeObject( file, map );
		}
	}


	@Override
	public void onStart ( short taskCode )
	{
		// Only codes 4 and 8 show the dialog, matching the codes onSuccess and onError handle.
		switch (taskCode)
		{
			case 4 :
			case 8 :
				showProgressDialog( );
				break;
			default :
				break;
		}
	}


	@Override
	public void onSuccess ( short taskCode )
	{
		switch (taskCode)
		{
			// Deletes the stored question list keyed by totalScore, clears the loading flag and
			// copies the task's share info and lists. questionList goes to wrongQuestions and
			// wrongList to favoriteQuestions, which AnswerSheetFragment reads as its all and wrong
			// lists.
			case 4 :
				// 清除数据库里的题库
				DBManager.getInstance( mActivity )
						 .deleteQuestionList( ExamHolder.getInstance( ).totalScore );
				hideProgressDialog( );
				ExamHolder.getInstance( ).loading = false;
				postRxBus( new ProgressEvent( 1 ) );
				ExamHolder.getInstance( ).shareInfo = paperTask.getShareInfo( );
				ExamHolder.getInstance( ).wrongQuestions = paperTask.questionList;
				ExamHolder.getInstance( ).favoriteQuestions = paperTask.wrongList;
				ExamHolder.lastCode = 106;
				break;
			case 8 :
				DBManager.getInstance( mActivity )
						 .deleteQuestionList( ExamHolder.getInstance( ).totalScore );
				hideProgressDialog( );
				postRxBus( new ProgressEvent( 2 ) );
				markSubmitted( ); // 设定本地试卷已提交
				int type;
				// A non-zero recommendCount takes precedence over examId; for example,
				// recommendCount 0 and examId 4 gives type 4, which sets lastTaskType 80 and
				// lastCode 7 and copies no lists.
				if (ExamHolder.getInstance( ).recommendCount == 0)
				{
					type = ExamHolder.getInstance( ).examId;
				}
				else
				{
					type = ExamHolder.getInstance( ).recommendCount;
				}
				switch (type)
				{
					case 3 :
					case 4 :
					case 6 :
					case 20 :
						ExamHolder.getInstance( ).lastTaskType = 80;
						short code = ExamHolder.getInstance( ).lastTaskType;
						ExamHolder.lastCode = 7;
						break;
					default :
						// Any other type copies the history task's lists the same way case 4 does
						// and sets lastCode 106.
						ExamHolder.getInstance( ).wrongQuestions = historyTask.questionList;
						ExamHolder.getInstance( ).favoriteQuestions = historyTask.wrongList;
						ExamHolder.lastCode = 106;
						break;
				}
				break;
			default :
				// Returns rather than breaks, so unknown codes never reach the finish steps below.
				return;
		}
		// Both handled success paths close the question screen, send event 5 and close the preview.
		postRxBus( new FinishEvent( ) );
		sendUIEvent( ( short ) 5 );
		finish( );
	}


	@Override
	public void onError ( short taskCode, int errorCode, String msg )
	{
		switch (taskCode)
		{
			case 4 :
			case 8 :
				hideProgressDialog( );
				// Error code 8192 shows the logout text and sends event 100, 4096 shows the
				// message from the task, and anything else shows a network error. No branch
				// finishes, so the user stays on the preview.
				if (errorCode == 8192)
				{
					toast( R.string.gen_logout );
					sendUIEvent( ( short ) 100 );
				}
				else if (errorCode == 4096)
				{
					toast( msg );
				}
				else
				{
					toast( R.string.gen_network_error );
				}
				break;
			default :
				break;
		}
	}


	@Override
	protected int getBody ( )
	{
		return R.layout.tk_fm_answer_preview;
	}


	@Override
	public void onClick ( View v )
	{
		int id = v.getId( );
		if (id == R.id.gen_btn_topleft)
		{
			// 返回做题
			finish( );
		}
		else if (id == R.id.tk_submit_btn)
		{
			// Login is checked before anything is counted, so logged-out users never start a task.
			if (!User.me( ).isLogin( ))
			{
				promptLogin( );
				return;
			}
			// All three flags start true and the loop only clears them. nothingToSubmit survives
			// when no done question needs sending. submitDirect survives when, in addition,
			// nothing is undone. needPrompt survives when nothing is undone.
			boolean nothingToSubmit = true;
			boolean submitDirect = true;
			boolean needPrompt = true;
			int examId = ExamHolder.getInstance( ).examId;
			int unDoneCount = 0;
			for (Question q : questions)
			{
				if (q.isDone( ))
				{
					// A done question is skipped (accepted as history) only when examId is 0, its
					// type is not 5 and it is marked history.
					if (examId == 0 && q.getType( ) != 5 && q.isHistory( ))
					{
						// accept histories
					}
					else
					{
						submitDirect = nothingToSubmit = false;
					}
				}
				else
				{
					unDoneCount++ ;
					needPrompt = submitDirect = false;
				}
			}
			// 获取要提示的字符串
			String msg = "";
			// With an empty question list all flags stay true and this toast is shown; no task is
			// started.
			if (submitDirect)
			{
				int promptId = R.string.tk_history_submit;
				toast( getString( promptId ) );
			}
			else
			{
				if (nothingToSubmit)
				{
					int promptId = R.string.tk_nothing_to_submit;
					toast( getString( promptId ) );
				}
				else
				{
					// Every question is done and at least one needs sending, so the paper is
					// submitted without a dialog.
					if (needPrompt)
					{
						submitPaper( );
					}
					else
					{
						// Some questions are undone; examId 0 uses a fixed text. Otherwise the
						// count is inserted, for example 3 of 10 undone gives "3".
						if (ExamHolder.getInstance( ).examId == 0)
						{
							int gotoMsgId = R.string.tk_un_done;
							msg = getString( gotoMsgId );
						}
						else
						{
							if (questions.size( ) != unDoneCount)
							{
								int gotoMsgId = R.string.tk_un_done_info;
								msg = getString( gotoMsgId, unDoneCount + "" );
							}
							else
							{
								int gotoMsgId = R.string.tk_done_all;
								msg = getString( gotoMsgId );
							}
						}
						// Confirming submits the paper anyway, and cancelling closes the preview.
						new DialogBuilder( ).setMessage( msg )
											.setButtonText( getString( R.string.tk_goto_do_question ) )
											.setListener( new DialogBuilder.ConfirmDialogListener( )
											{

												@Override
												public void onConfirm ( long flag, Object... objects )
													{
													submitPaper( );
												}


												@Override
												public void onCancel ( )
													{
													finish( );
												}
											} )
											.show( getFragmentManager( ) );
					}
				}
			}
		}
	}


	@Override
	public void onClose ( )
	{
		// Dropping the lists and cancelling both tasks stops a late callback from working on a
		// closed fragment.
		questions = null;
		questionGroups = null;
		CommonUtils.cancelAll( paperTask, historyTask );
	}


	@Override
	public void onInit ( )
	{
		// On API 19 and later, the top spacer is sized to the status bar height.
		if (Build.VERSION.SDK_INT >= 19)
		{
			View tipView = root.findViewById( R.id.top_view_status );
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
					getStatusBarHeight( ) );
			tipView.setLayoutParams( params );
		}
		questions = ExamHolder.getInstance( ).questions;
		// Without questions nothing can be shown, so the fragment closes before any view is set
		// up.
		if (questions == null)
		{
			// 数据异常返回答题页面
			finish( );
			return;
		}

		api = new TaskLoader( );

		flipper = ( ViewFlipper ) root.findViewById( R.id.tk_view_flipper );
		submitGrid = ( ScrollLessGridView ) root.findViewById( R.id.tk_submit_grid );
		submitGrid.setOnItemClickListener( this );
		root.findViewById( R.id.sv ).setOverScrollMode( View.OVER_SCROLL_NEVER );

		View topView = root.findViewById( R.id.top_view );
		topView.setFocusable( true );
		topView.setFocusableInTouchMode( true );
		topView.requestFocus( );
		root.findViewById( R.id.gen_btn_topleft ).setOnClickListener( this );
		// The submit button is hidden when lastTaskType is 78, which
		// AnswerSheetFragment.openAnalysis sets, or when lastEvent is 133.
		if (78 != ExamHolder.getInstance( ).lastTaskType && ExamHolder.getInstance( ).lastEvent != 133)
		{
			root.findViewById( R.id.tk_submit_btn ).setOnClickListener( this );
		}
		else
		{
			root.findViewById( R.id.tk_submit_btn ).setVisibility( View.GONE );
		}
		// lastEvent is reset after being checked, so a stale value does not hide the button on a
		// later open.
		ExamHolder.getInstance( ).lastEvent = -1;
		submitList = ( ListView ) root.findViewById( R.id.tk_submit_list );
		submitList.setOverScrollMode( View.OVER_SCROLL_NEVER );

		flipper.setDisplayedChild( 1 );

		questionAdapter = new QuestionAdapter( questions );
		submitGrid.setAdapter( questionAdapter );

		// Must run after submitList is found, since groupQuestions sets its adapter.
		groupQuestions( );
	}


	@Override
	public void onItemClick ( AdapterView< ? > parent, View view, int position, long id )
	{
		// The position is the index into questions, because the grid adapter wraps that same list.
		ExamHolder.getInstance( ).currentIndex = position;
		backToHome( );
	}


	@Override
	public void update ( short event, Object... objs )
	{
		switch (event)
		{
			// Event 129 takes the same path as a grid tap, but without changing currentIndex.
			case 129 :
				backToHome( );
				break;
			default :
				break;
		}
	}
}
