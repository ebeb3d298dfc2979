package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.math.BigDecimal;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.NumberUtil2;

/**
 * Products of a category (brand, tag, area, recognition result) in a stocktake, one row each,
 * with what has been counted. The cursor holds product rows: "_id" is the product uid (the list's
 * item id), "name" and "barcode", optionally "attribute1"/"attribute2" (shown joined under the
 * name), "updateStock" and "productUnitName" (the counted quantity, NULL when not counted yet),
 * and "stock" with "baseUnitName" (the stock on record, shown when setShowStock(true)).
 */
public class CheckCtgProductCursorAdapter extends CursorAdapter {

    private final LayoutInflater inflater;
    //是否展示库存
    private boolean showStock;

    public CheckCtgProductCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        inflater = LayoutInflater.from(context);
    }

    public void setShowStock(boolean showStock) {
        this.showStock = showStock;
        notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_check_ctg_product, parent, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.nameTv.setText(getString(cursor, "name"));
        holder.barcodeTv.setText(getString(cursor, "barcode"));

        String ext = joinExt(getString(cursor, "attribute1"), getString(cursor, "attribute2"));
        if (ext.isEmpty()) {
            holder.extTv.setVisibility(View.GONE);
        } else {
            holder.extTv.setText(ext);
            holder.extTv.setVisibility(View.VISIBLE);
        }

        String counted = getString(cursor, "updateStock");
        if (counted != null) {
            String unit = getString(cursor, "productUnitName");
            BigDecimal qty = NumberUtil2.parseDecimal(counted);
            holder.checkedStockTv.setText(context.getString(R.string.check_item_cnt, NumberUtil2.format(qty) + (unit == null ? "" : unit)));
            holder.checkedStockTv.setActivated(true);
        } else {
            holder.checkedStockTv.setText(R.string.has_not_check);
            holder.checkedStockTv.setActivated(false);
        }

        String stock = getString(cursor, "stock");
        if (showStock && stock != null) {
            String baseUnit = getString(cursor, "baseUnitName");
            holder.stockTv.setText(context.getString(R.string.adapter_download_stock,
                    NumberUtil2.format(NumberUtil2.parseDecimal(stock)) + (baseUnit == null ? "" : baseUnit)));
            holder.stockTv.setVisibility(View.VISIBLE);
        } else {
            holder.stockTv.setVisibility(View.GONE);
        }
    }

    /** The column's text, or null when the cursor lacks the column or holds NULL. */
    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getString(index);
    }

    /** Joins the two attributes with "-", skipping empty values and "y"/"n" flags. */
    private static String joinExt(String display1, String display2) {
        StringBuilder sb = new StringBuilder();
        for (String display : new String[]{display1, display2}) {
            if (display != null && !display.isEmpty() && !display.equalsIgnoreCase("y") && !display.equalsIgnoreCase("n")) {
                if (sb.length() > 0) {
                    sb.append("-");
                }
                sb.append(display);
            }
        }
        return sb.toString();
    }

    static class ViewHolder {
        final TextView nameTv;
        final TextView barcodeTv;
        final TextView extTv;
        final TextView checkedStockTv;
        final TextView stockTv;

        ViewHolder(View view) {
            nameTv = view.findViewById(R.id.name_tv);
            barcodeTv = view.findViewById(R.id.barcode_tv);
            extTv = view.findViewById(R.id.ext_tv);
            checkedStockTv = view.findViewById(R.id.checked_stock_tv);
            stockTv = view.findViewById(R.id.stock_tv);
        }
    }
}
