package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.stall;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import api.StocktakingApi;
import app.repo.DatabaseHelper;
import app.stocktaking.StockTakingManager;
import app.ui.ActivityNavigator;
import area.AreaRuleManager;
import checktask.TaskPlanMapper;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.StocktaingTask;

/**
 * The stall check task screens: the tasks of the server matching the status, stall, date and
 * keyword filters, listed in tasks (handed to the screen's callback after each load), and the task
 * being worked on.
 */
public abstract class BaseStallCheckTaskActivity extends BaseActivity {

    /** Gets the tasks list each time it is loaded. */
    public interface TasksCallback {
        void onTasks(List<StocktaingTask> tasks);
    }

    private final List<StocktaingTask> tasks = new ArrayList<>();
    private List<SyncProductAreaRule> areaRules = new ArrayList<>();
    private String[] areaNames;
    private Integer[] statusFilters;
    private SyncProductAreaRule areaRule;
    private int areaPosition;
    private String startDate;
    private String endDate;
    private String keyword;
    private StocktaingTask currentTask;
    private StocktaingTask pendingTask;
    private TasksCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stall filter offers "all" first, then each store area.
        areaRules = AreaRuleManager.instance.loadAreaRulesBy(null);
        areaNames = new String[areaRules.size() + 1];
        areaNames[0] = getString(R.string.all_stall_area);
        for (int i = 0; i < areaRules.size(); i++) {
            areaNames[i + 1] = areaRules.get(i).getName();
        }
    }

    /** Loads the tasks matching the filters; callback gets them now and after each later load. */
    protected void loadTasks(TasksCallback callback) {
        this.callback = callback;
        showLoading();
        StocktakingApi.queryTasks(statusFilters, areaRule == null ? null : areaRule.getUid(), startDate, endDate, keyword, null)
                .onSuccess(respond -> {
                    dismissLoading();
                    tasks.clear();
                    if (respond.isSuccess() && respond.getResult() != null) {
                        for (StocktaingTask task : respond.getResult()) {
                            tasks.add(task);
                        }
                    } else if (!respond.isSuccess()) {
                        showToast(respond.getAllErrorMessage());
                    }
                    callback.onTasks(tasks);
                })
                .onError(error -> {
                    dismissLoading();
                    showToastById(R.string.net_error_warning);
                });
    }

    /** Loads the tasks again with this keyword (null or empty: any). */
    protected void filterByKeyword(String keyword) {
        this.keyword = keyword;
        if (callback != null) {
            loadTasks(callback);
        }
    }

    /**
     * Reads the task's status again from the server and marks the products of its stall as the
     * ones its count takes (table StallCheckTaskProduct).
     */
    protected void syncTask(StocktaingTask task) {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        db.delete("StallCheckTaskProduct", null, null);
        db.execSQL("INSERT OR IGNORE INTO StallCheckTaskProduct (productUid) SELECT productUid FROM ProductAreaStock WHERE areaUid=?",
                new Object[]{task.getAreaUid()});
        StocktakingApi.queryTasks(null, null, null, null, null, task.getId())
                .onSuccess(respond -> {
                    if (respond.isSuccess() && respond.getResult() != null && respond.getResult().length > 0) {
                        task.setStatus(respond.getResult()[0].getStatus());
                    }
                    if (callback != null) {
                        callback.onTasks(tasks);
                    }
                });
    }

    /** A received task is counted at once (request 192 answers when the count is done). */
    protected void onTaskReceived(StocktaingTask task) {
        SyncStockTakingPlan plan = TaskPlanMapper.toPlan(task);
        if (plan == null) {
            showToastById(R.string.stall_area_not_found);
            return;
        }
        syncTask(task);
        StockTakingManager.currentPlan = plan;
        ActivityNavigator.startCheck(this, 0, plan);
    }

    protected void setStatusFilters(Integer[] statusFilters) {
        this.statusFilters = statusFilters;
    }

    protected List<StocktaingTask> getTasks() {
        return tasks;
    }

    protected List<SyncProductAreaRule> getAreaRules() {
        return areaRules;
    }

    protected String[] getAreaNames() {
        return areaNames;
    }

    protected SyncProductAreaRule getAreaRule() {
        return areaRule;
    }

    protected void setAreaRule(SyncProductAreaRule areaRule) {
        this.areaRule = areaRule;
    }

    protected int getAreaPosition() {
        return areaPosition;
    }

    protected void setAreaPosition(int areaPosition) {
        this.areaPosition = areaPosition;
    }

    protected String getStartDate() {
        return startDate;
    }

    protected void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    protected String getEndDate() {
        return endDate;
    }

    protected void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    protected StocktaingTask getCurrentTask() {
        return currentTask;
    }

    protected void setCurrentTask(StocktaingTask currentTask) {
        this.currentTask = currentTask;
    }

    protected StocktaingTask getPendingTask() {
        return pendingTask;
    }

    protected void setPendingTask(StocktaingTask pendingTask) {
        this.pendingTask = pendingTask;
    }
}
