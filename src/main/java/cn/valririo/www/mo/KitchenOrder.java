package cn.valririo.www.mo;

import java.io.Serializable;

/** An order sent to the kitchen (a bakery kitchen display prints it). */
public class KitchenOrder implements Serializable {
}
