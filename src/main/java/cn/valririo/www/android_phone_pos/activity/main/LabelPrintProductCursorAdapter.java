/*
 * Cursor-backed list adapter for choosing products to print labels. Each row shows a cover image,
 * name, barcode, optional attribute text and a quantity. newView inflates a row and stores a
 * Holder as its tag, and bindView reads a Product from the current cursor row and hands it to that
 * Holder. The quantity is 1, or the product's stock when the session holds the permission checked
 * in the constructor and stock is at least 1.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ImageUrlUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;

import api.ApiConfig;

import app.config.UserSession;
import repo.ProductImageDao;
import app.repo.ProductDao;
import app.checkout.SellingManager;
import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class LabelPrintProductCursorAdapter extends CursorAdapter {
    /**
     * Read once at construction from a session permission. While the adapter lives, later
     * permission changes are not picked up.
     */
    private boolean minOneQty = false;

    private ProductDao productHelper;

    private Context context;

    public LabelPrintProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        productHelper = ProductDao.getInstance();
        this.context = context;
        minOneQty = UserSession.hasAuth(1369619075620456481L);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Product product = productHelper.readProduct(cursor);
        Holder holder = (Holder) view.getTag();
        // The check compares references, so rebinding is skipped only when the holder already
        // holds this exact Product object; an equal but distinct object is bound again.
        if (holder.product != product) {
            holder.bindProduct(product);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the list view attaches the returned row itself; parent is
        // passed only so layout params resolve.
        View v = inflater.inflate(R.layout.adapter_label_print_search, parent, false);
        Holder holder = new Holder(v);
        v.setTag(holder);

        return v;
    }

    class Holder {
        @Bind(R.id.img)
        NetworkImageView img;
        @Bind(R.id.barcode_tv)
        AutofitTextView barcodeTv;
        @Bind(R.id.name_tv)
        AutofitTextView nameTv;
        @Bind(R.id.cnt_tv)
        TextView cntTv;
        @Bind(R.id.root_ll)
        LinearLayout rootLl;
        @Bind(R.id.ext_tv)
        TextView extTv;

        /**
         * Last Product bound to this row, used by bindView's reference check.
         */
        Product product = null;

        Holder(View ll) {
            ButterKnife.bind(this, ll);
        }


        private void loadCoverImage(Product product) {
            // Fetches images stored for this barcode with isCover "1".
            List<SdkProductImage> productImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
            SdkProductImage coverImage = null;
            if (productImages.size() > 0) {
                // The loop keeps overwriting, so the last image in query order with a non-empty
                // path becomes the cover. Each such path is normalized in place on the fetched
                // object.
                for (SdkProductImage proImg : productImages) {
                    if (proImg.getPath() != null && !proImg.getPath().equals("")) {
                        proImg.setPath(ImageUrlUtil.normalizePath(proImg.getPath()));
                        coverImage = proImg;
                    }
                }
            }

            // The view's tag holds the path currently loaded, so a recycled row that shows the
            // same cover skips a new image request.
            String tag = (String) img.getTag();
            img.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
            img.setErrorImageResId(ResourceUtil.getDefaultImageResId());
            // With no usable cover, the URL and tag are cleared, so the default image shows and a
            // later cover is always loaded fresh.
            if (StringUtil.isEmpty(coverImage != null ? coverImage.getPath() : null)) {
                img.setImageUrl(null, ManagerApp.getImageLoader());
                img.setTag(null);
            } else {
                if (StringUtil.isEmpty(tag) || !tag.equals(coverImage.getPath())) {
                    // The full URL is the API image prefix followed directly by the stored path,
                    // for example prefix plus "a/b.jpg".
                    String url = ApiConfig.getImageUrlPrefix() + coverImage.getPath();
                    img.setImageUrl(url, ManagerApp.getImageLoader());
                    img.setTag(coverImage.getPath());
                }
            }
        }

        void bindProduct(Product product) {
            loadCoverImage(product);
            SdkProduct sdkProduct = product.getSdkProduct();
            nameTv.setText(sdkProduct.getName());
            barcodeTv.setText(sdkProduct.getBarcode());
            this.product = product;
            BigDecimal stock = sdkProduct.getStock();
            BigDecimal qty = BigDecimal.ONE;
            // With the permission on, stock 5 shows 5, while stock 0.5 or null shows 1. With it
            // off the row always shows 1.
            if (minOneQty && stock != null && stock.compareTo(BigDecimal.ONE) >= 0) {
                qty = stock;
            }
            cntTv.setText(NumberUtil2.format(qty));

            String attrShort = SellingManager.getProductAttrTextPlain(sdkProduct);
            // Empty attribute text hides the extra line with GONE, so it takes no space in the
            // row.
            if (!TextUtils.isEmpty(attrShort)) {
                extTv.setText(attrShort);
                extTv.setVisibility(View.VISIBLE);
            } else {
                extTv.setVisibility(View.GONE);
            }
        }
    }
}
