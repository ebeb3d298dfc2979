/*
 * Edits one item of a hung receipt in a popup: the cashier can change its quantity or amount,
 * toggle its kitchen status, send it to the kitchen, or remove it. onCreate reads the receipt and
 * product from intent extras, fills the views, decides which buttons are enabled and attaches a
 * number keyboard to the quantity or amount field. Each keyboard action runs saveProductChanges.
 * That method validates the input, derives a manual discount and checks it against the cashier's
 * lowest discount and lowest price limits; an authorization dialog re-runs the method after a
 * failed check. It then updates the product and the tables' service states and returns the product
 * as the activity result. Removal goes through authorization, a warning dialog and a remark
 * editor, and ends by returning the product with quantity zero.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.AppConfig;
import app.config.UserSession;
import log.Logger;
import app.repo.ProductAttributeDao;
import app.repo.ProductCountDao;
import app.settings.HangReceiptSender;
import app.settings.ReceiptPrinter;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class PopHangProductOperateActivity extends PopBaseActivity {
    @Bind(R.id.title_tv)
    TextView titleTv;

    /**
     * The receipt passed in as "selectReceipt". Its flag and its table list control the status
     * toggle, the ok button and the table service updates.
     */
    private HangReceipt receipt;
    @Bind(R.id.qty_tv)
    TextView qtyTv;
    @Bind(R.id.qty_ll)
    LinearLayout qtyLl;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.subtotal_ll)
    LinearLayout subtotalLl;
    @Bind(R.id.status_tv)
    TextView statusTv;
    @Bind(R.id.status_ll)
    LinearLayout statusLl;
    @Bind(R.id.cancel_btn)
    Button cancelBtn;
    @Bind(R.id.ok_btn)
    Button okBtn;
    @Bind(R.id.double_btn_ll)
    LinearLayout doubleBtnLl;

    private Product product;
    private SdkProduct sdkProduct;
    /**
     * Snapshot of the product taken in onCreate, before any edit. saveProductChanges uses it to
     * spot an amount change and to print the before and after values.
     */
    private BigDecimal originalQty;
    private BigDecimal originalAmount;
    /**
     * Set only inside saveProductChanges, and only once both input fields pass validation.
     */
    private BigDecimal qty;
    private BigDecimal amount;
    /**
     * Stays null until the remark editor returns, then goes back to the caller with the removed
     * item.
     */
    private String remark;
    private NumberKeyboardFragment keyboardFragment;
    /**
     * The cashier's lowest allowed manual discount. onCreate may lower it so the item's existing
     * discount passes, and an authorizing cashier's own limit replaces it after a successful
     * override.
     */
    private Integer lowestDiscount;
    /**
     * The largest price reduction, in money, allowed before authorization. It is compared against
     * discountInDifference.
     */
    private BigDecimal lowestPrice;

    private boolean isSpecialProduct;


    /**
     * Read from the session once, when the activity is created. deleteAuthorized becomes true
     * after a successful authorization dialog, so later quantity or removal requests in the same
     * popup skip the dialog.
     */
    private boolean subtotalAuthorized = UserSession.hasAuth(1356752322002306705L);
    private boolean deleteAuthorized = UserSession.hasAuth(1383290484018525230L);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base class reports a restored state, setup stops here, before any view is bound
        // or any extra is read.
        if (restoredState) {
            return;
        }

        setContentView(R.layout.dialog_hang_item_operation);
        ButterKnife.bind(this);

        // Both extras must be present, because product is dereferenced straight away.
        receipt = (HangReceipt) getIntent().getSerializableExtra("selectReceipt");
        product = (Product) getIntent().getSerializableExtra("product");
        originalAmount = product.getAmount();
        originalQty = product.getQty();

        titleTv.setText(product.getSdkProduct().getName());
        // Time products show a quantity computed against the receipt's datetime instead of the
        // stored qty.
        if (product.getSdkProduct().isTimeProduct()) {
            qtyTv.setText(NumberUtil2.format(product.getHangItemTimeQty(receipt.getDatetime())));
        } else {
            qtyTv.setText(NumberUtil2.format(product.getQty()));
        }

        amountTv.setText(NumberUtil2.format(product.getAmount()));

        // Flag 1 shows the item as served and disables the status row and both buttons. Null or
        // any other value shows it as not served, with everything enabled.
        Integer flag = product.getFlag();
        if (flag != null) {
            if (flag == 1) {
                statusTv.setText(R.string.kitchenServed);
                statusLl.setEnabled(false);
                cancelBtn.setEnabled(false);
                okBtn.setEnabled(false);
            } else {
                statusTv.setText(R.string.kitchenNotServing);
                statusLl.setEnabled(true);
                cancelBtn.setEnabled(true);
                okBtn.setEnabled(true);
            }
        } else {
            statusTv.setText(R.string.kitchenNotServing);
            statusLl.setEnabled(true);
            cancelBtn.setEnabled(true);
            okBtn.setEnabled(true);
        }

        sdkProduct = product.getSdkProduct();
        // Special products are recognised only by this fixed uid. They get the other keyboard type
        // and cannot switch to amount entry.
        isSpecialProduct = sdkProduct.getUid() == 999912388869479999L;

        String attribute2 = sdkProduct.getAttribute2();
        String attribute3 = sdkProduct.getAttribute3();
        String attribute4 = sdkProduct.getAttribute4();
        // This block overrides the okBtn state set by the flag check above. The button ends up
        // enabled only when the kitchen print type is not 1, and printByProductTable is on or any
        // of attribute2 to attribute4 equals "y" ignoring case. With printByProductTable on, the
        // product also needs a ProductCountDao row. Finally, the receipt flag must not be 5.
        if (AppConfig.kitchenPrintType != 1) {
            if (AppConfig.printByProductTable
                    || ((attribute2 != null && attribute2.equalsIgnoreCase("y"))
                    || (attribute3 != null && attribute3.equalsIgnoreCase("y"))
                    || (attribute4 != null && attribute4.equalsIgnoreCase("y")))) {
                // The count query runs only when printByProductTable is true, thanks to
                // short-circuit evaluation.
                if (!AppConfig.printByProductTable || ProductCountDao.getInstance().count("productUid=?", new String[]{sdkProduct.getUid() + ""}) != 0) {
                    if (receipt.getFlag() == null || receipt.getFlag().intValue() != 5) {
                        okBtn.setEnabled(true);
                    } else {
                        okBtn.setEnabled(false);
                    }
                } else {
                    okBtn.setEnabled(false);
                }
            } else {
                okBtn.setEnabled(false);
            }
        } else {
            okBtn.setEnabled(false);
        }


        // The listener is added after the initial texts are set, so opening the popup keeps the
        // stored amount instead of recomputing it.
        qtyTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every quantity edit overwrites the amount with quantity times sell price. For
                // example, qty text 2 with sell price 3.5 makes the amount text the formatted 7.0,
                // replacing any amount typed earlier.
                BigDecimal newQty = NumberUtil2.parseDecimal(s.toString());
                BigDecimal sellPrice = sdkProduct.getSellPrice();
                BigDecimal newAmount = newQty.multiply(sellPrice);
                amountTv.setText(NumberUtil2.format(newAmount));

            }
        });

        keyboardFragment = NumberKeyboardFragment.newInstance();
        //特殊商品使用另一种键盘输入类型
        if (isSpecialProduct) {
            keyboardFragment.setInputType(1);
        } else {
            keyboardFragment.setInputType(0);
        }
        addFragment(keyboardFragment, R.id.keyboard_fl, false);
        // Any action key from the keyboard triggers a full save attempt.
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String key) {
                saveProductChanges();
            }
        });

        // Items with a group uid start with the amount as the input field, because quantity
        // changes are refused for them in onClick.
        if (product.getGroupUid() > 0) {
            keyboardFragment.setInputView(amountTv);
        } else {
            keyboardFragment.setInputView(qtyTv);
        }

        // If the cashier's lowest discount is above the item's current manual discount, the limit
        // drops to half a point below that discount, truncated. For example, a limit of 90 with a
        // discount of 80 gives 79.5, which becomes 79, so an unchanged item does not trip the
        // check in saveProductChanges.
        BigDecimal manualDiscount = product.getManualDiscount();
        lowestDiscount = UserSession.cashierData.getLoginCashier().getLowestDiscount();
        if (lowestDiscount != null) {
            if (new BigDecimal(lowestDiscount).compareTo(manualDiscount) > 0) {
                lowestDiscount = manualDiscount.subtract(new BigDecimal("0.5")).intValue();
            }
        }
        lowestPrice = UserSession.cashierData.getLoginCashier().getLowestPrice();
    }

    @OnClick({
            R.id.qty_ll,
            R.id.subtotal_ll,
            R.id.cancel_btn,
            R.id.ok_btn,
            R.id.close_ib,
            R.id.status_ll
    })
    public void onClick(View v) {
        // One handler serves every bound view and dispatches on the clicked view's id.
        switch (v.getId()) {
            case R.id.close_ib:
                onTitleLeftClick(null);
                break;
            case R.id.qty_ll:
                if (product.getGroupUid() > 0) {
                    showToast(R.string.combo_product_forbid_change_qty);
                    return;
                }

                // Without delete rights, an authorization dialog opens instead. On success it sets
                // the flag and calls onClick(qtyLl) again, so the else branch runs and the
                // keyboard switches to quantity.
                if (!deleteAuthorized) {
                    final AuthDialogFragment dialog = AuthDialogFragment.newInstance(1383290484018525230L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onSuccess(SdkCashier sdkCashier) {
                            deleteAuthorized = true;
                            onClick(qtyLl);
                            dialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismissAllowingStateLoss();
                        }
                    });
                    dialog.show(this);

                } else {
                    if (isSpecialProduct) {
                        keyboardFragment.setInputType(1);
                    } else {
                        keyboardFragment.setInputType(0);
                    }

                    keyboardFragment.setInputView(qtyTv);
                }
                break;
            // Special products cannot switch to amount entry.
            case R.id.subtotal_ll:
                if (isSpecialProduct) {
                    return;
                }
                if (subtotalAuthorized) {
                    selectAmountInput();
                } else {
                    // A successful authorization switches to amount entry this once but leaves
                    // subtotalAuthorized false, so the next tap asks again.
                    final AuthDialogFragment fragment = AuthDialogFragment.newInstance(1356752322002306705L);
                    fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onSuccess(SdkCashier sdkCashier) {
                            selectAmountInput();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    fragment.show(this);
                }
                break;
            case R.id.status_ll:
                // Receipts with flag 5 refuse the status toggle; the same value keeps okBtn
                // disabled in onCreate.
                if (receipt.getFlag() != null && receipt.getFlag().intValue() == 5) {
                    showToast(R.string.hang_wait_can_not_change);
                    return;
                }

                // The status is kept only as the displayed text, and saveProductChanges reads it
                // back by the same string comparison.
                if (statusTv.getText().equals(ResourceUtil.getString(R.string.kitchenServed))) {
                    statusTv.setText(R.string.kitchenNotServing);
                } else {
                    statusTv.setText(R.string.kitchenServed);
                }
                break;
            case R.id.cancel_btn:
                confirmRemoveItem();
                break;
            case R.id.ok_btn:

                // This path does not run saveProductChanges, so quantity or amount edits still in
                // the keyboard fields are not validated or returned.
                List<SdkRestaurantTable> sdkRestaurantTables = receipt.getSdkRestaurantTables();
                Logger.debug("sdkRestaurantTables = " + sdkRestaurantTables);
                if (ListUtils.isNotEmpty(UserSession.restaurantAreas) && ListUtils.isNotEmpty(sdkRestaurantTables)) {
                    for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                        //更新对应桌台的服务状态
                        for (SdkRestaurantArea sdkRestaurantArea : UserSession.restaurantAreas) {
                            for (SdkRestaurantTable rt : sdkRestaurantArea.getSdkRestaurantTables()) {
                                // Tables are matched with equals. Each matching table in every
                                // session area is marked with service state 3.
                                if (sdkRestaurantTable.equals(rt)) {
                                    rt.setServiceState(3);
                                }
                            }
                        }
                    }
                }
                Logger.debug("sdkRestaurantTables = " + sdkRestaurantTables);

                // The item is flagged 2. The table scan in saveProductChanges treats that value as
                // waiting on the kitchen.
                product.setFlag(2);


                // A copy of the receipt is sent with this single product and status 3, so only
                // this item goes out.
                HangReceipt newReceipt = receipt.deepCloneWithoutProducts();
                List<Product> products = new ArrayList<>();
                products.add(product);
                newReceipt.setProducts(products);
                newReceipt.setStatus(3);
                HangReceiptSender.sendReceipt(newReceipt, false, false);


                onTitleLeftClick(null);
                break;
        }

    }

    /**
     * Removal is a chain of steps: authorize if needed, confirm in a warning dialog, then open the
     * remark editor. The actual removal happens in onActivityResult.
     */
    private void confirmRemoveItem() {
        if (!deleteAuthorized) {
            Logger.debug("removeListItem");

            final AuthDialogFragment dialog = AuthDialogFragment.newInstance(1383290484018525230L);

            dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onSuccess(SdkCashier sdkCashier) {
                    deleteAuthorized = true;
                    // performClick re-enters this method through the click listener. With
                    // deleteAuthorized now true, it goes straight to the warning dialog.
                    cancelBtn.performClick();
                }

                @Override
                public void onCancel() {
                    dialog.dismissAllowingStateLoss();
                }
            });
            dialog.show(this);

        } else {
            final BaseDialogFragment fragment = WarningDialogFragment.newInstance(R.string.warning, R.string.hang_item_delete_hint);
            fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirm(Intent data) {
                    openRemarkEditor();
                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onCancel() {

                }
            });
            fragment.show(this);
        }
    }

    private void selectAmountInput() {
        // Amount entry always uses input type 0, whatever the product.
        keyboardFragment.setInputType(0);
        keyboardFragment.setInputView(amountTv);
    }

    /**
     * Runs on every keyboard action and re-runs itself after a successful limit override. Each
     * early return leaves the product untouched, except where the discount has already been
     * written.
     */
    private void saveProductChanges() {
        String qtyStr = qtyTv.getText().toString().trim();
        Logger.debug("QQQQQ qty = " + qtyStr);
        // Empty text and a zero quantity are rejected, and for the amount the exact text "0". Both
        // fields must pass before any discount work.
        if (StringUtil.isEmpty(qtyStr)) {
            showToast(R.string.input_null);
            return;
        }
        if (NumberUtil2.parseDecimal(qtyStr).signum() == 0) {
            showToast(R.string.can_not_input_0);
            return;
        } else {
            qty = NumberUtil2.parseDecimal(qtyStr);
        }

        String amountStr = amountTv.getText().toString().trim();
        if (StringUtil.isEmpty(amountStr)) {
            showToast(R.string.input_null);
            return;
        }
        if (amountStr.equals("0")) {
            showToast(R.string.can_not_input_0);
            return;
        } else {
            amount = NumberUtil2.parseDecimal(amountStr);
        }

        amountStr = amountTv.getText().toString().trim();

        // new BigDecimal is used here instead of the tolerant parser, so amount text it cannot
        // parse throws NumberFormatException.
        BigDecimal newAmount = new BigDecimal(amountStr);

        // If the entered amount equals the rounded stored amount, the unrounded stored value is
        // kept. That way an untouched display does not count as a change or create a new discount.
        if (newAmount.compareTo(NumberUtil2.round(product.getAmount())) == 0) {
            newAmount = product.getAmount();
        }

        //FIXME:在手动去除小数点后，可能会使折扣金额与商品最终金额有微小差异，需要特殊处理。这里的想法是当修改后的最终金额与原金额一致时，则不重新设置人工折扣率
        BigDecimal sellPrice = product.getSdkProduct().getSellPrice();
        BigDecimal newManualDiscount = product.getManualDiscount();
        BigDecimal discountInDifference = BigDecimal.ZERO;


        Logger.debug("0000 sellPrice = " + sellPrice);
        Logger.debug("0000 amount = " + product.getAmount());
        // A discount is derived only for a positive sell price, an item without a group uid, and
        // an amount that differs from the snapshot. The rate is newAmount times FULL_DISCOUNT
        // divided by sellPrice times qty, to 9 places. For example, amount 8 for 2 units at 5
        // gives 8/10 of FULL_DISCOUNT.
        if (sellPrice.signum() > 0) {
            if (product.getGroupUid() == 0) {
                if (newAmount.compareTo(originalAmount) != 0) {
                    newManualDiscount = NumberUtil2.FULL_DISCOUNT;
                    BigDecimal calculatedDiscount = newAmount.multiply(newManualDiscount).divide(sellPrice.multiply(qty), 9, BigDecimal.ROUND_HALF_UP);
                    Logger.debug("0000 manualDiscount = " + calculatedDiscount);
                    Logger.debug("0000 selectProduct.getPromotionDiscount() = " + product.getPromotionDiscount());
                    // If the rate matches the promotion discount, the promotion already explains
                    // the price, so the manual discount stays at full.
                    if (calculatedDiscount.compareTo(product.getPromotionDiscount()) != 0) {
                        newManualDiscount = calculatedDiscount;
                    }
                    // The reduction is measured from the product's own original amount. For
                    // example, 10 minus 8 gives 2.
                    discountInDifference = product.getOriginalAmount().subtract(newAmount);
                }
            }
        }

        Logger.debug("mamualDiscount = " + newManualDiscount);
        if (lowestDiscount != null) {
            // A rate below the limit opens an override dialog. On success, the authorizer's limit
            // replaces the current one and the whole save runs again, so the later checks still
            // apply.
            if (new BigDecimal(lowestDiscount).compareTo(newManualDiscount) > 0) {
                showMessage(getString(R.string.lowest_discount_warning, lowestDiscount + "", NumberUtil2.format(newManualDiscount)));

                final AuthDialogFragment fragment = AuthDialogFragment.newInstance(222222);
                fragment.setDiscount(newManualDiscount);
                fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onSuccess(SdkCashier sdkCashier) {
                        lowestDiscount = sdkCashier.getLowestDiscount();
                        saveProductChanges();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                fragment.show(this);
                return;
            }
        }

        if (lowestPrice != null) {
            // The check triggers when the reduction exceeds the limit. For example, a limit of 1
            // against a reduction of 2 asks for authorization, with the same re-run on success.
            if (lowestPrice.compareTo(discountInDifference) < 0) {
                showMessage(getString(R.string.lowest_price_warning, lowestPrice + "", NumberUtil2.format(discountInDifference)));

                final AuthDialogFragment fragment = AuthDialogFragment.newInstance(222223);
                fragment.setDiscount(discountInDifference);
                fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onSuccess(SdkCashier sdkCashier) {
                        lowestPrice = sdkCashier.getLowestPrice();
                        saveProductChanges();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                fragment.show(this);
                return;
            }
        }


        // The unit price is rounded to 2 places half up, so 10 over 3 gives 3.33. qty cannot be
        // zero here because the check above rejects it.
        BigDecimal price = amount.divide(qty, 2, RoundingMode.HALF_UP);

        //限售商品的最低售价设置
        if ((DeviceUtil.isRetailVersion() || DeviceUtil.isBakingVersion() || DeviceUtil.isFoodVersion())
                && !product.getSdkProduct().isCurrentProduct()
                && !product.getSdkProduct().isTimeProduct()
                && !product.getSdkProduct().isDisableDiscountProduct()
                && (product.getSdkProduct().getIsGift() == 0 || price.compareTo(BigDecimal.ZERO) != 0) // 赠品0不校验限制最低售价
        ) {
            // Only the first attribute row for the product is consulted, and a null minimum skips
            // the check.
            String[] args = new String[1];
            args[0] = String.valueOf(product.getSdkProduct().getUid());
            List<SyncProductCommonAttribute> attributes = ProductAttributeDao.getInstance().query("productUid=?", args);

            if (ListUtils.isNotEmpty(attributes)) {
                SyncProductCommonAttribute attributeInfo = attributes.get(0);
                BigDecimal limitMinSellPrice = attributeInfo.getLimitMinSellPrice();
                if (limitMinSellPrice != null && limitMinSellPrice.compareTo(price) > 0) {
                    showToast(R.string.product_price_not_exceed);
                    return;
                }
            }
        }


        // A rate other than full records the item as manually discounted; full clears all discount
        // types. Either way, the product is changed even if the next check finds nothing else
        // changed.
        if (newManualDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
            product.setManualDiscount(newManualDiscount);
            List<DiscountType> types = new ArrayList<>(1);
            types.add(DiscountType.ITEM_MANUAL_DISCOUNT);
            product.setDiscountTypes(types);

        } else {
            product.setManualDiscount(NumberUtil2.FULL_DISCOUNT);
            List<DiscountType> types = new ArrayList<>(0);
            product.setDiscountTypes(types);
        }

        Logger.debug("000 PopProductHandleFragment.flag = " + product.getFlag());
        // The status text becomes flag 1 for served and 0 otherwise. A null product flag counts as
        // 0 in the comparison below.
        int flag = statusTv.getText().toString().equals(ResourceUtil.getString(R.string.kitchenServed)) ? 1 : 0;
        Logger.debug("111 PopProductHandleFragment.flag = " + flag);


        // When quantity, amount and status are all unchanged, the popup closes without setting a
        // result.
        if (qty.compareTo(product.getQty()) == 0 && newAmount.compareTo(product.getAmount()) == 0 && flag == (product.getFlag() == null ? 0 : product.getFlag().intValue())) {
            onTitleLeftClick(null);
        } else {
            // Time products keep their stored quantity; only the amount and flag change.
            if (!product.getSdkProduct().isTimeProduct()) {
                product.setQty(qty);
            }
            product.setAmount(newAmount);

            product.setFlag(flag);


            // The scan looks for any product flagged 2 in any hung receipt of any of this
            // receipt's tables. The checks after each loop carry the break out to the outermost
            // loop as soon as one is found.
            boolean hasWait = false;

            List<SdkRestaurantTable> sdkRestaurantTables = receipt.getSdkRestaurantTables();
            Logger.debug("sdkRestaurantTables = " + sdkRestaurantTables);
            //1.检测所有桌台是否有正待厨房的商品
            if (ListUtils.isNotEmpty(sdkRestaurantTables)) {
                for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                    List<Long> hbtUids = UserSession.tableReceiptUids.get(sdkRestaurantTable.getUid());
                    if (ListUtils.isNotEmpty(hbtUids)) {
                        for (Long hbtUid : hbtUids) {
                            List<HangReceipt> hrs = UserSession.hangReceiptsByUid.get(hbtUid);
                            if (ListUtils.isNotEmpty(hrs)) {
                                for (HangReceipt hr : hrs) {
                                    List<Product> products = hr.getProducts();
                                    if (ListUtils.isNotEmpty(products)) {
                                        for (Product p : products) {
                                            if (p.getFlag() != null) {
                                                if (p.getFlag() == 2) {
                                                    hasWait = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (hasWait) {
                                        break;
                                    }
                                }

                            }
                            if (hasWait) {
                                break;
                            }
                        }

                    }
                    if (hasWait) {
                        break;
                    }
                }
            }

            if (ListUtils.isNotEmpty(UserSession.restaurantAreas) && ListUtils.isNotEmpty(sdkRestaurantTables)) {
                for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                    //更新对应桌台的服务状态
                    for (SdkRestaurantArea sdkRestaurantArea : UserSession.restaurantAreas) {
                        for (SdkRestaurantTable rt : sdkRestaurantArea.getSdkRestaurantTables()) {
                            if (sdkRestaurantTable.equals(rt)) {
                                // Tables with an item still waiting get service state 3, and the
                                // others get 2.
                                rt.setServiceState(hasWait ? 3 : 2);
                            }
                        }
                    }
                }
            }


            // The change is printed with the snapshot values and the new quantity and amount, and
            // then the updated product is returned to the caller.
            ReceiptPrinter.printItemChange(2, receipt, product, originalQty, qty, originalAmount, amount);
            Intent data = new Intent();
            data.putExtra("product", product);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Returns the product with quantity zero, together with the remark the editor produced.
     */
    private void returnWithZeroQty() {
        product.setQty(BigDecimal.ZERO);
        Intent data = new Intent();
        data.putExtra("product", product);
        data.putExtra("remark", remark);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void openRemarkEditor() {
        // Opens the editor prefilled with the current remark, passing 13 as the request code.
        ActivityNavigator.openRemark(this, remark, 13);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 42 with an OK result is handled here: it reads the remark and finishes
        // with the zero-quantity product. Any other result falls through to the base class.
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            remark = data.getStringExtra("remark");
            returnWithZeroQty();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
