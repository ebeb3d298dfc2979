/*
 * A plain serializable bean with no logic, holding one prepaid card's share of a ticket's payment;
 * money fields left unset stay null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** What one prepaid card pays on a ticket: the card, the amount taken and the balance left. */
public class PrepaidCardCost implements Serializable {
    private long uid;
    private String cardNumber;
    /**
     * The amount this card paid on the ticket.
     */
    private BigDecimal amount;
    /**
     * The card's balance after that payment. Both values are stored as given, and nothing here
     * derives one from the other or checks that either is non-negative.
     */
    private BigDecimal balance;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }
}
