/*
 * Builds a request in steps: each Builder setter returns the builder so calls chain, and build
 * copies the five values into a PayRequest. Its constructor is private, so Builder is the only way
 * to make one, and its fields are read-only.
 */
package pay

/** What an outside pay app is asked to take. */
class PayRequest private constructor(builder: Builder) {
    val channel: String? = builder.channel
    val scene: String? = builder.scene
    val amount: String? = builder.amount
    val remark: String? = builder.remark
    val print: Boolean = builder.print

    class Builder {
        var channel: String? = null
        var scene: String? = null
        var amount: String? = null
        var remark: String? = null
        /**
         * print stays false unless setPrint is called.
         */
        var print: Boolean = false

        fun setChannel(channel: String?) = apply { this.channel = channel }
        fun setScene(scene: String?) = apply { this.scene = scene }
        fun setAmount(amount: String?) = apply { this.amount = amount }
        fun setRemark(remark: String?) = apply { this.remark = remark }
        fun setPrint(print: Boolean) = apply { this.print = print }
        fun build() = PayRequest(this)
    }
}
