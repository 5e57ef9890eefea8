package com.belrefen.order.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.order.task.OrderTask;
import com.belrefen.pay.R;
import com.belrefen.pay.model.Order;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.misc.ViewHolder;
import com.ixberix.tiku.zqcy.OrderActivity;

import java.util.List;

/**
 * The student's orders (OrderActivity KEY 7); a row opens the order's detail (KEY 3).
 */
public class OrderListFragment extends BaseFragment2 implements TaskCallback {

    private OrderTask task;
    private RecyclerBaseAdapter<Order> adapter;
    private View emptyView;

    @Override
    protected int getBody() {
        return R.layout.order_fm_list;
    }

    @Override
    public void onInit() {
        super.onInit();
        setTitle(R.string.order_title_list);
        addBackImage();
        emptyView = root.findViewById(R.id.order_tv_empty);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.order_rv_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerBaseAdapter<Order>(null, null, R.layout.order_item_list) {
            @Override
            protected void onBind(ViewHolder holder, int position, List<Order> data) {
                Order order = data.get(position);
                ((TextView) holder.getView(R.id.order_tv_title)).setText(order.title);
                ((TextView) holder.getView(R.id.order_tv_price)).setText(getString(R.string.order_price, order.payPrice));
                ((TextView) holder.getView(R.id.order_tv_status)).setText(
                        order.orderStatus == 1 ? R.string.order_status_paid : R.string.order_status_unpaid);
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("order_id", order.orderId);
                    OrderActivity.startWithIntent(mActivity, intent, (short) 3);
                });
            }
        };
        list.setAdapter(adapter);
        showProgressDialog();
        task = new OrderTask(this, (short) 1, "getOrderList", null, null);
        task.start();
    }

    @Override
    public void onTaskBack(short code) {
        hideProgressDialog();
        if (task == null || StatusJsonRequest.extractCode(code) != 1) {
            return;
        }
        if (StatusJsonRequest.extractFlags(code) != 0) {
            toast(task.ret);
            return;
        }
        adapter.replace(task.getOrders());
        emptyView.setVisibility(adapter.getItemCount() < 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gen_btn_topleft) {
            finish();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        if (task != null) {
            task.cancel();
        }
    }
}
