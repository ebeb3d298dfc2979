package service

/** The receipt lines of a table's order, under the name the table refund screen builds them by. */
typealias PromotionCouponService = ItemHelper
