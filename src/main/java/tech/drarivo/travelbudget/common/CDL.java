package tech.drarivo.travelbudget.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes JSONArray rows as delimited text with a caller-chosen separator and '\n' line ends.
 */
public class CDL {

    /**
     * Produces a delimited text row. A header row with field names is typically one of the
     * rows in a CDL text.
     *
     * @param ja
     *            A JSONArray of strings.
     * @return A string ending in NEWLINE.
     */
    public static String rowToString(JSONArray ja, char separator) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ja.length(); i += 1) {
            if (i > 0) {
                sb.append(separator);
            }
            Object o = ja.opt(i);
            // A null entry leaves the field empty, so later columns keep their positions.
            if (o != null) {
                String s = o.toString();
                // Empty strings are never quoted.
                if (s.length() > 0
                        && (s.indexOf(separator) >= 0 || s.indexOf('\n') >= 0
                        || s.indexOf('\r') >= 0 || s.indexOf('\0') >= 0 || s
                        .charAt(0) == '"')) {
                    sb.append('"');
                    int length = s.length();
                    for (int j = 0; j < length; j++) {
                        char c = s.charAt(j);
                        // Quotes and control characters are dropped, not escaped: with ',' as
                        // separator the value a"b,c becomes "ab,c".
                        if (c >= ' ' && c != '"') {
                            sb.append(c);
                        }
                    }
                    sb.append('"');
                } else {
                    sb.append(s);
                }
            }
        }
        sb.append('\n');
        return sb.toString();
    }

    /**
     * Produces a CDL text from a JSONArray of JSONObjects. The first row will be a
     * list of names obtained by inspecting the first JSONObject.
     *
     * @param ja
     *            A JSONArray of JSONObjects.
     * @return A CDL text.
     * @throws JSONException
     */
    public static String toString(JSONArray ja, char separator ) throws JSONException {
        // Header columns come from the first element's keys; returns null if that element is
        // missing, is not an object, or has no keys.
        JSONObject jo = ja.optJSONObject(0);
        if (jo != null) {
            JSONArray names = jo.names();
            if (names != null) {
                return rowToString(names, separator)
                        + toString(names, ja, separator);
            }
        }
        return null;
    }

    /**
     * Produces a CDL text from a JSONArray of JSONObjects using a provided list
     * of names. The list of names is not included in the output.
     *
     * @param names
     *            A JSONArray of strings.
     * @param ja
     *            A JSONArray of JSONObjects.
     * @return A CDL text.
     * @throws JSONException
     */
    public static String toString(JSONArray names, JSONArray ja, char separator) throws JSONException {
        // Null, not an empty string, when there are no names.
        if (names == null || names.length() == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ja.length(); i += 1) {
            JSONObject jo = ja.optJSONObject(i);
            // Elements that are not objects produce no row.
            if (jo != null) {
                sb.append(rowToString(jo.toJSONArray(names), separator));
            }
        }
        return sb.toString();
    }
}
