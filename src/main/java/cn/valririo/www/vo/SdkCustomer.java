/*
 * A serializable, cloneable bean for one member record: plain accessors over card, account, credit
 * and profile fields, plus an optional category object, extra info and traveller totals. Identity
 * rests on uid alone, because equals and hashCode read nothing else. Two instances with different
 * names but one uid therefore collapse into one entry of a HashSet or HashMap key. Changing uid
 * while an instance is stored in such a collection breaks lookups. clone relies on Object.clone,
 * so it gives a shallow copy that shares every nested object with the original.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * A shop member (customer) as the cloud service sends it: card number, name, phone, balance
 * (money), points, discount, category (level), credit and the dates of the card. Two customers are
 * the same customer when their uids are equal.
 */
public class SdkCustomer implements Serializable, Cloneable {
    /**
     * The only field that equals and hashCode read; as a primitive it defaults to 0, the value the
     * one-argument constructor treats as a placeholder.
     */
    private long uid;
    private String number;
    private String name;
    private String tel;
    /**
     * Balance, points and discount are BigDecimal references that stay null until set, so
     * arithmetic on them needs a null guard.
     */
    private BigDecimal money;
    /** 1 when the member's card was reported lost. */
    private Integer isLoss;

    /**
     * A boxed Integer, so null means the flag was never given, which is not the same as 0.
     */
    public Integer getIsLoss() {
        return isLoss;
    }

    public void setIsLoss(Integer isLoss) {
        this.isLoss = isLoss;
    }
    private BigDecimal point;
    private BigDecimal discount;
    /**
     * The category uid and the category object are set separately; nothing here keeps the uid and
     * the object's own uid in step.
     */
    private long customerCategoryUid;
    private SdkCustomerCategory sdkCustomerCategory;
    /**
     * A new instance starts enabled (1), while the other int fields start at 0.
     */
    private int enable = 1;
    /**
     * Expiry, birthday and created dates are kept as raw strings, with no parsing or format check
     * here.
     */
    private String expiryDate;
    private String password;
    /**
     * credit is a primitive int (0 until set), while creditLimit and amountInArrear are BigDecimal
     * and stay null until set.
     */
    private int credit;
    private BigDecimal creditLimit;
    private BigDecimal amountInArrear;
    private String birthday;
    private String email;
    private String address;
    private String qq;
    private String remarks;
    private String createdDate;
    private int createUserId;
    private String createUserCompany;
    private long guiderUid;
    private String photoPath;
    /**
     * Declared as HashMap rather than Map, so the setter needs a HashMap; the getter returns the
     * held map itself, not a copy.
     */
    private HashMap<String, String> customerArchives;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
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

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public SdkCustomerCategory getSdkCustomerCategory() {
        return sdkCustomerCategory;
    }

    public void setSdkCustomerCategory(SdkCustomerCategory sdkCustomerCategory) {
        this.sdkCustomerCategory = sdkCustomerCategory;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public BigDecimal getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(BigDecimal creditLimit) {
        this.creditLimit = creditLimit;
    }

    public BigDecimal getAmountInArrear() {
        return amountInArrear;
    }

    public void setAmountInArrear(BigDecimal amountInArrear) {
        this.amountInArrear = amountInArrear;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserCompany() {
        return createUserCompany;
    }

    public void setCreateUserCompany(String createUserCompany) {
        this.createUserCompany = createUserCompany;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public HashMap<String, String> getCustomerArchives() {
        return customerArchives;
    }

    public void setCustomerArchives(HashMap<String, String> customerArchives) {
        this.customerArchives = customerArchives;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rejects null and admits subclasses, and only uid is compared, so every
        // placeholder built with uid 0 equals every other.
        return o instanceof SdkCustomer && ((SdkCustomer) o).uid == uid;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the 64-bit uid into an int, which keeps the hash consistent with an
        // equals that compares uid only.
        return Long.hashCode(uid);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone works because the class implements Cloneable, but the copy shares every
        // reference field; editing the copy's customerArchives map or category object also changes
        // the original's.
        return super.clone();
    }

    /** The member's extra info sent with a new member (sex, credit limit). */
    private SdkCustomerExt extInfo;

    /**
     * Sex and a credit limit live in this nested object, apart from the customer's own creditLimit
     * field; it is null until set.
     */
    public SdkCustomerExt getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(SdkCustomerExt extInfo) {
        this.extInfo = extInfo;
    }

    public SdkCustomer() {
    }

    /** One with this uid (0: a placeholder, "none"). */
    public SdkCustomer(long uid) {
        this.uid = uid;
    }

    /** A traveller's card (a tourist customer, not a member of the shop). */
    private boolean travel;

    public boolean isTravel() {
        return travel;
    }

    /** The traveller's totals this member was made from (PopTravelerToCustomerActivity), or null. */
    private SdkTravelInfo travelInfo;

    public SdkTravelInfo getTravelInfo() {
        return travelInfo;
    }

    public void setTravelInfo(SdkTravelInfo travelInfo) {
        this.travelInfo = travelInfo;
    }
}
