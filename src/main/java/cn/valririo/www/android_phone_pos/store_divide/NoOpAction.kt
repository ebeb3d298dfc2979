/*
 * A shared function object that does nothing when invoked.
 */
package cn.valririo.www.android_phone_pos.store_divide

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
