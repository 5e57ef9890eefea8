/*
 * Renders one exam question in a pager page and records the student's answers to it. setQuestion
 * is the entry point. It resubscribes to four bus event types, loads the stored data for the item
 * id and parses it, then calls refreshQuestion. refreshQuestion picks the composite layout (type
 * 5, with child questions in a tab-linked ViewPager) or the single layout (options, text answer,
 * analysis and notes). Answers are written to the Question and saved through DBManager. Clicks and
 * child-page messages are forwarded to the UIEventListener as short codes. initViews must run
 * before setQuestion.
 */
package com.belrefen.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.EventReporter;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.ui.TagGroup;
import com.belrefen.db.DBManager;
import com.belrefen.db.daoentity.QuestionEntity;
import com.belrefen.rxbus.RxBus;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.adapter.NoteListAdapter;
import com.belrefen.tiku.adapter.QuestionPagerAdapter;
import com.belrefen.tiku.event.AnswerChangedEvent;
import com.belrefen.tiku.practice.DoQuestionFragment;
import com.belrefen.tiku.practice.NoteHolder;
import com.belrefen.tiku.request.NoteRequestTask;
import com.belrefen.tiku.event.AnswerHiddenEvent;
import com.belrefen.tiku.event.NoteChangedEvent;
import com.belrefen.tiku.event.NoteStateEvent;
import com.belrefen.tiku.util.QuestionStore;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.widget.OptionContainer;
import com.belrefen.tiku.widget.QuestionWebView;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.util.ui.listener.CategoryBarListener;
import com.belrefen.util.ui.view.ErasableEditText;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the listener for its own widgets, as the UIEventListener handed to the child-question
 * pager adapter, and as the TaskCallback for note requests, so results from all of these come back
 * into this one object.
 */
