package cn.valririo.www.mo.warehose;

/**
 * What a web page asks to share (its JSON): the kind ("url", "image" as Base64, "text"), the content (the address,
 * the picture or the text), and a link's title and description.
 */
public class ContentData {
    private String type;
    private String content;
    private String title;
    private String description;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
