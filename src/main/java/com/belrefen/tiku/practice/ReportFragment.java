package com.belrefen.tiku.practice;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.AbilityDetail;
import com.belrefen.tiku.request.AbilityDetailRequest;
import com.belrefen.tiku.widget.PieChartView;
import com.belrefen.util.callback.TaskCallback;

import java.util.List;

/**
 * The ability assessment of the student's subject: score, accuracy, suggestions, and how the wrong
 * answers share out over knowledge points.
 */
public class ReportFragment extends BaseFragment2 implements TaskCallback {
    private AbilityDetailRequest reportTask;

    @Override
    protected int getBody() {
        return R.layout.tk_fm_ability;
    }

    @Override
    public void onInit() {
        super.onInit();
        addBackImage();
        setTitle(R.string.tk_ability_title);
        showProgressDialog();
        reportTask = new AbilityDetailRequest(this, (short) 1);
        reportTask.start();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onTaskBack(short code) {
        hideProgressDialog();
        if (StatusJsonRequest.extractFlags(code) != 0) {
            toast(reportTask.ret);
            return;
        }
        AbilityDetail detail = reportTask.detail;
        ((TextView) root.findViewById(R.id.tk_result_text)).setText(getString(R.string.tk_ability_score,
                String.valueOf(detail.getScore()), String.valueOf(detail.getAccuracy()), String.valueOf(detail.getTotal())));
        ((TextView) root.findViewById(R.id.tv_analysis_content)).setText(detail.getStudySuggest() + "\n" + detail.getAssessSuggest());
        List<AbilityDetail.KnowledgePoint> points = detail.getKnowledges();
        float[] rates = new float[points.size()];
        for (int i = 0; i < rates.length; i++) {
            rates[i] = points.get(i).getRate();
        }
        ((PieChartView) root.findViewById(R.id.tk_pie_chart)).setDatas(rates);
        ((ListView) root.findViewById(R.id.tk_knowledge_list)).setAdapter(
                new BaseListAdapter<>(points, R.layout.tk_item_knowledge));
    }

    @Override
    public void onClose() {
        CommonUtils.cancelTask(reportTask);
    }
}
