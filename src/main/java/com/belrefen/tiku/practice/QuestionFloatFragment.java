/*
 * Shows an overlay above the question screen in a form chosen by the static mode. Mode 1 shows a
 * guide that a tap dismisses and records as seen, modes 2 and 4 show a right or wrong banner whose
 * image fades in and out before the fragment finishes, and other values show nothing. The caller
 * sets mode before the fragment starts, because onInit, onResume and onClick all read it.
 */
package com.belrefen.tiku.practice;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;

/**
 * 作用: 属于题库界面，随题跳转显示
 */
public class QuestionFloatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so every instance shares the value last set.
     */
    public static int mode;

    private RelativeLayout floatLayout;
    private ImageView resultImage;

    private TextView floatText;

    private View guideView;

    protected int getBody() {
        return R.layout.tk_fm_question_float;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tk_question_guide:
                // Only mode 1 reacts; the "first_do_question" preference is written as false with
                // commit before the fragment closes.
                if (mode == 1) {
                    PreferenceManager.getDefaultSharedPreferences(mActivity).edit()
                            .putBoolean("first_do_question", false).commit();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * setBackground used in case 2 needs API 16, the level named in this annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onInit() {

        guideView = root.findViewById(R.id.tk_question_guide);
        guideView.setOnClickListener(this);

        floatLayout = (RelativeLayout) root.findViewById(R.id.tk_fm_question_float_rl);
        resultImage = (ImageView) root.findViewById(R.id.tk_result_img);
        floatText = (TextView) root.findViewById(R.id.tk_fm_question_float_tv);
        // One 8 dp rounded drawable serves both result cases, and each case sets its own solid
        // color.
        GradientDrawable gradient = new GradientDrawable();
        gradient.setCornerRadius(DisplayUtil.density * 8);
        gradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        switch (mode) {
            case 1:
                guideView.setVisibility(View.VISIBLE);
                break;
            case 2:// 回答正确
                floatLayout.setVisibility(View.VISIBLE);
                floatText.setText(R.string.tk_answer_right);
                gradient.setColor(0xfface375);
                floatLayout.setBackground(gradient);
                resultImage.setImageResource(R.drawable.tk_fm_question_float_aright_imag);
                break;
            case 4:// 回答错误
                floatLayout.setVisibility(View.VISIBLE);
                floatText.setText(R.string.tk_answer_wrong);
                gradient.setColor(0xffe62e04);
                floatLayout.setBackgroundDrawable(gradient);
                resultImage.setImageResource(R.drawable.tk_fm_question_float_wrong_imag);
                break;
            default:
                break;

        }


    }

    public void onResume() {
        super.onResume();
        // Modes 2 and 4 replay the fade on every resume.
        switch (mode) {
            case 4:
            case 2:
                playFadeAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * 渐变显示--渐变消失动画。
     */
    private void playFadeAnimation() {
        // Values 0 to 700 over 700 ms, so each value roughly equals the milliseconds elapsed.
        ValueAnimator lAnimation = ValueAnimator.ofInt(0, 700);
        lAnimation.setDuration(700);// 运行动画的时间
        lAnimation.setRepeatCount(0);// 设置动画重复次数
        lAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                int d = (int) animation.getAnimatedValue();
                float t = 0f;
                // For example, 100 gives alpha 0.5, values 201 to 500 keep the last alpha, and 600
                // gives (700-600)/200 = 0.5, falling to 0 at 700.
                if (d <= 200) {
                    t = d * 1.0f / 200;
                } else if (d <= 500) {
                    return;
                } else {
                    t = (700 - d) * 1.0f / 200;
                }
                // Only the result image fades; the banner layout keeps its opacity.
                resultImage.setAlpha(t);
            }
        });
        lAnimation.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                // Ending the animation closes the fragment, so the banner disappears after the
                // fade-out.
                finish();
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        lAnimation.start();
    }

}
