package sb;

/** Stand-in for the scanning device's size type the screens name sb.v_2: a width and a height in pixels. */
public class v_2 {
    public final int a;
    public final int b;

    public v_2(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
