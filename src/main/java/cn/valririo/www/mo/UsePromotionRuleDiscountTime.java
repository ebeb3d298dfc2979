package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * How often a member has used a promotion rule's discount, as the service answers it; the screens
 * only pass the answer on to the sale.
 */
public class UsePromotionRuleDiscountTime implements Serializable {
}
