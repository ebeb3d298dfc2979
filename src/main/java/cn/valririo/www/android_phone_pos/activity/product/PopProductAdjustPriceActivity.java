/*
 * Shows one product in a popup so its price can be edited, and returns the edited product to the
 * caller. onCreate reads the Product from the "product" extra, fills the labels, and docks a
 * number keyboard whose input view starts on the adjusted-price field. Tapping the adjusted-price
 * or customer-price frame moves both the highlight and the keyboard input to that field. When the
 * keyboard fires its action, the typed adjusted price is stored with setQty and the customer price
 * is set on the SdkProduct, null when left empty. The product then comes back with RESULT_OK,
 * while the close button returns RESULT_CANCELED with no data.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductUnit;

import com.android.volley.toolbox.NetworkImageView;

import app.config.CurrencyConfig;
import app.config.UserSession;
import repo.ProductImageDao;
import app.ui.ResourceUtil;
import api.ApiConfig;

import java.math.BigDecimal;
import java.util.List;

import log.Logger;

/**
 * 调价
 */
public class PopProductAdjustPriceActivity extends PopBaseActivity {
    @Bind(R.id.img)
    NetworkImageView img;

    @Bind(R.id.name_tv)
    TextView nameTv;

    @Bind(R.id.stock_tv)
    TextView stockTv;

    @Bind(R.id.price_tv)
    TextView priceTv;

    @Bind(R.id.unit_tv)
    TextView unitTv;

    @Bind(R.id.buyPrice_ll)
    LinearLayout buyPriceLl;

    @Bind(R.id.buyPrice_tv)
    TextView buyPriceTv;

    @Bind(R.id.adjust_price_fl)
    FrameLayout adjustPriceFl;

    @Bind(R.id.adjust_price_tv)
    TextView adjustPriceTv;

    @Bind(R.id.line_v)
    View lineV;

    @Bind(R.id.customer_price_fl)
    FrameLayout customerPriceFl;

    @Bind(R.id.customer_price_tv)
    TextView customerPriceTv;

    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;

    /**
     * 产品信息
     */
    private Product product;
    /**
     * 商品信息
     */
    private SdkProduct sdkProduct;

