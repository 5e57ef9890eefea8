/*
 * Binds goods rows and routes taps on them to the matching screen. Custom item views bind
 * themselves; otherwise, in a style-4 special column, the cover is resized to a three-column width
 * and loaded from the vertical image. Taps go through navigateToGoods, which uses the same special
 * column to choose between the "/tiku/" route and the course routes.
 */
package com.belrefen.goods.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.ImageLoader;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.course.R;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.ProductInfo;
import com.belrefen.goods.model.SpecialColumn;
import com.belrefen.goods.view.GoodsChargeBoughtItemView;
import com.belrefen.goods.view.GoodsChargeItemView;
import com.belrefen.goods.view.GoodsNecessaryItemView;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

public class GoodsListAdapter extends RecyclerBaseAdapter<Goods> {
    private SpecialColumn specialColumn;

    /**
     * Cover width in pixels, computed once from the screen width and reused for every row; 0 means
     * not yet computed.
     */
    private int imageWidth = 0;

    public GoodsListAdapter(UIEventListener listener, List<Goods> data, int itemViewResId) {
        super(listener, data, itemViewResId);
    }


    public void setSpecialColumn(SpecialColumn specialColumn) {
        this.specialColumn = specialColumn;
    }

    @Override
    protected void onBind(ViewHolder holder, int position, List<Goods> data) {
        // Out-of-range positions and null goods leave the row unbound and without a click
        // listener.
        if (data == null || data.size() <= position) {
            return;
        }
        Goods goods = data.get(position);
        if (goods == null) {
            return;
        }
        View view = holder.itemView;

        if (view instanceof GoodsChargeItemView) {
            ((GoodsChargeItemView) view).setData(goods, position);
        } else if (view instanceof GoodsNecessaryItemView) {
            ((GoodsNecessaryItemView) view).setData(goods, position);
        } else if (view instanceof GoodsChargeBoughtItemView) {
            ((GoodsChargeBoughtItemView) view).setData(goods, position);
        } else if (specialColumn != null && specialColumn.isStyle4()) {
            ImageView coverView = (ImageView) holder.getView(R.id.goods_iv_cover);
            if (imageWidth < 1) {
                // A third of the screen width minus 60dp. On a 1080px screen at density 3 this is
                // (1080 - 180) / 3 = 300px, and the height below becomes 300 * 140 / 105 = 400px.
                imageWidth = (int) ((CommonUtils.getScreenSize(coverView.getContext()).x - ((DisplayUtil.density * 60))) / 3f);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverView.getLayoutParams();
            params.width = imageWidth;
            params.height = imageWidth * 140 / 105;
            ImageLoader.load(coverView.getContext(), coverView, goods.getVerticalImg(), 2);
        }
        view.setOnClickListener(v -> navigateToGoods(goods, v));
    }

    /**
     * Style-4 columns need a first product and a logged-in user; otherwise the tap goes to login
     * or does nothing.
     */
    private void navigateToGoods(Goods goods, View v) {
        Postcard postcard;
        if (specialColumn != null && specialColumn.isStyle4()) {
            ProductInfo product = goods.getProductInfo(0);
            if (product == null) {
                return;
            }
            if (!User.me().isLogin()) {
                ARouterHelper.navigateToLogin();
                return;
            }
            postcard = ARouter.getInstance().build("/tiku/")
                    .withShort("KEY", (short) 181)
                    .withLong("id", product.getProductId())
                    .withString("description", goods.getSummary())
                    .withString("url", goods.getVerticalImg());

        } else {
            if (specialColumn != null && specialColumn.isStyle5()) {
                StatisticsUtil.onEvent(mContext, "event_jingpin_course", goods.getTitle());
            }

            if (specialColumn != null && specialColumn.isStyle1()) {
                StatisticsUtil.onEvent(mContext, "event_light_course", goods.getTitle());
            }

            // An order id above 0 is passed on as from 1 and sends the tap to the course main
            // page.
            int from = goods.orderId > 0 ? 1 : 0;

            // A route, when present, overrides every other target.
            if (!TextUtils.isEmpty(goods.getRoute())) {
                ARouterHelper.openSchemeUrl(goods.getRoute());
                return;
            }

            if (from == 1) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("goods", goods);

                postcard = ARouter.getInstance().build("/course_main/")
                        .withShort("KEY", (short) 24)
                        .withInt("from", from)
                        .withBundle("goods", bundle);
            } else {
                ProductInfo product = goods.getProductInfo(0);

                // Falls back to the course main page when there is no product, the product type is
                // 2, or the price is empty or not above 0. For example, "0.00" lands here, while
                // "19.9" with a type 1 product goes to goods_detail. A price that is not a number
                // makes parseDouble throw NumberFormatException.
                if (product == null || product.getType() == 2 || TextUtils.isEmpty(goods.getPrice()) || !(Double.parseDouble(goods.getPrice()) > 0)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("goods", goods);

                    postcard = ARouter.getInstance().build("/course_main/")
                            .withShort("KEY", (short) 24)
                            .withInt("from", from)
                            .withBundle("goods", bundle);
                } else {
                    postcard = ARouter.getInstance().build("/course/goods_detail")
                            .withInt("from", from)
                            .withParcelable("goods", goods);
                }
            }
            // Course routes open without a transition animation; the style-4 route keeps the
            // default.
            postcard = postcard.withTransition(0, 0);
        }
        postcard.navigation();
    }
}
