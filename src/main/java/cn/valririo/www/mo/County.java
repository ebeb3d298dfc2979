package cn.valririo.www.mo;

/** A county (district) of a city. */
public class County extends Area {
}
