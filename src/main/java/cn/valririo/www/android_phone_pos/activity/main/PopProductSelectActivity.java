/*
 * Shows the products that match a barcode, attribute or category and hands the tapped one back to
 * the caller through setResult. onCreate reads the intent extras and fills the list from one of
 * two sources: a product list passed in the intent, shown by ProductListAdapter, or a ProductDao
 * cursor, shown by ProductCursorAdapter. A null or empty cursor shows a toast and closes with
 * RESULT_CANCELED. When target is 2, a tap returns the product only if it matches the current
 * stock-taking plan. Both adapters fill rows through ProductViewHolder, and the activity owns the
 * cursor and closes it in onDestroy.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.checkout.SellingManager;
import app.repo.ProductDao;
import app.stocktaking.StockTakingManager;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import log.Logger;

import java.util.List;

// 商品选择弹窗

public class PopProductSelectActivity extends PopBaseActivity {
    @Bind(R.id.barcode_tv)
    TextView barcodeTv;
    @Bind(R.id.data_ls)
    ListView ls;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;

    /**
     * The text the caller searched for; it is used as the query and shown in the title label.
     */
    private String preBarcode;
    /**
     * The cursor is owned by this activity and is closed only through clearAdapter.
     */
    private Cursor cursor;
    ProductDao productDataManager;
    private SdkProduct chooseProduct;
    /**
     * Echoed back with the result. A value of 2 turns on the stock-taking plan check on tap, and 3
     * switches the query to a barcode-only lookup.
     */
    private int target = 0;
    /**
     * A value of 5 or 6 makes the query use the attribute5 extra instead of preBarcode.
     */
    private int searchType = 1;
    private long categoryUid;

    //盘点用的属性
    private boolean stockVisible;

    /**
     * When the caller passes this list, it replaces the database query, and list positions index
     * straight into it.
     */
    private List<SdkProduct> products;
    /**
     * A non-empty list makes the cursor adapter enable only rows that match the plan.
     */
    private List<SdkCategoryOption> categoryOptions;

    public PopProductSelectActivity() {
        // The DAO is taken at construction, so it is ready before onCreate runs any query.
        productDataManager = ProductDao.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_selector);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        preBarcode = intent.getStringExtra("preBarcode");
        searchType = intent.getIntExtra("searchType", 1);
        // -999 stands for no category extra; it is passed unchanged to queryProducts.
        categoryUid = intent.getLongExtra("categoryUid", -999);
        categoryOptions = (List<SdkCategoryOption>) intent.getSerializableExtra("categories");
        products = (List<SdkProduct>) intent.getSerializableExtra("products");
        // With no categories passed, mode 3 falls back to the current plan's root categories
        // unless the plan type is 1.
        if (categoryOptions == null) {
            if (UserSession.configHolder.mode == 3) {
                SyncStockTakingPlan plan = StockTakingManager.currentPlan;
                if (plan != null && plan.getPlanType() != 1) {
                    categoryOptions = StockTakingManager.rootCategoryOptions;
                }
            }
        }
        chooseProduct = (SdkProduct) intent.getSerializableExtra("chooseProduct");
        target = intent.getIntExtra("target", 0);

        // With a passed list, position picks the product. Otherwise id is the cursor's _id column,
        // which CursorAdapter supplies, and it is looked up as the product uid.
        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkProduct product;
                if (products != null) {
                    product = products.get(position);
                } else {
                    product = productDataManager.findProductByUid(id);
                }

                // A null lookup leaves the tap without effect, and the screen stays open.
                if (product != null) {
                    // 针对盘点的处理
                    if (target == 2) {
                        if (StockTakingManager.matchesPlan(new Product(product, null))) {
                            returnResult(product);
                        } else {
                            // The plan type picks which rejection message is shown; the screen
                            // stays open either way.
                            if (StockTakingManager.currentPlan.getPlanType() == -9998) {
                                showToastById(R.string.product_not_in_brand);
                            } else {
                                showToastById(R.string.product_not_in_scope);
                            }
                        }
                    } else {
                        returnResult(product);
                    }
                }
            }
        });

        // Set only for search types 5 and 6; type 6 shows it in the title.
        String attribute5 = null;
        if (UserSession.configHolder.mode == 3) {
            stockVisible = UserSession.hasAuth(1369619075620456481L);
        }
        // This branch creates no cursor, so the cursor field stays null.
        if (products != null) {
            ProductListAdapter adapter = new ProductListAdapter();
            ls.setAdapter(adapter);
        } else {
            if (searchType == 5) {
                attribute5 = intent.getStringExtra("attribute5");
                // Types 5 and 6 both query by attribute5 with category 0, ignoring categoryUid.
                cursor = productDataManager.queryProducts(attribute5, searchType, 0, UserSession.configHolder.mode);
            } else if (searchType == 6) {
                attribute5 = intent.getStringExtra("attribute5");
                cursor = productDataManager.queryProducts(attribute5, searchType, 0, UserSession.configHolder.mode);
            } else if (target == 3) {
                // The barcode lookup ignores searchType and categoryUid.
                cursor = productDataManager.queryByBarcode(preBarcode, 1);
            } else {
                cursor = productDataManager.queryProducts(preBarcode, searchType, categoryUid, UserSession.configHolder.mode);
            }

            // Returning here skips the title setup, which for type 5 reads from the cursor.
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }

                showToastById(R.string.product_not_exist);
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            // Places the cursor on row 0 so the type-5 title below reads the first product's name.
            cursor.moveToFirst();
            ProductCursorAdapter adapter = new ProductCursorAdapter(this, cursor, false);
            ls.setAdapter(adapter);
        }

        if (searchType == 5) {
            SdkProduct product = productDataManager.getProductFromCursor(cursor);
            barcodeTv.setText(product.getName());
        } else if (searchType == 6) {
            barcodeTv.setText(getString(R.string.goods_number) + ": " + attribute5);
        } else {
            // The barcode_str resource is formatted with the searched text.
            barcodeTv.setText(getString(R.string.barcode_str, preBarcode));
        }
    }

    /**
     * The adapter is detached before the cursor is closed, so the list cannot bind rows from a
     * closed cursor. The null and isClosed guards make a second call harmless.
     */
    private void clearAdapter() {
        ls.setAdapter(null);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    @Override
    protected void onDestroy() {
        clearAdapter();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only app type 4 redraws on resume.
        if (AppConfig.appType == 4) {
            refreshData();
        }
    }

    /** Redraws the rows, so figures changed while another screen was on top show. */
    private void refreshData() {
        // CursorAdapter extends BaseAdapter, so both adapters pass this test. After clearAdapter
        // the adapter is null and nothing happens.
        if (ls.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) ls.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * The caller receives RESULT_OK with the product and the same target it sent, so it can tell
     * which request this answers.
     */
    private void returnResult(SdkProduct product) {
        Intent intent = new Intent();
        intent.putExtra("chooseProduct", product);
        intent.putExtra("target", target);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Closing through cancel returns RESULT_CANCELED with no data.
     */
    @OnClick(R.id.cancel_btn)
    public void onClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Built with autoRequery false, so the list does not reload on its own when the cursor's data
     * changes.
     */
    class ProductCursorAdapter extends CursorAdapter {
        public ProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        @Override
        public void bindView(View view, Context context, final Cursor cursor) {
            // bindView receives the cursor already moved to this row, and readProduct turns that
            // row into a Product.
            Product product = productDataManager.readProduct(cursor);
            final SdkProduct p = product.getSdkProduct();

            Logger.info("holder.img click = " + p.getName() + ", hasMore = " + product.isHasMore());

            // The tag is always set by newView, so the cast finds a holder.
            ProductViewHolder holder = (ProductViewHolder) view.getTag();
            // A holder that already shows an equal product is left as it is, which avoids
            // resetting its texts.
            if (holder.product == null || !holder.product.equals(p)) {
                holder.bind(p);
            }

            // 有分类限制时，只有符合盘点计划的商品可选
            if (ListUtil.isNotEmpty(categoryOptions)) {
                boolean canSelected = false;
                for (SdkCategoryOption option : categoryOptions) {
                    if (StockTakingManager.matchesPlan(product)) {
                        canSelected = true;
                        break;
                    }
                }

                if (canSelected) {
                    view.setEnabled(true);
                } else {
                    view.setEnabled(false);
                }
            } else {
                view.setEnabled(true);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Each new row gets its holder stored as the tag, which bindView relies on.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.adapter_select_product, parent, false);

            ProductViewHolder holder = new ProductViewHolder(view);
            view.setTag(holder);

            return view;
        }
    }

    /**
     * Created only when products is non-null, because every method reads that list directly.
     */
    class ProductListAdapter extends BaseAdapter {
        LayoutInflater inflater;

        ProductListAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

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
            // The position doubles as the id; the click listener uses position in this mode
            // anyway.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only a fresh one is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_select_product, parent, false);
            }

            SdkProduct product = products.get(position);
            ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
            // A fresh row has no tag yet, so its holder is created here and attached.
            if (holder == null) {
                holder = new ProductViewHolder(convertView);
                convertView.setTag(holder);
            }

            SdkProduct p = holder.product;
            if (p == null || !p.equals(product)) {
                holder.bind(product);
            }

            return convertView;
        }
    }

    /**
     * Caches a row's four text views and the product last drawn into them, so adapters can skip
     * redundant binds.
     */
    class ProductViewHolder {
        TextView barcodeText;
        TextView nameText;
        TextView attrText;
        TextView sellPriceText;

        SdkProduct product;

        ProductViewHolder(View view) {
            barcodeText = (TextView) view.findViewById(R.id.barcode_tv);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            attrText = (TextView) view.findViewById(R.id.attr_tv);
            sellPriceText = (TextView) view.findViewById(R.id.sell_price_tv);
        }

        void bind(SdkProduct p) {
            product = p;
            barcodeText.setText(p.getBarcode());
            nameText.setText(p.getName());

            // The attribute line is hidden when the product has no attribute text, so empty rows
            // take no extra space.
            String str = SellingManager.getProductAttrTextPlain(p);
            if (!TextUtils.isEmpty(str)) {
                attrText.setText(str);
                attrText.setVisibility(View.VISIBLE);
            } else {
                attrText.setText("");
                attrText.setVisibility(View.GONE);
            }

            // Mode 3 shows stock, masked as *** without permission; other modes show the sell
            // price after the currency symbol.
            if (UserSession.configHolder.mode == 3) {
                if (stockVisible) {
                    sellPriceText.setText(getString(R.string.adapter_stock, NumberUtil2.format(p.getStock())));
                } else {
                    sellPriceText.setText(getString(R.string.adapter_stock, "***"));
                }
            } else {
                sellPriceText.setText(CurrencyConfig.symbol + NumberUtil2.format(p.getSellPrice()));
            }
        }
    }
}
