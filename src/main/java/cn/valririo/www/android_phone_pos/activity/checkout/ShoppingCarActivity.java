/*
 * Shows the current sale held by UserSession.sellingManager as a list with its total amount and
 * quantity, and lets the user edit a line, pick combo products, clear the cart, hang the order or
 * start checkout. onCreate sets the layout, binds the views, registers on the event bus and picks
 * which buttons show, and their labels, from AppConfig.appMode and the sale's sellType. Edits from
 * the detail screen come back through onActivityResult and are written into sellingManager. A
 * RefreshEvent of type 19 then rebuilds the list adapter and totals. startCheckout, pickType,
 * hangCheckout and restoredState come from ShoppingCarFunActivity.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import app.config.CurrencyConfig;
import app.config.UserSession;
import app.config.AppConfig;

import java.math.BigDecimal;
import java.util.List;

import app.repo.PromotionComboDao;

import log.Logger;

import com.squareup.otto.Subscribe;

import app.ui.ActivityNavigator;

public class ShoppingCarActivity extends ShoppingCarFunActivity {
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.qty_tv)
    TextView qtyTv;
    @Bind(R.id.data_ls)
    ListView ls;
    @Bind(R.id.checkout_btn)
    TextView checkoutBtn;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.right_tv_clear)
    TextView rightTvClear;
    @Bind(R.id.car_info_ll)
    LinearLayout carInfoLl;
    @Bind(R.id.add_hang_btn)
    TextView hangBtn;

    /**
     * Replaced with a new instance on each refresh; the item click listener reads groups from
     * whichever adapter is current.
     */
    private SaleList3Adapter saleAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request codes 9 and 295 are handled here; any other result is left to the
        // superclass call above.
        if (requestCode != 9 && requestCode != 295) {
            return;
        }

        if (resultCode == RESULT_OK) {
            Product product = (Product) data.getSerializableExtra("product");
            Product giftProduct = (Product) data.getSerializableExtra("giftProduct");
            // A missing index extra reads as -1. A groupPosition of -1 means the edited line is a
            // plain sale line rather than a line inside a group.
            int position = data.getIntExtra("position", -1);
            int groupPosition = data.getIntExtra("groupPosition", -1);
            // A positive quantity updates the line and zero or less removes it. For example, qty 0
            // with groupPosition -1 and position 3 calls removeProduct(3).
            if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                if (groupPosition > -1) {
                    UserSession.sellingManager.updateGroupProduct(product, groupPosition, position);
                } else {
                    UserSession.sellingManager.updateProduct(product, position);
                }
            } else {
                if (groupPosition > -1) {
                    UserSession.sellingManager.removeGroupProduct(groupPosition, position);
                } else {
                    UserSession.sellingManager.removeProduct(position);
                }
            }
            // Runs after either the update or the removal, whatever the quantity was.
            UserSession.sellingManager.addGiftProduct(giftProduct);
        }

    }

    @Subscribe
    public void onCaculateEvent(RefreshEvent event) {
        // Other RefreshEvent types are ignored. Type 19 swaps in a new adapter and rewrites both
        // totals, the same steps that end onCreate.
        if (event.getType() == 19) {
            Logger.debug("onCaculateEvent show");
            saleAdapter = new SaleList3Adapter(this);
            ls.setAdapter(saleAdapter);

            // The currency symbol is prefixed to the formatted amount before it fills the string
            // resource.
            amountTv.setText(getString(R.string.shopping_car_amount, CurrencyConfig.symbol + NumberUtil2.formatNumber(UserSession.sellingManager.state.amount)));
            qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.formatNumber(UserSession.sellingManager.state.qty)));
        }
    }

    @OnClick({R.id.checkout_btn, R.id.add_hang_btn})
    public void onClick(View view) {
        // A fast repeat tap, or a tap while the activity is finishing, starts neither checkout nor
        // the hang screen.
        if (ClickUtil.isFastClick()) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        switch (view.getId()) {
            case R.id.checkout_btn:
                startCheckout();
                break;
            case R.id.add_hang_btn:
                ActivityNavigator.startHang(this, pickType);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the superclass reports restoredState, the rest of onCreate is skipped: no layout,
        // no view binding and no bus registration.
        if (restoredState) {
            return;
        }
        setContentView(R.layout.activity_shopping_car);
        ButterKnife.bind(this);
        // Registration comes after binding because the @Subscribe handlers write to ls, amountTv
        // and qtyTv.
        registerBus();

        // Read once here and used in onFirstWindowFocus to trigger checkout automatically.
        hangCheckout = getIntent().getBooleanExtra("hangCheckout", false);

        titleTv.setText(R.string.shopping_car);
        rightTvClear.setText(R.string.clear);
        rightTvClear.setClickable(true);

        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                List<GroupProduct> groupProducts = saleAdapter.getGroupProducts();

                // Rows past the last group are ignored. With 3 groups, position 3 returns because
                // 3 > 2.
                if (ListUtil.isEmpty(groupProducts) || position > groupProducts.size() - 1) {
                    return;
                }

                GroupProduct groupProduct = groupProducts.get(position);
                Product mainProduct = groupProduct.getMainProduct();
                // A group with a main product opens its detail screen. The position passed there
                // (the line's place in the sale, a combo's lines before it being one row here)
                // is the value that comes back through onActivityResult.
                if (mainProduct != null) {
                    Intent intent = new Intent(ShoppingCarActivity.this, ProductDetailActivity.class);
                    intent.putExtra("position", UserSession.sellingManager.state.products.indexOf(mainProduct));
                    intent.putExtra("product", mainProduct);
                    intent.putExtra("from", 1);
                    ActivityNavigator.startProductDetail(ShoppingCarActivity.this, intent);
                } else if (groupProduct.getGroupType().equals("PROMOTION_COMBO")) {
                    Long groupUid = groupProduct.getGroupUid();
                    SdkPromotionComboGroup comboGroup = null;
                    // Linear search for the combo group whose promotion rule uid matches the
                    // tapped group's uid; the first match wins.
                    for (SdkPromotionComboGroup cg : UserSession.sellingManager.comboGroups) {
                        if (cg.getSdkPromotionRule().getUid() == groupUid) {
                            comboGroup = cg;
                            break;
                        }
                    }

                    if (comboGroup == null) {
                        showToastById(R.string.combo_not_exist);
                        return;
                    }

                    // Loads the combo's selectable products by rule uid, passed as a string query
                    // argument.
                    List combos = PromotionComboDao.getInstance().query(
                            "promotionRuleUid=?", new String[]{groupUid + ""}
                    );

                    if (combos.size() == 0) {
                        showToastById(R.string.combo_product_not_exist);
                        return;
                    }

                    Logger.debug("comboGroup = " + comboGroup);
                    // The loaded list is stored on the sale state before the selection screen
                    // opens, which also receives the tapped row position.
                    UserSession.sellingManager.state.comboProducts = combos;
                    ActivityNavigator.startComboProductSelect(
                            ShoppingCarActivity.this,
                            comboGroup.getComboName(),
                            combos,
                            comboGroup.getComboPrice(),
                            comboGroup.getComboPriceMax(),
                            position
                    );
                }
            }
        });

        saleAdapter = new SaleList3Adapter(this);
        ls.setAdapter(saleAdapter);
        // Mode 0 hides hang for sellType 2 and 6, with 6 relabelling checkout as hang_add. Other
        // sale types may show settle_accounts instead. Mode 1 depends on hangAllowed, mode 4
        // always hides hang, and any other mode keeps the layout defaults.
        if (AppConfig.appMode == 0) {
            if (UserSession.sellingManager.sellType == 2) {
                hangBtn.setVisibility(View.GONE);
            } else if (UserSession.sellingManager.sellType == 6) {
                hangBtn.setVisibility(View.GONE);
                checkoutBtn.setText(R.string.hang_add);
            } else {
                if (DeviceUtil.isSettleAccountsMode()) {
                    checkoutBtn.setText(R.string.settle_accounts);
                }
            }
        } else if (AppConfig.appMode == 1) {
            if (AppConfig.hangAllowed) { // support hang
                if (UserSession.sellingManager.sellType == 6) {
                    hangBtn.setVisibility(View.GONE);
                    checkoutBtn.setText(R.string.hang_add);
                }
            } else { // not support hang
                // Without hang support the hang button is hidden in every case, and the checkout
                // button carries the hang role: labelled hang for sellType 1 and hang_add for
                // sellType 6.
                hangBtn.setVisibility(View.GONE);
                if (UserSession.sellingManager.sellType == 1) {
                    checkoutBtn.setText(R.string.hang);
                } else if (UserSession.sellingManager.sellType == 6) {
                    checkoutBtn.setText(R.string.hang_add);
                }
            }
        } else if (AppConfig.appMode == 4) {
            // 加菜按钮不可用
            hangBtn.setVisibility(View.GONE);
        }

        // Initial totals; later changes arrive through onCaculateEvent.
        amountTv.setText(getString(R.string.shopping_car_amount, CurrencyConfig.symbol + NumberUtil2.formatNumber(UserSession.sellingManager.state.amount)));
        qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.formatNumber(UserSession.sellingManager.state.qty)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive mode is reapplied on every resume, and only in app mode 4.
        if (AppConfig.appMode == 4) {
            getImmersiveDecorView();
        }
    }

    @Override
    public void onTitleLeftClick(View v) {
        // The list is hidden before the inherited back handling runs.
        ls.setVisibility(View.GONE);
        super.onTitleLeftClick(v);
    }

    @Override
    public void onTitleRightClick(View v) {
        // Clearing asks for confirmation first. Only confirm sets result code 1 and finishes,
        // while cancel and dismiss leave the screen open.
        BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.clear_product_warning);
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(Intent data) {
                setResult(1);
                finish();
            }

            @Override
            public void onDismiss() {

            }
        });
        dialogFragment.show(this);
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // A screen opened with hangCheckout starts checkout by clicking the button itself, so the
        // click still passes through onClick's guards.
        if (hangCheckout) {
            checkoutBtn.performClick();
        }
        return super.onFirstWindowFocus();
    }

    @Override
    public void onCheckoutComplete() {
        // RESULT_OK, rather than the 1 used by clearing, tells the caller that checkout finished.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Otto looks only at methods declared on the registered object's own class, so without this
     * override the inherited handler would receive no HangEvent.
     */
    @Subscribe
    @Override
    public void onHangEvent(HangEvent event) {
        super.onHangEvent(event);
    }

    @Subscribe
    @Override
    public void onLoadingEvent(LoadingEvent event) {
        super.onLoadingEvent(event);
    }

}
