package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Handler;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.activity.checkZero.CheckZeroLogActivity;
import cn.valririo.www.android_phone_pos.activity.comm.CartAdder;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.product.FlowProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.product.SaleProductHelper;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import app.config.AppConfig;
import app.config.UserSession;

import java.math.BigDecimal;
import java.util.List;

import listener.FlowItemHandler;
import extBarcodeMap.ProductItemHandler;
import adapter.ProductItemListener;

import me.grantland.widget.AutofitTextView;

import repo.CartTable;
import app.repo.CheckPlanDao;
import app.repo.ProductBatchDb;
import app.repo.ProductDao;

import mode.SaleMode;

import app.checkout.SellingManager;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import api.ApiRequest;
import app.api.HistoryFlowSync;

import addflow.ProductAddCallback;

public class MainActivity extends BaseActivity {
    private int soundId;
    private CategoryAdapter categoryAdapter;
    private ProductItemHandler itemHandler;
    private FlowProductCursorAdapter flowProductAdapter;
    private DiscardProductCursorAdapter discardProductAdapter;
    boolean barcodeHandled;
    private ProductItemListener listSource;
    private ProductItemListener checkItemListener;
    private FlowItemHandler flowSession;
    @Bind(R.id.car_ll)
    LinearLayout carLl;
    @Bind(R.id.check_zero_log_iv)
    ImageView checkZeroLogIv;
    @Bind(R.id.checkout_tv)
    TextView checkoutTv;
    @Bind(R.id.count_ll)
    LinearLayout count_ll;
    @Bind(R.id.ctg_ll)
    LinearLayout ctgLl;
    @Bind(R.id.ctg_ls)
    ListView ctgLs;
    private SdkCategoryOption selectedCategory;
    @Bind(R.id.discard_bottom_ll)
    LinearLayout discardBottomLl;
    private Cursor productCursor;
    public SaleMode currentMode;
    @Bind(R.id.flow_ntf_ll)
    LinearLayout flowNtfLl;
    @Bind(R.id.flow_ntf_msg_tv)
    TextView flowNtfMsgTv;
    @Bind(R.id.fun1_btn)
    Button fun1Btn;
    @Bind(R.id.hang_rl)
    RelativeLayout hang_rl;
    private HangAddMode hangAddMode;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.main_car_iv)
    ImageView mainCarIv;
    @Bind(R.id.no_code_iv)
    ImageView noCodeIv;
    @Bind(R.id.opera_ll)
    LinearLayout operaLl;
    @Bind(R.id.quick_checkout_rl)
    LinearLayout quickCheckoutRl;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    private CartAdder cartAdder;
    @Bind(R.id.scan_mode_iv)
    ImageView scan_mode_iv;
    @Bind(R.id.search_iv)
    ImageView searchIv;
    @Bind(R.id.serving_ll)
    RelativeLayout servingLl;
    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.title_bar_left_dv)
    View titleBarLeftDv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    private SoundPool soundPool;
    /**
     * 180000 ms is 3 minutes.
     */
    private int checkZeroTimeoutMs = 180000;
    long lastActionTime;
    private boolean hasCheckoutHint;
    private boolean keepSelection;
    CartTable cartService;
    private boolean modeChanged;
    Handler handler;
    ProductDao productDao;

    /**
     * 零库存盘点模式
     */
    class CheckZeroMode extends CheckProductMode {

        @Override
        public void onProductClick(Product product) {
            SdkProduct sdkProduct = product.getSdkProduct();
            // Zero-stock check rows have planUid and participantUid both -1. The first bound value
            // is the product's category uid and the second is the product uid.
            List<SdkProductCK> planProducts = CheckPlanDao.getInstance().query(
                    "syncUid=? AND uid=? AND planUid=-1 AND participantUid=-1 ",
                    new String[]{"" + sdkProduct.getSdkCategory().getUid(), "" + sdkProduct.getUid()});

            openProductCheck(product, planProducts, "CheckZero");
        }

        @Override
        public void enterMode() {
            UserSession.sellingData.mode = 3;
            ProductBatchDb.getInstance().clear();
            UserSession.sellingData.checkZero = true;
            // 尚未开始盘点时先初始化
            if (ApiRequest.checkZeroUid == 0L) {
                // The loading dialog is posted to the list's message queue, so it appears on a
                // later main-thread pass, after this method returns.
                ctgLs.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.showLoadingDialog();
                    }
                });
                ApiRequest.start();
                cartService.clear();
                refreshStock();
            }
            UserSession.sellingData.reset();
            super.enterMode();
            titleTv.setText(R.string.menu_product_check_zero);
            checkZeroLogIv.setVisibility(View.VISIBLE);
            checkZeroLogIv.setOnClickListener(v -> onCheckZeroLogClick(v));
        }

        private void onCheckZeroLogClick(View v) {
            // Request code 92 identifies the result from the zero-stock log screen.
            startActivityForResult(new Intent(activeActivity, CheckZeroLogActivity.class), 92);
        }

        @Override
        public void confirm() {
            // When the category column is visible, -999 is passed instead of a category uid.
            // Otherwise selectedCategory must already be set, or this line throws.
            long ctgUid = ctgLl.getVisibility() == View.VISIBLE ? -999L
                    : selectedCategory.getSdkCategory().getUid();
            // The cart opens only when the count for this category scope, with plan and
            // participant -1 and the final argument 2, is above zero.
            if (CheckPlanDao.getInstance().count(ctgUid, -1L, -1L, 2) > 0) {
                ActivityNavigator.toCheckZeroCart(MainActivity.this, 0);
            } else {
                showToastById(R.string.check_zero_car_empty);
            }
        }

        @Override
        public boolean onBack() {
            confirmExitCheckZero();
            return true;
        }
    }

    /**
     * 报损模式
     */
    class DiscardMode extends ProductHandlerMode {

        @Override
        public void onProductClick(Product product) {
            // The clicked product is swapped for the matching list entry, compared by SdkProduct,
            // so the discard screen sees quantities already entered.
            for (Product item : UserSession.sellingData.productList) {
                if (item.getSdkProduct().equals(product.getSdkProduct())) {
                    product = item;
                    break;
                }
            }
            ActivityNavigator.toDiscardProduct(MainActivity.this, product);
        }

        @Override
        public void enterMode() {
            titleRes = R.string.menu_discard;
            listRes = R.string.discard_list;
            deleteWarningRes = R.string.discard_delete_warning;
            exitRes = R.string.check_discard_exit;
            // Mode codes set in this file: 1 checkout, 3 zero-stock check, 4 flow out, 7 discard,
            // 9 flow in, 12 adjust price. Subclasses must set the code before super.enterMode(),
            // because the base method reads mode 12 to choose the product list adapter.
            UserSession.sellingData.mode = 7;
            super.enterMode();
        }
    }

    /**
     * 出库模式
     */
    class FlowOutMode extends PageMode {

        private void handleProduct(Product product) {
            SaleProductHelper.prepare(product);

            // Serial-number products (enableSn non-null and non-zero) go to the serial-number
            // screen. The cart entry is used when one exists, and this returns before the add-mode
            // choice below.
            if (product.getEnableSn() != null && product.getEnableSn().intValue() != 0) {
                for (Product p : UserSession.sellingData.productList) {
                    if (p.getSdkProduct().equals(product.getSdkProduct())) {
                        product = p;
                        break;
                    }
                }
                ActivityNavigator.toProductSn(activeActivity, product);
                return;
            }
            // flowAddMode 0 opens the add editor. Any other value adds straight to the cart.
            if (AppConfig.flowAddMode == 0) {
                openAddProduct(product);
            } else {
                addProductToCart(product);
            }
        }

        @Override
        public void onProductClick(Product product) {
            // A true result means the helper took over and will call back with the chosen product.
            // Only false falls through to direct handling.
            if (SaleProductHelper.intercept(MainActivity.this, product, new SaleProductHelper.Callback() {
                @Override
                public void onProductSelected(Product product2) {
                    handleProduct(product2);
                }
            })) {
                return;
            }
            handleProduct(product);
        }

        @Override
        public void enterMode() {
            SellingManager sellingData = UserSession.sellingData;
            sellingData.mode = 4;
            // A new flow-out id is generated every time this mode is entered.
            sellingData.flowOutId = NumberUtil2.generateId();
            super.enterMode();
            SyncUser user = UserSession.targetUser;
            // A target user with isReturnOut equal to 1 gets the refund title. A null user or any
            // other value gets the common title.
            titleTv.setText(user != null && user.getIsReturnOut().intValue() == 1
                    ? R.string.flow_out_refund_type
                    : R.string.flow_out_common_type);
            fun1Btn.setText(getString(R.string.flow_out_list));

            AppConfig.reload();
            if (HistoryFlowSync.isEnabled()) {
                // The cache is rebuilt empty on each entry, with initial capacity 256. It is null
                // when history sync is off, so readers must handle null.
                UserSession.flowOutCache = new LongSparseArray<>(256);
            } else {
                UserSession.flowOutCache = null;
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) operaLl.getLayoutParams();
            // This pushes the operation area down by 44dp. The flow banner is made visible right
            // after.
            params.topMargin = ResourceUtil.dpToPx(44);
            operaLl.setLayoutParams(params);

            flowNtfLl.setVisibility(View.VISIBLE);
            flowNtfMsgTv.setText(UserSession.currentUser.getCompany() + " -> " + UserSession.targetUser.getCompany());

            if (rfidSupported) {
                ActivityNavigator.toFlowOutHint(MainActivity.this);
            }
        }
    }

    /**
     * 入库模式
     */
    class FlowInMode extends PageMode {

        @Override
        public void enterMode() {
            UserSession.sellingData.mode = 9;
            super.enterMode();
            titleTv.setText(R.string.flow_in_btn);
            fun1Btn.setText(getString(R.string.flow_in_list));

            // Totals are recalculated after super.enterMode() has zeroed the bottom bar.
            recalculateDiscard();
        }
    }

    /**
     * 调价模式
     */
    class AdjustPriceMode extends ProductHandlerMode {

        @Override
        public void onProductClick(Product product) {
            super.onProductClick(product);
            // indexOf relies on Product.equals. A listed product opens its existing entry; an
            // unlisted one is opened with quantity reset to zero.
            int index = UserSession.sellingData.productList.indexOf(product);
            if (index > -1) {
                ActivityNavigator.toAdjustPrice(MainActivity.this, UserSession.sellingData.productList.get(index));
            } else {
                product.setQty(BigDecimal.ZERO);
                ActivityNavigator.toAdjustPrice(MainActivity.this, product);
            }
        }

        @Override
        public void enterMode() {
            titleRes = R.string.menu_adjust_price;
            listRes = R.string.adjust_price_list;
            deleteWarningRes = R.string.adjust_price_product_delete_warning;
            exitRes = R.string.adjust_price_check_exit;
            UserSession.sellingData.mode = 12;
            super.enterMode();
        }
    }

    /**
     * 收银主模式
     */
    class CheckoutMainMode implements SaleMode {

        @Override
        public boolean onBack() {
            // Back from checkout turns the checkout flag off, redraws the panel and consumes the
            // event.
            AppConfig.checkoutActive = false;
            refreshPanel();
            return true;
        }

        @Override
        public void onProductClick(Product product) {
            // 如果购物车存在这个产品
            if (UserSession.sellingData.containsProduct(product)) {
                cartAdder.add(product);
            } else {
                // Row height is adjusted only for a product not yet in the cart, before it is
                // added. Both branches add the product.
                ClickUtil.adjustSelectedRvHeight();
                cartAdder.add(product);
            }
        }

        @Override
        public void enterMode() {
            AppConfig.checkoutActive = true;
            UserSession.sellingData.mode = 1;
            titleBar.setBackgroundColor(ResourceUtil.getColor(deadline.statebutton.R.color.colorPrimary));
            getWindow().setStatusBarColor(ResourceUtil.getColor(deadline.statebutton.R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(ResourceUtil.getColor(deadline.statebutton.R.color.colorPrimaryDark));
            servingLl.setVisibility(View.GONE);
            titleTv.setText("");
            leftIv.setImageResource(R.drawable.ic_arrow_back_white_f24);
            mainCarIv.setImageResource(R.drawable.main_car);
            // The checkout hint is skipped when coming back from the hang add mode.
            if (hasCheckoutHint && (currentMode != hangAddMode)) {
                ActivityNavigator.toCheckoutHint(MainActivity.this);
            }

            showMainLayout();

            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(ResourceUtil.getString(R.string.check_out));
        }

        @Override
        public void confirm() {
            // Confirm does nothing unless active is true. With an empty cart it shows a toast
            // instead of opening checkout.
            if (active) {
                if (ListUtil.isNotEmpty(UserSession.sellingData.cart.products)) {
                    ActivityNavigator.toCheckout(MainActivity.this);
                } else {
                    showToastById(R.string.car_empty);
                }
            }
        }

        protected void showMainLayout() {
            titleBarLeftDv.setVisibility(View.VISIBLE);
            rightTv.setVisibility(View.GONE);
            rightIv.setVisibility(View.VISIBLE);
            quickCheckoutRl.setVisibility(View.VISIBLE);
            noCodeIv.setVisibility(View.VISIBLE);
            scan_mode_iv.setVisibility(View.VISIBLE);
            searchIv.setVisibility(View.VISIBLE);
            rightIv.setVisibility(View.VISIBLE);
            leftIv.setVisibility(View.VISIBLE);
            carLl.setEnabled(true);
            count_ll.setVisibility(View.GONE);
            UserSession.sellingData.reset();

            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);
            if (ctgLl.getVisibility() == View.GONE) {
                ctgLl.setVisibility(View.VISIBLE);
            }

            // The click on category 0 is posted so it runs after the new adapter is attached. It
            // is skipped when there are no categories.
            if (UserSession.categoryOptions.size() > 0) {
                ctgLs.post(new Runnable() {
                    @Override
                    public void run() {
                        ctgLs.performItemClick(null, 0, 0L);
                    }
                });
            }
            updateMessageBanner();
        }
    }

    /**
     * Extends the shared add callback with a one-shot toast for barcode adds.
     */
    private class ProductAddListener extends ProductAddCallback {

        @Override
        public void onProductAdded(Product product) {
            super.onProductAdded(product);
            // The "+1" toast appears only for an add flagged as barcode-driven. The flag is
            // cleared so later adds stay silent.
            if (barcodeHandled) {
                showToast(product.getSdkProduct().getName() + " +1");
                barcodeHandled = false;
            }
        }
    }

    // 出入库基础模式
    class PageMode implements SaleMode {

        @Override
        public void enterMode() {
            leftIv.setImageResource(R.drawable.ic_page_back);
            rightIv.setVisibility(View.GONE);
            titleBarLeftDv.setVisibility(View.GONE);
            quickCheckoutRl.setVisibility(View.GONE);
            hangGetIv.setVisibility(View.GONE);
            noCodeIv.setVisibility(View.GONE);
            scan_mode_iv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            moreIv.setVisibility(View.VISIBLE);
            discardBottomLl.setVisibility(View.VISIBLE);
            // This sets zero count and zero amounts, and fun1Btn starts disabled.
            BigDecimal decimal = BigDecimal.ZERO;
            updateDiscardTotals(0, decimal, decimal);
            fun1Btn.setEnabled(false);

            UserSession.sellingData.reset();

            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);

            // A first category with uid -998 is skipped and position 1 is selected instead. If
            // that is the only category, nothing is selected.
            if (UserSession.categoryOptions.size() > 0) {
                // 首个分类为 -998 时跳过它
                if (UserSession.categoryOptions.get(0).getSdkCategory().getUid() == -998L) {
                    if (categoryAdapter.getCount() > 1) {
                        ctgLs.performItemClick(null, 1, 0L);
                    }
                } else {
                    ctgLs.performItemClick(null, 0, 0L);
                }
            } else {
                flowProductAdapter = new FlowProductCursorAdapter(MainActivity.this, null, false);
                flowProductAdapter.setListener(listSource);
                productLs.setAdapter(flowProductAdapter);
            }
        }

        @Override
        public void confirm() {
            // The flow cart opens only when the product list is non-empty.
            if (ListUtil.isNotEmpty(UserSession.sellingData.productList)) {
                ActivityNavigator.toFlowCart(MainActivity.this);
            } else {
                showToastById(R.string.flow_out_car_empty);
            }
        }

        @Override
        public boolean onBack() {
            confirmExitFlow();
            return true;
        }

        @Override
        public void onProductClick(Product product) {
            openAddProduct(product);
        }
    }

    // 报损、调价基础模式
    class ProductHandlerMode implements SaleMode {
        public int titleRes;
        public int listRes;
        public int deleteWarningRes;
        public int exitRes;

        @Override
        public boolean onBack() {
            // Back shows the mode's exit warning and always consumes the event. Only confirm
            // leaves the mode.
            BaseDialogFragment dialog = WarningDialogFragment.newInstance(exitRes);
            dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onConfirm(Intent data) {
                    MainActivity.this.exitDiscardMode();
                }
            });
            dialog.show(MainActivity.this);
            return true;
        }

        @Override
        public void onProductClick(Product product) {
            for (Product item : UserSession.sellingData.productList) {
                if (item.getSdkProduct().equals(product.getSdkProduct())) {
                    break;
                }
            }
        }

        @Override
        public void enterMode() {
            leftIv.setImageResource(R.drawable.ic_page_back);
            titleTv.setText(titleRes);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            noCodeIv.setVisibility(View.GONE);
            scan_mode_iv.setVisibility(View.GONE);
            rightIv.setVisibility(View.GONE);
            quickCheckoutRl.setVisibility(View.GONE);
            discardBottomLl.setVisibility(View.VISIBLE);
            BigDecimal decimal = BigDecimal.ZERO;
            updateDiscardTotals(0, decimal, decimal);
            fun1Btn.setEnabled(false);
            fun1Btn.setText(listRes);

            // This uses resetAll(true), where the flow base mode uses reset().
            UserSession.sellingData.resetAll(true);

            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);

            if (UserSession.categoryOptions.size() > 0) {
                // 首个分类为 -998 时跳过它
                if (UserSession.categoryOptions.get(0).getSdkCategory().getUid() == -998L) {
                    if (categoryAdapter.getCount() > 1) {
                        ctgLs.performItemClick(null, 1, 0L);
                    }
                } else {
                    ctgLs.performItemClick(null, 0, 0L);
                }
            } else if (UserSession.sellingData.mode == 12) {
                productLs.setAdapter(null);
            } else {
                discardProductAdapter = new DiscardProductCursorAdapter(MainActivity.this, productCursor, false);
                discardProductAdapter.setListener(listSource);
                productLs.setAdapter(discardProductAdapter);
            }
            // 长按删除已加入列表的商品
            productLs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    SdkProduct sdkProduct = ProductDao.getInstance().findByUid(id);
                    if (sdkProduct != null) {
                        int foundIndex = -1;
                        for (int i = 0; i < UserSession.sellingData.productList.size(); i++) {
                            if (UserSession.sellingData.productList.get(i).getSdkProduct().equals(sdkProduct)) {
                                foundIndex = i;
                                break;
                            }
                        }

                        if (foundIndex > -1) {
                            final int index = foundIndex;
                            BaseDialogFragment dialog = WarningDialogFragment.newInstance(deleteWarningRes);
                            dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onConfirm(Intent data) {
                                    // The index is captured when the dialog opens. The removal
                                    // assumes the list has not changed before confirm.
                                    UserSession.sellingData.productList.remove(index);
                                    categoryAdapter.notifyDataSetChanged();
                                    discardProductAdapter.notifyDataSetChanged();
                                    recalculateDiscard();
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                            dialog.show(MainActivity.this);
                        }
                    } else {
                        showToastById(R.string.product_not_found);
                    }
                    return true;
                }
            });
        }

        @Override
        public void confirm() {
        }
    }
}
