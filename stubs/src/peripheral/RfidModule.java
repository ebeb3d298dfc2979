/*
 * Stand-in for the RFID (UHF tag) writer module. No such module is attached on this build
 * (PrintManager.hasModule answers false for it).
 */
package peripheral;

public class RfidModule {
}
