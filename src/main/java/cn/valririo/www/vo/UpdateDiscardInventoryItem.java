/*
 * Captures one changed discard line in a single constructor call. It declares no getters or
 * setters, so its values leave the object when it is serialized.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One changed line of a discard: its id, its new quantity, unit and reason, and how far the quantity moved. */
public class UpdateDiscardInventoryItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * All fields are boxed, so null marks a value the caller did not give.
     */
    private Long id;
    private BigDecimal quantity;
    /**
     * diffQty and baseUnitQuantity are taken as given and not derived from quantity or the unit
     * here, so the caller must keep them consistent with each other.
     */
    private BigDecimal diffQty;
    private Long productUnitUid;
    private BigDecimal baseUnitQuantity;
    private Long reasonUid;
    private String remark;
    /**
     * The discardCase fields are passed along with the line and stored without any check.
     */
    private Long discardCaseProductUid;
    private Long discardCaseProductUnitUid;
    private BigDecimal discardCaseProductQuantity;
    private Long discardCaseItemProductUnitUid;
    private BigDecimal discardCaseItemProductQuantity;

    /**
     * The parameters follow the field order exactly. Many of them share a type (Long or
     * BigDecimal), so swapped arguments still compile.
     */
    public UpdateDiscardInventoryItem(Long id, BigDecimal quantity, BigDecimal diffQty, Long productUnitUid,
                                      BigDecimal baseUnitQuantity, Long reasonUid, String remark,
                                      Long discardCaseProductUid, Long discardCaseProductUnitUid,
                                      BigDecimal discardCaseProductQuantity, Long discardCaseItemProductUnitUid,
                                      BigDecimal discardCaseItemProductQuantity) {
        this.id = id;
        this.quantity = quantity;
        this.diffQty = diffQty;
        this.productUnitUid = productUnitUid;
        this.baseUnitQuantity = baseUnitQuantity;
        this.reasonUid = reasonUid;
        this.remark = remark;
        this.discardCaseProductUid = discardCaseProductUid;
        this.discardCaseProductUnitUid = discardCaseProductUnitUid;
        this.discardCaseProductQuantity = discardCaseProductQuantity;
        this.discardCaseItemProductUnitUid = discardCaseItemProductUnitUid;
        this.discardCaseItemProductQuantity = discardCaseItemProductQuantity;
    }
}
