/*
 * Runs the wholesale ordering screen: the user finds products by category, typed keyword or
 * scanned code, adds them to the shared cart in UserSession.sellingManager, reviews that cart as a
 * listing, and submits it. A category tap and a keyword watcher debounced by 500 ms both fill
 * sdkProductCursor and show it in searchLs through ProductCursorAdapter. Tapping a result builds a
 * Product and passes it to CartHelper. The checkout button first switches to listing mode; a
 * second press calls commitOrder, and the success callback then opens the order result or, when
 * stock is short, rebuilds the listing with stock rows and shows a warning. Other screens return
 * through onActivityResult keyed by request code, and Otto RefreshEvents of type 19 redraw the
 * lists and totals.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import popup.SubcategoryPopup;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.config.CurrencyConfig;
import app.config.UserSession;
import app.checkout.SellingManager;
import app.repo.ProductDao;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import coupon.CouponMerger;

import cn.valririo.www.android_phone_pos.activity.comm.CartHelper;
import cn.valririo.www.android_phone_pos.activity.comm.StockChecker;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.CategoryAdapter;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.WholeSalePlaceOrderResponse;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import adapter.ProductCursorAdapter;
import adapter.ProductItemListener;

import me.grantland.widget.AutofitTextView;

import log.Logger;

import callback.ApiCallback;
import json.JsonParser;

import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;

public class WholeSaleActivity extends BaseActivity implements ApiCallback {

    @Bind(R.id.scan_iv)
    ImageView scanIv;

    @Bind(R.id.clear_iv)
    ImageView clearIv;

    @Bind(R.id.clear_shoppingcar_iv)
    ImageView clearShoppingcarIv;

    @Bind(R.id.data_ls)
    ListView dataLs;

    @Bind(R.id.amount_tv)
    TextView amountTv;

    @Bind(R.id.qty_tv)
    TextView qtyTv;

    @Bind(R.id.checkout_btn)
    TextView checkoutBtn;

    @Bind(R.id.search_ls)
    ListView searchLs;

    @Bind(R.id.keyword_et)
    EditText keywordEt;

    @Bind(R.id.remark_tv)
    TextView remarkTv;

    @Bind(R.id.remark_flag_iv)
    ImageView remarkFlagIv;

    @Bind(R.id.ctg_ls)
    ListView ctgLs;

    @Bind(R.id.ctg_ll)
    LinearLayout ctgLl;

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;

    @Bind(R.id.search_ll)
    LinearLayout searchLl;

    /**
     * 内部备注
     */
    @Bind(R.id.internal_remark_tv)
    TextView internalRemarkTv;

    @Bind(R.id.internal_remark_flag_iv)
    ImageView internalRemarkFlagIv;

    @Bind(R.id.product_ls_header_tv)
    TextView productLsHeaderTv;

    @Bind(R.id.product_ll)
    LinearLayout product_ll;

    /**
     * Popup shown when a tapped category has subcategories. Choosing one writes "category > name"
     * into the header above the product list and loads products for that subcategory only.
     */
    SubcategoryPopup subcategoryPop = new SubcategoryPopup() {
        @Override
        protected void onSubcategorySelected(String category, SdkCategoryOption option) {
            String name = getCategoryName(option);

            productLsHeaderTv.setText(category + " > " + name);
            productLsHeaderTv.setVisibility(View.VISIBLE);
            //选了具体的分类后，展示当前分类的商品
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadCategoryProducts(option);
                }
            });
        }
    };

    /**
     * Adapter of the cart listing dataLs. It is replaced, not updated, whenever a stock-failure
     * response or a type 19 refresh arrives. The dataLs click handler and request 207 read its
     * items back.
     */
    private WholeSaleListAdapter wholeSaleListAdapter;
    private ProductCursorAdapter productCursorAdapter;

    private CategoryAdapter categoryAdapter;
    /**
     * Set by the Enter key or by a scanned code. When the next keyword search finds exactly one
     * product, that product is added at once. The flag is reset after every non-blank search.
     */
    private boolean enterPressed = false;

    /**
     * 商品查询结果
     */
    private Cursor sdkProductCursor;

    private ProductDao productManager = ProductDao.getInstance();

    private ProductItemListener productItemListener;
    /**
     * Debounce timer for keyword search. A cancelled Timer cannot schedule again, so the text
     * watcher replaces it with a new one on every edit.
     */
    private Timer timer;
    /**
     * 出入库标志
     */
    private int stockFlowType;

    /**
     * Taken from the launching intent and passed unchanged to order settings and to submission.
     */
    private SdkGuider selectedGuider;
    private CartHelper cartHelper;
    /**
     * Index of the loaded product in the cart's product list, or -1 when it is not in the cart.
     * loadProduct sets it, and it travels as the "position" extra so the returned edit can replace
     * that line.
     */
    private int existingPosition = -1;

    /**
     * 是否退货
     */
    private boolean isRefund;

    private Product product;

    /**
     * 备注
     */
    private String remark;

    /**
     * 内部备注
     */
    private String internalRemark = "";

    /**
     * Stock rows from the last failed submission response. It is null until then and is passed to
     * every WholeSaleListAdapter built for the listing.
     */
    List<ProductStock> productStocks = null;

    /**
     * Main products of cart groups that had no stock row in that response.
     */
    List<Product> outOfStockProducts = null;

    /**
     * Shows the products of one category in searchLs. Uids -998 and -997 return early and leave
     * the current results on screen. Any other uid first closes the old cursor, then queries a new
     * one for that single uid and shows it.
     */
    private void loadCategoryProducts(SdkCategoryOption option) {
        if (option.getSdkCategory().getUid() == -998 || option.getSdkCategory().getUid() == -997) {
            return;
        }

        //展示相关商品
        clearSearchResults();
        List<Long> uids = new ArrayList<>();
        uids.add(option.getSdkCategory().getUid());
        sdkProductCursor = ProductDao.getInstance().queryByCategoryUids(uids);
        showSearchResults();

    }

    /**
     * The adapter is detached before the cursor is closed, so the list stops reading from the
     * cursor first. The field is nulled only when the cursor was still open; a cursor that is
     * already closed stays in the field.
     */
    private void clearSearchResults() {
        searchLs.setAdapter(null);
        if (sdkProductCursor != null && !sdkProductCursor.isClosed()) {
            sdkProductCursor.close();
            sdkProductCursor = null;
        }
    }

    /**
     * Runs from the debounce timer or its UI post. The typed text is normalized. A non-blank
     * keyword replaces the cursor with a search result; a null result shows a not-found toast and
     * leaves searchLs empty. A blank keyword only clears the list and keeps the product area
     * visible.
     */
    private void searchProductByKeyword() {
        String keyword = keywordEt.getText().toString();
        Logger.info("searchProduct keyword = " + keyword);
        keyword = StringUtil.normalize(keyword);
        if (!StringUtil.isBlank(keyword)) {
            clearSearchResults();

            // sellType is 2 while the screen runs in refund mode (set in onCreate) and is set back
            // to 1 in onDestroy, so the search is filtered by the current mode.
            int sellType = UserSession.sellingManager.sellType;
            sdkProductCursor = productManager.searchProductCursor(keyword, 0, -999L, sellType);
            if (sdkProductCursor == null) {
                //未找到相应的商品提示
                showToastById(R.string.product_not_found);
            } else {
                showSearchResults();
            }
            // Reset even when nothing was found, so one Enter press affects only the search it
            // started.
            enterPressed = false;
        } else {
            searchLs.setAdapter(null);
            product_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新备注标记图标
     */
    private void updateRemarkFlags() {
        // Each flag icon is visible only while its text is non-blank, so clearing a remark hides
        // its icon again.
        if (!StringUtil.isBlank(remark)) {
            remarkFlagIv.setVisibility(View.VISIBLE);
        } else {
            remarkFlagIv.setVisibility(View.GONE);
        }
        if (!StringUtil.isBlank(internalRemark)) {
            internalRemarkFlagIv.setVisibility(View.VISIBLE);
        } else {
            internalRemarkFlagIv.setVisibility(View.GONE);
        }
    }

    /**
     * 显示搜索结果
     */
    private void showSearchResults() {
        // Builds a new adapter around the current cursor on every call. The method reads
        // sdkProductCursor directly, so the caller must have set it; searchProductByKeyword checks
        // it for null first.
        productCursorAdapter = new ProductCursorAdapter(this, sdkProductCursor, false);
        productCursorAdapter.setItemListener(productItemListener);
        productCursorAdapter.setShowStock(true);
        searchLs.setAdapter(productCursorAdapter);

        // Auto-add for a scan or Enter: with exactly one hit, a click on row 0 is simulated with
        // the row's _id, which the searchLs listener looks up as a product uid. Example: a scanned
        // barcode matching one product adds it and shows the success toast with its name.
        if (sdkProductCursor.getCount() == 1 && enterPressed) {
            sdkProductCursor.moveToFirst();
            final Product product = productManager.cursorToProduct(sdkProductCursor);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cursor is positioned again before _id is read, because the adapter
                    // sharing this cursor moves it while drawing rows.
                    sdkProductCursor.moveToFirst();
                    searchLs.performItemClick(null, 0, sdkProductCursor.getLong(sdkProductCursor.getColumnIndex("_id")));
                    showToast(getString(R.string.product_add_success, product.getSdkProduct().getName()));
                }
            });
        }

        // Product results take the place of the cart listing on screen.
        product_ll.setVisibility(View.VISIBLE);
        dataLs.setVisibility(View.GONE);
    }

    /**
     * true shows the cart listing with a title and the clear-cart icon, and sets the checkout text
     * to the refund or settle label. false returns to browsing and resets the text to the listing
     * label. onViewClicked compares against that label, so this text decides whether the next
     * checkout press lists or submits.
     */
    private void switchListingMode(boolean listingMode) {
        if (listingMode) {
            ctgLl.setVisibility(View.GONE);
            dataLs.setVisibility(View.VISIBLE);
            checkoutBtn.setText(getString(isRefund ? R.string.menu_product_back : R.string.settle_accounts));
            searchLl.setVisibility(View.GONE);
            product_ll.setVisibility(View.GONE);
            scanIv.setVisibility(View.GONE);
            titleTv.setText(getResources().getString(R.string.wholesale_listing));
            titleTv.setVisibility(View.VISIBLE);
            clearShoppingcarIv.setVisibility(View.VISIBLE);
        } else {
            // The category column comes back only when no keyword is typed; otherwise the search
            // results keep that space.
            if (keywordEt.length() == 0) {
                ctgLl.setVisibility(View.VISIBLE);
            }
            dataLs.setVisibility(View.GONE);
            checkoutBtn.setText(getString(R.string.wholesale_listing));
            searchLl.setVisibility(View.VISIBLE);
            product_ll.setVisibility(View.VISIBLE);
            scanIv.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.GONE);
            clearShoppingcarIv.setVisibility(View.GONE);
        }
    }

    /**
     * Branches on the request code. 9 and 295 add or edit cart lines, and 14 adds a returned
     * product. 11 applies a changed price. 16, 146 and 147 either finish this screen or reset
     * discounts and remarks. 42 sets a remark, and 207 edits a listing row. Codes not listed are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 || requestCode == 295) {
            if (resultCode == Activity.RESULT_OK) {
                // A batch selection returns a list that is added one product at a time through
                // CartHelper. Otherwise a single product replaces or removes the line at
                // "position".
                boolean isBatchSelect = data.getBooleanExtra("colorSizeBatchSelect", false);
                if (isBatchSelect) {
                    List<Product> products = (List<Product>) data.getSerializableExtra("colorSizeBatchProducts");
                    for (Product p : products) {
                        cartHelper.add(p);
                    }
                } else {
                    Product product = (Product) data.getSerializableExtra("product");
                    if (product != null) {
                        int position = data.getIntExtra("position", -1);
                        // A quantity of zero or less removes the line. For example, qty 0 with
                        // position 2 removes the third cart line and then updates coupons for that
                        // product.
                        if (product.getQty().compareTo(BigDecimal.ZERO) <= 0) {
                            //改为0的商品，应该从购物车中移除
                            UserSession.sellingManager.removeProductByIndex(position);
                            CouponMerger.updateCart(product);
                        } else {
                            //更新商品
                            UserSession.sellingManager.replaceProductAt(product, position);
                        }
                    }
                }
            }
        } else if (requestCode == 16) {
            //返回之后的处理
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // Any result other than OK clears point and coupon discounts and the point type
                // before a delayed recalculation, so discounts chosen on that screen do not stay
                // on the cart.
                UserSession.sellingManager.state.pointDiscount = BigDecimal.ZERO;
                UserSession.sellingManager.state.couponDiscount = BigDecimal.ZERO;
                UserSession.sellingManager.state.pointType = 0;
                UserSession.sellingManager.recalculateDelayed();
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                // Price change: the new price is saved to the product record and logged in
                // sellingManager.currentPrices with the old and new values. It is then applied to
                // the matching cart line, and the product is added with the session's default
                // quantity.
                Product product = (Product) data.getSerializableExtra("sdkProduct");
                BigDecimal currentPrice = (BigDecimal) data.getSerializableExtra("currentPrice");
                Logger.info("XXXXXXXX currentPrice = " + currentPrice);
                SdkProduct sdkProduct = product.getSdkProduct();
                // The old price is read before setSellPrice overwrites it, so the price record
                // keeps the previous value.
                BigDecimal oldPrice = sdkProduct.getSellPrice();
                sdkProduct.setSellPrice(currentPrice);
                ProductDao.getInstance().saveProduct(sdkProduct, 0);

                SdkCurrentPrice sdkCurrentPrice = new SdkCurrentPrice();

                sdkCurrentPrice.setProductUid(sdkProduct.getUid());
                sdkCurrentPrice.setProductBarcode(sdkProduct.getBarcode());
                sdkCurrentPrice.setOldPrice(oldPrice);
                sdkCurrentPrice.setCurrentPrice(currentPrice);
                UserSession.sellingManager.currentPrices.add(sdkCurrentPrice);

                updateCartPrice(sdkCurrentPrice);

                product.setQty(UserSession.calcProductQty(sdkProduct));
                cartHelper.add(product);
            }

        } else if (requestCode == 14) {
            if (resultCode == Activity.RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                cartHelper.add(product);
            }
        } else if (requestCode == 146) {
            if (resultCode == RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (resultCode == 1) {
                // Result code 1 is passed on to the caller, the same code the clear-cart action
                // finishes with.
                setResult(1);
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                //更新标记
                remark = data.getStringExtra("remark");
                // On cancel both remarks are taken from the extras. getStringExtra gives null for
                // a missing extra, so an absent key clears the field.
                internalRemark = data.getStringExtra("internalRemark");
                updateRemarkFlags();
            }

        } else if (requestCode == 147) {
            setResult(Activity.RESULT_OK);
            finish();

        } else if (requestCode == 42) {
            // Result OK carries the public remark. Result code 11, the code openInternalRemark is
            // given in onViewClicked, carries the internal remark under the same "remark" key.
            if (resultCode == Activity.RESULT_OK) {
                remark = data.getStringExtra("remark");
            } else if (resultCode == 11) {
                internalRemark = data.getStringExtra("remark");
            }
            updateRemarkFlags();

        } else if (requestCode == 207) {
            if (resultCode == Activity.RESULT_OK) {
                // Row edit from the listing: the adapter row at "position" is replaced first. Then
                // the cart line at that same index is updated with the new quantity, or removed
                // when the quantity is zero or less. Listing rows and cart lines must share
                // indexes for this to hit the right line.
                Product productRes = (Product) data.getSerializableExtra("product");
                int position = data.getIntExtra("position", -1);
                BigDecimal qty = productRes.getQty();

                List<Product> items = wholeSaleListAdapter.getItems();
                items.set(position, productRes);
                wholeSaleListAdapter.notifyDataSetChanged();

                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    productRes.setQty(qty);
                    UserSession.sellingManager.replaceProductAt(productRes, position);
                } else {
                    UserSession.sellingManager.removeProductByIndex(position);
                    CouponMerger.updateCart(productRes);
                }
            }

        }
    }

    /**
     * 更新购物车的商品价格
     */
    public void updateCartPrice(SdkCurrentPrice sdkCurrentPrice) {
        // Finds the first cart line with the price's product uid and sets its sell price and both
        // shown minimum and maximum to the new price. Only that first match changes. When a line
        // matched, the search results adapter is told to redraw.
        int updatePosition = -1;
        for (int i = 0; i < UserSession.sellingManager.state.products.size(); i++) {
            Product p = UserSession.sellingManager.state.products.get(i);
            SdkProduct sp = p.getSdkProduct();

            if (sp.getUid() == sdkCurrentPrice.getProductUid()) {
                updatePosition = i;

                BigDecimal price = sdkCurrentPrice.getCurrentPrice();
                sp.setSellPrice(price);
                p.setShowMinPrice(price);
                p.setShowMaxPrice(price);
                break;
            }
        }

        Logger.info("setCurrentPriceProduct updatePosition = " + updatePosition);

        if (updatePosition > -1) {
            productCursorAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void error(ApiRespondData apiRespondData) {
        // The loading dialog is closed first. Then every error message in the response is shown,
        // or a generic JSON error when there are none.
        dismissLoading();
        String errorMsg = apiRespondData.getAllErrorMessage();
        if (StringUtil.isNotEmpty(errorMsg)) {
            showToast(errorMsg);
        } else {
            showToastById(R.string.json_error);
        }
    }

    @Override
    public void success(ApiRespondData apiRespondData) {
        dismissLoading();
        // Only request type 21 is handled. On success the cart is cleared. The order number under
        // "result" then opens the result screen, or the screen finishes with OK when the number is
        // blank.
        if (apiRespondData.getRequestType().intValue() == 21) {
            if (apiRespondData.isSuccess()) {
                UserSession.sellingManager.clearSellingWith(true, logTag);
                WholeSalePlaceOrderResponse response = JsonParser.parseObject(apiRespondData.getRaw(), "result", WholeSalePlaceOrderResponse.class);
                String orderNo = response.orderNo;
                Logger.info("response....orderNo..." + orderNo
                );
                if (!StringUtil.isBlank(orderNo)) {
                    ActivityNavigator.openOrderResult(this, orderNo);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // A failed reply carries stock rows under "result". They are summed per product
                // uid, and each cart group's main product is then checked against the summed
                // stock.
                productStocks = JsonParser.parseList(apiRespondData.getRaw(), "result", ProductStock.class);

                if (outOfStockProducts != null) {
                    outOfStockProducts.clear();
                }
                outOfStockProducts = new ArrayList<Product>();
                boolean goOn = true;
                if (productStocks != null && productStocks.size() > 0) {
                    // Rows for the same uid are added up. Example: rows (uid 5, stock 3) and (uid
                    // 5, stock 2) give the map entry 5 -> 5.
                    HashMap<Long, BigDecimal> map = new HashMap<Long, BigDecimal>();
                    for (ProductStock productStock : productStocks) {
                        long uid = productStock.getProductUid();
                        boolean contain = map.containsKey(uid);
                        if (contain) {
                            BigDecimal newStock = productStock.getStock().add(map.get(uid));
                            map.put(uid, newStock);
                        } else {
                            map.put(uid, productStock.getStock());
                        }
                    }

                    for (int i = 0; i < UserSession.sellingManager.groupProducts.size(); i++) {
                        Product product = UserSession.sellingManager.groupProducts.get(i).getMainProduct();
                        boolean has = false;
                        if (product != null) {
                            if (map.get(product.getSdkProduct().getUid()) != null) {
                                has = true;
                                BigDecimal stockQty = map.get(product.getSdkProduct().getUid());
                                // The needed quantity adds up every group whose main product has
                                // this uid, plus pending products with the same uid while the main
                                // product's manual discount is zero. Example: stock 5 with groups
                                // needing 4 and 3 gives need 7, and 5 < 7 sets goOn to false.
                                BigDecimal needQty = BigDecimal.ZERO;

                                for (GroupProduct gp : UserSession.sellingManager.groupProducts) {
                                    if (gp.getMainProduct() != null && gp.getMainProduct().getSdkProduct().getUid() == product.getSdkProduct().getUid()) {
                                        needQty = needQty.add(gp.getMainProduct().getQty());
                                    }
                                }

                                for (Product p : UserSession.sellingManager.state.pendingProducts) {
                                    if (p.getSdkProduct().getUid() == product.getSdkProduct().getUid()) {
                                        if (product.getManualDiscount().compareTo(NumberUtil.ZERO) == 0) {
                                            needQty = needQty.add(p.getQty());
                                        }
                                    }
                                }
                                if (stockQty.compareTo(needQty) < 0) {
                                    goOn = false;
                                }
                            }

                            // A main product without any stock row is listed as missing.
                            if (!has) {
                                outOfStockProducts.add(product);
                            }
                        }
                    }
                } else {
                    // With no stock rows at all, every group's main product counts as missing.
                    for (int i = 0; i < UserSession.sellingManager.groupProducts.size(); i++) {
                        Product groupProduct = UserSession.sellingManager.groupProducts.get(i).getMainProduct();
                        if (groupProduct != null) {
                            outOfStockProducts.add(groupProduct);
                        }
                    }
                }

                // The listing adapter is rebuilt from the stock rows and the missing list, then
                // stored so later row edits read the same items.
                WholeSaleListAdapter adapter = null;
                adapter = new WholeSaleListAdapter(WholeSaleActivity.this, productStocks, outOfStockProducts);
                dataLs.setAdapter(adapter);
                wholeSaleListAdapter = adapter;

                String notice = getString(R.string.out_of_stock_continue);

                // By default the user may continue past the warning. A shortfall while
                // getStockBelowZero is 1 blocks continuing. Any missing product replaces the text
                // with the list of names and also blocks. Example: one missing product "A" gives
                // the not-exist text with "A,".
                boolean needContinue = true;

                if (!goOn && UserSession.userOption.getStockBelowZero() == 1) {
                    needContinue = false;
                    notice = getString(R.string.out_of_stock_notice);

                }

                if (outOfStockProducts.size() > 0) {
                    StringBuffer tip = new StringBuffer();
                    for (Product product : outOfStockProducts) {
                        tip.append((product.getSdkProduct().getName() + ","));
                    }
                    notice = getString(R.string.warehouse_product_not_exist, tip);
                    needContinue = false;
                }

                showStockWarning(notice, needContinue);
            }

        }
    }

    /**
     * Confirming resubmits with stock checks skipped, but only when isContinue is true. Otherwise
     * confirming just closes the dialog.
     */
    private void showStockWarning(String notice, final boolean isContinue) {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(notice);
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                if (isContinue) {
                    commitOrder(true);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        warningDialogFragment.show(this);
    }

    protected void commitOrder(boolean isSkipStock) {


        // Shows a loading message, then passes the remarks, stock flow type, guider, skip flag and
        // refund flag to CouponMerger.submit with this activity as the callback. success and error
        // both close the loading dialog.
        showLoadingById(isRefund ? R.string.refund_order : R.string.commit_order);

        CouponMerger.submit(this, remark, internalRemark, stockFlowType, selectedGuider, isSkipStock, isRefund);
    }


    @OnClick({R.id.clear_iv, R.id.checkout_btn, R.id.remark_tv, R.id.scan_iv, R.id.clear_shoppingcar_iv, R.id.internal_remark_tv})
    public void onViewClicked(View view) {
        // Ignores quick repeat clicks and clicks that arrive while the activity is finishing.
        if (ClickUtil.isFastClick() || isFinishing()) {
            return;
        }

        switch (view.getId()) {
            case R.id.checkout_btn:
                // Checkout needs a non-empty cart. Any non-null line for which canSellProduct is
                // false stops the whole action before the next step.
                if (!ListUtil.isNotEmpty(UserSession.sellingManager.state.products)) {
                    showToastById(R.string.car_empty);
                    return;
                }

                List<Long> productUids = new ArrayList<>(UserSession.sellingManager.state.products.size());
                for (int i = 0; i < UserSession.sellingManager.state.products.size(); i++) {
                    Product productTmp = UserSession.sellingManager.state.products.get(i);
                    if (productTmp != null) {
                        productUids.add(productTmp.getSdkProduct().getUid());
                        if(!UserSession.canSellProduct(productTmp)) {
                            return;
                        }
                    }
                }

                // The button text picks the step: while it shows the listing label, the press
                // opens the listing; otherwise it submits with stock checks on.
                if (!checkoutBtn.getText().equals(getResources().getString(R.string.wholesale_listing))) {


                    commitOrder(false);
                } else {
                    switchListingMode(true);
                }

                break;

            case R.id.clear_iv:
                clearKeywordInput();
                break;

            case R.id.remark_tv:
                ActivityNavigator.openRemark(this, remark);
                break;

            case R.id.scan_iv:
                // Opens the order settings screen with the current remarks, stock flow type,
                // guider and refund flag.
                ActivityNavigator.openOrderSettings(this, remark, internalRemark, stockFlowType, selectedGuider, isRefund);
                break;

            case R.id.clear_shoppingcar_iv:

                if (!ListUtil.isNotEmpty(UserSession.sellingManager.state.products)) {
                    showToastById(R.string.car_empty);
                    return;
                }

                // Clearing is confirmed in a dialog, and then the screen finishes with result code
                // 1; the shared cart is not changed here.
                BaseDialogFragment clearPtFm = WarningDialogFragment.newInstance(R.string.clear_product_warning);
                clearPtFm.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                clearPtFm.show(this);
                break;

            case R.id.internal_remark_tv:
                ActivityNavigator.openInternalRemark(this, internalRemark, 11);
                break;

        }

    }

    @Override
    public void onTitleLeftClick(View v) {
        // A visible title means listing mode, so back returns to browsing instead of leaving;
        // otherwise the base handling runs. onKeyDown sends the back key here as well.
        if (titleTv.getVisibility() == View.VISIBLE) {
            switchListingMode(false);
        } else {
            super.onTitleLeftClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restoredState is set, the method returns right after super, before the layout,
        // bindings and listeners exist.
        if (restoredState) {
            return;
        }
        setContentView(R.layout.activity_wholesale);

        // Binding must follow setContentView so the views can be found in the layout.
        ButterKnife.bind(this);

        registerBus();


        // The defaults are stock flow type 1 and no refund. Refund mode sets the session's
        // sellType to 2 until onDestroy sets it back to 1.
        stockFlowType = getIntent().getIntExtra("stockFlowType", 1);
        selectedGuider = (SdkGuider) getIntent().getSerializableExtra("selectedGuider");
        isRefund = getIntent().getBooleanExtra("isRefund", false);
        if (isRefund) {
            UserSession.sellingManager.sellType = 2;
        }

        checkoutBtn.setText(getString(R.string.wholesale_listing));
        clearShoppingcarIv.setVisibility(View.GONE);

        scannerEnabled = true;

        // 购物车清单
        dataLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Product item = null;

                // Taps beyond the adapter's items are ignored. A valid row opens product detail
                // with its position and product.
                List<Product> items = wholeSaleListAdapter.getItems();
                if (ListUtil.isEmpty(items) || position > items.size() - 1) {
                    return;
                }
                item = items.get(position);
                if (item != null) {
                    android.content.Intent intent = app.ui.ActivityNavigator.intentFor(WholeSaleActivity.this, ProductDetailActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("product", item);
                    ActivityNavigator.openProductDetail(WholeSaleActivity.this, intent);
                }

            }
        });

        // 构造显示的List数据
        WholeSaleListAdapter adapter = null;
        // The first listing adapter gets null stock lists, because they are only filled after a
        // submission fails.
        adapter = new WholeSaleListAdapter(this, productStocks, outOfStockProducts);
        dataLs.setAdapter(adapter);
        wholeSaleListAdapter = adapter;

        // Totals are read from the shared selling state and refreshed again on every type 19
        // event.
        amountTv.setText(getString(R.string.shopping_car_amount, CurrencyConfig.symbol + NumberUtil.formatNumber(UserSession.sellingManager.state.amount)));
        qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil.formatNumber(UserSession.sellingManager.state.qty)));

        initProductItemListener();
        cartHelper = CartHelper.getInstance(this);

        categoryAdapter = new CategoryAdapter(activeActivity);
        ctgLs.setAdapter(categoryAdapter);

        //搜索
        timer = new Timer("timer-search");
        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.info("afterTextChanged = " + s);
                // Empty text brings back the category column and selects the first category again,
                // which reloads its products.
                if (s.length() == 0) {
                    searchLs.setAdapter(null);
                    ctgLl.setVisibility(View.VISIBLE);
                    clearIv.setVisibility(View.GONE);
                    if (categoryAdapter.getCount() > 0) {
                        ctgLs.performItemClick(null, 0, 0);
                    }
                } else {
                    keywordEt.setSelection(keywordEt.length());
                    product_ll.setVisibility(View.VISIBLE);
                    ctgLl.setVisibility(View.GONE);
                    clearIv.setVisibility(View.VISIBLE);
                    searchLs.setAdapter(null);
                }
                productLsHeaderTv.setVisibility(View.GONE);
                // Each edit cancels the pending search and schedules a new one 500 ms later.
                // Typing "abc" quickly therefore runs one search for "abc", and empty text
                // schedules nothing.
                timer.cancel();
                timer = new Timer("timer-search");
                if (keywordEt.length() > 0) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the timer's own thread, so the search is
                            // posted to the UI thread, where the views and the cursor are used.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    searchProductByKeyword();
                                }
                            });
                        }
                    }, 500);
                }
            }
        });

        //检测回车键
        keywordEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only records Enter and returns false, so the EditText still handles the key. The
                // next keyword search consumes the flag.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    enterPressed = true;
                }
                return false;
            }
        });
        //选择分类 右侧商品列表同步
        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes UserSession.categoryOptions directly, so the category
                // adapter must list those options in the same order.
                SdkCategoryOption categoryOption = UserSession.categoryOptions.get(position);
                long categoryUid = categoryOption.getSdkCategory().getUid();
                List<SdkCategoryOption> subcategories = UserSession.subcategoryOptions.get(categoryUid);

                productLsHeaderTv.setVisibility(View.GONE);

                // With subcategories the popup opens, and the parent category's products are
                // loaded as well until a subcategory is picked.
                if (ListUtil.isNotEmpty(subcategories)) {
                    Logger.info("showSubcategoryPop");
                    subcategoryPop.show(activeActivity, view, categoryOption, subcategories);
                }

                categoryAdapter.setSelectedPosition(position);
                //加载商品
                loadCategoryProducts(categoryOption);
            }
        });

        // The first category is selected at start. With no categories, a warning is posted so it
        // shows after layout, and only if the activity is still active.
        if (categoryAdapter.getCount() > 0) {
            ctgLs.performItemClick(null, 0, 0);
        } else {
            ctgLs.post(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.product_empty_hint);
                        dialogFragment.setCancelable(true);
                        dialogFragment.show(activeActivity);
                    }
                }
            });
        }

        ResourceUtil.setListItemSize(searchLs, 60);
        searchLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Logger.info("productLs onItemClick id = " + id);
                // The click id is looked up as a product uid; showSearchResults relies on this
                // when it simulates a click.
                SdkProduct sdkProduct = productManager.findByUid(id);

                if (sdkProduct == null) {
                    //未找到相应的商品提示
                    showToastById(R.string.product_not_found);
                } else {
                    // 判断库存
                    if (SellingManager.repertoryUser != null
                            && SellingManager.repertoryUser.getUserId() == UserSession.currentUser.getId()) {
                        // Stock is checked only when repertoryUser is the current user. A
                        // shortfall resets the click guard and lets StockChecker ask for
                        // confirmation before adding, with a toast when checkStock returns false.
                        // For other users the product is added without a check.
                        Product product = new Product(sdkProduct, UserSession.calcProductQty(sdkProduct));
                        boolean stockOk = UserSession.sellingManager.isStockOk(product);
                        if (stockOk) {
                            cartHelper.add(product);
                        } else {
                            ClickUtil.resetClickGuard();
                            StockChecker sc = new StockChecker(activeActivity, new StockChecker.OnConfirmListener() {
                                @Override
                                public void onConfirm(Product product) {
                                    cartHelper.add(product);
                                }

                            });

                            if (!sc.checkStock(product, BigDecimal.ONE)) {
                                showToastById(R.string.stock_not_enough);
                            }
                        }

                    } else {
                        Product product = new Product(sdkProduct, UserSession.calcProductQty(sdkProduct));
                        cartHelper.add(product);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {

        // Closes the cursor and stops the search timer. sellType is set back to 1, so a refund
        // session does not carry over to later sales.
        clearSearchResults();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        UserSession.sellingManager.sellType = 1;

        super.onDestroy();
    }

    @Subscribe
    public void onInputEvent(InputEvent event) {
        String code = event.getData();
        // Only type 0 input with non-blank data is used, and only while active. Setting the text
        // fires the watcher, and enterPressed makes a single match be added at once.
        if (active && event.getType() == 0 && !StringUtil.isBlank(code)) {
            enterPressed = true;
            keywordEt.setText(code);
            keywordEt.setSelection(keywordEt.length());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onRefrushEvent(RefreshEvent event) {
        // Both subscribers in this class handle type 19: this one redraws the search results, and
        // onCaculateEvent rebuilds the listing and totals.
        if (event.getType() == 19) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (productCursorAdapter != null) {
                        productCursorAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Subscribe
    public void onCaculateEvent(RefreshEvent event) {
        if (event.getType() == 19) {
            Logger.info("onCaculateEvent show");
            // 通知UI刷新
            WholeSaleListAdapter adapter = null;
            // The listing adapter is recreated with the last stock rows, so the lines and totals
            // follow the shared selling state.
            adapter = new WholeSaleListAdapter(WholeSaleActivity.this, productStocks, outOfStockProducts);
            dataLs.setAdapter(adapter);
            wholeSaleListAdapter = adapter;

            // 更新购物车相关总金额之类的
            amountTv.setText(getString(R.string.shopping_car_amount, CurrencyConfig.symbol + NumberUtil.formatNumber(UserSession.sellingManager.state.amount)));
            qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil.formatNumber(UserSession.sellingManager.state.qty)));
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initProductItemListener() {
        // Callbacks from ProductCursorAdapter rows. Choose and scan both first call loadProduct,
        // which fills the shared product field and existingPosition, or leaves product null when
        // the uid is unknown.
        productItemListener = new ProductItemListener() {
            @Override
            public void onProductChosen(long uid) {
                product = null;
                loadProduct(uid);
                if (product == null) {
                    return;
                }
                // A chosen product opens the quantity input, carrying the cart's current quantity
                // when it is already in the cart.
                Intent intent = ActivityNavigator.intentFor(activeActivity, cn.valririo.www.android_phone_pos.activity.evvoVel.PopProductQuantityAddActivity.class);
                intent.putExtra("product", product);
                intent.putExtra("position", existingPosition);
                ActivityNavigator.startWholeSaleInput(WholeSaleActivity.this.activeActivity, intent);


            }

            @Override
            public void onItemRemoved(long uid) {
                // Removal first updates coupons with a one-unit copy of the product, then removes
                // the first cart line with this uid. When no line matches, a toast says the
                // product has changed.
                SdkProduct sdkProduct = productManager.findByUid(uid);
                if (sdkProduct != null) {
                    CouponMerger.updateCart(new Product(sdkProduct, BigDecimal.ONE));
                }
                int removePosition = -1;
                for (int i = 0; i < UserSession.sellingManager.state.products.size(); i++) {
                    if (UserSession.sellingManager.state.products.get(i).getSdkProduct().getUid() == uid) {
                        removePosition = i;
                        break;
                    }
                }
                boolean res = removePosition > -1;
                if (res) {
                    UserSession.sellingManager.removeProductByIndex(removePosition);
                }
                if (!res) {
                    showToastById(R.string.product_has_changed);
                }
            }

            @Override
            public void onProductScanned(long uid) {
                product = null;
                loadProduct(uid);
                if (product == null) {
                    return;
                }
                // A scanned product opens product detail instead of the quantity input, with the
                // same product and position extras.
                Intent intent = new Intent();
                intent.setClassName(activeActivity, app.ui.ActivityNavigator.intentFor(activeActivity, ProductDetailActivity.class).getComponent().getClassName());
                intent.putExtra("product", product);
                intent.putExtra("position", existingPosition);
                ActivityNavigator.openProductDetail(activeActivity, intent);
            }


            @Override
            public void onQtyChanged(long uid, BigDecimal newPrice) {

            }

            @Override
            public void onImageClick(long uid, ImageView iconIb, ImageView paymentIb) {

            }
        };
    }

    private void loadProduct(long uid) {
        // Builds product with the default quantity and the first part of its barcode. If the uid
        // is already in the cart, existingPosition and the quantity come from that line. Example:
        // a uid in the third line with qty 4 gives existingPosition 2 and qty 4.
        SdkProduct sdkProduct = ProductDao.getInstance().findByUid(uid);
        if (sdkProduct == null) {
            showToastById(R.string.product_not_found);
            return;
        }

        String barcode = sdkProduct.getFirstPartBarcode();
        product = new Product(sdkProduct, UserSession.calcProductQty(sdkProduct));
        product.setShowBarcode(barcode);

        existingPosition = -1;
        for (int i = 0; i < UserSession.sellingManager.state.products.size(); i++) {
            Product p = UserSession.sellingManager.state.products.get(i);
            if (p.getSdkProduct().getUid() == uid) {
                existingPosition = i;
                product.setQty(p.getQty());
                break;
            }
        }
    }

    private void clearKeywordInput() {
        // Posted so it runs after the current event. Emptying the text fires the watcher, which
        // brings back the categories and cancels any pending search.
        dataLs.post(new Runnable() {
            @Override
            public void run() {
                keywordEt.setText("");
                keywordEt.requestFocus();
                keywordEt.setSelection(0);
                keywordEt.requestFocus();
                clearIv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected boolean onFirstWindowFocus() {
        return super.onFirstWindowFocus();
    }
}
