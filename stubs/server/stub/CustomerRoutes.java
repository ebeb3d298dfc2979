package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Members: find by phone, card number or name, full info, add, edit, recharge (the gift
 * of the rule the app chose, checked against the synced rule; the new balance is stored), the
 * member's coupons, cards, pass products and attached info, and exchanging points for a coupon.
 * Tables (stubs/data/customer.json): customers, customerCategories, chargerule (+ chargerulecustomercategory,
 * chargerulegiftitem, shoppingcardrule, customerpaymethod: synced), customerCoupons, pointExchangeCoupons,
 * customerPassProducts (with their uses in passProductUses; bought from the synced passproduct, refunds kept in
 * passProductRefunds), shoppingCards, usePromotionRuleDiscountTimes, prepaidCards (kinds: the synced prepaidcardrule)
 * with their uses in prepaidCardUseLogs;
 * every recharge is kept in customerRecharges.
 */
final class CustomerRoutes {
    private CustomerRoutes() {
    }

    static void register(StubServer s) {
        // A prepaid card by its number (table prepaidCards), answered as "data" (none: no card has it), and its
        // uses (prepaidCardUseLogs), oldest first.
        s.route("pos/v1/prepaidCard/queryByCardNumber", (req, store) -> {
            JsonObject out = new JsonObject();
            JsonObject card = store.find("prepaidCards", "cardNumber", str(req, "cardNumber"));
            if (card != null) out.add("data", card.deepCopy());
            return out;
        });
        s.route("pos/v1/prepaidCard/queryUseLogs", (req, store) -> {
            java.util.List<JsonObject> logs = new java.util.ArrayList<>();
            for (JsonElement e : store.table("prepaidCardUseLogs")) {
                if (str(req, "cardNumber").equals(str(e.getAsJsonObject(), "cardNumber"))) logs.add(e.getAsJsonObject().deepCopy());
            }
            logs.sort((x, y) -> str(x, "datetime").compareTo(str(y, "datetime")));
            JsonArray out = new JsonArray();
            logs.forEach(out::add);
            return out;
        });
        // A pass product bought for a member (the synced table passproduct): it must be on sale (enable 1, its
        // limitEndDateTime not past); the member's new card (uid: the purchase's, so a repeat is a no-op) holds its times.
        s.route("pos/v1/passproduct/buyPassProduct", (req, store) -> {
            JsonObject c = customer(store, str(req, "customerUid"));
            if (store.find("customerPassProducts", "uid", str(req, "uid")) != null) return null;
            JsonObject p = store.find("passproduct", "uid", str(req, "passProductUid"));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String end = str(p, "limitEndDateTime");
            if (p == null || "0".equals(str(p, "enable")) || (end != null && end.compareTo(now) < 0)) {
                throw new StubServer.ApiError("2030", "This pass product is not on sale");
            }
            JsonObject card = new JsonObject();
            card.addProperty("uid", req.get("uid").getAsLong());
            card.addProperty("customerUid", c.get("uid").getAsLong());
            card.addProperty("passProductUid", p.get("uid").getAsLong());
            for (String f : new String[]{"promotionRuleUid", "productUid", "productName", "description", "usageLimitType", "usageLimitTimes", "price"}) {
                if (p.has(f)) card.add(f, p.get(f).deepCopy());
            }
            card.add("availableTimes", p.get("times").deepCopy());
            card.add("actualTotalTimes", p.get("times").deepCopy());
            card.add("actualTotalPrice", p.get("price").deepCopy());
            card.addProperty("enable", 1);
            card.addProperty("validStartTime", now);
            card.addProperty("payMethod", str(req, "payMethod"));
            card.addProperty("cashierUid", str(req, "cashierUid"));
            store.table("customerPassProducts").add(card);
            return null;
        });
        // A member's pass product refunded whole: the card leaves the member; the refund is kept in passProductRefunds.
        s.route("pos/v1/passproduct/deleteCustomerPassProduct", (req, store) -> {
            long customerUid = customer(store, str(req, "customerUid")).get("uid").getAsLong();
            JsonObject card = store.find("customerPassProducts", "uid", str(req, "customerPassProductUid"));
            if (card == null || card.get("customerUid").getAsLong() != customerUid) throw new StubServer.ApiError("2031", "No such pass product");
            store.table("customerPassProducts").remove(card);
            JsonObject refund = req.deepCopy();
            refund.add("refundTimes", card.get("availableTimes").deepCopy());
            store.table("passProductRefunds").add(refund);
            return null;
        });
        // Part of a member's pass product refunded: each item's times (at most those left) leave its card; an item's
        // refund uid sent again changes nothing. Each item is kept in passProductRefunds.
        s.route("pos/v1/passProduct/refundCustomerPassProduct", (req, store) -> {
            long customerUid = customer(store, str(req, "customerUid")).get("uid").getAsLong();
            for (JsonElement e : req.getAsJsonArray("refundItems")) {
                JsonObject item = e.getAsJsonObject();
                if (store.find("passProductRefunds", "refundUid", str(item, "refundUid")) != null) continue;
                JsonObject card = store.find("customerPassProducts", "uid", str(item, "customerPassProductUid"));
                if (card == null || card.get("customerUid").getAsLong() != customerUid) throw new StubServer.ApiError("2031", "No such pass product");
                BigDecimal left = dec(card, "availableTimes").subtract(dec(item, "refundTimes"));
                if (left.signum() < 0) throw new StubServer.ApiError("2032", "More times than the pass product has left");
                card.addProperty("availableTimes", left);
                JsonObject refund = item.deepCopy();
                refund.addProperty("customerUid", customerUid);
                store.table("passProductRefunds").add(refund);
            }
            return null;
        });
        // Gift packages sold to a member: each line's package must be on sale at its price; the sale (its
        // uid makes a repeat a no-op) is kept in giftPackageSales with the total worked out from the lines.
        s.route("pos/v1/giftPackage/sell", (req, store) -> {
            JsonObject info = req.getAsJsonObject("giftPackageSellInfo");
            customer(store, str(info, "customerUid"));
            if (store.find("giftPackageSales", "uid", str(info, "uid")) != null) return null;
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : info.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject pkg = store.find("giftpackage", "uid", str(item, "giftPackageUid"));
                if (pkg == null || (pkg.has("enable") && pkg.get("enable").getAsInt() != 1)) throw new StubServer.ApiError("2020", "This gift package is not on sale");
                if (dec(pkg, "sellPrice").compareTo(dec(item, "giftPackageSellPrice")) != 0) throw new StubServer.ApiError("2021", "The gift package's price has changed");
                total = total.add(dec(pkg, "sellPrice").multiply(dec(item, "giftPackageSellQuantity")));
            }
            JsonObject sale = info.deepCopy();
            sale.addProperty("totalAmount", total);
            store.table("giftPackageSales").add(sale);
            return null;
        });
        // A page of a member's deposited products put in (depositType 1) and taken out (2); 0: both. Newest first.
        s.route("pos/v1/productDeposit/queryHistory", (req, store) -> {
            String uid = customer(store, str(req, "customerUid")).get("uid").getAsString();
            int type = req.has("depositType") ? req.get("depositType").getAsInt() : 0;
            java.util.List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonElement e : store.table("productDepositHistory")) {
                JsonObject h = e.getAsJsonObject();
                if (uid.equals(str(h, "customerUid")) && (type == 0 || type == h.get("depositType").getAsInt())) found.add(h);
            }
            found.sort((a, b) -> str(b, "depositTime").compareTo(str(a, "depositTime")));
            int offset = req.has("offset") ? req.get("offset").getAsInt() : 0;
            int limit = req.has("limit") ? req.get("limit").getAsInt() : 20;
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(found.size(), offset + limit); i++) page.add(found.get(i).deepCopy());
            return page;
        });
        // Products put in deposit from a ticket: each line with a quantity above zero becomes a deposit
        // (depositType 1) in the member's history; the deposit's uid sent again changes nothing.
        s.route("pos/v1/productDeposit/add", (req, store) -> {
            JsonObject d = req.getAsJsonObject("productDeposit");
            String uid = customer(store, str(d, "customerUid")).get("uid").getAsString();
            if (store.find("productDeposits", "uid", str(d, "uid")) != null) return null;
            int n = 0;
            for (JsonElement e : d.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (dec(item, "depositQuantity").signum() <= 0) throw new StubServer.ApiError("2020", "Nothing to deposit");
                JsonObject h = new JsonObject();
                h.addProperty("uid", d.get("uid").getAsLong() + n++);
                h.addProperty("customerUid", uid);
                h.add("productUid", item.get("productUid"));
                h.add("cashierUid", d.get("cashierUid"));
                h.addProperty("depositType", 1);
                h.add("depositQuantity", item.get("depositQuantity"));
                h.add("depositTime", d.get("depositTime"));
                h.add("remark", item.get("remark"));
                store.table("productDepositHistory").add(h);
            }
            store.table("productDeposits").add(d.deepCopy());
            return null;
        });
        // A member's paid upgrade: the category must be one a member may pay for (payUpgrade 1) and the
        // amount paid its purchase amount; the member then belongs to it. The upgrade's uid makes a repeat a no-op.
        s.route("pos/v1/customer/payUpgradeCategory", (req, store) -> {
            JsonObject dto = req.has("payUpGradeCategoryDto") && req.get("payUpGradeCategoryDto").isJsonObject() ? req.getAsJsonObject("payUpGradeCategoryDto") : req;
            JsonObject c = customer(store, str(dto, "customerUid"));
            if (store.find("customerUpgrades", "uid", str(dto, "uid")) != null) return null;
            JsonObject category = store.find("customerCategories", "uid", str(dto, "customerCategoryUid"));
            if (category == null || !category.has("payUpgrade") || category.get("payUpgrade").getAsInt() != 1)
                throw new StubServer.ApiError("2010", "This member level cannot be bought");
            BigDecimal price = category.has("purchaseAmount") ? category.get("purchaseAmount").getAsBigDecimal() : BigDecimal.ZERO;
            BigDecimal paid = dto.has("upgradePayAmount") ? dto.get("upgradePayAmount").getAsBigDecimal() : BigDecimal.ZERO;
            if (paid.compareTo(price) != 0) throw new StubServer.ApiError("2011", "The amount paid is not the level's price");
            c.add("customerCategoryUid", category.get("uid"));
            c.add("discount", category.get("discount"));
            store.table("customerUpgrades").add(dto.deepCopy());
            return null;
        });
        // A payment taken outside a sale (upgrade, pass product, prepaid card), kept for the shift's report.
        s.route("pos/v1/payment/recordPayment", (req, store) -> {
            JsonObject row = new JsonObject();
            for (String f : new String[]{"amount", "payMethodCode", "payMethod", "paymentId", "remark"}) row.add(f, req.get(f));
            store.table("recordedPayments").add(row);
            return null;
        });
        s.route("pos/v1/customer/search", (req, store) -> {
            String keyword = str(req, "keyword");
            if (keyword == null || keyword.trim().isEmpty()) throw new StubServer.ApiError("2001", "Enter a phone, card number or name");
            keyword = keyword.trim();
            JsonArray found = new JsonArray();
            for (JsonElement e : store.table("customers")) {
                JsonObject c = e.getAsJsonObject();
                if (keyword.equals(str(c, "tel")) || keyword.equalsIgnoreCase(str(c, "number"))
                        || (str(c, "name") != null && str(c, "name").toLowerCase().contains(keyword.toLowerCase()))) {
                    found.add(full(store, c));
                }
            }
            JsonObject out = new JsonObject();
            out.add("sdkCustomers", found);
            return out;
        });
        s.route("pos/v1/customer/queryFullInfo", (req, store) -> full(store, customer(store, str(req, "customerUid"))));
        s.route("pos/v1/customer/add", (req, store) -> {
            JsonObject c = req.has("sdkCustomer") ? req.getAsJsonObject("sdkCustomer").deepCopy() : req.deepCopy();
            for (String f : new String[]{"number", "name"}) {
                if (str(c, f) == null || str(c, f).trim().isEmpty()) throw new StubServer.ApiError("2002", "The " + f + " is required");
            }
            for (String f : new String[]{"number", "tel"}) {
                String v = str(c, f);
                if (v != null && !v.isEmpty() && store.find("customers", f, v) != null) {
                    throw new StubServer.ApiError("2003", "A member with this " + f + " exists already");
                }
            }
            if (!c.has("uid") || c.get("uid").getAsLong() == 0) c.addProperty("uid", nextUid(store));
            if (!c.has("money")) c.addProperty("money", BigDecimal.ZERO);
            if (!c.has("point")) c.addProperty("point", BigDecimal.ZERO);
            if (!c.has("enable")) c.addProperty("enable", 1);
            c.addProperty("createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.table("customers").add(c);
            return full(store, c);
        });
        s.route("pos/v1/customer/update", (req, store) -> {
            JsonObject sent = req.has("sdkCustomer") ? req.getAsJsonObject("sdkCustomer") : req;
            JsonObject c = customer(store, str(sent, "uid"));
            for (String f : sent.keySet()) {
                // Balance and points change only through recharges, sales and exchanges.
                if (f.equals("uid") || f.equals("money") || f.equals("point") || f.equals("sdkCustomerCategory")) continue;
                c.add(f, sent.get(f).deepCopy());
            }
            return full(store, c);
        });
        // An edited member (CustomerUpdate): the fields sent replace the stored ones; a name is required.
        s.route("pos/v1/customer/updateCustomer", (req, store) -> {
            JsonObject c = customer(store, str(req, "customerUid"));
            String name = str(req, "name");
            if (name == null || name.trim().isEmpty()) throw new StubServer.ApiError("2001", "Enter the member's name");
            for (String f : new String[]{"name", "tel", "customerCategoryUid", "birthday", "email", "qq", "expiryDate", "address", "remarks", "customerArchives"}) {
                if (req.has(f)) c.add(f, req.get(f).deepCopy());
            }
            return full(store, c);
        });
        // A member's tickets between two times, newest first, 20 a page; the post-back parameter holds where
        // the last page stopped. productName keeps tickets with an item of that name in it.
        s.route("pos/v1/customer/queryHistoryTickets", (req, store) -> {
            String uid = customer(store, str(req, "customerUid")).get("uid").getAsString();
            String from = str(req, "startDateTime");
            String to = str(req, "endDateTime");
            String productName = str(req, "productName");
            java.util.List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonElement e : store.table("tickets")) {
                JsonObject t = e.getAsJsonObject();
                String at = str(t, "datetime");
                if (!uid.equals(str(t, "customerUid")) || at == null) continue;
                if ((from != null && at.compareTo(from) < 0) || (to != null && at.compareTo(to) > 0)) continue;
                if (productName != null && !productName.isEmpty() && (!t.has("items") || !t.get("items").toString().contains(productName))) continue;
                found.add(t);
            }
            found.sort((a, b) -> str(b, "datetime").compareTo(str(a, "datetime")));
            int pageSize = 20;
            JsonObject back = req.has("postBackParameter") && req.get("postBackParameter").isJsonObject() ? req.getAsJsonObject("postBackParameter") : null;
            int start = back == null ? 0 : Integer.parseInt(str(back, "parameterValue"));
            JsonArray page = new JsonArray();
            for (int i = start; i < Math.min(found.size(), start + pageSize); i++) {
                JsonObject t = found.get(i);
                JsonObject row = new JsonObject();
                row.add("uid", t.get("uid"));
                row.add("sn", t.get("sn"));
                row.add("totalAmount", t.get("totalAmount"));
                row.addProperty("refund", t.has("refund") ? t.get("refund").getAsInt() : 0);
                row.add("datetime", t.get("datetime"));
                row.add("ticketItems", ticketItems(t));
                row.add("ticketpayments", t.has("ticketpayments") ? t.get("ticketpayments").deepCopy() : new JsonArray());
                row.add("remark", t.get("remark"));
                row.add("saleGuiderList", t.has("saleGuiderList") ? t.get("saleGuiderList").deepCopy() : new JsonArray());
                row.addProperty("reversed", t.has("reversed") ? t.get("reversed").getAsInt() : 0);
                page.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("customerHistoryTickets", page);
            out.addProperty("pageSize", pageSize);
            JsonObject next = new JsonObject();
            next.addProperty("parameterType", "offset");
            next.addProperty("parameterValue", String.valueOf(start + page.size()));
            out.add("postBackParameter", next);
            return out;
        });
        // A member's recharge (rechargeType 0) or paying back what a credit member owes (1), as the app
        // sends it once paid: the gift is the rule's (chargeRuleUid; money gifts only, a mixed rule's money
        // items; its point items go to the member's points) or, without a rule, the gift the cashier keyed in. The payment's uid makes a repeat a no-op.
        s.route("auth/pad/customer/recharge", (req, store) -> {
            JsonObject c = customer(store, str(req, "customerUid"));
            JsonObject done = store.find("customerRecharges", "uid", str(req, "uid"));
            if (done != null) return full(store, c);
            BigDecimal amount = dec(req, "rechargeMoney");
            if (amount.signum() <= 0) throw new StubServer.ApiError("2004", "The recharge amount must be above zero");
            BigDecimal gift = dec(req, "giftMoney");
            String ruleUid = str(req, "chargeRuleUid");
            if (ruleUid != null && !ruleUid.equals("0")) {
                JsonObject rule = store.find("chargerule", "uid", ruleUid);
                if (rule == null) throw new StubServer.ApiError("2005", "No such recharge rule");
                if (amount.compareTo(dec(rule, "requireAmount")) < 0) throw new StubServer.ApiError("2006", "The amount does not reach the rule");
                int giftType = (int) dec(rule, "giftType").longValue();
                gift = BigDecimal.ZERO;
                if (giftType == 0) {
                    gift = dec(rule, "giftAmount");
                } else if (giftType == 4) {
                    for (JsonElement e : store.table("chargerulegiftitem")) {
                        JsonObject item = e.getAsJsonObject();
                        if (ruleUid.equals(str(item, "chargeRuleUid")) && dec(item, "giftType").signum() == 0) gift = gift.add(dec(item, "giftAmount"));
                        else if (ruleUid.equals(str(item, "chargeRuleUid"))) c.addProperty("point", dec(c, "point").add(dec(item, "giftAmount")));
                    }
                }
            }
            JsonObject ruleRow = ruleUid == null ? null : store.find("chargerule", "uid", ruleUid);
            if (ruleRow != null && ruleRow.has("chargeType") && ruleRow.get("chargeType").getAsInt() == 1) {
                // A shopping card rule: the member gets a new card of the rule's card kind holding
                // the amount and the gift; the balance stays as it is.
                JsonObject card = new JsonObject();
                card.addProperty("uid", Long.parseLong(str(req, "uid")));
                card.add("customerUid", c.get("uid"));
                card.add("shoppingCardRuleUid", ruleRow.get("shoppingCardRuleUid"));
                card.addProperty("balance", amount.add(gift));
                card.add("purchaseDateTime", req.get("datetime"));
                card.add("startUseDateTime", req.get("datetime"));
                card.addProperty("expireDateTime", "");
                card.addProperty("enable", 1);
                store.table("shoppingCards").add(card);
            } else {
                c.addProperty("money", dec(c, "money").add(amount).add(gift));
            }
            JsonObject log = req.deepCopy();
            log.addProperty("giftMoney", gift);
            log.addProperty("balance", dec(c, "money"));
            store.table("customerRecharges").add(log);
            return full(store, c);
        });
        // The member's balance changes, newest first: the recharges kept in customerRecharges (a shopping card's
        // recharge fills the card, not the balance, and is left out), each with the balance after it.
        s.route("pos/v1/customer/queryBalanceLogs", (req, store) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : rowsOf(store, "customerRecharges", customer(store, str(req, "customerUid")).get("uid").getAsLong())) {
                JsonObject log = e.getAsJsonObject();
                JsonObject rule = str(log, "chargeRuleUid") == null ? null : store.find("chargerule", "uid", str(log, "chargeRuleUid"));
                if (rule != null && rule.has("chargeType") && rule.get("chargeType").getAsInt() == 1) continue;
                JsonObject row = new JsonObject();
                row.add("datetime", log.get("datetime"));
                row.addProperty("changeMoney", dec(log, "rechargeMoney").add(dec(log, "giftMoney")));
                row.addProperty("balance", dec(log, "balance"));
                out.add(row);
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = out.size() - 1; i >= 0; i--) newestFirst.add(out.get(i));
            return newestFirst;
        });
        // A pass product's uses (passProductUses, one time each).
        s.route("pos/v1/passproduct/queryUseLogs", (req, store) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("passProductUses")) {
                JsonObject log = e.getAsJsonObject();
                if (!str(req, "customerPassProductUid").equals(str(log, "customerPassProductUid"))) continue;
                JsonObject row = new JsonObject();
                row.add("datetime", log.get("datetime"));
                row.addProperty("times", BigDecimal.ONE);
                out.add(row);
            }
            return out;
        });
        s.route("pos/v1/customer/queryShoppingCards", (req, store) ->
                rowsOf(store, "shoppingCards", customer(store, str(req, "customerUid")).get("uid").getAsLong()));
        s.route("pos/v1/customer/queryPassProducts", (req, store) ->
                rowsOf(store, "customerPassProducts", customer(store, str(req, "customerUid")).get("uid").getAsLong()));
        s.route("pos/v1/customer/attachedInfo", (req, store) -> {
            JsonObject c = customer(store, str(req, "customerUid"));
            JsonObject out = new JsonObject();
            out.add("customerCoupons", coupons(store, c.get("uid").getAsLong()));
            long uid = c.get("uid").getAsLong();
            out.add("sdkShoppingCards", rowsOf(store, "shoppingCards", uid));
            out.add("passProducts", rowsOf(store, "customerPassProducts", uid));
            out.add("customerTagMappings", new JsonArray());
            out.add("customerArchives", new JsonObject());
            return out;
        });
        s.route("pos/v1/promotionCoupon/queryCustomerCouponCode", (req, store) ->
                coupons(store, customer(store, str(req, "customerUid")).get("uid").getAsLong()));
        // A coupon code shown at the till: valid while its member's coupon is not used or expired; the answer is
        // its promotion, with the member it was made for.
        s.route("pos/v1/promotionCoupon/validCouponCode", (req, store) -> validCouponCode(store, str(req, "code")));
        registerPoints(s);
    }

    /** The promotion a coupon code may be used under (with the code and who made it); refused when unknown, expired or used. */
    static JsonObject validCouponCode(Store store, String code) throws StubServer.ApiError {
        {
            JsonObject coupon = store.find("customerCoupons", "code", code);
            if (coupon == null) throw new StubServer.ApiError("2008", "No such coupon code");
            String expired = str(coupon, "expiredDate");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (expired != null && !expired.isEmpty() && expired.compareTo(today) < 0) throw new StubServer.ApiError("2009", "The coupon has expired");
            if ("1".equals(str(coupon, "used"))) throw new StubServer.ApiError("2010", "The coupon has been used");
            JsonObject promotion = store.find("promotionCoupons", "uid", str(coupon, "promotionCouponUid"));
            if (promotion == null || "0".equals(str(promotion, "enable"))) throw new StubServer.ApiError("2011", "The coupon's promotion has ended");
            JsonObject out = promotion.deepCopy();
            JsonObject info = new JsonObject();
            info.add("createdByCustomerUid", coupon.get("customerUid"));
            out.add("simpleCodeInfo", info);
            out.addProperty("promotionCouponCode", code);
            return out;
        }
    }

    private static void registerPoints(StubServer s) {
        s.route("pos/v1/customer/pointExchangeCoupon", (req, store) -> {
            JsonObject c = customer(store, str(req, "customerUid"));
            JsonObject offer = store.find("pointExchangeCoupons", "promotionCouponUid", str(req, "promotionCouponUid"));
            if (offer == null) throw new StubServer.ApiError("2005", "No such exchange");
            BigDecimal need = dec(offer, "point");
            if (dec(c, "point").compareTo(need) < 0) throw new StubServer.ApiError("2006", "Not enough points");
            c.addProperty("point", dec(c, "point").subtract(need));
            JsonObject coupon = new JsonObject();
            coupon.addProperty("uid", nextUid(store));
            coupon.addProperty("customerUid", c.get("uid").getAsLong());
            coupon.addProperty("promotionCouponUid", offer.get("promotionCouponUid").getAsLong());
            coupon.addProperty("code", "C" + offer.get("promotionCouponUid").getAsString() + "-" + coupon.get("uid").getAsString());
            coupon.addProperty("createdDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.table("customerCoupons").add(coupon);
            return full(store, c);
        });
        s.route("pos/v1/customer/queryUsePromotionTimes", (req, store) ->
                rowsOf(store, "usePromotionRuleDiscountTimes", customer(store, str(req, "customerUid")).get("uid").getAsLong()));
        s.route("pos/v1/customer/validatePassProducts", (req, store) -> {
            // A pass product with a usage limit (1 a day, 2 a week, 3 a month) can be used while its
            // uses since the period's start stay under the limit; uses are kept in passProductUses.
            long customerUid = customer(store, str(req, "customerUid")).get("uid").getAsLong();
            JsonArray out = new JsonArray();
            JsonArray uids = req.has("customerPassProductUids") ? req.getAsJsonArray("customerPassProductUids") : new JsonArray();
            for (JsonElement u : uids) {
                JsonObject p = store.find("customerPassProducts", "uid", u.getAsString());
                if (p == null || p.get("customerUid").getAsLong() != customerUid) continue;
                String start = periodStart(p.has("usageLimitType") ? p.get("usageLimitType").getAsInt() : 0);
                int used = 0;
                for (JsonElement e : store.table("passProductUses")) {
                    JsonObject use = e.getAsJsonObject();
                    if (use.get("customerPassProductUid").getAsLong() == p.get("uid").getAsLong()
                            && (start == null || str(use, "datetime").compareTo(start) >= 0)) used++;
                }
                int limit = p.has("usageLimitTimes") ? p.get("usageLimitTimes").getAsInt() : 0;
                JsonObject v = new JsonObject();
                v.addProperty("customerPassproductUid", p.get("uid").getAsLong());
                v.addProperty("canUse", start == null || used < limit ? 1 : 0);
                if (start != null) v.addProperty("countStartTime", start);
                v.addProperty("useTimesFromCountStartTime", used);
                out.add(v);
            }
            return out;
        });
        s.route("pos/v1/customer/updateCreateUserId", (req, store) -> {
            JsonObject c = customer(store, str(req, "customerUid"));
            c.addProperty("createUserId", req.get("createUserId").getAsLong());
            return full(store, c);
        });
        // A member added at the till (CustomerAddActivity): the uid the till made is kept; another member with
        // the phone is refused with 2017 unless ignoreSamePhone is 1; a card number in use is refused.
        s.route("auth/pad/customer/add", (req, store) -> {
            JsonObject c = req.getAsJsonObject("sdkCustomer").deepCopy();
            for (String f : new String[]{"number", "name"}) {
                if (str(c, f) == null || str(c, f).trim().isEmpty()) throw new StubServer.ApiError("2002", "The " + f + " is required");
            }
            if (store.find("customers", "number", str(c, "number")) != null) {
                throw new StubServer.ApiError("2003", "A member with this number exists already");
            }
            String tel = str(c, "tel");
            boolean ignoreSamePhone = "1".equals(str(req, "ignoreSamePhone"));
            if (!ignoreSamePhone && tel != null && !tel.isEmpty() && store.find("customers", "tel", tel) != null) {
                throw new StubServer.ApiError("2017", "Another member has this phone number");
            }
            if (!c.has("uid") || c.get("uid").getAsLong() == 0) c.addProperty("uid", nextUid(store));
            c.addProperty("createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.table("customers").add(c);
            return full(store, c);
        });
        s.route("pos/v1/customer/queryCustomerCategories", (req, store) -> store.table("customerCategories").deepCopy());
        // The member's tags are replaced by the ones sent.
        s.route("pos/v1/customer/pasteTags", (req, store) -> {
            JsonObject c = customer(store, str(req, "customerUid"));
            c.add("customerTagUids", req.has("tagUids") ? req.get("tagUids").deepCopy() : new JsonArray());
            return null;
        });
        // A member's photo: stored with the member; the answer is the path it is kept under.
        for (String path : new String[]{"pos/v1/customer/uploadAvatar", "pos/v1/customer/uploadFaceImage"}) {
            s.route(path, (req, store) -> {
                JsonObject c = customer(store, str(req, "customerUid"));
                String image = str(req, "imageBase64");
                if (image == null || image.isEmpty()) throw new StubServer.ApiError("2004", "No picture was sent");
                String stored = "customer/" + str(c, "uid") + "/avatar_" + Integer.toHexString(image.hashCode()) + ".png";
                c.addProperty("photoPath", stored);
                c.addProperty("photoBase64", image);
                return new com.google.gson.JsonPrimitive(stored);
            });
        }
        // SMS codes confirming a payment from the balance: a new 6-digit code for the member and the event
        // (kept in smsCodes, as the member's phone would get it); checking compares with it.
        s.route("pos/v1/customer/sendSmsCode", (req, store) -> {
            JsonObject c = customer(store, str(req, "customerUid"));
            if (str(c, "tel") == null || str(c, "tel").isEmpty()) throw new StubServer.ApiError("2005", "The member has no phone number");
            JsonObject sms = new JsonObject();
            sms.addProperty("customerUid", str(c, "uid"));
            sms.addProperty("eventUid", str(req, "sendValidateCodeEventUid"));
            sms.addProperty("tel", str(c, "tel"));
            sms.addProperty("code", String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
            store.table("smsCodes").add(sms);
            return null;
        });
        s.route("pos/v1/customer/verifySmsCode", (req, store) -> {
            String uid = customer(store, str(req, "customerUid")).get("uid").getAsString();
            String event = str(req, "sendValidateCodeEventUid");
            for (JsonElement e : store.table("smsCodes")) {
                JsonObject sms = e.getAsJsonObject();
                if (uid.equals(str(sms, "customerUid")) && event != null && event.equals(str(sms, "eventUid"))) {
                    if (sms.get("code").getAsString().equals(str(req, "validateCode"))) return null;
                    throw new StubServer.ApiError("2006", "The code is wrong");
                }
            }
            throw new StubServer.ApiError("2007", "No code was sent");
        });
        // The points mall: how often a rule (customerpointexchangerule) was used, in all (its exchangedQuantity) and
        // by the member (pointExchanges); a member limit of 0 is sent as none.
        s.route("pos/v1/customer/countCustomerExchangeTimes", (req, store) -> {
            JsonObject rule = exchangeRule(store, str(req, "customerPointExchangeRuleUid"));
            JsonObject count = new JsonObject();
            count.addProperty("exchangedQuantity", dec(rule, "exchangedQuantity"));
            count.addProperty("maxQuantity", dec(rule, "maxQuantity"));
            count.addProperty("customerExchangeQuantity", memberExchanges(store, customer(store, str(req, "customerUid")), rule));
            if (dec(rule, "exchangePersonLimit").signum() > 0) count.add("exchangePersonLimit", rule.get("exchangePersonLimit"));
            JsonArray out = new JsonArray();
            out.add(count);
            return out;
        });
        // A coupon rule exchanged: refused past its limits or beyond the member's points; the points are taken, a
        // coupon of the rule's promotion made for the member and the exchange kept; the answer names its code.
        s.route("pos/v1/customer/exchangeCouponByPoint", (req, store) -> {
            JsonObject rule = exchangeRule(store, str(req, "customerPointExchangeRuleUid"));
            JsonObject c = customer(store, str(req, "customerUid"));
            if (!"1".equals(str(rule, "giftType"))) throw new StubServer.ApiError("2012", "The rule gives no coupon");
            if (dec(rule, "exchangedQuantity").compareTo(dec(rule, "maxQuantity")) >= 0) throw new StubServer.ApiError("2013", "No more exchanges");
            BigDecimal limit = dec(rule, "exchangePersonLimit");
            if (limit.signum() > 0 && limit.intValue() <= memberExchanges(store, c, rule)) throw new StubServer.ApiError("2014", "The member's exchanges are used up");
            BigDecimal need = dec(rule, "pointToExchange");
            if (dec(c, "point").compareTo(need) < 0) throw new StubServer.ApiError("2006", "Not enough points");
            JsonObject promotion = store.find("promotionCoupons", "uid", str(rule, "giftUid"));
            if (promotion == null) throw new StubServer.ApiError("2011", "The coupon's promotion has ended");
            c.addProperty("point", dec(c, "point").subtract(need));
            rule.addProperty("exchangedQuantity", dec(rule, "exchangedQuantity").add(BigDecimal.ONE));
            JsonObject coupon = new JsonObject();
            coupon.addProperty("uid", nextUid(store));
            coupon.addProperty("customerUid", c.get("uid").getAsLong());
            coupon.addProperty("promotionCouponUid", promotion.get("uid").getAsLong());
            coupon.addProperty("code", "C" + promotion.get("uid").getAsString() + "-" + coupon.get("uid").getAsString());
            coupon.addProperty("createdDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.table("customerCoupons").add(coupon);
            JsonObject exchange = new JsonObject();
            exchange.add("customerUid", c.get("uid"));
            exchange.add("ruleUid", rule.get("uid"));
            exchange.add("code", coupon.get("code"));
            store.table("pointExchanges").add(exchange);
            JsonObject out = new JsonObject();
            out.add("name", promotion.get("name"));
            JsonArray codes = new JsonArray();
            codes.add(coupon.get("code"));
            out.add("codes", codes);
            return out;
        });
    }

    /** A ticket's lines as the app reads them (name, quantity, sell price, amount); lines kept as "items" (name, qty) too. */
    private static JsonArray ticketItems(JsonObject t) {
        if (t.has("ticketItems")) return t.getAsJsonArray("ticketItems").deepCopy();
        JsonArray lines = new JsonArray();
        if (!t.has("items")) return lines;
        for (JsonElement e : t.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject line = new JsonObject();
            line.add("name", i.get("name"));
            java.math.BigDecimal qty = i.has("qty") ? i.get("qty").getAsBigDecimal() : java.math.BigDecimal.ONE;
            java.math.BigDecimal price = i.has("price") ? i.get("price").getAsBigDecimal() : java.math.BigDecimal.ZERO;
            line.addProperty("productUid", i.has("productUid") ? i.get("productUid").getAsLong() : 0);
            line.addProperty("quantity", qty);
            line.addProperty("sellPrice", price);
            line.addProperty("totalAmount", qty.multiply(price));
            line.add("ticketItemAttributes", new JsonArray());
            lines.add(line);
        }
        return lines;
    }

    private static JsonObject customer(Store store, String uid) throws StubServer.ApiError {
        JsonObject c = uid == null ? null : store.find("customers", "uid", uid);
        if (c == null) throw new StubServer.ApiError("2000", "No such member");
        return c;
    }

    /** The customer as sent: a copy with its category joined in. */
    static JsonObject full(Store store, JsonObject c) {
        JsonObject out = c.deepCopy();
        JsonObject category = store.find("customerCategories", "uid", str(c, "customerCategoryUid"));
        if (category != null) out.add("sdkCustomerCategory", category.deepCopy());
        return out;
    }

    private static JsonArray coupons(Store store, long customerUid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table("customerCoupons")) {
            if (e.getAsJsonObject().get("customerUid").getAsLong() == customerUid) out.add(e.deepCopy());
        }
        return out;
    }

    private static JsonObject exchangeRule(Store store, String uid) throws StubServer.ApiError {
        JsonObject rule = uid == null ? null : store.find("customerpointexchangerule", "uid", uid);
        if (rule == null || "0".equals(str(rule, "enable"))) throw new StubServer.ApiError("2015", "No such exchange rule");
        return rule;
    }

    /** The times the member exchanged under the rule (pointExchanges). */
    private static int memberExchanges(Store store, JsonObject c, JsonObject rule) {
        int n = 0;
        for (JsonElement e : store.table("pointExchanges")) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "customerUid").equals(str(c, "uid")) && str(x, "ruleUid").equals(str(rule, "uid"))) n++;
        }
        return n;
    }

    /**
     * The member's pass products an uploaded ticket names (customerPassProductUids) lose the times its lines take, one
     * row a time in passProductUses: a product's card its product's quantity, a combo's card the sets (the lines'
     * ticketItemPackage) of its rule's combos, a card of neither every line's quantity. All are checked before any is
     * taken: a card not the member's or holding fewer times is refused.
     */
    static void usePassProducts(Store store, JsonObject ticket, long customerUid) throws StubServer.ApiError {
        java.util.Map<JsonObject, BigDecimal> uses = new java.util.LinkedHashMap<>();
        JsonArray uids = ticket.has("customerPassProductUids") ? ticket.getAsJsonArray("customerPassProductUids") : new JsonArray();
        for (JsonElement u : uids) {
            JsonObject card = store.find("customerPassProducts", "uid", u.getAsString());
            if (card == null || card.get("customerUid").getAsLong() != customerUid) throw new StubServer.ApiError("2031", "No such pass product");
            String rule = str(card, "promotionRuleUid");
            String product = str(card, "productUid");
            BigDecimal times = BigDecimal.ZERO;
            java.util.Set<String> sets = new java.util.HashSet<>();
            for (JsonElement e : ticket.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject set = item.getAsJsonObject("ticketItemPackage");
                if (rule != null && !"0".equals(rule)) {
                    JsonObject combo = set == null ? null : store.find("promotioncombo", "promotionComboGroupUid", str(set, "promotionComboGroupUid"));
                    if (combo != null && rule.equals(str(combo.getAsJsonObject("data").getAsJsonObject("sdkPromotionRule"), "uid"))
                            && sets.add(str(set, "uid"))) times = times.add(dec(set, "qty"));
                } else if (product == null || "0".equals(product) || product.equals(str(item, "productUid"))) {
                    times = times.add(dec(item, "qty"));
                }
            }
            if (times.compareTo(dec(card, "availableTimes")) > 0) throw new StubServer.ApiError("2032", "More times than the pass product has left");
            uses.put(card, times);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        uses.forEach((card, times) -> {
            card.addProperty("availableTimes", dec(card, "availableTimes").subtract(times));
            for (int i = 0; i < times.intValue(); i++) {
                JsonObject use = new JsonObject();
                use.add("customerPassProductUid", card.get("uid"));
                use.addProperty("datetime", now);
                use.add("sn", ticket.get("sn"));
                store.table("passProductUses").add(use);
            }
        });
    }

    private static long nextUid(Store store) {
        long max = 0;
        for (String t : new String[]{"customers", "customerCoupons"}) {
            for (JsonElement e : store.table(t)) max = Math.max(max, e.getAsJsonObject().get("uid").getAsLong());
        }
        return max + 1;
    }

    private static String str(JsonObject o, String f) {
        return o != null && o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : null;
    }

    private static BigDecimal dec(JsonObject o, String f) {
        String v = str(o, f);
        return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    /** The rows of the table that belong to the member. */
    private static JsonArray rowsOf(Store store, String table, long customerUid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("customerUid") && o.get("customerUid").getAsLong() == customerUid) out.add(o.deepCopy());
        }
        return out;
    }

    /** The start of the current day, week (Monday) or month for usage limit types 1, 2, 3; null for none. */
    private static String periodStart(int usageLimitType) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        if (usageLimitType == 2) {
            cal.setFirstDayOfWeek(java.util.Calendar.MONDAY);
            cal.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
        } else if (usageLimitType == 3) {
            cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        } else if (usageLimitType != 1) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00";
    }
}
