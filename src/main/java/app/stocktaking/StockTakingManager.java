/*
 * Keeps one stock-taking session's state in static fields: the current plan and the current user's
 * participant entry, the category, brand and tag lists with their product-count maps, the area
 * rule and the template. Loader methods fill these lists and maps from the DAOs and repositories.
 * The matches* methods then read the current plan's type together with those fields to decide
 * whether a product belongs to the plan, so currentPlan and the filter for its type must be set
 * before any matching. createPlan builds a plan with a single participant, resetPlanState and
 * resetAll clear state, and nothing here synchronizes access to the shared fields.
 */
package app.stocktaking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garravan.valririo.sync.entity.SyncCategoryOption;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProductTag;

import app.settings.AppSettings;

import app.config.UserSession;

import app.ui.ResourceUtil;

import tree.TreeNode;
import tree.TreeNodeFactory;

import log.Logger;

import template.TemplateManager;

import plandata.PlanDataFactory;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.repo.BatchQtyCalculator;
import app.repo.BrandDataManager;
import app.repo.CategoryDao;
import app.repo.CheckPlanDao;
import app.repo.CursorUtils;
import app.repo.ProductAdjustDao;
import repo.ProductCheckRepository;
import app.repo.ProductDao;
import app.repo.ProductTagDao;
import repo.SaleHistoryDao;
import app.repo.StockCheckQuery;

import area.AreaCountRepository;
import area.AreaRuleManager;
import datasource.CategoryRepository;

/**
 * 盘点计划 和 已选择的品类品牌 管理
 */
public class StockTakingManager {
    // ===== 当前盘点计划和参与人 =====

    /**
     * 当前盘点计划（创建或选中的计划）
     */
    public static SyncStockTakingPlan currentPlan;

    /**
     * 当前盘点的参与人（当前用户是参与人）
     */
    public static SyncStockTakingPlanParticipant currentParticipant;

    /**
     * Category list used for display and progress. loadCategoryData, loadCategoriesForPlan,
     * loadAllCategories and loadPlanScopeData replace it. addScopeCategories and loadCategoryData
     * append to it in place. getChildPlanProgress copies it, so it must be non-null by then.
     */
    public static List<SdkCategoryOption> categoryOptions; //盘点的品类
    /**
     * Categories the plan covers, read by matchesCategory (without a null check) and
     * getCategoryUidList. The plan loaders assign it the same list object as categoryOptions, and
     * resetPlanState sets it to null.
     */
    public static List<SdkCategoryOption> rootCategoryOptions;
    /**
     * Category uid to product count, rebuilt as a new map by loadCategoryData. For a child
     * category the value includes all its descendants. Key -999 also absorbs the count of uid 0.
     * getSelectableCategoryOptions and getCategoryCountPair read it.
     */
    public static Map<Long, Long> aggregatedCategoryCounts = new HashMap<>(16);
    /**
     * Direct product count per category uid, written by buildCategoryTree,
     * buildCategoryTreeToDepth and loadCategoryCounts. Entries build up across calls, because
     * neither reset method here clears this map.
     */
    public static Map<Long, Long> categoryCounts = new HashMap<>(16);
    /**
     * Parent category uid to its child options. loadCategoryData replaces the whole map, and the
     * tree builders add entries to it.
     */
    public static Map<Long, List<SdkCategoryOption>> childCategoryOptions = new HashMap<>(8);
    // 选择的品牌数据
    public static List<SdkProductBrand> brands;
    /**
     * Brand uid to product count, filled by loadBrands. Brand uid 0 gets no entry.
     */
    public static Map<Long, Long> brandCounts = new HashMap<>(16);
    /**
     * Brands accepted by matchesBrand when the plan type is -9998; the list must be non-null for
     * that plan type.
     */
    public static List<SdkProductBrand> brandFilter;
    public static List<SdkProductTag> productTags;
    public static List<SdkProductTag> productTagFilter;
    /**
     * Tag uid to the number of enabled products mapped to that tag, rebuilt by loadProductTags.
     */
    public static Map<Long, Long> productTagCounts = new HashMap<>(16);
    /**
     * Set by loadPlanScopeData from the plan's first scope. isProductInArea needs its uid for plan
     * types -9997 and -9991.
     */
    public static SyncProductAreaRule areaRule;
    /**
     * Filled by loadTemplate, looked up by the plan uid.
     */
    public static SyncStockTakingTemplate template;
    private static ProductDao productDataSource = ProductDao.getInstance();
    private static CategoryDao categoryDataSource = CategoryDao.getInstance();
    public static boolean dataLoaded = false;
    public static boolean refreshRequired = false;

