package app.web;

import java.io.Serializable;

/**
 * The page a web screen (web.WebActivity, extra "WebData") opens: its address, the title shown over it (else the
 * page's own title), and how it is asked for (method 0: GET, else POST with postData as the body).
 */
public class WebParams implements Serializable {
    public String url;
    public String title;
    public int method;
    public String postData;
}
