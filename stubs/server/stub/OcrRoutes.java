package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Stand-in for the service's OCR stock-in: the consent (`open/api/ocr/setAllowAgreement`, kept in `ocrAgreements`)
 * and the reading of a delivery note's photo (`open/api/ocr/analyzeTicket`, the multipart file "imageFile"). The
 * stand-in reads the printed codes on the note: each line carries a code of the product's barcode, optionally
 * followed by "*" and the quantity (none: 1). The lines, top to bottom, become the table's rows (barcode, name and
 * buy price from `product`, quantity); each reading is kept in `ocrTickets`. A photo with no code reads as nothing
 * (a null result). `open/api/ocr/isAllowAgreement`: whether the account has agreed (in `ocrAgreements`) and has free
 * readings left: the readings are a paid service, which stays unpaid (none bought in `ocrReadingsBought`; only a test
 * may add some), less those used in `ocrTickets`.
 * `slh/warehousing`: the stock-in order is kept in `warehousings`; without confirmation (confirmationRequired
 * false) each line's quantity ("stock") is added at once to the stock of the product with its barcode.
 */
final class OcrRoutes {
    private OcrRoutes() {
    }

    static void register(StubServer s) {
        s.route("open/api/ocr/isAllowAgreement", (req, store) -> {
            boolean agreed = false;
            for (com.google.gson.JsonElement e : store.table("ocrAgreements")) {
                agreed |= java.util.Objects.equals(e.getAsJsonObject().get("account"), req.get("account"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("allowAgreement", agreed);
            answer.addProperty("hasAvailableCount", store.table("ocrTickets").size() < store.table("ocrReadingsBought").size());
            return answer;
        });
        s.route("slh/warehousing", (req, store) -> {
            if (!req.has("list") || req.getAsJsonArray("list").size() == 0) throw new StubServer.ApiError("7002", "No products were sent");
            boolean confirm = req.has("confirmationRequired") && req.get("confirmationRequired").getAsBoolean();
            JsonObject kept = new JsonObject();
            kept.add("account", req.get("account"));
            kept.addProperty("confirmationRequired", confirm);
            kept.add("list", req.get("list"));
            kept.addProperty("createdAt", System.currentTimeMillis());
            store.table("warehousings").add(kept);
            if (!confirm) {
                for (com.google.gson.JsonElement e : req.getAsJsonArray("list")) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject product = line.has("barcode") ? store.find("product", "barcode", line.get("barcode").getAsString()) : null;
                    if (product == null || !line.has("stock") || line.get("stock").getAsString().isEmpty()) continue;
                    java.math.BigDecimal old = product.has("stock") ? product.get("stock").getAsBigDecimal() : java.math.BigDecimal.ZERO;
                    product.addProperty("stock", old.add(line.get("stock").getAsBigDecimal()));
                }
            }
            return null;
        });
        s.route("open/api/ocr/setAllowAgreement", (req, store) -> {
            JsonObject kept = new JsonObject();
            kept.add("account", req.get("account"));
            kept.addProperty("agreedAt", System.currentTimeMillis());
            store.table("ocrAgreements").add(kept);
            return null;
        });
        s.route("open/api/ocr/analyzeTicket", (req, store) -> {
            byte[] image = filePart(StubServer.bodyBytes(), "imageFile");
            if (image == null) throw new StubServer.ApiError("7001", "No picture was sent");
            Result[] codes = read(image);
            if (codes.length == 0) return null;
            JsonArray columns = new JsonArray();
            for (String c : new String[]{"Barcode", "Name", "Quantity", "Price"}) columns.add(c);
            JsonArray rows = new JsonArray();
            for (Result code : codes) {
                String[] parts = code.getText().split("\\*", 2);
                JsonObject product = store.find("product", "barcode", parts[0]);
                JsonArray row = new JsonArray();
                row.add(parts[0]);
                row.add(product == null ? "" : product.get("name").getAsString());
                row.add(parts.length > 1 ? parts[1] : "1");
                row.add(product == null || !product.has("buyPrice") ? "" : product.get("buyPrice").getAsBigDecimal().toPlainString());
                rows.add(row);
            }
            JsonObject table = new JsonObject();
            table.add("columns", columns);
            table.add("rows", rows);
            JsonObject kept = table.deepCopy();
            kept.add("cashierId", req.get("cashierId"));
            store.table("ocrTickets").add(kept);
            return table;
        });
    }

    /** The codes on the picture, top to bottom; none when it shows none or is no picture. */
    private static Result[] read(byte[] image) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
            if (img == null) return new Result[0];
            int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels)));
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            Result[] found = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints);
            Arrays.sort(found, Comparator.comparingDouble(r -> r.getResultPoints().length == 0 ? 0 : r.getResultPoints()[0].getY()));
            return found;
        } catch (NotFoundException | IOException e) {
            return new Result[0];
        }
    }

    /** The bytes of the multipart body's part of this name, or null without one. */
    private static byte[] filePart(byte[] body, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        if (!text.startsWith("--") || lineEnd < 0) return null;
        String boundary = text.substring(0, lineEnd);
        int at = text.indexOf("name=\"" + name + "\"");
        if (at < 0) return null;
        int start = text.indexOf("\r\n\r\n", at);
        int end = text.indexOf("\r\n" + boundary, start);
        if (start < 0 || end < 0) return null;
        return Arrays.copyOfRange(body, start + 4, end);
    }
}
