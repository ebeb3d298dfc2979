package cn.valririo.www.hostclient.objects;

/** Where a table's dish stands in the kitchen. */
public enum DishesStatus {
    Normal,
    DelayedProduction,
    UrgentProduction,
    ServeOfFood
}
