package cn.garravan.valririo.sync;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import api.DataSync;
import app.repo.DatabaseHelper;
import cn.garravan.valririo.sync.query.Field;
import cn.garravan.valririo.sync.query.RowResult;
import cn.garravan.valririo.sync.query.SelectResult;

/** Writes the rows of a sync result into the local table of its entity. */
public class SyncService {

    /** The entity SyncProductImage is kept in the table productimage: its name without "Sync", lower case. */
    public static void persistSelectResult(String entityName, SelectResult result) {
        String table = (entityName.startsWith("Sync") ? entityName.substring(4) : entityName).toLowerCase();
        List<Field> fields = result.getFields();
        JsonArray rows = new JsonArray();
        Gson gson = new Gson();
        for (RowResult row : result.getRowResults()) {
            JsonObject object = new JsonObject();
            for (int i = 0; i < fields.size() && i < row.getValues().size(); i++) {
                object.add(fields.get(i).getName(), gson.toJsonTree(row.getValues().get(i)));
            }
            rows.add(object);
        }
        DataSync.write(DatabaseHelper.getDatabase(), table, rows, true);
    }
}
