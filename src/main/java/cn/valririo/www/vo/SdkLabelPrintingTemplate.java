package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A label printing template of the shop (table labelprintingtemplate): labelType 0 the old kind,
 * 2 the new kind; templateJson holds its layout.
 */
public class SdkLabelPrintingTemplate implements Serializable {
    private long uid;
    private String title;
    private int labelType;
    private String templateJson;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public String getTemplateJson() {
        return templateJson;
    }

    public void setTemplateJson(String templateJson) {
        this.templateJson = templateJson;
    }

    /** One template: the same uid. */
    @Override
    public boolean equals(Object o) {
        return o instanceof SdkLabelPrintingTemplate && ((SdkLabelPrintingTemplate) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }
}
