package cn.valririo.www.otto;

/** A quick-order payment finished on the checkout screen: the sale screen leaves checkout mode. */
public class EvvoVelQuickOrderPayEvent {
}
