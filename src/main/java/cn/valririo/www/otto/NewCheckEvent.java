package cn.valririo.www.otto;

/**
 * Posted when a counted quantity was changed on the quantity screen: the plan's progress screen
 * asks for the plan again when it is shown next.
 */
public class NewCheckEvent {
}
