/*
 * Shows a customer's pass products in a list and lets the cashier use, buy, refund or view the
 * history of them, in either a browse mode or a select mode fixed when the activity is created.
 * The full list comes from CustomerDetailActivityNew and is filtered by
 * CouponMerger.getDisplayPassProducts into the rows the adapter draws through PassProductBinder.
 * Taps that use or tick a card pass checkPassProductUsable first and then open another screen.
 * onActivityResult takes each answer back by request code, patches both lists and sets
 * dataChanged, so leaving hands the updated list back to the caller. In select mode, ticked cards
 * collect in checkedPassProducts, and the buy button walks them with useNextSelectedPassProduct
 * before applying them through CouponMerger.applyPassProducts.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;

import deadline.statebutton.StateButton;

import coupon.CouponMerger;
import binder.PassProductBinder;

import app.config.AppConfig;
import app.config.UserSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import app.repo.ProductDao;

import log.Logger;

import app.ui.ActivityNavigator;

public class PassProductActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.pass_product_lv)
    ListView passProductLv;
    @Bind(R.id.buy_tv)
    StateButton buyTv;

    /**
     * Full list returned to the caller on exit; it is kept in step with the displayed rows by
     * syncPassProductList and by the request-code 35 handler.
     */
    private List<CheckedPassProduct> passProducts;
    /**
     * Filtered rows the adapter shows; every row position used in this class indexes this list,
     * not passProducts.
     */
    private List<CheckedPassProduct> displayedPassProducts;
    private SdkCustomer customer;
    private CommonAdapter<CheckedPassProduct> adapter;
    /**
     * Row of the card being used in browse mode, read when the use or product-selection screen
     * returns; -1 until a row is chosen.
     */
    private int selectedPosition = -1;
    /**
     * Maps a card's customerPassProductUid to the group uid returned with its chosen products, so
     * unticking the card can drop exactly that group from selectedProducts.
     */
    private HashMap<Long, Long> groupUidMap = new HashMap<Long, Long>();
    /**
     * Products picked for promotion-rule cards in select mode, handed to
     * CouponMerger.applyPassProducts together with the ticked cards.
     */
    private List<Product> selectedProducts = new ArrayList<>();
    /**
     * Field initializer runs once per instance, so the mode stays the same for the life of this
     * activity.
     */
    private boolean isSelectMode = DeviceUtil.isSelectPassProductMode();
    /**
     * Becomes true after any result that altered the cards, and makes the back path return
     * passProducts with RESULT_OK.
     */
    private boolean dataChanged = false;

    /**
     * Cursor into checkedPassProducts for useNextSelectedPassProduct; the buy button resets it to
     * 0 so each confirmation starts from the first ticked card.
     */
    private int checkIndex = -1;
    /**
     * Row waiting on another screen's answer, read by the request-code 232 and 10 handlers.
     */
    private int pendingPosition = -1;

    /**
     * Ticked cards in select mode. Membership is tested with contains, so the stored objects are
     * the ones taken from displayedPassProducts.
     */
    private List<CheckedPassProduct> checkedPassProducts = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_pass_product_v2);

        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        titleTv.setText(R.string.customer_detail_pass_product);

        rightTv.setVisibility(View.INVISIBLE);
        rightTv.setClickable(true);

        if (isSelectMode) {
            buyTv.setText(R.string.go2_use_pass_product);
        }

        // The card list is read from a holder on CustomerDetailActivityNew, while the customer is
        // taken from the intent's sdkCustomer extra.
        passProducts = CustomerDetailActivityNew.Companion.getCheckedPassProducts();
        customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        if (passProducts == null) {
            showToastById(R.string.no_pass_product);
            finish();
        }

        setupPassProductAdapter();

        // 这个界面的使用权益卡可以能产生抵扣的商品
        UserSession.appConfigHolder.sellingData.passProductDeductProducts.clear();
    }

    /**
     * Back key follows the same path as the title's left button, so a changed list is returned
     * either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When a result changed the cards, the list goes back as the passProducts extra with
     * RESULT_OK; otherwise the base class handles the click.
     */
    @Override
    public void onTitleLeftClick(View v) {
        if (dataChanged) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("passProducts", (Serializable) passProducts);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            super.onTitleLeftClick(v);
        }
    }

    @OnClick({R.id.expired_tv, R.id.used_tv, R.id.refund_tv, R.id.buy_tv})
    public void onViewClicked(View view) {
        // Used and expired history open the same screen with 1 and 0. Refund receives a display
        // list freshly built from passProducts.
        switch (view.getId()) {
            case R.id.used_tv:
                ActivityNavigator.goHistoryPassProduct(activeActivity, 1);
                break;

            case R.id.expired_tv:
                ActivityNavigator.goHistoryPassProduct(activeActivity, 0);

                break;

            case R.id.refund_tv:
                ActivityNavigator.goRefundPassProduct(activeActivity, customer, CouponMerger.getDisplayPassProducts(passProducts, 2));
                break;

            case R.id.buy_tv:
                // In select mode this button confirms the ticked cards: the deduction list is
                // emptied and the walk over checkedPassProducts restarts at index 0.
                if (isSelectMode) {
                    checkIndex = 0;
                    UserSession.appConfigHolder.sellingData.passProductDeductProducts.clear();
                    useNextSelectedPassProduct();
                } else {
                    // In browse mode it buys a new card. A cashier holding that permission goes
                    // straight on, anyone else must pass AuthDialogFragment for the same
                    // permission, and cancelling leaves the screen unchanged.
                    SdkCashier loginCashier = UserSession.cashierData.getLoginCashier();
                    if (loginCashier.hasAuth(1376285462371437378L)) {
                        ActivityNavigator.goToBuyPassProduct(this, customer);
                    } else {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1376285462371437378L);
                        authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onAuthSuccess(SdkCashier masterCashier) {
                                ActivityNavigator.goToBuyPassProduct(PassProductActivity.this, customer);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        authDialogFragment.show(PassProductActivity.this);
                    }
                }
                break;
        }
    }

    /**
     * Decides whether the card on a displayed row may be used, returning false with a toast at the
     * first failing check. The checks run in this order: tap throttle, stopped-selling product,
     * usage frequency, then enabled, times left and expiry, and last two extra checks for cards
     * that pass those. Example: a card with usage limit type 2 and limit 3 that has been used 3
     * times since its count started is refused with the weekly message, even with times remaining.
     */
    private boolean checkPassProductUsable(int position) {
        // A second tap on the list that comes too soon is ignored with no toast.
        if (ClickUtil.isFastClickFor("passProductList")) {
            return false;
        }

        Logger.debug("cardLs onItemClick = " + position);
        CheckedPassProduct checkedPassProduct = displayedPassProducts.get(position);
        PassProduct passProduct = checkedPassProduct.getPassProduct();
        // A product uid that finds no product yields null, which skips the stopped-selling check
        // instead of refusing the card.
        SdkProduct sdkProduct = ProductDao.getInstance().findProductByUid(passProduct.getProductUid());
        // 当商品已停售时，不能使用权益卡内的商品
        if (sdkProduct != null && AppConfig.checkStoppedSelling && sdkProduct.getNewlyState() == 3) {
            ManagerApp.getInstance().showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
            return false;
        }

        // Expiry and start times are compared as strings against DateUtil2.getDateTimeStr, so the
        // order holds only while both share one fixed-width format; an empty expiry means the card
        // does not expire.
        String expireDate = passProduct.getExpireDate();
        // 检查使用限制频率
        if (passProduct.getUsageLimitType() != 0 &&
                checkedPassProduct.getUseTimesFromCountStartTime() >= passProduct.getUsageLimitTimes()) {
            // The message states the limit period, the allowed count and the count used so far;
            // limit types other than 1 to 3 add no period text.
            StringBuilder stringBuilder = new StringBuilder(32);
            stringBuilder.append("使用限制：");
            switch (passProduct.getUsageLimitType()) {
                case 1:
                    stringBuilder.append("每日限制使用");
                    break;
                case 2:
                    stringBuilder.append("每星期限制使用");
                    break;
                case 3:
                    stringBuilder.append("每月限制使用");
                    break;
            }
            stringBuilder.append(passProduct.getUsageLimitTimes()).append("次").append("，已经使用").
                    append(checkedPassProduct.getUseTimesFromCountStartTime()).append("次");
            showToast(stringBuilder.toString());
            return false;
        }
        // A card counts as valid here when it is enabled, has at least one time left, and has no
        // expiry or one not yet passed.
        if (passProduct.getEnable() != 0 && passProduct.getAvailableTimes() > 0 && (StringUtil.isNullOrEmpty(expireDate) || expireDate.compareTo(DateUtil2.getDateTimeStr()) >= 0)) {
            // 下面是特殊情况的处理
            // 已有销售商品但尚未选择权益卡时，提示警告
            if (UserSession.appConfigHolder.sellingData.sellingProducts.size() > 0 && checkedPassProducts.size() == 0) {
                showToastById(R.string.selling_warning);
                return false;
            }
            // 权益卡需要到指定到日期时间才可以使用
            if (!TextUtils.isEmpty(passProduct.getValidStartTime()) && passProduct.getValidStartTime().compareTo(DateUtil2.getDateTimeStr()) > 0) {
                showToastById(R.string.pass_product_not_yet_effective);
                return false;
            }
        } else {
            // A disabled card reports invalid before its times or date are looked at. When neither
            // zero times nor a past expiry explains the failure, the card is refused without a
            // toast.
            if (passProduct.getEnable() != 0) {
                if (passProduct.getAvailableTimes() == 0) {
                    showToastById(R.string.pass_product_cnt_zero);
                } else if (!StringUtil.isNullOrEmpty(expireDate) && expireDate.compareTo(DateUtil2.getDateTimeStr()) < 0) {
                    showToastById(R.string.pass_product_expired);
                }
            } else {
                showToastById(R.string.pass_product_invalid);
            }

            return false;
        }

        return true;
    }

    /**
     * True when the card is tied to neither a product nor a promotion rule (both uids 0); such
     * cards need products picked before they can be used.
     */
    private boolean isUnboundPassProduct(@NonNull CheckedPassProduct checkedPassProduct){
        return checkedPassProduct.getPassProduct().getProductUid() == 0 && checkedPassProduct.getPassProduct().getPromotionRuleUid() == 0;
    }

    /**
     * Resumes at checkIndex and stops at the next unbound ticked card to open product selection.
     * Its request-code 259 answer calls this method again, so unbound cards are handled one at a
     * time. checkIndex moves past the card before returning, so the same card is not reopened.
     * Example: ticked cards bound, unbound, unbound open selection twice, then the loop ends and
     * the cards are applied.
     */
    private void useNextSelectedPassProduct() {
        while (checkIndex < checkedPassProducts.size()) {
            CheckedPassProduct checkedPassProduct = checkedPassProducts.get(checkIndex);
            checkIndex++;
            if (isUnboundPassProduct(checkedPassProduct)) {
                ActivityNavigator.goSelectPassProductProducts(this, checkedPassProduct);
                return;
            }
        }

        // After the walk, all ticked cards and the chosen products are applied and the screen
        // closes with result code 1; with nothing ticked it only asks for a selection.
        if (checkedPassProducts.size() > 0) {
            CouponMerger.applyPassProducts(checkedPassProducts, selectedProducts);
            setResult(1);
            finish();

        } else {
            showToastById(R.string.select_pass_product_first);
        }
    }

    /**
     * 创建列表
     */
    private void setupPassProductAdapter() {
        // Rebuilds displayedPassProducts from passProducts and installs a new adapter, so row
        // positions saved earlier refer to the old rows.
        displayedPassProducts = CouponMerger.getDisplayPassProducts(passProducts, 2);
        adapter = new CommonAdapter<CheckedPassProduct>(activeActivity, displayedPassProducts, R.layout.adapter_pass_product_v2) {

            @Override
            public void convert(ViewHolder holder, CheckedPassProduct item, final int position) {
                final PassProduct passProduct = item.getPassProduct();
                PassProductBinder.bind(activeActivity, holder, passProduct, false);

                // 如果是选择权益卡
                if (isSelectMode) {
                    final CheckedPassProduct checkedPassProduct = displayedPassProducts.get(position);
                    holder.setVisible(R.id.check_iv, View.VISIBLE);
                    // The tick mark shows whether this row's object is in checkedPassProducts, and
                    // the mark is refreshed on every redraw.
                    holder.setSelect(R.id.check_iv, checkedPassProducts.contains(checkedPassProduct));

                    // 选择时
                    holder.setViewOnClickListener(R.id.use_log_ll, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Promotion-rule cards carry chosen products. Unticking removes the
                            // card's deduction products and every selected product in its recorded
                            // group. Ticking stores the row in pendingPosition and opens product
                            // selection through CouponMerger. The card is added only once a result
                            // arrives, as the request-code 10 handler does with groupUid and the
                            // products. The usability check also runs before unticking.
                            if (passProduct.getPromotionRuleUid() > 0) {
                                if (checkPassProductUsable(position)) {
                                    if (checkedPassProducts.contains(checkedPassProduct)) {
                                        checkedPassProducts.remove(checkedPassProduct);
                                        UserSession.appConfigHolder.removePassProductProducts(passProduct.getCustomerPassProductUid());
                                        long groupUid = groupUidMap.get(passProduct.getCustomerPassProductUid());
                                        Iterator<Product> iterator = selectedProducts.iterator();
                                        while (iterator.hasNext()) {
                                            Product next = iterator.next();
                                            if (groupUid == next.getGroupUid()) {
                                                iterator.remove();
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        pendingPosition = position;
                                        CouponMerger.selectLimitProducts(PassProductActivity.this, passProduct);
                                    }
                                }
                            } else {
                                // Other cards simply toggle in and out of checkedPassProducts once
                                // they pass the usability check.
                                if (checkPassProductUsable(position)) {
                                    if (!checkedPassProducts.contains(checkedPassProduct)) {
                                        checkedPassProducts.add(checkedPassProduct);
                                    } else {
                                        checkedPassProducts.remove(checkedPassProduct);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });

                    // In select mode the row body does the ticking, and the action area becomes a
                    // link to the use log opened with false.
                    holder.setText(R.id.action_tv, getString(R.string.pass_product_use_log));

                    holder.setViewOnClickListener(R.id.use_pass_product_ll, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityNavigator.goPassProductUseLog(activeActivity, passProduct.getCustomerPassProductUid(), false);
                        }
                    });

                } else {
                    // In browse mode the row body opens the use log with true and remembers the
                    // row in pendingPosition, which the request-code 232 handler reads.
                    holder.setViewOnClickListener(R.id.use_log_ll, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pendingPosition = position;
                            ActivityNavigator.goPassProductUseLog(activeActivity, passProduct.getCustomerPassProductUid(), true);
                        }
                    });

                    holder.setText(R.id.action_tv, getString(R.string.action_use_pass_product));
                    // 正常浏览
                    holder.setVisible(R.id.check_iv, View.GONE);
                    // 使用权益卡
                    holder.setViewOnClickListener(R.id.use_pass_product_ll, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A usable card stores its row in selectedPosition. Unbound cards pick
                            // products first, and their request-code 259 answer then opens the use
                            // screen for that row; other cards go straight to the use screen.
                            if (checkPassProductUsable(position)) {
                                selectedPosition = position;
                                if (isUnboundPassProduct(item)) {
                                    ActivityNavigator.goSelectPassProductProducts(PassProductActivity.this, item);
                                } else {
                                    ActivityNavigator.goUsePassProduct(PassProductActivity.this, item, customer);
                                }
                            }
                        }
                    });
                }
            }
        };
        passProductLv.setAdapter(adapter);
    }

    /**
     * Copies rows back into passProducts by matching customerPassProductUid, so the list returned
     * on exit holds the objects replaced in displayedPassProducts. Entries with no displayed match
     * keep their old object.
     */
    private void syncPassProductList() {
        for (int i = 0; i < passProducts.size(); i++) {
            for (CheckedPassProduct checkedPassProduct : displayedPassProducts) {
                if (passProducts.get(i).getPassProduct().getCustomerPassProductUid() == checkedPassProduct.getPassProduct().getCustomerPassProductUid()) {
                    passProducts.set(i, checkedPassProduct);
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 34) {
            // 权益卡使用返回
            if (resultCode == RESULT_OK) {
                // RESULT_OK replaces the row at selectedPosition with the returned card. Result
                // code 1 instead updates only availableTimes on rows whose uid appears in
                // updatePassProducts.
                CheckedPassProduct checkedPassProduct = (CheckedPassProduct) data.getSerializableExtra("passProduct");
                displayedPassProducts.set(selectedPosition, checkedPassProduct);

            } else if (resultCode == 1) {
                List<PassProduct> list = (List<PassProduct>) data.getSerializableExtra("updatePassProducts");
                for (CheckedPassProduct checkedPassProduct : displayedPassProducts) {
                    for (PassProduct passProduct : list) {
                        if (checkedPassProduct.getPassProduct().getCustomerPassProductUid() == passProduct.getCustomerPassProductUid()) {
                            checkedPassProduct.getPassProduct().setAvailableTimes(passProduct.getAvailableTimes());
                            break;
                        }
                    }
                }
            }

            // This runs for every result code under 34, including a cancel, so dataChanged becomes
            // true even when nothing came back.
            syncPassProductList();
            adapter.notifyDataSetChanged();
            dataChanged = true;
        } else if (requestCode == 32) {
            // 购买权益卡返回
            if (resultCode == RESULT_OK) {
                // A purchase replaces the whole list, then the displayed rows and the adapter are
                // rebuilt from it.
                passProducts = (List<CheckedPassProduct>) data.getSerializableExtra("passProducts");
                setupPassProductAdapter();
                dataChanged = true;
            }

        } else if (requestCode == 35) {
            // 权益卡使用记录返回
            if (resultCode == RESULT_OK) {
                // The use-log answer arrives as one card under the passProducts extra. In select
                // mode a card with no times left loses its row, and otherwise only its times are
                // updated. Browse mode removes the matching row whatever the count.
                CheckedPassProduct checkedPassProduct = (CheckedPassProduct) data.getSerializableExtra("passProducts");
                if (checkedPassProduct != null) {
                    for (int i = 0; i < displayedPassProducts.size(); i++) {
                        if (displayedPassProducts.get(i).getPassProduct().getCustomerPassProductUid() == checkedPassProduct.getPassProduct().getCustomerPassProductUid()) {
                            if (isSelectMode) {
                                if (checkedPassProduct.getPassProduct().getAvailableTimes() == 0) {
                                    displayedPassProducts.remove(i);
                                } else {
                                    displayedPassProducts.get(i).getPassProduct().setAvailableTimes(checkedPassProduct.getPassProduct().getAvailableTimes());
                                }

                            } else {
                                displayedPassProducts.remove(i);
                            }

                            break;
                        }
                    }

                    // passProducts is patched by the same rules, because syncPassProductList is
                    // not called on this path.
                    for (int i = 0; i < passProducts.size(); i++) {
                        if (passProducts.get(i).getPassProduct().getCustomerPassProductUid() == checkedPassProduct.getPassProduct().getCustomerPassProductUid()) {
                            if (isSelectMode) {
                                if (checkedPassProduct.getPassProduct().getAvailableTimes() == 0) {
                                    passProducts.remove(i);
                                } else {
                                    passProducts.get(i).getPassProduct().setAvailableTimes(checkedPassProduct.getPassProduct().getAvailableTimes());
                                }
                            } else {
                                passProducts.remove(i);
                            }

                            break;
                        }
                    }
                }

                adapter.notifyDataSetChanged();
                dataChanged = true;
            }
        } else if (requestCode == 232) {
            // Result 1 continues the pending row as if its use button had been tapped, running the
            // usability checks again first.
            if (resultCode == 1) {
                if (checkPassProductUsable(pendingPosition)) {
                    selectedPosition = pendingPosition;
                    CheckedPassProduct checkedPassProduct = displayedPassProducts.get(selectedPosition);
                    if (isUnboundPassProduct(checkedPassProduct)) {
                        ActivityNavigator.goSelectPassProductProducts(this, checkedPassProduct);
                    } else {
                        ActivityNavigator.goUsePassProduct(this, checkedPassProduct, customer);
                    }
                }
            }
        } else if (requestCode == 10) {
            // Requires a pending row; groupUid falls back to -1 when the extra is absent. Here the
            // products are appended and the card is ticked, completing the tick started in the
            // row's click handler.
            if (resultCode == RESULT_OK && pendingPosition > -1) {
                long groupUid = data.getLongExtra("groupUid", -1);
                CheckedPassProduct checkedPassProduct = displayedPassProducts.get(pendingPosition);
                groupUidMap.put(checkedPassProduct.getPassProduct().getCustomerPassProductUid(), groupUid);
                selectedProducts.addAll((Collection<Product>) data.getSerializableExtra("product"));
                checkedPassProducts.add(checkedPassProduct);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 259) {
            if (resultCode == RESULT_OK) {
                // Products picked for an unbound card join the deduction list. Select mode then
                // moves on to the next ticked card, and browse mode opens the use screen for the
                // row at selectedPosition.
                ArrayList addedProducts = (ArrayList) data.getSerializableExtra("products");
                UserSession.appConfigHolder.sellingData.passProductDeductProducts.addAll(addedProducts);
                if (isSelectMode) {
                    useNextSelectedPassProduct();
                } else {
                    ActivityNavigator.goUsePassProduct(this, displayedPassProducts.get(selectedPosition), customer);
                }
            }
        }
    }
}
