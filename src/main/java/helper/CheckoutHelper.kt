package helper

/** Work the checkout hands off while it is open (unused until set). */
class CheckoutHelper