    private NumberKeyboardFragment keyboardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_adjust_price);
        // Binding must follow setContentView, because the binder looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);
        initPopWindow();

        product = (Product) getIntent().getSerializableExtra("product");
        // Without a product there is nothing to show, so the popup closes at once; the return
        // keeps the later steps from running on a null product.
        if (product == null) {
            showToastById(R.string.product_not_exist);
            finish();
            return;
        }

        sdkProduct = product.getSdkProduct();

        fillProductViews();
        highlightAdjustPrice();

        keyboardFragment = NumberKeyboardFragment.newInstance();
        keyboardFragment.setLayoutStyle(1);
        addFragment(keyboardFragment, R.id.keyboard_fl, false);
        // The keyboard starts writing into the adjusted-price field, matching the highlight set by
        // highlightAdjustPrice.
        keyboardFragment.setInputView(adjustPriceTv);

        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String cmd) {
                Intent intent = new Intent();
                // Both values are read back from the text views, so the result holds whatever the
                // keyboard last wrote there.
                BigDecimal adjustPrice = NumberUtil2.parseDecimal(adjustPriceTv.getText().toString());
                BigDecimal customerPrice = null;
                if (!TextUtils.isEmpty(customerPriceTv.getText().toString())) {
                    customerPrice = NumberUtil2.parseDecimal(customerPriceTv.getText().toString());
                }

                // The adjusted price travels back in the product's qty field, which
                // fillProductViews reads on the next opening, so an earlier price shows up again.
                product.setQty(adjustPrice);
                product.getSdkProduct().setCustomerPrice(customerPrice);
                intent.putExtra("product", product);
                PopProductAdjustPriceActivity.this.setResult(Activity.RESULT_OK, intent);
                PopProductAdjustPriceActivity.this.finish();
            }
        });
    }

    private void fillProductViews() {
        loadProductImage();

        nameTv.setText(sdkProduct.getName());
        String stock = " " + NumberUtil2.format(sdkProduct.getStock()) + getString(R.string.cnt_jian);
        stockTv.setText(getString(R.string.adapter_stock, stock));

        // A missing sell price shows as zero, both in the price label and as the starting adjusted
        // price.
        BigDecimal sellPrice = BigDecimal.ZERO;
        if (sdkProduct.getSellPrice() != null) {
            sellPrice = sdkProduct.getSellPrice();
        }
        priceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sellPrice));
        String unitName = getUnitName();
        if (!TextUtils.isEmpty(unitName)) {
            unitTv.setText("/ " + unitName);
        } else {
            unitTv.setVisibility(View.GONE);
        }

        // The buy-price row stays only when a buy price exists and UserSession.hasAuth grants the
        // permission with this id; otherwise the whole row is hidden.
        if (sdkProduct.getBuyPrice() == null || !UserSession.hasAuth(1376879633495704861L)) {
            buyPriceLl.setVisibility(View.GONE);
        } else {
            String buyPrice = CurrencyConfig.symbol + NumberUtil2.format(sdkProduct.getBuyPrice());
            buyPriceTv.setText(buyPrice);
        }

        // An earlier adjusted price is used only when it is above zero. A null, zero or negative
        // qty falls back to the sell price, so qty 0 with sell price 8 starts the field at 8.
        if (product.getQty() != null && product.getQty().compareTo(BigDecimal.ZERO) > 0) {
            adjustPriceTv.setText(NumberUtil2.format(product.getQty()));
        } else {
            adjustPriceTv.setText(NumberUtil2.format(sellPrice));
        }

        // With no customer price the field stays empty, and onAction then returns a null customer
        // price.
        if (sdkProduct.getCustomerPrice() != null) {
            customerPriceTv.setText(NumberUtil2.format(sdkProduct.getCustomerPrice()));
        }
    }

    /**
     * Returns the name of the unit whose synced uid equals the product's unit uid, and a null or 0
     * uid skips that search. If nothing matches and a base unit exists, the product's own unit
     * name is returned. With no units or no base unit it returns an empty string, which
     * fillProductViews takes as the cue to hide the unit label.
     */
    private String getUnitName() {
        List<SdkProductUnit> sdkProductUnits = sdkProduct.getSdkProductUnits();
        if (sdkProductUnits.size() > 0) {
            Long productUnitUid = product.getProductUnitUid();
            Logger.debug("productUnitUid = " + productUnitUid);
            if (productUnitUid != null && productUnitUid != 0) {
                for (SdkProductUnit sdkProductUnit : sdkProductUnits) {
                    // Both sides are compared as primitive longs, so equal uids match even when
                    // the Long objects differ.
                    if (sdkProductUnit.getSyncProductUnit().getUid() == productUnitUid.longValue()) {
                        return sdkProductUnit.getSyncProductUnit().getName();
                    }
                }
            }

            if (sdkProduct.getBaseUnit() != null) {
                return product.getProductUnitName();
            }
        }

        return "";
    }

    /**
     * Queries the product's main image through ProductImageDao. An absent image or empty path
     * passes a null URL, which leaves the default image showing; otherwise the path is appended to
     * the image host. The default image also serves as the error image, so a failed load looks the
     * same as no image.
     */
    private void loadProductImage() {
        ProductImageDao productImageDao = ProductImageDao.getInstance();
        SdkProductImage sdkProductImage = productImageDao.queryMainImage(product.getSdkProduct());
        img.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
        img.setErrorImageResId(ResourceUtil.getDefaultImageResId());
        String imgPath = sdkProductImage != null ? sdkProductImage.getPath() : null;
        if (StringUtil.isEmpty(imgPath)) {
            img.setImageUrl(null, ManagerApp.getImageLoader());
        } else {
            String imgUrl = ApiConfig.getImageHost() + imgPath;
            img.setImageUrl(imgUrl, ManagerApp.getImageLoader());
        }
    }

    private void highlightAdjustPrice() {
        adjustPriceFl.setActivated(true);
        adjustPriceFl.setSelected(true);

        // The customer-price frame and its divider are made visible only when the
        // customer-discount flag is anything other than 1.
        if (sdkProduct.getIsCustomerDiscount() != 1) {
            lineV.setVisibility(View.VISIBLE);
            customerPriceFl.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.close_ib, R.id.adjust_price_fl, R.id.customer_price_fl})
    public void onClick(View v) {
        // Each price case clears both frames first, so exactly one frame stays highlighted and the
        // keyboard writes into that frame's field.
        switch (v.getId()) {
            case R.id.close_ib:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.adjust_price_fl:
                resetPriceSelection();
                adjustPriceFl.setActivated(true);
                adjustPriceFl.setSelected(true);
                keyboardFragment.setInputView(adjustPriceTv);
                break;
            case R.id.customer_price_fl:
                resetPriceSelection();
                customerPriceFl.setActivated(true);
                customerPriceFl.setSelected(true);
                keyboardFragment.setInputView(customerPriceTv);
                break;
            default:
                break;
        }
    }

    private final int sentinelValue = -1000;

    /**
     * 取消两个价格框的选中状态
     */
    private void resetPriceSelection() {
        adjustPriceFl.setActivated(false);
        adjustPriceFl.setSelected(false);
        customerPriceFl.setActivated(false);
        customerPriceFl.setSelected(false);
    }

}
