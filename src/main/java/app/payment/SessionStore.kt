package app.payment

/**
 * The checkout's coupon bookkeeping of one sale (the coupons the engine left unused, merged back into
 * the member's list). The members the older checkout screen calls are added with that screen.
 */
class SessionStore
