/*
 * Shows a row of equal-width buttons, one per question type, each colored by its type code, and
 * reports a tap only when it picks a type other than the one stored as selected. setTypes rebuilds
 * the row and gives each type its color; setSelectedType changes the stored selection without
 * notifying the listener.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.model.QuestionType;

import java.util.List;

public class QuestionTypeContainer extends LinearLayout {

    /**
     * Type code of the current selection; it starts at 0, so a tap on a type with code 0 is not
     * reported until another type is chosen.
     */
    private int selectedType = 0;
    protected Context context;
    private SparseIntArray typeColors;
    private OnItemChangeListener itemChangeListener;

    public QuestionTypeContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        // Maps type codes to colors; code 0 holds the fallback color for codes not in the map.
        typeColors = new SparseIntArray();
        typeColors.put(1, 0xFF48B7EC);
        typeColors.put(2, 0xFFD6B781);
        typeColors.put(3, 0xFFEC7265);
        typeColors.put(5, 0xFF587F6C);
        typeColors.put(7, 0xFFB6B2E7);
        typeColors.put(0, 0xFF000000);
        this.setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFF6F6F6);
        int topPadding = CommonUtils.dipToPx(this.context, 12);
        this.setPadding(0, topPadding, 0, 0);
    }

    /**
     * 依次添加types中所有的题目类型入布局
     * @param types 题目类型集合
     */
    public void setTypes(List<QuestionType> types){
        // Existing buttons are removed first, so an empty or null list leaves the row empty.
        this.removeAllViews();
        if(types == null || types.size() <= 0){
            return;
        }
        int count = types.size();
        for (int i = 0; i < count; i++) {
            QuestionType type = types.get(i);
            // Unmapped codes fall back to the entry for 0: a type of code 4 gets 0xFF000000.
            int typeColor = typeColors.get(type.getType(), typeColors.get(0));
            QuestionTypeItemView typeButton = new QuestionTypeItemView(context);
            // The color is written into the QuestionType itself before the item view reads it.
            type.setColor(typeColor);
            typeButton.setType(type);
            typeButton.setOnClickListener(new TypeClickListener(type));
            LinearLayout.LayoutParams
                    params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.weight = 1f;
            // Every button but the first gets a 2 dp gap on its left.
            if(i > 0){
                params.leftMargin = CommonUtils.dipToPx(context, 2);
            }
            addView(typeButton, params);
        }
    }

    private class TypeClickListener implements View.OnClickListener{

        private QuestionType type;

        public TypeClickListener(QuestionType type) {
            this.type = type;
        }

        @Override
        public void onClick(View outside) {
            // Repeated taps on the selected type do nothing; a new type is stored before the
            // listener runs.
            if(selectedType != type.getType()){
                selectedType = type.getType();
                if(itemChangeListener != null){
                    itemChangeListener.onItemChanged(QuestionTypeContainer.this, type);
                }
            }
        }
    }

    public void setOnItemChangeListener(OnItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    public interface OnItemChangeListener{
        void onItemChanged(QuestionTypeContainer v, QuestionType type);
    }
}
