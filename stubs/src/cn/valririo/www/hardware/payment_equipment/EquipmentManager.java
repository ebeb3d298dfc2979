/*
 * Stand-in for the payment terminal vendor's equipment manager (the built-in card/scan terminal of
 * a POS device). This is a plain device without such a terminal: it has no inner pay equipment.
 */
package cn.valririo.www.hardware.payment_equipment;

public class EquipmentManager {

    /** The device's built-in pay terminal; none on this device. */
    public InnerPayEquipment getInnerPayEquipment(android.content.Context context) {
        return null;
    }
}
