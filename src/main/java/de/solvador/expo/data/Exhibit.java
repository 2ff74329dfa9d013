/*
 * Holds an exhibit read from the database, including a comma-separated list of paths whose first
 * entry decides its colours. getColor and getTextColor map that main path to a background and a
 * matching text colour. getFiltersForNumber groups the paths into seven numbered pairs or singles
 * of quoted names.
 */
package de.solvador.expo.data;

import android.database.Cursor;
import android.graphics.Color;

import de.solvador.expo.utils.Tools;

import org.json.JSONObject;

public class Exhibit {
    public long id, exhibitor_id;
    public String name, exhibitor_name, description, standnumber;
    public String[] paths;

    public static boolean canParse(JSONObject json) {
        return json.has("i") && json.has("e") &&
                json.has("f") && json.has("l") &&
                json.has("t") && json.has("m") &&
                json.has("p");
    }

    public static Exhibit fromCursor(Cursor cursor) {
        Exhibit exhibit = new Exhibit();
        try {
            exhibit.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            exhibit.exhibitor_id = cursor.getLong(cursor.getColumnIndexOrThrow("e"));
            exhibit.exhibitor_name = cursor.getString(cursor.getColumnIndexOrThrow("f"));
            exhibit.name = cursor.getString(cursor.getColumnIndexOrThrow("l"));
            exhibit.description = cursor.getString(cursor.getColumnIndexOrThrow("t"));
            // split never yields an empty array, so paths[0] exists even for an empty string. A
            // null column throws here, and the catch turns the result into null.
            exhibit.paths = cursor.getString(cursor.getColumnIndexOrThrow("m")).split(",");
            exhibit.standnumber = cursor.getString(cursor.getColumnIndexOrThrow("p"));
        } catch (Exception e) {
            Tools.log("Exhibit", "Exception getting exhibit from db:\n"+e, 3);
            exhibit = null;
        }
        return exhibit;
    }

    public int getColor() {
        int result = Color.WHITE;

        // Unknown paths keep white and are logged. ClubZukunft and ScienceTunnel deliberately keep
        // white without a log.
        String mainpath = paths[0];
        if (mainpath.equals("ProduktionsKosmos")) result = Tools.redColor();
        else if (mainpath.equals("MobilitätsArena")) result = Tools.blueColor();
        else if (mainpath.equals("LifeScienceArea")) result = Tools.purpleColor();
        else if (mainpath.equals("EnergieFeld")) result = Tools.yellowColor();
        else if (mainpath.equals("LebensRaum")) result = Tools.greenDarkColor();
        else if (mainpath.equals("ClubZukunft")) ;
        else if (mainpath.equals("SinnesParcours")) result = Tools.redColor();
        else if (mainpath.equals("E-MobilitätsPark")) result = Tools.blueColor();
        else if (mainpath.equals("SportFactory")) result = Tools.purpleColor();
        else if (mainpath.equals("RecyclingWerkstatt")) result = Tools.yellowColor();
        else if (mainpath.equals("SmartHome")) result = Tools.greenDarkColor();
        else if (mainpath.equals("MediaLab")) result = Tools.greenColor();
        else if (mainpath.equals("ScienceTunnel")) ;
        else if (mainpath.equals("ExpoPlaza")) result = Tools.greyColor();
        else if (mainpath.equals("Platz der Solvador")) result = Tools.greyColor();
        else Tools.log("Exhibit", "Color not implemented: \"" + mainpath + "\"", 2);

        return result;
    }

    /**
     * Each group pairs paths that getColor paints alike, for example 0 is both blue paths and 4
     * both yellow ones. Numbers outside 0 to 6 give null.
     */
    public static String getFiltersForNumber(int number) {
        if (number == 0) return "'MobilitätsArena','E-MobilitätsPark'";
        if (number == 1) return "'ProduktionsKosmos','SinnesParcours'";
        if (number == 2) return "'MediaLab'";
        if (number == 3) return "'SmartHome','LebensRaum'";
        if (number == 4) return "'EnergieFeld','RecyclingWerkstatt'";
        if (number == 5) return "'LifeScienceArea','SportFactory'";
        if (number == 6) return "'ClubZukunft','ScienceTunnel'";
        return null;
    }

    /**
     * Text is white on the red, blue, purple, green and dark green backgrounds from getColor and
     * black on yellow, white and grey. Unknown paths get black without a log.
     */
    public int getTextColor() {
        int result = Color.BLACK;

        String mainpath = paths[0];
        if (mainpath.equals("ProduktionsKosmos")) result = Color.WHITE;
        else if (mainpath.equals("MobilitätsArena")) result = Color.WHITE;
        else if (mainpath.equals("LifeScienceArea")) result = Color.WHITE;
        else if (mainpath.equals("EnergieFeld")) ;
        else if (mainpath.equals("LebensRaum")) result = Color.WHITE;
        else if (mainpath.equals("ClubZukunft")) ;
        else if (mainpath.equals("SinnesParcours")) result = Color.WHITE;
        else if (mainpath.equals("E-MobilitätsPark")) result = Color.WHITE;
        else if (mainpath.equals("SportFactory")) result = Color.WHITE;
        else if (mainpath.equals("RecyclingWerkstatt")) ;
        else if (mainpath.equals("SmartHome")) result = Color.WHITE;
        else if (mainpath.equals("MediaLab")) result = Color.WHITE;
        else if (mainpath.equals("ScienceTunnel")) ;
        else if (mainpath.equals("ExpoPlaza")) ;
        else if (mainpath.equals("Platz der Solvador")) ;

        return result;
    }
}
