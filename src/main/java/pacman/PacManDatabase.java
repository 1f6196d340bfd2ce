/*
 * Keeps submitted log entries in one SQLite table and hands them to the scheduler in batches. Each
 * row has a state, where 1 marks it as pending, and a score that grows with every failed or
 * skipped run. New batches take the lowest scores first, so fresh rows run before rows that have
 * already failed or been skipped. loadBatch marks a batch of rows as pending only when no row is
 * pending, then loads every pending row. The scheduler's reports then delete those rows or reset
 * them to state 0 with a higher score.
 */
package pacman;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class PacManDatabase {

    // Table and column names
    private static final String t_pacman = "t_pacman";
    private static final String pm_id = "pm_id";
    private static final String pm_data = "pm_data";
    private static final String pm_msg_type = "pm_msg_type";
    private static final String pm_raw_data = "pm_raw_data";
    private static final String pm_state = "pm_state";
    private static final String pm_score = "pm_score";
    /**
     * Fresh files get every column here, including the ones onUpgrade adds, so onUpgrade only
     * matters for older files.
     */
    private static final String CREATE_SQL = "CREATE TABLE t_pacman (pm_id INTEGER PRIMARY KEY AUTOINCREMENT, pm_data TEXT NOT NULL, pm_raw_data BLOB, pm_msg_type TEXT NOT NULL, pm_state TINYINT DEFAULT 0, pm_score INTEGER DEFAULT 0, create_at  DATETIME DEFAULT CURRENT_TIMESTAMP )";

    /**
     * One instance is shared by every caller; only the context passed on the first call is used.
     */
    private volatile static PacManDatabase instance;
    private SQLiteDatabase database;
    private Context context;
    DbHelper2 helper;
    private PacManDatabase(Context ctx) {
        this.context = ctx;
        this.helper = new DbHelper2(this.context);
        // Opening a writable database runs onCreate or onUpgrade as needed, so the schema is ready
        // before any query.
        this.database = this.helper.getWritableDatabase();
    }

    public static PacManDatabase getInstance(Context ctx) {
        if (instance == null) {
            synchronized (PacManDatabase.class) {
                if (instance == null) {
                    instance = new PacManDatabase(ctx);
                }
            }
        }
        return instance;
    }

    private void trimDatabase(long size, int count) {
        if (PacMan.debugEnabled) {
            FilterState.verbose("PM.Stomach", "trimToConfig: " + count);
        }

        // Each round deletes 30 rows, ordered by create_at descending, and vacuums so that the
        // file length actually drops, then checks again. Rounds stop once the file fits or after
        // 10 rounds (count 0 to 9), so one trim removes at most 300 rows.
        if (count < 10 && !helper.hasEnoughSpace()) {
            database.execSQL("delete from t_pacman where pm_id in (select pm_id from t_pacman order by create_at desc limit 30)");
            database.execSQL("VACUUM");
            trimDatabase(size, count + 1);
        }
    }

    // Shared by reading functions
    private void readEntries(List<Customize> items, Cursor cursor) {
        Customize log;
        // Columns are looked up by name, so the order of the query's projection does not matter.
        if (cursor.moveToFirst()) {
            do {
                log = new Customize(
                        cursor.getString(cursor.getColumnIndex(pm_data)),
                        cursor.getString(cursor.getColumnIndex(pm_msg_type)),
                        cursor.getLong(cursor.getColumnIndex(pm_id)),
                        cursor.getBlob(cursor.getColumnIndex(pm_raw_data))
                );
                items.add(log);
            } while (cursor.moveToNext());
        }
    }

    // Check whether there are pending log entries
    private boolean hasPendingRows() {
        Cursor cursor = null;
        try {
            // EXISTS yields 1 when at least one row has state 1 and 0 otherwise.
            cursor = database.rawQuery("select exists (select 1 from t_pacman where pm_state=1 limit 1)", null);
            if (cursor.moveToFirst()) {
                return 1 == cursor.getInt(0);
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Build placeholders for parameters of SQL
    private String makePlaceholders(int len) {
        // Joins '?' characters with commas, so 3 gives "?,?,?"; a length of zero throws, which is
        // what loadByMessageTypes hits when it is given no types.
        if (len < 1) {
            throw new IllegalArgumentException("No placeholders, len should no less than 1");
        } else {
            return TextUtils.join(",", Collections.nCopies(len, '?'));
        }
    }

    // Load entries marked as pending for execution
    List<Customize> loadPending() {
        // Loads every pending row with no limit, so rows still pending from an unfinished run come
        // back again instead of new rows being marked.
        List<Customize> items = new LinkedList<>();
        Cursor cursor = null;
        try {
            // SELECT
            //   `pm_id`, `pm_msg_type`, `pm_data`, `pm_raw_data`
            // FROM `t_pacman`
            //     WHERE `pm_state`=1
            cursor = this.database.query(
                    t_pacman,
                    new String[]{pm_id, pm_msg_type, pm_data, pm_raw_data},
                    "pm_state=?", new String[]{"1"},
                    null, null, null);

            readEntries(items, cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return items;
    }

    // Mark more entries as pending and load them
    List<Customize> loadBatch(int batchSize) {
        // New rows are marked only after every previously pending row was deleted, or was reset to
        // state 0 by a failure or skip report.
        if (!hasPendingRows()) {
            markPending(batchSize);
        }
        return loadPending();
    }

    private final static class DbHelper2 extends SQLiteOpenHelper {
        private final static String name = "nepacman.sqlite";
        private final static int version = 3;
        /**
         * Taken from PacMan.getInstance() when the helper is built; hasEnoughSpace reads maxSize
         * from it.
         */
        final PacManConfig config = PacMan.getInstance().getConfig();
        private final File dbFile;

        DbHelper2(Context context) {
            super(context, name, null, version);
            dbFile = context.getDatabasePath(name);
        }

        private void addScoreColumn(SQLiteDatabase db) {
            String sql = "ALTER TABLE " + t_pacman + " ADD COLUMN " + pm_score + " INTEGER DEFAULT 0";
            db.execSQL(sql);
        }

        private void addRawDataColumn(SQLiteDatabase db) {
            String sql = "ALTER TABLE " + t_pacman + " ADD COLUMN " + pm_raw_data + " BLOB DEFAULT NULL";
            db.execSQL(sql);
        }

        boolean hasEnoughSpace() {
            if (dbFile.exists()) {
                // The allowed size is the smaller of the free disk space and the configured
                // maximum. With maxSize 5 MB, 100 MB free and a 6 MB file, 5 MB < 6 MB, so the
                // check fails. A missing file always counts as having room.
                long remaining = Math.min(dbFile.getUsableSpace(), config.maxSize());
                // Database file is bigger than the allowed space
                return remaining >= dbFile.length();
            }
            return true;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLite's auto_vacuum setting must be in place before the first table is created,
            // which is why it is set first.
            db.execSQL("PRAGMA auto_vacuum = FULL;");
            FilterState.info("PM.Stomach", "sql: " + CREATE_SQL);
            db.execSQL(CREATE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            // The steps are cumulative: a version 1 file gets both columns, and a version 2 file
            // gets only the raw data column.
            if (oldV < 2) {
                addScoreColumn(db);
            }
            if (oldV < 3) {
                addRawDataColumn(db);
            }
        }
    }

    void trimToMaxSize(PacManConfig cfg) {
        trimDatabase(cfg.maxSize(), 0);
    }

    void insertEntry(Customize log) {
        // Trimming happens before the insert, and the row is written even if trimming could not
        // bring the file under the limit.
        if (!this.helper.hasEnoughSpace()) {
            trimToMaxSize(PacMan.getInstance().getConfig());
        }
        // INSERT INTO `t_pacman`(`pm_data`, `pm_msg_type`, `pm_raw_data`) VALUES($1, $2, $3);
        ContentValues cv = new ContentValues();
        cv.put(pm_data, log.data);
        cv.put(pm_msg_type, log.messageType);
        // rawData may be null and is then stored as NULL. pm_data is NOT NULL, which is why
        // mirrored entries keep an empty string there. State and score take their defaults of 0.
        cv.put(pm_raw_data, log.rawData);
        // insert
        this.database.insert(t_pacman, null, cv);
    }

    void deleteEntries(List<Long> ids) {
        //DELETE FROM `t_pacman` WHERE `pm_id` in ($1);
        String placeholders = TextUtils.join(",", Collections.nCopies(ids.size(), "?"));
        // One bound parameter per id: ids [4, 7, 9] become "pm_id in (?,?,?)", with each id passed
        // as a string.
        String where = String.format("%s in (%s)", pm_id, placeholders);
        String[] whereParams = new String[ids.size()];
        for (int i = 0; i < whereParams.length; ++i) whereParams[i] = String.valueOf(ids.get(i));
        this.database.delete("t_pacman", where, whereParams);
    }


    void updateScore(List<Long> ids, int score) {
        // Ids go straight into the SQL text, and each row returns to state 0 so it can be picked
        // again. Ids [4, 7] with score 1 give "... pm_score = pm_score +1,pm_state =0 where pm_id
        // in (4,7 )".
        String sql = "update " + t_pacman + " SET " + pm_score +" = " + pm_score + " +" + score + "," + pm_state + " =0 " +
                " where " + pm_id + " in (" + TextUtils.join(",", ids) + " )";
        this.database.execSQL(sql);
    }

    List<Customize> loadByMessageTypes(List<String> msgTypes) {
        List<Customize> items = new LinkedList<>();
        // Matches rows of the given types in any state, pending or not.
        final String[] whereParams = msgTypes.toArray(new String[msgTypes.size()]);
        Cursor cursor = null;

        try {
            //SELECT `pm_id`, `pm_msg_type`, `pm_data`, `pm_raw_data`
            // FROM `t_pacman`
            // WHERE `pm_msg_type` IN ( $1 )

            cursor = this.database.query(
                    t_pacman,
                    new String[]{pm_id, pm_msg_type, pm_data, pm_raw_data},
                    pm_msg_type + " IN ( " + this.makePlaceholders(whereParams.length) + " )", whereParams,
                    null, null, null);

            this.readEntries(items, cursor);
        } finally {
            if (cursor != null) cursor.close();
        }

        return items;
    }

    void markPending(int batchSize) {
        //UPDATE `t_pacman` SET `pm_state`=1 WHERE `pm_id` in ( SELECT `pm_id` FROM `t_pacman` ORDER BY `pm_score` ASC LIMIT batchSize )
        String sql = "update " + t_pacman + " set " + pm_state + "=1 where " + pm_id + " in ( select " + pm_id +
                " from " + t_pacman + " order by " + pm_score + " asc limit " + batchSize + " )";
        // Picks the batchSize rows with the lowest score whatever their state; loadBatch only
        // calls this when no row is pending.
        this.database.execSQL(sql);
    }
}
