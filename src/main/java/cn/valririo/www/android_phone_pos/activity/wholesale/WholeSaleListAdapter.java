/*
 * Lists the wholesale cart's lines for a ListView. The constructor takes a snapshot of the selling
 * manager's products. For each row, getView adds up the stock rows with that product's uid,
 * appends the total to the name and compares it with the line quantity. It also flags any product
 * listed as out of stock, then colours the name red when either check fails.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.UserSession;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.util.NumberUtil2;

/**
 * The wholesale cart's lines (name, quantity, amount). After a refused order the warehouse's stock
 * rows follow each name, and a line whose stock is short, or that the warehouse does not hold, is
 * shown in red.
 */
public class WholeSaleListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<Product> items;
    private final List<ProductStock> productStocks;
    private final List<Product> outOfStockProducts;

    public WholeSaleListAdapter(Context context, List<ProductStock> productStocks, List<Product> outOfStockProducts) {
        inflater = LayoutInflater.from(context);
        // A new list, so adding or removing cart lines later is not seen until a new adapter is
        // made.
        items = new ArrayList<>(UserSession.sellingManager.state.products);
        // Both lists may be null, as when no order was refused; getView checks each one before
        // use.
        this.productStocks = productStocks;
        this.outOfStockProducts = outOfStockProducts;
    }

    public List<Product> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so every field below is set again each time.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.adapter_shopping_car, parent, false);
        Product line = items.get(position);
        long uid = line.getSdkProduct().getUid();
        String name = line.getSdkProduct().getName();
        boolean short_ = false;
        if (productStocks != null) {
            // Stays null when no row matches, and then neither the stock text nor the stock check
            // applies.
            BigDecimal stock = null;
            for (ProductStock row : productStocks) {
                if (row.getProductUid() == uid) {
                    // Adds up every row for the product; for example rows of 3 and 2 give 5, and a
                    // quantity of 6 makes the line short.
                    stock = stock == null ? row.getStock() : stock.add(row.getStock());
                }
            }
            if (stock != null) {
                name += " " + view.getContext().getString(R.string.stock_count, NumberUtil2.formatNumber(stock));
                short_ = stock.compareTo(line.getQty()) < 0;
            }
        }
        if (outOfStockProducts != null) {
            for (Product missing : outOfStockProducts) {
                // Uses |= so a line already short from the stock check stays short.
                short_ |= missing.getSdkProduct().getUid() == uid;
            }
        }
        TextView nameTv = view.findViewById(R.id.name_tv);
        nameTv.setText(name);
        // The normal colour is copied from qty_tv, so a recycled row that was red turns back to
        // normal.
        nameTv.setTextColor(short_ ? ContextCompat.getColor(view.getContext(), R.color.red) : ((TextView) view.findViewById(R.id.qty_tv)).getCurrentTextColor());
        ((TextView) view.findViewById(R.id.qty_tv)).setText(NumberUtil2.formatNumber(line.getQty()));
        ((TextView) view.findViewById(R.id.amount_tv)).setText(NumberUtil2.formatMoney(line.getAmount() == null ? BigDecimal.ZERO : line.getAmount()));
        return view;
    }
}
