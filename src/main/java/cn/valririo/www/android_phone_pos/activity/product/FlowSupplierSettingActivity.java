/*
 * Lets the user choose whether products use no supplier, a single supplier or several, and either
 * starts the product flow in that mode or returns the choice. sourceType, read from the fromMain
 * extra, decides which. A value of 1 continues the flow; any other value returns "typeSupplier"
 * with RESULT_OK and closes the screen. In the flow, none and multi store supplierMode and may
 * first show a stall picker whose result selects the area rule, while single opens a tip screen
 * instead. Progress events from the bus close the loading indicator or exit the screen on failure.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;

import app.config.AppConfig;
import app.config.UserSession;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequest;

import me.grantland.widget.AutofitTextView;

import area.AreaCountRepository;
import area.AreaRuleManager;

import com.squareup.otto.Subscribe;

import app.ui.ActivityNavigator;

public class FlowSupplierSettingActivity extends BaseActivity {

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;

    //从哪个界面跳转过来，1 为主界面，其他值时返回所选类型
    private int sourceType = 1;

    private List<SyncProductAreaRule> areaRules = new ArrayList<>();

    /**
     * -1 until the none or multi row is tapped. It is set before showAreaDialogOrFinish, so the
     * picker's result path opens the product page with the same mode.
     */
    private int supplierMode = -1;

    @OnClick({R.id.supplier_none_ll,
            R.id.supplier_single_ll,
            R.id.supplier_multi_ll
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.supplier_none_ll:
                if (sourceType == 1) {
                    supplierMode = 0;
                    showAreaDialogOrFinish();
                } else {
                    //选择无供应商
                    returnSupplierType(0);
                }
                break;
            case R.id.supplier_single_ll:
                if (sourceType == 1) {
                    // Single does not set supplierMode; it opens a tip screen and passes
                    // sourceType along.
                    ActivityNavigator.showSingleSupplierTip(FlowSupplierSettingActivity.this, sourceType);
                } else {
                    //选择单个供应商
                    returnSupplierType(1);
                }
                break;
            case R.id.supplier_multi_ll:
                if (sourceType == 1) {
                    supplierMode = 2;
                    showAreaDialogOrFinish();
                } else {
                    //选择多个供应商
                    returnSupplierType(2);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_supplier_setting);
        ButterKnife.bind(this);
        registerBus();

        titleTv.setText(R.string.flow_supplier_setting);

        if (getIntent() != null) {
            sourceType = getIntent().getIntExtra("fromMain", 1);
        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        final long currentTime = System.currentTimeMillis();
        // The check is whether more than 300 * 1000 ms, i.e. 300 seconds, have passed since the
        // last refresh. If so, the config, area rule and area count caches are cleared, pending
        // API requests are cancelled, and the timestamp is reset. For example, 300001 ms elapsed
        // clears them, but exactly 300000 does not.
        if (currentTime - UserSession.lastRefreshTime > 300 * 1000) {
            AppConfig.clearCaches();
            AreaRuleManager.instance.clear();
            AreaCountRepository.instance.clear();
            ApiRequest.cancelAll();
            UserSession.lastRefreshTime = currentTime;
        }

        return super.onFirstWindowFocus();
    }

    private void showAreaDialogOrFinish() {
        // Follows the same area step as the select screen, but always opens the picker with -1 and
        // does not finish this screen after opening the product page.
        if (AppConfig.productAreaEnabled && DeviceUtil.isAreaDevice()) {
            if (areaRules.isEmpty()) {
                areaRules.addAll(AreaRuleManager.instance.queryAreaRules(UserSession.getUserId()));
            }

            if (ListUtil.isNotEmpty(areaRules)) {
                List<String> mListData = new ArrayList<>();
                for (SyncProductAreaRule areaRule : areaRules) {
                    mListData.add(areaRule.getName());
                }

                ActivityNavigator.showAreaPicker(this, getString(R.string.stall), mListData.toArray(new String[0]), -1, true);
            } else {
                showToastById(R.string.configure_stall_warn);
            }
            return;
        }

        ActivityNavigator.openProductPage(FlowSupplierSettingActivity.this, supplierMode, null);
    }

    private void returnSupplierType(int type) {
        Intent intent = new Intent();
        intent.putExtra("typeSupplier", type);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 75) {
            if (resultCode == Activity.RESULT_OK) {
                // defaultPosition indexes areaRules in the same order as the names shown in the
                // picker; this screen stays open afterward.
                int defaultPosition = data.getIntExtra("defaultPosition", 0);
                SyncProductAreaRule rule = areaRules.get(defaultPosition);
                UserSession.selectedAreaRule = rule;
                ActivityNavigator.openProductPage(FlowSupplierSettingActivity.this, supplierMode, null);
            }
        }
    }

    private void handleProgress(ProgressEvent event) {
        // A negative progress means failure: loading is dismissed, an error toast is shown and the
        // screen exits. From 0 upward, loading stays until the progress is exactly 100.
        if (event.getProgress() > -1) {
            if (event.getProgress() == 100) {
                dismissLoading();
            }
        } else {
            dismissLoading();

            showToastById(R.string.data_error);
            exitActivity();

        }
    }

    @Subscribe
    public void onProgressEvent(ProgressEvent event) {
        // Moves the work to the UI thread, because handleProgress touches the loading view and
        // toasts, while Otto delivers events on the thread that posted them.
        this.runOnUiThread(() -> handleProgress(event));
    }
}
