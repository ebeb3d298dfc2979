/*
 * Sums what one pay method took in a cashier's shift: the method, the total amount and the number
 * of payments. equals and hashCode both use only sdkCustomerPayMethod, so in a HashSet or as a
 * HashMap key two entries for the same method with different amounts count as one. Changing the
 * method after such an entry is hashed changes its hash code.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

/**
 * The total and number of payments one pay method took in a cashier's shift. Two entries are equal when their pay methods are.
 */
public class CashierTicketPayment implements Serializable {
    private SdkCustomerPayMethod sdkCustomerPayMethod;
    private BigDecimal amount;
    /**
     * count starts at 0 and amount at null until the setters are called.
     */
    private int count;

    public SdkCustomerPayMethod getSdkCustomerPayMethod() {
        return sdkCustomerPayMethod;
    }

    public void setSdkCustomerPayMethod(SdkCustomerPayMethod sdkCustomerPayMethod) {
        this.sdkCustomerPayMethod = sdkCustomerPayMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also lets subclass instances compare equal to this class.
        if (!(o instanceof CashierTicketPayment)) {
            return false;
        }
        // Objects.equals makes two entries with null pay methods equal.
        return Objects.equals(sdkCustomerPayMethod, ((CashierTicketPayment) o).sdkCustomerPayMethod);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null method, in line with equals.
        return Objects.hashCode(sdkCustomerPayMethod);
    }
}
