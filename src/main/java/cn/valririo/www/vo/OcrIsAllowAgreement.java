package cn.valririo.www.vo;

/** The service's answer whether the account has agreed to the OCR terms and has readings left to use. */
public class OcrIsAllowAgreement {
    private boolean allowAgreement;
    private boolean hasAvailableCount;

    public boolean getAllowAgreement() {
        return allowAgreement;
    }

    public boolean getHasAvailableCount() {
        return hasAvailableCount;
    }
}
