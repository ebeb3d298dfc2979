package binder;

import android.app.Activity;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.CommonAdapter.ViewHolder;

/**
 * Shows a pass product (count card) in a list row: its name, its times (those it gives when bought,
 * else those left) and until when it is valid.
 */
public class PassProductBinder {

    public static void bind(Activity activity, ViewHolder holder, PassProduct passProduct, boolean forBuy) {
        String name = StringUtil.isNullOrEmpty(passProduct.getDescription()) ? passProduct.getProductName() : passProduct.getDescription();
        holder.setText(R.id.name_tv, name);
        String times = passProduct.getAvailableTimes() == null ? "0" : NumberUtil2.format(passProduct.getAvailableTimes());
        holder.setText(R.id.times_tv, activity.getString(forBuy ? R.string.pass_product_buy_times : R.string.pass_product_left_times, times));
        String expire = passProduct.getExpireDate();
        holder.setText(R.id.date_tv, StringUtil.isNullOrEmpty(expire)
                ? activity.getString(R.string.pass_product_no_expire) : activity.getString(R.string.pass_product_expire, expire));
    }
}
