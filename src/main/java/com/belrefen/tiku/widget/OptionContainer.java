/*
 * Builds the answer choices for one question as a vertical list: either two flat true/false
 * buttons, or one row per lettered choice holding a letter button, a text label and optional
 * tappable images. Both button types report to onCheckedChanged, which either allows one checked
 * choice or keeps a row's letter and label in step, then passes the joined checked values to the
 * OnCheckedChangedListener. flatLayout is set by whichever add method ran last and tells every
 * other method which child structure to cast to, so getOption and the status setters only work
 * after the matching add method.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;

import java.util.ArrayList;

public class OptionContainer extends LinearLayout implements OptionButton.OnOptionStatusChangedListener, OptionButtonText.OnOptionStatusChangedListener {

    /**
     * Read on each check change and by both status setters; when true, checking one choice
     * unchecks the others.
     */
    private boolean singleSelection;
    /**
     * True after addJudgeOptions (children are bare OptionButtons), false after addChoiceOptions
     * (children are RelativeLayout rows).
     */
    private boolean flatLayout;
    private int contentWidth;
    private int buttonSize;
    /**
     * Gap in pixels above each choice, applied to both layouts.
     */
    private int itemTopMargin = 30;
    private OnCheckedChangedListener listener;
    /**
     * These four are static, so every instance shares them and each new instance overwrites them
     * with freshly loaded resource values.
     */
    private static String[] judgeTexts;
    private static String[] judgeValues;
    private static int marginLeft;
    private static int marginTop;

    public OptionContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        readResources(context);
    }

    public OptionContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readResources(context);
    }

    public OptionContainer(Context context) {
        super(context);
        readResources(context);
    }

    /**
     * 读取配置信息
     */
    private void readResources(Context context) {
        // Children are stacked top to bottom, one choice per entry.
        setOrientation(VERTICAL);

        Resources res = getResources();
        // Screen width minus the container padding on both sides.
        contentWidth = CommonUtils.getScreenSize(getContext()).x - res.getDimensionPixelSize(R.dimen.tk_option_container_padding) * 2;
        buttonSize = res.getDimensionPixelSize(R.dimen.tk_option_btn_size);
        judgeTexts = res.getStringArray(R.array.tk_judge_option_text);
        judgeValues = res.getStringArray(R.array.tk_judge_option_value);
        marginLeft = res.getDimensionPixelSize(R.dimen.tk_selection_text_margin_left);
        marginTop = res.getDimensionPixelSize(R.dimen.tk_selection_text_margin_top);
    }

    /**
     * 将文本中的图片url解析为ImageView
     *
     * @param parentLayout 父视图
     * @param images       图片地址
     */
    private void addImageViews(LinearLayout parentLayout, ArrayList<String> images) {
        // Cleared first, so calling again replaces the images rather than adding to them.
        parentLayout.removeAllViews();
        if (images != null && images.size() > 0) {
            ImageView imageView;
            for (int i = 0; i < images.size(); i++) {
                imageView = new ImageView(getContext());
                imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // Width is capped at the screen width and height at five screen heights; with
                // adjustViewBounds the image keeps its aspect ratio inside those caps.
                imageView.setMaxWidth(CommonUtils.getScreenSize(getContext()).x);
                imageView.setMaxHeight(CommonUtils.getScreenSize(getContext()).y * 5);
                imageView.setAdjustViewBounds(true);
                Glide.with(getContext())
                        .load(images.get(i))
                        .into(imageView);
                // The URL is stored on the view so the shared click handler can read which image
                // was tapped.
                imageView.setTag(images.get(i));
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = (String) v.getTag();
                        // Opens the image through the ARouter route "/zoom/image", passing the URL
                        // under the key "imageUrl".
                        Postcard postcard = ARouter.getInstance().build("/zoom/image");
                        postcard.withString("imageUrl", url).navigation();
                    }
                });
                parentLayout.addView(imageView);
            }
        }
    }

    /**
     * 添加判断题的选项
     */
    public void addJudgeOptions() {
        // Sets flat mode, which tells getOption and the status setters that every child is an
        // OptionButton.
        flatLayout = true;
        OptionButton btn;
        int offset = 0;
        int itemWidth = contentWidth / 4;
        // Adds exactly two buttons, taking their label and submitted value from the first two
        // entries of the judge string arrays, so those arrays need at least two items.
        for (int i = 0; i < 2; i++) {
            btn = new OptionButton(getContext());
            btn.setOnOptionStatusChangedListener(this);
            btn.setText(judgeTexts[i]);
            btn.setOption(judgeValues[i]);
            btn.setBackgroundResource(R.drawable.tk_sel_option_do_question_mutil);
            LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.topMargin = itemTopMargin;
            addViewInLayout(btn, offset, param);
            offset++;
        }
    }

    /**
     * 增加单选或多选题的选项
     *
     * @param count   选项总数
     * @param options 选项内容
     */
    public void addChoiceOptions(int count, ArrayList<Question.TextNew> options) {
        // Sets row mode; each row's child 0 must stay the OptionButton and child 1 the
        // OptionButtonText, because onCheckedChanged, getOption and the status setters read them
        // by those indexes.
        flatLayout = false;
        // count must not exceed options.size(), and letters run out after 26: a count of 27 makes
        // charAt throw StringIndexOutOfBoundsException.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                LayoutParams p;
                RelativeLayout itemView = new RelativeLayout(getContext());
                p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                p.topMargin = itemTopMargin;
                addViewInLayout(itemView, i, p);
                OptionButton btn = new OptionButton(getContext());
                btn.setOnOptionStatusChangedListener(this);
                String data = "";
                // The row index picks the letter: index 0 gives "A", index 2 gives "C"; the letter
                // is both the shown text and the value getOption returns.
                char item = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i);
                data += item;
                btn.setText(data);
                btn.setTextSize(18);
                btn.setOption(data);
                btn.setBackgroundResource(R.drawable.tk_sel_option_do_question_mutil);
                itemView.addView(btn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                String option_content = options.get(i).getTitle();
                OptionButtonText optionContent = new OptionButtonText(getContext());
                // The label also reports to this container, so tapping the text toggles the choice
                // like tapping the letter.
                optionContent.setOnOptionStatusChangedListener(this);
                RelativeLayout.LayoutParams label_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                label_param.leftMargin = marginLeft;
                label_param.topMargin = marginTop;
                optionContent.setText(option_content);
                // Every row's label gets the same id; that works because the BELOW rule below is
                // resolved only inside that row's own RelativeLayout.
                optionContent.setId(Integer.MAX_VALUE - 1000);
                itemView.addView(optionContent, label_param);
                final ArrayList<String> images = options.get(i).getImage();
                // Only choices with at least one image get a third child, placed under the label.
                if (images != null && images.size() > 0) {
                    LinearLayout imageLayout = new LinearLayout(getContext());
                    RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    imageLayout.setOrientation(LinearLayout.VERTICAL);
                    param1.leftMargin = marginLeft;
                    param1.addRule(RelativeLayout.BELOW, optionContent.getId());
                    itemView.addView(imageLayout, param1);
                    addImageViews(imageLayout, images);
                }
            }
        }
    }

    /**
     * 每次选项改变，调用此方法发送消息
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each change walks all choices again so that the checked state and the reported string
        // are rebuilt from the views.
        int count = getChildCount();
        if (singleSelection) {
            if (flatLayout) {
                OptionButton btn;
                for (int i = 0; i < count; i++) {
                    btn = (OptionButton) getChildAt(i);
                    // Only a newly checked button clears the others; unchecking leaves the rest
                    // alone.
                    if (isChecked && buttonView != btn) {
                        btn.setChecked(false);
                    }
                }
            } else {
                RelativeLayout view;
                OptionButton object1;
                OptionButtonText object2;
                for (int i = 0; i < count; i++) {
                    view = (RelativeLayout) getChildAt(i);
                    object1 = (OptionButton) view.getChildAt(0);
                    object2 = (OptionButtonText) view.getChildAt(1);
                    // For a newly checked choice at least one of the two comparisons below is true
                    // in every row, so every row is cleared first; the row holding buttonView is
                    // then set again by the next check.
                    if (isChecked) {
                        if (buttonView != object1) {
                            object1.setChecked(false);
                            object2.setChecked(false);
                        }
                        if (buttonView != object2) {
                            object1.setChecked(false);
                            object2.setChecked(false);
                        }
                    }
                    // Runs whether isChecked is true or false, so in single mode a tapped row
                    // always ends checked and cannot be unchecked by tapping it again.
                    if (buttonView == object1 || buttonView == object2) {
                        object1.setChecked(true);
                        object2.setChecked(true);
                    }
                }
            }
        } else {
            OptionButton object;
            OptionButtonText object2;
            RelativeLayout view;
            // Multiple mode only copies the tapped control's state onto its partner in the same
            // row; other rows are left unchanged.
            for (int i = 0; i < count; i++) {
                view = (RelativeLayout) getChildAt(i);
                object = (OptionButton) view.getChildAt(0);
                object2 = (OptionButtonText) view.getChildAt(1);
                if (buttonView == object) {
                    object2.setChecked(object.isChecked());
                } else if (buttonView == object2) {
                    object.setChecked(object2.isChecked());
                }
            }
        }
        // The listener receives the full current selection, not just the changed choice.
        if (listener != null) {
            listener.onOptionChanged(this, getOption());
        }
    }

    /**
     * 禁止被触点击
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A disabled container consumes every touch, so none of its buttons, labels or images
        // react.
        if (!isEnabled()) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 获取用户选择的选项
     *
     * @return String
     */
    public String getOption() {
        int count = getChildCount();
        StringBuffer temp = new StringBuffer();
        // Only the letter buttons are read; labels are assumed to match them through
        // onCheckedChanged.
        if (flatLayout) {
            for (int i = 0; i < count; i++) {
                OptionButton option = (OptionButton) getChildAt(i);
                // Example: with A and C checked the buffer holds "A,C,", and the trailing comma is
                // cut below, giving "A,C"; with nothing checked the result is "".
                if (option.isChecked()) temp.append(option.getOption() + ",");
            }
        } else {
            for (int i = 0; i < count; i++) {
                RelativeLayout layout = (RelativeLayout) getChildAt(i);
                OptionButton option = (OptionButton) layout.getChildAt(0);
                if (option.isChecked()) temp.append(option.getOption() + ",");
            }
        }
        String data = temp.toString();
        if (data.endsWith(",")) {
            data = data.substring(0, data.length() - 1);
        }

        return data;
    }

    /**
     * 设置选项改变时监听对象
     *
     * @param listener the listener to set
     */
    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置结果页选中状态
     */
    public void setResultOptionStatus(int[] status) {
        final int count = getChildCount();
        // The array must give exactly one entry per choice; otherwise nothing is changed.
        if (status == null || count <= 0 || count != status.length) {
            return;
        }
        if (flatLayout) {
            OptionButton button;
            for (int i = 0; i < count; i++) {
                button = (OptionButton) getChildAt(i);
                // Flat buttons always get status 2; row layouts below choose between 2 and 4
                // depending on singleSelection.
                button.setStatus(2);
                // The same status[i] is passed to the letter and label of a row so both show the
                // same result.
                button.setCheckedStatus(status[i]);
            }
        } else {
            RelativeLayout view;
            OptionButton button1;
            OptionButtonText button2;
            for (int i = 0; i < count; i++) {
                view = (RelativeLayout) getChildAt(i);
                button1 = (OptionButton) view.getChildAt(0);
                button2 = (OptionButtonText) view.getChildAt(1);
                if (singleSelection) {
                    button1.setStatus(2);
                    button2.setStatus(2);
                } else {
                    button1.setStatus(4);
                    button2.setStatus(4);
                }
                button1.setCheckedStatus(status[i]);
                button2.setCheckedStatus(status[i]);
            }
        }
    }

    /**
     * 是否为单选
     */
    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    /**
     * 设置用户选中状态
     */
    public void setUserOptionStatus(boolean[] values) {
        final int count = getChildCount();
        // Ignored unless values has exactly one entry per choice.
        if (values == null || count <= 0 || count != values.length) {
            return;
        }
        if (flatLayout) {
            OptionButton button;
            for (int i = 0; i < count; i++) {
                button = (OptionButton) getChildAt(i);
                button.setStatus(0);
                // Status codes 0 and 1 here mirror 2 and 4 in setResultOptionStatus: the flat
                // layout and single selection use one code, multiple selection the other.
                button.setChecked(values[i]);
            }
        } else {
            RelativeLayout view;
            OptionButton button1;
            OptionButtonText button2;
            for (int i = 0; i < count; i++) {
                view = (RelativeLayout) getChildAt(i);
                button1 = (OptionButton) view.getChildAt(0);
                button2 = (OptionButtonText) view.getChildAt(1);
                if (singleSelection) {
                    button1.setStatus(0);
                    button2.setStatus(0);
                } else {
                    button1.setStatus(1);
                    button2.setStatus(1);
                }
                button1.setChecked(values[i]);
                button2.setChecked(values[i]);
            }
        }
    }

    /**
     * Receives the container and the comma-joined values of all checked choices after each change.
     */
    public interface OnCheckedChangedListener {
        void onOptionChanged(OptionContainer v, String option);
    }
}
