/*
 * Stores the expo data in a local SQLite database and reads it back as model objects: beacons,
 * favourites, calendar links, contacts, events, exhibitors, exhibits, highscores and job offers.
 * All instances share one static connection. It is opened by open() and released only by
 * closeTotal(); close() just logs, so the handle stays open between calls. The read methods call
 * open() themselves. The add, clear and transaction methods use the shared handle directly, so
 * open() must have run first. Bulk loads build compiled statements and bind JSON fields in column
 * order. Any schema version change drops every table, rebuilds it empty and removes the stored
 * data version from shared preferences.
 */
package de.solvador.expo.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import de.solvador.expo.data.BeaconMessage;
import de.solvador.expo.data.Event;
import de.solvador.expo.data.Exhibit;
import de.solvador.expo.data.Exhibitor;
import de.solvador.expo.data.FavouritesListEntry;
import de.solvador.expo.data.JobOffer;
import de.solvador.expo.utils.Tools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SQLiteOpenHelper subclass whose schema is identified only by DATABASE_VERSION. Both upgrade and
 * downgrade rebuild every table from scratch.
 */
public class DataBase extends SQLiteOpenHelper
{
    /**
     * Changing this value makes SQLiteOpenHelper call onUpgrade or onDowngrade on the next open,
     * and both drop all tables, including user data such as favourites and highscores.
     */
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "SolvadorExpo15.db";

    /**
     * Kept so that onUpgrade can reach the shared preferences when the schema is rebuilt.
     */
    private Context mContext;
    /**
     * Static, so every DataBase instance works on the same connection. It is null until open() and
     * again after closeTotal(), and any method that uses it in that state throws
     * NullPointerException.
     */
    private static SQLiteDatabase _dataBase;

