/*
 * A plain holder of one member's details, filled through setters and read through getters with no
 * checks. Each field starts at Java's default: id is 0, and the strings and decimals are null, so
 * a reader must handle a null money or point.
 */
package cn.valririo.www.otto.data;

import java.math.BigDecimal;

/** The member shown on the customer display. */
public class CDCustomer {

    private long id;
    private String name;
    /**
     * Money and point are BigDecimal, so amounts keep their exact decimals. Compare them with
     * compareTo, because equals also weighs scale.
     */
    private BigDecimal money;
    private BigDecimal point;
    private String number;
    private String photoPath;
    private String customerCategoryName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getCustomerCategoryName() {
        return customerCategoryName;
    }

    public void setCustomerCategoryName(String customerCategoryName) {
        this.customerCategoryName = customerCategoryName;
    }
}
