package cn.valririo.www.mo.warehose;

import java.io.Serializable;

/**
 * A store's product request order as split for packaging (fields are added as its screens come in).
 */
public class ProductRequestOrder implements Serializable {
}
