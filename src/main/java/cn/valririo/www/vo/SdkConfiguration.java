package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Stored and read back whole as JSON in the settings; the code reads none of its fields.
 */
public class SdkConfiguration implements Serializable {
}
