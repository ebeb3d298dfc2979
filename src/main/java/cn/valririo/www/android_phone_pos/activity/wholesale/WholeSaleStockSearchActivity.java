/*
 * Searches the local product store by keyword or by stock position, lists the matches with image,
 * price, attributes and position, then fills in stock counts fetched from the server. searchTimer
 * debounces typing so that searchProduct runs once after a 500 ms pause, while an empty box runs
 * it at once and resets the screen. searchProduct fills products, and showSearchResults attaches a
 * new StockSearchAdapter and requests stock for those uids. The response sets productStocks, and
 * applyStockFilter may drop zero-stock items before the list is refreshed. An input event or the
 * Enter key sets fromScan, so a scan that finds a single product can open its stock detail
 * directly.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ImageUrlUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.TotalProductStock;

import com.android.volley.toolbox.NetworkImageView;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import api.ApiConfig;

import api.ApiRequest;

import app.repo.CaseProductItemDao;
import app.repo.ProductAttributeDao;
import app.repo.ProductDao;
import repo.ProductImageDao;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;
import app.ui.ScanLauncher;

import app.checkout.SellingManager;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import callback.ApiCallback;
import net.ApiClient;
import json.JsonParser;

import log.Logger;

public class WholeSaleStockSearchActivity extends BaseActivity {

    @Bind(R.id.keyword_et)
    EditText keywordEt;
    @Bind(R.id.clear_iv)
    ImageView clearIv;
    @Bind(R.id.filter_cb)
    CheckBox filterCb;
    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.search_ls)
    ListView searchLs;
    @Bind(R.id.notice_tv)
    TextView noticeTv;

    @Bind(R.id.stock_position_ll)
    LinearLayout stockPositionLl;

    @Bind(R.id.search_tip_tv)
    TextView searchTipTv;

    private ProductDao dataManager = ProductDao.getInstance();
    /**
     * Replaced with a new Timer on every text change, because a cancelled Timer cannot schedule
     * again. Cancelled and nulled in onDestroy.
     */
    private Timer searchTimer;

    /**
     * The current result list. The adapter reads it by position, and applyStockFilter may remove
     * entries from it after the stock response arrives.
     */
    private List<SdkProduct> products;
    /**
     * Stock rows from the server, matched to products by product uid. Stays null until the first
     * response, and an older list stays in place until a new response replaces it.
     */
    private List<ProductStock> productStocks;

    StockSearchAdapter adapter;
    /**
     * Computed once in onCreate from canQueryChainStock. It gates opening stock detail from both a
     * tap and a single scan hit.
     */
    private boolean chainStockAllowed = false;
    /**
     * Passed to ProductDao.searchProducts as the search kind. It starts at 0 and becomes 13 after
     * the stock position entry is tapped; no code here sets it back.
     */
    private int searchMode = 0;

    /**
     * Set by the Enter key or a scan input event, and read by showSearchResults to decide on an
     * automatic jump to stock detail. searchProduct clears it after any non-empty search.
     */
    private boolean fromScan = false;


    /**
     * Switches the screen to stock position search. It hides the entry that started it and changes
     * the hint and tip to match.
     */
    private void onStockPositionClick(View v) {
        stockPositionLl.setVisibility(View.GONE);
        // search by stock position
        searchMode = 13;
        keywordEt.setHint("库位查询");
        searchTipTv.setText("扫码库位码或输入库位查询");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // scan result
        if (requestCode == 58 && resultCode == RESULT_OK) {
            // Takes the code returned by the scan screen that onTitleRightClick opens, puts the
            // caret at its end and searches right away.
            String code = data.getStringExtra("qrCode");
            if (!StringUtil.isNullOrEmpty(code)) {
                keywordEt.setText(code);
                keywordEt.setSelection(keywordEt.length());
                searchProduct();
            }
        }
    }


    /**
     * Runs a search for the current text and updates the screen. A non-empty keyword shows the
     * list and hides the tips, while an empty one clears the list and restores the tip.
     */
    private void searchProduct() {
        String keyword = keywordEt.getText().toString();
        Logger.debug("searchProduct keyword = " + keyword);

        // The keyword is normalized before the emptiness check, so text that StringUtil.normalize
        // reduces to empty follows the reset branch.
        keyword = StringUtil.normalize(keyword);

        if (!StringUtil.isNullOrEmpty(keyword)) {
            clearIv.setVisibility(View.VISIBLE);
            stockPositionLl.setVisibility(View.GONE);
            searchTipTv.setVisibility(View.GONE);

            // Detaches the old adapter before the query so that no row is drawn from a list that
            // is being replaced.
            searchLs.setAdapter(null);
            searchLs.setVisibility(View.VISIBLE);

            // Queries with the current searchMode; the other arguments are fixed. The returned
            // list becomes products and is later changed in place by the case-item append and the
            // zero-stock filter.
            products = dataManager.searchProducts(keyword, true, searchMode, 500, 16, true);
            if (products != null && products.size() > 0) {
                // A single hit may gain a second row. For example, a min-stock-managed product
                // whose first case item row points at another product uid yields a two-row list of
                // the product followed by that case item product.
                if (products.size() == 1) {
                    SdkProduct caseProduct = findCaseItemProduct(products.get(0));
                    if (caseProduct != null) {
                        products.add(caseProduct);
                    }
                }
                showSearchResults();
            } else {
                // In stock position mode an empty result gets a finer message. It checks whether
                // any attribute row has a stockPosition containing the keyword, so it can tell a
                // position with no products apart from a position that is unknown.
                if (searchMode == 13) {
                    List<?> attributeList = ProductAttributeDao.getInstance().query("LOWER(stockPosition) LIKE ?",
                            new String[]{"%" + keyword + "%"});
                    if (ListUtil.isNotEmpty(attributeList)) {
                        showToast("库位尚未关联商品");
                    } else {
                        showToast("查无此库位 ");
                    }
                } else {
                    showToastById(R.string.product_not_found);
                }
            }
            // Cleared after the result has been shown, so a later typed search does not count as a
            // scan.
            fromScan = false;
        } else {
            clearIv.setVisibility(View.INVISIBLE);
            searchLs.setAdapter(null);
            searchLs.setVisibility(View.INVISIBLE);
            searchTipTv.setVisibility(View.VISIBLE);
            // The stock position entry comes back only in the default mode. Once switched to
            // position search it stays hidden.
            if (searchMode == 0)
                stockPositionLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches a new adapter over products and then loads stock for every listed uid. Stock counts
     * show up later, when the callback sets productStocks and refreshes the list.
     */
    private void showSearchResults() {
        adapter = new StockSearchAdapter();
        searchLs.setAdapter(adapter);

        // The automatic jump needs four things: exactly one result, a scan origin, chain stock
        // access, and the permission id passed to UserSession.hasAuth. A tapped row checks a
        // different set of conditions in onItemClick.
        if (products.size() == 1 && fromScan && chainStockAllowed && UserSession.hasAuth(1369619075620859455L)) {
            ActivityNavigator.goProductStockDetail(this, new Product(products.get(0), UserSession.getDefaultQty(products.get(0))));
        }

        List<Long> productUids = new ArrayList<>();
        for (SdkProduct product : products) {
            productUids.add(product.getUid());
        }

        // Calls ApiClient.cancelAll before sending the new stock request, while the loading
        // message stays up until one of the callbacks dismisses it.
        ApiClient.cancelAll();
        showLoadingMessage(getString(R.string.get_new_stock));

        if (ListUtil.isNotEmpty(productUids)) {
            // Chain store mode with chain access uses the all-warehouse count endpoint and parses
            // the data object into TotalProductStock. Otherwise ApiRequest.queryProductStocks
            // returns a list directly. Both paths set productStocks and call applyStockFilter.
            if (useChainStockApi()) {
                String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/product/countStockInAllWareHouseByProductUids");
                Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
                params.put("productUids", productUids);
                ApiClient.post(url, this, params, null, 122, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData response) {
                        Logger.debug("response....." + response.getRaw());
                        dismissLoading();
                        // A failed response returns here only if it carries a message. A failure
                        // without one falls through to parsing, which sets stock only when the
                        // list is present.
                        if (!response.isSuccess() && response.getMessage() != null) {
                            showToast(response.getMessage());
                            return;
                        }
                        TotalProductStock totalProductStock = JsonParser.parseObject(response.getRaw(), "data", TotalProductStock.class);
                        if (totalProductStock != null && totalProductStock.getTotalProductStockList() != null) {
                            productStocks = totalProductStock.getTotalProductStockList();
                            applyStockFilter();
                        }
                    }

                    @Override
                    public void error(ApiRespondData response) {
                        dismissLoading();
                        Logger.debug("response....." + response.getRaw());
                        if (response.getMessage() != null) {
                            showToast(response.getMessage());
                        }
                    }
                });
            } else {
                // Called back with either a list or an error message. A non-null errorMsg wins,
                // and the old productStocks is kept.
                ApiRequest.queryProductStocks(productUids, new Function2<ArrayList<ProductStock>, String, Unit>() {
                    @Override
                    public Unit invoke(ArrayList<ProductStock> stocks, String errorMsg) {
                        dismissLoading();
                        if (errorMsg != null) {
                            showToast(errorMsg);
                        } else {
                            productStocks = stocks;
                            applyStockFilter();
                        }
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Applies stock to the list. When the filter box is checked, it removes each product whose
     * matching stock is zero or below, then notifies the adapter. For example, products [A, B]
     * with stock A=0 and B=5 become [B]. An empty or null stock list leaves the list untouched and
     * unrefreshed.
     */
    private void applyStockFilter() {
        if (productStocks != null && productStocks.size() > 0) {
            int index;
            if (filterCb.isChecked()) {
                for (ProductStock productStock : productStocks) {
                    if (productStock.getStock().compareTo(BigDecimal.ZERO) <= 0) {
                        index = -1;
                        // Finds the product by uid with a linear scan. index stays -1 when the
                        // stock row has no matching product, and then nothing is removed.
                        for (int i = 0; i < products.size(); ++i) {
                            if (products.get(i).getUid() == productStock.getProductUid()) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1 && products.size() >= index) {
                            products.remove(products.get(index));
                        }
                    }
                }
            }
            // Runs whether or not anything was removed, so the stock counts already in
            // productStocks appear in the rows.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the product linked through the first case item row whose caseProductUid equals this
     * product's uid. It returns null when the product is not min-stock-managed or has no such row.
     */
    private SdkProduct findCaseItemProduct(SdkProduct product) {
        if (product.isProductMinStockManage()) {
            String where = "caseProductUid=?";
            String[] whereArgs = {product.getUid() + ""};
            List<SdkCaseProductItemForRetail> items = CaseProductItemDao.getInstance().query(where, whereArgs);
            if (items.size() == 0) {
                return null;
            }
            SdkCaseProductItemForRetail sdkCaseProductItem = items.get(0);
            long caseItemProductUid = sdkCaseProductItem.getCaseItemProductUid();
            return ProductDao.getInstance().findProductByUid(caseItemProductUid);
        }
        return null;
    }

    /**
     * Adapts products to rows. Each row looks up its stock count in productStocks when it is
     * drawn, so the list can be drawn before stock arrives and refreshed afterwards.
     */
    class StockSearchAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, because rows are addressed only by index into products.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_stock_search_product, null);
            }

            // The holder comes from the row's tag. A holder is created and bound only when that
            // tag is empty.
            ViewHolder2 vh = (ViewHolder2)convertView.getTag();

            if (vh == null) {
                vh = new ViewHolder2(convertView);
                vh.bind(position);
            }

            // Hidden by default so that a row with no matching stock row shows no count rather
            // than a value left over from a reused view.
            vh.allStockTv.setVisibility(View.INVISIBLE);

            if (productStocks == null || productStocks.size() <= 0) {
                return convertView;
            }

            // Linear match by product uid; the first matching stock row wins, and its value is
            // formatted by NumberUtil2.
            for (ProductStock productStock : productStocks) {
                if (productStock.getProductUid() == products.get(position).getUid()) {
                    vh.allStockTv.setText(NumberUtil2.format(productStock.getStock()));
                    vh.allStockTv.setVisibility(View.VISIBLE);
                    break;
                }
            }

            return convertView;
        }


        /**
         * Holds the view references for one row, along with the position and product it was last
         * bound to.
         */
        class ViewHolder2 {
            TextView nameTv;
            TextView extTv;
            TextView allStockStrTv;
            TextView allStockTv;
            TextView priceTv;
            TextView barcodeTv;
            LinearLayout stockPositionLl;
            TextView stockPositionTv;
            NetworkImageView productImage;

            int position = -1;
            SdkProduct product = null;

            public ViewHolder2(View convertView) {
                nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                allStockStrTv = (TextView) convertView.findViewById(R.id.all_stock_str_tv);
                allStockTv = (TextView) convertView.findViewById(R.id.all_stock);
                priceTv = (TextView) convertView.findViewById(R.id.price_tv);
                productImage = (NetworkImageView) convertView.findViewById(R.id.img);
                extTv = (TextView) convertView.findViewById(R.id.ext_tv);
                barcodeTv = (TextView) convertView.findViewById(R.id.barcode_tv);
                stockPositionLl = (LinearLayout) convertView.findViewById(R.id.stock_position_ll);
                stockPositionTv = (TextView) convertView.findViewById(R.id.stock_position_tv);
            }

            /**
             * Fills name, stock label and price from products at this position, then hands images,
             * attributes, number and stock position to bindProductView.
             */
            void bind(int position) {
                this.product = products.get(position);
                this.position = position;

                nameTv.setText(product.getName());

                // The label reads as total stock in chain store mode and as plain stock otherwise,
                // matching the all-warehouse count used in that mode.
                if (AppConfig.chainStoreMode) {
                    allStockStrTv.setText("总库存");
                } else {
                    allStockStrTv.setText(R.string.stock);
                }

                priceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(product.getSellPrice()));

                bindProductView(product, this);
            }
        }

        /**
         * Fills the row's image, attribute text, goods number and stock position from the product
         * and the local image table.
         */
        private void bindProductView(SdkProduct sdkProduct, ViewHolder2 vh2) {
            String coverImgUrl = null;
            SdkProductImage productImage = null;
            List<SdkProductImage> productImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?",
                    new String[]{sdkProduct.getBarcode(), "1"});
            // Among the cover images for this barcode, the last one with a non-empty path wins.
            // Its path is normalized for loading, while coverImgUrl keeps the raw path for the
            // click URL.
            if (productImages.size() > 0) {
                for (SdkProductImage pi : productImages) {
                    if (!TextUtils.isEmpty(pi.getPath())) {
                        coverImgUrl = pi.getPath();
                        pi.setPath(ImageUrlUtil.normalizePath(pi.getPath()));
                        productImage = pi;
                    }
                }
            }

            String imgPath;
            String tag;
            // The tag holds the path that was last loaded into this image view. A matching tag
            // skips reloading and leaves the existing click listener as it is.
            tag = (String) vh2.productImage.getTag();
            vh2.productImage.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
            vh2.productImage.setErrorImageResId(ResourceUtil.getDefaultImageResId());
            imgPath = null;
            if (productImage != null)
                imgPath = productImage.getPath();
            // With no usable path the view is cleared and its tag reset, so a later row with an
            // image reloads. A click then shows the no-image message.
            if (StringUtil.isNullOrEmpty(imgPath)) {
                vh2.productImage.setImageUrl(null, ManagerApp.getImageLoader());
                vh2.productImage.setTag(null);
                vh2.productImage.setOnClickListener(this::onNoImageClick);
            } else {
                if (StringUtil.isNullOrEmpty(tag) || !tag.equals(imgPath)) {
                    String h = ApiConfig.getImageHost() + imgPath;
                    vh2.productImage.setImageUrl(h, ManagerApp.getImageLoader());
                    vh2.productImage.setTag(imgPath);
                    // The full-size view uses the raw cover path, while the thumbnail above uses
                    // the normalized path, both under the same image host.
                    final String imgUrl = ApiConfig.getImageHost() + coverImgUrl;
                    vh2.productImage.setOnClickListener(v -> onImageClick(imgUrl, v));
                }
            }

            // Cleared first because the row view may be reused. The text box is shown only when
            // attribute text was appended.
            vh2.extTv.setText("");
            String attrsDes = SellingManager.getProductAttrTextPlain(sdkProduct);
            if (StringUtil.isNotEmpty(attrsDes)) {
                vh2.extTv.append(attrsDes);
            }

            if (vh2.extTv.length() > 0) {
                vh2.extTv.setVisibility(View.VISIBLE);
            } else {
                vh2.extTv.setVisibility(View.GONE);
            }

            // attribute4 is shown through the goods number format only when goods number or art
            // number display is enabled on the device. Otherwise the line is hidden.
            if (DeviceUtil.isGoodsNoEnabled() || DeviceUtil.isArtNoEnabled()) {
                vh2.barcodeTv.setText("");
                String number = sdkProduct.getAttribute4();
                if (!StringUtil.isNullOrEmpty(number)) {
                    vh2.barcodeTv.append(getString(R.string.goods_number_ph, number));
                    vh2.barcodeTv.setVisibility(View.VISIBLE);
                } else {
                    vh2.barcodeTv.setVisibility(View.GONE);
                }
            } else {
                vh2.barcodeTv.setVisibility(View.GONE);
            }

            // 商品库位
            if (sdkProduct.getProductCommonAttribute() != null) {
                String stockPosition = sdkProduct.getProductCommonAttribute().getStockPosition();
                if (!StringUtil.isNullOrEmpty(stockPosition)) {
                    vh2.stockPositionTv.setText(stockPosition);
                    vh2.stockPositionLl.setVisibility(View.VISIBLE);
                    // The product is stored on the position text view, and the shared listener
                    // reads it back from there on click.
                    vh2.stockPositionTv.setTag(sdkProduct);
                    vh2.stockPositionLl.setOnClickListener(stockPositionClickListener);
                } else {
                    vh2.stockPositionLl.setVisibility(View.GONE);
                }
            } else {
                vh2.stockPositionLl.setVisibility(View.GONE);
            }
        }

        private void onNoImageClick(View v) {
            showToastById(R.string.product_image_null);
        }

        private void onImageClick(String imgUrl, View v) {
            ActivityNavigator.goProductImage(activeActivity, imgUrl);
        }



        private View.OnClickListener stockPositionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the position layout, so the text view is found inside it. Navigation passes
                // the product taken from that view's tag.
                TextView stockPositionTv = (TextView) v.findViewById(R.id.stock_position_tv);
                if (DecimalUtil.hasText(stockPositionTv)) {
                    ActivityNavigator.goStockPosition(WholeSaleStockSearchActivity.this, (SdkProduct) stockPositionTv.getTag());
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When BaseActivity reports restoredState, none of the views, listeners or timer are set
        // up.
        if (restoredState) {
            return;
        }

        setContentView(R.layout.activity_wholesale_stocksearch);
        ButterKnife.bind(this);
        // Registers for bus events so that onInputEvent receives scanned codes.
        registerBus();

        scannerEnabled = true;

        searchTimer = new Timer("timer-search");

        chainStockAllowed = canQueryChainStock();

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

                // A non-empty change moves the caret to the end, so scanned or pasted text keeps
                // appending there.
                if (s.length() == 0) {
                    searchLs.setAdapter(null);
                } else {
                    keywordEt.setSelection(keywordEt.length());
                }
                // Cancelling and replacing the timer discards any pending search, so only the last
                // change within 500 ms triggers one. For example, typing "ab" fast produces a
                // single search for "ab". An empty box searches at once to reset the screen.
                searchTimer.cancel();
                searchTimer = new Timer("timer-search");

                if (keywordEt.length() > 0) {
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer task runs on the timer's own thread, so the search is
                            // posted to the UI thread, where the views can be touched.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    searchProduct();
                                }
                            });
                        }
                    }, 500);
                } else {
                    searchProduct();
                }
            }
        });

        // Returning false lets the Enter key go on to its normal handling; this listener only
        // marks the next search as coming from a scan.
        keywordEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    fromScan = true;
                }
                return false;
            }
        });

        ResourceUtil.applyListStyle(searchLs, 60);

        searchLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // 不能查询当前用户所在门店以外的库存时直接退出
                if (!chainStockAllowed) {
                    return;
                }

                // Conditions are checked in order. First the position must lie inside the current
                // list. Next, lacking chain stock auth shows a warning and stops. Then chain store
                // mode or the permission opens detail directly, and otherwise an authorization
                // dialog opens it on success.
                if (products.size() != 0) {
                    if (position < products.size()) {
                        if (!AppConfig.hasChainStockAuth) {
                            WarningDialogFragment.newInstance(getString(R.string.lack_query_chain_store_stock_auth))
                                    .show(activeActivity);
                            return;
                        }

                        if (AppConfig.chainStoreMode || UserSession.hasAuth(1369619075620859455L)) {
                            Product p = new Product(products.get(position), UserSession.getDefaultQty(products.get(position)));
                            ActivityNavigator.goProductStockDetail(WholeSaleStockSearchActivity.this, p);
                        } else {
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1369619075620859455L);
                            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                @Override
                                public void onAuthorized(SdkCashier sdkCashier) {
                                    // Reads products at the captured position when authorization
                                    // succeeds, not when the row was tapped.
                                    Product p = new Product(products.get(position), UserSession.getDefaultQty(products.get(position)));
                                    ActivityNavigator.goProductStockDetail(WholeSaleStockSearchActivity.this, p);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            authDialogFragment.show(WholeSaleStockSearchActivity.this);
                        }
                    }
                }
            }
        });

        filterCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    noticeTv.setText(getString(R.string.zero_unvisible));
                } else {
                    noticeTv.setText(getString(R.string.zero_visible));
                }
                // Re-runs the search, so the new filter state applies to freshly queried products
                // and stock rather than to the already filtered list.
                searchProduct();
                noticeTv.setVisibility(View.VISIBLE);
                // The notice fades from fully opaque to invisible over 3000 ms and is hidden when
                // the fade ends, so it does not keep its space.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(3000);
                alphaAnimation.setFillAfter(false);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        noticeTv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                noticeTv.setAnimation(alphaAnimation);
            }
        });

        stockPositionLl.setOnClickListener(this::onStockPositionClick);

        // The stock position entry is shown here only when the login account's industry and second
        // industry both equal these fixed values. searchProduct can show it again later in the
        // default mode.
        if (UserSession.loginAccount != null && TextUtils.equals(UserSession.loginAccount.getIndustry(), "零售行业") &&
                TextUtils.equals(UserSession.loginAccount.getSecondIndustry(), "商超便利")) {
            stockPositionLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer discards any pending search, so none runs after the activity is
        // destroyed.
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }

        super.onDestroy();
    }

    @Subscribe
    public void onInputEvent(InputEvent inputEvent) {
        String code = inputEvent.getData();
        // Only type 0 events with a non-empty code count, and only while the activity is active.
        // Setting the text starts the debounced search through the text watcher.
        if (active
                && inputEvent.getType() == 0
                && !StringUtil.isNullOrEmpty(code)) {
            fromScan = true;

            keywordEt.setText(code);
            keywordEt.setSelection(keywordEt.length());
        }
    }

    @Override
    public void onTitleLeftClick(View v) {
        ClickUtil.hideKeyboard(keywordEt);
        super.onTitleLeftClick(v);
    }

    @OnClick({R.id.clear_iv})
    public void onViewClicked(View view) {
        // Clicks that are too fast, or that arrive while the activity is finishing, are ignored.
        if (ClickUtil.isFastClick() || isFinishing()) {
            return;
        }
        switch (view.getId()) {
            case R.id.clear_iv:
                clearKeyword();
                break;
            default:
                break;
        }
    }

    /**
     * True for the master store or when AppConfig.showAllStock is set. This decides both whether
     * rows can be tapped and, together with chain store mode, which stock API is used.
     */
    private boolean canQueryChainStock() {
        // 是主店或者授权了可以查询其他门店库存
        return UserSession.ticketStore.getIsMaster() || AppConfig.showAllStock;
    }

    private boolean useChainStockApi() {
        return AppConfig.chainStoreMode && canQueryChainStock();
    }


    private void clearKeyword() {
        // The clear is posted to the list's message queue. Emptying the text fires the text
        // watcher, which resets the screen through searchProduct.
        searchLs.post(new Runnable() {
            @Override
            public void run() {
                keywordEt.setText("");
                keywordEt.requestFocus();
                keywordEt.setSelection(0);
                keywordEt.requestFocus();
            }
        });
    }

    /**
     * Opens the scan screen; its result comes back through onActivityResult.
     */
    @Override
    public void onTitleRightClick(View v) {
        ScanLauncher.launch(this);
    }
}
