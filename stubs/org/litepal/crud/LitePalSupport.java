// Replacement for LitePal's model base class: save() inserts or updates this object's row.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

/**
 * Unlike LitePal's LitePalSupport, only save() exists here; delete, saveThrows, isSaved and the
 * other model methods are absent.
 */
public class LitePalSupport {
    private long baseObjId;

    public boolean save() {
        try {
            String table = "\"" + LitePal.table(getClass()) + "\"";
            ContentValues cv = new ContentValues();
            for (Field f : LitePal.columns(getClass())) {
                Object v = f.get(this);
                String n = f.getName();
                if (v == null) cv.putNull(n);
                else if (v instanceof String) cv.put(n, (String) v);
                else if (v instanceof Boolean) cv.put(n, (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) cv.put(n, ((Number) v).doubleValue());
                else cv.put(n, ((Number) v).longValue());
            }
            if (baseObjId > 0) {
                return LitePal.getDatabase().update(table, cv, "id=?", new String[]{String.valueOf(baseObjId)}) > 0;
            }
            long id = LitePal.getDatabase().insert(table, null, cv);
            if (id == -1) return false;
            baseObjId = id;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
