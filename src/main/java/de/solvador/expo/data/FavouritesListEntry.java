/*
 * Holds one favourites entry: an exhibitor plus the user's note. fromCursor fills it from a row,
 * returning null if any column is missing. The entry then yields a job link and a text block for a
 * PDF.
 */
package de.solvador.expo.data;

import android.database.Cursor;

import de.solvador.expo.utils.Tools;

public class FavouritesListEntry {
    public long exhibitorID;
    public String exhibitorName, notice;
    public boolean isHighschool;

    public static FavouritesListEntry fromCursor(Cursor cursor) {
        FavouritesListEntry entry = new FavouritesListEntry();
        try {
            entry.exhibitorID = cursor.getLong(cursor.getColumnIndexOrThrow("e"));
            entry.exhibitorName = cursor.getString(cursor.getColumnIndexOrThrow("f"));
            entry.notice = cursor.getString(cursor.getColumnIndexOrThrow("t"));
            entry.isHighschool = cursor.getInt(cursor.getColumnIndexOrThrow("am")) == 1;
        } catch (Exception e) {
            Tools.log("FavouritesListEntry", "Exception getting FavouritesListEntry from db:\n" + e, 3);
            entry = null;
        }
        return entry;
    }

    /**
     * High schools get one fixed study-information link; other exhibitors get an offers link with
     * their ID appended, so ID 42 ends in "anbieter=42".
     */
    public String getJobUrl() {
        return isHighschool ? "http://www.studieren-in-niedersachsen.de" : "www.careers.example/anbieter_angebote.php?anbieter=" + exhibitorID;
    }

    public String getPDFText() {
        // Starts with a newline so entries can be concatenated. The note line is added only when
        // the note is non-null and non-empty.
        return "\n"+exhibitorName+"\n" +getJobUrl() + (notice != null && notice.length() > 0 ? "\n"+notice : "");
    }
}
