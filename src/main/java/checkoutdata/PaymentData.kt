package checkoutdata

/** A payment's data kept by the checkout screen. */
class PaymentData
