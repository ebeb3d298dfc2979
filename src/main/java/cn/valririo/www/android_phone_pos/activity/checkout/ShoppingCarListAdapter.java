/*
 * Lists the sale's lines in a list view, one row per line with name, quantity and amount. The
 * constructor copies the manager's line list. Rows therefore keep the set of lines present at that
 * moment, while later quantity or amount changes on those same Product objects show when a row is
 * redrawn. Rows are built in code rather than inflated from a layout.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.config.CurrencyConfig;
import app.config.UserSession;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;

/**
 * The lines of the cart in the cart list pop-up (PopShoppingCarListActivity): each line's name,
 * quantity and amount, read from the sale as the adapter is made (a new adapter shows a changed cart).
 */
public class ShoppingCarListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Product> lines;

    public ShoppingCarListAdapter(Context context) {
        this.context = context;
        // A copy, so lines added to or removed from the sale afterwards do not change getCount.
        this.lines = new java.util.ArrayList<>(UserSession.sellingManager.state.products);
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Product getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is always one this adapter built, so it is cast back and only its texts
        // are set.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Converts 12 dp to pixels; for example, a density of 2.0 gives 24 px.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            for (int i = 0; i < 3; i++) {
                TextView tv = new TextView(context);
                // Width 0 with weights 2, 1 and 1 splits the row so the name takes half the width
                // and quantity and amount a quarter each.
                row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 2f : 1f));
            }
        }
        Product line = lines.get(position);
        ((TextView) row.getChildAt(0)).setText(line.getSdkProduct() == null ? "" : line.getSdkProduct().getName());
        ((TextView) row.getChildAt(1)).setText("x" + NumberUtil2.format(line.getQty()));
        ((TextView) row.getChildAt(2)).setText(CurrencyConfig.symbol + NumberUtil2.formatAmount(line.getAmount()));
        return row;
    }
}