    /**
     * 设置当前计划时，查找我参与的那一个
     * */
    public static void setCurrentPlan(SyncStockTakingPlan plan) {
        // plan must be non-null. currentParticipant is overwritten only when a participant's uid
        // equals the cashier uid. If no participant matches, or the list is empty, the previous
        // participant stays in place.
        currentPlan = plan;
        List<SyncStockTakingPlanParticipant> participants = plan.getParticipants();
        if(ListUtil.isNotEmpty(participants)) {
            for (SyncStockTakingPlanParticipant participant : plan.getParticipants()) {
                if (participant.getParticipantUid() == UserSession.getCashierUid()) {
                    currentParticipant = participant;
                    break;
                }
            }
        }
    }

    /**
     * Recursively adds one tree node per visible option under currentNode (null for the root
     * level). It records each option's direct count in categoryCounts and its filtered children in
     * childCategoryOptions. Recursion continues until getChildCategories returns no visible
     * children.
     */
    static public void buildCategoryTree(List<SdkCategoryOption> categoryOptions,
                                         @NonNull TreeNodeFactory<SdkCategoryOption> treeNodeFactory,
                                         @Nullable TreeNode<SdkCategoryOption> currentNode, List<Long> hideCategoryList) {

        for (SdkCategoryOption categoryOpt : categoryOptions) {
            // Every option must be a SyncCategoryOption, otherwise this cast throws
            // ClassCastException.
            SyncCategoryOption sdkCategoryOpt = (SyncCategoryOption) categoryOpt;
            Long ctgUid = sdkCategoryOpt.getCategoryUid();
            // A hidden category is skipped together with its whole subtree, since the recursion
            // never reaches its children.
            if (hideCategoryList.contains(ctgUid)) {
                continue;
            }
            long cnt = productDataSource.countByCategory(ctgUid);
            categoryCounts.put(ctgUid, cnt);
            TreeNode<SdkCategoryOption> node = treeNodeFactory.createNode(currentNode, categoryOpt, R.layout.adapter_tree_ctg);
            // Children are queried fresh at every level. Hidden ones are removed before the list
            // is stored or recursed into, so a parent whose children are all hidden is stored with
            // an empty list.
            List<SdkCategoryOption> cats = CategoryDao.getInstance().getChildCategories(sdkCategoryOpt.getCategoryUid(), false, false);
            if (cats.size() > 0) {
                removeHiddenCategories(cats, hideCategoryList);
                // 记录到Map里
                childCategoryOptions.put(sdkCategoryOpt.getCategoryUid(), cats);
            }
            // The size is checked again after hidden children were removed. An emptied list takes
            // the else branch, so that node becomes a leaf.
            if (cats.size() > 0) {
                // 设置是否有子节点
                if (ListUtil.isEmpty(cats)) {
                    node.setHasChildren(false);
                } else {
                    node.setHasChildren(true);
                    // 层级递归, 父节点， 品类
                    buildCategoryTree(cats, treeNodeFactory, node, hideCategoryList);
                }
            } else {
                node.setHasChildren(false);
            }
        }
    }

    /**
     * 检查商品是否在盘点区域中
     */
    public static boolean isProductInArea(Product product) {
        // Only plan types -9997 and -9991 restrict by area: the product must have at least one
        // ProductAreaStock row for areaRule's uid. Every other type returns true.
        if (currentPlan.getPlanType() == -9997
            || currentPlan.getPlanType() == -9991) {
            // Both uids are turned into strings by concatenation and passed as bind arguments.
            long cnt = CursorUtils.count("ProductAreaStock",
                "productUid = ? AND areaUid = ?", new String[] {
                "" + product.getSdkProduct().getUid(),
                "" + areaRule.getUid()
            });
            return cnt > 0;
        }
        return true;
    }

    /**
     * 检查商品是否是指定品牌的
     */
    public static boolean matchesBrand(Product product) {
        // Builds a SQL IN list from brandFilter's uids; for example uids 5 and 8 give "(5,8)". The
        // uids go into the SQL text itself, while the product uid is bound as an argument. Other
        // plan types return true.
        if (currentPlan.getPlanType() == -9998) {
            StringBuilder brandUids = new StringBuilder(256);
            brandUids.append('(');
            for (SdkProductBrand brand : brandFilter) {
                brandUids.append(brand.getUid()).append(',');
            }
            // The trailing comma is stripped only when at least one uid was appended.
            if (brandUids.length() > 1) {
                brandUids.deleteCharAt(brandUids.length() - 1);
            }

            // append(')') closes the list on the builder itself, and the string concatenation then
            // calls toString on it.
            long cnt = CursorUtils.count("productcommonattribute", "productUid = ? AND brandUid IN " + brandUids.append(')'),
                new String[] {"" + product.getSdkProduct().getUid() });

            return cnt > 0;
        }
        return true;
    }

