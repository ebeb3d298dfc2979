/*
 * A popup screen in which a product is found by barcode, and then its quantity, purchase price,
 * unit and, optionally, supplier are edited before the product is handed back to the caller. A
 * number keyboard fragment types into whichever text view is active. Its action key looks up the
 * typed barcode until a product is bound; after that, it packs the edited values into the Product
 * and returns it with RESULT_OK. bindProduct is where the shared state (currentProduct,
 * currentSdkProduct, productUnits, selectedUnit, selectedSupplier) is loaded or cleared and the
 * form is reset. Products and suppliers also arrive through onActivityResult.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.AppConfig;
import app.config.UserSession;
import app.repo.ProductDao;
import app.repo.SupplierDao;
import log.Logger;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import java.math.BigDecimal;
import java.util.List;

public class PopFlowSearchActivity extends PopBaseActivity {
    @Bind(R.id.input_et)
    TextView inputEt;
    @Bind(R.id.product_name_tv)
    TextView productNameTv;
    @Bind(R.id.current_flow_qty_tv)
    TextView currentFlowQtyTv;
    @Bind(R.id.current_flow_qty_ll)
    LinearLayout currentFlowQtyLl;
    @Bind(R.id.dv)
    View dv;
    @Bind(R.id.current_price_tv)
    TextView currentPriceTv;
    @Bind(R.id.current_price_ll)
    LinearLayout currentPriceLl;
    @Bind(R.id.dv2)
    View dv2;
    @Bind(R.id.current_unit_tv)
    TextView currentUnitTv;
    @Bind(R.id.unit_ll)
    LinearLayout unitLl;
    @Bind(R.id.arrow_down)
    ImageView arrowDown;
    @Bind(R.id.supplier_select_rl)
    RelativeLayout supplierSelectRl;
    @Bind(R.id.supplier_tv)
    TextView supplierTv;

    private NumberKeyboardFragment keyboardFragment;
    /**
     * A non-null currentProduct is what switches the keyboard action from barcode lookup to
     * returning the edited product.
     */
    Product currentProduct;
    SdkProduct currentSdkProduct;
    private PopupWindow unitPopup;
    private List<SdkProductUnit> productUnits;
    /**
     * Stays null until a product with units is bound or a unit is picked in the popup.
     */
    SdkProductUnit selectedUnit;
    SdkSupplier selectedSupplier;
    /**
     * Read from the "typeSupplier" intent extra; only the value 2 shows the supplier row and lets
     * bindProduct write supplierTv.
     */
    private int supplierType = 0;

    /**
     * Needs inputEt already bound, because the keyboard starts out writing into it; onCreate
     * therefore calls this after ButterKnife.bind.
     */
    private void initKeyboard() {
        keyboardFragment = NumberKeyboardFragment.newInstance();
        addFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputView(inputEt);
        keyboardFragment.setKeyboardMode(0);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                // Lookup mode: with no product bound, the inputEt text is treated as a barcode,
                // and empty text only shows a toast.
                if (currentProduct == null) {
                    String barcode = inputEt.getText().toString();
                    if (TextUtils.isEmpty(barcode)) {
                        showToast(R.string.input_first);
                        return;
                    }

                    ProductDao productDao = ProductDao.getInstance();
                    Cursor cursor = productDao.queryByBarcode(barcode, 1);
                    // A null cursor ends the action silently; nothing is shown to the user.
                    if (cursor == null) {
                        return;
                    }
                    // No match: adding a product is offered only when AppConfig.allowAddProduct is
                    // set; otherwise a toast appears and the cursor is closed here, because this
                    // path returns early.
                    if (cursor.getCount() == 0) {
                        if (!AppConfig.allowAddProduct) {
                            showToast(R.string.store_has_no_add_product_auth);
                            cursor.close();
                            return;
                        }

                        SimpleWarningDialogFragment f = SimpleWarningDialogFragment.newInstance(getString(R.string.barcode_product_not_found, barcode));
                        f.setCancelText(getString(R.string.skip));
                        f.setOkText(getString(R.string.menu_product_add));

                        f.setCallback(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onConfirm(Intent data) {
                                // Confirming goes straight to the product flow when the logged-in
                                // cashier holds this permission code. Otherwise, an authorization
                                // dialog for the same code must succeed first, and cancelling it
                                // does nothing.
                                if (UserSession.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
                                    startProductFlow(barcode);
                                } else {
                                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235727077015344L);
                                    authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                                        @Override
                                        public void onSuccess(SdkCashier cashier) {
                                            startProductFlow(barcode);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                    authDialogFragment.show(PopFlowSearchActivity.this);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        f.show(PopFlowSearchActivity.this);
                    } else if (cursor.getCount() == 1) {
                        cursor.moveToFirst();
                        Product product = productDao.readProduct(cursor);
                        bindProduct(product);
                    } else {
                        // Several matches: the barcode is handed to a separate selection screen so
                        // the user can pick one.
                        Intent intent = new Intent(PopFlowSearchActivity.this, PopProductSelectActivity.class);
                        intent.putExtra("searchType", 1);
                        intent.putExtra("preBarcode", barcode);
                        intent.putExtra("target", 0);
                        ActivityNavigator.startPopProductSelect(PopFlowSearchActivity.this, intent);
                    }

                    // Reached by the add-offer, single-match and multi-match paths; the
                    // no-permission path has already closed the cursor and returned.
                    cursor.close();
                } else {
                    // Return mode: copies the typed quantity and, when one was chosen, the
                    // selected unit's name and uid onto currentProduct.
                    Intent data = new Intent();
                    BigDecimal qty = NumberUtil2.toBigDecimal(currentFlowQtyTv.getText().toString());
                    currentProduct.setQty(qty);
                    if (selectedUnit != null) {
                        currentProduct.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
                        currentProduct.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
                    }

                    BigDecimal inputPrice = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString());
                    // compareTo ignores scale, so a stored 10 and an entered 10.00 count as equal
                    // and nothing is recorded. A stored 10 with an entered 12 saves 10 as the last
                    // buy price before the buy price becomes 12.
                    if (inputPrice.compareTo(currentSdkProduct.getBuyPrice()) != 0) {
                        currentProduct.setLastBuyPrice(currentSdkProduct.getBuyPrice());
                    }
                    // The supplier is replaced only when one was picked on this screen; otherwise,
                    // the one set up by bindProduct is kept.
                    if (selectedSupplier != null) {
                        currentProduct.getSdkProduct().setSdkSupplier(selectedSupplier);
                    }

                    // Runs after the comparison above, so that the old buy price has already been
                    // recorded before it is overwritten.
                    currentProduct.getSdkProduct().setBuyPrice(inputPrice);
                    data.putExtra("product", currentProduct);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    /**
     * Builds a fresh popup on each call unless one is already showing; onClick opens it only when
     * productUnits is non-empty.
     */
    private void showUnitPopup() {
        if (unitPopup != null && unitPopup.isShowing()) {
            return;
        }

        unitPopup = new PopupWindow(this);
        View view = View.inflate(this, R.layout.pop_discard_reason_selector, null);

        ListView listView = (ListView) view.findViewById(R.id.reason_list);
        ProductUnitAdapter adapter = new ProductUnitAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When no unit has been chosen yet, the base unit is treated as the previous unit,
                // so there is always an old uid to convert from.
                if (selectedUnit == null) {
                    selectedUnit = currentSdkProduct.getBaseUnit();
                }

                // The old uid is captured before selectedUnit is replaced, because the conversion
                // needs both the old uid and the new one.
                Long oldUnitUid = selectedUnit.getSyncProductUnit().getUid();
                selectedUnit = productUnits.get(position);
                Long unitUid = selectedUnit.getSyncProductUnit().getUid();

                // Convert the entered price from the previous unit to the newly selected one
                BigDecimal price = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString());
                price = currentSdkProduct.getConvertUnitBuyPrice(oldUnitUid, unitUid, price);

                currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
                currentPriceTv.setText(NumberUtil2.format(price));

                // The popup closes once a unit is chosen, so the next tap on the unit row builds a
                // new one.
                if (unitPopup != null && unitPopup.isShowing()) {
                    unitPopup.dismiss();
                }
            }
        });

        unitPopup.setContentView(view);
        unitPopup.setWidth(ResourceUtil.dpToPx(180));
        unitPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        unitPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_rect));
        // With a background drawable set, outside-touchable plus focusable lets a tap outside the
        // list dismiss the popup.
        unitPopup.setOutsideTouchable(true);
        unitPopup.setFocusable(true);
        unitPopup.showAsDropDown(unitLl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 8 and 20 read a product from different extras ("chooseProduct" and "sdkProduct").
        // Each wraps it in a Product with quantity one and binds it, which replaces any product
        // already on the form.
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");

                Logger.debug("chl", "select " + sdkProduct.getName());

                Product product = new Product(sdkProduct, BigDecimal.ONE);
                bindProduct(product);
            }
        } else if (requestCode == 20 && resultCode == RESULT_OK) {
            SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");

            Logger.debug("chl", "add " + sdkProduct.getName());

            Product product = new Product(sdkProduct, BigDecimal.ONE);
            bindProduct(product);
        } else if (requestCode == 169 && resultCode == RESULT_OK) {
            SdkSupplier supplier = (SdkSupplier) data.getSerializableExtra("supplier");
            selectedSupplier = supplier;
            if (selectedSupplier != null) {
                String supplierName = selectedSupplier.getName();
                supplierTv.setText(supplierName);
            }
        }
    }

    /**
     * Back, close and scan all cancel and finish. The input, quantity and price rows choose which
     * view the keyboard writes into and highlight only that row: selected on the layout, activated
     * on the text.
     */
    @OnClick({R.id.back_iv, R.id.close_ib, R.id.scan_iv, R.id.input_et, R.id.current_flow_qty_ll, R.id.current_price_ll, R.id.unit_ll, R.id.supplier_select_rl, R.id.clear_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
            case R.id.close_ib:
            case R.id.scan_iv:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.input_et:
                keyboardFragment.setInputView(inputEt);
                currentFlowQtyLl.setSelected(false);
                currentFlowQtyTv.setActivated(false);
                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                break;
            case R.id.current_flow_qty_ll:
                keyboardFragment.setInputView(currentFlowQtyTv);
                currentFlowQtyLl.setSelected(true);
                currentFlowQtyTv.setActivated(true);
                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                break;
            case R.id.current_price_ll:
                keyboardFragment.setInputView(currentPriceTv);
                currentFlowQtyLl.setSelected(false);
                currentFlowQtyTv.setActivated(false);
                currentPriceLl.setSelected(true);
                currentPriceTv.setActivated(true);
                break;
            // The emptiness check also keeps the popup's adapter from reading a null productUnits
            // after the form has been cleared.
            case R.id.unit_ll:
                if (ListUtil.isNotEmpty(productUnits)) {
                    showUnitPopup();
                }
                break;
            case R.id.supplier_select_rl:
                // The current supplier is passed along so the selector can start from it.
                ActivityNavigator.startSupplierSelect(this, selectedSupplier);
                break;
            // Clearing unbinds the product, which puts the keyboard action back into
            // barcode-lookup mode and points it at inputEt.
            case R.id.clear_iv:
                keyboardFragment.clearInput();
                keyboardFragment.setInputView(inputEt);
                bindProduct(null);
                break;
            default:
        }
    }

    /**
     * Order matters: views are bound, then the keyboard is set up (it needs inputEt), then the
     * form is cleared. supplierType is read last, so the initial clear leaves supplierTv
     * untouched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_flow_search);
        ButterKnife.bind(this);

        initKeyboard();
        bindProduct(null);

        supplierType = getIntent().getIntExtra("typeSupplier", 0);
        if (supplierType == 2) {
            supplierSelectRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the price row only when the session holds this permission, rechecked on every call. A
     * null product clears all state and fields. A non-null product loads its supplier and units,
     * resets the quantity to 1, fills in the buy price and moves the keyboard onto the quantity.
     */
    public void bindProduct(Product product) {
        if (UserSession.hasAuth(1376879633495704861L)) {
            currentPriceLl.setVisibility(View.VISIBLE);
            dv.setVisibility(View.VISIBLE);
        } else {
            currentPriceLl.setVisibility(View.GONE);
            dv.setVisibility(View.GONE);
        }

        if (product == null) {
            currentProduct = null;
            currentSdkProduct = null;
            productUnits = null;
            selectedUnit = null;
            inputEt.setText("");
            productNameTv.setText("");
            currentFlowQtyTv.setText("");
            currentFlowQtyTv.setActivated(false);
            currentPriceTv.setText("");
            currentUnitTv.setText("");
            arrowDown.setVisibility(View.GONE);
            selectedSupplier = null;
            if (supplierType == 2) {
                supplierTv.setText("");
            }
        } else {
            currentProduct = product;
            currentSdkProduct = product.getSdkProduct();
            SdkSupplier supplier = currentSdkProduct.getSdkSupplier();
            // A supplier with uid 0 is skipped. Otherwise, the first enabled supplier row with the
            // same uid replaces the embedded supplier, so the displayed name comes from the
            // current database record.
            if (supplier != null && supplier.getUid() != 0) {
                List<SdkSupplier> dbSuppliers = SupplierDao.getInstance().query("uid=? AND enable=?", new String[]{supplier.getUid() + "", "1"});
                if (dbSuppliers.size() > 0) {
                    SdkSupplier dbSupplier = dbSuppliers.get(0);
                    currentProduct.getSdkProduct().setSdkSupplier(dbSupplier);
                }
            }
            productUnits = currentSdkProduct.getSdkProductUnits();

            inputEt.setText(currentSdkProduct.getBarcode());
            productNameTv.setText(currentSdkProduct.getName());

            if (productUnits.size() > 0) {
                unitLl.setVisibility(View.VISIBLE);
                dv2.setVisibility(View.VISIBLE);

                Long productUnitUid = product.getProductUnitUid();
                Logger.info("productUnitUid = " + productUnitUid);
                // A null or 0 stored unit uid means no unit is recorded, so the base unit is used.
                // Otherwise, the loop picks the unit with that uid, and the base unit is used only
                // if selectedUnit is still null afterwards.
                if (productUnitUid != null && productUnitUid != 0) {
                    for (SdkProductUnit unit : productUnits) {
                        // The comparison unboxes to long, because comparing two Long objects with
                        // == compares references, not values.
                        if (unit.getSyncProductUnit().getUid() == productUnitUid.longValue()) {
                            selectedUnit = unit;
                            break;
                        }
                    }
                    if (selectedUnit == null) {
                        selectedUnit = currentSdkProduct.getBaseUnit();
                    }
                } else {
                    selectedUnit = currentSdkProduct.getBaseUnit();
                }

                currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
                arrowDown.setVisibility(View.VISIBLE);
            } else {
                unitLl.setVisibility(View.GONE);
                dv2.setVisibility(View.GONE);
            }

            // The quantity always starts at 1, whatever quantity the incoming Product carried.
            currentFlowQtyTv.setText("1");
            currentFlowQtyTv.setActivated(true);
            currentPriceTv.setText(NumberUtil2.format(product.getSdkProduct().getBuyPrice()));
            keyboardFragment.setInputView(currentFlowQtyTv);
            currentFlowQtyLl.setSelected(true);
            currentFlowQtyTv.setActivated(true);

            // The supplier name is shown only in supplier mode; in other modes supplierTv is left
            // as it was.
            if (supplierType == 2 && product.getSdkProduct().getSdkSupplier() != null) {
                supplierTv.setText(product.getSdkProduct().getSdkSupplier().getName());
            }
        }
    }

    /**
     * Called from the add-product confirmation, either directly or after authorization succeeds,
     * with the barcode that found no product.
     */
    final void startProductFlow(String barcode) {
        ActivityNavigator.openProductFlow(this, barcode);
    }

    /**
     * Reads productUnits live instead of copying it, so the popup lists whatever the currently
     * bound product has.
     */
    class ProductUnitAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return productUnits.size();
        }

        @Override
        public Object getItem(int position) {
            return productUnits.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_text, null);
            }
            UnitViewHolder viewHolder = (UnitViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new UnitViewHolder(convertView);
            }

            if (viewHolder.boundPosition != position) {
                viewHolder.bindUnit(position);
                convertView.setTag(viewHolder);
            }

            return convertView;
        }

        class UnitViewHolder {
            /**
             * -1 marks a holder that was never bound; positions start at 0, so the first getView
             * call always binds it.
             */
            int boundPosition = -1;

            TextView unitNameTv;

            UnitViewHolder(View convertView) {
                unitNameTv = (TextView) convertView.findViewById(R.id.text_tv);
            }

            void bindUnit(int position) {
                SdkProductUnit unit = productUnits.get(position);
                unitNameTv.setText(unit.getSyncProductUnit().getName());

                boundPosition = position;
            }
        }
    }
}
