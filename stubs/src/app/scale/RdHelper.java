/*
 * Stand-in for the helper that hands out the attached electronic scale. No scale is attached
 * here, so there is none to hand out.
 */
package app.scale;

import cn.valririo.www.hardware.electronic_scale.ElectronicScale;

public class RdHelper {

    /** The attached scale; none here. */
    public static ElectronicScale getScale() {
        return null;
    }
}