    /**
     * 检查商品是否在指定品类下
     */
    public static boolean matchesCategory(Product product) {
        // Plan types 1 and -9992 accept every product without looking at its category.
        if (currentPlan.getPlanType() == 1
            || currentPlan.getPlanType() == -9992) {
            return true;
        }
        long categotyUid;
        // The product's category uid comes from its attached SdkCategory when there is one, and
        // otherwise from its plain categoryUid field.
        if (product.getSdkProduct().getSdkCategory() != null) {
            categotyUid = product.getSdkProduct().getSdkCategory().getUid();
        } else {
            categotyUid = product.getSdkProduct().getCategoryUid();
        }
        boolean isInCategoryList = false;
                // Each root category matches directly. For any plan type other than -9999, a match
                // against one of the root's descendant uids from getChildCategoryUids also counts,
                // so type -9999 accepts only the root categories themselves.
                for (SdkCategoryOption category : rootCategoryOptions) {
                    Long categoryUid = category.getSdkCategory().getUid();
                    // categoryUid is a Long compared with a primitive long, so it unboxes and the
                    // values are compared.
                    if (categoryUid == categotyUid ) {
                        isInCategoryList = true;
                        break;
                    }
                    // 子品类也要匹配
                    if (currentPlan.getPlanType() != -9999) {
                        List<Long> subgroups = ProductDao.getInstance().getChildCategoryUids(categoryUid);
                        if (ListUtil.isNotEmpty(subgroups)) {
                            isInCategoryList = false;
                            for (Long subgroup: subgroups) {
                                // subgroup unboxes against the primitive long as well, so this is
                                // a value comparison too.
                                if (subgroup == categotyUid) {
                                    isInCategoryList = true;
                                    break;
                                }
                            }
                            if (isInCategoryList) {
                                break;
                            }
                        }
                    }
                }
        // 计划类型为 -9994 且商品的noStock = 1时不匹配，其他情况都返回isInCategoryList
        if (isInCategoryList && currentPlan.getPlanType() == -9994 && product.getSdkProduct().getNoStock() == 1) {
            return false;
        }
        return isInCategoryList;
    }

    //检查商品是否满足盘点计划
    public static boolean matchesPlan(Product product) {
        // Sends each plan type to its check: -9998 to brand, -9997 and -9991 to area, -9989 to the
        // stall task table, and all other types to category. Each helper checks the type again, so
        // it can also be called directly.
        if (currentPlan.getPlanType() == -9998) {
            return matchesBrand(product);
        } else if (currentPlan.getPlanType() == -9997
                    || currentPlan.getPlanType() == -9991
                ) {
            return isProductInArea(product);
        } else if (currentPlan.getPlanType() == -9989) {
            return matchesStallCheck(product);
        }

        return matchesCategory(product);
    }

    /**
     * 检查商品是否在 StallCheckTaskProduct 中
     */
    public static boolean matchesStallCheck(Product product) {
        // Matches when any StallCheckTaskProduct row holds this product uid; the query filters by
        // nothing else.
        if (currentPlan.getPlanType() == -9989) {
            long cnt = CursorUtils.count("StallCheckTaskProduct",
                "productUid = ?", new String[] {
                    "" + product.getSdkProduct().getUid()
                });

            return cnt > 0;
        }
        return true;
    }

    /**
     * Compares brand names with a Chinese-locale Collator, which is fetched on every comparison.
     * When asc is false the arguments are swapped, which gives descending order.
     */
    private static int compareBrands(boolean asc, SdkProductBrand o1, SdkProductBrand o2) {
        Collator cn = Collator.getInstance(Locale.CHINESE);
        return asc ? cn.compare(o1.getName(), o2.getName()) : cn.compare(o2.getName(), o1.getName());
    }

    /**
     * 从品类列表中，删除在隐藏品类中的项
     */
    private static void removeHiddenCategories(List<SdkCategoryOption> categoryOptions, List<Long> hideCategoryList) {
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // loop would throw ConcurrentModificationException. removeAll drops every element equal to
        // a collected one.
        List<SdkCategoryOption> toRemoveList = new ArrayList<>();
        for (SdkCategoryOption categoryOption : categoryOptions) {
            SyncCategoryOption sdkCategoryOpt = (SyncCategoryOption) categoryOption;
            if (hideCategoryList.contains(sdkCategoryOpt.getCategoryUid())) {
                toRemoveList.add(categoryOption);
            }
        }
        if (ListUtil.isNotEmpty(toRemoveList)) {
            categoryOptions.removeAll(toRemoveList);
        }
    }

    /**
     * The participantType argument is written to both the participant uid and the uid, while the
     * participant type is set to 1 and the status to 1. createPlan passes its planType here, so a
     * type 3 plan yields a participant with uid 3.
     */
    @NonNull
    public static SyncStockTakingPlanParticipant createParticipant(long planUid, int participantType, Date dt) {
        SyncStockTakingPlanParticipant self = new SyncStockTakingPlanParticipant();
        self.setStockTakingPlanUid(planUid);
        self.setParticipantType(1);
        self.setParticipantUid((long) participantType);
        self.setStatus(1);
        self.setUid((long) participantType);
        self.setJoinTime(dt);
        return self;
    }

