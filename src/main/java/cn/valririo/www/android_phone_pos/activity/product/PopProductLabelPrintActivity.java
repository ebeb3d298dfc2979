/*
 * Shows a popup where the user types how many labels to print for one product passed in through
 * the intent, then returns that product with the quantity set. onCreate reads the extras and fills
 * the quantity and title through bindProduct and updateNameText. It then hands the quantity field
 * to a number keyboard, whose action checks the value and finishes with RESULT_OK. When opened
 * with args_from 1001, the popup also shows a summary of the chosen label fields, rebuilt from
 * AppConfig whenever the settings screen returns. Closing returns RESULT_CANCELED without touching
 * the product.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;

import app.config.AppConfig;
import app.config.UserSession;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import log.Logger;

import java.math.BigDecimal;

import me.grantland.widget.AutofitTextView;

public class PopProductLabelPrintActivity extends PopBaseActivity {

    /**
     * Quantity stored on the product before this popup opened; null means none was entered yet,
     * which makes bindProduct fall back to the stock or to 1.
     */
    private BigDecimal lastInputQty;
    @Bind(R.id.name_tv)
    AutofitTextView nameTv;
    @Bind(R.id.cnt_tv)
    TextView cntTv;
    @Bind(R.id.cnt_ll)
    LinearLayout cntLl;
    @Bind(R.id.content_tv)
    TextView contentTv;
    @Bind(R.id.content_ll)
    LinearLayout contentLl;
    @Bind(R.id.dv)
    View dv;
    private Product product;
    private SdkProduct sdkProduct;
    private int position;
    private NumberKeyboardFragment keyboardFragment;
    /**
     * Defaults match the fallbacks used when the intent lacks these extras; intentType 1 adds the
     * stock suffix to the title, and args_from 1001 shows the label content row.
     */
    private int intentType = 1;
    private int argsFrom = 1002;
    private boolean showStock = false;

    {
        // whether the real stock quantity may be shown
        showStock = UserSession.isEnabled(1369619075620456481L);
    }


    /**
     * Joins the names of the checked label fields with commas in array order, then adds the tail
     * title if a tail is set. For checked flags [true,false,true] over names A,B,C and a non-empty
     * tail, this gives "A,C," followed by the tail title; with nothing checked and no tail, the
     * text is empty. The flags array must not be longer than the string array.
     */
    private void updateContent() {
        StringBuilder sb = new StringBuilder(16);
        String[] allContent = getResources().getStringArray(R.array.label_content);
        for (int i = 0; i < AppConfig.labelContentChecked.length; i++) {
            if (AppConfig.labelContentChecked[i]) {
                sb.append(allContent[i]).append(',');
            }
        }
        // Drops the trailing comma left by the loop; skipped when nothing was checked.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        if (StringUtil.isNotEmpty(AppConfig.labelTail)) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(getString(R.string.tail_title));
        }

        contentTv.setText(sb.toString());
    }

    private void updateNameText() {
        String name = sdkProduct.getName();
        String stockQty = null;
        if (intentType == 1) {
            if (showStock) {
                stockQty = NumberUtil2.format(sdkProduct.getStock());
                name += getString(R.string.stock_count, stockQty);
            } else {
                name += getString(R.string.stock_count, "*");
            }
        }

        // stockQty is only set when the real stock is shown, so the "*" case never gets a span.
        if (stockQty != null) {
            // highlight the stock figure
            int start = name.indexOf(stockQty, name.indexOf(getString(R.string.stock_count, stockQty)));
            int len = stockQty.length();
            SpannableString sp = new SpannableString(name);
            sp.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.themeRed)), start, start + len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            nameTv.setText(sp);
        } else {
            nameTv.setText(name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes on any result code; the settings screen writes AppConfig only when confirmed,
        // so after a cancel the summary just redraws the old selection.
        if (requestCode == 85) {
            updateContent();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_product_label_print);
        ButterKnife.bind(this);

        product = (Product) getIntent().getSerializableExtra("product");
        position = getIntent().getIntExtra("position", 0);
        intentType = getIntent().getIntExtra("intentType", 1);
        argsFrom = getIntent().getIntExtra("args_from", 1002);

        if (product == null) {
            showToast(R.string.product_not_exist);
            finish();
            return;
        }

        sdkProduct = product.getSdkProduct();

        bindProduct(product);
        updateNameText();

        if (argsFrom == 1001) {
            dv.setVisibility(View.VISIBLE);
            contentLl.setVisibility(View.VISIBLE);
            updateContent();
        }

        keyboardFragment = NumberKeyboardFragment.newInstance();
        addFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputType(1);
        keyboardFragment.setInputView(cntTv);

        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                Intent data = new Intent();
                // The keyboard writes into cntTv, so its text is the quantity to return; zero or
                // negative values keep the popup open with an error toast.
                BigDecimal qty = NumberUtil2.parseDecimal(cntTv.getText().toString());
                if (qty.compareTo(BigDecimal.ZERO) <= 0) {
                    showToast(R.string.input_qty_error);
                    return;
                }

                product.setQty(qty);
                Logger.debug("PopCheckInputFragment qty = " + qty);

                data.putExtra("product", product);
                data.putExtra("position", position);
                setResult(RESULT_OK, data);
                finish();
            }
        });

    }

    public void bindProduct(Product product) {
        this.product = product;
        sdkProduct = product.getSdkProduct();

        lastInputQty = product.getQty();
        Logger.debug("PopProductCheck lastInputQty = " + lastInputQty);
        Logger.debug("PopProductCheck checkZero = " + UserSession.current.checkZero);

        String input;
        // The prefilled value is the previous quantity if there is one, else the stock when stock
        // may be shown and is above zero, else 1; e.g. no previous entry and stock 0 gives 1.
        if (lastInputQty == null) {
            if (showStock) {
                BigDecimal stock = sdkProduct.getStock();
                if (stock.compareTo(BigDecimal.ZERO) > 0) {
                    input = NumberUtil2.format(stock);
                } else {
                    input = "1";
                }
            } else {
                input = "1";
            }
        } else {
            input = NumberUtil2.format(lastInputQty);
        }

        cntTv.setText(input);
        Logger.debug("input = " + input);
    }

    @OnClick({R.id.close_ib, R.id.cnt_ll, R.id.content_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cnt_ll:
                cntLl.setSelected(true);
                break;
            case R.id.content_ll:
                ActivityNavigator.openLabelSetting(this);
                break;
            case R.id.close_ib:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // Simulates a tap on the quantity row once the window has focus, marking it selected just
        // as onClick does.
        cntLl.performClick();
        return super.onFirstWindowFocus();
    }
}
