package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.CurrencyConfig;
import app.ui.ActivityNavigator;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HysCoverNotifyEvent;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;

import cn.valririo.www.android_phone_pos.newHys.HysPopProductTagsActivity;

/**
 * The products of one option package of a kiosk combo (one card each: name, price, how many are
 * chosen). The choice is index-aligned with the combos, null where nothing is chosen. A must-select
 * package has every product chosen at its combo quantity; in an option package a tap takes one more
 * of the product while the package holds fewer than its option quantity, else takes the product
 * off. A product whose tags must be chosen goes to the tag pop-up, which answers the screen under
 * request 2006 with the card's position and this package's group position. Each change is told on
 * the bus (HysCoverNotifyEvent with the screen's tag).
 */
public class ComboProductCoverAdapter extends RecyclerView.Adapter<ProductCoverAdapter.Holder> {
    private final Activity activity;
    private final String tag;
    private final int groupPosition;
    private final SyncPromotionOptionPackage option;
    private final List<SdkPromotionCombo> combos;
    private final boolean mustCombo;
    private final List<Product> groupProducts;
    private final List<Product> selected = new ArrayList<>();

    public ComboProductCoverAdapter(Activity activity, String tag, int groupPosition, SyncPromotionOptionPackage option,
                                    List<SdkPromotionCombo> combos, boolean mustCombo, List<Product> groupProducts) {
        this.activity = activity;
        this.tag = tag;
        this.groupPosition = groupPosition;
        this.option = option;
        this.combos = combos;
        this.mustCombo = mustCombo;
        this.groupProducts = groupProducts;
    }

    public SyncPromotionOptionPackage getOption() {
        return option;
    }

    public List<SdkPromotionCombo> getItems() {
        return combos;
    }

    /** The choice of each card, null where nothing is chosen. */
    public List<Product> getSelectedProducts() {
        return selected;
    }

    public void updateProduct(int position, Product product) {
        selected.set(position, product);
    }

    /** Starts the choice: the earlier choice of the group where it holds the product, else the must-select products. */
    public void refreshData() {
        selected.clear();
        for (SdkPromotionCombo combo : combos) {
            SdkProduct sdkProduct = combo.getSdkProduct();
            Product chosen = null;
            if (groupProducts != null && sdkProduct != null) {
                for (Product before : groupProducts) {
                    if (sdkProduct.equals(before.getSdkProduct())) {
                        chosen = before.deepCopy();
                        break;
                    }
                }
            }
            if (chosen == null && mustCombo && sdkProduct != null) {
                chosen = new Product(sdkProduct, combo.getProductQuantity() == null ? BigDecimal.ONE : combo.getProductQuantity());
            }
            selected.add(chosen);
        }
        notifyDataSetChanged();
    }

    private BigDecimal chosenQty() {
        BigDecimal qty = BigDecimal.ZERO;
        for (Product product : selected) {
            if (product != null) {
                qty = qty.add(product.getQty());
            }
        }
        return qty;
    }

    @NonNull
    @Override
    public ProductCoverAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductCoverAdapter.Holder(LayoutInflater.from(activity).inflate(R.layout.hys_product_cover_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductCoverAdapter.Holder holder, final int position) {
        SdkProduct sdkProduct = combos.get(position).getSdkProduct();
        Product chosen = selected.get(position);
        holder.nameTv.setText(sdkProduct == null ? "" : sdkProduct.getName());
        holder.priceTv.setText(sdkProduct == null ? "" : CurrencyConfig.symbol + NumberUtil2.format(sdkProduct.getSellPrice()));
        holder.qtyTv.setText(chosen == null ? "" : "x" + NumberUtil2.format(chosen.getQty()));
        holder.itemView.setOnClickListener(v -> {
            int at = position;
            Product current = selected.get(at);
            if (sdkProduct == null || (mustCombo && current != null && !current.tagHas2Select())) {
                return;
            }
            Product product;
            if (mustCombo || (current == null && chosenQty().compareTo(option.getOptionQuantity()) < 0)) {
                product = current != null ? current : new Product(sdkProduct, BigDecimal.ONE);
            } else if (current != null && chosenQty().compareTo(option.getOptionQuantity()) < 0) {
                product = current;
                product.setQty(product.getQty().add(BigDecimal.ONE));
            } else {
                product = null;
            }
            if (product != null && product.tagHas2Select()) {
                Intent intent = ActivityNavigator.intentFor(activity, HysPopProductTagsActivity.class);
                intent.putExtra("product", product);
                intent.putExtra("position", at);
                intent.putExtra("group_position", groupPosition);
                activity.startActivityForResult(intent, 2006);
                return;
            }
            selected.set(at, product);
            notifyItemChanged(at);
            BusProvider.getInstance().post(new HysCoverNotifyEvent(tag));
        });
    }

    @Override
    public int getItemCount() {
        return combos.size();
    }
}
