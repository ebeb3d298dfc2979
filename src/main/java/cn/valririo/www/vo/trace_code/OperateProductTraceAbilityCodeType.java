package cn.valririo.www.vo.trace_code;

/** What a commit of collected trace codes does: codes come in to a store, go out of it, or move between two stores. */
public enum OperateProductTraceAbilityCodeType {
    IN, OUT, ALLOCATE
}
