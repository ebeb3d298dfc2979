package app.checkout;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;

import app.repo.DatabaseHelper;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.vo.DiscountContext;

/**
 * The shop's promotions as the data sync keeps them: promotionrule (the promotions) and
 * promotionitem (each promotion's products with their promotion price).
 */
public final class PromotionRepository {
    private PromotionRepository() {
    }

    /** Puts the enabled promotions and their items into the context. */
    public static void load(DiscountContext context) {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        try (Cursor c = db.rawQuery("SELECT uid, name, enable, startDateTime, endDateTime, cronExpression FROM promotionrule WHERE enable = ?",
                new String[]{"1"})) {
            while (c.moveToNext()) {
                PromotionRule rule = new PromotionRule();
                rule.setUid(c.getLong(0));
                rule.setName(c.getString(1));
                rule.setEnable(c.getInt(2));
                rule.setStartDateTime(c.getString(3));
                rule.setEndDateTime(c.getString(4));
                rule.setCronExpression(c.getString(5));
                context.getPromotionRules().add(rule);
            }
        }
        try (Cursor c = db.rawQuery("SELECT promotionRuleUid, productUid, promotionPrice FROM promotionitem WHERE promotionPrice IS NOT NULL", null)) {
            while (c.moveToNext()) {
                context.addPromotionItem(c.getLong(0), c.getLong(1), new BigDecimal(c.getString(2)));
            }
        }
    }
}