    /**
     * 创建盘点计划
     */
    public static SyncStockTakingPlan createPlan(long uid, String name, int planType,
                                                 @Nullable List<SyncStockTakingPlanScope> scopes,
                                                 @Nullable String startTime) {
        // The create, last-update, start and end times all get one instant: the current time, or
        // startTime parsed with the pattern "yyyy-MM-dd HH:mm:ss".
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setPlanName(name);
        plan.setUid(uid);
        plan.setPlanType(planType);
        plan.setCreateCashierUid(UserSession.getCashierUid());
        Date createTime;
        if (startTime == null) {
            createTime = DateUtil2.now();
        } else {
            createTime = DateUtil2.parseDate(startTime, "yyyy-MM-dd HH:mm:ss");
        }
        plan.setCreateTime(createTime);
        plan.setLastUpdateTime(createTime);
        plan.setStartTime(createTime);
        plan.setEndTime(createTime);
        plan.setStatus(1);
        plan.setScopes(scopes);

        // Add participant
        SyncStockTakingPlanParticipant self = createParticipant(uid, planType, createTime);
        List<SyncStockTakingPlanParticipant> participants = new ArrayList<>(1);
        participants.add(self);
        plan.setParticipants(participants);
        // A type 3 plan becomes a child of currentPlan, so currentPlan must be non-null when such
        // a plan is created.
        if (planType == 3) {
            plan.setParentPlanUid(currentPlan.getUid());
        }
        // Plans of types 1, 2 and 3 are only returned. Any other type replaces currentPlan and
        // currentParticipant and is saved through AppSettings.
        if (planType != 1 && planType != 2 && planType != 3){
            // 保存新创建的计划
            currentPlan = plan;
            currentParticipant = self;
            AppSettings.saveLocalStockTakingPlan(plan);
        }


        return plan;
    }

    /**
     * Passes a null startTime, so every timestamp is the current time.
     */
    public static SyncStockTakingPlan createPlanNow(long uid, String name, int planType,
                                                    @Nullable List<SyncStockTakingPlanScope> scopes) {
        return createPlan(uid, name, planType, scopes, null);
    }

    /**
     * Clears the plan and category state, emptying aggregatedCategoryCounts and
     * childCategoryOptions in place. Brands, tags, categoryCounts, areaRule, template and the
     * locally saved plan are left as they are.
     */
    public static void resetPlanState() {
        currentPlan = null;
        currentParticipant = null;
        rootCategoryOptions = null;
        aggregatedCategoryCounts.clear();
        categoryOptions = null;
        childCategoryOptions.clear();
        dataLoaded = false;
    }

    /**
     * 清除缓存
     */
    public static void resetAll() {
        // Also clears the locally saved plan and several caches, but it leaves the category lists,
        // the count maps and dataLoaded unchanged.
        StockCacheManager.clearAll();
        AppSettings.saveLocalStockTakingPlan(null);
        currentPlan = null;
        currentParticipant = null;
        clearHistorySaleCaches();
        clearCheckCaches();
    }

    /**
     * Empties the caches of check plans, product checks and product adjustments.
     */
    public static void clearCheckCaches() {
        Logger.log("clearCheckData");
        CheckPlanDao.getInstance().clear();
        ProductCheckRepository.instance.clear();
        ProductAdjustDao.instance.clear();
    }

    /**
     * Empties the caches of sale history, stock-check queries and batch quantities.
     */
    public static void clearHistorySaleCaches() {
        Logger.log("clearHistorySaleData");
        SaleHistoryDao.instance.clear();
        StockCheckQuery.instance.clear();
        BatchQtyCalculator.instance.clear();
    }

    /**
     * Reloads the config and drops every category whose aggregated count is null or 0 unless one
     * of its direct children has a positive aggregated count. For example, category 10 with count
     * 0 and children 11 (0) and 12 (3) is kept, but it is dropped if 12 also has 0. This depends
     * on loadCategoryData having filled the count maps; with empty maps every category is dropped.
     */
    public static List<SdkCategoryOption> getSelectableCategoryOptions() {
        UserSession.configHolder.reload();
        List<SdkCategoryOption> allOptions = UserSession.configHolder.getCategoryOptions(false, false, false);
        List<SdkCategoryOption> moveToUsedList = new ArrayList<>(10);

        for (SdkCategoryOption categoryOption : allOptions) {
            SyncCategoryOption option = (SyncCategoryOption) categoryOption;
            Long ctgUid = option.getCategoryUid();
            // 先确定要移除的顶层品类
            Long cnt = aggregatedCategoryCounts.get(ctgUid);
            if (cnt == null || cnt == 0) {
                // 品类下无品项
                List<SdkCategoryOption> subCtgList = childCategoryOptions.get(ctgUid);
                // A category missing from childCategoryOptions has no children that could keep it.
                // A stored empty list leads to the same result, because the loop below finds
                // nothing.
                if (subCtgList == null) {
                    // 品类下无品项， 无子品类
                    moveToUsedList.add(categoryOption);
                } else {
                    boolean hasProduct = false;
                    for (SdkCategoryOption subCtg : subCtgList) {
                        SyncCategoryOption subCategory = (SyncCategoryOption) subCtg;
                        Long subctgCnt = aggregatedCategoryCounts.get(subCategory.getCategoryUid());
                        if (subctgCnt != null && subctgCnt > 0) {
                            hasProduct = true;
                            break;
                        }
                    }
                    // 子品类下无商品，才能移除
                    if (!hasProduct) {
                        moveToUsedList.add(categoryOption);
                    }
                }
            }
        }
        // The list returned is the one from the config holder, minus the categories marked for
        // removal.
        allOptions.removeAll(moveToUsedList);
        return allOptions;
    }

