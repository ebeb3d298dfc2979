package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * Stored and read back whole as JSON in the settings; the code reads none of its fields.
 */
public class SalesModelHeader implements Serializable {
}
