package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.UserSession;
import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;

/**
 * The products of a category in the stock in by category (CategoryFlowInActivity): one row per
 * product of the cursor, merged with the stock-flow lines (sellingManager.tempProducts, shared with
 * the stock-in list): a product with a line shows and hands out that line. The lines are edited
 * as the stock-in list's adapter edits them (indexOfProduct, addProduct, updateProduct,
 * removeProduct); while paused, changes redraw nothing.
 */
public class FlowProductCursorMergeAdapter extends CursorAdapter {
    private final List<Product> lines = UserSession.sellingManager.tempProducts;
    private final List<Product> lastAdded = new ArrayList<>();
    private final LayoutInflater inflater;
    private boolean paused;

    public FlowProductCursorMergeAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        inflater = LayoutInflater.from(context);
    }

    /** The row's product: its stock-flow line, or the product with no quantity yet. */
    @Override
    public Product getItem(int position) {
        Cursor cursor = (Cursor) super.getItem(position);
        Product product = new Product(ProductDao.getInstance().getProductFromCursor(cursor), BigDecimal.ZERO);
        int index = indexOfProduct(product);
        return index > -1 ? lines.get(index) : product;
    }

    /** Remembers the products being added, so their rows are highlighted. */
    public void prepareProducts(List<Product> products) {
        lastAdded.clear();
        lastAdded.addAll(products);
    }

    /** The line holding this product (same product, same unit), or -1. */
    public int indexOfProduct(Product product) {
        return lines.indexOf(product);
    }

    public void addProduct(int index, Product product) {
        lines.add(index, product);
    }

    public void updateProduct(int index, Product product) {
        lines.set(index, product);
    }

    public void removeProduct(int index) {
        lines.remove(index);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void notifyDataSetChanged() {
        if (!paused) {
            super.notifyDataSetChanged();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_flow_in_product, parent, false);
        view.findViewById(R.id.supplier_tv).setVisibility(View.GONE);
        view.findViewById(R.id.price_tv).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Product product = getItem(cursor.getPosition());
        ((TextView) view.findViewById(R.id.name_tv)).setText(product.getSdkProduct().getName());
        ((TextView) view.findViewById(R.id.barcode_tv)).setText(product.getSdkProduct().getBarcode());
        ((TextView) view.findViewById(R.id.stock_tv)).setText(NumberUtil2.formatStock(product.getSdkProduct().getStock()));
        boolean inFlow = indexOfProduct(product) > -1;
        ((TextView) view.findViewById(R.id.qty_tv)).setText(inFlow ? NumberUtil2.format(product.getQty()) : "");
        view.setActivated(lastAdded.contains(product));
    }
}
