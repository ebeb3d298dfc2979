package cn.valririo.www.otto;

/**
 * Asks the open stock-flow detail screen to print its flow (posted by the flow's settings screen).
 */
public class FlowSyncPrintEvent {
}
