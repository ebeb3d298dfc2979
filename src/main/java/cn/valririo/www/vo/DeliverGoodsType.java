package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The cargo types a logistics platform offers for delivering an order.
 */
public class DeliverGoodsType implements Serializable {
    private List<CargoTypesBean> cargoTypes;

    public List<CargoTypesBean> getCargoTypes() {
        return cargoTypes;
    }

    public void setCargoTypes(List<CargoTypesBean> cargoTypes) {
        this.cargoTypes = cargoTypes;
    }


    /** One cargo type a logistics platform accepts. */
    public static class CargoTypesBean implements Serializable {
        private int type;
        private String typeName;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

    }
}
