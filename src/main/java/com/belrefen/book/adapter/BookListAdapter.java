/*
 * Binds each book of a list into one cell of a three-column grid, sizes the cover from the screen
 * width, and routes taps through ARouter. The cover width is computed on the first bind and kept
 * in coverWidth for every later cell. The name label takes the same width so the text lines up
 * under the cover. The last position always shows a fixed "more" entry in place of its book's name
 * and cover. A tap sends logged-out users to the account screen; for logged-in users it records a
 * statistics event and opens either the web page or the book page.
 */
package com.belrefen.book.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.book.bean.BookBean;
import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.tiku.R;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

/**
 * 书籍列表
 */
public class BookListAdapter extends RecyclerBaseAdapter<BookBean> {

    /**
     * Cover width in pixels, shared by all cells; it stays zero until the first bind computes it.
     */
    private int coverWidth;

    public BookListAdapter(UIEventListener callback, List<BookBean> list, int layoutId) {
        super(callback, list, layoutId);
    }

    @Override
    protected void onBind(ViewHolder holder, final int position, List<BookBean> list) {
        // A null list, or a null book at this position, returns before any view is touched, so the
        // cell keeps whatever its previous bind set.
        if (list == null) {
            return;
        }
        final BookBean book = list.get(position);

        if (book == null) {
            return;
        }

        ConstraintLayout.LayoutParams params;
        ImageView coverView = (ImageView) holder.getView(R.id.book_iv_cover);
        // Only the first bind measures the screen. For example, a 1080 px wide screen at density 3
        // gives (1080 - 60 * 3) / 3 = 300 px.
        if (coverWidth < 1) {
            //按照3：4的宽高比设置高度，减去60dp间距后三等分屏幕宽度
            coverWidth = (int) ((CommonUtils.getScreenSize(coverView.getContext()).x - 60 * DisplayUtil.density) / 3f);
        }
        params = (ConstraintLayout.LayoutParams) coverView.getLayoutParams();
        params.width = coverWidth;
        // Height follows a 105:140 (3:4) ratio in integer arithmetic, so a width of 300 gives 300
        // * 140 / 105 = 400.
        params.height = params.width * 140 / 105;

        TextView nameView = (TextView) holder.getView(R.id.book_tv_name);
        params = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
        params.width = coverWidth;

        DrawableRequestBuilder<?> builder;
        // The last position is the placeholder whatever book sits there, but that book must still
        // be non-null for the code to reach this point.
        if (position == getItemCount() - 1) {
            //最后需要放置一本占位书，用来表达跳转网页
            nameView.setText("更多资料");
            builder = Glide.with(coverView.getContext())
                    .load(Integer.valueOf(R.drawable.icon_more_books));
        } else {
            nameView.setText(book.getName());
            builder = Glide.with(coverView.getContext())
                    .load(book.getCoverUrl());
        }
        // Both branches share the default vertical cover as the image shown while Glide loads.
        builder.placeholder(R.drawable.book_ic_vertical_default)
                .into(coverView);
        coverView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Postcard card;
                // Logged-out users go to the account screen with KEY 1, whichever cell they
                // tapped, and no statistics event is recorded.
                if (!User.me().isLogin()) {
                    card = ARouter.getInstance().build("/account/account_activity")
                            .withShort("KEY", (short) 1);
                } else {
                    // The event carries the book's name, and this happens for the placeholder cell
                    // too.
                    StatisticsUtil.onEvent(mContext, "event_knowledge_book_item_click", book.getName());

                    // getItemCount() is read at click time, not at bind time. If the list changes
                    // size after binding, the cell that was bound as the placeholder can route to
                    // the book page instead.
                    if (position == getItemCount() - 1) {
                        card = ARouter.getInstance().build("/webview/webview_activity")
                                .withString("url", ApiUrls.MORE_BOOKS_URL);
                    } else {
                        card =
                                ARouter.getInstance().build("/tiku/")
                                        .withShort("KEY", (short) 181)
                                        .withLong("id", book.getId())
                                        .withString("description", book.getDescription())
                                        .withString("url", book.getCoverUrl());
                    }

                }

                card.navigation();
            }
        });

    }
}
