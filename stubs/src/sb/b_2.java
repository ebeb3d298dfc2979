package sb;

import com.google.zxing.ResultPoint;

import java.util.List;

/** Stand-in for the scanning device's callback type the screens name sb.b_2: gets each code read. */
public interface b_2 {
    void b(c_2 result);

    void a(List<ResultPoint> resultPoints);
}
