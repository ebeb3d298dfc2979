package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Product editing: the picture service that whitens a product photo's background
 * (api/v1/image_segmentation, reached through the app's setting "imageSegmentationUrl"): the pixels joined
 * to the picture's edge that stay near the edge's colour become white; each request's size is kept in
 * imageSegmentations.
 * A discard (table discards, made by StockRoutes' discardInventory/add: status 0 waiting, 1 done, 2 revoked) by
 * its id with the discards made as its modification (those naming it as originalDiscardInventoryId); its revoke
 * (cancelDiscardInventory: a done discard's quantities go back to the stock); a change to its lines
 * (discardInventory/update: each line named by id takes its new quantity, unit and reason; for a done discard
 * the stock moves by the change).
 * The shop's colours (type 1) and sizes (type 2) (table productcolorsize, seed colorsize.json with their groups,
 * productcolorsizegroup; both synced): one by type and name, case ignored (queryProductColorSizeBaseByName: none
 * answers null), and a new one added by name (addProductColorSizeBaseByName: after the others of its type, in no
 * group; a name the type holds already is refused).
 */
final class ProductEditRoutes {
    private ProductEditRoutes() {
    }

    /** How far (largest of the red, green, blue differences) a pixel may stand from the background's colour. */
    private static final int BACKGROUND_TOLERANCE = 40;
    /** A revoked discard's status. */
    static final int REVOKED = 2;

    static void register(StubServer s) {
        s.route("api/v1/image_segmentation", (req, store) -> {
            BufferedImage img = decode(str(req, "image"));
            whitenBackground(img);
            JsonObject kept = new JsonObject();
            kept.addProperty("returnFormat", str(req, "return_format"));
            kept.addProperty("width", img.getWidth());
            kept.addProperty("height", img.getHeight());
            store.table("imageSegmentations").add(kept);
            JsonObject result = new JsonObject();
            result.addProperty("image", encode(img));
            return result;
        });
        registerDiscards(s);
        s.route("pos/v1/product/queryProductColorSizeBaseByName", (req, store) -> {
            JsonObject account = SignInRoutes.account(req, store);
            return colorSize(store, account, str(req, "type"), str(req, "name"));
        });
        s.route("pos/v1/product/addProductColorSizeBaseByName", (req, store) -> {
            JsonObject account = SignInRoutes.account(req, store);
            String name = str(req, "name").trim();
            String type = str(req, "type");
            if (name.isEmpty()) throw new StubServer.ApiError("5301", "A colour or size needs a name");
            if (colorSize(store, account, type, name) != null) throw new StubServer.ApiError("5302", "The name is taken: " + name);
            long uid = 0;
            int number = 0;
            for (JsonElement e : store.table("productcolorsize")) {
                JsonObject row = e.getAsJsonObject();
                uid = Math.max(uid, row.get("uid").getAsLong());
                if (str(row, "type").equals(type) && str(row, "userId").equals(str(account, "userId"))) {
                    number = Math.max(number, row.get("number").getAsInt());
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid + 1);
            row.add("userId", account.get("userId"));
            row.addProperty("type", Integer.parseInt(type));
            row.addProperty("name", name);
            row.addProperty("pinyin", name.toLowerCase(java.util.Locale.ROOT));
            row.addProperty("number", number + 1);
            store.table("productcolorsize").add(row);
            return row;
        });
    }

    private static JsonObject colorSize(Store store, JsonObject account, String type, String name) {
        for (JsonElement e : store.table("productcolorsize")) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "userId").equals(str(account, "userId")) && str(row, "type").equals(type) && str(row, "name").equalsIgnoreCase(name)) {
                return row;
            }
        }
        return null;
    }

    private static void registerDiscards(StubServer s) {
        s.route("pos/v1/discardInventory/queryDiscardInventoryById", (req, store) -> {
            JsonObject discard = discard(store, str(req, "discardInventoryId"));
            JsonObject result = discard.deepCopy();
            result.add("id", discard.get("uid"));
            JsonArray reverse = new JsonArray();
            for (JsonElement e : store.table("discards")) {
                JsonObject d = e.getAsJsonObject();
                if (str(d, "originalDiscardInventoryId").equals(str(discard, "uid")) && d.get("status").getAsInt() != REVOKED) {
                    JsonObject copy = d.deepCopy();
                    copy.add("id", d.get("uid"));
                    reverse.add(copy);
                }
            }
            result.add("reverseDiscardInventories", reverse);
            return result;
        });
        s.route("pos/v1/discardInventory/cancelDiscardInventory", (req, store) -> {
            JsonObject discard = discard(store, str(req, "discardInventoryId"));
            if (discard.get("status").getAsInt() == REVOKED) throw new StubServer.ApiError("5202", "The discard is revoked already");
            if (discard.get("status").getAsInt() == StockRoutes.DONE) {
                for (JsonElement e : discard.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    StockRoutes.addStock(store, str(item, "productUid"), item.get("quantity").getAsBigDecimal());
                }
            }
            discard.addProperty("status", REVOKED);
            discard.add("revokeCashierUid", req.get("cashierUid"));
            return null;
        });
        s.route("pos/v1/discardInventory/update", (req, store) -> {
            JsonObject dto = req.has("updateDto") && req.get("updateDto").isJsonObject() ? req.getAsJsonObject("updateDto") : new JsonObject();
            JsonObject discard = discard(store, str(dto, "discardInventoryId"));
            if (discard.get("status").getAsInt() == REVOKED) throw new StubServer.ApiError("5202", "The discard is revoked already");
            JsonArray changes = dto.has("updateItems") && dto.get("updateItems").isJsonArray() ? dto.getAsJsonArray("updateItems") : new JsonArray();
            if (changes.size() == 0) throw new StubServer.ApiError("5203", "No line changed");
            for (JsonElement e : changes) {
                JsonObject change = e.getAsJsonObject();
                JsonObject line = null;
                for (JsonElement l : discard.getAsJsonArray("items")) {
                    if (str(l.getAsJsonObject(), "id").equals(str(change, "id"))) line = l.getAsJsonObject();
                }
                if (line == null) throw new StubServer.ApiError("5204", "No such line: " + str(change, "id"));
                java.math.BigDecimal quantity = change.get("quantity").getAsBigDecimal();
                if (discard.get("status").getAsInt() == StockRoutes.DONE) {
                    StockRoutes.addStock(store, str(line, "productUid"), line.get("quantity").getAsBigDecimal().subtract(quantity));
                }
                line.addProperty("quantity", quantity);
                for (String f : new String[]{"productUnitUid", "reasonUid"}) {
                    if (change.has(f) && !change.get(f).isJsonNull()) line.add(f, change.get(f));
                }
            }
            return null;
        });
    }

    private static JsonObject discard(Store store, String id) throws StubServer.ApiError {
        JsonObject discard = store.find("discards", "uid", id);
        if (discard == null) throw new StubServer.ApiError("5201", "No such discard: " + id);
        return discard;
    }

    private static BufferedImage decode(String base64) throws StubServer.ApiError {
        try {
            BufferedImage read = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            if (read == null) throw new StubServer.ApiError("5101", "Not a picture");
            BufferedImage img = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_RGB);
            img.getGraphics().drawImage(read, 0, 0, null);
            return img;
        } catch (IOException | IllegalArgumentException e) {
            throw new StubServer.ApiError("5101", "Not a picture");
        }
    }

    private static String encode(BufferedImage img) throws StubServer.ApiError {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new StubServer.ApiError("5102", "The picture cannot be written");
        }
    }

    /** Fills from every edge pixel, through neighbours near the top-left corner's colour, with white. */
    private static void whitenBackground(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        int bg = img.getRGB(0, 0);
        boolean[] seen = new boolean[w * h];
        ArrayDeque<int[]> todo = new ArrayDeque<>();
        for (int x = 0; x < w; x++) {
            todo.add(new int[]{x, 0});
            todo.add(new int[]{x, h - 1});
        }
        for (int y = 0; y < h; y++) {
            todo.add(new int[]{0, y});
            todo.add(new int[]{w - 1, y});
        }
        while (!todo.isEmpty()) {
            int[] p = todo.poll();
            int x = p[0], y = p[1];
            if (x < 0 || y < 0 || x >= w || y >= h || seen[y * w + x]) continue;
            seen[y * w + x] = true;
            if (!near(img.getRGB(x, y), bg)) continue;
            img.setRGB(x, y, 0xFFFFFF);
            todo.add(new int[]{x + 1, y});
            todo.add(new int[]{x - 1, y});
            todo.add(new int[]{x, y + 1});
            todo.add(new int[]{x, y - 1});
        }
    }

    private static boolean near(int a, int b) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((a >> shift) & 0xFF) - ((b >> shift) & 0xFF)) > BACKGROUND_TOLERANCE) return false;
        }
        return true;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