    /**
     * 加载品牌
     */
    public static void loadBrands(String where, String[] args) {
        // A null where and args load every brand (see loadBrandsDefault); otherwise the brand
        // manager narrows the result.
        brandCounts.clear();
        brands = BrandDataManager.getInstance().loadBrands(where, args);
        ProductDao.getInstance();
        for (SdkProductBrand brand : brands) {
            long brandUid = brand.getUid();
            if (brandUid == 0) {//即无品牌的商品
                continue;
            }
            // The count is requested from the brand manager for every brand except uid 0.
            long cnt = BrandDataManager.getInstance().countByBrand(brandUid);
            brandCounts.put(brandUid, cnt);
        }
    }

    /**
     * Only type 2 plans are counted; for any other type the result is returned without its counts
     * being set. Children of type 4 are ignored. A child with status 1 adds its number of scopes
     * to inProgress, one with status 20 adds to completed, and other statuses add to neither.
     * pending is the number of categoryOptions entries left after removing those covered by the
     * children's scopes.
     */
    public static PlanProgressCounts getChildPlanProgress(SyncStockTakingPlan plan) {
        PlanProgressCounts result = new PlanProgressCounts();

        if (plan.getPlanType() == 2) {
            List<SyncStockTakingPlan> children = plan.getChildrenPlans();
            // A copy is taken so that the shared categoryOptions list stays intact while matched
            // categories are removed.
            List<SdkCategoryOption> categoryRemains = new ArrayList<>(categoryOptions);

            int completed = 0;
            int inProgress = 0;

            if (ListUtil.isNotEmpty(children)) {
                for (SyncStockTakingPlan child : children) {
                    if (child.getPlanType() == 4) {
                        continue;
                    }

                    List<SyncStockTakingPlanScope> childScopes = child.getScopes();
                    if (child.getStatus() == 1) {
                        inProgress += childScopes.size();
                    } else if (child.getStatus() == 20) {
                        completed += childScopes.size();
                    }

                    // Scopes cover categories for every counted child, including children whose
                    // status is neither 1 nor 20. For example, 5 categories, one status-1 child
                    // with 2 matching scopes and one status-20 child with 1 scope give inProgress
                    // 2, completed 1 and pending 2.
                    if (categoryRemains.size() > 0) {
                        for (SyncStockTakingPlanScope scope : childScopes) {
                            // The loop walks backwards so that remove(i2) never shifts an index
                            // not yet visited. An option with a null category uid is removed on
                            // the first scope checked.
                            for (int i2 = categoryRemains.size() - 1; i2 >= 0; i2--) {
                                if (categoryRemains.get(i2).getCategoryUid() == null
                                    || categoryRemains.get(i2).getCategoryUid() == scope.getEntityKey()) {
                                    categoryRemains.remove(i2);
                                }
                            }
                        }
                    }
                }
            }

            int pending = categoryRemains.size();

            result.completedCount = completed;
            result.inProgressCount = inProgress;
            result.pendingCount = pending;
        }

        return result;
    }

    /**
     * 获取当前计划的scopeKey数组
     */
    public static long[] getScopeKeys() {
        // Returns the entity key of each of currentPlan's scopes, in scope order. currentPlan and
        // its scopes must be non-null.
        long[] categories = new long[currentPlan.getScopes().size()];
        for (int i = 0; i < currentPlan.getScopes().size(); i++) {
            categories[i] = currentPlan.getScopes().get(i).getEntityKey();
        }
        return categories;
    }

    /**
     * Returns null when there are no root categories; otherwise it unboxes the list from
     * getCategoryUidList.
     */
    public static long[] getCategoryUidArray(boolean hasChildren) {
        List<Long> uidList = getCategoryUidList(hasChildren);
        if (ListUtil.isEmpty(uidList)) {
            return null;
        }
        long[] categories = new long[uidList.size()];
        for (int i = 0; i < uidList.size(); i++) {
            categories[i] = uidList.get(i);
        }
        return categories;
    }

