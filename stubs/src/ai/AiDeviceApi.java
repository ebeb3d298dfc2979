/*
 * Stand-in for the AI engine's device registration (ai.AiDeviceApi). No AI engine is available
 * here, so there is nothing to register.
 */
package ai;

public class AiDeviceApi {

    public static void init() {
    }
}
