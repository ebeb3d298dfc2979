/*
 * Shows a selectable product list for label printing. The list is filled on a background thread
 * from local product queries or from a stock flow detail passed in the intent. onCreate binds
 * views, reads the intent's source and builds the adapter; the first window focus then starts
 * loadProducts, which refills the products list and redraws it on the main thread. Row taps and
 * the select-all controls add to or remove from the session's selection list, and a row's quantity
 * area opens PopProductLabelPrintActivity for that product. A result for request code 84 copies an
 * edited quantity into matching rows; request code 162 clears the selection and closes this
 * screen.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.ApiConfig;
import app.checkout.SellingManager;
import app.config.UserSession;
import app.repo.CursorUtils;
import app.repo.ProductDao;
import repo.ProductImageDao;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ImageUrlUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkStockFlowDetail;
import cn.valririo.www.vo.SdkStockFlowItem;
import cn.valririo.www.vo.SdkStockFlowItemExtVariance;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Lets the user pick products for label printing from one of three sources, chosen by the
 * "intentType" extra. The selection list is shared with UserSession.AppConfigHolder.selectedProducts.
 * Printing needs at least one selected product with a quantity above zero.
 */
public class LabelPrintProductSelectActivity extends BaseActivity {
    /**
     * These view fields stay null until ButterKnife.bind(this) in onCreate, which is why
     * readSource and setupProductList are called only after it.
     */
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.product_ls)
    RecyclerView productLs;
    @Bind(R.id.select_all_btn)
    ImageView selectAllBtn;
    @Bind(R.id.selected_count_tv)
    TextView selectedCountTv;
    /**
     * Hidden unless the source is a time range; readSource makes it visible only for intentType 3.
     */
    @Bind(R.id.date_show_bar)
    RelativeLayout dateShowBarRl;
    @Bind(R.id.date_range_tv)
    TextView dateRangeTv;
    @Bind(R.id.total_add_tv)
    TextView totalAddTv;
    @Bind(R.id.empty_view)
    EmptyView emptyView;
    @Bind(R.id.product_list_ll)
    LinearLayout productListLl;

    /**
     * The default 1 applies when the intent has no "intentType" extra. Values 1, 2 and 3 pick the
     * category, stock flow and time range sources; any other value makes loadProducts emit
     * nothing.
     */
    private int intentType = 1;
    /**
     * Of categoryOption, startTime/endTime and stockFlowDetail, readSource fills only the ones
     * matching intentType, and loadProducts reads only those.
     */
    private SdkCategoryOption categoryOption;
    private String startTime;
    private String endTime;
    private SdkStockFlowDetail stockFlowDetail;
    /**
     * Products returned with an edited quantity by the request code 84 result. bind colours their
     * quantity blue; membership is tested with Product.equals.
     */
    private List<Product> editedProducts = new ArrayList<>();
    /**
     * This is the same list object the adapter is built with, so loadProducts refills it in place
     * rather than replacing it.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * onCreate replaces this empty list with the session's list, so every add, remove and clear
     * below changes UserSession.AppConfigHolder.selectedProducts directly.
     */
    private List<Product> selectedProducts = new ArrayList<>();
    /**
     * Read once when the activity is constructed. When false, readCursorProducts gives every
     * product from a cursor a starting quantity of zero.
     */
    private boolean showStock = UserSession.hasAuth(1369619075620456481L);
    /**
     * Opened by the load methods on the io thread and closed either by readCursorProducts or by
     * onDestroy; both close paths hold the activity's lock.
     */
    private Cursor cursor;
    private LabelPrintProductAdapter adapter;
    /**
     * Holds the load subscription so onDestroy can dispose of it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_label_print_start);
        ButterKnife.bind(this);
        emptyView.setEmptyText(getString(R.string.no_product_list));
        selectedProducts = UserSession.AppConfigHolder.selectedProducts;
        // readSource must run before loadProducts so intentType and its source are set.
        // setupProductList must create the adapter before loadProducts delivers results.
        readSource();
        setupProductList();
    }

    @Override
    protected boolean onFirstWindowFocus() {
        loadProducts();
        return super.onFirstWindowFocus();
    }

    /**
     * The source query runs on Schedulers.io() and the result is handled on the main thread. If
     * the source field for intentType is null, the emitter sends nothing, so the list and the
     * empty view are left as they are.
     */
    private void loadProducts() {

        showLoading();

        ObservableOnSubscribe<List<Product>> onSub = new ObservableOnSubscribe<List<Product>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Product>> emitter) {

                switch (intentType) {
                    case 1:
                        if (categoryOption != null) {
                            // The field list is cleared and refilled on the io thread, and that
                            // same list object is emitted. The adapter was built on this list too,
                            // so setDataList later receives its own list back.
                            products.clear();
                            products.addAll(loadCategoryProducts());
                            emitter.onNext(products);
                            emitter.onComplete();
                        }
                        break;
                    case 2:
                        if (stockFlowDetail != null) {
                            products.clear();
                            products.addAll(loadStockFlowProducts());
                            emitter.onNext(products);
                            emitter.onComplete();
                        }
                        break;
                    case 3:
                        // Both time-range extras must be present; if either is missing, nothing is
                        // emitted.
                        if (startTime != null && endTime != null) {
                            products.clear();
                            products.addAll(loadTimeRangeProducts());
                            emitter.onNext(products);
                            emitter.onComplete();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        Disposable subscription = Observable.create(onSub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Product>>() {
                    @Override
                    public void accept(List<Product> products) {

                        // Only the time range and stock flow sources write a total line; for a
                        // category source totalAddTv keeps whatever text it already has.
                        if (intentType == 3) {
                            totalAddTv.setText(getString(R.string.total_add_product, products.size()));
                        } else if (intentType == 2) {
                            totalAddTv.setText(getString(R.string.stock_flow_detail_total, products.size()));
                        }

                        // An empty result hides the list container and shows the empty view; the
                        // adapter is only handed data when there is at least one product.
                        if (ListUtil.isNotEmpty(products)) {
                            emptyView.setVisibility(View.GONE);
                            productListLl.setVisibility(View.VISIBLE);
                            adapter.setDataList(products);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            productListLl.setVisibility(View.GONE);
                        }
                        dismissLoading();
                    }
                });
        disposables.add(subscription);
    }

    private List<Product> loadCategoryProducts() {
        // The uid -999 switches to queryAllCursor(true) for the whole product table instead of a
        // category filter.
        if (categoryOption.getSdkCategory().getUid() == -999) {
            cursor = ProductDao.getInstance().queryAllCursor(true);
        } else {
            List<Long> uids = new ArrayList<>();
            uids.add(categoryOption.getSdkCategory().getUid());
            // Child category uids are added only when the chosen category's parentUid is non-zero.
            // Example: uid 12 with parentUid 3 queries 12 plus the children of 12, while uid 12
            // with parentUid 0 queries just [12].
            if (categoryOption.getSdkCategory().getParentUid() != 0) {
                List<Long> sonList = ProductDao.getInstance().getChildCategoryUids(uids.get(0));
                uids.addAll(sonList);
            }
            cursor = ProductDao.getInstance().queryCursorByCategory(uids);
        }
        return readCursorProducts();
    }

    /**
     * Builds one Product per stock flow item without using a cursor. The locally stored product is
     * looked up by uid, or a bare SdkProduct with only that uid is created. Its barcode, prices,
     * category and name are then overwritten from the item, so labels show the item's values. The
     * quantity is the item's update stock, and the item's remarks are copied over.
     */
    private List<Product> loadStockFlowProducts() {

        List<SdkStockFlowItemExtVariance> items = stockFlowDetail.getItems();
        // This local list shadows the products field; the caller copies it into the field.
        List<Product> products = new ArrayList<>(items.size());
        for (SdkStockFlowItem item : items) {
            SdkProduct sdkProduct = ProductDao.getInstance().findProductByUid(item.getProductUid());
            if (sdkProduct == null) {
                sdkProduct = new SdkProduct(item.getProductUid());
            }

            sdkProduct.setBarcode(item.getBarcode());
            sdkProduct.setBuyPrice(item.getBuyPrice());
            sdkProduct.setCategoryUid(item.getCategoryUid());
            sdkProduct.setName(item.getProductName());
            sdkProduct.setSellPrice(item.getSellPrice());

            Product p = new Product(sdkProduct, item.getUpdateStock());
            p.setRemarks(item.getRemarks());
            products.add(p);
        }
        return products;
    }

    private List<Product> loadTimeRangeProducts() {
        Logger.debug("dev", "startTimeStr == " + startTime + " ---- endTimeStr == " + endTime);
        // The time strings go to the query unchanged, in the form they had in the intent extras.
        cursor = ProductDao.getInstance().queryByTimeRange(startTime, endTime);
        return readCursorProducts();
    }

    /**
     * Synchronized on the activity, the same lock onDestroy takes, so a close in onDestroy waits
     * for a read that is in progress. Each row becomes a Product whose quantity is its stock only
     * when showStock is on and stock is at least 1. Example: stock 3 gives 3, stock 0.5 or null
     * gives 0, and any stock gives 0 when showStock is off.
     */
    private synchronized List<Product> readCursorProducts() {
        List<Product> products = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProduct sdkProduct = ProductDao.getInstance().getProductFromCursor(cursor);
                    BigDecimal stock = sdkProduct.getStock();
                    if (showStock && stock != null && stock.compareTo(BigDecimal.ONE) >= 0) {
                        products.add(new Product(sdkProduct, stock));
                    } else {
                        products.add(new Product(sdkProduct, BigDecimal.ZERO));
                    }
                    cursor.moveToNext();
                }
            }
            // The cursor is closed and nulled even when it had no rows, so after a completed read
            // onDestroy finds nothing to close.
            cursor.close();
            cursor = null;
        }
        return products;
    }

    /**
     * Reads the extras for the chosen source and sets the header texts. It must run before
     * loadProducts, because the switch there relies on the fields set here.
     */
    private void readSource() {
        Intent intent = getIntent();
        intentType = intent.getIntExtra("intentType", intentType);
        switch (intentType) {
            case 1:
                categoryOption = (SdkCategoryOption) intent.getSerializableExtra("productCategory");
                if (categoryOption != null) {
                    // Without a category extra the title keeps its layout text, and loadProducts
                    // will emit nothing.
                    titleTv.setText(categoryOption.getSdkCategory().getName());
                }
                break;
            case 2:
                stockFlowDetail = (SdkStockFlowDetail) intent.getSerializableExtra("stockFlowDetail");
                titleTv.setText(R.string.stock_flow_order);
                if (stockFlowDetail != null) {
                    // The date line is the detail's created date-time directly followed by the
                    // formatted "from" text naming the operator user's company.
                    dateRangeTv.setText(stockFlowDetail.getCreatedDateTime() + getString(R.string.stock_flow_from, stockFlowDetail.getOperatorUserCompany()));
                }
                break;
            case 3:
                startTime = intent.getStringExtra("startTime");
                endTime = intent.getStringExtra("endTime");
                titleTv.setText(R.string.product_list);
                dateShowBarRl.setVisibility(View.VISIBLE);
                // The range text is formatted even if either extra is missing; loadProducts then
                // emits nothing.
                dateRangeTv.setText(getString(R.string.date_range, startTime, endTime));
                break;
            default:
                break;
        }
    }

    private void setupProductList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        productLs.setLayoutManager(layoutManager);
        productLs.addItemDecoration(new RecyclerViewItemDecoration(2, ResourceUtil.getDimen(R.dimen.label_print_item_divider_margin)));
        // The adapter is built on the products field itself, which is why positions from the click
        // listener index straight into products.
        adapter = new LabelPrintProductAdapter(products, productLs);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Product product = products.get(position);
                // contains and remove use Product.equals, so a tap toggles the first equal entry
                // in the shared selection.
                if (selectedProducts.contains(product)) {
                    selectedProducts.remove(product);
                } else {
                    selectedProducts.add(product);
                }
                adapter.notifyItemChanged(position);
                int count = selectedProducts.size();
                showSelectedCount(count);
                // A tap can only turn select-all off, as soon as the selection size differs from
                // the list size; selecting every row one by one does not switch it back on.
                if (selectAllBtn.isActivated()) {
                    if (selectedProducts.size() != products.size()) {
                        selectAllBtn.setActivated(false);
                    }
                }
            }
        });
        productLs.setAdapter(adapter);
    }

    /**
     * Colours the number inside the formatted count text. The first occurrence of the number's
     * digits is located with indexOf, and a span of that many characters is applied. Example: for
     * num 12 in a text like "Selected 12", the span covers the two characters starting where "12"
     * first appears.
     */
    private void showSelectedCount(int num) {
        String countTotalStr = getString(R.string.selected_product_count, num);
        int startIndex = countTotalStr.indexOf("" + num);
        int spanLength = String.valueOf(num).length();
        SpannableString spannableString = new SpannableString(countTotalStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtil.getColor(R.color.themeRed));
        spannableString.setSpan(colorSpan, startIndex, startIndex + spanLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        selectedCountTv.setText(spannableString);
    }

    @OnClick({R.id.print_btn,
            R.id.select_all_btn,
            R.id.select_all_tv})
    public void onClick(View v) {
        int i = v.getId();
        // Both the select-all icon and its label run the same toggle, which is driven by the
        // icon's activated state.
        if (i == R.id.select_all_btn || i == R.id.select_all_tv) {
            if (selectAllBtn.isActivated()) {
                selectAllBtn.setActivated(false);
                selectedProducts.clear();
            } else {
                selectAllBtn.setActivated(true);
                // Select-all replaces the selection with every currently loaded product rather
                // than adding to it, so earlier selections are not duplicated.
                selectedProducts.clear();
                selectedProducts.addAll(products);
            }
            showSelectedCount(selectedProducts.size());
            if (adapter != null) {
                // A full redraw is used because every row's radio state may have changed.
                adapter.notifyDataSetChanged();
            }
        } else if (i == R.id.print_btn) {
            // The print screen opens at the first selected product with a quantity above zero.
            // Example: quantities [0, 0, 2] open it at the third product, while [0, 0] falls
            // through to the warning.
            if (selectedProducts.size() > 0) {
                for (Product product : selectedProducts) {
                    if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                        ActivityNavigator.toPrintConfirm(this, false);
                        return;
                    }
                }
                // 全部都是零，不可以打印
                showToastById(R.string.label_print_product_qty_zero_warn);
            } else {
                showToastById(R.string.no_label_print_product_warn);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The subscription is disposed first so no load delivers into a finishing activity. The
        // cursor is still set only if a load opened one and readCursorProducts has not closed it.
        disposables.dispose();
        // Taking the same lock as readCursorProducts means the close waits for any read in
        // progress on the io thread.
        synchronized (this) {
            CursorUtils.closeCursor(cursor);
            cursor = null;
        }
        super.onDestroy();
    }

    /**
     * A single-layout adapter whose rows are drawn from the activity's products list; selection
     * and edit state are read from the activity's fields in ProductHolder.bind.
     */
    class LabelPrintProductAdapter extends BaseRecyclerViewAdapter<Product> {

        public LabelPrintProductAdapter(List<Product> dataList, RecyclerView recyclerView) {
            super(dataList, recyclerView);
        }

        @Override
        public int getViewType(int position) {
            // Every row uses the same layout, so one fixed view type suffices.
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_label_print_product, parent, false);
            return new ProductHolder(v);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, final int position) {
            // createHolder only returns ProductHolder, so this check always succeeds for holders
            // this adapter creates.
            if (holder instanceof ProductHolder) {
                final Product product = mDataList.get(position);
                ((ProductHolder) holder).bind(product);
            }
        }

        class ProductHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.radio_btn)
            ImageView radioBtn;
            @Bind(R.id.img)
            NetworkImageView img;
            @Bind(R.id.name_tv)
            AutofitTextView nameTv;
            @Bind(R.id.qty_edit_tv)
            TextView qtyEditTv;
            @Bind(R.id.qty_edit_ll)
            LinearLayout qtyEditLl;
            @Bind(R.id.barcode_tv)
            AutofitTextView barcodeTv;
            @Bind(R.id.ext_tv)
            TextView extTv;

            public ProductHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Looks up cover images by the product's barcode with isCover "1" and resolves each
             * non-empty path. If no usable path is found, the URL and the tag are cleared so the
             * default image shows. Otherwise a request is made only when the path differs from the
             * one recorded in the tag.
             */
            private void bindImage(final Product product) {
                List<SdkProductImage> images = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
                SdkProductImage mainImage = null;
                if (images.size() > 0) {
                    // the last image with a path is used
                    for (SdkProductImage verImg : images) {
                        if (verImg.getPath() != null && !verImg.getPath().equals("")) {
                            String url = ImageUrlUtil.resolvePath(verImg.getPath());
                            // The resolved path is written back onto the image object, and that
                            // path is what is compared and stored below.
                            verImg.setPath(url);
                            mainImage = verImg;
                        }
                    }
                }

                // The tag records the path last requested for this recycled row, which lets a
                // rebind with the same path skip a new request.
                String currentLoadedImageUrl = (String) img.getTag();

                img.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
                img.setErrorImageResId(ResourceUtil.getDefaultImageResId());

                if (StringUtil.isEmpty(mainImage != null ? mainImage.getPath() : null)) {
                    img.setImageUrl(null, ManagerApp.getImageLoader());
                    img.setTag(null);
                } else {
                    // If the tag already equals this path, the existing request or loaded image is
                    // left untouched.
                    if (StringUtil.isEmpty(currentLoadedImageUrl) || !currentLoadedImageUrl.equals(mainImage.getPath())) {
                        // The request URL is ApiConfig.baseUrl followed by the path, while
                        // the tag keeps the bare path for comparison.
                        String url = ApiConfig.baseUrl + mainImage.getPath();
                        img.setImageUrl(url, ManagerApp.getImageLoader());
                        img.setTag(mainImage.getPath());
                    }
                }
            }

            /**
             * Sets the row from the product and from the activity's shared state: the radio from
             * selectedProducts, the quantity colour from editedProducts, and the quantity text
             * from product.getQty().
             */
            public void bind(final Product product) {
                bindImage(product);
                nameTv.setText(product.getSdkProduct().getName());
                barcodeTv.setText(product.getSdkProduct().getBarcode());

                if (selectedProducts.contains(product)) {
                    radioBtn.setActivated(true);
                } else {
                    radioBtn.setActivated(false);
                }

                if (editedProducts.contains(product)) {
                    qtyEditTv.setTextColor(ResourceUtil.getColor(R.color.pp_blue));
                } else {
                    qtyEditTv.setTextColor(ResourceUtil.getColor(R.color.pp_gray_light));
                }

                qtyEditTv.setText(NumberUtil2.format(product.getQty()));

                // A new listener is set on every bind, so a recycled row always opens the product
                // it currently shows.
                qtyEditLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LabelPrintProductSelectActivity.this, PopProductLabelPrintActivity.class);
                        intent.putExtra("product", product);
                        // intentType is passed along with the product so the quantity screen knows
                        // which source the product came from.
                        intent.putExtra("intentType", intentType);
                        ActivityNavigator.openProductLabelPrint(LabelPrintProductSelectActivity.this, intent);
                    }
                });

                // The attribute line is hidden when there is no text, so rows without attributes
                // have no blank line.
                String extSpecStr = SellingManager.getProductAttrTextPlain(product.getSdkProduct());
                if (!TextUtils.isEmpty(extSpecStr)) {
                    extTv.setText(extSpecStr);
                    extTv.setVisibility(View.VISIBLE);
                } else {
                    extTv.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 84:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned product is matched to list entries with equals, not by object
                    // identity, both when recording it as edited and when updating quantities.
                    Product product = (Product) data.getSerializableExtra("product");
                    if (!editedProducts.contains(product)) {
                        editedProducts.add(product);
                    }
                    // Every entry equal to the returned product takes its quantity, so an entry
                    // listed more than once stays consistent.
                    for (Product p : products) {
                        if (p.equals(product)) {
                            p.setQty(product.getQty());
                        }
                    }
                    if (adapter != null) {
                        // indexOf also uses equals; a found row is redrawn alone, and otherwise
                        // the whole list is redrawn.
                        int position = products.indexOf(product);
                        if (position > -1) {
                            adapter.notifyItemChanged(position);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 162:
                // The shared selection is cleared whatever the result; only RESULT_OK is passed
                // back to the caller, and this screen closes in both cases.
                UserSession.AppConfigHolder.selectedProducts.clear();
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

}
