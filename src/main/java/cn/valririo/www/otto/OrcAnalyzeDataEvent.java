package cn.valririo.www.otto;

import cn.valririo.www.vo.OrcAnalyzeData;

/** A photo read by the AI path of the OCR stock-in: the record made from it. */
public class OrcAnalyzeDataEvent {
    private final OrcAnalyzeData data;

    public OrcAnalyzeDataEvent(OrcAnalyzeData data) {
        this.data = data;
    }

    public OrcAnalyzeData getData() {
        return data;
    }
}
