package attribute;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkProductAttribute;

/** A ticket line's attributes as the detail reads them: none left out as null, an empty list for none. */
public class SdkAttributeConverter {

    public static List<SdkProductAttribute> convert(List<SdkProductAttribute> attributes) {
        List<SdkProductAttribute> list = new ArrayList<>();
        if (attributes != null) {
            for (SdkProductAttribute attribute : attributes) {
                if (attribute != null) {
                    list.add(attribute);
                }
            }
        }
        return list;
    }
}
