/*
 * A serializable bean for one demo login: industry, display name, account and password as plain
 * strings, with a getter and setter each and no checks.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** A demo shop account offered to try the app, by industry (Retail, Catering ...). */
public class DemoAccount implements Serializable {
    /**
     * Free text; nothing here limits it to the listed industries.
     */
    private String industry;
    private String name;
    private String account;
    private String password;

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
