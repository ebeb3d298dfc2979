package cn.valririo.www.util;

import cn.valririo.www.vo.SdkLabelPrintingTemplate;

/** Texts about label templates. */
public class TemplateUtil {

    /** What kind of label the template prints (its label type), as the settings show it beside its title. */
    public static String getDescription(SdkLabelPrintingTemplate template) {
        return template.getLabelType() == 2 ? "New template" : "Template";
    }
}
