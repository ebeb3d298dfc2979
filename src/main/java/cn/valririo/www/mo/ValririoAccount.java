package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A cloud sync account: the sign-in name, password, whether it is the master store, and its token.
 */
public class ValririoAccount implements Serializable {
    private String account;
    private String password;
    private Boolean isMaster;
    private int userId;
    private ValririoTocken valririoTocken;

    /** true when both the account name and the password are set, so the account can sign in. */
    public boolean isCorrect() {
        return account != null && !account.isEmpty() && password != null && !password.isEmpty();
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(Boolean isMaster) {
        this.isMaster = isMaster;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public ValririoTocken getValririoTocken() {
        return valririoTocken;
    }

    public void setValririoTocken(ValririoTocken valririoTocken) {
        this.valririoTocken = valririoTocken;
    }
}
