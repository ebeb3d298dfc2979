package cn.valririo.www.mo;

import java.util.List;

/** The answer to a coupon exchanged with points: the coupon's name and the codes the member got. */
public class PointExchangeCoupon {
    private String name;
    private List<String> codes;

    public String getName() {
        return name;
    }

    public List<String> getCodes() {
        return codes;
    }
}
