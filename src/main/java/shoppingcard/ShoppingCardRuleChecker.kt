package shoppingcard

/**
 * Whether a shopping card's rule keeps it from paying here: a rule set up by another account than
 * the card's own is not applied by this shop.
 */
object ShoppingCardRuleChecker {
    @JvmStatic
    fun isRuleBlocked(ruleUid: Long, ruleUserId: Long, userId: Long): Boolean {
        return ruleUid != 0L && ruleUserId != 0L && ruleUserId != userId
    }
}
