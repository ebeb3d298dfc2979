package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * What a member's pass-product QR code holds (JSON): the member and the member's pass product.
 */
public class CustomerPassProductQrCodeInfo implements Serializable {
    private Long customeruid;
    private Long customerpassproductuid;

    public Long getCustomeruid() {
        return customeruid;
    }

    public void setCustomeruid(Long customeruid) {
        this.customeruid = customeruid;
    }

    public Long getCustomerpassproductuid() {
        return customerpassproductuid;
    }

    public void setCustomerpassproductuid(Long customerpassproductuid) {
        this.customerpassproductuid = customerpassproductuid;
    }
}
