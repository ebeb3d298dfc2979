/*
 * Lets the user enter a gift quantity for one product in a popup and returns the product to the
 * caller. onCreate reads the Product from the "product" extra, shows its name and current
 * quantity, and docks a number keyboard that writes into the quantity field. When the keyboard
 * fires its action, the typed value is parsed, stored with setQty, and the product is returned
 * with RESULT_OK. The close button returns RESULT_CANCELED with no data.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

import me.grantland.widget.AutofitTextView;

public class PopProductGiftActivity extends PopBaseActivity {
    @Bind(R.id.name_tv)
    AutofitTextView nameTv;

    @Bind(R.id.close_ib)
    ImageButton closeIb;

    @Bind(R.id.gift_qty_tv)
    TextView giftQtyTv;

    @Bind(R.id.gift_qty_ll)
    LinearLayout giftQtyLl;

    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;

    @Bind(R.id.root_rl)
    LinearLayout rootRl;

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
        setContentView(R.layout.dialog_product_gift);
        ButterKnife.bind(this);

        product = (Product) getIntent().getSerializableExtra("product");
        // With no product the popup closes at once, and the return stops view filling and keyboard
        // setup from running on null.
        if (product == null) {
            showToast(R.string.product_not_exist);
            finish();
            return;
        }

        sdkProduct = product.getSdkProduct();

        fillGiftViews();

        keyboardFragment = NumberKeyboardFragment.newInstance();
        addFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputView(giftQtyTv);

        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String cmd) {
                Intent intent = new Intent();
                BigDecimal giftQty = NumberUtil2.parseDecimal(giftQtyTv.getText().toString());

                // The parsed value replaces the product's incoming qty.
                product.setQty(giftQty);
                intent.putExtra("product", product);
                PopProductGiftActivity.this.setResult(Activity.RESULT_OK, intent);
                PopProductGiftActivity.this.finish();
            }
        });
    }

    @Override
    protected boolean canFinish() {
        giftQtyTv.performClick();
        return super.canFinish();
    }

    private void fillGiftViews() {
        String name = sdkProduct.getName();
        nameTv.setText(name);

        BigDecimal qty = product.getQty();
        // A product without a quantity starts at "0" instead of an empty field.
        if(qty != null) {
            giftQtyTv.setText(NumberUtil2.format(qty));
        }else {
            giftQtyTv.setText("0");
        }

        // Marks the quantity field active, since it is the only field this keyboard writes to.
        giftQtyTv.setActivated(true);
    }

    @OnClick({R.id.close_ib, R.id.gift_qty_ll})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.close_ib: {
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            }

            case R.id.gift_qty_ll: {
                // Only the row's selected state changes; the keyboard input view stays on the
                // quantity text.
                giftQtyLl.setSelected(true);
                break;
            }
        }
    }
}