    /**
     * @param hasChildren 包括品类下的子品类
     */
    public static List<Long> getCategoryUidList(boolean hasChildren) {
        // Returns null when rootCategoryOptions is null or empty. For each root it adds the uid of
        // its SdkCategory. With hasChildren it also adds each child listed in childCategoryOptions
        // (looked up by the root's categoryUid) and every descendant uid of that child from
        // getChildCategoryUids. Duplicate uids are not filtered out.
        List<Long> uidList = null;
        if (ListUtil.isNotEmpty(rootCategoryOptions)) {
            uidList = new LinkedList<>();
            for (int i = 0; i < rootCategoryOptions.size(); i++) {
                Long ctgUid = rootCategoryOptions.get(i).getCategoryUid();
                uidList.add(rootCategoryOptions.get(i).getSdkCategory().getUid());
                if (hasChildren) {
                    List<SdkCategoryOption> subCategoryOptions = childCategoryOptions.get(ctgUid);
                    if (ListUtil.isNotEmpty(subCategoryOptions)) {
                        for (SdkCategoryOption childOpt : subCategoryOptions) {
                            long subctgUid = childOpt.getSdkCategory().getUid();
                            List<Long> subgroups = ProductDao.getInstance().getChildCategoryUids(subctgUid);
                            uidList.add(subctgUid);
                            uidList.addAll(subgroups);
                        }
                    }
                }
            }
        }
        return uidList;
    }

    /**
     * Passes null, so nothing extra is appended to the category list.
     */
    public static void loadCategoryData(int planType) {
        loadCategoryData(planType, null);
    }

    /**
     * 加载品类, 同时加载品类下的商品数
     * @param planType    加载品类的计划类型, 为 1 时在首位加入【全部】选项
     * @param brandTypeCategoryList 计划类型为 3 时追加到品类列表中的品类
     */
    public static void loadCategoryData(int planType, List<SdkCategoryOption> brandTypeCategoryList) {
        // The steps run in this order: reload the config and take fresh options, append the extra
        // categories for type 3, add the current plan's scope categories, replace the child map,
        // insert the all option for type 1, then count.
        UserSession.configHolder.reload();
        categoryOptions = UserSession.configHolder.getCategoryOptions(false, false, false);
        if (ListUtil.isNotEmpty(brandTypeCategoryList) && planType == 3) {
            for(SdkCategoryOption brandCategory : brandTypeCategoryList) {
                // contains relies on SdkCategoryOption equality, so equal options are not added
                // twice.
                if (!categoryOptions.contains(brandCategory)) {
                    categoryOptions.add(brandCategory);
                }
            }
        }
        addScopeCategories();
        // The new map throws away child entries recorded earlier by the tree builders. putAll
        // copies the grouped lists by reference.
        childCategoryOptions = new HashMap<>(8);
        if (UserSession.groupedCategoryOptions != null) {
            childCategoryOptions.putAll(UserSession.groupedCategoryOptions);
        }
        if (planType == 1) {
            // 在首位加入【全部】选项, 首位为 -998 时替换它
            SdkCategory nostockCategory = new SdkCategory(-999L);
            nostockCategory.setName(ResourceUtil.getString(R.string.all_category));
            SdkCategoryOption nostockCategoryOption = new SdkCategoryOption();
            nostockCategoryOption.setCategoryUid(-999L);
            nostockCategoryOption.setSdkCategory(nostockCategory);
            if (categoryOptions.size() > 0 && categoryOptions.get(0).getSdkCategory().getUid() == -998L) {
                categoryOptions.set(0, nostockCategoryOption);
            } else {
                categoryOptions.add(0, nostockCategoryOption);
            }
        }
        ProductDao dao = ProductDao.getInstance();
        // A new map is assigned here, so callers holding the old map reference see counts that are
        // out of date.
        aggregatedCategoryCounts = new HashMap<>(16);

        // Each option except uid 0 stores its direct count, and each of its children stores a
        // count that includes its descendants. The result depends on order: a category listed at
        // top level after appearing as a child gets its direct count written over the aggregate at
        // the put below. If it was listed first, the child pass skips it.
        for (SdkCategoryOption categoryOption : categoryOptions) {
            long ctgUid = categoryOption.getSdkCategory().getUid();
            // uid 为 0 的品类在循环后单独统计
            if (ctgUid == 0) {
                continue;
            }
            long cnt = dao.countByCategory(ctgUid);
            Logger.log("ctgUid = " + ctgUid + ", cnt = " + cnt);

            List<SdkCategoryOption> subCtgList = childCategoryOptions.get(ctgUid);

            // 品类下有子品类
            if (ListUtil.isNotEmpty(subCtgList)) {
                // 子品类的数量，包括其下级品类
                for (SdkCategoryOption opt : subCtgList) {
                    SyncCategoryOption sdkOpt = (SyncCategoryOption) opt;
                    Long subCtgUid = sdkOpt.getCategoryUid();
                    Long subCnt = aggregatedCategoryCounts.get(subCtgUid);
                    // 已统计过的子品类，直接跳过
                    if (subCnt != null) {
                        continue;
                    }
                    // The stored value is the direct count plus the direct count of each
                    // descendant uid. For example, child 20 with 4 products and descendants 21 and
                    // 22 with 1 and 2 products gives 7.
                    subCnt = ProductDao.getInstance().countByCategory(subCtgUid);
                    List<Long> subgroups = ProductDao.getInstance().getChildCategoryUids(subCtgUid);
                    if (ListUtil.isNotEmpty(subgroups)) {
                        for (long subgroup: subgroups) {
                            subCnt += ProductDao.getInstance().countByCategory(subgroup);
                        }
                    }
                    aggregatedCategoryCounts.put(subCtgUid, subCnt);
                }
            }
            aggregatedCategoryCounts.put(ctgUid, cnt);
        }
        // uid 为 0 的品类
        long cnt = dao.countByCategory(0L);
        aggregatedCategoryCounts.put(0L, cnt);
        // 【全部】的数量加上 uid 为 0 的品类的数量
        Long allCnt = aggregatedCategoryCounts.get(-999L);
        // The -999 entry exists only when the type 1 "all" option was inserted. It becomes
        // whatever countByCategory(-999) returned plus the uid 0 count.
        if (allCnt != null) {
            aggregatedCategoryCounts.put(-999L, allCnt + cnt);
        }
    }

