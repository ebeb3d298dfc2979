package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.util.List;

/**
 * How far a plan's category is counted: its products counted so far of all it holds, and the same
 * for each of its categories that holds products (statisticsDetailList).
 */
public class SyncCategoryStockTakingStatistics implements Serializable {
    private static final long serialVersionUID = 1L;

    private long categoryUid;
    private int alreadyStockTakingProductNumber;
    private int totalProductNumber;
    private List<SyncStatisticsDetail> statisticsDetailList;

    public long getCategoryUid() {
        return categoryUid;
    }

    public int getAlreadyStockTakingProductNumber() {
        return alreadyStockTakingProductNumber;
    }

    public int getTotalProductNumber() {
        return totalProductNumber;
    }

    public List<SyncStatisticsDetail> getStatisticsDetailList() {
        return statisticsDetailList;
    }

    /** One category of the counted one (itself or a child) with its own numbers. */
    public static class SyncStatisticsDetail implements Serializable {
        private static final long serialVersionUID = 1L;

        private long categoryUid;
        private int alreadyStockTakingProductNumber;
        private int totalProductNumber;

        public long getCategoryUid() {
            return categoryUid;
        }

        public int getAlreadyStockTakingProductNumber() {
            return alreadyStockTakingProductNumber;
        }

        public int getTotalProductNumber() {
            return totalProductNumber;
        }
    }
}
