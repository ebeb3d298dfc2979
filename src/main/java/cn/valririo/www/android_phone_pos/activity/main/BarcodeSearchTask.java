/*
 * Resolves a scanned code against the main activity's product search cursor, then falls through a
 * chain of lookups until one handles it. One cursor match adds that product to the current mode,
 * and several matches open a selection screen with the code preset. Otherwise it tries a
 * serial-number match, then the activity's own handler, then other categories. Last, it either
 * records the code as unrecognized or asks whether to add a new product. Each path that reaches
 * the cursor closes it when it is non-null, and the prompt gets this task so its event can be
 * replayed.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.vo.SdkProduct;

import app.config.AppConfig;
import app.config.UserSession;
import app.repo.ProductSnDao;
import app.ui.ActivityNavigator;

import java.math.BigDecimal;

class BarcodeSearchTask implements Runnable {
    final MainActivity mainActivity;
    final Cursor searchCursor;
    final String barcode;
    final InputEvent event;

    @Override
    public void run() {
        // A null or empty cursor means nothing in the current search matched, so control falls
        // through to the serial-number and later lookups.
        if (searchCursor != null && searchCursor.getCount() != 0) {
            ClickUtil.startTiming();
            if (searchCursor.getCount() == 1) {
                mainActivity.barcodeHandled = true;
                searchCursor.moveToFirst();

                Product product = mainActivity.cartCalculator.cursorToProduct(searchCursor);
                mainActivity.currentMode.addProduct(product);
            } else {
                mainActivity.clearSearch();
                mainActivity.barcodeHandled = true;
                // For several matches the search is cleared and the user picks one in
                // PopProductSelectActivity. That screen receives the scanned code, search type 1
                // and the selected category.
                Intent intent = new Intent(mainActivity, PopProductSelectActivity.class);
                intent.putExtra("preBarcode", barcode);
                int searchType = 1;
                intent.putExtra("searchType", searchType);
                intent.putExtra("categoryUid", mainActivity.selectedCategoryUid);
                // Only config mode 4 adds the extra target value 3 for the selection screen.
                if (UserSession.appConfigHolder.mode == 4) {
                    intent.putExtra("target", 3);
                }
                ActivityNavigator.start(mainActivity, intent);
            }
            searchCursor.close();
            return;
        }

        // SN handling
        if (DeviceUtil.isSnEnabled()) {
            // Tries the code as a product serial number. A hit adds the owning product with the
            // session's sale quantity, flags serial tracking and attaches the serial, then stops.
            SyncProductSN productSN = ProductSnDao.getInstance().findBySn(barcode);
            if (productSN != null) {
                SdkProduct sdkProduct = mainActivity.cartCalculator.findProductByUid(productSN.getProductUid());
                mainActivity.barcodeHandled = true;
                BigDecimal decimal = UserSession.getSaleQty(sdkProduct);
                Product product = new Product(sdkProduct, decimal);
                product.setEnableSn(1);
                product.setProductSn(productSN.getSn());
                mainActivity.currentMode.addProduct(product);
                if (searchCursor != null) {
                    searchCursor.close();
                }
                return;
            }
        }

        // Let the activity handle the barcode itself
        if (mainActivity.handleBarcodeSearch(barcode)) {
            if (searchCursor != null) {
                searchCursor.close();
            }
            return;
        }

        // Close cursor before further lookups
        if (searchCursor != null) {
            searchCursor.close();
        }

        // Timing is stopped only on the not-found path; the match paths above return before this.
        ClickUtil.stopTiming();

        // Check whether the product exists under another category
        if (mainActivity.selectedCategoryUid != -999) {
            Cursor productCur = mainActivity.cartCalculator.queryProductCursor(barcode, 1, -999L, UserSession.appConfigHolder.mode);
            if (productCur != null) {
                if (productCur.getCount() > 0) {
                    mainActivity.showToastById(R.string.product_under_other_category);
                    productCur.close();
                    return;
                }
                productCur.close();
            }
        }

        // Without the add-product setting, the flow ends with a toast and returns before
        // resetTiming runs.
        if (!AppConfig.allowAddProduct) {
            mainActivity.showToastById(R.string.store_has_no_add_product_auth);
            return;
        }

        if (mainActivity.supportsRfid()) {
            mainActivity.addUnrecognizedCode(barcode);
        } else {
            // The prompt's cancel button reads skip and its OK button adds a product. The listener
            // keeps this task so it can resend the original event.
            SimpleWarningDialogFragment swf = SimpleWarningDialogFragment.newInstance(mainActivity.getString(R.string.barcode_product_not_found, barcode));
            swf.setCancelText(mainActivity.getString(R.string.skip));
            swf.setOkText(mainActivity.getString(R.string.menu_product_add));
            swf.setCallback(new WarningDialogListener(this));
            swf.show(mainActivity);
        }

        ClickUtil.resetTiming();
    }

    BarcodeSearchTask(MainActivity mainActivity, Cursor searchCursor, String barcode, InputEvent event) {
        this.mainActivity = mainActivity;
        this.searchCursor = searchCursor;
        this.barcode = barcode;
        this.event = event;
    }
}
