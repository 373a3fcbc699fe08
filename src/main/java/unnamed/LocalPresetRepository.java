/*
 * Keeps presets in SQLite with one table per band count, made and filled with the built-in presets
 * the first time any method here needs it. Each public method goes through database(), which
 * ensures the table for the current mode, so switching modes switches tables. Levels are kept as
 * comma-joined text and turned back into arrays by split. Sort order sets the list order, and
 * swapPresets exchanges it to move presets.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The presets in a local database, one table per band count. The built-in presets take ids 1 to
 * their number and cannot be edited; presets the user makes get the ids after them. The list is
 * ordered by sort order, highest first.
 */
public class LocalPresetRepository extends SQLiteOpenHelper implements PresetRepository {

    private final Context context;

    public LocalPresetRepository(Context context) {
        super(context.getApplicationContext(), "equalizer_presets.db", null, 1);
        this.context = context.getApplicationContext();
    }

    /**
     * Left empty because tables are made on demand in database(), one per band count, instead of
     * when the file is created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String table() {
        // "preset_5" or "preset_10", following the current band mode.
        return "preset_" + EqualizerPresets.presets.getBandCount();
    }

    /** Makes the current band count's table, holding the built-in presets, on first use. */
    private SQLiteDatabase database() {
        SQLiteDatabase db = getWritableDatabase();
        String table = table();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, levels TEXT NOT NULL, sort_order INTEGER NOT NULL)");
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        // A table with rows keeps its contents, including user presets, so seeding happens only
        // once per table.
        boolean empty = cursor.moveToFirst() && cursor.getInt(0) == 0;
        cursor.close();
        if (empty) {
            String[] names = context.getResources().getStringArray(EqLibConfig.instance.isNewEq()
                    ? R.array.equalizer_new_eq_name : R.array.equalizer_old_eq_name);
            // Each name uses the row of levels with the same index, so the name array must not be
            // longer than the number of preset rows.
            int[][] levels = EqualizerPresets.presets.getPresetLevels();
            for (int i = 0; i < names.length; i++) {
                ContentValues values = new ContentValues();
                // Ids are set to 1 to n here, so AUTOINCREMENT gives presets inserted later ids
                // from n + 1.
                values.put("id", i + 1);
                values.put("name", names[i]);
                values.put("levels", join(levels[i]));
                // The first name gets the highest order: with 10 names it gets 10 and the last
                // gets 1, so sorting by sort_order DESC keeps the array's order.
                values.put("sort_order", names.length - i);
                db.insert(table, null, values);
            }
        }
        return db;
    }

    @Override
    public List<EqualizerPreset> getPresets() {
        List<EqualizerPreset> presets = new ArrayList<>();
        Cursor cursor = database().query(table(), new String[]{"id", "name", "levels", "sort_order"},
                null, null, null, null, "sort_order DESC");
        while (cursor.moveToNext()) {
            EqualizerPreset preset = new EqualizerPreset();
            // The column numbers follow the order of the names in the query's column array.
            preset.setId(cursor.getInt(0));
            preset.setName(cursor.getString(1));
            preset.setLevels(split(cursor.getString(2)));
            preset.setOrder(cursor.getInt(3));
            presets.add(preset);
        }
        cursor.close();
        return presets;
    }

    /** Returns the new preset's id, or -1 when it could not be stored. */
    public int insert(EqualizerPreset preset) {
        ContentValues values = new ContentValues();
        values.put("name", preset.getName());
        values.put("levels", join(preset.getLevels()));
        values.put("sort_order", preset.getOrder());
        return (int) database().insert(table(), null, values);
    }

    /**
     * Changes only the sort order; the result is the number of rows changed, so 0 means no preset
     * has that id.
     */
    public int update(int id, int order) {
        ContentValues values = new ContentValues();
        values.put("sort_order", order);
        return database().update(table(), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public int renamePreset(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        return database().update(table(), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public int deletePreset(int id) {
        return database().delete(table(), "id = ?", new String[]{String.valueOf(id)});
    }

    /** Gives each of two presets the other's sort order. */
    public boolean swapPresets(int firstId, int firstOrder, int secondId, int secondOrder) {
        // The caller passes each id with the order it should take on; if the first update changes
        // nothing, the second is never run.
        return update(firstId, firstOrder) > 0 && update(secondId, secondOrder) > 0;
    }

    private static String join(int[] levels) {
        StringBuilder text = new StringBuilder();
        for (int level : levels) {
            if (text.length() > 0) text.append(',');
            text.append(level);
        }
        return text.toString();
    }

    /**
     * "5,3,-2,4,4" becomes {5, 3, -2, 4, 4}; the array length is the number of stored values.
     */
    private static int[] split(String text) {
        String[] parts = text.split(",");
        int[] levels = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            levels[i] = Integer.parseInt(parts[i]);
        }
        return levels;
    }
}
