/*
 * Stand-in for the scale driver's helper: it hands out the attached electronic scale. No scale is
 * attached here, so there is none to hand out.
 */
package scale;

import cn.valririo.www.hardware.electronic_scale.ElectronicScale;

public class ScaleHelper {

    /** The attached scale, or null when none is attached (always, here). */
    public static ElectronicScale getElectronicScale() {
        return null;
    }
}
