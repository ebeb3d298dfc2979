/*
 * Edits the quantity of one product in the shared produce list held by UserSession, shown as a
 * popup. The caller passes the list index as an intent extra. The screen shows the product's name
 * with its attribute text and its current quantity, and a numeric keyboard fragment writes into
 * the quantity view. Confirming on the keyboard parses the text, then either stores the new
 * quantity or removes the entry when it is zero, and returns RESULT_OK. Cancel returns
 * RESULT_CANCELED and changes nothing.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ProduceProductVo;

import app.config.UserSession;

import java.math.BigDecimal;

import app.checkout.SellingManager;

/**
 * 生产商品数量编辑（弹窗）
 *
 */
public class PopProduceQtyActivity extends PopBaseActivity {
    @Bind(R.id.produce_qty_tv)
    TextView produceQtyTv;
    @Bind(R.id.title_tv)
    TextView titleTv;

    /**
     * Intent extra key for the index into UserSession.produceProductList; a missing extra reads as
     * -1 and leaves produceProduct null.
     */
    public static String produceProductPositionExtra = "produceProductPosition";
    private ProduceProductVo produceProduct;
    /**
     * Index of the edited entry, kept so that a zero quantity can remove that entry from the list.
     */
    private int productPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_qty_edit);
        ButterKnife.bind(this);

        // When the extra is present, the index must be within the bounds of the current shared
        // list for the get below.
        productPosition = getIntent().getIntExtra(produceProductPositionExtra, -1);
        if (productPosition != -1) {
            produceProduct = UserSession.produceProductList.get(productPosition);
        }
        if (produceProduct != null) {
            // The title is the product name, followed by a dash and the attribute text when that
            // text is not empty; for example, name Bread with attribute text Large gives
            // Bread-Large.
            String attrShort = SellingManager.getAttributeText(produceProduct.getProduct());
            StringBuilder stringBuilder = new StringBuilder(produceProduct.getProduct().getName());
            if (!TextUtils.isEmpty(attrShort)) {
                stringBuilder.append("-");
                stringBuilder.append(attrShort);

            }
            titleTv.setText(stringBuilder.toString());

            // toPlainString avoids exponent notation, so a quantity held as 1E+1 shows as 10.
            produceQtyTv.setText(produceProduct.getProduceQty().toPlainString());
        }

        NumberKeyboardFragment numberKeyboardFragment = NumberKeyboardFragment.newInstance();
        // Input type 0 is the default; only on a tablet whose user holds the checked permission is
        // it switched to 2.
        numberKeyboardFragment.setInputType(0);
        if (DeviceUtil.isTablet()) {
            if (UserSession.hasAuth(1356752338915774807L)) {
                numberKeyboardFragment.setInputType(2);
            } else {
                numberKeyboardFragment.setInputType(0);
            }
        }
        switchFragment(numberKeyboardFragment, R.id.keyboard_fl, false);
        numberKeyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String input) {
                // The confirmed value is read from the quantity view the keyboard edits, not from
                // the input argument.
                String produceQtyStr = produceQtyTv.getText().toString();
                // An empty view keeps the popup open with a prompt instead of returning a result.
                if (StringUtil.isEmpty(produceQtyStr)) {
                    showToastById(R.string.input_first);
                    return;
                }

                if (produceProduct != null) {
                    try {
                        BigDecimal qty = new BigDecimal(produceQtyStr);
                        // compareTo is used rather than equals so that 0, 0.0 and 0.00 all count
                        // as zero; a zero quantity drops the product from the shared list instead
                        // of keeping a zero entry.
                        if (qty.compareTo(BigDecimal.ZERO) == 0) {
                            UserSession.produceProductList.remove(productPosition);
                        } else {
                            // produceProduct is the same object held in the shared list, so
                            // setting its quantity updates the list directly.
                            produceProduct.setProduceQty(qty);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // RESULT_OK tells the caller that the shared list may have changed.
                setResult(RESULT_OK);
                finish();
            }
        });
        // From here on, the keyboard's keys edit produceQtyTv.
        numberKeyboardFragment.setInputView(produceQtyTv);
    }

    @OnClick(R.id.cancel_btn)
    public void onClick() {
        // Cancel leaves the shared list untouched.
        setResult(RESULT_CANCELED);
        finish();
    }

}
