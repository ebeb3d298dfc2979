/*
 * Shows a list of products on the main retail screen, one row each with barcode, name, unit price,
 * quantity, subtotal and a promotion marker. The adapter keeps the list reference it was given, so
 * the caller owns that list and edits to it show on the next redraw. getView reuses convertView
 * and its ViewHolder tag, and rebinds every shown field on each call.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

import app.config.CurrencyConfig;

import java.util.List;

/**
 * 主界面零售adapter
 *
 */
public class MainRetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<Product> products;

    public MainRetailAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_main_retail, parent, false);
        }

        // The tag check covers both a freshly inflated row and a recycled one that already carries
        // a holder.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        if (vh == null) {
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }

        Product p = products.get(position);
        vh.bind(p);

        return convertView;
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
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    class ViewHolder {
        @Bind(R.id.promotion_iv)
        ImageView promotionIv;
        @Bind(R.id.barcode_tv)
        TextView barcodeTv;
        @Bind(R.id.price_tv)
        TextView priceTv;
        @Bind(R.id.multiple_tv)
        TextView multipleTv;
        @Bind(R.id.qty_tv)
        TextView qtyTv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.subtotal_tv)
        TextView subtotalTv;

        Product product;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(Product product) {
            this.product = product;

            SdkProduct sdkProduct = product.getSdkProduct();
            List<DiscountType> discountTypes = product.getDiscountTypes();
            // The promotion icon shows unless the list is empty or holds only NONE. For example,
            // [] and [NONE] hide it, while [X] and [NONE, X] show it.
            boolean hasPromotion = !discountTypes.isEmpty() &&
                    !(discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE));

            if (!hasPromotion) {
                promotionIv.setVisibility(View.GONE);
            } else {
                promotionIv.setVisibility(View.VISIBLE);
            }

            barcodeTv.setText(sdkProduct.getBarcode());
            // Price and subtotal both get the configured currency symbol as a prefix. The subtotal
            // comes from the product's amount rather than from price times quantity here.
            priceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sdkProduct.getSellPrice()));
            qtyTv.setText(NumberUtil2.format(this.product.getQty()));
            nameTv.setText(sdkProduct.getName());
            subtotalTv.setText(CurrencyConfig.symbol + NumberUtil2.format(product.getAmount()));
        }
    }
}
