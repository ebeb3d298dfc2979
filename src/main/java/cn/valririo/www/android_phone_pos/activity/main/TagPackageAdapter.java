/*
 * Builds one RecyclerView row per attribute package, plus a leading spec row when there are
 * several spec products, and fills each row with tappable chips. Taps on package chips edit the
 * selectedAttributes list in place, redraw that row and notify the listener. A spec chip instead
 * hands the listener a new Product for the other spec, and this adapter's own product stays
 * unchanged. isSelectionInvalid reads the same list, so it reflects every toggle made through the
 * rows.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.CurrencyConfig;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

/**
 * The sell-attribute packages of a product, one row of chips each. With more than one spec
 * product a first row picks the spec (shown by its attribute6, else its name). Packages of type 2
 * and 4 take one attribute; types above 2 are required.
 */
public class TagPackageAdapter extends RecyclerView.Adapter<TagPackageAdapter.ViewHolder> {

    /**
     * Without a listener set, spec taps do nothing, while attribute taps still edit the list.
     */
    public interface OnTagSelectListener {
        /** Another spec product was picked. */
        void onProductSelected(Product product);

        /** The chosen attributes changed. */
        void onCleared();
    }

    private final Activity activity;
    private final Product product;
    private final List<SyncProductAttributePackage> packages;
    private final List<SdkProductAttribute> attributes;
    /**
     * A list passed in is kept by reference, so chip taps add to and remove from the caller's own
     * list.
     */
    private final List<SdkProductAttribute> selectedAttributes;
    private final List<SdkProduct> specProducts;
    private OnTagSelectListener listener;

    public TagPackageAdapter(Activity activity, Product product, List<SyncProductAttributePackage> packages,
                             List<SdkProductAttribute> attributes, List<SdkProductAttribute> selectedAttributes,
                             List<SdkProduct> specProducts) {
        this.activity = activity;
        this.product = product;
        // Null arguments become empty lists, so the counts and loops below never meet null. A null
        // selectedAttributes gets a private list, so the caller cannot see later selections.
        this.packages = packages == null ? new ArrayList<SyncProductAttributePackage>() : packages;
        this.attributes = attributes == null ? new ArrayList<SdkProductAttribute>() : attributes;
        this.selectedAttributes = selectedAttributes == null ? new ArrayList<SdkProductAttribute>() : selectedAttributes;
        this.specProducts = specProducts == null ? new ArrayList<SdkProduct>() : specProducts;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.listener = listener;
    }

    private boolean hasSpecRow() {
        return specProducts.size() > 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.adapter_tag_package, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are recycled, so chips left from the previous binding must go before new ones are
        // added.
        holder.tagLayout.removeAllViews();
        if (hasSpecRow() && position == 0) {
            holder.bindSpecs();
        } else {
            // With the spec row present, packages shift down one. For example, with two specs and
            // three packages there are four rows, and row 2 shows packages.get(1).
            holder.bindPackage(packages.get(hasSpecRow() ? position - 1 : position));
        }
    }

    @Override
    public int getItemCount() {
        return packages.size() + (hasSpecRow() ? 1 : 0);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView requiredTv;
        final ViewGroup tagLayout;

        ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            requiredTv = itemView.findViewById(R.id.required_tv);
            tagLayout = itemView.findViewById(R.id.tag_pl);
        }

        private TextView addChip(String text, boolean selected) {
            View chip = activity.getLayoutInflater().inflate(R.layout.adapter__oval_tag, tagLayout, false);
            TextView tagTv = chip.findViewById(R.id.tag_tv);
            tagTv.setText(text);
            tagTv.setSelected(selected);
            tagLayout.addView(chip);
            return tagTv;
        }

