/*
 * Builds the cart's rows once, when the adapter is made, from the selling manager. First come the
 * sale lines that belong to no combo, each wrapped in a new GroupProduct with itself as main
 * product; then come the manager's combos in their own order. getView totals a row's amounts and
 * picks its name and quantity by whether the row has a main product. changeQty changes a line's
 * quantity and has the sale worked out again, but the row list is not rebuilt, so lines added or
 * removed later show only in a new adapter.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.config.UserSession;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;

/**
 * The cart's rows as the cart screen lists them: each line on its own (as the group's main
 * product), each combo picked into the sale as one row; a row shows name (a combo's own), quantity and amount.
 */
public class SaleList3Adapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<GroupProduct> groupProducts = new ArrayList<>();

    public SaleList3Adapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Collects every line held by any combo, so those lines are not listed a second time as
        // single rows. contains compares by Product.equals.
        List<Product> grouped = new ArrayList<>();
        for (GroupProduct group : UserSession.sellingManager.groupProducts) {
            grouped.addAll(group.getGroupProducts());
        }
        for (Product line : UserSession.sellingManager.state.products) {
            if (!grouped.contains(line)) {
                GroupProduct row = new GroupProduct();
                row.setMainProduct(line);
                groupProducts.add(row);
            }
        }
        groupProducts.addAll(UserSession.sellingManager.groupProducts);
    }

    /**
     * Returns the adapter's own row list, not a copy, so changes made through it change what the
     * list shows.
     */
    public List<GroupProduct> getGroupProducts() {
        return groupProducts;
    }

    @Override
    public int getCount() {
        return groupProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return groupProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.adapter_shopping_car, parent, false);
        GroupProduct group = groupProducts.get(position);
        // A single row sums only its own line; a combo row sums all its lines. For example, a
        // combo of lines at 5.00 and 3.50 shows 8.50, and a line with no amount counts as zero.
        List<Product> lines = group.getMainProduct() != null ? java.util.Collections.singletonList(group.getMainProduct()) : group.getGroupProducts();
        java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
        for (Product line : lines) {
            amount = amount.add(line.getAmount() == null ? java.math.BigDecimal.ZERO : line.getAmount());
        }
        String name = group.getMainProduct() == null ? group.getGroupName() : lines.get(0).getSdkProduct().getName();
        // A combo shows its own group quantity, not the sum of its lines' quantities.
        java.math.BigDecimal qty = group.getMainProduct() != null ? group.getMainProduct().getQty() : group.getGroupQty();
        ((TextView) view.findViewById(R.id.name_tv)).setText(name);
        ((TextView) view.findViewById(R.id.qty_tv)).setText(NumberUtil2.formatNumber(qty));
        ((TextView) view.findViewById(R.id.amount_tv)).setText(NumberUtil2.formatMoney(amount));
        return view;
    }

    /** The line takes step more (the cashier went on below the stock) and is worked out again with its list. */
    public static void changeQty(Product product, int position, java.math.BigDecimal step) {
        product.setQty(product.getQty().add(step));
        // Lines found in the selling data's getSalingPlus list are recalculated through CartUtils,
        // and every other line through the selling manager. A negative step lowers the quantity,
        // and position plays no part.
        if (app.checkout.SellingManager.getSellingData().getSalingPlus().contains(product)) {
            app.checkout.payment.CartUtils.recalculate();
        } else {
            UserSession.sellingManager.calculate();
        }
    }
}
