/*
 * Holds contact fields, with canParse requiring all nine of its JSON keys to be present.
 */
package de.solvador.expo.data;

import org.json.JSONObject;

public class Contact {

    public String name, mail, fax, phone, url1, url2, url3, url4, url_name, url_logo, contact_type;

    public static boolean canParse(JSONObject json) {
        return json.has("e") && json.has("l") &&
                json.has("n") && json.has("g") &&
                json.has("k") && json.has("w") &&
                json.has("y") && json.has("z") &&
                json.has("aa");
    }
}
