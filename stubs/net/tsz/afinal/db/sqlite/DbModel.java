// Stand-in for the afinal library's DbModel: one row of FinalDb.findDbModelListBySQL, column name to value.
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;
import java.util.Map;

public class DbModel {
    private final Map<String, String> values = new HashMap<String, String>();

    public void set(String column, String value) {
        values.put(column, value);
    }

    public String getString(String column) {
        return values.get(column);
    }

    public int getInt(String column) {
        String v = values.get(column);
        return v == null ? 0 : Integer.parseInt(v);
    }

    public long getLong(String column) {
        String v = values.get(column);
        return v == null ? 0 : Long.parseLong(v);
    }
}
