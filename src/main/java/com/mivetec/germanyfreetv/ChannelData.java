/*
 * Reads the raw channels resource as one string, replaces every "{server}" marker with the server
 * string resource, parses the result as JSON and turns its "channels" and "alternates" arrays into
 * lists of string maps kept in static fields. Both lists are empty until load runs, and each call
 * to load replaces both with fresh lists.
 */
package com.mivetec.germanyfreetv;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

/**
 * The channel list, read from res/raw/channels.json, where "{server}" stands for the stream
 * server that R.string.server names.
 */
public class ChannelData {

    public static ArrayList<HashMap<String, String>> channels = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> alternates = new ArrayList<HashMap<String, String>>();
    public static String appKey = "germanyfreetv";

    public static void load(Context context) throws JSONException {
        Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.channels), "UTF-8");
        // The "\A" delimiter matches only at the start of input, so next() returns the whole
        // resource as one token.
        String text = scanner.useDelimiter("\\A").next().replace("{server}", context.getString(R.string.server));
        scanner.close();
        JSONObject data = new JSONObject(text);
        channels = toMaps(data.getJSONArray("channels"));
        // If "alternates" is missing, the exception leaves load after channels has already been
        // replaced.
        alternates = toMaps(data.getJSONArray("alternates"));
    }

    private static ArrayList<HashMap<String, String>> toMaps(JSONArray array) throws JSONException {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            HashMap<String, String> map = new HashMap<String, String>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString coerces non-string values, so a JSON number 5 is stored as "5"; a
                // HashMap does not keep the key order of the object.
                map.put(key, object.getString(key));
            }
            list.add(map);
        }
        return list;
    }
}
