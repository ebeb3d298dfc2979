package format;

import android.text.SpannableStringBuilder;

import app.ui.ResourceUtil;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The name a list row shows for a product, marked when the row is a production batch.
 */
public class BatchNameFormatter {
    public static SpannableStringBuilder build(String name, boolean hasBatch) {
        return new SpannableStringBuilder(hasBatch ? ResourceUtil.getString(R.string.batch_product_name, name) : name);
    }
}