    /**
     * Does nothing when there is no current plan. For type 3 it adds the first category found for
     * each scope's entity key. For type 2 with children it does the same for every child's scopes,
     * skipping a null scope list, whereas type 3 scopes must be non-null. contains keeps
     * duplicates out, and categoryOptions must be non-null.
     */
    public static void addScopeCategories() {
        if (currentPlan == null) {
            return;
        }
        // 计划类型为 3 时，把计划范围内的品类都添加到列表中
        if (currentPlan.getPlanType() == 3) {
            for (SyncStockTakingPlanScope scope : currentPlan.getScopes()) {
                List<SdkCategoryOption> categories = CategoryDao.getInstance().getCategoriesByEntityKeys(Collections.singletonList(scope.getEntityKey()));
                if (ListUtil.isNotEmpty(categories) && !categoryOptions.contains(categories.get(0))) {
                    categoryOptions.add(categories.get(0));
                }
            }
        } else if (currentPlan.getPlanType() == 2 // 把子计划范围内的品类加到列表中
            && currentPlan.getChildrenPlans() != null // 只在有子计划时添加
            && currentPlan.getChildrenPlans().size() > 0) {
            for (SyncStockTakingPlan subPlan: currentPlan.getChildrenPlans()) {
                List<SyncStockTakingPlanScope> scopes = subPlan.getScopes();
                if (scopes != null) {
                    for (SyncStockTakingPlanScope scope : scopes) {
                        List<SdkCategoryOption> categories = CategoryDao.getInstance().getCategoriesByEntityKeys(Collections.singletonList(scope.getEntityKey()));
                        if (ListUtil.isNotEmpty(categories) && !categoryOptions.contains(categories.get(0))) {
                            categoryOptions.add(categories.get(0));
                        }
                    }
                }
            }
        }
    }
    /**
     * Loads every brand, because the where clause and its arguments are null.
     */
    public static void loadBrandsDefault() {
        loadBrands(null, null);
    }

    // 获取品类的真实的 和总的商品数量
    public static Long[] getCategoryCountPair(HashMap<Long, Integer> categoryCounts, long categoryUid) {
        // productCount是当前类下的商品数
        Integer productCount = categoryCounts.get(categoryUid);
        // The categoryCounts used here is the Integer parameter, which hides the static field.
        // result[0] is the category's count plus each direct child's positive count from that
        // parameter. result[1] is its aggregated count plus each direct child's aggregated count.
        // For example, parameter {10:2, 11:3}, aggregated {10:2, 11:5} and children of 10 = [11]
        // give [5, 7]. Grandchildren are not added.
        if (productCount == null) {
            productCount = 0;
        }
        // allCount 是包含子品类的总的商品数
        Long allCount = StockTakingManager.aggregatedCategoryCounts.get(categoryUid);
        if (allCount == null) {
            allCount = 0L;
        }
        List<SdkCategoryOption> subCategory = StockTakingManager.childCategoryOptions.get(categoryUid);
        if (ListUtil.isNotEmpty(subCategory)) {
            for (SdkCategoryOption categoryOpt: subCategory) {
                SyncCategoryOption option = (SyncCategoryOption) categoryOpt;
                Long subCount = StockTakingManager.aggregatedCategoryCounts.get(option.getCategoryUid());
                if (subCount != null) {
                    allCount += subCount;
                }
                Integer subProductCount = categoryCounts.get(option.getCategoryUid());
                if (subProductCount == null || subProductCount <= 0) {
                    continue;
                }
                if (productCount == null) {
                    productCount = subProductCount;
                } else {
                    productCount += subProductCount;
                }
            }
        }
        Long[] result = new Long[2];
        result[0] = (long) productCount;
        result[1] = allCount;
        return result;
    }