        void bindSpecs() {
            nameTv.setText(R.string.tag_package_spec);
            requiredTv.setVisibility(View.VISIBLE);
            for (final SdkProduct spec : specProducts) {
                // A non-empty attribute6 labels the chip; a null or empty one falls back to the
                // spec's name.
                String name = spec.getAttribute6() == null || spec.getAttribute6().isEmpty() ? spec.getName() : spec.getAttribute6();
                addChip(name, spec.getUid() == product.getSdkProduct().getUid()).setOnClickListener(v -> {
                    // Tapping the spec already in use does nothing. Another spec is sent as a new
                    // Product with the current quantity, and this adapter does not mark it
                    // selected itself.
                    if (spec.getUid() != product.getSdkProduct().getUid() && listener != null) {
                        listener.onProductSelected(new Product(spec, product.getQty()));
                    }
                });
            }
        }

        void bindPackage(final SyncProductAttributePackage attributePackage) {
            nameTv.setText(attributePackage.getPackageName());
            // Packages of type 2 or below get no required marker; types above 2 get one, the same
            // rule isSelectionInvalid applies.
            requiredTv.setVisibility(attributePackage.getPackageType() > 2 ? View.VISIBLE : View.GONE);
            for (final SdkProductAttribute attribute : attributes) {
                // Only attributes of this package become chips, so a package whose uid is null
                // gets none.
                if (attributePackage.getUid() == null || attribute.getPackageUid() != attributePackage.getUid()) {
                    continue;
                }
                String text = attribute.getAttributeName();
                // A non-zero value is shown after the name as a price change. For example, a value
                // of 2 appends the currency symbol and 2 as NumberUtil2 formats it, while a zero
                // value shows the name alone.
                BigDecimal priceChange = NumberUtil2.parseDecimal(attribute.getAttributeValue());
                if (priceChange.signum() != 0) {
                    text += CurrencyConfig.symbol + NumberUtil2.format(priceChange);
                }
                addChip(text, indexOf(attribute) >= 0).setOnClickListener(v -> {
                    int index = indexOf(attribute);
                    if (index >= 0) {
                        // A second tap on a chosen chip deselects it, even in a required package;
                        // isSelectionInvalid reports that gap later.
                        selectedAttributes.remove(index);
                    } else {
                        int type = attributePackage.getPackageType();
                        // Types 2 and 4 allow one choice: with A chosen, tapping B drops A first.
                        // The loop runs backward so removals do not shift the indices still to
                        // visit.
                        if (type == 2 || type == 4) {
                            for (int i = selectedAttributes.size() - 1; i >= 0; i--) {
                                if (selectedAttributes.get(i).getPackageUid() == attribute.getPackageUid()) {
                                    selectedAttributes.remove(i);
                                }
                            }
                        }
                        // A quantity of 0 is raised to 1 on the attribute object itself before it
                        // is stored; a non-zero quantity is kept.
                        if (attribute.getSelectedQty() == 0) {
                            attribute.setSelectedQty(1);
                        }
                        selectedAttributes.add(attribute);
                    }
                    // Only this row is redrawn, so its chip states follow the list. The listener
                    // fires after both adding and removing.
                    notifyItemChanged(getBindingAdapterPosition());
                    if (listener != null) {
                        listener.onCleared();
                    }
                });
            }
        }

        /** Selected copies are matched to the product's attributes by uid. */
        private int indexOf(SdkProductAttribute attribute) {
            for (int i = 0; i < selectedAttributes.size(); i++) {
                if (selectedAttributes.get(i).getUid() == attribute.getUid()) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Whether a required package (type above 2) has no attribute chosen; the cashier is told to
     * choose them.
     */
    public boolean isSelectionInvalid() {
        // Checks packages in order and shows the toast for the first required one that has no
        // attribute in the list. Types 2 and below are skipped, and with no required package the
        // result is false.
        for (SyncProductAttributePackage attributePackage : packages) {
            if (attributePackage.getPackageType() <= 2) {
                continue;
            }
            boolean chosen = false;
            for (SdkProductAttribute attribute : selectedAttributes) {
                if (attributePackage.getUid() != null && attribute.getPackageUid() == attributePackage.getUid()) {
                    chosen = true;
                    break;
                }
            }
            if (!chosen) {
                android.widget.Toast.makeText(activity, R.string.select_tag_hint, android.widget.Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }
}
