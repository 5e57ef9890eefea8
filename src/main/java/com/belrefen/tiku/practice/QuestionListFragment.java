package com.belrefen.tiku.practice;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.event.PracticeModeEvent;
import com.belrefen.tiku.event.ProgressEvent;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.QuestionListTask;
import com.belrefen.tiku.util.QuestionStore;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of the student's questions of one kind (source 1 noted, 2 wrong, 3 favourite, as
 * PracticeModeEvent counts them).
 * A tap opens them on the question screen in that kind's mode, from the tapped one; the question
 * screen asks for the next page through PracticeModeEvent.
 */
@SuppressLint("ValidFragment")
public abstract class QuestionListFragment extends BaseFragment implements TaskCallback, AdapterView.OnItemClickListener,
        View.OnClickListener {
    private static final String[] ACTS = {"", "noteQuestionList", "wrongList", "favorList"};
    private final int source;
    private final List<Question> questions = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private QuestionListTask listTask;
    private TextView emptyText;
    private int page;
    /** The question screen is waiting for the next page. */
    private boolean appending;

    public QuestionListFragment(int source) {
        this.source = source;
    }

    @Override
    public void onInit() {
        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        emptyText = (TextView) root.findViewById(R.id.tv_empty_txt);
        ListView list = (ListView) root.findViewById(R.id.tk_question_list);
        adapter = new ArrayAdapter<>(mActivity, R.layout.tk_item_question_row, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        registerRxBus(PracticeModeEvent.class);
        reload();
    }

    public void reload() {
        questions.clear();
        page = 0;
        loadPage();
    }

    private void loadPage() {
        CommonUtils.cancelTask(listTask);
        listTask = new QuestionListTask(this, (short) 1, ACTS[source], ++page);
        listTask.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        DoQuestionFragment.isWrongMode = false;
        DoQuestionFragment.isFavorMode = false;
        DoQuestionFragment.isNoteMode = false;
    }

    @Override
    protected void doOnNext(Object event) {
        if (((PracticeModeEvent) event).getMode() == source) {
            appending = true;
            loadPage();
        }
    }

    @Override
    public void onTaskBack(short code) {
        if (StatusJsonRequest.extractFlags(code) != 0) {
            toast(listTask.message);
            if (appending) {
                appending = false;
                postRxBus(new ProgressEvent(2));
            }
            return;
        }
        questions.addAll(listTask.questions);
        rows.clear();
        for (Question q : questions) {
            rows.add(QuestionStore.getTypeName(q.getType()) + "  " + q.getTitle());
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
        if (appending) {
            appending = false;
            ExamHolder.getInstance().questions = new ArrayList<>(questions);
            postRxBus(new ProgressEvent(listTask.questions.isEmpty() ? 2 : 1));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The question screen works on a holder of its own and gives this one back when it closes.
        ExamHolder.getInstance().saveInstance();
        ExamHolder holder = ExamHolder.getInstance();
        holder.examId = -1;
        holder.questions = new ArrayList<>(questions);
        holder.currentIndex = position;
        DoQuestionFragment.isNoteMode = source == 1;
        DoQuestionFragment.isWrongMode = source == 2;
        DoQuestionFragment.isFavorMode = source == 3;
        ExamHolder.lastCode = 103;
        sendUIEvent((short) 5);
    }

    @Override
    public void onClose() {
        CommonUtils.cancelTask(listTask);
    }
}
