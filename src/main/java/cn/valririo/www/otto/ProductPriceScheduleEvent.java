package cn.valririo.www.otto;

/** The scheduled product price changes were updated: the message banner counts them again. */
public class ProductPriceScheduleEvent {
}
