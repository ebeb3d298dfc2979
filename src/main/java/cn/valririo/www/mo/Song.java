package cn.valririo.www.mo;

/** A piece of music on the device: its title, length in milliseconds and file. */
public class Song {
    private String title;
    private long duration;
    private String fileUrl;

    public Song(String title, long duration, String fileUrl) {
        this.title = title;
        this.duration = duration;
        this.fileUrl = fileUrl;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    public String toString() {
        return title + " " + duration + " " + fileUrl;
    }
}
