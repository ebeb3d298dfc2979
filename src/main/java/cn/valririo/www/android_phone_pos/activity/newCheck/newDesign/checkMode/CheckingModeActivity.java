/*
 * Runs the screen for an active stock-taking session: a swipeable pager of counting pages under a
 * title bar, a keyword field and a summary line. The pages are a category, brand, tag or
 * store-area list, a scanner page, a camera page, and RFID and AI pages when enabled. Scanner and
 * keyboard input arrive as Otto InputEvents or Enter keys, are cleaned, and go to searchProduct.
 * searchProduct looks the product up locally or by barcode, then selects it, opens a picker or
 * warns. Count changes are shown through onCheckUpdated, which re-reads the plan summary and
 * refreshes the visible page. StockTakingManager.currentPlan and currentParticipant are shared
 * static state read by nearly every method; resetCheckData nulls them, so every caller leaves the
 * screen right after it.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentTwo;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.lackCheck.PopProductHasChecked;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.BaseCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.RfidStatusDialog;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.view.AppFragmentPageAdapter;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.EPCInfoEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.AsyncTaskRunner;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.view.ScrollControlViewPager;
import cn.valririo.www.vo.SdkCategoryOption;

import com.android.volley.VolleyError;

import aidetect.ModelTransfer;

import reader.ListLoader;

import app.settings.AppSettings;
import app.settings.ReceiptPrinter;

import task.TaskActionDialog;

import app.config.UserSession;
import app.config.AppConfig;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;

import api.CheckApi;

import me.grantland.widget.AutofitTextView;

import app.repo.CheckPlanDao;
import app.repo.ProductDao;

import app.ui.BarcodeParser;
import input.InputEventHandler;

import log.Logger;


import app.stocktaking.StockTakingManager;
import app.stocktaking.StockCacheManager;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import app.checkout.SellingManager;

import ai.AiConfig;

import aiengine.AiEngineRegistry;
import aiengine.ModelCallback;

import aimodel.ModelBase;

import com.google.gson.reflect.TypeToken;

import com.squareup.otto.Subscribe;

/**
 * 正在盘点的activity，放置控件和各盘点方式的fragment.
 */
public class CheckingModeActivity extends BaseCheckActivity implements View.OnClickListener {

