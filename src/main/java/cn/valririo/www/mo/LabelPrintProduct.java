package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product on the label printing list: how many copies are still to print and where it stands
 * (status 0 waiting, 1 started, 2 printing, 3 finished, 4 failed), and the RFID tag numbers (EPC)
 * its copies are to carry.
 */
public class LabelPrintProduct implements Serializable {
    private Product product;
    private long productUid;
    private int status;
    private int printNum;
    private List<String> productRFIDEpcList = new ArrayList<>();

    public LabelPrintProduct(Product product) {
        this.product = product;
        if (product != null && product.getSdkProduct() != null) {
            productUid = product.getSdkProduct().getUid();
        }
    }

    public Product getProduct() {
        return product;
    }

    /** The product's uid (the print events name the product by it). */
    public long getUid() {
        return productUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPrintNum() {
        return printNum;
    }

    public void setPrintNum(int printNum) {
        this.printNum = printNum;
    }

    public List<String> getProductRFIDEpcList() {
        return productRFIDEpcList;
    }

    public void setProductRFIDEpcList(List<String> productRFIDEpcList) {
        this.productRFIDEpcList = productRFIDEpcList;
    }

    /** Nothing more to print: finished (3) or failed (4). */
    public boolean isPrinted() {
        return status == 3 || status == 4;
    }
}
