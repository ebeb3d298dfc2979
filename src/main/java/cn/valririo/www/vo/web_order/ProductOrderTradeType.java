package cn.valririo.www.vo.web_order;

/** Why a web order's payment is given back: a refund of some items, or the reverse of the whole ticket. */
public enum ProductOrderTradeType {
    REFUND,
    REVERSE
}
