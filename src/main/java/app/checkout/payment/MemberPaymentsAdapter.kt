package app.checkout.payment

/** The member's payments listed at checkout (balance, points, cards). */
class MemberPaymentsAdapter
