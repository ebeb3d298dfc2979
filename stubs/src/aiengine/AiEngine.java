/*
 * Stand-in for an AI engine of the engine registry (aiengine.AiEngine): the bakery engine that
 * finds items in a picture and learns a product from a box of it, or a shop's own engine that
 * learns a product from a whole picture. No engine exists here (the registry hands out none).
 */
package aiengine;

import android.graphics.Bitmap;

import com.pospalai.bean.request.BaseAiRequest;

import java.util.List;

public interface AiEngine {

    void recognize(BaseAiRequest request, AiResponseCallback callback);

    /** Learns the products (barcodes) from these boxes of the picture; 1 when learnt, else an error code. */
    int learn(Bitmap bitmap, List<Object> boxes, List<String> barcodes);

    /** Learns the product (barcode) from the whole picture; 1 when learnt, else an error code. */
    int learn(Bitmap bitmap, String barcode);

    String getErrorMessage(int code);
}
