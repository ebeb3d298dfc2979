/*
 * A serializable holder for the data the service returns alongside a member: one field for each
 * kind, a getter and setter for most, and no logic. Every list and the archive map start null, so
 * callers must check before iterating. The pet, baby and privilege card lists have getters only,
 * so code can read them but not set them.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto;
import cn.valririo.www.vo.SdkShoppingCard;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * What the service holds beside a member: shopping cards, coupons, discount times, tags, archive attributes and pass products.
 */
public class CustomerAttachedInfo implements Serializable {

    private List<SdkShoppingCard> sdkShoppingCards;
    private List<CustomerCoupon> customerCoupons;
    private CustomerDiscountTimeDto customerDiscountTimeDto;
    private List<CustomerTagMapping> customerTagMappings;
    /**
     * Keyed by string, with Object values so any type the service sends fits; readers must cast
     * each value.
     */
    private HashMap<String, Object> customerArchives;
    /**
     * Uses the sync entity type for pass products, while CheckedPassProduct wraps the checkout
     * type instead.
     */
    private List<SyncCustomerPassProduct> passProducts;

    public List<SdkShoppingCard> getSdkShoppingCards() {
        return sdkShoppingCards;
    }

    /**
     * Stores the given list as it is, so later changes to that list show through the getter.
     */
    public void setSdkShoppingCards(List<SdkShoppingCard> sdkShoppingCards) {
        this.sdkShoppingCards = sdkShoppingCards;
    }

    public List<CustomerCoupon> getCustomerCoupons() {
        return customerCoupons;
    }

    public void setCustomerCoupons(List<CustomerCoupon> customerCoupons) {
        this.customerCoupons = customerCoupons;
    }

    public CustomerDiscountTimeDto getCustomerDiscountTimeDto() {
        return customerDiscountTimeDto;
    }

    public void setCustomerDiscountTimeDto(CustomerDiscountTimeDto customerDiscountTimeDto) {
        this.customerDiscountTimeDto = customerDiscountTimeDto;
    }

    public List<CustomerTagMapping> getCustomerTagMappings() {
        return customerTagMappings;
    }

    public void setCustomerTagMappings(List<CustomerTagMapping> customerTagMappings) {
        this.customerTagMappings = customerTagMappings;
    }

    /**
     * Returns the stored map itself, not a copy, so changes the caller makes show in this object.
     */
    public HashMap<String, Object> getCustomerArchives() {
        return customerArchives;
    }

    public void setCustomerArchives(HashMap<String, Object> customerArchives) {
        this.customerArchives = customerArchives;
    }

    public List<SyncCustomerPassProduct> getPassProducts() {
        return passProducts;
    }

    public void setPassProducts(List<SyncCustomerPassProduct> passProducts) {
        this.passProducts = passProducts;
    }

    /** The member's pets, babies and privilege cards (kept as the service sends them). */
    private List<Object> customerPets;
    private List<Object> customerBabies;
    private List<Object> privilegeCards;

    /**
     * None of these three lists has a setter, so callers can only read them, and each may be null.
     */
    public List<Object> getCustomerPets() {
        return customerPets;
    }

    public List<Object> getCustomerBabies() {
        return customerBabies;
    }

    public List<Object> getPrivilegeCards() {
        return privilegeCards;
    }
}
