package com.belrefen.tiku.util;

import android.content.Context;

import com.belrefen.common.util.FileUtils;
import com.belrefen.tiku.R;

import java.io.File;

/**
 * Question types and the local store of question contents (stem, options, analysis as the JSON
 * Question.Data reads), one file per question id, filled by PendingTask.
 */
public final class QuestionStore {

    private static final String[] TYPE_NAMES = {"", "单选题", "多选题", "判断题", "填空题", "综合题", "解答题", "不定项选择题"};

    private QuestionStore() {
    }

    public static boolean isSupportedType(int type) {
        return type > 0 && type < TYPE_NAMES.length;
    }

    public static String getTypeName(int type) {
        return isSupportedType(type) ? TYPE_NAMES[type] : "";
    }

    /** "1" and "0" read as the judge option texts (对 / 错); anything else is returned as it is. */
    public static String judgeAnswerText(Context context, String answer) {
        String[] values = context.getResources().getStringArray(R.array.tk_judge_option_value);
        String[] texts = context.getResources().getStringArray(R.array.tk_judge_option_text);
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(answer)) {
                return texts[i];
            }
        }
        return answer;
    }

    private static File file(Context context, int itemId) {
        return new File(FileUtils.getCacheDir(context, "questions"), String.valueOf(itemId));
    }

    public static boolean hasData(Context context, int itemId) {
        return file(context, itemId).exists();
    }

    /** The stored content, or "" when the question was never fetched. */
    public static String loadData(Context context, int itemId) {
        File file = file(context, itemId);
        String text = file.exists() ? FileUtils.readText(file) : null;
        return text == null ? "" : text;
    }

    public static void saveData(Context context, int itemId, String json) {
        FileUtils.writeText(file(context, itemId), json);
    }
}