    public DataBase(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        Tools.log("DataBase", "Getting database handler", 0);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Column names are the short keys of the JSON the add methods read, except beacons.ak,
        // which is filled from JSON key "ak2". In tables whose primary key says ON CONFLICT
        // REPLACE, a plain INSERT with an existing _id replaces the old row, which lets addEvents,
        // addExhibitors and addExhibits use plain INSERT statements. The beacons table has no such
        // clause, so addBeacons tries an UPDATE first and inserts only when nothing changed.
        db.execSQL("CREATE TABLE beacons (_id INTEGER PRIMARY KEY,ac TEXT,ad TEXT,ae TEXT,ak FLOAT,t TEXT,e INTEGER,ai TEXT,c TEXT )");
        db.execSQL("CREATE TABLE tracking (_id INTEGER PRIMARY KEY,ah INTEGER,ai INTEGER,aj INTEGER,c TEXT )");
        // Keyed by exhibitor id e, so an exhibitor can appear only once in the favourites list.
        db.execSQL("CREATE TABLE favourites (e INTEGER PRIMARY KEY,f TEXT,t TEXT,am INTEGER )");
        // Links an event _id to a calendar entry id. getEvents joins this table so each event
        // carries its calendar id or NULL.
        db.execSQL("CREATE TABLE calendar (_id INTEGER PRIMARY KEY ON CONFLICT REPLACE,calendar INTEGER )");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY,e INTEGER,l TEXT,n TEXT,g TEXT,k TEXT,w TEXT,y TEXT,z TEXT,aa TEXT )");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY ON CONFLICT REPLACE,e INTEGER,f TEXT,w TEXT,a TEXT,l TEXT,t TEXT,c TEXT,v TEXT,d INTEGER,p TEXT,an INTEGER )");
        db.execSQL("CREATE TABLE exhibitors (_id INTEGER PRIMARY KEY ON CONFLICT REPLACE,l TEXT,x TEXT,am INTEGER )");
        db.execSQL("CREATE TABLE exhibits (_id INTEGER PRIMARY KEY ON CONFLICT REPLACE,e INTEGER,f TEXT,m TEXT,l TEXT,t TEXT,p TEXT )");
        // The score itself is the primary key, so equal scores are stored only once.
        db.execSQL("CREATE TABLE highscores (af INTEGER PRIMARY KEY )");
        // Text key built by addJob as "i:e", so a job number can repeat across exhibitors.
        db.execSQL("CREATE TABLE jobs (_id TEXT PRIMARY KEY,e INTEGER,j TEXT,a TEXT,h TEXT )");

        Tools.log("DataBase", "Creating new database.", 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Ignores oldVersion and newVersion. Every change takes the same path: drop all ten
        // tables, clear the stored version keys, then recreate.
        Tools.log("DataBase", "onUpgrade.", 1);
        db.execSQL("DROP TABLE IF EXISTS beacons");
        db.execSQL("DROP TABLE IF EXISTS tracking");
        db.execSQL("DROP TABLE IF EXISTS favourites");
        db.execSQL("DROP TABLE IF EXISTS calendar");
        db.execSQL("DROP TABLE IF EXISTS contacts");
        db.execSQL("DROP TABLE IF EXISTS events");
        db.execSQL("DROP TABLE IF EXISTS exhibitors");
        db.execSQL("DROP TABLE IF EXISTS exhibits");
        db.execSQL("DROP TABLE IF EXISTS highscores");
        db.execSQL("DROP TABLE IF EXISTS jobs");

        // forget the stored data version and update time
        SharedPreferences prefs = mContext.getSharedPreferences("ideenexpo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("version");
        editor.remove("update_time");
        editor.commit();

        // Must come after the drops: onCreate uses CREATE TABLE without IF NOT EXISTS and would
        // fail on any table still present.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // SQLiteOpenHelper's default onDowngrade throws. Delegating to onUpgrade rebuilds the
        // schema instead, so installing an older schema version also wipes the data.
        onUpgrade(db, oldVersion, newVersion);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Open the database.
     * @param write true to open with write rights
     */
    public void open(boolean write)
    {
        // The write flag only goes into the log. The handle always comes from getWritableDatabase,
        // is fetched only while the static field is null, and is then reused by every later call
        // until closeTotal().
        Tools.log("DataBase", "Opening the database with writing rights: " + write, 0);
        if (_dataBase == null)
        {
            _dataBase = this.getWritableDatabase();
        }
    }

    /**
     * Close the database.
     */
    @Override
    public void close()
    {
        // Overrides SQLiteOpenHelper.close without calling super, so the read methods that call
        // close() at their end leave the shared handle open for the next caller.
        Tools.log("DataBase", "Closing the database.", 0);
    }

    /**
     * Close the database completely.
     */
    public void closeTotal()
    {
        Tools.log("DataBase", "Closing the database.", 0);
        // Closes the real handle and clears the field, so the next open() fetches a new one.
        // Called when nothing is open, it throws NullPointerException.
        _dataBase.close();
        _dataBase = null;
    }

    /**
    * Begin an update transaction. The DB must be opened first.
    */
    public void beginTransaction()
    {
        // Needs open() first. It must be paired with commitTransaction on the same thread, since
        // endTransaction is only called there.
        _dataBase.beginTransaction();
    }

    /**
    * Commit an update transaction.
    */
    public void commitTransaction()
    {
        // Marking the transaction successful before endTransaction is what makes its writes
        // commit; endTransaction alone would roll them back.
        _dataBase.setTransactionSuccessful();
        _dataBase.endTransaction();
    }

    /**
     * Create a precompiled statement
     */
    public SQLiteStatement compileStatement(String sql)
    {
        // The statement is bound to the shared handle, and the caller must close it when done.
        return _dataBase.compileStatement(sql);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Remove outdated data. Used on an update.
     */
    public void clearBeforeUpdate()
    {
        // Empties only the four tables filled from server data. Beacons, favourites, calendar
        // links, contacts and highscores survive an update. Needs an open handle.
        clearTable("jobs");
        clearTable("events");
        clearTable("exhibitors");
        clearTable("exhibits");
    }

    private void clearTable(String table)
    {
        // A null where clause makes delete remove every row of the table.
        _dataBase.delete(table, null, null);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // BEACONS

    public void addBeacons(JSONArray array)
    {
        // Two insert/update pairs. The "true" pair writes the message text column t (7 values);
        // the "false" pair leaves t out (6 values), so a stored message is kept when the incoming
        // item has none. Bind positions below must follow the column order that
        // DatabaseContracts.BeaconData generates: _id, ac, ad, ae, ak, [t,] e, with the update
        // statements taking _id last for WHERE _id=?.
        SQLiteStatement statement = _dataBase.compileStatement("INSERT INTO beacons" +
                DatabaseContracts.BeaconData.insertString(true) +
                    " VALUES(?,?,?,?,?,?,?);");
        SQLiteStatement upstatement = _dataBase.compileStatement("UPDATE beacons" +
                DatabaseContracts.BeaconData.updateString(true) +
                    " WHERE _id=?;");

        SQLiteStatement statement2 = _dataBase.compileStatement("INSERT INTO beacons" +
                    DatabaseContracts.BeaconData.insertString(false) +
                            " VALUES(?,?,?,?,?,?);");
        SQLiteStatement upstatement2 = _dataBase.compileStatement("UPDATE beacons" +
                    DatabaseContracts.BeaconData.updateString(false) +
                        " WHERE _id=?;");

        int aMax = array.length();
        for (int i = 0; i < aMax; i++)
        {
            // optJSONObject returns null for elements that are not objects, and those are skipped
            // without logging.
            JSONObject json = array.optJSONObject(i);
            if (json != null)
            {
                if (BeaconMessage.canParse(json))
                {
                    // Text counts only when key t is present, not JSON null and not empty. For
                    // example {"t":""} takes the second branch, so a beacon's earlier message
                    // stays untouched.
                    if (!json.isNull("t") && json.optString("t", "").length() != 0)
                    {
                        upstatement.bindString(1, json.optString("ac"));
                        upstatement.bindString(2, json.optString("ad"));
                        upstatement.bindString(3, json.optString("ae"));
                        upstatement.bindDouble(4, json.optDouble("ak2"));
                        upstatement.bindString(5, json.optString("t"));
                        // optInt yields 0 when the key is missing or not numeric, so a beacon
                        // without an exhibitor gets e = 0.
                        upstatement.bindLong(6, json.optInt("e"));
                        upstatement.bindLong(7, json.optInt("i"));
                        // executeUpdateDelete returns the number of changed rows. 0 means no
                        // beacon with this id exists yet, so the same data is inserted. For
                        // example, a new beacon i=5 updates 0 rows and is then inserted with _id
                        // 5.
                        if (upstatement.executeUpdateDelete() == 0)
                        {
                            statement.bindLong(1, json.optInt("i"));
                            statement.bindString(2, json.optString("ac"));
                            statement.bindString(3, json.optString("ad"));
                            statement.bindString(4, json.optString("ae"));
                            statement.bindDouble(5, json.optDouble("ak2"));
                            statement.bindString(6, json.optString("t"));
                            statement.bindLong(7, json.optInt("e"));
                            statement.executeInsert();
                        }
                    } else
                    {
                        upstatement2.bindString(1, json.optString("ac"));
                        upstatement2.bindString(2, json.optString("ad"));
                        upstatement2.bindString(3, json.optString("ae"));
                        upstatement2.bindDouble(4, json.optDouble("ak2"));
                        upstatement2.bindLong(5, json.optInt("e"));
                        upstatement2.bindLong(6, json.optInt("i"));
                        if (upstatement2.executeUpdateDelete() == 0)
                        {
                            statement2.bindLong(1, json.optInt("i"));
                            statement2.bindString(2, json.optString("ac"));
                            statement2.bindString(3, json.optString("ad"));
                            statement2.bindString(4, json.optString("ae"));
                            statement2.bindDouble(5, json.optDouble("ak2"));
                            statement2.bindLong(6, json.optInt("e"));
                            statement2.executeInsert();
                        }
                    }
                    // The four statements are reused for every array item. Clearing all of them,
                    // whichever branch ran, keeps bound values from leaking into the next item.
                    statement.clearBindings();
                    upstatement.clearBindings();
                    statement2.clearBindings();
                    upstatement2.clearBindings();
                } else
                {
                    Tools.log("Beacon", "Cannot parse: " + json, 2);
                }
            }
        }
        // Compiled statements hold native resources until closed, so all four are closed after the
        // loop.
        statement.close();
        upstatement.close();
        statement2.close();
        upstatement2.close();
    }

    /**
     * Single-object variant built on ContentValues. It inserts, and on a primary-key clash updates
     * the existing row with the same values.
     */
    public void addBeacon(JSONObject json)
    {
        ContentValues values = new ContentValues();

        values.put("_id",        json.optInt("i"));
        values.put("ac",         json.optString("ac"));
        values.put("ad",         json.optString("ad"));
        values.put("ae",         json.optString("ae"));
        // Filled from JSON key "ak2" as a string. The column's FLOAT type gives it REAL affinity,
        // so numeric text is stored as a number.
        values.put("ak",         json.optString("ak2"));
        // t is put only when present and non-empty. Leaving it out of the ContentValues means the
        // update branch below keeps the stored message.
        if (!json.isNull("t"))
        {
            String message = json.optString("t");
            if (message != null && message.length() > 0)
            {
                Tools.log("Database", "Updating text for beacon: " + message, 0);
                values.put("t",          message);
            }
        }
        values.put("e",          json.optString("e"));
        // c is what getBeacon compares the read time ai against to decide whether a message
        // belongs to the current campaign.
        values.put("c",          json.optString("c"));

        try
        {
           // insertOrThrow raises SQLiteConstraintException when _id already exists, which is the
           // signal to switch to update.
           _dataBase.insertOrThrow("beacons", null, values);
        } catch (SQLiteConstraintException e)
        {
            // the beacon already exists, update it instead
            String whereclause = "_id = ?";
            String[] whereargs = new String[] { String.valueOf(json.optInt("i")) };
            int crows = _dataBase.update("beacons", values, whereclause, whereargs);

            if (crows == 0)
            {
                Tools.log("DataBase", "Did not update beacon", 2);
            }
        } catch (Exception e)
        {
            // Any other failure is only logged, so the caller cannot tell that the beacon was not
            // stored.
            Tools.log("DataBase", "Unhandled Exception adding beacon:\n" + e, 3);
        }
    }

    /**
     * Sets the message text on every beacon whose e equals the exhibitor id, which may be several
     * rows or none. Passing null writes NULL into t.
     */
    public void setBeaconMessageForExhibitor(long exhibitorid, String message)
    {
        ContentValues values = new ContentValues();
        values.put("t",          message);

        String whereclause = "e = ?";
        String[] whereargs = new String[] { String.valueOf(exhibitorid) };

        int crows = _dataBase.update("beacons", values, whereclause, whereargs);

        if (crows == 0)
        {
            Tools.log("DataBase", "Did not update beacon for exhibitor " + exhibitorid, 2);
        } else {
            Tools.log("DataBase", "Set message \"" + message + "\" for exhibitor " + exhibitorid, 1);
        }
    }

    /**
     * Stores the read time in ai, which getBeacon compares using DATE() and DATETIME(). datenow
     * must be in a format SQLite can parse, such as "yyyy-MM-dd HH:mm:ss". Otherwise those
     * functions return NULL, the filter in getBeacon is never true for that row, and the beacon is
     * hidden for good.
     */
    public void setBeaconMessageRead(long beaconid, String datenow)
    {
        ContentValues values = new ContentValues();
        values.put("ai",         datenow);

        String whereclause = "_id = ?";
        String[] whereargs = new String[] { String.valueOf(beaconid) };

        int crows = _dataBase.update("beacons", values, whereclause, whereargs);

        if (crows == 0)
        {
            Tools.log("DataBase", "Did not update beacon  " + beaconid, 2);
        } else {
            Tools.log("DataBase", "Set date for beacon " + beaconid + ":" + datenow, 1);
        }
    }

    /**
     * openClose lets a caller that already holds the handle skip open()/close(). sinceWhen only
     * switches the read-time filter on when non-null; its value is not bound into the query.
     */
    public BeaconMessage getBeacon(String uuid, String major, String minor, boolean openClose, String sinceWhen)
    {
        if (openClose)
        {
            open(false);
        }

        String where = "ac = ? AND " +
                       "ad = ? AND " +
                       "ae = ?";

        // A beacon passes if it was never read, was read before today, or was read before its
        // campaign time c. For example, one read yesterday is returned again, while one read today
        // after c is filtered out.
        if (sinceWhen != null)
        {
            where += " AND (ai IS NULL OR (" +                 // Never displayed
                                "DATE(ai) < DATE('NOW') OR " + // displayed before today
                                "DATETIME(ai) < DATETIME(c)" + // not in current campaign
                                "))";
        }

        // Bound in order to the three placeholders for ac, ad and ae.
        String[] args = new String[]{uuid, major, minor};
        Cursor cursor = _dataBase.query(
                "beacons",                                                      // Which table to query
                null,                                                           // The columns to return
                where,         // The where clause
                args,                                                           // The values for the where clause
                null,                                                           // don't group the rows
                null,                                                           // don't filter by row groups
                null                                                            // The sort order
        );

        // Returns the first row that BeaconMessage.fromCursor turns into a non-null message,
        // skipping rows it rejects. It returns null when no row matches or none converts.
        if (cursor.moveToFirst())
        {
            BeaconMessage message = null;
            while (!cursor.isAfterLast())
            {
                message = BeaconMessage.fromCursor(cursor);
                if (message != null)
                {
                    break;
                }
                cursor.moveToNext();
            }

            cursor.close();
            // close() only logs, so the shared handle stays open even when openClose is true.
            if (openClose) close();
            return message;
        }
        cursor.close();
        if (openClose) close();
        return null;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // FAVOURITES TABLE

    public void addFavourite(int exhibitorID, String exhibitorName, String note, boolean highEducation)
    {
        // Writes through the shared handle without calling open(), so the caller must have opened
        // it.
        ContentValues values = new ContentValues();
        values.put("e",   exhibitorID);
        values.put("f",   exhibitorName);
        if (note != null)
        {
            values.put("t",   note);
        }
        // Stored as 1 or 0 in column am.
        values.put("am",   highEducation ? 1 : 0);

        try
        {
            // Without a note an exhibitor already in the list keeps its row and the note in it.
            _dataBase.insertWithOnConflict(
                    "favourites",
                    null,
                    values,
                    note != null ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
            // With CONFLICT_IGNORE, insertWithOnConflict returns -1 instead of throwing. Its
            // return value is not checked, so this line is logged whether a row was written or
            // ignored.
            Tools.log("DataBase", "Did add exhibitor " + exhibitorID + " \"" + exhibitorName + "\" to favourites list", 1);
        } catch (Exception e)
        {
            Tools.log("DataBase", "Unhandled Exception adding FavouritesList:\n" + e, 3);
        }
    }

    /**
     * Reads every favourite sorted by exhibitor name f. Rows that FavouritesListEntry.fromCursor
     * rejects are dropped, and an empty table gives an empty list.
     */
    public List<FavouritesListEntry> getFavouritesList()
    {
        List<FavouritesListEntry> entries = new ArrayList<FavouritesListEntry>();

        open(false);

        // The leading true requests SELECT DISTINCT. Because e is the primary key, every row
        // already differs.
        Cursor cursor = _dataBase.query(true,
                "favourites",                                                  // Which table to query
                null,                                                          // The columns to return
                null,                                                          // The where clause
                null,                                                          // The values for the where clause
                null,                                                          // don't group the rows
                null,                                                          // don't filter by row groups
                "f",                                                           // The sort order
                null);                                                       // no limit

        Tools.log("DataBase", "Found " + cursor.getCount() + " favourite exhibitors.", 0);

        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                FavouritesListEntry entry = FavouritesListEntry.fromCursor(cursor);
                if (entry != null)
                {
                    entries.add(entry);
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        close();

        return entries;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // CONTACT TABLE

    public void addContact(JSONObject json)
    {
        // No _id is put, so SQLite assigns the next rowid and every call adds a new row, even for
        // identical data. Unlike most add methods here, insertOrThrow errors are not caught and
        // reach the caller.
        ContentValues values = new ContentValues();
        values.put("e",     json.optInt("e"));
        values.put("l",     json.optString("l"));
        values.put("n",     json.optString("n"));
        values.put("g",     json.optString("g"));
        values.put("k",     json.optString("k"));
        values.put("w",     json.optString("w"));
        values.put("y",     json.optString("y"));
        values.put("z",     json.optString("z"));
        values.put("aa",    json.optString("aa"));

        _dataBase.insertOrThrow("contacts", null, values);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // EVENT TABLE

    public void addEvents(JSONArray array)
    {
        // index is the running bind position. It is reset to 1 after each row, so every event
        // starts binding at parameter 1.
        int index = 1;
        // Plain INSERT with 12 placeholders, in the column order of DatabaseContracts.EventsData.
        // An event id sent again replaces the stored row through the table's ON CONFLICT REPLACE
        // key.
        SQLiteStatement statement = _dataBase.compileStatement("INSERT INTO events" +
                DatabaseContracts.EventsData.insertString() +
                " VALUES(?,?,?,?,?,?,?,?,?,?,?,?);");

        int aMax = array.length();
        for (int i = 0; i < aMax; i++)
        {
            JSONObject json = array.optJSONObject(i);
            if (json != null)
            {
                // Items that Event.canParse rejects are skipped without logging.
                if (Event.canParse(json))
                {
                    statement.bindLong(index++, json.optInt("i"));
                    statement.bindLong(index++, json.optInt("e"));
                    statement.bindString(index++, json.optString("f"));
                    statement.bindString(index++, json.optString("w"));
                    statement.bindString(index++, json.optString("a"));
                    statement.bindString(index++, json.optString("l"));
                    statement.bindString(index++, json.optString("t"));
                    statement.bindString(index++, json.optString("c"));
                    statement.bindString(index++, json.optString("v"));
                    // Duration d becomes 0 when missing or not numeric.
                    statement.bindLong(index++, json.optInt("d"));
                    statement.bindString(index++, json.optString("p"));
                    // optBoolean is false when "an" is missing or not a boolean, so such events
                    // are stored as not for families (0).
                    statement.bindLong(index++, json.optBoolean("an") ? 1 : 0);
                    statement.executeInsert();
                    statement.clearBindings();
                    index = 1;
                }
            }
        }
        statement.close();
    }

    public void addEvent(JSONObject json)
    {
        ContentValues values = new ContentValues();

        values.put("_id",        json.optInt("i"));
        values.put("e",          json.optInt("e"));
        values.put("f",          json.optString("f"));
        values.put("w",          json.optString("w"));
        values.put("a",          json.optString("a"));
        values.put("l",          json.optString("l"));
        values.put("t",          json.optString("t"));
        values.put("c",          json.optString("c"));
        values.put("v",          json.optString("v"));
        values.put("d",          json.optInt("d"));
        values.put("p",          json.optString("p"));
        values.put("an",         json.optString("an"));

        addEvent(values);
    }

    public void addEvent(Event event)
    {
        ContentValues values = new ContentValues();

        values.put("_id",        event.id);
        values.put("e",          event.exhibitorID);
        values.put("f",          event.operator);
        values.put("w",          event.type);
        values.put("a",          event.category);
        values.put("l",          event.name);
        values.put("t",          event.description);
        values.put("c",          event.date);
        values.put("v",          event.time);
        values.put("d",          event.duration);
        values.put("an",         event.forFamily ? 1 : 0);

        addEvent(values);
    }

    /**
     * Shared by both public overloads. REPLACE deletes any row with the same _id and inserts the
     * new values. Failures are logged and swallowed.
     */
    private void addEvent(ContentValues values)
    {
        try
        {
            _dataBase.insertWithOnConflict("events",
                    null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e)
        {
            Tools.log("DataBase", "Unhandled Exception adding Event:\n" + e, 3);
        }
    }

    /**
     * Returns each distinct date c once, sorted as text. With dates in the yyyy-MM-dd form that
     * getEventsForToday matches, text order is also date order. A NULL date is skipped.
     */
    public List<String> getEventDates()
    {
        List<String> dates = new ArrayList<String>();

        open(false);

        String orderBy = "c";
        String[] columns = {"c"};
        Cursor cursor = _dataBase.query(true,
                "events",                                                      // Which table to query
                columns,                                                       // The columns to return
                null,                                                          // The where clause
                null,                                                          // The values for the where clause
                null,                                                          // don't group the rows
                null,                                                          // don't filter by row groups
                orderBy,                                                       // The sort order
                null);                                                         // no limit

        Tools.log("DataBase", "Found " + cursor.getCount() + " event dates.", 0);

        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                String date = cursor.getString(cursor.getColumnIndexOrThrow("c"));
                if (date != null)
                {
                    dates.add(date);
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        close();

        return dates;
    }

    public HashMap<String, List<Event>> getEvents()
    {
        return getEvents(null, null);
    }

    /**
     * Builds today's date in the device's time zone as yyyy-MM-dd and matches it exactly against
     * c. The result is the list for that key, or null when no event falls on today, because
     * HashMap.get returns null for a missing key.
     */
    public List<Event> getEventsForToday()
    {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        String today = dateFormat.format(calendar.getTime());

        String selection = "c = ?";
        String[] selectionArgs = new String[]{today};
        HashMap<String, List<Event>> events = getEvents(selection, selectionArgs);
        return events.get(today);
    }

    /**
     * filters is pasted into the SQL text as is, so it must already be a comma-separated list of
     * quoted values, such as 'A','B'. With forFamily, the OR also admits events marked an=1 whose
     * category is filtered out.
     */
    public HashMap<String, List<Event>> getEventsWithFilters(String filters, boolean forFamily)
    {
        String selection = "a NOT IN (" + filters + ")";
        if (forFamily)
        {
            selection += " OR an=1";
        }
        return getEvents(selection, null);
    }

    /**
     * selection goes after WHERE verbatim, and its placeholders are filled from selectionArgs. The
     * query joins events (alias e) with calendar (alias c), so a column name present in both
     * tables, such as _id, must be qualified. The bare c in getEventsForToday resolves to events.c
     * because calendar has no column c.
     */
    public HashMap<String, List<Event>> getEvents(String selection, String[] selectionArgs)
    {
        HashMap<String, List<Event>> events = new HashMap<String, List<Event>>();

        open(false);

        String orderBy = "c, v";

        // LEFT JOIN keeps events that have no calendar link; for them the calendar column is NULL.
        String query =  "SELECT e.*, c.calendar " +
                        "FROM events e LEFT JOIN " +
                                  "calendar c " +
                        "ON e._id=" +
                                  "c._id";

        if (selection != null)
        {
            query += " WHERE " + selection;
        }
        // Sorting by date c, then time v, is what makes each day's list come out in time order,
        // because rows are appended in cursor order.
        query += " ORDER BY " + orderBy;

        Cursor cursor = _dataBase.rawQuery(query, selectionArgs);

        Tools.log("DataBase", "Found " + cursor.getCount() + " event entries.", 0);

        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                // Groups events by their date string. For example, rows dated D1, D1, D2 give a
                // map with two keys, D1 holding two events in time order. Rows that fail
                // conversion or have no date are dropped. The HashMap itself has no key order.
                Event event = Event.fromCursor(cursor);
                if (event != null)
                {
                    String day = event.date;
                    if (day != null)
                    {
                        ArrayList<Event> eventlist = (ArrayList) events.get(day);
                        if (eventlist == null)
                        {
                            eventlist = new ArrayList<Event>();
                            events.put(day, eventlist);
                        }
                        eventlist.add(event);
                    } else {
                        Tools.log("DataBase", "    One doesnt have a date!", 2);
                    }
                }
                cursor.moveToNext();
            }
            Tools.log("DataBase", "    " + events.size() + " days have events.", 0);
        }

        cursor.close();
        close();

        return events;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // CALENDAR

    public void addCalendarIDForEventID(long eventID, long calendarID)
    {
        // REPLACE keeps one calendar id per event; a second call for the same event overwrites the
        // first link. Needs an open handle.
        ContentValues values = new ContentValues();
        values.put("_id",         eventID);
        values.put("calendar",    calendarID);

        try
        {
            _dataBase.insertWithOnConflict("calendar", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e)
        {
            Tools.log("DataBase", "Unhandled Exception adding Event to calendar:\n" + e, 3);
        }
    }

    public void removeCalendarIDForEventID(long eventID)
    {
        try
        {
            // Deleting an event that has no link changes no rows and raises no error.
            _dataBase.delete("calendar",
                "_id=?",
                new String[]{String.valueOf(eventID)});
        } catch (Exception e)
        {
            Tools.log("DataBase", "Unhandled Exception deleting Event from calendar:\n" + e, 3);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // EXHIBITORS TABLE

    /**
     * Add an array of JSON decoded exhibitor objects using prepared statements.
     */
    public void addExhibitors(JSONArray exhibitors)
    {
        // index is the running bind position. It is reset to 1 after each statement because both
        // statements share it.
        int index = 1;
        // Plain INSERT with 4 placeholders, in the column order of
        // DatabaseContracts.ExhibitorsData. The exhibitors table's ON CONFLICT REPLACE key turns a
        // repeated id into a replacement.
        SQLiteStatement statement = _dataBase.compileStatement("INSERT INTO exhibitors" +
                DatabaseContracts.ExhibitorsData.insertString() +
                    " VALUES(?,?,?,?);");
        // Copies an exhibitor's message onto every beacon assigned to it (beacons.e = exhibitor
        // id).
        SQLiteStatement statement2 = _dataBase.compileStatement("UPDATE beacons" +
                    " SET t=? " +
                        "WHERE e=?;");

        int aMax = exhibitors.length();
        for (int i = 0; i < aMax; i++)
        {
            JSONObject json = exhibitors.optJSONObject(i);
            if (json != null)
            {
                // Items that Exhibitor.canParse rejects are skipped without logging.
                if (Exhibitor.canParse(json))
                {
                    statement.bindLong(index++, json.optInt("i"));
                    statement.bindString(index++, json.optString("l"));
                    statement.bindString(index++, json.optString("x"));
                    statement.bindLong(index++, json.optInt("am"));
                    statement.executeInsert();
                    statement.clearBindings();
                    // reset index to the correct position
                    index = 1;

                    // if the exhibitor has a message set it for the exhibitors beacon
                    if (json.has("al"))
                    {
                        statement2.bindString(   index++,   json.optString("al"));
                        statement2.bindLong(     index++,   json.optInt("i"));
                        // Matching no beacon is not an error; the update simply changes 0 rows.
                        statement2.executeUpdateDelete();
                        statement2.clearBindings();
                        index = 1;
                    }
                }
            }
        }
        statement.close();
        statement2.close();
    }

    /**
     * Single-object variant. REPLACE overwrites an exhibitor with the same id.
     */
    public void addExhibitor(JSONObject json)
    {
        ContentValues values = new ContentValues();

        values.put("_id",    json.optInt("i"));
        values.put("l",      json.optString("l"));
        values.put("x",      json.optString("x"));
        // The Boolean is bound as 1 or 0 when the row is written.
        values.put("am",     json.optBoolean("am"));

        try
        {
            _dataBase.insertWithOnConflict("exhibitors",
                    null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e)
        {
            Tools.log("DataBase", "Unhandled Exception adding exhibitor:\n" + e, 3);
        }
    }

    /**
     * All exhibitors sorted by name l. Rows that Exhibitor.fromCursor rejects are dropped.
     */
    public List<Exhibitor> getExhibitors()
    {
        List<Exhibitor> exhibitors = new ArrayList<Exhibitor>();

        open(false);

        String orderBy = "l";

        Cursor cursor = _dataBase.query(
            "exhibitors",       // Which table to query
            null,    // The columns to return
            null,     // The where clause
            null, // The values for the where clause
            null,      // don't group the rows
            null,      // don't filter by row groups
            orderBy        // The sort order
        );

        Tools.log("DataBase", "Found " + cursor.getCount() + " exhibitors.", 0);

        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                Exhibitor exhibitor = Exhibitor.fromCursor(cursor);
                if (exhibitor != null)
                {
                    exhibitors.add(exhibitor);
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        close();

        return exhibitors;
    }

    public Exhibitor getExhibitor(int id)
    {
        return getExhibitor(id, true);
    }

    /**
     * With openclose false, the caller must already hold an open handle. Since _id is unique, at
     * most one row matches, and the result is that exhibitor or null.
     */
    public Exhibitor getExhibitor(int id, boolean openclose)
    {
        Exhibitor exhibitor = null;

        if (openclose)
        {
            open(false);
        }

        String where = "_id = ?";
        String[] args = new String[]{String.valueOf(id)};
        String orderBy = "l";

        Cursor cursor = _dataBase.query(
                "exhibitors",       // Which table to query
                null,    // The columns to return
                where,     // The where clause
                args, // The values for the where clause
                null,      // don't group the rows
                null,      // don't filter by row groups
                orderBy        // The sort order
        );

        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                exhibitor = Exhibitor.fromCursor(cursor);
                if (exhibitor != null)
                {
                    break;
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        if (openclose)
        {
            close();
        }

        return exhibitor;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // EXHIBITS TABLE

    public void addExhibits(JSONArray exhibits)
    {
        // Plain INSERT with 7 placeholders, in the column order of DatabaseContracts.ExhibitsData.
        // Repeated ids replace the stored row through the table's ON CONFLICT REPLACE key.
        int index = 1;
        SQLiteStatement statement = _dataBase.compileStatement("INSERT INTO exhibits" +
                DatabaseContracts.ExhibitsData.insertString() + " " +
                    "VALUES(?,?,?,?,?,?,?);");

        int aMax = exhibits.length();
        for (int i = 0; i < aMax; i++)
        {
            JSONObject exhibit = exhibits.optJSONObject(i);
            if (exhibit != null)
            {
                if (Exhibit.canParse(exhibit))
                {
                        statement.bindLong(index++, exhibit.optInt("i"));
                        // e is bound as text into an INTEGER column. SQLite's column affinity
                        // stores numeric text as an integer, so the string-bound lookup in
                        // getExhibits(long) still matches.
                        statement.bindString(index++, exhibit.optString("e"));
                        statement.bindString(index++, exhibit.optString("f"));
                        statement.bindString(index++, exhibit.optString("l"));
                        statement.bindString(index++, exhibit.optString("t"));

                    // Only the first element of the JSON array m is stored. An empty string rather
                    // than NULL is written when there are none, so the row still passes the m NOT
                    // IN (...) test in getExhibitsWithFilters, which a NULL m would never pass.
                    JSONArray images = exhibit.optJSONArray("m");
                    if (images != null && images.length() > 0)
                    {
                        statement.bindString(index++,   images.optString(0));
                    } else
                    {
                        statement.bindString(index++,   "");
                    }

                        statement.bindString(index++, exhibit.optString("p"));
                    statement.executeInsert();
                    statement.clearBindings();
                    index = 1;
                }
            }
        }
        statement.close();
    }

    /**
     * Single-object variant with REPLACE on _id. Failures are logged and swallowed.
     */
    public void addExhibit(JSONObject exhibit)
    {
        ContentValues values = new ContentValues();

        values.put("_id",  exhibit.optInt("i"));
        values.put("e",    exhibit.optString("e"));
        values.put("f",    exhibit.optString("f"));
        values.put("l",    exhibit.optString("l"));
        values.put("t",    exhibit.optString("t"));

        JSONArray images = exhibit.optJSONArray("m");
        // When there are no images, m is not put, so a new or replaced row holds NULL in m.
        if (images != null && images.length() > 0)
        {
            values.put("m", images.optString(0));
        }

        values.put("p",    exhibit.optString("p"));

        try
        {
            _dataBase.insertWithOnConflict("exhibits",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e)
        {
            Tools.log("DataBase", "Unhandled Exception adding exhibit:\n" + e, 3);
        }
    }

    /**
     * Walks all matching rows and keeps the last one that Exhibit.fromCursor accepts. Because _id
     * is unique, that is the single match, or null when the id is unknown.
     */
    public Exhibit getExhibit(long id)
    {
        Exhibit exhibit = null;

        open(false);

        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(id)};
        String orderBy = "_id";

        Cursor cursor = _dataBase.query(
                "exhibits",                                                     // Which table to query
                null,                                                           // The columns to return
                selection,     // The where clause
                selectionArgs, // The values for the where clause
                null,                                                           // don't group the rows
                null,                                                           // don't filter by row groups
                orderBy                                                         // The sort order
        );

        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                Exhibit tmpexhibit = Exhibit.fromCursor(cursor);
                if (tmpexhibit != null)
                {
                    exhibit = tmpexhibit;
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        close();

        return exhibit;
    }

    /**
     * A null selection returns every exhibit. Results are sorted by name l, and rows that
     * Exhibit.fromCursor rejects are dropped.
     */
    public List<Exhibit> getExhibits(String selection, String[] selectionArgs)
    {
        List<Exhibit> exhibits = new ArrayList<Exhibit>();

        open(false);

        String orderBy = "l";

        Cursor cursor = _dataBase.query(
                "exhibits",       // Which table to query
                null,    // The columns to return
                selection,     // The where clause
                selectionArgs, // The values for the where clause
                null,      // don't group the rows
                null,      // don't filter by row groups
                orderBy        // The sort order
        );

        Tools.log("DataBase", "Found " + cursor.getCount() + " exhibits.", 0);

        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                Exhibit exhibit = Exhibit.fromCursor(cursor);
                if (exhibit != null)
                {
                    exhibits.add(exhibit);
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        close();

        return exhibits;
    }

    public List<Exhibit> getExhibits()
    {
        return getExhibits(null, null);
    }

    /**
     * The id is bound as a string. Column e's integer affinity makes "42" match the stored 42.
     */
    public List<Exhibit> getExhibits(long exhibitorID)
    {
        String selection = "e = ?";
        String[] selectionArgs = {String.valueOf(exhibitorID)};
        return getExhibits(selection, selectionArgs);
    }

    /**
     * filters is pasted into the SQL as is and must be a comma-separated list of quoted values.
     * letters, when non-empty, becomes a bound LIKE pattern wrapped in %, so "bot" matches any
     * name containing it; SQLite's LIKE ignores ASCII case.
     */
    public List<Exhibit> getExhibitsWithFilters(String filters, String letters)
    {
        String selection = "m NOT IN  (" + filters + ")";
        String[] selectionArgs = null;
        if (letters != null && letters.length() > 0)
        {
            selection += " AND l LIKE ?";
            selectionArgs = new String[]{"%" + letters + "%"};
        }
        return getExhibits(selection, selectionArgs);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // HIGHSCORE

    public void addHighScore(JSONObject event)
    {
        ContentValues values = new ContentValues();
        values.put("af",   event.optInt("af"));

        try
        {
            _dataBase.insertWithOnConflict("highscores",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE);

        } catch (SQLiteConstraintException e)
        {
            // record already inserted
        }
        catch (Exception e)
        {
            Tools.log("DataBase", "Unhandled Exception adding highscore:\n" + e, 3);
        }
    }

    /**
     * Reads the score from the "highscore" preference, defaulting to -1. Only positive values are
     * inserted, so a missing or zero score is skipped.
     */
    public void addHighScoreFromPrefs(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("ideenexpo", Context.MODE_PRIVATE);
        int tmphighscore = prefs.getInt("highscore", -1);

        if (tmphighscore > 0)
        {
            open(true);

            ContentValues values = new ContentValues();
            values.put("af",   tmphighscore);

            try
            {
                // insertOrThrow raises SQLiteConstraintException when the score is already stored,
                // and that case is swallowed on purpose.
                _dataBase.insertOrThrow(
                        "highscores",
                        null,
                        values
                );
            } catch (SQLiteConstraintException e)
            {
            //  record exists
            }
            catch (Exception e)
            {
                Tools.log("DataBase", "Unhandled Exception adding highscore:\n" + e, 3);
            }

            close();
        }
    }

    /**
     * Scores come back in ascending order of af, capped by the limit "15", so the result holds the
     * 15 lowest stored values at most.
     */
    public List<Integer> getHighscores()
    {
        List<Integer> highscores = new ArrayList<Integer>();

        open(false);

        String orderBy = "af";

        Cursor cursor = _dataBase.query(
                "highscores",       // Which table to query
                null,    // The columns to return
                null,     // The where clause
                null, // The values for the where clause
                null,      // don't group the rows
                null,      // don't filter by row groups
                orderBy,       // The sort order
                "15"       // The limit
        );

        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                Integer tmpscore = cursor.getInt(cursor.getColumnIndexOrThrow("af"));
                if (tmpscore != null)
                {
                    highscores.add(tmpscore);
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        close();

        return highscores;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // JOBOFFERS

    public void addJob(JSONObject json)
    {
        ContentValues values = new ContentValues();
        // The key joins the job number and exhibitor id with ":". For example, i=7 and e=42 give
        // "7:42", so the same job number under two exhibitors makes two rows.
        StringBuilder jobId = new StringBuilder();
        jobId.append(json.optInt("i"));
        jobId.append(":");
        jobId.append(json.optInt("e"));

        values.put("_id",   jobId.toString());
        // Stored as text into an INTEGER column. Affinity turns numeric text into an integer,
        // which lets getJobs find it by exhibitor id.
        values.put("e",     json.optString("e"));
        values.put("a",     json.optString("a"));
        values.put("j",     json.optString("j"));

        // Joins the entries of array h with ", ", so ["A","B"] becomes "A, B". A missing or empty
        // array stores an empty string.
        StringBuilder types = new StringBuilder();
        JSONArray array = json.optJSONArray("h");
        if (array != null && array.length() > 0)
        {
            for (int i = 0; i < array.length(); i++)
            {
                if (i > 0)
                {
                    types.append(", ");
                }
                types.append(array.optString(i));
            }
        }
        values.put("h", types.toString());

        try
        {
            // Inserts, and when the composite key already exists updates that row with the same
            // values. Other failures are logged and swallowed.
            _dataBase.insertOrThrow("jobs", null, values);
        } catch (SQLiteConstraintException e)
        {
            // the job already exists, update it instead
            String whereclause = "_id = ?";
            String[] whereargs = new String[] { jobId.toString() };
            int crows = _dataBase.update("jobs", values, whereclause, whereargs);

            if (crows == 0)
            {
                Tools.log("DataBase", "Did not update job", 2);
            }
        } catch (Exception e)
        {
            Tools.log("DataBase", "Unhandled Exception adding job:\n" + e, 3);
        }
    }

    /**
     * Returns the offers of one exhibitor, sorted by j. Rows that JobOffer.fromCursor rejects are
     * dropped, and an unknown exhibitor gives an empty list.
     */
    public List<JobOffer> getJobs(long exhibitorID)
    {
        List<JobOffer> jobOffers = new ArrayList<JobOffer>();

        open(false);

        String selection = "e = ?";
        String[] selectionArgs = new String[]{String.valueOf(exhibitorID)};
        String orderBy = "j";

        Cursor cursor = _dataBase.query(
                "jobs",                                                         // Which table to query
                null,                                                            // The columns to return
                selection,     // The where clause
                selectionArgs, // The values for the where clause
                null,                                                           // don't group the rows
                null,                                                           // don't filter by row groups
                orderBy                                                        // The sort order
        );

        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                JobOffer jobOffer = JobOffer.fromCursor(cursor);
                if (jobOffer != null)
                {
                    jobOffers.add(jobOffer);
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        close();

        return jobOffers;
    }
}
