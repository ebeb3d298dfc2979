/*
 * Shows a single product's discount as an editable percent and an editable discounted price that
 * stay in step. A number keyboard fragment types into whichever row is selected. Each row's text
 * watcher recomputes the other row, but only while its own view is the keyboard's input. onCreate
 * loads the product and the login cashier's limits. The keyboard's confirm action goes to
 * KeyboardActionListener, which enforces those limits and returns the product. The cancel button
 * returns RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;

import app.config.CurrencyConfig;
import app.config.UserSession;

import java.math.BigDecimal;

import log.Logger;
import app.ui.ResourceUtil;

/**
 * 单品折扣弹窗
 *
 */
public class PopProductDiscountActivity extends PopBaseActivity {


    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.original_price_tv)
    TextView originalPriceTv;
    @Bind(R.id.price_symbol_tv)
    TextView priceSymbolTv;
    @Bind(R.id.price_after_discount_tv)
    TextView priceAfterDiscountTv;
    @Bind(R.id.discount_symbol_tv)
    TextView discountSymbolTv;
    @Bind(R.id.discount_percent_tv)
    TextView discountPercentTv;
    @Bind(R.id.price_after_discount_ll)
    LinearLayout priceAfterDiscountLl;
    @Bind(R.id.discount_percent_ll)
    LinearLayout discountPercentLl;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;
    @Bind(R.id.price_ll)
    LinearLayout priceLl;
    @Bind(R.id.discount_ll)
    LinearLayout discountLl;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    Product product;
    /**
     * Percent of the sell price, where 100 means no discount. onCreate replaces it from the
     * product, and it keeps up to 9 decimals when derived from a typed price.
     */
    BigDecimal discount = NumberUtil2.ONE_HUNDRED;
    private NumberKeyboardFragment keyboardFragment;
    /**
     * The cashier's floor for the percent, or null for none. onCreate may lower it, and the
     * authorisation callback may replace it.
     */
    Integer lowestDiscount;
    /**
     * The largest allowed cut from the original amount. A null or non-positive value turns the
     * check off in KeyboardActionListener.
     */
    BigDecimal lowestPrice;
    private SdkProduct sdkProduct;
    /**
     * 0 百分比
     * 1 百分比后金额
     */
    int discountType;

    private boolean defaultSelected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.transparent));
        setContentView(R.layout.dialog_product_discount);
        ButterKnife.bind(this);

        initViews();
        product = (Product) getIntent().getSerializableExtra("product");
        // Everything below dereferences product, so the method must return after finish.
        if (product == null) {
            showToast(R.string.product_not_exist);
            finish();
            return;
        }

        this.discount = product.getManualDiscount();
        this.sdkProduct = product.getSdkProduct();
        discountType = product.getManualDiacountType();

        priceAfterDiscountTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher only reacts while its view is the keyboard's target. Text set from
                // the other row therefore does not loop back here. keyboardFragment must already
                // exist before either view's text is set.
                TextView textView = keyboardFragment.getInputView();
                if (textView == priceAfterDiscountTv) {
                    String discountStr = s.toString();
                    BigDecimal changePrice = NumberUtil2.parseAmount(discountStr);
                    updatePercentFromPrice(changePrice);
                }
            }
        });

        discountPercentTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                TextView textView = keyboardFragment.getInputView();
                if (textView == discountPercentTv) {
                    String discountStr = s.toString();
                    // An empty percent field counts as 100, meaning full price.
                    if (StringUtil.isEmpty(discountStr)) {
                        PopProductDiscountActivity.this.discount = NumberUtil2.ONE_HUNDRED;
                    } else {
                        PopProductDiscountActivity.this.discount = NumberUtil2.parseAmount(discountStr);
                    }
                    PopProductDiscountActivity.this.discount = ClickUtil.roundPercent(PopProductDiscountActivity.this.discount);
                    applyDiscountPercent(PopProductDiscountActivity.this.discount);
                }
            }
        });

        // The fragment is created after the watchers but before refreshPrices sets any text,
        // because both watchers read keyboardFragment.
        keyboardFragment = NumberKeyboardFragment.newInstance();
        addFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setActionListener(new KeyboardActionListener(this));

        originalPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(product.getSdkProduct().getSellPrice()));
        priceSymbolTv.setText(CurrencyConfig.symbol);
        refreshPrices();

        lowestDiscount = UserSession.cashierData.getLoginCashier().getLowestDiscount();
        if (lowestDiscount != null) {
            //判断当前折扣和该登陆账号设置的最低折扣
            BigDecimal lowestDiscountValue = new BigDecimal(lowestDiscount);
            //如果登录账号设置的最低折扣大于当前折扣
            if (lowestDiscountValue.compareTo(discount) > 0) {
                // An item already discounted below the cashier's floor keeps its discount. With a
                // discount of 80 and a floor of 90, 80 − 0.5 = 79.5 truncates to 79. Confirming 80
                // then passes, while anything under 79 asks for authorisation.
                lowestDiscount = discount.subtract(new BigDecimal("0.5")).intValue();
            }
        }

        lowestPrice = UserSession.cashierData.getLoginCashier().getLowestPrice();
    }

    /** The percent row starts as the one shown active. */
    private void initViews() {
        if (defaultSelected) {
            discountPercentTv.setActivated(true);
            discountSymbolTv.setActivated(true);
        }
    }

    @OnClick({R.id.cancel_btn, R.id.price_after_discount_ll, R.id.discount_percent_ll})
    public void onClick(View v) {
        // Choosing a row moves the keyboard's input to that row's text view. It also records which
        // form the result carries: percent (0) or price (1).
        switch (v.getId()) {
            case R.id.cancel_btn:
                this.setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.discount_percent_ll:
                priceAfterDiscountTv.setActivated(false);
                priceSymbolTv.setActivated(false);
                discountPercentTv.setActivated(true);
                discountSymbolTv.setActivated(true);

                discountType = 0;
                keyboardFragment.setInputView(discountPercentTv);
                break;
            case R.id.price_after_discount_ll:
                discountPercentTv.setActivated(false);
                discountSymbolTv.setActivated(false);
                priceAfterDiscountTv.setActivated(true);
                priceSymbolTv.setActivated(true);

                discountType = 1;
                keyboardFragment.setInputView(priceAfterDiscountTv);
                break;
        }
    }

    /**
     * 根据折后金额计算折扣百分比
     */
    private void updatePercentFromPrice(BigDecimal pmDiscount) {
        // The percent is price × 100 / sell price at 9 decimals, so a price of 8 on a sell price
        // of 10 gives 80.000000000. A zero sell price has no percent, so the discount stays.
        if (product.getSdkProduct().getSellPrice().signum() == 0) {
            return;
        }
        this.discount = pmDiscount.multiply(NumberUtil2.ONE_HUNDRED).divide(product.getSdkProduct().getSellPrice(), 9, BigDecimal.ROUND_HALF_UP);
        // The field shows a rounded percent, while this.discount keeps the 9-decimal value that is
        // returned to the caller.
        discountPercentTv.setText(NumberUtil2.format(ClickUtil.roundPercent(this.discount)));
        updateOriginalPriceLine(this.discount);
    }

    /**
     * 刷新金额和百分比
     */
    private void refreshPrices() {
        // On opening, a sell price of 10 with a manual discount of 80 shows 8 in the price field.
        // At this point product.getManualDiscount() and this.discount are the same value.
        BigDecimal pmSellPrice = this.sdkProduct.getSellPrice().multiply(this.product.getManualDiscount()).divide(NumberUtil2.ONE_HUNDRED, 9, BigDecimal.ROUND_HALF_UP);
        priceAfterDiscountTv.setText(NumberUtil2.format(pmSellPrice));
        discountPercentTv.setText(NumberUtil2.format(ClickUtil.roundPercent(this.discount)));
    }

    /**
     * 根据折扣百分比计算折后金额
     */
    private void applyDiscountPercent(BigDecimal discount) {
        // A sell price of 25 at 80 percent gives 25 × 80 / 100 = 20. Setting the price text here
        // does not re-run the price watcher, because the percent view is the keyboard's input.
        BigDecimal afterDiscoun = product.getSdkProduct().getSellPrice().multiply(discount).divide(NumberUtil2.ONE_HUNDRED, 9, BigDecimal.ROUND_HALF_UP);
        priceAfterDiscountTv.setText(NumberUtil2.format(afterDiscoun));
        updateOriginalPriceLine(discount);
    }


    private void updateOriginalPriceLine(BigDecimal discount) {
        Logger.info("setOriginalPriceLine discount = " + discount);
        Paint paint = originalPriceTv.getPaint();
        // compareTo ignores scale, so 100.000000000 counts as undiscounted. setFlags replaces the
        // paint's whole flag set rather than adding one flag.
        if (discount.compareTo(NumberUtil2.ONE_HUNDRED) != 0) {
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            paint.setFlags(0);
        }
    }

    @Override
    protected boolean handleBack() {
        // Clicks the active row again, so its highlight and the keyboard target are set once more
        // before the base back handling runs.
        if(discountType == 1){
            priceAfterDiscountLl.performClick();
        }else{
            discountPercentLl.performClick();
        }
        return super.handleBack();
    }


}
