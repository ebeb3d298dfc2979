package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The newest app version on the server: its number, download url, file name and whether it installs quietly (1).
 */
public class SdkVersion implements Serializable {
    private String number;
    private String url;
    private String news;
    private int quiet;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public int getQuiet() {
        return quiet;
    }

    public void setQuiet(int quiet) {
        this.quiet = quiet;
    }
}
