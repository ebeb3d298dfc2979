package cn.valririo.www.vo;

import java.io.Serializable;

/** The extra data a self-service order carries for its printout (none is read yet). */
public class SelfserviceExtData implements Serializable {
}
