package cn.valririo.www.android_phone_pos.activity.product;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.config.CurrencyConfig;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSupplier;

/**
 * The lines of a stock-in (the screen's shared list): name, barcode, quantity, buy price, and
 * the stock and supplier when shown. In supplier mode a line whose supplier differs from the line
 * above starts a supplier group (its header shows the supplier). With merging on, lines of one
 * style (art number: attribute5, else attribute4) are found together.
 */
public class FlowInProductAdapter extends BaseRecyclerViewAdapter<Product> {
    private boolean supplierMode;
    private boolean mergeEnabled;
    private SdkSupplier supplier;
    /** The products of the last add, highlighted in the list. */
    private final List<Product> lastAdded = new ArrayList<>();
    /** For each line, whether it starts a supplier group (rebuilt by notifyMergeChanged). */
    private final List<Boolean> groupStarts = new ArrayList<>();

    public FlowInProductAdapter(List<Product> products, RecyclerView recyclerView) {
        super(products, recyclerView);
    }

    /** Remembers the products being added, so their lines are highlighted. */
    public void setProducts(List<Product> products) {
        lastAdded.clear();
        if (products != null) {
            lastAdded.addAll(products);
        }
    }

    /** The line holding this product (same product, same unit), or -1. */
    public int indexOfProduct(Product product) {
        return mDataList.indexOf(product);
    }

    public void addProduct(int index, Product product) {
        mDataList.add(index, product);
    }

    public void updateProduct(int index, Product product) {
        mDataList.set(index, product);
    }

    public void removeProduct(int index) {
        mDataList.remove(index);
    }

    public void setSupplierMode(boolean supplierMode) {
        this.supplierMode = supplierMode;
        notifyMergeChanged();
    }

    /** The supplier of the whole stock-in; lines with no supplier of their own show it. */
    public void setSupplier(SdkSupplier supplier) {
        this.supplier = supplier;
    }

    public void setMergeEnabled(boolean mergeEnabled) {
        this.mergeEnabled = mergeEnabled;
        notifyDataSetChanged();
    }

    /** Rebuilds the supplier groups after lines were added, changed or removed. */
    public void notifyMergeChanged() {
        groupStarts.clear();
        long previous = Long.MIN_VALUE;
        for (Product product : mDataList) {
            long uid = supplierUid(product);
            groupStarts.add(uid != previous);
            previous = uid;
        }
    }

    /**
     * With merging on, the lines of the same style as this product (art number, else barcode);
     * null when merging is off.
     */
    public ArrayList<Product> findSameProducts(Product product) {
        if (!mergeEnabled) {
            return null;
        }
        String key = styleKey(product.getSdkProduct());
        ArrayList<Product> same = new ArrayList<>();
        for (Product p : mDataList) {
            if (key.equals(styleKey(p.getSdkProduct()))) {
                same.add(p);
            }
        }
        return same;
    }

    private static String styleKey(SdkProduct sdkProduct) {
        if (!TextUtils.isEmpty(sdkProduct.getAttribute5())) return sdkProduct.getAttribute5();
        if (!TextUtils.isEmpty(sdkProduct.getAttribute4())) return sdkProduct.getAttribute4();
        return String.valueOf(sdkProduct.getBarcode());
    }

    private long supplierUid(Product product) {
        SdkSupplier s = product.getSdkProduct().getSdkSupplier();
        return s == null ? 0 : s.getUid();
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flow_in_product, parent, false);
        return new Holder(view);
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        Holder h = (Holder) holder;
        Product product = mDataList.get(position);
        SdkProduct sdkProduct = product.getSdkProduct();
        h.nameTv.setText(sdkProduct.getName());
        h.barcodeTv.setText(sdkProduct.getBarcode());
        String qty = NumberUtil2.format(product.getQty());
        if (product.getProductUnitName() != null) {
            qty += product.getProductUnitName();
        }
        h.qtyTv.setText(qty);
        if (AppSettings.getShowPrice()) {
            h.priceTv.setVisibility(View.VISIBLE);
            h.priceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sdkProduct.getBuyPrice()));
        } else {
            h.priceTv.setVisibility(View.GONE);
        }
        if (AppSettings.getShowInventory()) {
            h.stockTv.setVisibility(View.VISIBLE);
            h.stockTv.setText(NumberUtil2.formatStock(sdkProduct.getStock()));
        } else {
            h.stockTv.setVisibility(View.GONE);
        }
        SdkSupplier lineSupplier = sdkProduct.getSdkSupplier() != null ? sdkProduct.getSdkSupplier() : supplier;
        boolean groupStart = position < groupStarts.size() ? groupStarts.get(position) : position == 0;
        if (supplierMode && groupStart) {
            h.supplierTv.setVisibility(View.VISIBLE);
            h.supplierTv.setText(lineSupplier == null ? "" : lineSupplier.getName());
        } else {
            h.supplierTv.setVisibility(View.GONE);
        }
        h.itemView.setActivated(lastAdded.contains(product));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView supplierTv;
        final TextView nameTv;
        final TextView barcodeTv;
        final TextView qtyTv;
        final TextView priceTv;
        final TextView stockTv;

        Holder(View itemView) {
            super(itemView);
            supplierTv = itemView.findViewById(R.id.supplier_tv);
            nameTv = itemView.findViewById(R.id.name_tv);
            barcodeTv = itemView.findViewById(R.id.barcode_tv);
            qtyTv = itemView.findViewById(R.id.qty_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            stockTv = itemView.findViewById(R.id.stock_tv);
        }
    }

    /** Whether lines show their serial numbers; shared by every stock-in list. */
    private static boolean showSn = true;
    /** The list is the scanner screen's (new lines come in at the top). */
    private boolean scanMode;

    public static boolean isShowSn() {
        return showSn;
    }

    public void setShowSn(boolean show) {
        showSn = show;
    }

    public void setScanMode(boolean scanMode) {
        this.scanMode = scanMode;
    }

    /** Puts the lines of one supplier together (in the order the suppliers first appear) and rebuilds the groups. */
    public void sortBySupplier() {
        final List<Long> order = new ArrayList<>();
        for (Product p : mDataList) {
            if (!order.contains(supplierUid(p))) order.add(supplierUid(p));
        }
        java.util.Collections.sort(mDataList, (a, b) -> order.indexOf(supplierUid(a)) - order.indexOf(supplierUid(b)));
        notifyMergeChanged();
    }
}
