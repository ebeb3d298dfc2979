/*
 * Runs the progress screen for one stock-taking plan, which arrives as the serialized "plan"
 * intent extra. The screen swaps fragments in its content area by plan type, by whether the
 * current user created the plan and by how far counting has gone. onCreate reads the extras,
 * extends logTag by plan type and calls refreshPlanView. refreshPlanView prepares
 * StockTakingManager filters or scope data and then picks a fragment, with showPlanFragment and
 * showRecheckFragment as its branches. Child-activity results, Otto bus events and HTTP responses,
 * matched by logTag-based tags, replace plan, set pendingRefresh or pendingReload for onResume, or
 * leave the screen. The back key and the title-left button share one decision path.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ProjectStartFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupCheckWelcomeFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupCheckingFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.NewCheckEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.ListUtil;

import app.config.UserSession;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequest;

import me.grantland.widget.AutofitTextView;

import app.repo.CursorUtils;
import app.repo.ProductAdjustDao;
import app.repo.CheckPlanDao;

import app.stocktaking.StockTakingManager;
import app.stocktaking.StockCacheManager;

import log.Logger;

import com.squareup.otto.Subscribe;

import app.ui.ActivityNavigator;

import area.AreaRuleManager;
import area.AreaCountRepository;

import plandata.PlanDataFactory;

public class ProgressActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.title_arrow_iv)
    ImageView titleArrowIv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.check_tv)
    TextView checkTv;
    @Bind(R.id.recheck_tv)
    TextView recheckTv;
    @Bind(R.id.finish_tv)
    TextView finishTv;
    @Bind(R.id.status_ll)
    LinearLayout statusLl;
    @Bind(R.id.status_dv)
    View statusDv;
    @Bind(R.id.content_ll)
    FrameLayout contentFl;
    /**
     * The plan on screen. onActivityResult and onHttpRespond replace it, and onHttpRespond sets it
     * to null briefly while it matches a refreshed plan.
     */
    private SyncStockTakingPlan plan;
    /**
     * Holds the result of StockTakingManager.findChildPlan(plan) and is renewed on each
     * refreshPlanView. A non-null value makes back navigation from the recheck fragment exit
     * instead of returning to the plan view.
     */
    private SyncStockTakingPlan childPlan;
    /**
     * Copied from plan.getPlanType() once in onCreate and never updated when plan is replaced, so
     * every switch on it uses the type the screen started with.
     */
    private int planType;
    /**
     * The "from" intent extra, 0 by default. A value of 1 adds a mode-1 commit fragment at
     * creation and makes the title-left button exit at once.
     */
    public int from;
    /**
     * Read from the CHECK_AFTER_JOIN extra. It is set to false whenever showPlanFragment shows
     * ProjectStartFragment.
     */
    public boolean checkAfterJoin;
    /**
     * Created only by deletePlanRemotely, with the logTag + "DEL_CHECK_PLAN" tag.
     */
    private LoadingDialog loadingDialog;
    /**
     * Error code of a failed remote deletion. onLoadingEvent exits and resets it to null only when
     * the value is 6012 or 6013.
     */
    private Integer errorCode;
    /**
     * Set when a redraw is due but has to wait. onResume clears it and calls
     * refreshPlanView(true).
     */
    private boolean pendingRefresh;
    /**
     * Set by any NewCheckEvent. onResume clears it, calls loadCategoryData(2) and adds the
     * queryUnCompletePlan request tag.
     */
    private boolean pendingReload = false;

    /**
     * Any value above -1 other than 100 does nothing. Exactly 100 closes the loading indicator and
     * loads the plan's scope data, and a negative value closes it and shows a data-error toast.
     */
    private void handleProgress(ProgressEvent event) {
        if (event.getProgress() > -1) {
            if (event.getProgress() == 100) {
                dismissLoading();
                StockTakingManager.loadPlanScopeData(plan);
            }
        } else {
            dismissLoading();
            showToastById(R.string.data_error);
        }
    }

    /**
     * Finishes with result code 1. Unless plan is non-null and of type 3, it also opens the main
     * screen, since finish() does not end this method and the call after it still runs.
     */
    private void exitWithResult() {
        setResult(1);
        finish();
        if (plan == null || planType != 3) {
            ActivityNavigator.startMain(this);
        }
    }

    /**
     * Can only make the right button visible, never hide it; refreshPlanView hides it beforehand.
     * The button shows when the current user created the plan and either the type is 1 or 3 or
     * hasChild is false. Example: a type-2 creator with hasChild true keeps it hidden.
     */
    private void updateRightButton(boolean hasChild) {
        boolean shouldShow = planType == 3
                || planType == 1;

        if (plan.getCreateCashierUid() == UserSession.getCashierUid() && (shouldShow || !hasChild)) {
            rightTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the screen for plan. It pops any current fragment, hides the right button, prepares
     * StockTakingManager data by type, adds the fragment for that type and hides the status row
     * for non-creators. force goes on to showPlanFragment, where only type -9989 uses it.
     */
    private void refreshPlanView(boolean force) {
        if (currentFragment != null) {
            onBackPressed();
        }

        // Hidden first so that only the branches below that want the button make it visible again.
        rightTv.setVisibility(View.INVISIBLE);

        // This switch only prepares StockTakingManager state. Types without a case, including 1,
        // 2, 3 and -9993, get root category options from PlanDataFactory.
        switch (planType) {
            case -9999:
            case -9994:
                StockTakingManager.loadCategoriesForPlan(plan);
                break;
            case -9998:
                StockTakingManager.brandFilter = PlanDataFactory.buildBrandFilter(plan);
                break;
            case -9995:
                StockTakingManager.productTagFilter = PlanDataFactory.buildTagFilter(plan);
                break;
            case -9997:
            case -9991:
                StockTakingManager.loadPlanScopeData(plan);
                break;
            case -9989:
                StockTakingManager.loadAllCategories(plan);
                break;
            default:
                StockTakingManager.rootCategoryOptions = PlanDataFactory.getCategoryOptions(plan);
        }

        // Looked up after data preparation and before the fragment choice, because the type-2
        // branch and the back handling read it.
        childPlan = StockTakingManager.findChildPlan(plan);
        titleTv.setText(plan.getPlanName());

        // A type-1 creator with adjust data goes straight to recheck. Type 2 goes to recheck when
        // a child plan exists, otherwise to the group list or the welcome screen depending on
        // children. The listed negative types and type 3 use showPlanFragment, and any other type
        // adds no fragment.
        switch (planType) {
            case 1:
                Long adjustDataCount = plan.getAdjustDataCount();
                // adjustDataCount is a boxed Long, so null is tested before the > 0 comparison
                // unboxes it.
                if (plan.getCreateCashierUid() == UserSession.getCashierUid() && adjustDataCount != null && adjustDataCount > 0) {
                    updateRightButton(false);
                    showRecheckFragment();
                } else {
                    showPlanFragment(force);
                }
                break;
            case -9999:
            case -9998:
            case -9997:
            case -9995:
            case -9994:
            case -9993:
            case -9991:
            case -9989:
                recheckTv.setVisibility(View.GONE);
                finishTv.setText(R.string.check_progress_2_finish);
                showPlanFragment(force);
                break;
            case 2:
                if (childPlan != null) {
                    showRecheckFragment();
                } else {
                    if (ListUtil.isNotEmpty(plan.getChildrenPlans())) {
                        addFragment(GroupCheckingFragment.newInstance(plan));
                    } else {
                        GroupCheckWelcomeFragment fragment = GroupCheckWelcomeFragment.newInstance(planType);
                        addFragment(fragment);
                        rightTv.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                showPlanFragment(force);
                break;
        }

        // Non-creators lose the status row and its divider, while for creators their visibility is
        // left untouched.
        if (plan.getCreateCashierUid() != UserSession.getCashierUid()) {
            statusLl.setVisibility(View.GONE);
            statusDv.setVisibility(View.GONE);
        }
    }

    /**
     * The listed negative types get CtgAndBrandProjectStateFragment. Other types get
     * ProjectStartFragment or PlanOverviewFragment, depending on whether counting has started and
     * who is viewing.
     */
    private void showPlanFragment(boolean force) {
        boolean skip = planType == -9999
                || planType == -9998
                || planType == -9995
                || planType == -9994
                || planType == -9993
                || planType == -9997
                || planType == -9991
                || planType == -9989;

        if (skip) {
            // The mode argument is 1 only when a forced refresh meets a -9989 plan, otherwise 0.
            // Example: confirmExitWithCleanup forces a refresh, giving 1 for -9989 and 0 for
            // -9999.
            boolean fromCommit = force && planType == -9989;
            addFragment(CtgAndBrandProjectStateFragment.Companion.newInstance(plan, fromCommit ? 1 : 0));
            // -9989 plans keep the right button hidden, while the other types on this path show
            // it.
            if (planType != -9989) {
                rightTv.setVisibility(View.VISIBLE);
            }
            return;
        }

        // true while nobody has started counting yet
        boolean notStarted = false;
        List<SyncStockTakingPlanParticipant> participants = plan.getParticipants();

        if (ListUtil.isNotEmpty(participants)) {
            // Participants with status 0 or -1 are left out; every other status counts as joined.
            List<SyncStockTakingPlanParticipant> joined = new ArrayList<>(participants.size());

            for (SyncStockTakingPlanParticipant p : participants) {
                int status = p.getStatus();
                if (status != 0 && status != -1) {
                    joined.add(p);
                }
            }

            // With no joined participant the overview is shown and the method returns before
            // updateRightButton. With exactly one, counting counts as not started only if that
            // participant is the current user, has not updated since joining and has no
            // product_check rows. Two or more joined participants leave notStarted false.
            if (joined.size() <= 1) {
                if (!ListUtil.isNotEmpty(joined)) {
                    addFragment(PlanOverviewFragment.newInstance(plan));
                    return;
                } else {
                    SyncStockTakingPlanParticipant first = joined.get(0);

                    // A lastUpdateTime not after joinTime means no update since joining. The
                    // product_check rows for this plan uid and participant record uid must also
                    // number zero.
                    if (first.getParticipantUid() == UserSession.getCashierUid()
                            && first.getLastUpdateTime().compareTo(first.getJoinTime()) <= 0) {
                        long count = CursorUtils.count(
                                "product_check",
                                "planUid=? AND participantUid=?",
                                new String[]{
                                        "" + plan.getUid(),
                                        "" + first.getUid()
                                }
                        );
                        if (count <= 0) {
                            notStarted = true;
                        }
                    }
                }
            }
        } else {
            // A plan with no participant list at all counts as not started.
            notStarted = true;
        }

        boolean isHost = plan.getCreateCashierUid() == UserSession.getCashierUid();

        // Only a non-creator whose plan has not started gets ProjectStartFragment; the creator
        // always sees the overview. updateRightButton then receives !notStarted as hasChild.
        if (notStarted && !isHost) {
            checkAfterJoin = false;
            addFragment(ProjectStartFragment.newInstance(plan));
        } else {
            addFragment(PlanOverviewFragment.newInstance(plan));
        }

        updateRightButton(!notStarted);
    }

    /**
     * Shared by the title and the right button. The title hides its arrow and opens plan details,
     * and request code 197 in onActivityResult is the one place that shows the arrow again. The
     * right button starts deletion.
     */
    View.OnClickListener titleClickListener = v -> {
        switch (v.getId()) {
            case R.id.title_tv:
                titleArrowIv.setVisibility(View.INVISIBLE);
                ActivityNavigator.openPlanDetail(ProgressActivity.this, plan);
                break;
            case R.id.right_tv:
                confirmDeletePlan();
                break;
        }
    };

    /**
     * Deletion needs two confirmations. The second dialog is built and shown only from the first
     * one's onConfirm, and cancelling either does nothing. The same negative type list as in
     * showPlanFragment selects local deletion, and every other type is deleted remotely.
     */
    private void confirmDeletePlan() {
        BaseDialogFragment warningDialog = SimpleWarningDialogFragment.ofResource(R.string.check_delete_confirm);
        warningDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent intent) {
                BaseDialogFragment secondWarn = SimpleWarningDialogFragment.ofResource(R.string.check_delete_reconfirm);
                secondWarn.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent intent) {
                        boolean isLocal = planType == -9999
                                || planType == -9998
                                || planType == -9995
                                || planType == -9994
                                || planType == -9993
                                || planType == -9997
                                || planType == -9991
                                || planType == -9989;

                        if (isLocal) {
                            deletePlanLocally();
                        } else {
                            deletePlanRemotely();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                secondWarn.show(ProgressActivity.this);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });

        warningDialog.show(this);
    }

    /**
     * Local plans are discarded by resetting StockTakingManager, with no API call.
     */
    private void deletePlanLocally() {
        StockTakingManager.resetAll();
        exitWithResult();
        stopRfidReader();
    }

    /**
     * The dialog uses the same logTag + "DEL_CHECK_PLAN" tag that onHttpRespond matches and
     * reposts as a LoadingEvent for onLoadingEvent.
     */
    private void deletePlanRemotely() {
        loadingDialog = LoadingDialog.newInstance(logTag + "DEL_CHECK_PLAN", getString(R.string.check_deleting));
        loadingDialog.show(this);
        ApiRequest.deleteCheckPlan(logTag, plan.getUid(), UserSession.getCashierUid());
    }

    /**
     * Leaves the commit fragment. If productSellAdjust has any rows, a warning must be confirmed
     * first, which clears the adjust data and the check plans whose updateStock is NULL. Either
     * way the finish button is deactivated and the plan view is rebuilt with force true, and
     * cancelling the warning changes nothing.
     */
    private void confirmExitWithCleanup() {
        long adjustCount = CursorUtils.count("productSellAdjust", null, null);
        if (adjustCount > 0) {
            BaseDialogFragment dialog = SimpleWarningDialogFragment.newInstance(
                    "\u9000\u51fa\u4f1a\u6e05\u7a7a\u8865\u76d8\u6570\u636e"
            );
            dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirm(@Nullable Intent data) {
                    ProductAdjustDao.instance.clearAll();
                    CheckPlanDao.getInstance().delete("updateStock IS NULL", null);
                    finishTv.setActivated(false);
                    refreshPlanView(true);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }
            });
            dialog.show(this);
        } else {
            finishTv.setActivated(false);
            refreshPlanView(true);
        }
    }

    public void showRecheckFragment() {
        // Marks the recheck tab active, pops any current fragment as refreshPlanView does, then
        // adds RecheckAndFinishFragment.
        recheckTv.setActivated(true);
        if (currentFragment != null) {
            onBackPressed();
        }
        addFragment(RecheckAndFinishFragment.newInstance());
    }

    /**
     * Resets ApiRequest.lastRequestTime to 0 and clears the history-sale and check caches before
     * returning RESULT_OK, unlike exitWithResult, which returns 1.
     */
    public void resetAndFinish() {
        ApiRequest.lastRequestTime = 0L;
        StockTakingManager.clearHistorySaleCaches();
        StockTakingManager.clearCheckCaches();
        stopRfidReader();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Each handled request code returns early, so only unknown codes reach super. For the codes
     * that test them, results 6012, 6013 and 6021 open the main screen and finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("ProgressActivity onActivityResult requestCode = " + requestCode
                + ", resultCode = " + resultCode);
        if (requestCode == 185) {
            if (resultCode == Activity.RESULT_OK) {
                // Takes the plan from StockTakingManager.currentPlan and leaves the redraw to
                // onResume through pendingRefresh.
                plan = StockTakingManager.currentPlan;
                pendingRefresh = true;
            } else if (resultCode == 6012 || resultCode == 6021) {
                ActivityNavigator.startMain(this);
                finish();
            }
            return;
        }
        if (requestCode == 189) {
            if (resultCode == Activity.RESULT_OK) {
                // data is read without a null check on this path, so a RESULT_OK here must carry
                // an intent with the "plan" extra.
                SyncStockTakingPlan group = (SyncStockTakingPlan) data.getSerializableExtra("plan");
                ActivityNavigator.goPlanCheck(this, group, true, 0);
            } else if (resultCode == 6013 || resultCode == 6021) {
                ActivityNavigator.startMain(this);
                finish();
            }
            return;
        }
        if (requestCode == 192) {
            // Result 1 finishes with result 1 unless planType is 4, and type 1 also opens the main
            // screen first.
            if (resultCode == 1 && planType != 4) {
                if (planType == 1) {
                    ActivityNavigator.startMain(this);
                }
                setResult(1);
                finish();
                return;
            }
            // Result 129 activates the finish button and adds the commit fragment. Other results
            // update a shown state fragment, or else reload category data and add the
            // queryUnCompletePlan tag that onHttpRespond handles.
            if (resultCode == 129) {
                enableFinishButton();
                addFragment(CtgAndBrandCommitFragment.newInstance());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // RESULT_CANCELED exits only for type -9989 plans.
                if (plan.getPlanType() == -9989) {
                    exitActivity();
                }
            } else if (currentFragment instanceof CtgAndBrandProjectStateFragment) {
                ((CtgAndBrandProjectStateFragment) currentFragment).updateStartButton();
            } else {
                StockTakingManager.loadCategoryData(planType);
                ApiRequest.cancel(logTag);
                addRequestTag(logTag + "queryUnCompletePlan");
                showLoadingById(R.string.get_stock_taking);
            }
            return;
        }
        if (requestCode == 188) {
            if (resultCode == 1) {
                ActivityNavigator.startMain(this);
                finish();
            } else {
                // Always reloads category data for type 2, whatever planType is.
                StockTakingManager.loadCategoryData(2);
                ApiRequest.cancel(logTag);
                addRequestTag(logTag + "queryUnCompletePlan");
                showLoadingById(R.string.get_stock_taking);
            }
            return;
        }
        if (requestCode == 129) {
            return;
        }
        if (requestCode == 197) {
            titleArrowIv.setVisibility(View.VISIBLE);
            return;
        }
        // Publishes the local plan again as StockTakingManager.currentPlan and asks a shown commit
        // fragment to re-initialise its data.
        if (requestCode == 131) {
            if (plan != null) {
                StockTakingManager.currentPlan = plan;
                if (currentFragment instanceof CtgAndBrandCommitFragment) {
                    ((CtgAndBrandCommitFragment) currentFragment).postInitPlanData();
                }
            }
            return;
        }
        if (requestCode == 277) {
            if (resultCode == Activity.RESULT_OK && currentFragment instanceof CtgAndBrandCommitFragment) {
                ((CtgAndBrandCommitFragment) currentFragment).postInitPlanData();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restored state the method stops right after super, so no layout, binding, bus
        // registration or extras are set up.
        if (restoredState) {
            return;
        }
        setContentView(R.layout.activity_check_progress);
        ButterKnife.bind(this);
        registerBus();
        plan = (SyncStockTakingPlan) getIntent().getSerializableExtra("plan");
        from = getIntent().getIntExtra("from", 0);
        checkAfterJoin = getIntent().getBooleanExtra("CHECK_AFTER_JOIN", false);
        // The "plan" extra must be present, because its type is read at once.
        planType = plan.getPlanType();

        // Appends a type-specific suffix to logTag, and every request and event tag compared later
        // is built from it. Types without a case keep the base tag.
        switch (planType) {
            case -9999:
                logTag += "local-ctg-";
                break;
            case -9991:
                logTag += "stall-area-";
                // falls through
            case -9989:
                logTag += "online-stall-area-";
                break;
            case -9997:
                logTag += "store-area-";
                break;
            case -9998:
                logTag += "local-brand-";
                break;
            case -9995:
                logTag += "local-tag-";
                break;
            case -9993:
                logTag += "local-rfid-";
                break;
            case 2:
                logTag += "group-";
                break;
            case 3:
                logTag += "sub-";
                break;
            case 1:
                logTag += "multi-";
                break;
            case -9994:
                logTag += "local-ss-";
                break;

        }

        // refreshPlanView runs before the click listeners are set. With from == 1, a mode-1 commit
        // fragment is added after the one refreshPlanView chose.
        refreshPlanView(false);
        checkTv.setActivated(true);
        titleTv.setOnClickListener(titleClickListener);
        rightTv.setOnClickListener(titleClickListener);
        if (from == 1) {
            enableFinishButton();
            CtgAndBrandCommitFragment commitFragment = CtgAndBrandCommitFragment.newInstance();
            commitFragment.setMode(1);
            addFragment(commitFragment);
        }
    }

    /**
     * Handles only two tags. For queryUnCompletePlan, the first returned plan replaces plan: types
     * 1 and 2 take it whole, and type 3 takes its child with the old uid. No match, or any other
     * type, leaves plan null and exits after clearing caches, while a failed or empty response
     * changes nothing.
     */
    @Subscribe
    public void onHttpRespond(final ApiRespondData apiRespondData) {
        if (isFinishing()) {
            return;
        }
        if (apiRespondData.getTag().equals(logTag + "queryUnCompletePlan")) {
            if (apiRespondData.isSuccess()) {
                SyncStockTakingPlan[] plans = (SyncStockTakingPlan[]) apiRespondData.getResult();
                if (plans != null && plans.length > 0) {
                    SyncStockTakingPlan remotePlan = plans[0];
                    // The old uid is read before plan is cleared, because the type-3 search
                    // compares children against it.
                    long localUid = this.plan.getUid();
                    plan = null;

                    switch (planType) {
                        case 1:
                        case 2:
                            plan = remotePlan;
                            StockTakingManager.currentPlan = plan;
                            break;
                        case 3:
                            List<SyncStockTakingPlan> children = remotePlan.getChildrenPlans();
                            if (ListUtil.isNotEmpty(children)) {
                                for (SyncStockTakingPlan child : children) {
                                    if (child.getUid() == localUid) {
                                        plan = child;
                                        break;
                                    }
                                }
                            }
                            break;
                    }

                    if (plan == null) {
                        StockTakingManager.clearHistorySaleCaches();
                        StockTakingManager.clearCheckCaches();
                        exitWithResult();
                    } else {
                        // A type-3 child with status 20 clears the stock, history-sale and check
                        // caches and exits. exitWithResult skips the main screen for type 3, so it
                        // is opened here only for non-creators of the parent plan.
                        if (planType == 3
                                && plan.getStatus() == 20) {
                            StockCacheManager.clearCache();
                            StockTakingManager.clearHistorySaleCaches();
                            StockTakingManager.clearCheckCaches();
                            exitWithResult();
                            if (remotePlan.getCreateCashierUid() != UserSession.getCashierUid()) {
                                ActivityNavigator.startMain(this);
                            }
                        } else {
                            // While the activity is not active, the redraw waits for onResume
                            // through pendingRefresh.
                            if (active) {
                                refreshPlanView(false);
                            } else {
                                pendingRefresh = true;
                            }
                        }
                    }
                }
            }
        } else if (apiRespondData.getTag().equals(logTag + "DEL_CHECK_PLAN")) {
            // The deletion response is reposted as a LoadingEvent with the same tag. Success gives
            // status 1 and a success message, and failure gives status 2, the server messages and
            // the error code kept in errorCode.
            Logger.debug(this + getString(R.string.check_deleted));
            LoadingEvent event = new LoadingEvent();
            event.setTag(apiRespondData.getTag());
            if (apiRespondData.isSuccess()) {
                event.setStatus(1);
                event.setMsg(getString(R.string.check_deleted));
            } else {
                event.setStatus(2);
                event.setMsg(apiRespondData.getAllErrorMessage());
                errorCode = apiRespondData.getErrorCode();
            }

            BusProvider.getInstance().post(event);
        }
    }

    /**
     * Back decides by the current fragment. In the recheck fragment an active finish button is
     * deactivated and finishCheck called; otherwise a child plan or non-zero adjust count exits,
     * else the plan view returns. The commit fragment runs confirmExitWithCleanup, a non-creator
     * on the overview whose participant has status 15 finishes with result 1, and every other case
     * calls exitActivity. All back presses are consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment instanceof RecheckAndFinishFragment) {
                if (finishTv.isActivated()) {
                    finishTv.setActivated(false);
                    ((RecheckAndFinishFragment) currentFragment).finishCheck();
                    return true;
                } else if (childPlan != null || (plan.getAdjustDataCount() != null && plan.getAdjustDataCount() != 0)) {
                    exitActivity();
                    return true;
                } else {
                    recheckTv.setActivated(false);
                    refreshPlanView(true);
                    return true;
                }
            } else if (currentFragment instanceof CtgAndBrandCommitFragment) {
                confirmExitWithCleanup();
                return true;
            } else if (currentFragment instanceof PlanOverviewFragment
                    && plan.getCreateCashierUid() != UserSession.getCashierUid()) {
                SyncStockTakingPlanParticipant participant = StockTakingManager.currentParticipant;
                if (participant != null && participant.getStatus() == 15) {
                    setResult(1);
                    finish();
                    return true;
                }
            }
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reacts only to the deletion tag. Callback code 1 exits, clears caches and stops the RFID
     * reader. Code 2 exits only when errorCode is 6012 or 6013, clearing errorCode first so a
     * later failure is judged by its own code.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (isFinishing()) {
            return;
        }

        if (event.getTag().equals(logTag + "DEL_CHECK_PLAN")) {
            if (event.getCallBackCode() == 1) {
                Logger.debug(this + ": " + event.getTag());
                exitWithResult();
                StockTakingManager.clearHistorySaleCaches();
                StockTakingManager.clearCheckCaches();
                stopRfidReader();
            }

            if (event.getCallBackCode() == 2) {
                if (errorCode != null && (errorCode == 6012 || errorCode == 6013)) {
                    errorCode = null;
                    exitWithResult();
                }
            }
        }
    }

    /**
     * Runs deferred work. A pending refresh rebuilds the plan view with force true, and a pending
     * reload calls loadCategoryData(2) and adds the queryUnCompletePlan tag. Each flag is cleared
     * before its work, so each runs once per setting.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (pendingRefresh) {
            pendingRefresh = false;
            refreshPlanView(true);
        }

        if (pendingReload) {
            pendingReload = false;
            StockTakingManager.loadCategoryData(2);
            ApiRequest.cancel(logTag);
            addRequestTag(logTag + "queryUnCompletePlan");
        }
    }

    /**
     * Follows onKeyDown's back handling, except that from == 1 exits at once and the exit cases
     * call super.onTitleLeftClick instead of exitActivity. Keep the two in step when changing
     * either.
     */
    @Override
    public void onTitleLeftClick(View rootView) {
        if (from == 1) {
            exitActivity();
            return;
        }

        if (currentFragment instanceof RecheckAndFinishFragment) {
            if (finishTv.isActivated()) {
                finishTv.setActivated(false);
                ((RecheckAndFinishFragment) currentFragment).finishCheck();
                return;
            } else if (childPlan != null || (plan.getAdjustDataCount() != null && plan.getAdjustDataCount() != 0)) {
                super.onTitleLeftClick(rootView);
                return;
            } else {
                recheckTv.setActivated(false);
                refreshPlanView(true);
                return;
            }
        } else if (currentFragment instanceof CtgAndBrandCommitFragment) {
            confirmExitWithCleanup();
            return;
        } else if (currentFragment instanceof PlanOverviewFragment
                && plan.getCreateCashierUid() != UserSession.getCashierUid()) {
            SyncStockTakingPlanParticipant participant = StockTakingManager.currentParticipant;
            if (participant != null && participant.getStatus() == 15) {
                setResult(1);
                finish();
                return;
            }
        }

        super.onTitleLeftClick(rootView);
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // Only -9991 plans are affected. Example: last refresh at 0 and now at 400000 differ by
        // more than 300000, so the rules are cleared and lastRefreshTime becomes 400000, and a
        // second focus within 300000 ms skips this.
        long now = System.currentTimeMillis();
        // stall-area plans refresh their cached rules after five minutes
        if (planType == -9991
                && now - UserSession.lastRefreshTime > 300000L) {
            prepareRefresh();
            AreaRuleManager.instance.clear();
            AreaCountRepository.instance.clear();
            ApiRequest.refreshAll();
            UserSession.lastRefreshTime = now;
        }
        return super.onFirstWindowFocus();
    }

    /**
     * Activates the finish tab and resets StockTakingManager.dataLoaded to false. It is called
     * before a commit fragment is added in onCreate and onActivityResult.
     */
    public void enableFinishButton() {
        finishTv.setActivated(true);
        StockTakingManager.dataLoaded = false;
    }

    /**
     * Only sets a flag, and the reload runs in the next onResume.
     */
    @Subscribe
    public void onNewCheckEvent(NewCheckEvent event) {
        pendingReload = true;
    }

    /**
     * handleProgress dismisses dialogs and shows toasts, so it is posted with runOnUiThread on
     * whatever thread the event arrives.
     */
    @Subscribe
    public void onProgressEvent(ProgressEvent event) {
        runOnUiThread(() -> handleProgress(event));
    }

    /**
     * Public entry for a forced rebuild, the same as refreshPlanView(true).
     */
    public void reloadPlan() {
        refreshPlanView(true);
    }
}
