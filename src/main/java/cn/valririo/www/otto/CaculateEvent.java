package cn.valririo.www.otto;

import java.util.List;

import cn.valririo.www.mo.Product;

/** The cart was calculated: the lines with their amounts, for the screens showing the cart. */
public class CaculateEvent {

    private final List<Product> resultPlus;

    public CaculateEvent(List<Product> resultPlus) {
        this.resultPlus = resultPlus;
    }

    public List<Product> getResultPlus() {
        return resultPlus;
    }
}
