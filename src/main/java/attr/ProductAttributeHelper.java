package attr;

import java.util.List;

import cn.valririo.www.vo.SdkProductAttribute;

/** A ticket line's product attributes made ready to show: an attribute without a price adds 0. */
public class ProductAttributeHelper {

    public static List<SdkProductAttribute> normalize(List<SdkProductAttribute> attributes) {
        if (attributes != null) {
            for (SdkProductAttribute attribute : attributes) {
                String value = attribute.getAttributeValue();
                if (value == null || value.trim().isEmpty()) {
                    attribute.setAttributeValue("0");
                }
            }
        }
        return attributes;
    }
}
