/*
 * Stand-in for the electronic scale device. The product screen only holds a reference to one;
 * no scale is attached here.
 */
package cn.valririo.www.hardware.electronic_scale;

public class ElectronicScale {

    /** Stops reading weights (nothing is attached here). */
    public void stop() {
    }

    /** Starts reading weights (nothing is attached here, so no weight comes). */
    public void connect() {
    }
}
