/*
 * Holds an exhibitor row with its name, URL and high-school flag. canParse only requires the JSON
 * keys "i" and "l". fromCursor reads four columns and returns null if any is missing.
 */
package de.solvador.expo.data;

import android.database.Cursor;

import de.solvador.expo.utils.Tools;

import org.json.JSONObject;

public class Exhibitor {
    public long id;
    public String name, url;
    public boolean isHighschool;

    public static boolean canParse(JSONObject json) {
        return json.has("i") && json.has("l");
    }

    public static Exhibitor fromCursor(Cursor cursor) {
        Exhibitor entry = new Exhibitor();
        try {
            entry.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            entry.name = cursor.getString(cursor.getColumnIndexOrThrow("l"));
            entry.url = cursor.getString(cursor.getColumnIndexOrThrow("x"));
            // Only a stored 1 marks a high school; any other value gives false.
            entry.isHighschool = cursor.getInt(cursor.getColumnIndexOrThrow("am")) == 1;
        } catch (Exception e) {
            Tools.log("Exhibitor", "Exception getting exhibitor from db:\n" + e, 3);
            entry = null;
        }
        return entry;
    }
}
