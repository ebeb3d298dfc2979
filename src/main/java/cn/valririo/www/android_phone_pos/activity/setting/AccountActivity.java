/*
 * Shows the signed-in account, a masked device number and rows for data sync, log upload, host
 * data screens and logout. Logout goes through a fixed series of checks, then a permission check
 * and a confirm dialog, before submitHandover posts the handover request. The reply comes back
 * over the event bus to onHttpRespond, which on success starts clearing local account data on a
 * background thread. onInitEvent then waits for an InitEvent of type 6 to reset session state and
 * finish with result 1. The flags uploadingLog, clearingAccount and loggingOut are shared by click
 * handlers, bus subscribers and worker threads to block repeated actions and the back key during
 * these flows.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.vo.SdkCashier;

import com.android.volley.Request;

import app.settings.AppSettings;
import app.settings.NetworkUtil;

import app.config.AppConfig;
import app.config.UserSession;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import pay.PayCodes;

import app.repo.CursorUtils;
import app.repo.HandoverDao;
import repo.PendingRecordDao;

import logs.LogUploader;

import com.squareup.otto.Subscribe;

import host.HostConnection;

import app.ui.ActivityNavigator;

import api.ApiConfig;
import api.ApiRequest;
import api.BackgroundExecutor;

import log.Logger;

public class AccountActivity extends BaseSettingActivity {
    @Bind(R.id.account_tv)
    TextView accountTv;
    @Bind(R.id.data_sync_btn)
    RelativeLayout data_sync_btn;
    @Bind(R.id.logout_btn)
    RelativeLayout logoutBtn;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.data_upload_btn)
    RelativeLayout dataUploadBtn;
    @Bind(R.id.device_number_tv)
    TextView deviceNumberTv;
    @Bind(R.id.host_data_sync_btn)
    RelativeLayout host_data_sync_btn;
    @Bind(R.id.host_server_change_btn)
    RelativeLayout host_server_change_btn;
    @Bind(R.id.clean_table_btn)
    RelativeLayout clean_table_btn;

    /**
     * Set while a log upload runs in the background and cleared on the UI thread once it ends, so
     * a second tap on the upload row returns at once instead of starting another upload.
     */
    private boolean uploadingLog = false;
    /**
     * Set by clearAccount and checked in onInitEvent, so an InitEvent of type 6 only tears the
     * session down after this screen has started the clearing.
     */
    private boolean clearingAccount = false;
    /**
     * True from submitHandover until the handover request fails or the account teardown finishes.
     * While it is true, onKeyDown consumes every key and the title-bar left button does nothing.
     */
    private boolean loggingOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_account_new);
        // Binding has to come before any use of the @Bind fields, such as titleTv and accountTv
        // just below.
        ButterKnife.bind(this);
        registerBus();

        titleTv.setText(R.string.menu_account);
        accountTv.setText(UserSession.ticketStore.getAccount());

        // When PayCodes.hideLogout is set, the logout row is gone and the logout flow cannot be
        // reached from this screen.
        if (PayCodes.hideLogout) {
            logoutBtn.setVisibility(View.GONE);
        }

        // Masks the device UID by keeping its first and last six characters around four asterisks.
        // For example, a 20-character UID becomes 6 + 4 + 6 = 16 characters. Both substring calls
        // need the UID to be at least six characters long.
        String deviceId = ClickUtil.getDeviceUid();
        String prefix = deviceId.substring(0, 6);
        String suffix = deviceId.substring(deviceId.length() - 6);
        String protectDeviceId = prefix + "****" + suffix;
        deviceNumberTv.setText(protectDeviceId);

        //主从机制界面
        if (DeviceUtil.isHostDevice()) {
            // Host devices get the host data sync and table cleaning rows. The server change row
            // also needs a current HostConnection server, so a host without one shows only the
            // first two.
            host_data_sync_btn.setVisibility(View.VISIBLE);
            clean_table_btn.setVisibility(View.VISIBLE);
            if (HostConnection.getServer() != null) {
                host_server_change_btn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks the logout as in progress and shows the loading dialog. It then posts the handover
     * with the common API parameters plus the cashier uid, the revolving amount and the
     * login-to-checkout time range. The request goes on the app-wide Volley queue with a tag, and
     * onHttpRespond handles the reply by that tag.
     */
    private void submitHandover(long cashierUid, BigDecimal revolvingAmount, String startDatetime, String endDatetime) {
        loggingOut = true;
        showLoading();

        String url = ApiConfig.buildUrl("auth/pad/cashier/handover/");

        // The HashMap constructor copies commonParams, so the handover fields added below never
        // enter the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cashierUid", cashierUid);
        params.put("revolvingAmount", revolvingAmount);
        params.put("startDatetime", startDatetime);
        params.put("endDatetime", endDatetime);

        String tag = logTag + "handover";
        Request request = new ApiRequest<>(
                url,
                params,
                null,
                tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 213 with RESULT_OK starts a full sync. The loading dialog is queued on the
        // UI thread through post, and the sync setup runs on a plain worker thread.
        if (requestCode == 213 && resultCode == RESULT_OK) {
            data_sync_btn.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingById(R.string.start_sync);
                }
            });
            // Automatic sync is switched off before startSync. Only onProgress turns it back on,
            // at progress 100 or -1, so background syncing stays paused for the whole manual run.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppSettings.setSyncEnabled(false);
                    CursorUtils.startSync();
                    CursorUtils.finishSync();
                }
            }).start();
        }
    }

    @OnClick({R.id.account_tv, R.id.logout_btn, R.id.data_sync_btn, R.id.data_upload_btn, R.id.host_data_sync_btn, R.id.clean_table_btn, R.id.host_server_change_btn})
    public void onClick(final View view) {
        // account_tv is registered for clicks but does nothing. clean_table_btn and
        // host_data_sync_btn open the same HostDataSettingActivity, with type 1 and type 0
        // respectively.
        switch (view.getId()) {
            case R.id.account_tv:
                break;
            case R.id.clean_table_btn: {
                Intent intentHostSetting = ActivityNavigator.intentFor(this, HostDataSettingActivity.class);
                intentHostSetting.putExtra("type", 1);
                startActivity(intentHostSetting);
            }
            break;
            case R.id.data_sync_btn:
                ActivityNavigator.openSync(this);
                break;
            case R.id.data_upload_btn: {
                // uploadingLog allows only one upload at a time. The flag is set here on the UI
                // thread and cleared on the UI thread after LogUploader.upload returns, with the
                // loading dialog kept up in between.
                if (uploadingLog) {
                    return;
                }

                uploadingLog = true;
                showLoadingById(R.string.log_upload_ing);
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUploader.getInstance().upload();
                        AccountActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadingLog = false;
                                dismissLoading();
                            }
                        });
                    }
                });
            }
            break;
            //主机数据同步
            case R.id.host_data_sync_btn: {
                Intent intentHostSetting = ActivityNavigator.intentFor(this, HostDataSettingActivity.class);
                intentHostSetting.putExtra("type", 0);
                startActivity(intentHostSetting);
            }
            break;
            case R.id.host_server_change_btn: {
                Intent intentHostSetting = ActivityNavigator.intentFor(this, "activity.setting.HostServerChangeActivity");
                startActivity(intentHostSetting);
            }
            break;
            case R.id.logout_btn: {
                // The checks run in order and the first one that fails stops the logout. They are
                // a fast click, no network (shows a dialog), pending sync cursors, any
                // PendingRecord with sendState 0, any Handover with status 0, and any hung
                // receipt. The last four each show a toast, and hung receipts get their own
                // message.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                if (!NetworkUtil.isConnected()) {
                    NetWarningDialogFragment.newInstance().show(this);
                    return;
                }

                CursorUtils.refreshState();
                long pendingCount = CursorUtils.pendingCount();
                if (pendingCount > 0) {
                    showToast(getString(R.string.account_logout_error));
                    return;
                }

                if (PendingRecordDao.getInstance().query("sendState=?", new String[]{"0"}).size() > 0) {
                    showToast(getString(R.string.account_logout_error));
                    return;
                }

                if (HandoverDao.getInstance().query("status=?", new String[]{"0"}).size() > 0) {
                    showToast(getString(R.string.account_logout_error));
                    return;
                }

                if (UserSession.hangReceipts.size() > 0) {
                    showToast(getString(R.string.account_logout_hang_error));
                    return;
                }

                // permission required to log out
                if (UserSession.hasAuth(1369619075620445801L)) {
                    // Cashiers who hold the permission go straight to the confirm dialog. Others
                    // must pass AuthDialogFragment for the same permission id, and cancelling it
                    // leaves the screen as it was.
                    showLogoutConfirm();
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1369619075620445801L);
                    authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier authCashier) {
                            showLogoutConfirm();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.show(this);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Runs after a successful handover. It clears the remembered cashier, the sync data, the
     * cashier cache and all cursors, and blanks the login time. It then hands off to clearAccount
     * for the slower data wipe.
     */
    private void onAccountCleared() {
        AppSettings.setLastSdkCashier(null);
        AppSettings.clearSyncData();
        UserSession.cashierCache.clear();
        CursorUtils.clearAll();
        UserSession.cashierData.setLoginDatetime("");
        clearAccount();
    }

    /**
     * Every ApiRespondData on the bus arrives here, but only tags in LoadingTags are handled, so
     * unrelated responses leave the dialog and flags alone. On failure, loggingOut is reset so the
     * back key works again, and the server's error text is shown.
     */
    @Subscribe
    public void onHttpRespond(final ApiRespondData respondData) {
        String tag = respondData.getTag();
        if (!LoadingTags.contains(tag)) {
            return;
        }

        dismissLoading();
        if (respondData.isSuccess()) {
            onAccountCleared();
        } else {
            loggingOut = false;
            showToast(respondData.getAllErrorMessage());
        }
    }

    /**
     * AppConfig.clearAccountData runs on a new thread while the exiting message stays on screen.
     * The activity stays open until onInitEvent sees type 6.
     */
    private void clearAccount() {
        Logger.info("清除账号信息中……");

        clearingAccount = true;
        showLoadingMessage(getString(R.string.exiting));
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppConfig.clearAccountData();
            }
        }).start();
    }

    /**
     * The resets run on whichever thread delivers the event, in this order: local config, session,
     * reloaded config, cursors, then app state. Only the UI steps move to the UI thread, where
     * loggingOut is cleared and the activity finishes with result 1 for its caller.
     */
    @Subscribe
    public void onInitEvent(InitEvent initEvent) {
        if (clearingAccount && initEvent.getType() == 6) {
            AppConfig.resetLocal();
            UserSession.clearSession();
            AppConfig.reloadConfig();
            CursorUtils.reset();
            ManagerApp.resetState(1);
            Logger.info("清除账号信息完成");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loggingOut = false;
                    dismissLoading();
                    setResult(1);
                    finish();
                }
            });
        }
    }

    /**
     * While loggingOut is true every key press is consumed, back included, so the screen cannot be
     * left in the middle of a logout.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (loggingOut) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The title-bar left button is ignored for the same reason as in onKeyDown.
     */
    @Override
    public void onTitleLeftClick(View view) {
        if (loggingOut) {
            return;
        }

        super.onTitleLeftClick(view);
    }

    /**
     * Finishing is refused while the base class's loading flag is set.
     */
    @Override
    protected boolean canFinish() {
        return !loading;
    }

    /**
     * Carries the outcome from the progress-100 event to the later 666 event, which reads it for
     * the toast and then resets it for the next sync.
     */
    boolean syncSucceeded = false;

    /**
     * Sync progress arrives on the bus and is handled on the UI thread, and every event updates
     * the loading text with its value as a percentage. At 100 the data is committed,
     * finishSync(false) is called, syncTables is cleared and automatic sync is turned back on. At
     * 666 the dialog closes and the success toast appears only if a 100 came first. At -1
     * finishSync(true) is called and automatic sync is turned back on without a commit.
     */
    @Subscribe
    public void onProgress(final ProgressEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int progress = event.getProgress();
                Logger.info("XXXXXX progress = " + event.getProgress());
                updateLoadingText(getString(R.string.data_synchronizing, progress) + "%");
                if (progress == 100) {
                    syncSucceeded = true;
                    CursorUtils.commitSync();
                    CursorUtils.finishSync(false);
                    CursorUtils.syncTables.clear();
                    AppSettings.setSyncEnabled(true);
                } else if (progress == 666) {
                    dismissLoading();
                    showToastById(syncSucceeded ? R.string.sync_success : R.string.sync_fail);
                    syncSucceeded = false;
                } else if (progress == -1) {
                    CursorUtils.finishSync(true);
                    CursorUtils.syncTables.clear();
                    AppSettings.setSyncEnabled(true);
                }
            }
        });
    }

    /**
     * Reads the cashier uid, revolving amount and login time from UserSession only when the user
     * confirms, and uses the current time as the handover end. Cancel and dismiss do nothing, so a
     * retry has to pass all the logout checks again.
     */
    private void showLogoutConfirm() {
        BaseDialogFragment confirmDialog = WarningDialogFragment.newInstance(R.string.warning, R.string.confirm_account_logout);
        confirmDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                CashierData cashierData = UserSession.cashierData;
                String checkOutDatetime = DateUtil2.getCurrentDateTime();
                long cashierUid = cashierData.getLoginCashier().getUid();
                BigDecimal revolvingAmount = cashierData.getRevolvingAmount();
                String loginDatetime = cashierData.getLoginDatetime();
                submitHandover(cashierUid, revolvingAmount, loginDatetime, checkOutDatetime);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        confirmDialog.show(this);
    }
}
