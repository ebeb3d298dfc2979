package pay

/** Pay method codes that add a payment to the ones already made (balance, points, shopping card). */
object PayCodes {
    @JvmField
    val ADD_PAY_CODES: Set<Int> = setOf(-3, 10, 19)
}
