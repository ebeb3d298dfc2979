/*
 * Runs the phone retail sales screen: a number keyboard fills keywordEt, and searchProduct looks
 * the keyword up in the local product store. The active SaleMode adds a single hit to the cart,
 * and several hits open a chooser instead. The cart lives in UserSession.sellingManager, which
 * onCreate replaces. Each CaculateEvent on the bus refills the list and the totals from that
 * manager. onActivityResult routes returns from the chooser, product detail and customer screens
 * back into the manager, and checkSpecialProducts chains confirmation dialogs that each
 * recalculate and then check again.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.checkout.SellingData;
import app.checkout.SellingManager;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.repo.ProductDao;
import config.LoginUtil;
import mode.SaleMode;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import cn.valririo.www.android_phone_pos.activity.checkout.ShoppingCarActivity;
import cn.valririo.www.android_phone_pos.activity.comm.CartHelper;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductLabelPrintActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import startup.InitHelper;

import log.Logger;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

/**
 * 零售界面
 */
public class MainRetailActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.qrcode_iv)
    ImageView qrcodeIv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.sale_ls)
    ListView saleLs;
    @Bind(R.id.qty_tv)
    TextView qtyTv;
    @Bind(R.id.subtotal_tv)
    TextView subtotalTv;
    @Bind(R.id.benefit_tv)
    TextView benefitTv;
    @Bind(R.id.currency_tv)
    TextView currencyTv;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.hang_tv)
    TextView hangTv;
    @Bind(R.id.checkout_ll)
    LinearLayout checkoutLl;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.keyword_et)
    EditText keywordEt;
    @Bind(R.id.clear_iv)
    ImageView clearIv;
    @Bind(R.id.title_ll)
    LinearLayout titleLl;
    @Bind(R.id.barcodeView)
    MLCompoundBarcodeView barcodeV;
    @Bind(R.id.qr_rl)
    RelativeLayout qrRl;
    @Bind(R.id.close_iv)
    ImageView closeIv;
    @Bind(R.id.flash_iv)
    ImageView flashIv;

    /**
     * The keyboard fragment writes into keywordEt and calls back on its action key. It is also
     * used to empty the input after a search and when the clear button is tapped.
     */
    private NumberKeyboardFragment keyboardFragment;

    private Timer searchTimer;
    /**
     * The current sale behaviour. onCreate and switchSaleMode set it to defaultSaleMode, and
     * switchSaleMode compares it by reference against defaultSaleMode to choose between opening
     * the menu and falling back.
     */
    private SaleMode saleMode;
    private DefaultSaleMode defaultSaleMode;
    private MainRetailAdapter adapter;
    private CartHelper cartHelper;
    /**
     * Holds the decor view's system UI flags as read in onFirstWindowFocus.
     */
    int systemUiFlags;
    private BeepManager beepManager;

    private CaptureManager barcodeCapture;
    //手电筒打开标志
    private boolean torchOn = false;

    /**
     * Filled by searchProduct and read inside the Runnable it posts; resetSale and an empty
     * keyword clear it. The capacity of 16 only sizes the initial backing array.
     */
    private List<Product> searchResults = new ArrayList<>(16);
    /**
     * The product store is a shared singleton taken when the activity is constructed;
     * searchProduct queries it and reads the matching products.
     */
    private ProductDao productRepository = ProductDao.getInstance();

    /**
     * This callback is handed to decodeContinuous in onCreate, so the scanner calls barcodeResult
     * for every decode while the view is resumed, not just for the first one.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        // Starts at 0, so the first scan on a running device always passes the one-second gate; it
        // lives in the callback instance and is kept across scans.
        private long lastScanTime;

        //条形码扫描结果
        @Override
        public void barcodeResult(BarcodeResult result) {
            long now = System.currentTimeMillis();
            // 一秒内只处理一次扫码结果
            if (now - lastScanTime > 1000) {
                // Only accepted scans move the reference. For scans at 5000, 5800 and 6001 ms, the
                // 5800 scan gives a gap of 800 and is dropped with no beep. The 6001 scan is
                // measured against 5000, a gap of 1001, so it is accepted.
                lastScanTime = now;
                // The beep and vibration come before the null check, so any accepted decode is
                // signalled even if its text is null.
                beepManager.playBeepSoundAndVibrate();
                String keyword = result.getText();
                Logger.debug("BarcodeCallback keyword = " + keyword);
                if (keyword != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    /**
     * Empties the shared cart and then resets the customer icon, the four total labels and the
     * list by hand, dropping any search results as well.
     */
    private void resetSale() {
        UserSession.sellingManager.clearSale(true, logTag);
        rightIv.setSelected(false);
        qtyTv.setText("0");
        subtotalTv.setText("0.00");
        benefitTv.setText("0.00");
        amountTv.setText("0.00");
        searchResults.clear();
        // A null adapter empties the list; onCaculateEvent installs a fresh adapter when the next
        // totals arrive.
        saleLs.setAdapter(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because bind looks the views up in the
        // inflated layout.
        setContentView(R.layout.activity_main_retail);
        ButterKnife.bind(this);
        registerBus();
        // The shared manager is replaced before anything touches the cart. cartHelper, the sale
        // mode and every handler below reach the cart only through UserSession.sellingManager.
        UserSession.sellingManager = new SellingManager();
        cartHelper = CartHelper.create(MainRetailActivity.this);
        createDefaultSaleMode();
        saleMode = defaultSaleMode;
        // enterMode sets sellType to 1 and changes leftIv and the window colours, so it must run
        // after bind.
        saleMode.enterMode();
        currencyTv.setText(CurrencyConfig.symbol);

        searchTimer = new Timer("timer-search");

        keyboardFragment = new NumberKeyboardFragment();
        keyboardFragment.setInputType(1);
        switchFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputView(keywordEt);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String inputText) {
                // The action key searches with whatever keywordEt currently holds; the passed
                // inputText is not used.
                searchProduct();
            }
        });
        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.debug("afterTextChanged = " + s);
                /**
                 * 这里作用是:让EditText对象直接达到最后面结尾处
                 */
                keywordEt.setSelection(keywordEt.length());

                // The clear button shows only while there is text. For an empty field it becomes
                // INVISIBLE rather than GONE, so the layout keeps its space.
                if (keywordEt.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.INVISIBLE);
                }
            }
        });

        saleLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入到商品详情界面
                Intent intent = new Intent();
                intent.setClass(MainRetailActivity.this, ProductDetailActivity.class);
                // The tapped position is used as an index into sellingProducts, which matches
                // because onCaculateEvent builds the adapter from that same list. The position
                // travels with the intent so the detail screen's result can replace this line
                // through updateProduct.
                intent.putExtra("product", UserSession.sellingManager.state.sellingProducts.get(position));
                intent.putExtra("position", position);
                ActivityNavigator.toProductDetail(MainRetailActivity.this, intent);
            }
        });

        beepManager = new BeepManager(this);
        if (ClickUtil.hasFlashLight()) {
            flashIv.setImageResource(R.drawable.flash_light_bg);
        } else {
            // On a device without flash hardware, resource 0 clears the icon's image.
            flashIv.setImageResource(0);
        }
        barcodeV.setTorchListener(this);
        // decodeContinuous keeps delivering results to barcodeCallback until the view is paused.
        barcodeV.decodeContinuous(barcodeCallback);
        barcodeCapture = new CaptureManager(this, barcodeV);
    }

    //创建默认的销售模式
    private void createDefaultSaleMode() {
        defaultSaleMode = new DefaultSaleMode();
    }

    /**
     * The normal sale mode: it refuses to be left while the cart has items, checks stock before
     * adding a product and opens the cart screen on confirm.
     */
    class DefaultSaleMode implements SaleMode {

        @Override
        public boolean canExit() {
            // Returning false keeps switchSaleMode from opening the menu or changing mode. An
            // empty cart (size 0) lets it proceed.
            if (UserSession.sellingManager.state.sellingProducts.size() > 0) {
                showToastById(R.string.selling_warning);
                return false;
            }
            return true;
        }

        @Override
        public void addProduct(Product product) {
            // Stock is checked against the shared manager first. On failure nothing is added, the
            // device vibrates and a toast explains why.
            if (UserSession.sellingManager.isStockOk(product)) {
                cartHelper.addProduct(product);
            } else {
                ClickUtil.vibrateWarning();
                showToastById(R.string.stock_not_enough);
            }
        }

        @Override
        public void enterMode() {
            // sellType 1 is the value onActivityResult compares against after request 15. Any
            // other sellType there makes leftIv click itself after the sale is reset.
            UserSession.sellingManager.sellType = 1;
            //设置状态栏和导航栏颜色
            getWindow().setStatusBarColor(ResourceUtil.getColor(deadline.statebutton.R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(ResourceUtil.getColor(deadline.statebutton.R.color.colorPrimaryDark));
            leftIv.setImageResource(R.drawable.ic_main_menu);
            onActivated();
        }

        @Override
        public void confirm() {
            // The cart screen opens only when there is at least one selling product; otherwise a
            // toast reports an empty cart.
            if (ListUtil.isNotEmpty(UserSession.sellingManager.state.sellingProducts)) {
                Intent intent = new Intent(MainRetailActivity.this, ShoppingCarActivity.class);
                ActivityNavigator.start(MainRetailActivity.this, intent);
            } else {
                showToastById(R.string.car_empty);
            }
        }

        protected void onActivated() {
        }
    }


    @Override
    protected void backToWelcome() {
        super.backToWelcome();

        Intent intent = new Intent(this, WelcomeActivity.class);
        ActivityNavigator.start(this, intent);
    }


    private void openCustomerDetail() {
        // With no customer on the sale it opens customer search; otherwise it opens that customer.
        if (UserSession.sellingManager.state.customer == null) {
            ActivityNavigator.goToCustomerSearch(this);
        } else {
            ActivityNavigator.navigateToCustomer(this, UserSession.sellingManager.state.customer);
        }
    }


    private void switchSaleMode() {
        // Nothing happens when canExit refuses. From the default mode it opens the menu for result
        // with request code 7; from any other mode it falls back to the default mode and enters it
        // again.
        if (saleMode.canExit()) {
            if (saleMode == defaultSaleMode) {
                Intent intent = new Intent(this, MenuActivity.class);
                startActivityForResult(intent, 7);
            } else {
                saleMode = defaultSaleMode;
                saleMode.enterMode();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on requestCode. 8 handles a product choice; 9 and 295 take a product back
        // from the detail screen. 27 and the customer detail code refresh the customer icon and
        // totals, and 15 resets the sale. Any other code, including the menu's 7, returns without
        // effect.
        super.onActivityResult(requestCode, resultCode, data);
        // 选择商品返回
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                SdkProduct chosenProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                int sellType = UserSession.sellingManager.sellType;
                // For sellType 3 and 8 the chosen product goes to a check or label screen instead
                // of the cart. If an entry in tempProducts has an SdkProduct equal to the choice,
                // that entry is sent; otherwise a new Product with a null quantity is sent.
                if (sellType == 3) {
                    Intent checkIntent = new Intent(this, PopProductCheckActivity.class);
                    Product product = new Product(chosenProduct, null);
                    for (Product item : UserSession.sellingManager.tempProducts) {
                        if (item.getSdkProduct().equals(chosenProduct)) {
                            product = item;
                            break;
                        }
                    }
                    checkIntent.putExtra("product", product);
                    ActivityNavigator.openProductCheck(this, checkIntent);
                    return;
                }
                if (sellType == 8) {
                    Intent labelIntent = new Intent(this, PopProductLabelPrintActivity.class);
                    Product product = new Product(chosenProduct, null);
                    for (Product item : UserSession.sellingManager.tempProducts) {
                        if (item.getSdkProduct().equals(chosenProduct)) {
                            product = item;
                            break;
                        }
                    }
                    labelIntent.putExtra("product", product);
                    ActivityNavigator.startLabelPrint(this, labelIntent);
                    return;
                }
                // A normal sale uses a quantity of one. A target extra of 0, which is also the
                // default when the extra is missing, adds the product straight to the cart through
                // the sale mode. Any other value opens the detail screen without a position, so
                // its result comes back as a new cart line.
                Product product = new Product(chosenProduct, BigDecimal.ONE);
                if (data.getIntExtra("target", 0) == 0) {
                    saleMode.addProduct(product);
                } else {
                    Intent detailIntent = new Intent();
                    detailIntent.setClass(this, ProductDetailActivity.class);
                    detailIntent.putExtra("product", product);
                    ActivityNavigator.toProductDetail(this, detailIntent);
                }
            }
            return;
        }
        // Codes 9 and 295 skip this whole block and reach the detail handling at the end of the
        // method.
        if (requestCode != 9 && requestCode != 295) {
            if (requestCode == 27) {
                if (resultCode == RESULT_OK) {
                    // The customer icon reflects whether the sale now has a customer. Special
                    // products are checked before calculate, and calculate runs in both cases so
                    // prices follow the customer change.
                    if (UserSession.sellingManager.state.customer != null) {
                        rightIv.setSelected(true);
                        checkSpecialProducts();
                    } else {
                        rightIv.setSelected(false);
                    }
                    UserSession.sellingManager.calculate();
                }
                return;
            }
            if (requestCode == CustomerDetailActivityNew.Companion.getRequestCode()) {
                if (resultCode == RESULT_OK) {
                    if (UserSession.sellingManager.state.customer != null) {
                        rightIv.setSelected(true);
                        checkSpecialProducts();
                    } else {
                        rightIv.setSelected(false);
                    }
                    UserSession.sellingManager.calculate();
                }
                return;
            }
            // Result code 1 is treated like RESULT_OK (-1). After the reset, a sellType other than
            // 1 simulates a tap on leftIv.
            if (requestCode == 15 && (resultCode == 1 || resultCode == RESULT_OK)) {
                resetSale();
                if (UserSession.sellingManager.sellType != 1) {
                    leftIv.performClick();
                }
            }
            return;
        }
        // 商品详情返回：新增或更新购物车中的商品
        if (resultCode == RESULT_OK) {
            // A position of -1, also the default when the extra is missing, means the detail
            // screen was opened for a new product, so it is appended. Any other value replaces the
            // line at that index, matching the position passed from the list click.
            int position = data.getIntExtra("position", -1);
            Product product = (Product) data.getSerializableExtra("product");
            Product giftProduct = (Product) data.getSerializableExtra("giftProduct");
            if (position == -1) {
                UserSession.sellingManager.addProduct(product);
            } else {
                UserSession.sellingManager.updateProduct(product, position);
            }
            UserSession.sellingManager.addGiftProduct(giftProduct);
        }
    }

    @Subscribe
    public void onCaculateEvent(CaculateEvent event) {
        Logger.debug("MainActivity onCaculateEvent");
        if (UserSession.sellingManager.sellType != 3) {
            List resultPlus = event.getResultPlus();
            Logger.debug("resultPlus = " + resultPlus);
            // A null result leaves the list and labels as they were, but the pending-checkout
            // check below still runs.
            if (resultPlus != null) {
                UserSession.sellingManager.state.calculatedProducts.clear();
                UserSession.sellingManager.state.calculatedProducts.addAll(resultPlus);
                UserSession.sellingManager.state.sellingProducts.clear();
                UserSession.sellingManager.state.sellingProducts.addAll(resultPlus);
                amountTv.setText(NumberUtil2.format(UserSession.sellingManager.state.amount));
                SellingData state = UserSession.sellingManager.state;
                String amount = NumberUtil2.format(state.amount);
                amountTv.setText(amount);
                qtyTv.setText(NumberUtil2.format(state.qty));
                // 按原价（含口味加价）计算小计
                BigDecimal subtotal = BigDecimal.ZERO;
                // Worked example: a line at 10.00 with quantity 2 and one tag worth 1.50, plus a
                // line at 5.00 with quantity 1 and no tags, gives a subtotal of 20.00 + 3.00 +
                // 5.00 = 28.00. If the calculated amount is 25.00, benefitTv shows 3.00.
                for (Product product : state.sellingProducts) {
                    BigDecimal qty = product.getQty();
                    subtotal = subtotal.add(product.getSdkProduct().getSellPrice().multiply(qty));
                    List<SdkProductAttribute> tags = product.getTags();
                    if (tags != null && tags.size() > 0) {
                        for (SdkProductAttribute attribute : tags) {
                            subtotal = subtotal.add(NumberUtil2.toBigDecimal(attribute.getOriginalAttributeValue()).multiply(qty));
                        }
                    }
                }
                subtotalTv.setText(NumberUtil2.format(subtotal));
                // The benefit is the subtotal minus the calculated amount, so it goes negative
                // whenever the calculated amount exceeds the subtotal.
                benefitTv.setText(NumberUtil2.format(subtotal.subtract(state.amount)));
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(19);
                BusProvider.getInstance().post(refreshEvent);
                adapter = new MainRetailAdapter(this, UserSession.sellingManager.state.sellingProducts);
                saleLs.setAdapter(adapter);
            }
            // The cart screen is opened with hangCheckout set only while this screen is active and
            // the manager is flagged dirty.
            if (active && UserSession.sellingManager.isDirty) {
                Intent intent = new Intent(this, ShoppingCarActivity.class);
                intent.putExtra("hangCheckout", true);
                ActivityNavigator.start(this, intent);
            }
        }
    }

    @OnClick({R.id.qrcode_iv, R.id.hang_tv, R.id.checkout_ll, R.id.clear_iv, R.id.close_iv, R.id.flash_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.flash_iv:
                // torchOn is flipped together with the call, so it records the last request; the
                // empty TorchListener callbacks below never update it.
                if (torchOn) {
                    barcodeV.setTorchOff();
                    torchOn = false;
                } else {
                    barcodeV.setTorchOn();
                    torchOn = true;
                }
                break;
            case R.id.qrcode_iv:
                setFullscreen(true);
                titleLl.setVisibility(View.GONE);
                keyboardFl.setVisibility(View.GONE);
                qrRl.setVisibility(View.VISIBLE);
                break;
            case R.id.clear_iv:
                // Clearing goes through the keyboard fragment that owns the input, and the button
                // is hidden at once rather than waiting for the text watcher.
                keyboardFragment.resetInput();
                clearIv.setVisibility(View.INVISIBLE);
                break;
            case R.id.close_iv:
                setFullscreen(false);
                qrRl.setVisibility(View.GONE);
                titleLl.setVisibility(View.VISIBLE);
                keyboardFl.setVisibility(View.VISIBLE);
                break;
            case R.id.checkout_ll://弹出购物车界面
                saleMode.confirm();
                break;
        }
    }

    /**
     * 检查顾客相关的特殊商品，需要确认时弹出对话框
     */
    public boolean checkSpecialProducts() {
        // Walks calculatedProducts and stops at the first product that needs a decision, shows one
        // dialog and returns true. Each dialog button records the choice, recalculates and calls
        // this method again, so the questions come one at a time until none remain and it returns
        // false.
        for (Product product : UserSession.sellingManager.state.calculatedProducts) {
            SdkProduct sdkProduct = product.getSdkProduct();
            SellingManager manager = UserSession.sellingManager;
            // Only an exProductUse of 0 triggers this dialog. Confirm sets 1, while cancel and
            // close set -1, so on the recursive pass this question is not asked again and the pass
            // moves on to the next check.
            if (manager.state.exProductUse == 0 && manager.canExchangeByPoint(sdkProduct)) {
                BaseDialogFragment fragment = WarningDialogFragment.newInstance(R.string.warning,
                        R.string.confirm_use_ex_product);
                fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancel() {
                        SellingManager manager = UserSession.sellingManager;
                        manager.state.exProductUse = -1;
                        manager.calculate();
                        checkSpecialProducts();
                    }

                    @Override
                    public void onClose() {
                        SellingManager manager = UserSession.sellingManager;
                        manager.state.exProductUse = -1;
                        manager.calculate();
                        checkSpecialProducts();
                    }

                    @Override
                    public void onConfirm(Intent intent) {
                        SellingManager manager = UserSession.sellingManager;
                        manager.state.exProductUse = 1;
                        manager.calculate();
                        checkSpecialProducts();
                    }
                });
                fragment.show(this);
                return true;
            }
            SellingManager passManager = UserSession.sellingManager;
            // Pass products follow the same pattern, gated by usePassProductOption being 0. A
            // declined choice also zeroes passProductAmount and clears the joined uids before
            // recalculating, while confirm records the offered products' uids.
            if (passManager.state.usePassProductOption == 0) {
                final List passProducts = passManager.getAvailablePassProducts(sdkProduct);
                if (ListUtil.isNotEmpty(passProducts)) {
                    BaseDialogFragment fragment = WarningDialogFragment.newInstance(R.string.warning,
                            R.string.confirm_use_pass_product);
                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {
                            SellingData state = UserSession.sellingManager.state;
                            state.usePassProductOption = -1;
                            state.passProductAmount = BigDecimal.ZERO;
                            UserSession.sellingManager.clearJoinedUids();
                            UserSession.sellingManager.calculate();
                            checkSpecialProducts();
                        }

                        @Override
                        public void onClose() {
                            SellingData state = UserSession.sellingManager.state;
                            state.usePassProductOption = -1;
                            state.passProductAmount = BigDecimal.ZERO;
                            UserSession.sellingManager.clearJoinedUids();
                            UserSession.sellingManager.calculate();
                            checkSpecialProducts();
                        }

                        @Override
                        public void onConfirm(Intent intent) {
                            SellingManager manager = UserSession.sellingManager;
                            manager.state.usePassProductOption = 1;
                            manager.addPassProductUids(passProducts);
                            UserSession.sellingManager.calculate();
                            checkSpecialProducts();
                        }
                    });
                    fragment.show(this);
                    return true;
                }
            }
        }
        return false;
    }

    // 手电筒状态回调，无需处理
    @Override
    public void onTorchOn() {
    }

    @Override
    public void onTorchOff() {
    }

    @Override
    public void onTitleLeftClick(View v) {
        switchSaleMode();
    }

    //点击头像事件
    @Override
    public void onTitleRightClick(View v) {
        openCustomerDetail();
    }

    private void searchProduct() {
        // Runs on the calling thread. It normalizes the keyword, queries the product store for the
        // current sellType, and builds a Product with quantity one for each result, showing its
        // barcode and sell price as both minimum and maximum.
        String keyword = keywordEt.getText().toString();
        Logger.debug("searchProduct keyword = " + keyword);
        final String preBarcode = StringUtil.normalize(keyword);
        if (!StringUtil.isEmpty(preBarcode)) {
            clearIv.setVisibility(View.INVISIBLE);
            searchResults.clear();

            List<SdkProduct> sdkProducts = productRepository.readProducts(productRepository.searchProducts(preBarcode, 0, 100, UserSession.sellingManager.sellType), true);
            for (SdkProduct sdkProduct : sdkProducts) {
                Product product = new Product(sdkProduct, BigDecimal.ONE);
                product.setShowBarcode(sdkProduct.getBarcode());
                product.setShowMinPrice(sdkProduct.getSellPrice());
                product.setShowMaxPrice(sdkProduct.getSellPrice());
                searchResults.add(product);
            }
            // The input is reset before the posted Runnable runs, so the chooser receives
            // preBarcode rather than reading keywordEt.
            keyboardFragment.resetInput();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Zero hits vibrate and warn, and exactly one hit goes straight into the cart
                    // through the sale mode. Two or more open the product chooser with the
                    // normalized keyword and searchType 1.
                    if (searchResults.size() == 0) {
                        ClickUtil.vibrateWarning();
                        showToastById(R.string.product_not_found);
                    } else if (searchResults.size() == 1) {
                        Product product = searchResults.get(0);
                        saleMode.addProduct(product);
                    } else {
                        Intent intent = ActivityNavigator.intentFor(MainRetailActivity.this, "activity.main.PopProductSelectActivity");
                        intent.putExtra("preBarcode", preBarcode);
                        intent.putExtra("searchType", 1);
                        ActivityNavigator.startProductSelect(MainRetailActivity.this, intent);
                    }
                }
            });
        } else {
            // A keyword that is empty after normalization only hides the clear button and drops
            // old results.
            clearIv.setVisibility(View.INVISIBLE);
            searchResults.clear();
        }
    }

    @Override
    public void onPause() {
        // The scanner is paused before the base onPause and resumed before the base onResume, so
        // the camera runs only while the screen is in front.
        barcodeV.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The search timer's thread is stopped before the activity is torn down.
        searchTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        barcodeV.resume();
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pressed while the scan panel is showing closes the panel through closeIv instead of
        // leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && qrRl.getVisibility() == View.VISIBLE) {
            closeIv.performClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Subscribe
    public void onCustomerEvent(CustomerEvent customerEvent) {
        // Type 7 selects the customer icon, types 1 and 9 clear it, and any other type leaves it
        // unchanged.
        int type = customerEvent.getType();
        if (type == 7) {
            rightIv.setSelected(true);
        } else if (type == 1 || type == 9) {
            rightIv.setSelected(false);
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        Logger.logAll(event);
        String tag = event.getTag();
        // Only events carrying one of this activity's own request tags count. A tag containing
        // handover with callback code 1 or 4 logs out.
        if (requestTags.contains(tag)) {
            int callbackCode = event.getCallBackCode();
            if (tag.contains("handover")) {
                if (callbackCode == 1 || callbackCode == 4) {
                    logoutToLogin();
                }
            }
        }
    }

    private void logoutToLogin() {
        // The logout flag is set before the quick login screen is started with from=1. This
        // activity then finishes and the session's login flag is cleared.
        LoginUtil.setLogoutFlag(true);
        Intent intent = ActivityNavigator.intentFor(MainRetailActivity.this, cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity.class);
        intent.putExtra("from", 1);
        startActivity(intent);
        finish();
        UserSession.loginFlag = false;
    }


    @Subscribe
    public void onSericeInitedOK(InitEvent initEvent) {
        Logger.debug("DDDDDDDDD onSericeInitedOK");
        int type = initEvent.getType();
        // An init event of type 0 starts InitHelper.
        if (type == 0) {
            InitHelper.start();
        }
        if (type == 1) {
            initEvent.getStatus();
        }
    }


    @Override
    protected boolean onFirstWindowFocus() {
        // The scan view is set up once on first window focus, and the window's system UI flags are
        // recorded at the same moment.
        ClickUtil.setupScanView(barcodeV, 0, false);
        systemUiFlags = getWindow().getDecorView().getSystemUiVisibility();
        return super.onFirstWindowFocus();
    }

    @TargetApi(19)
    protected void setFullscreen(boolean fullscreen) {
        // true makes the status bar translucent with a transparent colour for the scan panel.
        // false removes the flag and restores the primary dark colour that enterMode also uses. In
        // both cases fitsSystemWindows is turned off on the decor view.
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.status_bar_transparent_bg));
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ResourceUtil.getColor(deadline.statebutton.R.color.colorPrimaryDark));
        }
        getWindow().getDecorView().setFitsSystemWindows(false);
    }

}
