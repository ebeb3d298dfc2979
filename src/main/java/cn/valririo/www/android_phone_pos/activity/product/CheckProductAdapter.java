/*
 * Builds each product row in code: the product's name next to the quantity counted so far, taken
 * from the session's tempProducts.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.config.UserSession;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;

/** The products of a category while counting stock: name and the quantity counted so far (from tempProducts). */
public class CheckProductAdapter extends BaseAdapter {
    private final Context context;
    private final List<Product> products;

    public CheckProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Product product = products.get(position);
        // A new row is built on every call; convertView is never reused.
        LinearLayout row = new LinearLayout(context);
        TextView nameTv = new TextView(context);
        nameTv.setText(product.getSdkProduct().getName());
        TextView qtyTv = new TextView(context);
        // Each row scans the whole tempProducts list, so cost grows with rows times counted
        // products. The first entry whose SdkProduct equals this product gives the quantity; with
        // no match the quantity text stays empty.
        for (Product checked : UserSession.sellingManager.tempProducts) {
            if (checked.getSdkProduct().equals(product.getSdkProduct())) {
                qtyTv.setText(NumberUtil2.format(checked.getQty()));
                break;
            }
        }
        row.addView(nameTv);
        row.addView(qtyTv);
        return row;
    }
}
