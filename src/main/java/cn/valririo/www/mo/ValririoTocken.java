/*
 * Carries the token pair, its expiry and a user id. Every accessor only reads or writes its field,
 * with no checks.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * Access and refresh tokens of the cloud sync account.
 */
public class ValririoTocken implements Serializable {
    private String accessToken;
    private String refreshToken;
    /**
     * The expiry stays the string it was set with. Nothing here parses it or compares it to the
     * clock.
     */
    private String accessTokenExpiresAt;
    /**
     * Reads 0 until set. Nothing here ties it to the userId held by ValririoAccount.
     */
    private int userId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessTokenExpiresAt() {
        return accessTokenExpiresAt;
    }

    public void setAccessTokenExpiresAt(String accessTokenExpiresAt) {
        this.accessTokenExpiresAt = accessTokenExpiresAt;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
