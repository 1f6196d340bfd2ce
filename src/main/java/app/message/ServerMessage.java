/*
 * Turns server JSON into ServerMessage records holding the raw object, a required type and flag,
 * and an optional info. parseList applies parse to each element of a JSON array text.
 */
package app.message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMessage {
    public JSONObject source;
    public String type;
    public boolean flag;
    public String info;

    public static ServerMessage parse(JSONObject json) {
        // Any exception, such as a missing type or flag or a null json, is printed and yields
        // null. info stays null when it is absent.
        try {
            ServerMessage message = new ServerMessage();
            message.source = json;
            message.type = json.getString("type");
            message.flag = json.getBoolean("flag");
            if (json.has("info")) message.info = json.getString("info");
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Entries that fail to parse are skipped; on a malformed array the entries read so far are returned.
    public static List<ServerMessage> parseList(String jsonText) {
        // For three objects where only the middle one lacks flag, two messages come back. The
        // returned list is never null.
        List<ServerMessage> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonText);
            for (int i = 0; i < array.length(); i++) {
                ServerMessage message = parse(array.getJSONObject(i));
                if (message != null) result.add(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
