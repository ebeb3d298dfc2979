/*
 * Holds a release offer from the server as plain fields: the edition, download url, release notes,
 * an expiry time kept as a string, and the quiet flag.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A new release of the app offered by the server; quiet 1 downloads it silently.
 */
public class SdkUpgrade implements Serializable {
    private String edition;
    private String url;
    private String news;
    private String expiredDateTime;
    /**
     * An Integer, so it can be null as well as 0 or 1; comparing it with 1 needs a null check or
     * equals, because unboxing null throws.
     */
    private Integer quiet;

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getExpiredDateTime() {
        return expiredDateTime;
    }

    public void setExpiredDateTime(String expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }

    public Integer getQuiet() {
        return quiet;
    }

    public void setQuiet(Integer quiet) {
        this.quiet = quiet;
    }
}
