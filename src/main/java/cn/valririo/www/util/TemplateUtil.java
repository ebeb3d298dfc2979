package cn.valririo.www.util;

import cn.valririo.www.vo.SdkLabelPrintingTemplate;

/** Texts about label templates. */
public class TemplateUtil {

    /** What kind of label the template prints (its label type), as the settings show it beside its title. */
    public static String getDescription(SdkLabelPrintingTemplate template) {
        return template.getLabelType() == 2 ? "New template" : "Template";
    }

    /**
     * The width and height (mm) of the labels the template prints on: templates carry no size, so the
     * label printer's set label size (settings: width, height).
     */
    public static int[] paperSize(SdkLabelPrintingTemplate template) {
        return new int[]{app.settings.AppSettings.getLabelWidth(), app.settings.AppSettings.getLabelHeight()};
    }
}
