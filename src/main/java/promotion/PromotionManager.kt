package promotion

import app.checkout.PromotionRepository
import cn.garravan.valririo.checkout.discount.DiscountService
import cn.garravan.valririo.checkout.domain.PromotionRule
import cn.garravan.valririo.checkout.vo.DiscountContext
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

/**
 * The promotions in effect now (synced promotionrule, on and within their period and times) that give
 * a product a promotion price (promotionitem): one entry per promotion, holding the product's items.
 */
class PromotionManager private constructor() {

    class ProductPromotion(val promotionItems: List<PromotionItem>)

    class PromotionItem(val promotionPrice: BigDecimal, val promotionRuleConfiguration: PromotionRuleConfiguration?)

    class PromotionRuleConfiguration(val promotionRule: PromotionRule)

    fun getProductPromotions(product: SdkProduct): List<ProductPromotion> {
        val context = DiscountContext()
        PromotionRepository.load(context)
        return DiscountService.getInstance().rulesInEffect(context).mapNotNull { rule ->
            val items = context.promotionItems
                .filter { it[0] as Long == rule.uid && it[1] as Long == product.uid }
                .map { PromotionItem(it[2] as BigDecimal, PromotionRuleConfiguration(rule)) }
            if (items.isEmpty()) null else ProductPromotion(items)
        }
    }

    companion object {
        private val INSTANCE = PromotionManager()

        @JvmStatic
        fun getInstance(): PromotionManager = INSTANCE
    }
}
