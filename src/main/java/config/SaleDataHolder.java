package config;

import java.math.BigDecimal;

import app.RamStatic;
import cn.valririo.www.vo.SdkProduct;

/**
 * The sale screen's shared counts and quantities.
 */
public class SaleDataHolder {
    /** The unread counts of the message badge. */
    public static final MessageCounts counters = new MessageCounts();

    /** The quantity a product picked from a list goes into the cart with: its minimum sale quantity, else one. */
    public static BigDecimal getInitQty(SdkProduct sdkProduct) {
        return RamStatic.getDefaultQty(sdkProduct);
    }

    /** Unread web orders, stock flows waiting and self-service orders. */
    public static class MessageCounts {
        public int msgWebOrderCount;
        public int msgFlowSyncCount;
        public int msgSelfServiceOrderCount;

        public int getMsgWebOrderCount() {
            return msgWebOrderCount;
        }

        public int getMsgFlowSyncCount() {
            return msgFlowSyncCount;
        }

        public int getmMsgSelfServiceOrderCount() {
            return msgSelfServiceOrderCount;
        }

        /** Product price schedules not looked at yet (f5.MessageStatusHelper counts them). */
        public int msgProductPriceScheduleCount;

        public int getMsgProductPriceScheduleCount() {
            return msgProductPriceScheduleCount;
        }

        /** The head office's messages not read yet. */
        public int getMsgSystemCount() {
            return repo.NotificationStore.getInstance().unreadCount();
        }
    }

    /** When the store areas were last synced (ms), so an area plan reloads them at most every five minutes. */
    public static long areaDataSyncTime;

    /** The where clause over productarearule naming the areas a stall plan may use; null: every area. */
    public static String areaRuleFilter;

    public static String getAreaRuleFilter() {
        return areaRuleFilter;
    }
}
