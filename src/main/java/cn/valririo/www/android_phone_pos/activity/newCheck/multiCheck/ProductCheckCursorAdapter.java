/*
 * Turns rows of a stocktaking cursor into list items that show a product's name, barcode, batch,
 * extra info and counted quantity. In adjust mode an item can also show a stock difference.
 * newView inflates a row and attaches a ViewHolder. bindView reads columns by name and picks one
 * of two paths. If the holder last showed the same uid and the same non-null batch, it refreshes
 * only the stock figures. Otherwise it fills the whole row, replacing the name with the product
 * table's name when the barcode matches. Each row's activated state follows selectedUid, and its
 * batch number is stored in a view tag.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;

import app.config.UserSession;

import format.BatchNameFormatter;

import java.math.BigDecimal;

import app.repo.ProductDao;

import log.Logger;

import app.ui.ResourceUtil;

public class ProductCheckCursorAdapter extends CursorAdapter {
    //1：调整；0:盘存
    private int displayMode = 0;
    //item用的view
    private int layoutRes;
    //是否展示差异库存，差异计算
    private boolean diffEnabled;
    //是否已选中item的uid
    private Long selectedUid;

    /**
     * When true, a row with a batch shows an arrow icon instead of the batch-number text.
     */
    private boolean batchArrowMode;

    private Context context;

    private LayoutInflater inflater;

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public ProductCheckCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The permission id is a fixed constant checked once here; it controls whether stock
        // differences and the original stock appear.
        diffEnabled = UserSession.hasAuth(1369619075620456481L);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // uid is read by position, so the query must put the product uid in the third column.
        long uid = cursor.getLong(2);
        int columnIndex = cursor.getColumnIndex("batchNo");

        String batchNo = null;
        if (columnIndex > -1) {
            batchNo = cursor.getString(columnIndex);
        }

        // Fast path: the holder starts at uid -1 with a null batch, and a row without a batch
        // never matches. So the first bind, and every bind of a row without a batch, takes the
        // full path below.
        if (holder.uid == uid && holder.batchNo != null && holder.batchNo.equals(batchNo)) {
            columnIndex = cursor.getColumnIndex("updateStock");
            BigDecimal stock = null;
            if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
                stock = NumberUtil2.parseDecimal(cursor.getString(columnIndex));
            }
            columnIndex = cursor.getColumnIndex("productUnitName");
            String unit = null;
            if (columnIndex > -1) {
                unit = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex("oldStock");
            BigDecimal oldStock = null;
            BigDecimal realStock = null;
            String baseUnit = null;
            // realStock and baseUnit are read only when oldStock exists, because bindStock uses
            // them only in that case.
            if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
                oldStock = NumberUtil2.parseDecimal(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("realStock");
                if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
                    realStock = NumberUtil2.parseDecimal(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("baseUnitName");
                if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
                    baseUnit = cursor.getString(columnIndex);
                }
            }
            holder.bindStock(stock, unit, oldStock, realStock, baseUnit);
        } else {
            // Barcode and name are read without an index check, so the query must supply both
            // columns under these qualified names.
            columnIndex = cursor.getColumnIndex("product.barcode");
            String barcode = cursor.getString(columnIndex);
            columnIndex = cursor.getColumnIndex("product.name");
            String name = cursor.getString(columnIndex);

            BigDecimal oldStock = null;
            BigDecimal realStock = null;
            String baseUnit = null;

            columnIndex = cursor.getColumnIndex("oldStock");
            if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
                oldStock = NumberUtil2.parseDecimal(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("realStock");
                if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
                    realStock = NumberUtil2.parseDecimal(cursor.getString(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("baseUnitName");
                if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
                    baseUnit = cursor.getString(columnIndex);
                }
            }

            columnIndex = cursor.getColumnIndex("updateStock");
            BigDecimal stock = null;
            String unit = null;
            // The unit is read only when an updateStock column exists; otherwise the stock and
            // unit both stay null and the row shows as not yet counted.
            if (columnIndex > -1) {
                if (!cursor.isNull(columnIndex)) {
                    stock = NumberUtil2.parseDecimal(cursor.getString(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("productUnitName");
                if (columnIndex > -1) {
                    unit = cursor.getString(columnIndex);
                }
            }

            // For one fixed industry value, a non-empty attribute4 replaces the barcode with a
            // formatted goods-number string, which is then both shown and used for the lookup
            // below.
            if (UserSession.loginAccount.getIndustry().equals("\u670d\u88c5\u978b\u5e3d")) {
                columnIndex = cursor.getColumnIndex("attribute4");
                if (columnIndex > -1 && StringUtil.isNotEmpty(cursor.getString(columnIndex))) {
                    barcode = context.getString(R.string.goods_number_ph, cursor.getString(columnIndex));
                }
            }

            // Searches the product table by barcode (with the flag true); when found, its name
            // replaces the cursor's name.
            SdkProduct sdkProduct = ProductDao.getInstance().findByBarcode(barcode, true);
            if (sdkProduct != null) {
                name = sdkProduct.getName();
            }

            Logger.logAll("ProductCheckCursorAdapter batchNo = ", batchNo);
            // The formatter is told whether a batch number is present, so batch rows can be styled
            // differently.
            holder.fill(uid, barcode, BatchNameFormatter.build(name, StringUtil.isNotEmpty(batchNo)), stock, unit, oldStock, realStock, baseUnit, batchNo);
        }

        columnIndex = cursor.getColumnIndex("attribute1");
        // attribute2 is read without a check, so a query that has attribute1 must also have
        // attribute2.
        if (columnIndex > -1) {
            holder.bindExtInfo(cursor.getString(cursor.getColumnIndex("attribute1")),
                    cursor.getString(cursor.getColumnIndex("attribute2")));
        }

        // Every branch sets the activated state explicitly because recycled views keep the state
        // from their last row.
        if (selectedUid != null) {
            if (uid == selectedUid) {
                view.setActivated(true);
            } else {
                view.setActivated(false);
            }
        } else {
            view.setActivated(false);
        }

        // Stored under the batch_no key, apart from the default tag that holds the ViewHolder.
        view.setTag(R.id.batch_no, batchNo);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        if (layoutRes == 0) {
            layoutRes = R.layout.adapter_check_simple_product;
        }
        View item = inflater.inflate(layoutRes, parent, false);
        item.setTag(new ViewHolder(item));
        return item;
    }

    class ViewHolder {
        /**
         * The -1 uid and null batch ensure the first bindView call takes the full path.
         */
        long uid = -1;
        String batchNo = null;
        /**
         * Cache the quantity and unit last bound; both fill and bindStock update them.
         */
        BigDecimal quantity;
        String unit;
        /**
         * The stock text colors from the layout, restored after a not-counted row turns them gray.
         */
        ColorStateList stockColors;

        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.barcode_tv)
        TextView barcodeTv;
        @Bind(R.id.ext_tv)
        TextView extTv;
        @Bind(R.id.checked_stock_tv)
        TextView stockTv;
        @Bind(R.id.original_stock_tv)
        TextView originalStockTv;
        @Bind(R.id.batch_no_tv)
        TextView batch_no_tv;
        @Bind(R.id.batch_arrow_iv)
        ImageView batch_arrow_iv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            stockColors = stockTv.getTextColors();
        }

        void fill(long uid, String barcode, SpannableStringBuilder name, BigDecimal stock, String unit, BigDecimal oldStock,
                  BigDecimal realStock, String baseUnit, String batchNo) {
            this.uid = uid;
            this.batchNo = batchNo;
            barcodeTv.setText(barcode);

            nameTv.setText(name);
            // Arrow mode and text mode each hide the other view, so a recycled row never shows
            // both.
            if (batchArrowMode) {
                if (StringUtil.isEmpty(batchNo)) {
                    batch_arrow_iv.setVisibility(View.GONE);
                } else {
                    batch_arrow_iv.setVisibility(View.VISIBLE);
                }
                batch_no_tv.setVisibility(View.GONE);
            } else {
                if (StringUtil.isEmpty(batchNo)) {
                    batch_no_tv.setVisibility(View.GONE);
                } else {
                    batch_no_tv.setText(ResourceUtil.getString(R.string.batch_no_ph, batchNo));
                    batch_no_tv.setVisibility(View.VISIBLE);
                }
                batch_arrow_iv.setVisibility(View.GONE);
            }

            this.quantity = stock;
            this.unit = unit;

            bindStock(stock, unit, oldStock, realStock, baseUnit);
        }

        /**
         * Skips null, empty and "y"/"n" flag values (any case) and joins the rest with "-".
         * Example: ("Red", "XL") gives "Red-XL", ("y", "XL") gives "XL", and two empty values hide
         * the view.
         */
        void bindExtInfo(String display1, String display2) {
            StringBuilder extInfoSb = new StringBuilder(32);
            if (display1 != null && !display1.equals("") && !display1.equalsIgnoreCase("y") && !display1.equalsIgnoreCase("n")) {
                extInfoSb.append(display1);
            }

            if (display2 != null && !display2.equals("") && !display2.equalsIgnoreCase("y") && !display2.equalsIgnoreCase("n")) {
                if (extInfoSb.length() == 0) {
                    extInfoSb.append(display2);
                } else {
                    extInfoSb.append("-");
                    extInfoSb.append(display2);
                }
            }

            if (extInfoSb.length() > 0) {
                extTv.setText(extInfoSb.toString());
                extTv.setVisibility(View.VISIBLE);
            } else {
                extTv.setVisibility(View.GONE);
            }
        }

        /**
         * Selected marks a loss, activated marks a gain, and neither marks no difference. A null
         * stock shows the not-counted text in gray and hides the original stock.
         */
        void bindStock(BigDecimal stock, String unit, BigDecimal oldStock, BigDecimal realStock, String baseUnit) {
            this.quantity = stock;
            this.unit = unit;
            if (stock != null) {
                stockTv.setTextColor(stockColors);
                if (unit == null) {
                    unit = "";
                }

                if (displayMode == 1) {
                    // An adjust row with no oldStock shows the patch label, with the adjusted
                    // amount on the second line.
                    if (oldStock == null) {
                        stockTv.setSelected(false);
                        stockTv.setActivated(false);
                        stockTv.setText(R.string.check_patch);
                        originalStockTv.setText(context.getString(R.string.adjust_item_cnt, NumberUtil2.format(stock) + unit));
                        originalStockTv.setVisibility(View.VISIBLE);
                    } else {
                        if (diffEnabled) {
                            // Assumes realStock is present whenever oldStock is. Example:
                            // realStock 12, oldStock 10, baseUnit "pcs" gives a signum of 1, so
                            // the text is "+2pcs" and the view is activated.
                            BigDecimal diff = realStock.subtract(oldStock);
                            int signum = diff.signum();
                            if (signum == 0) {
                                stockTv.setSelected(false);
                                stockTv.setActivated(false);
                                stockTv.setText("0");
                            } else if (signum > 0) {
                                stockTv.setSelected(false);
                                stockTv.setActivated(true);
                                stockTv.setText("+" + NumberUtil2.format(diff) + (baseUnit == null ? "" : baseUnit));
                            } else {
                                stockTv.setSelected(true);
                                stockTv.setActivated(false);
                                stockTv.setText(NumberUtil2.format(diff) + (baseUnit == null ? "" : baseUnit));
                            }
                            originalStockTv.setText(context.getString(R.string.adjust_item_cnt, NumberUtil2.format(stock) + unit));
                            originalStockTv.setVisibility(View.VISIBLE);
                        } else {
                            stockTv.setSelected(false);
                            stockTv.setActivated(false);
                            stockTv.setText(context.getString(R.string.adjust_item_cnt, NumberUtil2.format(stock) + unit));
                            originalStockTv.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Count mode always shows the counted amount first; the original stock
                    // appears, struck through, only when it differs from realStock.
                    stockTv.setText(context.getString(R.string.check_item_cnt, NumberUtil2.format(stock) + unit));
                    if (diffEnabled) {
                        if (oldStock != null) {
                            if (realStock.compareTo(oldStock) != 0) {
                                if (realStock.compareTo(oldStock) > 0) {
                                    //有盘盈亏才展示原始库存信息
                                    stockTv.setSelected(false);
                                    stockTv.setActivated(true);
                                    originalStockTv.setText(ResourceUtil.getString(
                                            R.string.adapter_download_stock,
                                            NumberUtil2.format(oldStock) + (baseUnit == null ? "" : baseUnit)));
                                    originalStockTv.setBackgroundResource(R.drawable.del_line);
                                    originalStockTv.setVisibility(View.VISIBLE);
                                } else {
                                    //有盘盈亏才展示原始库存信息
                                    stockTv.setSelected(true);
                                    stockTv.setActivated(false);
                                    originalStockTv.setText(ResourceUtil.getString(
                                            R.string.adapter_download_stock,
                                            NumberUtil2.format(oldStock) + (baseUnit == null ? "" : baseUnit)));
                                    originalStockTv.setBackgroundResource(R.drawable.del_line);
                                    originalStockTv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                stockTv.setSelected(false);
                                stockTv.setActivated(false);
                                originalStockTv.setVisibility(View.GONE);
                            }
                        } else {
                            stockTv.setSelected(false);
                            stockTv.setActivated(false);
                            originalStockTv.setVisibility(View.GONE);
                        }
                    } else {
                        stockTv.setSelected(false);
                        stockTv.setActivated(false);
                        originalStockTv.setVisibility(View.GONE);
                    }
                }
            } else {
                stockTv.setSelected(false);
                stockTv.setActivated(false);
                stockTv.setText(context.getString(R.string.has_not_check));
                stockTv.setTextColor(ResourceUtil.getColor(R.color.pp_gray));
                originalStockTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes effect on the next full fill; rows refreshed on the fast path keep their current batch
     * views.
     */
    public void setBatchArrowMode(boolean batchArrowMode) {
        this.batchArrowMode = batchArrowMode;
    }
}
