package cn.valririo.www.otto;

/** Posted on the bus when a screen's keyword is searched; the lists under it search for it. */
public class SearchEvent {
    private String keyWord;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