public class DoQuestionItemView extends FrameLayout implements View.OnClickListener,
        TagGroup.OnTagClickListener, OptionContainer.OnCheckedChangedListener, QuestionWebView.OnWebClickListener,
        TaskCallback, UIEventListener, TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener, CategoryBarListener {

    /**
     * compositeLayout is shown only for type 5, and alongLayout for every other type; answerLayout
     * holds the my-answer and correct-answer row, and analysisTitleLayout is shown together with
     * the analysis text once answers are revealed.
     */
    private LinearLayout
            compositeLayout,//综合题布局
            alongLayout,//分总题公用的布局
            answerLayout, analysisTitleLayout;

    //我的答案、正确答案布局
    private LinearLayout myAnswerTextLayout, correctAnswerTextLayout;

    //滚动答案悬浮球
    private FrameLayout subQuestionToggle;

    /**
     * Holds one tab per child question and is linked to sonsViewPager, so choosing a tab moves the
     * pager and swiping the pager moves the selected tab.
     */
    private TabLayout subQuestionTabs;

    /**
     * showAnswerButton is used for types 5 and 6 and showAnswerBottom for the other types; a click
     * on either reveals the answer through the same branch of onClick.
     */
    private TextView showAnswerButton, showAnswerBottom, askTeacherText, writeNoteText;

    //综合题图片区域
    private LinearLayout compositeImagesLayout;

    //填空的答题区域
    private TextView answerImportText;

    /**
     * Hidden at the start of every single-question render.
     */
    private View correctResponseFillingView;

    /**
     * Shows the question's tag titles once answers are revealed; a tap is forwarded as message 8
     * carrying the tag index.
     */
    private TagGroup tagGroup;

    /**
     * Visible only in the revealed state when the parsed data reports a video; a click forwards
     * message 32 with that video.
     */
    private ImageView videoImage;

    private TextView myAnswerText, correctAnswerText, isRightText, answerSubmitButton,
            analysisContentText, compositeContentText, correctResponseDescText;

    //分总题用于显示题干
    private TextView alongContentText;

    //分总题 图片区域;
    private LinearLayout alongImagesLayout;

    /**
     * Wraps the video and notes area and is shown only when the question is revealed and
     * canShowAnswer is true.
     */
    private LinearLayout questionExtLayout;

    /**
     * Pages through the child questions of a composite question; each page change updates the
     * displayed child index and ExamHolder.currentQuestion.
     */
    private ViewPager sonsViewPager;

    /**
     * Holds the choice or judge options for types 1, 2, 3 and 7. Its change callback is
     * onOptionChanged, which records and saves the selection.
     */
    private OptionContainer optionContainer;

    /**
     * answerEdit is the text answer for type 4, and its event listener is removed while
     * refreshQuestion runs; inputEdit is the answer box for types 5 and 6 and is refilled with a
     * child's saved answer on every tab change.
     */
    private ErasableEditText answerEdit, inputEdit;

    /**
     * Shows the site-wide correct rate after reveal; the question-level rate wins over the
     * data-level one when both are present.
     */
    private TextView accuracyText;

    /**
     * noteTitleDescText shows the total note count returned by the last request, even though the
     * list keeps at most three notes.
     */
    private TextView noteTitleDescText, lookMoreNotesText;

    /**
     * Scrolls the composite stem; it is shown and hidden together with compositeContentText and
     * compositeImagesLayout.
     */
    private ScrollView compositeScrollView;

    /**
     * Collects the bus subscriptions made by subscribeEvent; a new one is made on every
     * setQuestion and the old one is disposed, both there and on detach.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Shared with notesAdapter and only changed in place with clear and addAll, so every adapter
     * built over it sees the same list; it holds at most three notes after onTaskBack trims the
     * result.
     */
    private List<Note> notes = new ArrayList<>();
    private RecyclerView noteRecyclerView;
    private NoteListAdapter notesAdapter;
    /**
     * The note request in flight; onTaskBack reads its result fields and then sets it to null, and
     * a new requestNotes overwrites it.
     */
    private NoteRequestTask noteTask;

    /**
     * Shown instead of answerLayout for types 6 and 5 after reveal; the fold button collapses or
     * expands essayAnswerText.
     */
    private RelativeLayout essayAnswerLayout;
    private ImageButton essayAnswerFoldButton;
    private TextView essayAnswerText;
    private Question question;

    /**
     * canShowAnswer is read during rendering and in every answer callback, so it should be set
     * before setQuestion for the first render to reflect it.
     */
    public void setCanShowAnswer(boolean canShowAnswer) {
        this.canShowAnswer = canShowAnswer;
    }

    /**
     * When false, answers are recorded without revealing analysis, and choice answers of type 1 or
     * 3 send message 1 to the listener instead.
     */
    private boolean canShowAnswer;
    /**
     * Pager position of this question; answer bus events carrying any other index are ignored.
     */
    private int questionIndex;

    /**
     * Parsed afresh from QuestionStore data on each setQuestion; titles, options, analysis,
     * correct rate and video all come from here.
     */
    private Question.Data questionData;

    /**
     * A child question looks up notes under its parent's pid and does not send message 2 when its
     * answer is revealed.
     */
    public void setIsChild(boolean isChild) {
        this.isChild = isChild;
    }

    /**
     * isTagSimilarKnowledge makes adjustAnswerLayout do nothing; inputMode records whether the
     * child-question input panel is open and starts closed.
     */
    private boolean isChild, isTagSimilarKnowledge, inputMode = false;

    /**
     * Several paths call this listener without a null check (submit without reveal, write note,
     * the sub-question toggle, tab selection), so it must be set before the user can interact.
     */
    private UIEventListener uiEventListener;
    private Context context;

    /**
     * Only the XML-inflation constructor exists, and no child views are looked up here; initViews
     * has to be called after inflation.
     */
    public DoQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The image URL reaches the listener only through ExamHolder.selectedImage, since message 140
     * is sent without parameters here, unlike onImageClick, which also passes the URL.
     */
    private void onNoteImageTagClick(View view) {
        if (uiEventListener != null) {
            ExamHolder.getInstance().selectedImage = (String) view.getTag();
            uiEventListener.update((short) 140);
        }
    }

    /**
     * Clears the layout first so re-rendering does not stack old images, then adds one full-width
     * ImageView per URL; a null or empty list leaves the layout empty.
     */
    private void loadImages(LinearLayout imagesLayout, ArrayList<String> images) {
        imagesLayout.removeAllViews();
        if (images == null || images.size() <= 0) {
            return;
        }
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setMaxWidth(CommonUtils.getScreenSize(context).x);
            // Allows tall images up to five screen heights; for a 1080x1920 screen the limits are
            // 1080 wide and 9600 high, and adjustViewBounds keeps the aspect ratio within them.
            imageView.setMaxHeight(CommonUtils.getScreenSize(context).y * 5);
            imageView.setAdjustViewBounds(true);
            Glide.with(context).load(images.get(i)).into(imageView);
            // The URL is kept as the tag so the click handler can copy it into
            // ExamHolder.selectedImage.
            imageView.setTag(images.get(i));
            imageView.setOnClickListener(v -> onNoteImageTagClick(v));
            imagesLayout.addView(imageView);
        }
    }

    /**
     * Dispatches bus events by class. Answer events are filtered by questionIndex and note events
     * by getWrapItemId, and a non-matching event returns early. Any event that passes, or is of
     * another class, ends with updateAnswerMargin, because the composite text visibility may have
     * changed.
     */
    private void onEventReceived(Object event) {
        if (event instanceof AnswerChangedEvent) {
            AnswerChangedEvent answerChangedEvent = (AnswerChangedEvent) event;
            if (answerChangedEvent.getIndex() != questionIndex) {
                return;
            }
            // Copies the input box text into the question as its user answer; this path does not
            // write it to the database.
            question.setUserAnswer(inputEdit.getText().toString());
            compositeContentText.setVisibility(VISIBLE);
            compositeImagesLayout.setVisibility(VISIBLE);
            compositeScrollView.setVisibility(VISIBLE);
            // The reveal button appears only when reveal is allowed and the input box is not
            // empty.
            if (canShowAnswer && inputEdit.getText().toString().length() > 0) {
                showAnswerButton.setVisibility(VISIBLE);
            } else {
                showAnswerButton.setVisibility(GONE);
            }
            ExamHolder.getInstance().loading = true;

        } else if (event instanceof AnswerHiddenEvent) {
            AnswerHiddenEvent answerHiddenEvent = (AnswerHiddenEvent) event;
            if (answerHiddenEvent.getIndex() != questionIndex) {
                return;
            }
            // Hides the composite stem, images and scroll area for this question only.
            compositeContentText.setVisibility(GONE);
            compositeImagesLayout.setVisibility(GONE);
            compositeScrollView.setVisibility(GONE);
        } else if (event instanceof NoteChangedEvent) {
            NoteChangedEvent noteChangedEvent = (NoteChangedEvent) event;
            int itemId = getWrapItemId();
            if (noteChangedEvent.getItemId() != itemId) {
                return;
            }
            // Refetches notes, which replaces the list through onTaskBack.
            requestNotes();
        } else if (event instanceof NoteStateEvent) {
            NoteStateEvent noteStateEvent = (NoteStateEvent) event;
            int itemId = getWrapItemId();
            if (noteStateEvent.getItemId() != itemId) {
                return;
            }
            int follows = noteStateEvent.getFollows();
            int index = noteStateEvent.getIndex();
            boolean collected = noteStateEvent.isCollected();
            // The follow count and collected flag are applied only while this question is the one
            // ExamHolder marks as current.
            if (ExamHolder.getInstance().currentQuestion.getItemId() != question.getItemId()) {
                return;
            }
            // The list keeps at most three notes, so only indexes 0 to 2 can match an entry.
            if (index > 2) {
                return;
            }
            Note note = notes.get(index);
            note.setFollows(follows);
            note.setCollected(collected);
            if (notesAdapter != null) {
                notesAdapter.notifyDataSetChanged();
            }
        }
        updateAnswerMargin();
    }

    /**
     * Writes the answer for this item id through insertOrReplaceQuestion, with pdid taken from
     * ExamHolder.totalScore; an empty answer is written as well.
     */
    private void saveAnswer(String answer) {

        QuestionEntity entity = new QuestionEntity();
        entity.setPdid(ExamHolder.getInstance().totalScore);
        entity.setExamID(question.getItemId());
        entity.setUserAnswer(answer);
        DBManager.getInstance(context).insertOrReplaceQuestion(entity);
    }

    /**
     * Sends request code 16 with this view as the callback, and onTaskBack only acts when it
     * extracts that same code; a child question uses its parent's pid, so parent and children
     * share one note list.
     */
    private void requestNotes() {
        int itemId = getWrapItemId();
        noteTask = new NoteRequestTask(this, (short) 16, 0, itemId, false, 1, "noteList");
        noteTask.start();
    }

    /**
     * Chooses the layout by type, with type 5 going to the composite view; it is called from
     * setQuestion and again each time the answer is revealed.
     */
    private void refreshQuestion() {
        questionData.getSelects();
        //5: 综合题
        if (question.getType() == 5) {
            showCompositeQuestion();
        } else {
            showSingleQuestion();
        }
    }

    /**
     * 综合题展示 展示各个小部分
     */
    private void showCompositeQuestion() {
        // With no title data the method returns here, leaving the composite layout visible but
        // without stem, images or child tabs.
        compositeLayout.setVisibility(VISIBLE);
        alongLayout.setVisibility(GONE);

        if (questionData.getTitle_new() == null) {
            return;
        }

        compositeContentText.setText(questionData.getTitle_new().getTitle());
        ArrayList<String> images = questionData.getTitle_new().getImage();
        loadImages(compositeImagesLayout, images);

        if (question.getSons() != null) {
            for (int i = 0; i < question.getSons().size(); i++) {
                subQuestionTabs.addTab(subQuestionTabs.newTab().setText("要求" + (i + 1)));
            }
        }

        // The adapter gets this view as its UIEventListener, so messages from child pages arrive
        // in update.
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(context, question.getSons(), this, canShowAnswer, true);
        sonsViewPager.setAdapter(adapter);
        // Custom tab views are applied after linking tabs and pager, so they are set on the tabs
        // the TabLayout holds once the link is made.
        subQuestionTabs.setupWithViewPager(sonsViewPager);
        if (!(question.getSons() == null || question.getSons().size() == 0)) {
            //第一次进入，将当前小题设为第一小题
            ExamHolder.getInstance().currentQuestion = question.getSons().get(0);
            //点击样式注入，和更新题数
            for (int i = 0; i < question.getSons().size(); i++) {
                // Each tab gets the sub_question_tab layout with a one-based label; the tab at
                // index 0 shows "要求(1)".
                TabLayout.Tab tabCount = subQuestionTabs.getTabAt(i);
                tabCount.setCustomView(R.layout.sub_question_tab);
                ((TextView) tabCount.getCustomView().findViewById(R.id.tab_text)).setText(String.format("要求(%d)", i + 1));
            }
            subQuestionTabs.setOnTabSelectedListener(this);
        }
    }

    /**
     * 展示除综合题之外的题型
     */
    private void showSingleQuestion() {
        // Starts by hiding every type-specific view, so nothing from the previous type stays
        // visible when this view is reused; the type and reveal branches below show what applies.
        answerSubmitButton.setVisibility(GONE);
        answerEdit.setVisibility(GONE);
        answerImportText.setVisibility(GONE);
        correctResponseFillingView.setVisibility(GONE);

        compositeLayout.setVisibility(GONE);
        alongLayout.setVisibility(VISIBLE);
        optionContainer.setVisibility(VISIBLE);
        showAnswerButton.setVisibility(GONE);
        showAnswerBottom.setVisibility(GONE);

        int type = question.getType();

        correctResponseDescText.setText("");

        if (questionData.getTitle_new() == null) {
            return;
        }

        alongContentText.setText(questionData.getTitle_new().getTitle());
        ArrayList<String> images = questionData.getTitle_new().getImage();
        loadImages(alongImagesLayout, images);

        // Types 3 and 1 allow a single selection, while types 2 and 7 allow several options to be
        // checked.
        optionContainer.setSingleSelection(type == 3 || type == 1);
        // Old options are removed before rebuilding, because the same container is reused on every
        // refresh.
        optionContainer.removeAllViews();
        if (type == 3) {
            optionContainer.addJudgeOptions();
        } else if (type == 1 || type == 2 || type == 7) {
            // An empty option list is only reported as an analytics event; building the options
            // still goes ahead whenever a list exists.
            if (questionData.getOption_new() == null
                    || questionData.getOption_new().size() == 0) {
                Map<String, String> tags = new HashMap<>();
                tags.put("question_id", question.getItemId() + "");
                tags.put("question_name", question.getTitle());
                tags.put("student_id", User.me().getStudentId() + "");
                tags.put("question_paper_id", question.getPid() + "");
                // Reports the question, paper and student ids so that questions with an empty
                // option list can be traced.
                EventReporter.onEvent(context, "event_wrong_decode_question_report", tags);
            }
            if (questionData.getOption_new() != null) {
                optionContainer.addChoiceOptions(questionData.getOption_new().size(), questionData.getOption_new());
            }
        } else if (type == 4) {
            //主观题
            answerLayout.setVisibility(GONE);
            // The submit button is shown only while the text answer is blank; a restored answer
            // hides it again further down.
            answerImportText.setVisibility(VISIBLE);
            if((answerEdit.getText() == null || CommonUtils.isBlank(answerEdit.getText().toString().trim()))){
                answerSubmitButton.setVisibility(VISIBLE);
            }
            answerEdit.setVisibility(VISIBLE);
        }

        if (type == 4) {
            //主观题
            if (!question.getAnswer(context).isEmpty()) {
                //已填写状态展示
                answerEdit.setText(question.getAnswer(context));
                // A saved answer is shown in the edit box, and submitting again is not offered.
                answerSubmitButton.setVisibility(GONE);
            } else {
                // Clears any text left over from an earlier question.
                answerEdit.setText("");

            }
        }

        // Revealed state: the reveal controls and input box are hidden and the options are locked;
        // the answer row or the essay layout is shown depending on type.
        if (question.isShowAnswer()) {
            showAnswerButton.setVisibility(GONE);
            inputEdit.setVisibility(GONE);
            showAnswerBottom.setVisibility(GONE);
            //6: 解答题, 5: 综合题
            if (type == 6 || type == 5) {
                essayAnswerLayout.setVisibility(VISIBLE);
                answerLayout.setVisibility(GONE);
                askTeacherText.setVisibility(VISIBLE);
                accuracyText.setVisibility(GONE);
            } else {
                essayAnswerLayout.setVisibility(GONE);
                answerLayout.setVisibility(VISIBLE);
                askTeacherText.setVisibility(GONE);
                accuracyText.setVisibility(VISIBLE);
            }

            // Locks the options so the shown result can no longer be changed.
            optionContainer.setEnabled(false);
            if (canShowAnswer) {
                //可以显示解析
                optionContainer.setResultOptionStatus(question.getResultOptions());
                // 解析
                if (questionData.getAnalysis_new() != null)
                    analysisContentText.setText(questionData.getAnalysis_new().getTitle());

                //正确率显示
                if (!StringUtils.isEmpty(questionData.getCorrectRate())) {
                    accuracyText.setText(String.format(
                            "全站正确率:%s", questionData.getCorrectRate()));
                }

                // This is set after the data-level rate, so when both are non-empty the question's
                // own rate is the one displayed.
                if (!StringUtils.isEmpty(question.getCorrectRate())) {
                    accuracyText.setText(String.format(
                            "全站正确率:%s", question.getCorrectRate()));
                }

                //视屏的显示
                questionExtLayout.setVisibility(VISIBLE);
                videoImage.setVisibility(questionData.hasVideo() ? VISIBLE : GONE);
                // A new adapter is built over the shared notes list on every revealed render, so
                // notes fetched earlier show up at once.
                notesAdapter = new NoteListAdapter(this, notes, R.layout.item_simple_notes);
                noteRecyclerView.setAdapter(notesAdapter);
                analysisTitleLayout.setVisibility(VISIBLE);
                analysisContentText.setVisibility(VISIBLE);

                // Choice and judge types show the answer row; type 4 instead locks its edit box
                // and hides submit.
                if (type == 1 || type == 2 || type == 3 || type == 7) {
                    answerLayout.setVisibility(VISIBLE);
                } else if (type == 4) {
                    answerSubmitButton.setVisibility(GONE);
                    answerEdit.setEnabled(false);
                }

                String myAnswer = question.getAnswer(context);
                String correctAnswer = question.getCorrectAnswer(context);
                // Type 6 shows no correct-answer text.
                if (type != 6) {
                    correctAnswerText.setText(correctAnswer);
                }else{
                    correctAnswerText.setText("");
                }

                // An empty answer shows placeholder texts in both the short answer row and the
                // essay answer area.
                if (TextUtils.isEmpty(myAnswer)) {
                    myAnswerText.setText("未作答");
                    essayAnswerText.setText("你未留下任何答案...");
                } else {
                    myAnswerText.setText(myAnswer);
                    essayAnswerText.setText(myAnswer);
                }

                // The right or wrong icon is drawn below the text, chosen by the question's
                // isMyRight result.
                if (!question.isMyRight()) {
                    isRightText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.icon_wrong_answer));
                } else {
                    isRightText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.icon_right_answer));
                }

                // In note, wrong or favor mode this hides the user's answer and the right/wrong
                // marker.
                adjustAnswerLayout();

                String[] tags = question.getTagTitles();
                // Nothing follows in this method, so returning here only skips filling the tag
                // group.
                if (tags == null || tags.length == 0) {
                    tagGroup.setVisibility(GONE);
                    return;
                }
                tagGroup.setVisibility(VISIBLE);
                tagGroup.setTags(tags);
            } else {
                //不显示解析
                answerLayout.setVisibility(GONE);
                // Without permission to reveal, the view stays locked and shows only the user's
                // own choices.
                optionContainer.setUserOptionStatus(question.getCheckedOptions());
            }
        } else {
            // Unrevealed state: options are editable, earlier choices are restored, and the
            // answer, analysis, essay and extra areas are hidden.
            optionContainer.setEnabled(true);
            optionContainer.setUserOptionStatus(question.getCheckedOptions());

            answerLayout.setVisibility(GONE);
            analysisTitleLayout.setVisibility(GONE);
            analysisContentText.setVisibility(GONE);
            essayAnswerLayout.setVisibility(GONE);

            questionExtLayout.setVisibility(GONE);
            videoImage.setVisibility(GONE);
        }
    }

    /**
     * In the note, wrong and favor modes, read from static flags on DoQuestionFragment, the user's
     * answer and right/wrong marker are hidden and the correct answer gets a 15dp left margin
     * instead.
     */
    private void adjustAnswerLayout() {
        if (isTagSimilarKnowledge) {
            return;
        }
        if (DoQuestionFragment.isNoteMode || DoQuestionFragment.isWrongMode
                || DoQuestionFragment.isFavorMode) {
            isRightText.setVisibility(GONE);
            myAnswerTextLayout.setVisibility(GONE);
            LinearLayout.LayoutParams correctAnswerTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            correctAnswerTextParams.setMargins(CommonUtils.dipToPx(context, 15.0F), 0, 0, 0);
            correctAnswerTextLayout.setLayoutParams(correctAnswerTextParams);
        }
    }

    /**
     * For a child with pid 10 and item id 42 this returns 10, and for a non-child with item id 42
     * it returns 42.
     */
    private int getWrapItemId() {
        return isChild ? question.getPid() : question.getItemId();
    }

    /**
     * 切换形式 点击悬浮球切换数据源
     */
    private void toggleSubQuestion() {
        // Opens or closes the child input panel. inputMode holds the state before the toggle and
        // is flipped only at the end. Starting from false, the pager and input are shown, the
        // revealed stem is hidden, message 48 is sent with false, and inputMode becomes true.
        if (inputMode) {
            CommonUtils.hideKeyboard((Activity) context);
        }
        //注入点击样式
        int total = subQuestionTabs.getSelectedTabPosition();
        if (total == 0) {
            subQuestionTabs.getTabAt(total).getCustomView().findViewById(R.id.tab_text).setSelected(true);
        }
        sonsViewPager.setVisibility(inputMode ? GONE : VISIBLE);
        inputEdit.setVisibility(inputMode ? GONE : VISIBLE);
        if (question.isShowAnswer()) {
            compositeContentText.setVisibility(inputMode ? VISIBLE : GONE);
            compositeImagesLayout.setVisibility(inputMode ? VISIBLE : GONE);
            compositeScrollView.setVisibility(inputMode ? VISIBLE : GONE);
        }
        // Sends the pre-toggle inputMode and the reveal state to the listener.
        uiEventListener.update((short) 48, inputMode, question.isShowAnswer());
        // Runs before the flip, but the margin depends only on whether the composite text is
        // visible, which was just set.
        updateAnswerMargin();
        inputMode = !inputMode;

    }

    /**
     * Pulls the toggle up by 25dp so it overlaps the visible composite text; once the text is gone
     * the margin goes back to zero.
     */
    private void updateAnswerMargin() {
        if (compositeContentText.getVisibility() == GONE) {
            ((LinearLayout.LayoutParams) subQuestionToggle.getLayoutParams()).setMargins(0, 0, 0, 0);
        } else {
            ((LinearLayout.LayoutParams) subQuestionToggle.getLayoutParams()).setMargins(0, CommonUtils.dipToPx(context, -25.0F), 0, 0);
        }
    }

    /**
     * 初始化所有的控件
     */
    public void initViews() {
        // Must run once after inflation and before setQuestion; it also registers this view as the
        // listener for each clickable child, the options, tags and pager.
        compositeLayout = (LinearLayout) findViewById(R.id.tk_composite_layout);
        compositeImagesLayout = (LinearLayout) findViewById(R.id.ll_question_composite_images);
        subQuestionTabs = (TabLayout) this.findViewById(R.id.tl_child_question);
        subQuestionToggle = (FrameLayout) this.findViewById(R.id.fl_sub_question_toggle);
        subQuestionToggle.setOnClickListener(this);
        compositeContentText = (TextView) findViewById(R.id.tv_question_composite_content);
        compositeScrollView = (ScrollView) findViewById(R.id.sv_composite_content);
        sonsViewPager = (ViewPager) findViewById(R.id.tk_sons_viewpager);
        sonsViewPager.addOnPageChangeListener(this);
        alongLayout = (LinearLayout) findViewById(R.id.tk_along_layout);
        alongContentText = (TextView) findViewById(R.id.tv_question_along_content);
        alongLayout.setOverScrollMode(OVER_SCROLL_NEVER);
        optionContainer = (OptionContainer) findViewById(R.id.tk_option_container);
        optionContainer.setOnCheckedChangedListener(this);
        videoImage = (ImageView) findViewById(R.id.tk_video_image);
        videoImage.setOnClickListener(this);
        answerLayout = (LinearLayout) findViewById(R.id.tk_answer_layout);
        myAnswerTextLayout = (LinearLayout) findViewById(R.id.ll_my_answer_text);
        correctAnswerTextLayout = (LinearLayout) findViewById(R.id.ll_correct_answer_text);
        myAnswerText = (TextView) findViewById(R.id.tk_my_answer_text);
        isRightText = (TextView) findViewById(R.id.tv_isaright);
        correctAnswerText = (TextView) findViewById(R.id.tk_correct_answer_text);
        analysisTitleLayout = (LinearLayout) findViewById(R.id.ll_analysis_title);
        askTeacherText = (TextView) this.findViewById(R.id.tv_ask_teacher);
        askTeacherText.setOnClickListener(this);
        accuracyText = (TextView) findViewById(R.id.tv_accuracy);
        analysisContentText = (TextView) findViewById(R.id.tv_analysis_content);
        alongImagesLayout = (LinearLayout) findViewById(R.id.ll_question_along_images);
        questionExtLayout = (LinearLayout) findViewById(R.id.tk_question_ext_layout);
        noteTitleDescText = (TextView) findViewById(R.id.tv_note_title_desc);
        writeNoteText = (TextView) findViewById(R.id.tv_action_write_note);
        writeNoteText.setOnClickListener(this);
        correctResponseFillingView = findViewById(R.id.tk_ll_correct_response_filling);
        tagGroup = (TagGroup) findViewById(R.id.tk_tag_group);
        tagGroup.setOnTagClickListener(this);
        answerEdit = ((ErasableEditText) findViewById(R.id.tk_do_question_edittext));
        inputEdit = (ErasableEditText) findViewById(R.id.et_question_input);
        answerSubmitButton = (TextView) findViewById(R.id.do_question_edittext_submit);
        answerSubmitButton.setOnClickListener(this);
        correctResponseDescText = (TextView) findViewById(R.id.desc_correct_response_filling);
        answerImportText = (TextView) findViewById(R.id.tk_do_question_import_text);
        showAnswerButton = (TextView) findViewById(R.id.tv_show_answer);
        showAnswerButton.setOnClickListener(this);
        showAnswerBottom = (TextView) findViewById(R.id.tv_show_answer_bottom);
        showAnswerBottom.setOnClickListener(this);
        noteRecyclerView = (RecyclerView) findViewById(R.id.rv_note);
        noteRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        lookMoreNotesText = (TextView) findViewById(R.id.tv_look_more_notes);
        lookMoreNotesText.setOnClickListener(this);
        essayAnswerLayout = (RelativeLayout) findViewById(R.id.rl_essay_answer_layout);
        essayAnswerFoldButton = (ImageButton) findViewById(R.id.ib_essay_answer_fold);
        essayAnswerFoldButton.setOnClickListener(this);
        essayAnswerText = (TextView) findViewById(R.id.tv_your_essay_answer);
    }

    /**
     * Passes the tag index on as message 8.
     */
    @Override
    public void onTagClick(int index, String name) {
        if (uiEventListener != null) {
            uiEventListener.update((short) 8, index);
        }
    }

    /**
     * Only events from the type 4 answer box are handled. Code 3 stores and saves the trimmed
     * text, sets the loading flag and enables submit; code 4 disables submit.
     */
    @Override
    public void onEvent(View v, int internalCode) {
        if (v.getId() == R.id.tk_do_question_edittext) {
            switch (internalCode) {
                case 3:
                    question.setUserAnswer(answerEdit.getText().toString().trim());
                    saveAnswer(answerEdit.getText().toString().trim());
                    ExamHolder.getInstance().loading = true;
                    // Without reveal permission, submit becomes visible again as soon as there is
                    // text to send.
                    if (!canShowAnswer) {
                        answerSubmitButton.setVisibility(View.VISIBLE);
                    }
                    answerSubmitButton.setEnabled(true);
                    break;
                case 4:
                    answerSubmitButton.setEnabled(false);
                    break;
            }
        }
    }

    public void setQuestion(Question question, int position, int pid) {
        // Order matters here: the disposable container must exist before subscribing, because each
        // subscription adds itself to it in onSubscribe. A fresh container is made on every call
        // after the previous one is disposed, and onDetachedFromWindow disposes it.
        unsubscribeEvents();
        compositeDisposable = new CompositeDisposable();
        subscribeEvent(AnswerChangedEvent.class);
        subscribeEvent(AnswerHiddenEvent.class);
        subscribeEvent(NoteChangedEvent.class);
        subscribeEvent(NoteStateEvent.class);
        // With a null question the new subscriptions stay active but nothing is rendered, and the
        // early return skips all view setup.
        this.question = question;
        this.questionIndex = position;
        if (this.question == null) {
            return;
        }
        // Types 6 and 5 show the input box prefilled with the saved answer, and the other types
        // hide it.
        if (this.question.getType() == 6 || this.question.getType() == 5) {
            inputEdit.setVisibility(VISIBLE);
            inputEdit.setText(this.question.getAnswer(context));
        } else {
            inputEdit.setVisibility(GONE);
        }
        // The child pager stays hidden until a tab is chosen or the toggle opens it.
        sonsViewPager.setVisibility(GONE);
        String data = QuestionStore.loadData(context, this.question.getItemId());
        // Notes are fetched at once only when the question is already revealed; otherwise they are
        // fetched when the answer is shown.
        if (this.question.isShowAnswer()) {
            requestNotes();
        }
        questionData = Question.Data.parse(data);

        // A zero part count is filled in once: with four selects it becomes 4, and with no selects
        // it falls back to the data's part number.
        if (this.question.getPartnum() == 0) {
            List<Question.Select> selects = questionData.getSelects();
            if (selects != null && selects.size() > 0) {
                this.question.setPartnum(selects.size());
            } else {
                this.question.setPartnum(questionData.getPartNum());
            }
        }
        // The edit listener is detached while refreshQuestion sets the box text, so onEvent does
        // not receive edit-box events during the render and reattaches afterward.
        if (answerEdit != null)
            answerEdit.setEventListener(null);
        refreshQuestion();

        if (answerEdit != null) {
            answerEdit.setEventListener(this);
        }

    }

    /**
     * Records and saves the choice, sets the loading flag and sends message 49. Without reveal,
     * types 1 and 3 with a non-empty answer also send message 1. With reveal, an empty option
     * hides both reveal controls. Types 5 and 6 get the top button. For example, type 2 with "AB"
     * hides the top button, shows the bottom one and returns before hiding it.
     */
    @Override
    public void onOptionChanged(OptionContainer container, String option) {
        question.setUserAnswer(option);
        saveAnswer(option);
        ExamHolder.getInstance().loading = true;
        if (uiEventListener != null) {
            uiEventListener.update((short) 49);
        }
        if (!canShowAnswer) {
            final int type = question.getType();
            if ((type == 1 || type == 3) && uiEventListener != null) {
                if (question != null && !TextUtils.isEmpty(question.getUserAnswer())) {
                    uiEventListener.update((short) 1);
                }
            }
        } else {
            if (TextUtils.isEmpty(option)) {
                showAnswerButton.setVisibility(View.GONE);
            } else {
                if (question.getType() == 5 || question.getType() == 6) {
                    showAnswerButton.setVisibility(View.VISIBLE);
                } else {
                    showAnswerButton.setVisibility(View.GONE);
                    showAnswerBottom.setVisibility(View.VISIBLE);
                    return;
                }
            }
            showAnswerBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as onOptionChanged, but for choices made in the web view; for types 1 and 3,
     * message 1 is sent 100 ms later, and only if the answer is still non-empty at that time.
     */
    @Override
    public void onOptionSelected2(QuestionWebView view, String option) {
        question.setUserAnswer(option);
        saveAnswer(option);
        ExamHolder.getInstance().loading = true;
        if (uiEventListener != null) {
            uiEventListener.update((short) 49);
        }
        if (!canShowAnswer) {
            final int type = question.getType();
            if ((type == 1 || type == 3) && uiEventListener != null) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(question.getUserAnswer())) {
                            uiEventListener.update((short) 1);
                        }
                    }
                }, 100);
            }
        } else {
            if (question.getType() == 5 || question.getType() == 6) {
                showAnswerButton.setVisibility( TextUtils.isEmpty(option)? View.GONE : View.VISIBLE);
                showAnswerBottom.setVisibility(View.GONE);
            } else {
                showAnswerButton.setVisibility(View.GONE);
                showAnswerBottom.setVisibility( TextUtils.isEmpty(option)? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Each call adds one subscription to compositeDisposable through onSubscribe, so that
     * container must already exist. Every bus event of the given class reaches onEventReceived,
     * which does the filtering.
     */
    public void subscribeEvent(Class observeType) {
        RxBus.getInstance().toObservable(observeType).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(Object o) {
                onEventReceived(o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 解绑事件监听
     */
    public void unsubscribeEvents() {
        // A disposed CompositeDisposable disposes whatever is added to it later, which is why
        // setQuestion makes a new one after calling this.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Stores the URL in ExamHolder and also passes it with message 140.
     */
    @Override
    public void onImageClick(QuestionWebView webView, String url) {
        if (uiEventListener != null) {
            ExamHolder.getInstance().selectedImage = url;
            uiEventListener.update((short) 140, url);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.log("onAttachedToWindow" + this.getId());
        super.onAttachedToWindow();
    }


    /**
     * Dispatches clicks by view id. Only look-more-notes, the video, ask-teacher and show-answer
     * check the listener for null first.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_look_more_notes) {
            if (uiEventListener == null) {
                return;
            }
            uiEventListener.update((short) 4);
        } else if (id == R.id.tk_video_image) {
            if (uiEventListener != null) {
                uiEventListener.update((short) 32,
                        questionData.getVideo());
            }

        } else if (id == R.id.do_question_edittext_submit) {
            // Only the trimmed text is stored here; saving to the database happens in onEvent.
            // With reveal permission the question is revealed and re-rendered, otherwise message 1
            // is sent.
            question.setUserAnswer(answerEdit.getText().toString().trim());
            if(canShowAnswer){
                question.setShowAnswer(true);
                refreshQuestion();
            }else{
                uiEventListener.update((short) 1);
            }
            answerSubmitButton.setVisibility(GONE);

        } else if (id == R.id.tv_ask_teacher) {
            if (uiEventListener == null) {
                return;
            }
            uiEventListener.update((short) 107);
        } else if (id == R.id.tv_show_answer || id == R.id.tv_show_answer_bottom) {
            // Reveals the answer and re-renders; type 6 then gets a single-space user answer so
            // its answer is no longer empty, and the loading flag is set.
            question.setShowAnswer(true);
            refreshQuestion();
            if (question.getType() == 6) {
                question.setUserAnswer(" ");
                ExamHolder.getInstance().loading = true;
            }
            // Only a non-child question sends message 2; notes are fetched in every case.
            if (!isChild) {
                if (uiEventListener != null) {
                    uiEventListener.update((short) 2);
                }
            }
            requestNotes();
        } else if (id == R.id.tv_action_write_note) {
            // Preselects the first note for editing when it belongs to the user, and clears the
            // selection otherwise.
            NoteHolder.selectedNote = notes.size() > 0 && notes.get(0).isMine() ? notes.get(0) : null;
            uiEventListener.update((short) 41);
        } else if (id == R.id.fl_sub_question_toggle) {
            toggleSubQuestion();
        } else if (id == R.id.ib_essay_answer_fold) {
            // Each tap adds 180 degrees: 0 to 180 collapses the text to height 0, and 180 to 360
            // restores wrap-content, since 360 % 360 is 0.
            essayAnswerFoldButton.setRotation(essayAnswerFoldButton.getRotation() + 180);
            ViewGroup.LayoutParams layoutParams = essayAnswerText.getLayoutParams();
            layoutParams.height = (essayAnswerFoldButton.getRotation() % 360 == 0) ?
                    ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            essayAnswerText.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposes the bus subscriptions so a detached page no longer reacts to events.
        unsubscribeEvents();
        Logger.log("onDetachedFromWindow" + this.getId());
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Records which child is displayed and makes that child ExamHolder's current question; the
        // son list is read without a null check.
        question.setCurrentDisplaySonIndex(pos);
        ExamHolder.getInstance().currentQuestion = question.getSons().get(pos);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting a tab opens the input panel just like selecting one, but this path reads the
        // custom view without a null check.
        inputMode = true;
        sonsViewPager.setVisibility(VISIBLE);
        inputEdit.setVisibility(VISIBLE);
        tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
        sonsViewPager.setCurrentItem(tab.getPosition());
        // Refills the input box with the saved answer of the child at this tab.
        inputEdit.setText(question.getSons().get(tab.getPosition()).getMyAnswer(context));
        if (question.isShowAnswer()) {
            compositeContentText.setVisibility(GONE);
            compositeImagesLayout.setVisibility(GONE);
            compositeScrollView.setVisibility(GONE);
            // Sends message 48 with false and true, the same values toggleSubQuestion sends when
            // it opens the panel of a revealed question.
            uiEventListener.update((short) 48, false, true);
        } else {
            uiEventListener.update((short) 48, false, false);
        }
        updateAnswerMargin();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // inputMode is set to true so the next toggle closes the panel.
        inputMode = true;
        sonsViewPager.setVisibility(VISIBLE);
        inputEdit.setVisibility(VISIBLE);
        if (tab.getCustomView() != null) {
            tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
        }
        sonsViewPager.setCurrentItem(tab.getPosition());
        // Refills the input box with the saved answer of the chosen child.
        inputEdit.setText(question.getSons().get(tab.getPosition()).getMyAnswer(context));
        if (question.isShowAnswer()) {
            compositeContentText.setVisibility(GONE);
            compositeImagesLayout.setVisibility(GONE);
            compositeScrollView.setVisibility(GONE);
            uiEventListener.update((short) 48, false, true);
        } else {
            uiEventListener.update((short) 48, false, false);
        }
        updateAnswerMargin();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Handles only request code 16. Result 100 or 0 counts as success: the title shows the full
     * count and the list keeps the first three, so five notes show "5" with notes 0 to 2 kept. On
     * failure the title shows 0 and the list is emptied.
     */
    @Override
    public void onTaskBack(short resultCode) {
        if (StatusJsonRequest.extractCode(resultCode) == 16) {
            if (noteTask != null && (noteTask.resultCode == 100
                    || noteTask.resultCode == 0)) {
                List<Note> allNotes = noteTask.notes;
                if (allNotes == null || allNotes.size() == 0) {
                    noteTitleDescText.setText(getResources().getString(R.string.tk_note_num, "0"));
                    this.notes.clear();
                    if (notesAdapter != null) {
                        notesAdapter.notifyDataSetChanged();
                    }
                } else {
                    noteTitleDescText.setText(getResources().getString(R.string.tk_note_num, allNotes.size() + ""));
                    if (allNotes.size() > 3) {
                        // subList returns a view of the result, and the following addAll copies
                        // its elements into the shared list.
                        allNotes = allNotes.subList(0, 3);
                    }
                    this.notes.clear();
                    this.notes.addAll(allNotes);
                    if (notesAdapter != null) {
                        notesAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                noteTitleDescText.setText(getResources().getString(R.string.tk_note_num, "0"));
                this.notes.clear();
                if (notesAdapter != null) {
                    notesAdapter.notifyDataSetChanged();
                }
            }
            // Cleared so a later request starts from a fresh task.
            noteTask = null;
        }
    }

    /**
     * Set before rendering; true makes adjustAnswerLayout keep the default answer row.
     */
    public void setIsTagSimilarKnowledge(boolean isTagSimilarKnowledge) {
        this.isTagSimilarKnowledge = isTagSimilarKnowledge;
    }

    public void setUIEventListener(UIEventListener uiEventListener) {
        this.uiEventListener = uiEventListener;
    }


    /**
     * Receives messages from child pages. Message 1 moves to the next child and stops at the last
     * one: with three children, index 1 goes to 2 and index 2 stays. The other listed codes are
     * forwarded upward, and 32 has this question's video attached.
     */
    @Override
    public void update(short msgID, Object... params) {
        switch (msgID) {
            case 1:
                int idx = sonsViewPager.getCurrentItem();
                if (question.getSons() == null) {
                    break;
                }
                if (idx >= question.getSons().size() - 1) {
                    break;
                }
                sonsViewPager.setCurrentItem(idx + 1);
                break;
            case 8:
                if (uiEventListener != null) {
                    int index = 0;
                    try {
                        // A missing or non-Integer parameter is caught, and index 0 is forwarded
                        // instead.
                        index = (Integer) params[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    uiEventListener.update((short) 8, index);
                }
                break;
            case 107:
                if (uiEventListener == null) {
                    break;
                }
                uiEventListener.update((short) 107);
                break;
            case 108:
                if (uiEventListener == null) {
                    break;
                }
                uiEventListener.update((short) 108);
                break;
            case 100:
                if (uiEventListener == null) {
                    break;
                }
                uiEventListener.update((short) 100);
                break;
            case 4:
                if (uiEventListener != null) {
                    uiEventListener.update((short) 4);
                }
                break;
            case 140:
                if (uiEventListener != null) {
                    // Forwarded without the URL; the receiver gets the image only through
                    // ExamHolder.selectedImage.
                    uiEventListener.update((short) 140);
                }
                break;
            case 32:
                if (uiEventListener == null) {
                    break;
                }
                uiEventListener.update((short) 32,
                        questionData.getVideo());
                break;
            case 41:
                if (uiEventListener == null) {
                    break;
                }
                uiEventListener.update((short) 41);
                break;
            default:
                break;
        }
    }

}
