/*
 * Fills a course sale row from a Goods object: cover, title, a price with a smaller currency sign
 * or a free label, the learner count, and a row of coloured tag chips. The views found in onInit
 * are reused on every onSetData call. The tag row is emptied and rebuilt on each call, so a reused
 * view never keeps chips from an earlier item. A null or non-Goods argument leaves the row
 * unchanged.
 */
package com.belrefen.goods.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.ImageLoader;
import com.belrefen.common.util.StringUtils;
import com.belrefen.course.R;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.Tag;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

public class GoodsChargeItemView extends AbsLinearLayout {

    public GoodsChargeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private ImageView coverView;
    private TextView titleView;
    private TextView priceView;
    private TextView studentNumView;
    private LinearLayout tagContainer;

    @Override
    protected void onInit() {
        coverView = findViewById(R.id.goods_iv_cover);
        titleView = findViewById(R.id.goods_tv_title);
        priceView = findViewById(R.id.goods_tv_price);
        studentNumView = findViewById(R.id.goods_tv_student_num);
        tagContainer = findViewById(R.id.ll_tag_container);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onSetData(Object goods) {
        if (goods == null) {
            return;
        }
        if (!(goods instanceof Goods)) {
            return;
        }
        Goods data = (Goods) goods;
        // Uses only the horizontal image; an empty URL is passed straight to ImageLoader with no
        // fallback.
        ImageLoader.load(getContext(), coverView, data.getHorizontalImg(), R.drawable.ke_ic_horizontal_default, 4);
        titleView.setText(data.getTitle());
        // The price is parsed only after the empty check, so an empty price shows 免费. For example,
        // "0" also shows 免费, while "99" shows ￥99. A non-numeric price makes Double.valueOf throw.
        if (!TextUtils.isEmpty(data.getPrice()) && Double.valueOf(data.getPrice()) > 0) {
            SpannableString span = new SpannableString("￥" + data.getPrice());
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(CommonUtils.dipToPx(getContext(), 12));
            // The span covers index 0 to 1, which is just the ￥ character, shrinking it to 12dp
            // while the digits keep the TextView's own size.
            span.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(span);
        } else {
            priceView.setText("免费");
        }

        studentNumView.setText(String.format("%d", data.getBuyNum() + data.getBuyNumFalse()));

        // Clearing first stops chips from a previously bound item from piling up when the view is
        // reused.
        tagContainer.removeAllViews();

        List<Tag> list = data.getTagList();
        // A null or empty tag list produces a single grey line that ends in an ellipsis; the early
        // return skips the chip loop.
        if (list == null || list.size() == 0) {
            // without tags the subhead is shown in place of them
            TextView textView = new TextView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A size given to setTextSize without a unit is in sp.
            textView.setTextSize(14);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setText(data.getSubhead());
            tagContainer.addView(textView, params);
            return;
        }


        for (int i = 0; i < list.size(); i++) {
            Tag tag = list.get(i);
            TextView textView = new TextView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Every chip, the last one included, gets a 4dp right margin.
            params.rightMargin = CommonUtils.dipToPx(getContext(), 4);
            // An empty attr falls back to orange #ff8900. A non-empty attr must be a colour string
            // that Color.parseColor accepts, such as #RRGGBB, or it throws
            // IllegalArgumentException.
            String color = !StringUtils.isEmpty(tag.attr) ? tag.attr : "#ff8900";
            int colorInt = Color.parseColor(color);
            textView.setTextColor(colorInt);
            // A new GradientDrawable for each chip draws a 1dp outline with 4dp corners in the
            // same colour as the text, so the border and the label always match.
            GradientDrawable mGradientDrawable = new GradientDrawable();
            mGradientDrawable.setCornerRadius(CommonUtils.dipToPx(getContext(), 4));
            mGradientDrawable.setStroke(CommonUtils.dipToPx(getContext(), 1), colorInt);
            textView.setBackground(mGradientDrawable);
            textView.setTextSize(11);
            textView.setText(tag.name);
            int padding5 = CommonUtils.dipToPx(getContext(), 5);
            int padding1 = CommonUtils.dipToPx(getContext(), 1);
            textView.setPadding(padding5, padding1, padding5, padding1);
            tagContainer.addView(textView, params);
        }
    }


}
