package vb;

/**
 * Stand-in for the file download library the kiosk calls by short names (vb.*): one download task,
 * a URL to fetch into a file path, with a tag the caller keeps.
 */
public class a_2 {
    final String url;
    String path;
    Object tag;

    a_2(String url) {
        this.url = url;
    }

    /** The file the download goes into. */
    public a_2 z(String path) {
        this.path = path;
        return this;
    }

    public a_2 setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return url + " -> " + path;
    }
}