    /**
     * 在计划类型为 1 或 2 的计划中查找计划类型为 4 的子计划
     */
    public static SyncStockTakingPlan findChildPlan(SyncStockTakingPlan plan) {
        // Returns the first type 4 child of a type 1 or type 2 plan, and null for any other plan
        // or when there is no such child.
        if (plan.getPlanType() == 1 || plan.getPlanType() == 2) {
            List<SyncStockTakingPlan> children = plan.getChildrenPlans();
            if (ListUtil.isNotEmpty(children)) {
                for (SyncStockTakingPlan child : children) {
                    if (child.getPlanType() == 4) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    public static final long getCurrentParticipantUid() {
        // Returns 0 when no participant has been set.
        return currentParticipant != null ? currentParticipant.getUid() : 0;
    }

    public static void loadProductTags() {
        loadProductTags(null, null);
    }

    /** The enabled tags the selection picks (null: all), as the tag picker's search narrows them. */
    public static void loadProductTags(String where, String[] args) {
        // Each count covers enabled products mapped to the tag. Because the filter is on a
        // producttagmapping column, products without a mapping drop out of the LEFT JOIN. The tag
        // uid is concatenated into the SQL text.
        productTagCounts.clear();
        productTags = ProductTagDao.getInstance().query(where, args);

        for (SdkProductTag tag : productTags) {
            long tagUid = tag.getUid();
            long count = CursorUtils.count("product LEFT JOIN producttagmapping on product.uid=producttagmapping.productUid",
                "product.enable=1 AND producttagmapping.productTagUid=" + tagUid, null);
            productTagCounts.put(tagUid, count);
        }
    }

    /**
     * Stores only the direct count of each given option in categoryCounts; it does not descend
     * into child categories.
     */
    public static void loadCategoryCounts(int depth, List<SdkCategoryOption> categoryOptions) {
        for (SdkCategoryOption categoryOption : categoryOptions) {
            Long ctgUid = categoryOption.getCategoryUid();
            long cnt = productDataSource.countByCategory(ctgUid);
            categoryCounts.put(ctgUid, cnt);
        }
    }

    /**
     * Works like buildCategoryTree but without hidden-category filtering, and stops expanding at a
     * fixed depth. Starting at depth 0, the levels are 0 to 3. A node at depth 3 fails depth + 1 <
     * 4, so it is marked as having no children even when it does have some.
     */
    static public void buildCategoryTreeToDepth(int depth,
                                                List<SdkCategoryOption> categoryOptions,
                                                @NonNull TreeNodeFactory<SdkCategoryOption> treeNodeFactory,
                                                @Nullable TreeNode<SdkCategoryOption> currentNode) {


        for (SdkCategoryOption categoryOpt : categoryOptions) {
            SyncCategoryOption option = (SyncCategoryOption) categoryOpt;
            Long ctgUid = option.getCategoryUid();
            long cnt = productDataSource.countByCategory(ctgUid);
            categoryCounts.put(ctgUid, cnt);
            TreeNode<SdkCategoryOption> node = treeNodeFactory.createNode(currentNode,
                categoryOpt, R.layout.adapter_tree_ctg);
            if (depth + 1 < 4) {
                List<SdkCategoryOption> cats = CategoryDao.getInstance().getChildCategories(option.getCategoryUid(), false, false);
                if (cats.size() > 0) {
                    // 记录到Map里
                    childCategoryOptions.put(option.getCategoryUid(), cats);
                    node.setHasChildren(true);
                    buildCategoryTreeToDepth(depth + 1, cats, treeNodeFactory, node);
                } else {
                    node.setHasChildren(false);
                }

            } else {
                node.setHasChildren(false);
            }
        }

    }

    public static final void loadCategoriesForPlan(SyncStockTakingPlan plan) {
        // Both fields hold the same list object, so an in-place append to categoryOptions (as
        // addScopeCategories does) also shows up in rootCategoryOptions. After that, only the
        // direct counts are loaded.
        rootCategoryOptions = categoryOptions = PlanDataFactory.getCategoryOptions(plan);
        loadCategoryCounts(0, categoryOptions);
    }

    public static final void loadAllCategories(SyncStockTakingPlan plan) {
        // Both fields point to the same list of all categories. No counts are loaded here.
        rootCategoryOptions = categoryOptions = CategoryRepository.instance.getAllCategoryOptions();
    }

    public static final void loadPlanScopeData(SyncStockTakingPlan plan) {
        List<SyncStockTakingPlanScope> scopes = plan.getScopes();

        // The area comes from the first scope only, so scopes must be non-empty and any further
        // scopes are ignored. Setting areaRule here is what isProductInArea relies on.
        long areaUid = scopes.get(0).getEntityKey();
        areaRule = AreaRuleManager.instance.getRule(areaUid);
        rootCategoryOptions = categoryOptions = AreaCountRepository.instance.getCategoryOptions(areaUid);
    }

    public static final void loadTemplate(SyncStockTakingPlan plan) {
        // Looks up the template by the plan's uid.
        template = TemplateManager.instance.getTemplate(plan.getUid());
    }

    public static void sortBrands(boolean order) {
        // Sorts brands in place by name: true gives ascending order, false descending. brands must
        // already have been loaded.
        Collections.sort(brands, (o1, o2) -> compareBrands(order, o1, o2));
    }
}
