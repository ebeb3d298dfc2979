package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Products' trace codes committed from the trace-code collect list (`pos/v1/productTraceabilityCode/operate`):
 * IN puts each code into the store `enterprise` (a code already known is refused), OUT takes it out of the
 * store `outStoreUid` and ALLOCATE moves it from `outStoreUid` to `enterprise` (a code not in that store, or of
 * another product, is refused). The codes are kept in `traceCodes` (code, productUid, storeUid), each commit in
 * `traceCodeOperations`; nothing changes when one code is refused.
 */
final class TraceCodeRoutes {
    private TraceCodeRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/productTraceabilityCode/operate", (req, store) -> {
            String type = req.get("operateType").getAsString();
            List<JsonObject> rows = new ArrayList<>();
            List<Object[]> newCodes = new ArrayList<>();
            for (JsonElement e : req.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                long productUid = item.get("productUid").getAsLong();
                for (JsonElement c : item.getAsJsonArray("traceCodes")) {
                    String code = c.getAsString();
                    JsonObject row = store.find("traceCodes", "code", code);
                    if ("IN".equals(type)) {
                        if (row != null) throw new StubServer.ApiError("6101", "Trace code " + code + " is already in stock");
                        newCodes.add(new Object[]{code, productUid});
                    } else if (row == null || row.get("productUid").getAsLong() != productUid
                            || !row.get("storeUid").getAsString().equals(req.get("outStoreUid").getAsString())) {
                        throw new StubServer.ApiError("6102", "Trace code " + code + " is not in the store");
                    } else {
                        rows.add(row);
                    }
                }
            }
            for (Object[] code : newCodes) {
                JsonObject row = new JsonObject();
                row.addProperty("code", (String) code[0]);
                row.addProperty("productUid", (Long) code[1]);
                row.add("storeUid", req.get("enterprise"));
                store.table("traceCodes").add(row);
            }
            for (JsonObject row : rows) {
                if ("OUT".equals(type)) {
                    store.table("traceCodes").remove(row);
                } else {
                    row.add("storeUid", req.get("enterprise"));
                }
            }
            store.table("traceCodeOperations").add(req);
            return null;
        });
    }
}
