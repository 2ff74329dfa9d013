/*
 * Holds a program event read from the database. canParse checks for the ten JSON keys it requires,
 * and fromCursor fills the fields from a row by column name, returning null if any column is
 * missing. The text helpers turn the stored time, with the pattern HH:mm:ss, and the duration in
 * minutes into HTML snippets. Each falls back to a plainer text when the time or duration cannot
 * be parsed.
 */
package de.solvador.expo.data;

import android.database.Cursor;

import de.solvador.expo.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Event {
    public long id, exhibitorID, calendarID;
    public String name, description, operator, type, category, date, time, duration, attendance;
    public boolean forFamily;

    public static boolean canParse(JSONObject json) {
        return json.has("i") && json.has("e") &&
                json.has("f") && json.has("w") &&
                json.has("a") &&
                json.has("l") && json.has("t") &&
                json.has("c") && json.has("v") &&
                json.has("d");
    }

    public static Event fromCursor(Cursor cursor) {
        Event event = new Event();
        try {
            event.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            event.exhibitorID = cursor.getLong(cursor.getColumnIndexOrThrow("e"));
            event.name = cursor.getString(cursor.getColumnIndexOrThrow("l"));
            event.description = cursor.getString(cursor.getColumnIndexOrThrow("t"));
            event.operator = cursor.getString(cursor.getColumnIndexOrThrow("f"));
            event.type = cursor.getString(cursor.getColumnIndexOrThrow("w"));
            event.category = cursor.getString(cursor.getColumnIndexOrThrow("a"));
            event.date = cursor.getString(cursor.getColumnIndexOrThrow("c"));
            event.time = cursor.getString(cursor.getColumnIndexOrThrow("v"));
            event.duration = cursor.getString(cursor.getColumnIndexOrThrow("d"));
            // Only a stored 1 counts as family-friendly; any other value gives false.
            event.forFamily = cursor.getLong(cursor.getColumnIndexOrThrow("an")) == 1;
            event.calendarID = cursor.getLong(cursor.getColumnIndexOrThrow("calendar"));
        } catch (Exception e) {
            Tools.log("Event", "Exception getting event from db:\n"+e, 3);
            event = null;
        }
        return event;
    }

    public static String getDateHeadline(String date) {
        try {
            if (date != null) {
                SimpleDateFormat parseformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date d = parseformat.parse(date);
                // "EEEE" gives the German weekday name, e.g. "2015-07-04" becomes
                // "Samstag, 04.07".
                SimpleDateFormat dateformat = new SimpleDateFormat("EEEE, dd.MM", Locale.GERMAN);
                return dateformat.format(d);
            }
        }
        catch (Exception e) {}
        // A null or unparseable date gives null rather than a headline.
        return null;
    }

    /**
     * The guard tests date, but time is what gets parsed; a null or bad time throws inside the try
     * and returns the bare name. Example: "09:30:00" gives "<b>09:30</b> " followed by the name.
     */
    public String getListText() {
        try {
            if (date != null) {
                SimpleDateFormat parseformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                Date d = parseformat.parse(time);
                SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm", Locale.US);
                return "<b>" + dateformat.format(d) + "</b> " + name;
            }
        }
        catch (Exception e) {}
        return name;
    }

    public String getLocationText() {
        try {
            if (date != null) {
                SimpleDateFormat parseformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                Date d = parseformat.parse(time);
                // The end is start plus duration in minutes: "09:30:00" with "45" gives "09:30 -
                // 10:15". A non-numeric duration falls through to the text without time.
                Date end = new Date(d.getTime() + Tools.minutesInMillis(Integer.parseInt(duration)));
                SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm", Locale.US);
                return "<b>Kategorie:</b> " + category + (forFamily ? ", Für Familie geeignet" : "") + "<br/> <b>Zeit:</b> " + dateformat.format(d) + " - "+ dateformat.format(end);
            }
        }
        catch (Exception e) {}
        return "<b>Kategorie:</b> " + category + (forFamily ? ", Für Familie geeignet" : "");
    }

    public String getDashboardSubline() {
        try {
            if (date != null) {
                SimpleDateFormat parseformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                Date d = parseformat.parse(time);
                SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm", Locale.US);
                // Example: "14:00:00" gives "14:00, " followed by the category.
                return "" + dateformat.format(d) + ", " + category;
            }
        }
        catch (Exception e) {}
        return "<b>Ort:</b> " + category;
    }
}
