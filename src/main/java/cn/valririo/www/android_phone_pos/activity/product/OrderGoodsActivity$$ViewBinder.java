/*
 * Binds the ordering page's WebView, loading overlay, title bar and title text to the activity's
 * fields by id, each a required lookup cast to the field's type. No click handlers are set here,
 * and unbind clears the same four fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.tencent.smtt.sdk.WebView;

public class OrderGoodsActivity$$ViewBinder<T extends OrderGoodsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id in the layout fails at this required lookup, and the message names the field.
    view = finder.findRequiredView(source, R.id.order_goods_webview, "field 'orderGoodsWebview'");
    target.orderGoodsWebview = finder.<WebView>castView(view, R.id.order_goods_webview, "field 'orderGoodsWebview'");
    view = finder.findRequiredView(source, R.id.Rl_loading, "field 'RlLoading'");
    target.RlLoading = finder.<RelativeLayout>castView(view, R.id.Rl_loading, "field 'RlLoading'");
    view = finder.findRequiredView(source, R.id.bar, "field 'bar'");
    target.bar = finder.<ValririoTitleBar>castView(view, R.id.bar, "field 'bar'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.<TextView>castView(view, R.id.title_tv, "field 'titleTv'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the views themselves are left as they are.
    target.orderGoodsWebview = null;
    target.RlLoading = null;
    target.bar = null;
    target.titleTv = null;
  }
}
