package cn.garravan.valririo.checkout.vo;

/**
 * How a sale's total is rounded: to the fen, jiao or yuan (half up), wiped down to the jiao, yuan
 * or ten yuan, or to a step of 0.05 (down, nearest, up, or the three-half rule).
 */
public enum RoundingType {
    NONE,
    ROUNDING_FEN,
    ROUNDING_JIAO,
    ROUNDING_YUAN,
    WIPE_ZERO_FEN,
    WIPE_ZERO_JIAO,
    WIPE_ZERO_YUAN,
    MEDIAN_DOWN,
    MEDIAN,
    MEDIAN_UP,
    THREE_HALF_DOWN
}
