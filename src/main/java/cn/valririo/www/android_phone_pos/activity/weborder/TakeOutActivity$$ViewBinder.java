/*
 * Attaches the take-out order screen's views to the activity's fields and sends three toolbar taps
 * to its onClick method. bind finds each view by id through the Finder, casts it to the field's
 * type and stores it in that field. The quoted descriptions name the field or method that needs
 * the view, so a missing required view fails with a readable message. unbind sets the same eleven
 * view fields back to null, so the activity stops holding on to those views.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Typed to T so the same binder also serves subclasses of TakeOutActivity, which reach the same
 * package-visible fields.
 */
public class TakeOutActivity$$ViewBinder<T extends TakeOutActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each lookup overwrites it before the cast or the
        // listener that follows.
        View view;
        // 筛选信息 摘要版
        view = (View) finder.findRequiredView(source, R.id.select_result_ll, "field 'selectResultLl'");
        target.selectResultLl = (LinearLayout) finder.castView(view, R.id.select_result_ll, "field 'selectResultLl'");
        // 筛选信息
        view = (View) finder.findRequiredView(source, R.id.select_result_tv, "field 'selectResultTv'");
        target.selectResultTv = (TextView) finder.castView(view, R.id.select_result_tv, "field 'selectResultTv'");
        // 网单数据
        view = (View) finder.findRequiredView(source, R.id.orders_recyclerview, "field 'ordersRecyclerView'");
        target.ordersRecyclerView = (RecyclerView) finder.castView(view, R.id.orders_recyclerview, "field 'ordersRecyclerView'");
        // 布局为空 背景图
        view = (View) finder.findRequiredView(source, R.id.order_null_rl, "field 'orderNullRl'");
        target.orderNullRl = (RelativeLayout) finder.castView(view, R.id.order_null_rl, "field 'orderNullRl'");
        // 筛选
        view = (View) finder.findRequiredView(source, R.id.right_tv_select, "field 'selectIv' and method 'onClick'");
        // The field is declared as ImageView, so the view with id right_tv_select has to be an
        // ImageView in the layout, or the cast fails during bind.
        target.selectIv = (ImageView) finder.castView(view, R.id.right_tv_select, "field 'selectIv'");
        // The debouncing listener drops a second tap that arrives before the first one is handled,
        // so opening the filter screen is not started twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // 扫描
        view = (View) finder.findRequiredView(source, R.id.right_iv_scan, "field 'rightIvScan' and method 'onClick'");
        target.rightIvScan = (ImageView) finder.castView(view, R.id.right_iv_scan, "field 'rightIvScan'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // 选单条件布局
        view = (View) finder.findRequiredView(source, R.id.selector_view, "field 'selectorView'");
        // The field is a plain View, so no cast is needed; onScrolled and onSourceSelected only
        // toggle its visibility.
        target.selectorView = view;
        // 配送类型
        view = (View) finder.findRequiredView(source, R.id.delivery_type_tv, "field 'deliveryTypeTv'");
        target.deliveryTypeTv = (TextView) finder.castView(view, R.id.delivery_type_tv, "field 'deliveryTypeTv'");
        // 订单排序
        view = (View) finder.findRequiredView(source, R.id.order_by_tv, "field 'orderByTv'");
        target.orderByTv = (TextView) finder.castView(view, R.id.order_by_tv, "field 'orderByTv'");
        // 订单状态
        view = (View) finder.findRequiredView(source, R.id.status_ll, "field 'statusLl'");
        target.statusLl = (LinearLayout) finder.castView(view, R.id.status_ll, "field 'statusLl'");
        // 订单来源
        view = (View) finder.findRequiredView(source, R.id.order_source_rv, "field 'orderSourceRv'");
        target.orderSourceRv = (RecyclerView) finder.castView(view, R.id.order_source_rv, "field 'orderSourceRv'");
        // 设置
        view = (View) finder.findRequiredView(source, R.id.right_tv_setting, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // unbind clears exactly the fields that bind assigned. The click listeners stay on the
        // views themselves.
        target.selectResultLl = null;
        target.selectResultTv = null;
        target.ordersRecyclerView = null;
        target.orderNullRl = null;
        target.selectIv = null;
        target.rightIvScan = null;
        target.selectorView = null;
        target.deliveryTypeTv = null;
        target.orderByTv = null;
        target.statusLl = null;
        target.orderSourceRv = null;
    }
}
