package sb;

/** Stand-in for the scanning device's result type the screens name sb.c_2: the text of a code read. */
public class c_2 {
    private final String text;

    public c_2(String text) {
        this.text = text;
    }

    public String e() {
        return text;
    }
}
