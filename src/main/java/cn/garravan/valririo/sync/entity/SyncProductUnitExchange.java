package cn.garravan.valririo.sync.entity;

/** The sync entity whose name marks the rows of its table in a sync result. */
public class SyncProductUnitExchange {
}