    /**
     * Bound views and the page list are filled in onCreate. Almost every handler reads
     * StockTakingManager.currentPlan, so it must stay non-null while this screen is open.
     */
    private int pageIndex = 0;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.commit_tv)
    TextView commitTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.title_bar)
    RelativeLayout titleBar;
    @Bind(R.id.summary_tv)
    TextView summaryTv;
    @Bind(R.id.svp)
    ScrollControlViewPager svp;
    @Bind(R.id.light_iv)
    ImageView lightIv;
    /**
     * Focus sink for scanner and keyboard input. focusKeyword keeps emptying and refocusing it,
     * and onKeyPress reads its text when Enter is pressed.
     */
    @Bind(R.id.keyword_et)
    EditText keywordEt;
    @Bind(R.id.save_tv)
    TextView saveTv;
    /**
     * Holds the commit and submit logic and the cache of counted data. It is built in onCreate
     * with onExit routed to exitActivity, and onHttpRespond hands it every HTTP response.
     */
    private StockCacheManager checkController;
    /**
     * Shown while the exit-plan request sent by confirmExit is in flight. Its tag equals the tag
     * of the LoadingEvent that onHttpRespond posts for that response.
     */
    private LoadingDialog loadingDialog;
    /**
     * Error code of the last failed exit-plan response; it stays null until such a failure
     * arrives. onLoadingEvent reads it to decide whether the failure still ends the check (code
     * 6012).
     */
    private Integer errorCode;

    /**
     * Kept so that the shared menu click handler can dismiss the popup after an option runs.
     */
    private PopupWindow menuPopup;

    /**
     * @description 显示盘点的类型，按分类盘点/按品牌盘点/扫码盘点/摄像头盘点.
     */
    public List<BaseCheckingFragment> fragments;
    /**
     * Used by handleQueryResult and handleProductCursor to read a result row into a Product.
     * searchProduct fetches its own local instance instead.
     */
    ProductDao productDao = ProductDao.getInstance();
    /**
     * Scope keys built in onCreate and passed to CtgCheckFragment. They are left null for plan
     * types other than 1, 3, 4 and -9999.
     */
    private List<Long> scopeUids;
    /**
     * Child category uids of each scope, collected through loadCategoryUids while scopeUids is
     * built.
     */
    private List<Long> categoryUids;
    /**
     * Plan summary returned by CheckPlanDao.querySummary. Index 0 is shown as an int count and
     * written into the clear and exit log lines; index 1 is the formatted quantity. It is set by
     * onCheckUpdated, which onResume calls.
     */
    private BigDecimal[] summaryCounts;

    /**
     * @description 是否默认使用扫码盘点
     */
    private boolean scannerDefault;

    /**
     * Collects EPC events forwarded from EPCInfoEvent. bindLoadListener swaps in a fresh loader
     * before read-only RFID reading starts, and onRfidStateChanged marks it stopped when reading
     * turns off.
     */
    private ListLoader listLoader = new ListLoader();

    /**
     * Created once by onRfidStateChanged and reused afterwards. Its dismiss callback lets the
     * pager swipe again.
     */
    private RfidStatusDialog rfidDialog;

    /**
     * Read-only RFID mode. When it is on, turning reading on binds a fresh listLoader (see
     * allowRfidSwitch), and the add mode is forced to 1. It is restored in onFirstWindowFocus and
     * toggled from the menu.
     */
    private boolean readOnlyMode = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_tv:
                // Plan type -9990 commits as a stock transfer through submitStockTransfer. The
                // dialog's two buttons choose whether the transfer is also audited.
                if (StockTakingManager.currentPlan.getPlanType() == -9990) {
                    CommDialogFragmentTwo commDialogFragment = CommDialogFragmentTwo.newInstance("确认进行档口调拨");
                    commDialogFragment.setNegativeText("提交待审核");
                    commDialogFragment.setPositiveText("提交并审核");
                    commDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onNeutral() {
                            // 提交待审核的调拨单
                            submitStockTransfer(false);
                        }

                        @Override
                        public void onConfirm(@Nullable Intent intent) {
                            // 提交并审核的调拨单
                            submitStockTransfer(true);
                        }
                    });
                    commDialogFragment.show(this);
                } else if (checkMode == 1) {
                    // Check mode 1 (the "from" extra) goes to the adjust-confirm screen instead of
                    // committing here.
                    ActivityNavigator.startCheckAdjustAffirm(this);
                } else {
                    checkController.commit();
                }
                break;
            case R.id.right_iv:
                showMenuPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a stock-transfer request from the participant's checked rows and posts it through
     * Volley. Each row becomes a copy of commonParams plus productUid and quantity (read from
     * updateStock). Rows with zero quantity are dropped; if none remain, the user is asked to pick
     * products and nothing is sent. The source area is the first scope's entity key, so the plan
     * needs at least one scope. The target is the plan's inAreaUid, and checked becomes
     * isAutoAudit; the reply goes to onTransferResult.
     */
    private void submitStockTransfer(boolean checked) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/CSSProductArea/AddStockTransfer");
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);

        List<Map<String, Object>> items = new ArrayList<>();

        SyncStockTakingPlanParticipant participant = StockTakingManager.currentParticipant;
        // With no participant, the query runs with uid 0.
        long participantUid = participant == null ? 0 : participant.getUid();
        Cursor c = productCkDao.queryCheckedCursor(-999, StockTakingManager.currentPlan.getUid(), participantUid, 2);
        if (c != null && c.moveToFirst()) {
            while (!c.isAfterLast()) {
                Map<String, Object> item = new HashMap<>(ApiConfig.commonParams);

                String productUid = c.getString(c.getColumnIndex("uid"));
                item.put("productUid", productUid);

                int quantity = c.getInt(c.getColumnIndex("updateStock"));
                item.put("quantity", quantity);

                // 数量为0的商品不提交
                if (quantity != 0) {
                    items.add(item);
                }
                c.moveToNext();
            }
        }
        if (c != null) {
            c.close();
        }

        if (items.isEmpty()) {
            showToast("请选择调拨商品");
            return;
        }

        body.put("outAreaUid", StockTakingManager.currentPlan.getScopes().get(0).getEntityKey());
        body.put("inAreaUid", StockTakingManager.currentPlan.getInAreaUid());
        body.put("isAutoAudit", checked);
        body.put("items", items);

        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, body, null, "pos/v1/CSSProductArea/AddStockTransfer");
        ManagerApp.getRequestQueue().add(request);
        request.setListener(this::onTransferResult)
                .setErrorListener(error -> logVolleyError(error));
    }


    /**
     * Stops at once when state is being restored, and returns to the welcome screen when there is
     * no current plan. Otherwise it binds views, registers on the bus and reads the check mode
     * from the "from" extra (default 0). It then builds the scope lists for the plan type, sets
     * the title, builds the pages and pager, and wires the controller, light, save and keyword
     * handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (restoredState) return;

        if (StockTakingManager.currentPlan == null) {
            //没有找到盘点计划
            Logger.getInstance().report("进入CheckingModeActivity时候plan=null");
            backToWelcome();
            return;
        }

        setContentView(R.layout.activity_check_ing);
        ButterKnife.bind(this);
        registerBus();
        checkMode = getIntent().getIntExtra("from", 0);
        scannerEnabled = true;

        int planType = StockTakingManager.currentPlan.getPlanType();
        // Plan type 1 uses the single scope key -999 and an empty category list.
        if (planType == 1) {
            scopeUids = new ArrayList<>();
            categoryUids = new ArrayList<>();
            scopeUids.add(-999L);
        } else if (planType == 3) {
            scopeUids = new ArrayList<>();
            categoryUids = new ArrayList<>();

            // Each scope key is also expanded into its child categories. For example, scopes [10,
            // 20] where only 10 has children 11 and 12 give scopeUids [10, 20] and categoryUids
            // [11, 12].
            for (int i = 0; i < StockTakingManager.currentPlan.getScopes().size(); i++) {
                long ctgUid = StockTakingManager.currentPlan.getScopes().get(i).getEntityKey();
                scopeUids.add(ctgUid);
                categoryUids.addAll(loadCategoryUids(ctgUid));
            }
        } else if (planType == 4) {
            // Plan type 4 needs a "plan" extra. When that plan has type 2, scopes come from its
            // child plans, skipping children of type 4. Otherwise they come from
            // StockTakingManager.categoryOptions.
            SyncStockTakingPlan plan = (SyncStockTakingPlan) getIntent().getSerializableExtra("plan");
            if (plan.getPlanType() == 2) {
                List<SyncStockTakingPlanScope> scopeList = new ArrayList<>();
                for (SyncStockTakingPlan childrenPlan : plan.getChildrenPlans()) {
                    if (childrenPlan.getPlanType() == 4) {
                        continue;
                    }
                    scopeList.addAll(childrenPlan.getScopes());
                }

                scopeUids = new ArrayList<>();
                categoryUids = new ArrayList<>();

                for (int i = 0; i < scopeList.size(); i++) {
                    long ctgUid = scopeList.get(i).getEntityKey();
                    scopeUids.add(ctgUid);
                    categoryUids.addAll(loadCategoryUids(ctgUid));
                }
            } else {
                scopeUids = new ArrayList<>();
                categoryUids = new ArrayList<>();
                for (int i = 0; i < StockTakingManager.categoryOptions.size(); i++) {
                    long ctgUid = StockTakingManager.categoryOptions.get(i).getCategoryUid();
                    scopeUids.add(ctgUid);
                    categoryUids.addAll(loadCategoryUids(ctgUid));
                }
            }
        } else if (planType == -9999) {
            scopeUids = new ArrayList<>();
            categoryUids = new ArrayList<>();

            // Unlike type 3, type -9999 collects only scope keys, so categoryUids stays empty.
            for (int i = 0; i < StockTakingManager.currentPlan.getScopes().size(); i++) {
                long ctgUid = StockTakingManager.currentPlan.getScopes().get(i).getEntityKey();
                scopeUids.add(ctgUid);
            }
        }

        if (checkMode == 1) {
            titleTv.setText(R.string.check_patch_and_adjust);
        } else {
            String ctgTitle;
            // Maps the plan type to the name placed into the ing_holder_str title. Types 2 and 3
            // share group_check, and unlisted types fall back to menu_product_check.
            switch (StockTakingManager.currentPlan.getPlanType()) {
                case 2:
                case 3:
                    ctgTitle = getString(R.string.group_check);
                    break;
                case -9989:
                    ctgTitle = getString(R.string.wk_stall_check_list);
                    break;
                case -9991:
                    ctgTitle = getString(R.string.wk_stall_check);
                    break;
                case -9997:
                    ctgTitle = getString(R.string.wk_store_area_check);
                    break;
                case -9999:
                    ctgTitle = getString(R.string.wk_ctg_check);
                    break;
                case 1:
                    ctgTitle = getString(R.string.store_check);
                    break;
                case -9998:
                    ctgTitle = getString(R.string.brand_check);
                    break;
                case -9995:
                    ctgTitle = getString(R.string.wk_tag_check);
                    break;
                default:
                    ctgTitle = getString(R.string.menu_product_check);
                    break;
            }
            titleTv.setText(getString(R.string.ing_holder_str, ctgTitle));
        }

        commitTv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        // Read once here; onFirstWindowFocus uses it to open the scanner page first.
        scannerDefault = UserSession.isScannerDefault();

        // Reader presence is captured once. isRfidPlan, loadRfidEpcs and the RFID menu item all
        // use this stored value rather than checking the device again.
        rfidSupported = BarcodeUtil.isDeviceConnected();
        epcBindingMode = AppConfig.epcBindingEnabled;
        // Page order: index 0 is the list page, then scanner, then camera, then RFID only for an
        // RFID plan, then AI. Other code finds pages by class through switchToFragment and
        // instanceof, not by index.
        fragments = new ArrayList<>(2);

        BaseCheckingFragment ctgCheckFragment;
        // Only the first page depends on the plan type. CtgCheckFragment is the fallback and the
        // only page that is given scopeUids.
        if (planType == -9998) {
            ctgCheckFragment = BrandCheckFragment.Companion.newInstance();
        } else if (planType == -9995) {
            ctgCheckFragment = TagCheckFragment.Factory.create();
        } else if (planType == -9997
                || planType == -9991
                || planType == -9989
                || planType == -9990) {
            ctgCheckFragment = StoreAreaCheckFragment.newInstance();
        } else {
            ctgCheckFragment = CtgCheckFragment.newInstance(scopeUids);
        }
        fragments.add(ctgCheckFragment);

        fragments.add(ScannerCheckFragment.Factory.create());
        fragments.add(CameraCheckFragment.newInstance());
        if (isRfidPlan()) {
            fragments.add(RfidCheckFragment.Factory.create());
        }

        if (aiEnabled) {
            fragments.add(AICheckFragment.Companion.newInstance(AICheckFragment.Companion.getDEFAULT_MODE()));

            //注册AI模型
            ModelTransfer.instance.load(AiConfig.modelId);
            if (AiConfig.getModelInfo() != null) {
                AiEngineRegistry.instance.register(this, AiConfig.getModelInfo(), false, new ModelCallback() {
                    @Override
                    public void onCreated(@NonNull ModelBase instance) {
                        AiEngineRegistry.instance.release();
                    }

                    @Override
                    public void success() {
                    }

                    @Override
                    public void error(@Nullable String message) {
                        AiEngineRegistry.instance.release();
                    }
                });
            }


        }

        svp.setAdapter(new AppFragmentPageAdapter(getSupportFragmentManager(), fragments));

        svp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger.debug("svp onPageSelected: " + position);

                //相机盘点时才显示lightIv
                if (fragments.get(position) instanceof CameraCheckFragment) {
                    if (ClickUtil.isLightSupported()) {
                        lightIv.setVisibility(View.VISIBLE);
                    } else {
                        lightIv.setVisibility(View.INVISIBLE);
                    }
                    titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.check_scan_bg));
                } else {
                    titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.colorPrimary));
                    lightIv.setVisibility(View.INVISIBLE);
                }
                // Choosing any page other than the RFID page also stops a running RFID read (see
                // updateTitleForPage).
                updateTitleForPage(position);

                Logger.debug("svp onPageSelected: " + position + " end");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Anonymous subclass, so the controller's exit path closes this activity.
        checkController = new StockCacheManager(CheckingModeActivity.this, checkMode) {
            @Override
            public void onExit() {
                exitActivity();
            }
        };

        lightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The light button acts only while the camera page is showing; on other pages the
                // click is ignored.
                if (fragments.get(svp.getCurrentItem()) instanceof CameraCheckFragment) {
                    ((CameraCheckFragment) fragments.get(svp.getCurrentItem())).toggleScanner();
                }
            }
        });

        // 档口盘点提交到服务器
        if (planType == -9989) {
            saveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseDialogFragment saveDialog = WarningDialogFragment.ofResource(R.string.save_to_server_warning);
                    saveDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(@Nullable Intent intent) {
                            // Runs only after the warning is confirmed; cancel and neutral do
                            // nothing.
                            TaskActionDialog.show(CheckingModeActivity.this, false, false, logTag);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onNeutral() {

                        }
                    });
                    saveDialog.show(CheckingModeActivity.this);
                }
            });

            saveTv.setVisibility(View.VISIBLE);
        } else {
            saveTv.setVisibility(View.GONE);
        }

        // TYPE_NULL gives the field no text input type. Enter keys still reach onKeyPress through
        // the key listener.
        keywordEt.setInputType(InputType.TYPE_NULL);
        keywordEt.setOnKeyListener((view, keyCode, keyEvent) -> onKeyPress(view, keyCode, keyEvent));

        // Done last, so the field holds focus once setup has finished.
        focusKeyword();
    }

    @Override
    protected void onDestroy() {
        // updatedStocks is static, so it is cleared here; otherwise its entries would remain for
        // the next screen that reads it.
        PopProductHasChecked.updatedStocks.clear();

        super.onDestroy();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        checkController.onHttpRespond(respondData);
        if (respondData.getTag().equals(logTag + "PARTICIPANT_EXIT_PLAN")) {
            LoadingEvent event = new LoadingEvent();
            event.setTag(respondData.getTag());
            if (respondData.isSuccess()) {
                event.setMsg(getString(R.string.exit_this_check_success));
                event.setStatus(1);
            } else {
                event.setStatus(2);
                event.setMsg(respondData.getAllErrorMessage());

                errorCode = respondData.getErrorCode();
            }
            BusProvider.getInstance().post(event);
        }
    }

    @Subscribe
    public void onInputEvent(InputEvent event) {
        if (event.getType() == 0 || event.getType() == 9) {
            // Cleared first; onBarcodeEvent and onSearchEvent then set it from the event's extra.
            scanCode = "";
            resetFlag = event.getType() == 0;

            if (AppConfig.epcBindingEnabled && event.getType() == 9) {
                long epc = BarcodeParser.parseEpc(event);

                if (epc > 0) {
                    runOnUiThread(() -> onBarcodeEvent(event, epc));
                } else {
                    showPlanNotice();
                }
                return;
            }

            String searchKeyWord = event.getData();
            if (StringUtil.isNotEmpty(searchKeyWord)) {
                searchKeyWord = searchKeyWord.trim();
                Logger.debug("dev", "check mode searchKeyWord =" + searchKeyWord);
                final String keyWord = searchKeyWord;
                runOnUiThread(() -> onSearchEvent(event, keyWord));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For plan type -9990, the back key clears the plan data before default handling, and
        // there is no exit screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && StockTakingManager.currentPlan.getPlanType() == -9990) {
            //档口调拨直接退出
            resetCheckData();
            return super.onKeyDown(keyCode, event);
        }
        // For every other plan, back opens the exit screen and is consumed, so the activity does
        // not close directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityNavigator.startCheckExit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the reply to submitStockTransfer. Success clears the whole check state and closes
     * the screen; failure keeps the screen open and shows the server errors.
     */
    private void onTransferResult(ApiRespondData resp) {
        dismissLoading();

        if (resp.isSuccess()) {
            showToast("调拨成功");
            resetCheckData();
            finish();
        } else {
            showToast(resp.getAllErrorMessage());
        }
    }

    /**
     * Empties the field and puts the cursor at 0, so the next scan starts from blank text.
     */
    private void clearKeyword() {
        keywordEt.setText("");
        keywordEt.requestFocus();
        keywordEt.setSelection(0);
        keywordEt.requestFocus();
    }

    /**
     * Acts on key down, and only while the list or scanner page is showing. Manager accounts and
     * accounts that cannot sell are refused. Otherwise the field text loses quotes, CR, LF and
     * every space and is normalized; for example, the text " AB 12'" followed by a newline becomes
     * AB12. An empty result searches nothing.
     */
    private boolean onKeyPress(View v, int keyCode, KeyEvent event) {
        Logger.debug("setOnKeyListener....keyCode=" + keyCode + "......action=" + event.getAction());
        int position = svp.getCurrentItem();
        // Other keys return false so the field handles them.
        // These three keys are always consumed, on both down and up.
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER && !(keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fragments.get(position) instanceof CtgCheckFragment || fragments.get(position) instanceof ScannerCheckFragment) {
                if (UserSession.configHolder.isManager()) {
                    showToastById(R.string.manager_account_can_not_sale);
                    return true;
                }

                if (!AppConfig.canSell) {
                    ManagerApp.getInstance().showToast(R.string.account_can_not_sale);
                    return true;
                }

                String keyword = keywordEt.getText().toString().trim();
                keyword = keyword.replace("'", "");
                keyword = keyword.replace("\"", "");
                keyword = keyword.replace("\n", "");
                keyword = keyword.replace("\r", "");
                keyword = keyword.trim();
                keyword = keyword.replace(" ", "");
                keyword = StringUtil.normalize(keyword);
                if (StringUtil.isNotEmpty(keyword)) {
                    // Marks this as a fresh scan, so showScanFeedback may toast the product.
                    resetFlag = true;
                    searchKeyword(keyword);
                }
            }
        }
        return true;
    }

    /**
     * The EPC is searched by its numeric value as text, with search type 9. The raw scan (extra)
     * is kept as preBarcode for the unrecognized-code list.
     */
    private void onBarcodeEvent(InputEvent event, long epc) {
        scanCode = event.extra;
        String keyword = String.valueOf(epc);
        searchProduct(keyword, event.extra, 9);
    }

    private void onSearchEvent(InputEvent event, String keyword) {
        scanCode = event.extra;
        searchKeyword(keyword);
    }

    /**
     * Starts from the user's configured input type (default 1), but forces type 4 when local
     * search is used or the RFID page is showing. The keyword also serves as preBarcode.
     */
    protected void searchKeyword(String keyword) {
        int type = UserSession.getSearchInputType(1);

        if (DeviceUtil.useLocalSearch() || supportsRfid()) {
            type = 4;
        }

        searchProduct(keyword, keyword, type);
    }

    /**
     * 搜索商品： 增加商品数量。
     */
    protected void searchProduct(String keyword, String preBarcode, int searchType) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        keyword = StringUtil.normalize(keyword);
        // Local search tries the requested type, then type 6, then type 5, each limited to 100
        // rows in the user's query scope, and stops at the first that returns rows.
        // searchTypeList[0] records which type produced the final cursor, and the switch acts on
        // it. For example, if type 4 finds nothing and type 6 finds 2 rows, searchTypeList[0] is 6
        // and the attribute5 picker opens.
        if (DeviceUtil.useLocalSearch()) {
            int[] searchTypeList = new int[]{searchType};

            ProductDao productDao = ProductDao.getInstance();
            Cursor cursor = productDao.searchProducts(keyword, searchTypeList[0], 100, UserSession.configHolder.queryScope);
            if (cursor == null || cursor.getCount() == 0) {
                closeCursor(cursor);
                cursor = productDao.searchProducts(keyword, searchTypeList[0] = 6, 100, UserSession.configHolder.queryScope);
            }

            if (cursor == null || cursor.getCount() == 0) {
                closeCursor(cursor);
                cursor = productDao.searchProducts(keyword, searchTypeList[0] = 5, 100, UserSession.configHolder.queryScope);
            }

            switch (searchTypeList[0]) {
                // Type 5 is also where the fallback ends when nothing matched, so an empty cursor
                // here means the product was not found. On the RFID page the raw code is recorded
                // as unrecognized; otherwise a not-found message appears. Both cases show the plan
                // notice.
                case 5:
                    if (cursor == null || cursor.getCount() == 0) {
                        //商品不存在
                        closeCursor(cursor);

                        if (supportsRfid()) {
                            addUnrecognizedCode(preBarcode);
                            showPlanNotice();
                            break;
                        }

                        showProductNotFound(keyword);
                        showPlanNotice();
                        break;
                    }

                    // One row is counted directly; several rows open the attribute5 picker.
                    if (cursor.getCount() == 1) {
                        handleProductCursor(cursor);
                    } else {
                        openProductSelectNew(keyword);
                    }
                    handleQueryResult(cursor);
                    break;
                case 6:
                    // Type 6 always opens the attribute5 picker, stopping an active RFID read
                    // first.
                    stopRfidScan();
                    showPlanWarning();
                    openProductSelectNew(keyword);
                    break;
                default:
                    // Reached only when the first query already returned rows, so cursor is
                    // non-null here. Several rows open the general picker with search type 4.
                    if (cursor.getCount() == 1) {
                        handleProductCursor(cursor);
                    } else {
                        openProductSelect(keyword, 4, "preBarcode");
                    }
                    handleQueryResult(cursor);
                    break;
            }

            if (cursor != null) {
                cursor.close();
            }

        } else {
            // Without local search, the lookup goes to searchByBarcode with the original search
            // type.
            searchByBarcode(keyword, searchType);
        }

        // Runs after every non-empty search, local or remote, so the next scan lands in the empty
        // field.
        focusKeyword();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Skips a cursor that handleProductCursor has already closed, which happens for case products.
     * A single row stays quiet only when the product is outside the plan and the RFID page is
     * showing. An in-plan single row, or any result with several rows, calls showPlanWarning.
     */
    private void handleQueryResult(Cursor cursor) {
        if (cursor.isClosed()) {
            return;
        }
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            if (StockTakingManager.matchesPlan(productDao.readProduct(cursor))) {
                showPlanWarning();
            } else if (!supportsRfid()) {
                showPlanWarning();
            }
        } else {
            showPlanWarning();
        }
    }

    /**
     * In selling mode 3, a case product goes to its own check screen, and the cursor is closed so
     * that handleQueryResult skips it. Otherwise an in-plan product is selected. An out-of-plan
     * product opens the not-in-plan screen, except on the RFID page, where it is dropped silently.
     */
    private void handleProductCursor(Cursor cursor) {
        cursor.moveToFirst();
        Product product = productDao.readProduct(cursor);

        if (SellingManager.isMode(3) && product.getSdkProduct().getIsCaseProduct() == 1) {
            ActivityNavigator.openCaseProductCheck(this, product);
            cursor.close();
            return;
        }

        if (StockTakingManager.matchesPlan(product)) {
            selectProduct(product.getSdkProduct(), false);
        } else if (!supportsRfid()) {
            ActivityNavigator.startProductNotInPlan(this, product, StockTakingManager.currentPlan.getPlanType());
        }
    }

    /**
     * Does nothing unless reading is on. onRfidStateChanged then updates the dialog and title for
     * the stopped state.
     */
    private void stopRfidScan() {
        if (rfidEnabled) {
            rfidEnabled = false;
            UserSession.rfidStore.stopReading();
            onRfidStateChanged();
        }
    }

    @Override
    public void onTitleLeftClick(View v) {
        if (StockTakingManager.currentPlan.getPlanType() == -9990) {
            //档口调拨直接退出
            resetCheckData();
            finish();
            return;
        }
        ActivityNavigator.startCheckExit(this);
    }

    @Override
    protected boolean onFirstWindowFocus() {
        if (isRfidPlan()) {
            switchToFragment(RfidCheckFragment.class);
        } else if (scannerDefault) {
            switchToFragment(ScannerCheckFragment.class);
        }

        loadRfidEpcs();

        readOnlyMode = AppSettings.isCheckingReadOnlyCheck() && isRfidPlan();
        if (readOnlyMode) {
            AppSettings.setCheckMode(1);
            AppConfig.checkAddMode = 1;
        }

        return super.onFirstWindowFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 193 with RESULT_OK: plan type -9989 opens the task dialog, and other plans close
        // the screen. With result 1, the user must confirm dropping the data; on confirm the
        // product count is logged, the RFID reader stops, the cache is cleared and the screen
        // exits.
        if (requestCode == 193) {
            if (resultCode == RESULT_OK) {
                if (StockTakingManager.currentPlan.getPlanType() == -9989) {
                    TaskActionDialog.show(this, true, false, logTag);
                } else {
                    finish();
                }
            } else if (resultCode == 1) {
                BaseDialogFragment saveDialog = SimpleWarningDialogFragment.ofResource(R.string.check_exit_clear_hint);
                saveDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        ReceiptPrinter.log("在" + DateUtil.getNowStr() + "点击“不保存出数据并退出盘点”，清除数据有" + summaryCounts[0].toString() + "种商品");
                        stopRfidReader();
                        StockCacheManager.clearCache();
                        exitActivity();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onNeutral() {

                    }
                });
                saveDialog.show(this);
            }
            return;
        } else if (requestCode == 196) {
            // The recount's adjustment: OK commits it; 1 skips it, the progress screen going on to its finish step (129).
            if (resultCode == RESULT_OK) {
                checkController.submit();
            } else if (resultCode == 1) {
                setResult(129);
                finish();
            }
            return;
        } else if (requestCode == 195) {
            if (resultCode == RESULT_OK) {
                boolean add = data.getBooleanExtra("checked", true);
                checkController.setChecked(add);
                if (StockTakingManager.currentPlan.getPlanType() == 4) {
                    checkController.submitCyclePlan();
                } else {
                    checkController.submit();
                }
            }

            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        int status = event.getCallBackCode();
        if (event.getTag().equals(logTag + "commitStockTakingData")) {
            if (status == 1) {
                StockCacheManager.clearCache();
                setResult(RESULT_OK);
                finish();
            }
        } else if (event.getTag().equals(logTag + "PARTICIPANT_EXIT_PLAN")) {
            if (status == 1) {
                finishCheck();
            }

            if (status == 2) {
                if (errorCode != null && errorCode == 6012) {
                    finishCheck();
                }
            }
        }
    }

    /**
     * Leaving a plan needs a participant, and the creator of a type 1 plan is refused. Otherwise
     * two confirmation dialogs follow, and only the second one logs the cleared product count,
     * shows the loading dialog and sends the exit-plan request. The outcome arrives through
     * onHttpRespond and then onLoadingEvent.
     */
    private void confirmExit() {
        if (StockTakingManager.currentParticipant == null) {
            return;
        }

        if (StockTakingManager.currentPlan.getPlanType() == 1 &&
                StockTakingManager.currentPlan.getCreateCashierUid().longValue() == UserSession.getCashierUid()) {
            //盘点创建者不允许退出
            showToastById(R.string.store_check_creator_can_not_exit);
            return;
        }

        BaseDialogFragment saveDialog = SimpleWarningDialogFragment.ofResource(R.string.check_exit_confirm);
        saveDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                BaseDialogFragment saveDialog = SimpleWarningDialogFragment.ofResource(R.string.check_exit_reconfirm);
                saveDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        ReceiptPrinter.log("在" + DateUtil.getNowStr() + "退出本次盘点，有" + summaryCounts[0].toString() + "种商品盘点记录被清除");
                        loadingDialog = LoadingDialog.newInstance(logTag + "PARTICIPANT_EXIT_PLAN", getString(R.string.check_exit_ing));
                        loadingDialog.show(CheckingModeActivity.this);
                        CheckApi.exitPlan(logTag, StockTakingManager.currentPlan.getUid(), StockTakingManager.currentParticipant.getUid());
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onNeutral() {

                    }
                });
                saveDialog.show(CheckingModeActivity.this);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onNeutral() {

            }
        });
        saveDialog.show(this);
    }

    /**
     * Clears the counted data, opens the main screen and finishes with result 1.
     */
    private void finishCheck() {
        StockCacheManager.clearCache();
        ActivityNavigator.startMain(this);
        setResult(1);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onRfidStateChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onCheckUpdated(null, false);
        updateTitleForPage(svp.getCurrentItem());
    }

    @Override
    protected void onCheckUpdated(Product product, boolean added) {
        Logger.debug("CheckingModeActivity updateView");
        // 底部汇总
        SyncStockTakingPlanParticipant participant = StockTakingManager.currentParticipant;
        long participantUid = participant == null ? 0 : participant.getUid();
        summaryCounts = CheckPlanDao.getInstance().querySummary(-999, StockTakingManager.currentPlan.getUid(), participantUid, 2);

        String tv = getString(StockTakingManager.currentPlan.getPlanType() == -9990 ?
                R.string.stall_mouth_summary_bottom : R.string.check_summary_bottom,
                summaryCounts[0].intValue(), NumberUtil2.format(summaryCounts[1]));
        summaryTv.setText(Html.fromHtml(tv));

        BaseCheckingFragment fragment = fragments.get(svp.getCurrentItem());
        fragment.refreshData();

        Logger.debug("CheckingModeActivity updateView end");

        showScanFeedback(product);
    }

    private void showScanFeedback(Product product) {
        if (resetFlag) {
            if (product != null && fragments.get(svp.getCurrentItem()) instanceof CtgCheckFragment) {
                showToast(product.getSdkProduct().getName() + " +1");
            }
        }
        // Cleared on every refresh, so the toast fires at most once per scan.
        resetFlag = false;
    }

    /**
     * Drops every trace of the current check: the cache, the saved plan, the request timestamp,
     * and the static plan and participant. Most handlers read currentPlan, so each caller leaves
     * the screen right after this.
     */
    private void resetCheckData() {
        StockCacheManager.clearCache();
        AppSettings.saveLocalStockTakingPlan(null);
        CheckApi.lastRequestTime = 0;
        StockTakingManager.currentPlan = null;
        StockTakingManager.currentParticipant = null;
    }

    /**
     * Posting to the view's queue defers clearKeyword until the current work has finished, so the
     * field ends up focused and empty.
     */
    private void focusKeyword() {
        // 无论何时都能抓住焦点/光标
        keywordEt.post(() -> clearKeyword());
        Logger.debug("keywordEtRequestFocus");
    }

    /**
     * Moves the pager, with animation, to the first page of the given class. When no such page
     * exists nothing changes; for example, the RFID class does nothing on a plan that is not an
     * RFID plan.
     */
    private void switchToFragment(Class<? extends Fragment> fragmentClass) {
        for (int i = 0; i < fragments.size(); i++) {
            if (fragmentClass.isInstance(fragments.get(i))) {
                svp.setCurrentItem(i, true);
                break;
            }
        }
    }

    /**
     * The RFID page gets an RFID icon and a state refresh. Any other page drops the icon, stops a
     * running RFID read and resets the title. Check mode 6 then overrides the title and hides the
     * menu button, whatever the page.
     */
    private void updateTitleForPage(int position) {
        if (fragments.get(position) instanceof RfidCheckFragment) {
            titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_rfid_mini, 0, 0, 0);
            onRfidStateChanged();
        } else {
            titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            if (rfidEnabled) {
                UserSession.rfidStore.stopReading();
                rfidEnabled = false;
            }
            if (checkMode == 1) {
                titleTv.setText(R.string.check_patch_and_adjust);
            } else {
                titleTv.setText(getString(R.string.checking, ""));
            }
        }
        if (checkMode == 6) {
            titleTv.setText(getString(R.string.stall_mouth_title));
            rightIv.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only with a reader connected. In the background it reads the participant's patch rows
     * (check mode 1) or check rows, and merges the JSON EPC lists stored in rfidCardEpcs into
     * rfidStore's checked EPCs. A missing or null column adds nothing; for example, rows holding
     * ["A","B"], null and ["C"] give [A, B, C]. The loading dialog closes when the task reports
     * back.
     */
    private void loadRfidEpcs() {
        if (rfidSupported) {
            showLoading();
            AsyncTaskRunner.run(new AsyncTaskRunner.Task<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    Cursor cursor;
                    if (checkMode == 1) {
                        cursor = CheckPlanDao.getInstance().queryPatchCursor("pc.planUid=? AND pc.participantUid=?",
                                new String[]{String.valueOf(StockTakingManager.currentPlan.getUid()),
                                        String.valueOf(StockTakingManager.getCurrentParticipantUid())});
                    } else {
                        cursor = CheckPlanDao.getInstance().queryCheckCursor("pc.planUid=? AND pc.participantUid=?",
                                new String[]{String.valueOf(StockTakingManager.currentPlan.getUid()),
                                        String.valueOf(StockTakingManager.getCurrentParticipantUid())});
                    }
                    List<String> epcs = new ArrayList<>();
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                int columnIndex = cursor.getColumnIndex("rfidCardEpcs");
                                if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
                                    String epcJson = cursor.getString(columnIndex);
                                    Type type = new TypeToken<List<String>>() {
                                    }.getType();
                                    List<String> epcList = JsonUtil2.getGson().fromJson(epcJson, type);
                                    if (ListUtils.isNotEmpty(epcList)) {
                                        epcs.addAll(epcList);
                                    }
                                }
                                cursor.moveToNext();
                            }
                        }
                        cursor.close();
                    }
                    UserSession.rfidStore.setCheckedEpcs(epcs);
                    return Boolean.TRUE;
                }

                @Override
                public void onResult(Boolean result) {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Builds the mode menu fresh on each open. It hides exit for the listed plan types and the
     * RFID items for plans that are not RFID plans, shows the AI items when AI is enabled, and
     * marks the current add mode, hide-zero flag and page as activated. One listener serves every
     * item and dismisses the popup afterwards, except where it returns early to refuse an option.
     * The screen dims to 0.7 while the menu is open and returns to 1 when it closes.
     */
    private void showMenuPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pop_check_menu, (ViewGroup) getWindow().getDecorView(), false);
        TextView scannerModeTv = (TextView) contentView.findViewById(R.id.scanner_mode_tv);
        View scannerModeDv = contentView.findViewById(R.id.scanner_mode_dv);
        TextView cameraModeTv = (TextView) contentView.findViewById(R.id.camera_mode_tv);
        TextView ctgMenuModeTv = (TextView) contentView.findViewById(R.id.ctg_menu_mode_tv);
        TextView autoAddTV = (TextView) contentView.findViewById(R.id.auto_add_tv);
        TextView manualInputTv = (TextView) contentView.findViewById(R.id.manual_input_tv);
        TextView hideZeroStockTv = (TextView) contentView.findViewById(R.id.hide_zero_stock_tv);
        LinearLayout hideZeroStockLl = (LinearLayout) contentView.findViewById(R.id.hide_zero_stock_ll);
        TextView searchTv = (TextView) contentView.findViewById(R.id.search_tv);
        View exitDv = contentView.findViewById(R.id.exit_dv);
        TextView exitTv = (TextView) contentView.findViewById(R.id.exit_tv);
        View rfidModeDv = contentView.findViewById(R.id.rfid_mode_dv);
        TextView rfidModeTv = (TextView) contentView.findViewById(R.id.rfid_mode_tv);
        View aiModeDv = contentView.findViewById(R.id.ai_mode_dv);
        TextView aiModeTv = (TextView) contentView.findViewById(R.id.ai_mode_tv);
        TextView readOnlyTv = contentView.findViewById(R.id.read_only_tv);

        int planType = StockTakingManager.currentPlan.getPlanType();
        if (planType == -9998) {
            ctgMenuModeTv.setText(R.string.brand_menu_mode);
        }
        if (planType == -9995) {
            ctgMenuModeTv.setText(R.string.tag_menu_mode);
        }

        if (planType == -9999
                || planType == -9998
                || planType == -9995
                || planType == -9994
                || planType == -9993
                || planType == -9997
                || planType == -9991
                || planType == -9989
        ) {
            exitDv.setVisibility(View.GONE);
            exitTv.setVisibility(View.GONE);
        }

        if (!isRfidPlan()) {
            rfidModeDv.setVisibility(View.GONE);
            rfidModeTv.setVisibility(View.GONE);
            readOnlyTv.setVisibility(View.GONE);
        }

        if (aiEnabled) {
            aiModeDv.setVisibility(View.VISIBLE);
            aiModeTv.setVisibility(View.VISIBLE);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.scanner_mode_tv:
                        switchToFragment(ScannerCheckFragment.class);
                        titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.colorPrimary));
                        lightIv.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.camera_mode_tv:
                        if (ClickUtil.isLightSupported()) {
                            lightIv.setVisibility(View.VISIBLE);
                        } else {
                            lightIv.setVisibility(View.INVISIBLE);
                        }
                        titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.check_scan_bg));
                        switchToFragment(CameraCheckFragment.class);
                        break;
                    case R.id.ctg_menu_mode_tv:
                        titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.colorPrimary));
                        lightIv.setVisibility(View.INVISIBLE);
                        // Plan type -9998 goes to the brand page; every other plan targets
                        // CtgCheckFragment, and switchToFragment leaves the pager alone when that
                        // page is absent.
                        if (planType == -9998) {
                            switchToFragment(BrandCheckFragment.class);
                        } else {
                            switchToFragment(CtgCheckFragment.class);
                        }
                        break;
                    case R.id.auto_add_tv:
                        AppSettings.setCheckMode(1);
                        AppConfig.checkAddMode = 1;
                        break;
                    case R.id.manual_input_tv:
                        // Manual entry is refused on the RFID page, and the early return also
                        // leaves the menu open.
                        if (supportsRfid()) {
                            return;
                        }

                        AppSettings.setCheckMode(0);
                        AppConfig.checkAddMode = 0;
                        break;
                    case R.id.hide_zero_stock_tv:
                        if (supportsRfid()) {
                            showToastById(R.string.cur_mode_not_support);
                            return;
                        }

                        // Toggles hiding of zero-stock rows and passes the new flag to the visible
                        // page.
                        batchFlag = !batchFlag;
                        Fragment fragment = fragments.get(svp.getCurrentItem());
                        if (fragment instanceof BaseCheckingFragment) {
                            ((BaseCheckingFragment) fragment).setCheckingFlag(batchFlag);
                            showToast(batchFlag ? getString(R.string.check_hide_zero_stock_product_hide) : getString(R.string.check_hide_zero_stock_product_show));
                        }
                        break;
                    case R.id.search_tv:
                        if (supportsRfid()) {
                            showToastById(R.string.cur_mode_not_support);
                            return;
                        }

                        // Tells the search screen which page it came from: 1 for scanner, 2 for
                        // camera, 0 otherwise.
                        int searchType = 0;
                        Fragment curFragment = fragments.get(svp.getCurrentItem());
                        if (curFragment instanceof ScannerCheckFragment) {
                            searchType = 1;
                        } else if (curFragment instanceof CameraCheckFragment) {
                            searchType = 2;
                        }
                        ActivityNavigator.startCheckSearch(CheckingModeActivity.this, searchType);
                        break;
                    case R.id.exit_tv:
                        confirmExit();
                        break;
                    case R.id.rfid_mode_tv:
                        if (!rfidSupported) {
                            showToastById(R.string.device_nnot_support_rfid);
                            return;
                        }

                        switchToFragment(RfidCheckFragment.class);
                        titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.colorPrimary));
                        lightIv.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.ai_mode_tv:
                        if (ClickUtil.isLightSupported()) {
                            lightIv.setVisibility(View.VISIBLE);
                        } else {
                            lightIv.setVisibility(View.INVISIBLE);
                        }
                        titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.check_scan_bg));
                        switchToFragment(AICheckFragment.class);
                        break;
                    case R.id.read_only_tv:
                        if (!supportsRfid()) {
                            showToastById(R.string.cur_mode_not_support);
                            return;
                        }

                        // Persists the toggle; turning it on also forces add mode 1.
                        readOnlyMode = !readOnlyMode;
                        AppSettings.setCheckingReadOnlyCheck(readOnlyMode);

                        if (readOnlyMode) {
                            AppSettings.setCheckMode(1);
                            AppConfig.checkAddMode = 1;
                        }
                        break;
                    default:
                        break;
                }
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }
        };
        scannerModeTv.setOnClickListener(onClickListener);
        cameraModeTv.setOnClickListener(onClickListener);
        ctgMenuModeTv.setOnClickListener(onClickListener);
        autoAddTV.setOnClickListener(onClickListener);
        manualInputTv.setOnClickListener(onClickListener);
        hideZeroStockTv.setOnClickListener(onClickListener);
        searchTv.setOnClickListener(onClickListener);
        exitTv.setOnClickListener(onClickListener);
        rfidModeTv.setOnClickListener(onClickListener);
        aiModeTv.setOnClickListener(onClickListener);
        readOnlyTv.setOnClickListener(onClickListener);

        autoAddTV.setActivated(false);
        manualInputTv.setActivated(false);
        if (AppConfig.checkAddMode == 1) {
            autoAddTV.setActivated(true);
        } else {
            manualInputTv.setActivated(true);
        }
        hideZeroStockTv.setActivated(batchFlag);

        scannerModeTv.setActivated(false);
        cameraModeTv.setActivated(false);
        ctgMenuModeTv.setActivated(false);
        rfidModeTv.setActivated(false);
        aiModeTv.setActivated(false);
        readOnlyTv.setActivated(false);

        Fragment fragment = fragments.get(svp.getCurrentItem());
        if (fragment instanceof ScannerCheckFragment) {
            scannerModeTv.setActivated(true);
        } else if (fragment instanceof CameraCheckFragment) {
            cameraModeTv.setActivated(true);
        } else if (fragment instanceof CtgCheckFragment) {
            ctgMenuModeTv.setActivated(true);
        } else if (fragment instanceof AICheckFragment) {
            aiModeTv.setActivated(true);
        } else if (fragment instanceof RfidCheckFragment) {
            rfidModeTv.setActivated(true);

            // rfid盘点时不能进行手动输入
            AppConfig.checkAddMode = 1;
            autoAddTV.setActivated(true);
            manualInputTv.setActivated(false);
            // These items stay clickable; the listener refuses them while the RFID page is
            // showing.
            manualInputTv.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
            hideZeroStockTv.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
            searchTv.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
        }

        if (!supportsRfid()) {
            readOnlyTv.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
        }

        if (readOnlyMode) {
            readOnlyTv.setActivated(true);
            readOnlyTv.setSelected(true);
        }

        menuPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        menuPopup.setElevation(10);
        menuPopup.showAsDropDown(rightIv, -10, -25);

        setScreenBrightness(0.7f);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setScreenBrightness(1);
            }
        });
    }

    /**
     * The barcode argument is the extra key under which keyword is stored. Category options are
     * attached for every plan type except 1, and target is set to 2.
     */
    private void openProductSelect(String keyword, int searchType, String barcode) {
        Intent intent = new Intent(this, PopProductSelectActivity.class);
        intent.putExtra("searchType", searchType);
        intent.putExtra(barcode, keyword);
        if (StockTakingManager.currentPlan.getPlanType() != 1) {
            intent.putExtra("categories", (Serializable) StockTakingManager.categoryOptions);
        }
        intent.putExtra("target", 2);
        ActivityNavigator.startPopProductSelect(this, intent);
    }

    /**
     * 用于属性5精确匹配产品的情况
     **/
    private void openProductSelectNew(String keyword) {
        Intent intent = new Intent(this, PopProductSelectActivityNew.class);
        intent.putExtra("attribute5", keyword);
        intent.putExtra("target", 1003);
        ActivityNavigator.startPopProductSelectNew(this, intent);
    }

    /**
     * Returns the category uids listed under ctgUid in categoryOptionMap. It returns an empty list
     * when the map is empty or has no entry, so callers can addAll without checks.
     */
    private List<Long> loadCategoryUids(long ctgUid) {
        List<Long> categoryUids = new ArrayList<>();
        if (!UserSession.categoryOptionMap.isEmpty()) {
            List<SdkCategoryOption> categoryOptions = UserSession.categoryOptionMap.get(ctgUid);
            if (ListUtils.isNotEmpty(categoryOptions)) {
                for (SdkCategoryOption ctg : categoryOptions) {
                    categoryUids.add(ctg.getCategoryUid());
                }
            }
        }

        return categoryUids;
    }

    @Subscribe
    public void onInputEvent(EPCInfoEvent event) {
        listLoader.addEpc(event);
    }

    private static void logVolleyError(VolleyError error) {
        Logger.debug("error = " + error.getMessage());
    }

    private boolean isRfidPlan() {
        // True only for plan type -9993 on a device whose reader was connected during onCreate.
        return StockTakingManager.currentPlan.getPlanType() == -9993 && rfidSupported;
    }

    @Override
    protected boolean supportsRfid() {
        return fragments.get(svp.getCurrentItem()) instanceof RfidCheckFragment;
    }

    @Override
    protected boolean allowRfidSwitch() {
        if (listLoader.isBusy()) {
            return false;
        }

        if (!rfidEnabled && readOnlyMode) {
            bindLoadListener();
        }

        return rfidEnabled || (rfidDialog == null || !rfidDialog.isAdded());
    }

    @Override
    protected void onRfidStateChanged() {
        if (rfidEnabled) {
            if (rfidDialog == null) {
                rfidDialog = RfidStatusDialog.Companion.create();
                rfidDialog.setOnDismiss(() -> {
                    svp.setScrollable(true);
                    return null;
                });
            } else {
                rfidDialog.showEnabling();
            }

            rfidDialog.show(this);
            svp.setScrollable(false);
            titleTv.setActivated(false);

            if (listLoader.getCount() > 0) {
                rfidDialog.showLoadedCount();
            }
        } else {
            listLoader.setStopped(true);

            if (!listLoader.isReading() && rfidDialog != null && rfidDialog.isAdded()) {
                rfidDialog.showDisabling();

                if (listLoader.hasChanged()) {
                    onCheckUpdated(null, false);
                }
            } else if (listLoader.isReading() && rfidDialog != null && rfidDialog.isAdded()) {
                rfidDialog.showLoading();
            }
            titleTv.setActivated(true);
        }
    }

    /**
     * Replaces listLoader with a new loader for the current check mode. Each callback moves to the
     * UI thread through runOnUiThread: each EPC updates the dialog count, onCount refreshes
     * progress, and close refreshes the summary. Per-product reads are ignored.
     */
    private void bindLoadListener() {
        listLoader = new ListLoader();
        listLoader.setCheckMode(checkMode);

        listLoader.setCallback(new InputEventHandler.Callback<SdkProductCK>() {

            @Override
            public void onEpcRead(@NonNull String epc) {
                runOnUiThread(CheckingModeActivity.this::updateDialogStatus);
            }

            @Override
            public void onCount(int totalCount) {
                runOnUiThread(() -> refreshProgress(totalCount));
            }

            @Override
            public void close() {
                runOnUiThread(CheckingModeActivity.this::closeAndRefresh);
            }

            @Override
            public void onProductRead(@NonNull String epc, SdkProductCK data) {

            }
        });
    }

    private void updateDialogStatus() {
        rfidDialog.showLoadedCount();
    }

    private void closeAndRefresh() {
        if (rfidDialog != null && rfidDialog.isAdded()) {
            rfidDialog.showDisabling();
        }

        onCheckUpdated(null, false);
    }

    /**
     * Refreshes the full summary only for small totals or once reading has stopped. For example, a
     * total of 35 while still reading updates just the dialog count, while a total of 12 refreshes
     * both.
     */
    private void refreshProgress(int total) {
        if (total < 20 || !listLoader.isReading()) {
            onCheckUpdated(null, false);
        }
        rfidDialog.showLoadedCount();
    }
}
