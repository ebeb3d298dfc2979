package cn.valririo.www.mo;

/** A customer of the shopping mall's own membership (the mall's service looks them up by phone): phone, name, membership code. */
public class OuterCustomer implements java.io.Serializable {
    private String mobile;
    private String fullName;
    private String code;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
