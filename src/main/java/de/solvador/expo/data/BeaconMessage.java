/*
 * Holds a message tied to a beacon identity (uuid, major, minor), an accuracy, a text and an
 * exhibitor. canParse checks that a JSON object has all seven keys it needs. fromCursor maps a
 * database row to the fields by column name.
 */
package de.solvador.expo.data;

import android.database.Cursor;
import android.util.Log;

import de.solvador.expo.utils.Tools;

import org.json.JSONObject;

public class BeaconMessage {

    public long id, exhibitor_id;
    public String uuid, major, minor, text, lastChangeDateString;
    public float accuracy;

    public static boolean canParse(JSONObject json) {
        return json.has("i") && json.has("ac") && json.has("ad") && json.has("ae") && json.has("ak") && json.has("t") && json.has("e");
    }

    public static BeaconMessage fromCursor(Cursor cursor) {
        BeaconMessage message = new BeaconMessage();
        try {
            // getColumnIndexOrThrow throws for any missing column, and the catch then turns the
            // whole result into null instead of a half-filled object.
            message.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            message.uuid = cursor.getString(cursor.getColumnIndexOrThrow("ac"));
            message.major = cursor.getString(cursor.getColumnIndexOrThrow("ad"));
            message.minor = cursor.getString(cursor.getColumnIndexOrThrow("ae"));
            message.accuracy = cursor.getFloat(cursor.getColumnIndexOrThrow("ak"));
            message.text = cursor.getString(cursor.getColumnIndexOrThrow("t"));
            message.exhibitor_id = cursor.getLong(cursor.getColumnIndexOrThrow("e"));
            message.lastChangeDateString = cursor.getString(cursor.getColumnIndexOrThrow("c"));

            // This column is only read for the log line. If it is missing, the whole message still
            // becomes null.
            Log.e("database", "Message show: "+cursor.getString(cursor.getColumnIndexOrThrow("ai")));
        } catch (Exception e) {
            Tools.log("BeaconMessage", "Exception getting BeaconMessage from db:\n"+e, 3);
            message = null;
        }
        return message;
    }
}
