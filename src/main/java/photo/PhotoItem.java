package photo;

import java.io.Serializable;

/** A photo picked from the device's gallery: its media id and file path. */
public class PhotoItem implements Serializable {
    private final Integer id;
    private final String path;

    public PhotoItem(Integer id, String path) {
        this.id = id;
        this.path = path;
    }

    public Integer getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
