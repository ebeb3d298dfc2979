package evvovel

/** What the order detail's dish list is picked for: shown only, dishes to give, dishes whose status changes together. */
enum class DishMode {
    DISHES_DEFAULT,
    DISHES_GIFT,
    DISHES_STATUS_BATCH_CHANGE
}
