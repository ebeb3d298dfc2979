/*
 * Runs a batch label print job over the products chosen earlier. onCreate turns the shared
 * selection into print rows, and each row's copy count comes from its product quantity. When the
 * RFID module is enabled, it fetches EPC ranges from the server and expands them into one tag code
 * per copy. Printing posts one copy at a time to the hardware manager. The print events that come
 * back on the bus update the row's status, may bind the copy's EPC on the server, and then post
 * the next copy or move to the next row. isPrinting, isCopyInFlight and curPrintPosition are
 * shared between the button handlers and the event callbacks.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommPriorPrintDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.LabelPrintTask;
import cn.valririo.www.hardware.printer.oject.PriceLabelPrintTask;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ImageUrlUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.ProductRFIDEpc;
import cn.valririo.www.vo.ProductRFIDEpcResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.UhfRfidProduct;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import app.config.AppConfig;
import core.HardwareManager;
import app.config.UserSession;

import api.ApiConfig;
import api.ApiRequest;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import peripheral.RfidModule;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import repo.ProductImageDao;

import log.Logger;

import com.squareup.otto.Subscribe;

import app.checkout.SellingManager;

public class LabelPrintingActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.product_ls)
    RecyclerView productLs;
    @Bind(R.id.product_count_tv)
    TextView productCountTv;
    @Bind(R.id.print_btn)
    Button printBtn;
    @Bind(R.id.pause_btn)
    Button pauseBtn;
    @Bind(R.id.go_on_btn)
    Button goOnBtn;
    @Bind(R.id.cancel_btn)
    Button cancelBtn;
    @Bind(R.id.complete_btn)
    Button completeBtn;

    /**
     * Print rows in print order, handed to the adapter at setup. Each change here is followed by a
     * notify call so the list redraws.
     */
    private List<LabelPrintProduct> productList;

    private ProductAdapter productAdapter;
    /**
     * Index of the row being printed, or -1 before the first run. startPrinting turns -1 into 0,
     * and onPrintEvent sets it to the index of the row whose uid the event carries.
     */
    private int curPrintPosition = -1;

    /**
     * 是否打印中
     */
    private boolean isPrinting = false;
    /**
     * Whether a posted copy has not yet reported completion; its event continues the chain.
     */
    private boolean isCopyInFlight = false;
    /**
     * View states for updateButtonState: playing shows only pause, paused shows continue and
     * cancel, and completed shows only complete.
     */
    private final int statePlaying = 0;
    private final int statePaused = 1;
    private final int stateCompleted = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_printing);
        ButterKnife.bind(this);
        // Registering on the bus lets onPrintEvent receive the printer's progress events.
        registerBus();

        titleTv.setText(R.string.print_list);

        //初始化商品
        List<Product> products = UserSession.AppConfigHolder.selectedProducts;

        // Each row starts at status 0 (waiting). Its copy count is the product quantity cut to an
        // int, e.g. a quantity of 3 gives 3 copies and 2.5 gives 2.
        productList = new ArrayList<>(products.size());
        for (Product product : products) {
            LabelPrintProduct labelPrintProduct = new LabelPrintProduct(product);
            labelPrintProduct.setStatus(0);
            labelPrintProduct.setPrintNum(product.getQty().intValue());
            productList.add(labelPrintProduct);
        }
        setupProductList();
        // The EPC request runs after the list is shown and only fills tag codes into rows already
        // present.
        requestRfidEpcs();
    }

    /**
     * Attaches the adapter with 1dp dividers and installs the row handlers. A long tap on an
     * unprinted row offers priority printing or removal, and a tap on a waiting row opens the copy
     * count editor.
     */
    private void setupProductList() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        productLs.setLayoutManager(llm);
        productLs.addItemDecoration(new RecyclerViewItemDecoration(getResources().getColor(R.color.listDivider),
                ResourceUtil.dpToPx(1), 0));

        productAdapter = new ProductAdapter(productList, productLs);
        productLs.setAdapter(productAdapter);

        productAdapter.setOnItemLongClickListener(new BaseRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final int position) {
                Logger.debug("chl", "long click >>>>>>>> " + position);
                Logger.debug("chl", "curPrintPosition >>>>>>>> " + curPrintPosition);

                // Long taps do nothing while printing, so rows cannot be reordered or removed
                // mid-run.
                if (isPrinting) {
                    return;
                }

                final LabelPrintProduct product = productList.get(position);
                if (!product.isPrinted()) {
                    BaseDialogFragment dialogFragment = CommPriorPrintDialog.newInstance();
                    dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(Intent data) {
                            //优先打印
                            if (position > curPrintPosition + 1) {
                                LabelPrintProduct next = productList.get(curPrintPosition + 1);

                                productList.set(curPrintPosition + 1, product);
                                productList.set(position, next);

                                productAdapter.notifyItemChanged(curPrintPosition + 1);
                                productAdapter.notifyItemChanged(position);
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Declining priority leads to the removal confirmation for the same
                            // row.
                            confirmRemoveProduct(position);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    dialogFragment.show(LabelPrintingActivity.this);
                }
            }
        });

        productAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (isPrinting) {
                    return;
                }

                LabelPrintProduct product = productList.get(position);
                // Only rows in status 0 open the editor. Request code 84 is matched in
                // onActivityResult, which gets the position back along with the edited product.
                if (product.getStatus() == 0) {
                    Intent intent = new Intent(LabelPrintingActivity.this, PopLabelPrintProductNumberActivity.class);
                    intent.putExtra("product", product.getProduct());
                    intent.putExtra("position", position);
                    LabelPrintingActivity.this.startActivityForResult(intent, 84);
                }
            }
        });
        // Shows the waiting total before anything has printed.
        updateProductCount(true);
    }

    /**
     * 判断是否全部打印完毕
     *
     * @return 是否全部打印完毕
     */
    private boolean isAllPrinted() {
        // Stops at the first row not printed; an empty list counts as all printed.
        boolean isAllPrint = true;

        for (LabelPrintProduct product : productList) {
            if (!product.isPrinted()) {
                isAllPrint = false;
                break;
            }
        }

        return isAllPrint;
    }

    // ===============================  RFID  ========================================//

    private void requestRfidEpcs() {
        // Skipped when the RFID module is off or there are no rows, and no EPC codes are assigned
        // here then.
        if (!HardwareManager.instance.isEnabled(RfidModule.class) || !ListUtil.isNotEmpty(productList)) {
            return;
        }

        showLoading();

        // Asks for one EPC range per row, sized by that row's copy count.
        List<ProductRFIDEpc> epcList = new ArrayList<>();
        for (LabelPrintProduct product : productList) {
            epcList.add(new ProductRFIDEpc(product.getUid(), product.getPrintNum()));
        }

        String apiUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "zdwlapi/rfid/getRfid");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("list", epcList);
        ApiRequest<ApiRespondData> request = new ApiRequest<>(apiUrl, params, null, "zdwlapi/rfid/getRfid");
        ManagerApp.getRequestQueue().add(request);
        request.setListener(data -> handleRfidEpcResponse(data))
                .setErrorListener(error -> handleRfidEpcError(error));
    }

    private void handleRfidEpcResponse(ApiRespondData data) {
        dismissLoading();
        // On success an empty result leaves the rows without codes. A failed response or a network
        // error shows the message and closes the screen.
        if (data.isSuccess()) {
            String result = JsonUtil.getString(data.getRaw(), "result");

            if (TextUtils.isEmpty(result)) {
                return;
            }

            List<ProductRFIDEpcResult> epcList = JsonUtil2.jsonToList(result, ProductRFIDEpcResult.class);
            for (LabelPrintProduct labelPrintProduct : productList) {
                // Each row gets its own prefix, taken from System.nanoTime() and zero-padded to 16
                // digits.
                String preEpc = new DecimalFormat("0000000000000000").format(System.nanoTime());
                List<String> epcLongList = new ArrayList<>();
                for (ProductRFIDEpcResult productRFIDEpcResult : epcList) {
                    // Results are matched to rows by product uid. Each range yields quantity codes
                    // counting up from start, e.g. start 41 and quantity 3 give the serials
                    // 000041, 000042 and 000043.
                    if (productRFIDEpcResult.getProductUid() == labelPrintProduct.getUid()) {
                        // EPC: "AB" + 16-digit time prefix + 6-digit serial number
                        for (int i = 0; i < productRFIDEpcResult.getQuantity(); i++) {
                            epcLongList.add("AB" + preEpc + new DecimalFormat("000000").format(productRFIDEpcResult.getStart() + i));
                        }
                    }
                }

                // Replaces the row's EPC list; printProduct takes codes from its front, one per
                // copy.
                labelPrintProduct.setProductRFIDEpcList(epcLongList);
            }
        } else {
            showToast(data.getAllErrorMessage());
            finish();
        }
    }

    private void handleRfidEpcError(VolleyError error) {
        showToast(ApiRespondData.getVolleyErrorString(error));
        finish();
    }

    /**
     * Tells the server that the tag with this EPC now belongs to the row's product, with card
     * status 1, for the current cashier. The print chain moves on only when this succeeds.
     */
    private void bindRfidCard(final LabelPrintProduct labelPrintProduct, final String epc) {
        String apiUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/uhfRfidProductBinding/binding");
        final Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cashierUid", UserSession.getCashierUid());
        UhfRfidProduct uhfRfidProduct = new UhfRfidProduct();
        uhfRfidProduct.setProductUid(labelPrintProduct.getUid());
        uhfRfidProduct.setRfidCardEpc(epc);
        uhfRfidProduct.setRfidCardStatus(1);
        // The server takes a list of bindings; here it holds one.
        params.put("rfidProducts", Arrays.asList(uhfRfidProduct));
        ApiRequest<ApiRespondData> request = new ApiRequest<>(apiUrl, params, null, "pos/v1/uhfRfidProductBinding/binding");
        ManagerApp.getRequestQueue().add(request);
        request.setListener(data -> handleBindingResponse(labelPrintProduct, epc, data))
                .setErrorListener(error -> handleBindingError(error));
    }

    /**
     * Success continues the chain just as an untagged copy would. Failure shows the message and
     * closes the screen without posting further copies.
     */
    private void handleBindingResponse(final LabelPrintProduct labelPrintProduct, final String epc, ApiRespondData data) {
        if (data.isSuccess()) {
            Logger.info("rfidProductBinding == >", labelPrintProduct.getUid() + "---" + epc);
            onProductPrintFinished(labelPrintProduct);
        } else {
            showToast(data.getAllErrorMessage());
            finish();
        }
    }

    private void handleBindingError(VolleyError volleyError) {
        showToast(ApiRespondData.getVolleyErrorString(volleyError));
        finish();
    }

    // ===============================  RFID  ========================================//

    @OnClick({R.id.print_btn, R.id.pause_btn, R.id.go_on_btn, R.id.cancel_btn, R.id.complete_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.print_btn:
                if ((AppConfig.priceLabelMode && AppConfig.priceLabelTemplate == null)
                        || (!AppConfig.priceLabelMode && AppConfig.template == null)) {
                    showToastById(AppConfig.priceLabelMode ? R.string.select_price_label_template_first : R.string.select_label_template_first);
                    break;
                }
                // With an empty list the buttons stay as they are.
                if (productList.size() > 0) {
                    startPrinting();
                    updateButtonState(statePlaying);
                    updateProductCount(false);
                }
                break;
            case R.id.pause_btn:
                pausePrinting();
                updateButtonState(statePaused);
                break;
            case R.id.go_on_btn:
                if ((AppConfig.priceLabelMode && AppConfig.priceLabelTemplate == null)
                        || (!AppConfig.priceLabelMode && AppConfig.template == null)) {
                    showToastById(AppConfig.priceLabelMode ? R.string.select_price_label_template_first : R.string.select_label_template_first);
                    break;
                }
                if (productList.size() > 0) {
                    startPrinting();
                    updateButtonState(statePlaying);
                }
                break;
            case R.id.cancel_btn:
                // Cancel goes through the same leave confirmation as the back key.
                onTitleLeftClick(leftIv);
                break;
            case R.id.complete_btn:
                confirmAndFinish();
                break;
        }
    }

    /**
     * With first, shows only the total waiting, padded with spaces, e.g. " 5 ". Otherwise counts
     * printed and unprinted rows, e.g. 2 and 3 in a list of 5.
     */
    private void updateProductCount(boolean first) {
        int total = productList.size();

        if (first) {
            String waitPrint = getString(R.string.product_wait_print, " " + total + " ");
            productCountTv.setText(waitPrint);
        } else {
            int printCount = 0;
            int readyPrintCount = 0;

            for (LabelPrintProduct labelPrintProduct : productList) {
                if (labelPrintProduct.isPrinted()) {
                    printCount++;
                } else {
                    readyPrintCount++;
                }
            }

            String progressStr = getString(R.string.product_print_count_update2, printCount, readyPrintCount);

            productCountTv.setText(progressStr);
        }
    }

    /**
     * Only clears the flag. The copy already posted still completes, and its event then stops the
     * chain because onProductPrintFinished posts more only while isPrinting is true.
     */
    private void pausePrinting() {
        isPrinting = false;
    }

    /**
     * Removal shifts every later row, so the whole list is redrawn and the counter goes back to
     * the waiting total.
     */
    private void confirmRemoveProduct(final int position) {
        BaseDialogFragment dialogFragment = CommDialogFragment.newInstance(getString(R.string.cancel_a_print_warn));
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                //直接移除product
                productList.remove(position);
                productAdapter.notifyDataSetChanged();
                updateProductCount(true);

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {

            }
        });
        dialogFragment.show(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 84 with RESULT_OK is handled. A position of -1 means no position came back.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == 84) {
            Product rsProduct = (Product) data.getSerializableExtra("product");
            final int position = data.getIntExtra("position", -1);
            if (position > -1) {
                // Both the remaining copy count and the quantity shown in the row take the edited
                // value.
                productList.get(position).setPrintNum(rsProduct.getQty().intValue());
                productList.get(position).getProduct().setQty(rsProduct.getQty());
                productAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Asks before leaving while any rows remain; an empty list exits at once with RESULT_CANCELED.
     */
    @Override
    public void onTitleLeftClick(View v) {
        if (productList.size() > 0) {
            BaseDialogFragment dialogFragment = CommDialogFragment.newInstance(getString(R.string.cancel_print_warn));
            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirm(Intent data) {
                    cancelAndFinish();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {

                }
            });
            dialogFragment.show(this);
        } else {
            cancelAndFinish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same confirmation and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(leftIv);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开始打印
     */
    private void startPrinting() {
        // The flag is set before the in-flight check. That way a resume pressed during an
        // unfinished copy is seen when that copy reports back.
        isPrinting = true;
        // A copy still in flight continues the chain when its print event arrives.
        if (isCopyInFlight) {
            return;
        }

        if (ListUtil.isNotEmpty(productList)) {
            // The first run starts at row 0; later runs resume at the row last reported by a print
            // event.
            if (curPrintPosition == -1) {
                curPrintPosition = 0;
            }
            printFrom(curPrintPosition);
        }
    }

    /**
     * 按钮显示控制
     */
    private void updateButtonState(int type) {
        if (type == statePlaying) {
            printBtn.setVisibility(View.GONE);
            goOnBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.VISIBLE);
            completeBtn.setVisibility(View.GONE);
            titleTv.setText(R.string.print_list_playing);
        } else if (type == statePaused) {
            printBtn.setVisibility(View.GONE);
            goOnBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            pauseBtn.setVisibility(View.GONE);
            completeBtn.setVisibility(View.GONE);
            titleTv.setText(R.string.print_list_pause);
        } else if (type == stateCompleted) {
            printBtn.setVisibility(View.GONE);
            goOnBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.GONE);
            completeBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Walks forward from start to the first row with copies left and posts one copy for it. Rows
     * passed with a count of 0 are marked status 3 and counted as done. E.g. from 2, with counts
     * 0, 0 and 4 at rows 2 to 4, rows 2 and 3 are marked and row 4 starts. If no row has copies
     * left, nothing is posted.
     */
    public void printFrom(int start) {
        for (int i = start; i < productList.size(); i++) {
            LabelPrintProduct labelPrintProduct = productList.get(i);
            int printNum = labelPrintProduct.getPrintNum();
            if (printNum > 0) {
                printProduct(labelPrintProduct);
                break;
            }

            labelPrintProduct.setStatus(3);
            productAdapter.notifyItemChanged(i);
            updateProductCount(false);
        }
    }

    /**
     * Decrements the remaining count before posting, so a count of 1 becomes 0 and the completion
     * event treats the row as finished. It marks a copy in flight and takes the next EPC from the
     * front of the row's list, or an empty string if there is none. Then it posts a price label
     * task or a label task; only the label task carries the EPC, as extra data.
     */
    public void printProduct(LabelPrintProduct labelPrintProduct) {
        int nextNum = labelPrintProduct.getPrintNum() - 1;
        labelPrintProduct.setPrintNum(nextNum);
        isCopyInFlight = true;
        String epc = "";
        if (labelPrintProduct.getProductRFIDEpcList().size() > 0) {
            epc = labelPrintProduct.getProductRFIDEpcList().remove(0);
        }
        Logger.debug("chl", ">>>>>>>>>>>>>next uid == " + labelPrintProduct.getUid());
        if (AppConfig.priceLabelMode) {
            PriceLabelPrintTask priceLabelPrintTask = new PriceLabelPrintTask(labelPrintProduct);
            priceLabelPrintTask.setHaveToTrace(true);
            HardwareManager.instance.post(priceLabelPrintTask);
        } else {
            LabelPrintTask labelPrintTask = new LabelPrintTask(labelPrintProduct, false);
            labelPrintTask.setHaveToTrace(true);
            labelPrintTask.setExtraData(epc);
            HardwareManager.instance.post(labelPrintTask);
        }
    }

    @Subscribe
    public void onPrintEvent(final PrintEvent event) {
        // Only type 0 events are handled. The work moves to the UI thread because it changes the
        // list and views.
        if (event.getType() != 0) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long productUid = event.getUid();
                int status = event.getStatus();

                Logger.debug("chl", "onPrintEvent>>>> " + status);

                for (int i = 0; i < productList.size(); i++) {
                    LabelPrintProduct labelPrintProduct = productList.get(i);
                    if (labelPrintProduct.getUid() == productUid) {
                        // The row is found by uid, and curPrintPosition follows it, so resumes and
                        // printFrom(curPrintPosition + 1) use the row the printer last reported.
                        // If two rows share a uid, the first one wins.
                        curPrintPosition = i;
                        //打印中
                        if (status == 2) {
                            // Notifying only on a change avoids redrawing the row on repeated
                            // events.
                            if (labelPrintProduct.getStatus() != 2) {
                                labelPrintProduct.setStatus(2);
                                productAdapter.notifyItemChanged(i);
                            }
                        } else if (status == 4) {
                            // Status 4 clears the copy in flight and posts nothing more. Continue
                            // later resumes printFrom at this row with its remaining count.
                            isCopyInFlight = false;
                            if (labelPrintProduct.getStatus() != 4) {
                                labelPrintProduct.setStatus(4);
                                productAdapter.notifyItemChanged(i);
                            }

                            if (isAllPrinted()) {
                                updateButtonState(stateCompleted);
                            }
                        } else if (status == 3) {
                            Logger.debug("chl", "labelPrintProduct.getPrintNum() >>> " + labelPrintProduct.getPrintNum());
                            Logger.debug("chl", ">>>>>>>>>>>>> isPrinting == " + isPrinting);

                            // A non-empty extra is treated as the copy's EPC and bound on the
                            // server before the chain continues.
                            if (!TextUtils.isEmpty(event.extra)) {
                                bindRfidCard(labelPrintProduct, event.extra);
                            } else {
                                onProductPrintFinished(labelPrintProduct);
                            }
                        }

                        break;
                    }
                }
            }
        });
    }

    /**
     * Runs once per finished copy. At count 0 the row is marked done and, while printing,
     * printFrom moves on to the next row. Above 0, the next copy of the same row is posted only
     * while printing. When paused, nothing is posted and isCopyInFlight is already cleared, so
     * continue starts again from curPrintPosition.
     */
    private void onProductPrintFinished(LabelPrintProduct labelPrintProduct) {
        isCopyInFlight = false;
        if (labelPrintProduct.getPrintNum() == 0) {
            labelPrintProduct.setStatus(3);
            productAdapter.notifyItemChanged(curPrintPosition);
            updateProductCount(false);

            if (isAllPrinted()) {
                updateButtonState(stateCompleted);
            }

            if (isPrinting) {
                printFrom(curPrintPosition + 1);
                // The check runs again because printFrom can mark the remaining zero-count rows
                // done without posting anything.
                if (isAllPrinted()) {
                    updateButtonState(stateCompleted);
                }
            }
        } else if (labelPrintProduct.getPrintNum() > 0 && isPrinting) {
            Logger.debug("chl", ">>>>>>>>>>>>>next uid == " + labelPrintProduct.getUid());
            printProduct(labelPrintProduct);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void cancelAndFinish() {
        // Clearing the flag keeps a late print event from posting another copy while the screen
        // closes.
        isPrinting = false;
        setResult(RESULT_CANCELED);
        finish();
    }

    private void confirmAndFinish() {
        isPrinting = false;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Uses a single view type. Each bind sets the row's tap and long-tap listeners with the
     * position it was bound at, forwarding to the listeners from setupProductList.
     */
    class ProductAdapter extends BaseRecyclerViewAdapter<LabelPrintProduct> {

        public ProductAdapter(List<LabelPrintProduct> mDataList, RecyclerView mRecyclerView) {
            super(mDataList, mRecyclerView);
        }

        @Override
        public int getViewType(int position) {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LabelPrintingActivity.this).inflate(R.layout.adapter_label_printing, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolder) {
                ((ViewHolder) holder).bindProduct(mDataList.get(position));

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mOnItemLongClickListener != null) {
                            mOnItemLongClickListener.onItemLongClick(position);
                        }
                        // Returning true consumes the long press so the plain click does not fire
                        // as well.
                        return true;
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
            }

        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.img)
            NetworkImageView img;
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.barcode_tv)
            TextView barcodeTv;
            @Bind(R.id.attr_tv)
            TextView attrTv;
            @Bind(R.id.cnt_tv)
            TextView cntTv;
            @Bind(R.id.state_tv)
            TextView stateTv;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Looks up cover images by barcode and keeps the last one with a non-empty path, after
             * normalizing that path. The view's tag holds the path last requested, so a new URL is
             * set only when the path differs. A row without a cover clears both image and tag, and
             * the default image shows.
             */
            private void loadCoverImage(Product product) {
                List<SdkProductImage> images = ProductImageDao.getInstance()
                        .query("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
                SdkProductImage coverImage = null;
                for (SdkProductImage image : images) {
                    if (image.getPath() != null && !image.getPath().equals("")) {
                        image.setPath(ImageUrlUtil.normalizePath(image.getPath()));
                        coverImage = image;
                    }
                }

                String tag = (String) img.getTag();
                img.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
                img.setErrorImageResId(ResourceUtil.getDefaultImageResId());
                if (StringUtil.isNullOrEmpty(coverImage != null ? coverImage.getPath() : null)) {
                    img.setImageUrl(null, ManagerApp.getImageLoader());
                    img.setTag(null);
                } else if (StringUtil.isNullOrEmpty(tag) || !tag.equals(coverImage.getPath())) {
                    // only reload when the shown image differs
                    String url = ApiConfig.getImageHost() + coverImage.getPath();
                    img.setImageUrl(url, ManagerApp.getImageLoader());
                    img.setTag(coverImage.getPath());
                }
            }

            /**
             * A row with a null product keeps its old name, image and text and only refreshes its
             * state.
             */
            public void bindProduct(LabelPrintProduct labelPrintProduct) {
                Product product = labelPrintProduct.getProduct();
                if (product != null) {
                    SdkProduct sdkProduct = product.getSdkProduct();
                    loadCoverImage(product);

                    String productName = SellingManager.getProductDisplayName(product.getSdkProduct(), true);
                    nameTv.setText(productName);
                    cntTv.setText(NumberUtil2.format(product.getQty()));
                    // With article numbers enabled, the barcode line shows attribute5 instead of
                    // the barcode.
                    String barcode = DeviceUtil.isArtNoEnabled() ? sdkProduct.getAttribute5() : sdkProduct.getBarcode();
                    barcodeTv.setText(barcode);

                    String attrStr = SellingManager.getProductAttrTextPlain(sdkProduct);
                    if (!TextUtils.isEmpty(attrStr)) {
                        // The attribute text is cut at the art number label. At index 0 nothing
                        // shows; further in, only the part before the label shows; without the
                        // label the whole text shows. Commas become spaces, e.g. "red,L," before
                        // the label gives "red L ".
                        int idx = attrStr.indexOf(ManagerApp.getContext().getString(R.string.art_no));
                        String attrHint;
                        if (idx == 0) {
                            attrHint = "";
                        } else if (idx > 0) {
                            attrHint = attrStr.substring(0, idx).replace(",", " ");
                        } else {
                            attrHint = attrStr.replace(",", " ");
                        }
                        attrTv.setVisibility(TextUtils.isEmpty(attrHint) ? View.GONE : View.VISIBLE);
                        attrTv.setText(attrHint);
                    } else {
                        attrTv.setText("");
                        attrTv.setVisibility(View.GONE);
                    }
                }

                updateStateView(labelPrintProduct);
            }

            /**
             * Maps status to a label and to the row's enabled and activated flags. Status 2 is the
             * only activated state, 3 and 4 disable the row, and an unknown status leaves the text
             * null with the row enabled.
             */
            void updateStateView(LabelPrintProduct labelPrintProduct) {
                String stateStr = null;
                int color = ResourceUtil.getColor(R.color.pp_gray_light);
                boolean enabled = true;
                boolean selected = false;
                switch (labelPrintProduct.getStatus()) {
                    case 0:
                        stateStr = ResourceUtil.getString(R.string.job_print_wait);
                        color = ResourceUtil.getColor(R.color.pp_gray_light);
                        break;
                    case 1:
                        stateStr = ResourceUtil.getString(R.string.job_print_start);
                        color = ResourceUtil.getColor(R.color.pp_blue);
                        break;
                    case 2:
                        stateStr = ResourceUtil.getString(R.string.job_print_ing);
                        color = ResourceUtil.getColor(R.color.pp_blue);
                        selected = true;
                        break;
                    case 4:
                        stateStr = ResourceUtil.getString(R.string.job_print_error);
                        color = ResourceUtil.getColor(R.color.pp_gray_light);
                        enabled = false;
                        break;
                    case 3:
                        stateStr = ResourceUtil.getString(R.string.job_print_finish);
                        color = ResourceUtil.getColor(R.color.label_print_completed);
                        enabled = false;
                        break;
                }

                stateTv.setText(stateStr);
                itemView.setEnabled(enabled);
                itemView.setActivated(selected);
            }
        }
    }

}
