/*
 * Downloads the server list, stores it locally and turns it back into Country objects. syncData
 * sets isSyncing and fetches the URL on a new thread. The body is saved to the file "a" only when
 * it parses as JSON, then isSyncing is cleared and an EventSync with the outcome is posted.
 * getListCountry parses that file as a JSON array through Gson. getCountry picks from the result
 * the country whose short code matches the saved "current_country".
 */
package com.welveto.feature;

import android.content.Context;
import android.util.Log;

import com.welveto.event.EventSync;
import com.welveto.model.Country;
import com.welveto.utils.FileUtils;
import com.welveto.vpnlib.Saver;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerData {
    /**
     * Set on the calling thread before the worker starts, so a caller checking it right after
     * syncData sees true; the worker clears it just before posting the event.
     */
    public static boolean isSyncing;

    public static synchronized void syncData(Context context, String url) {
        isSyncing = true;
        new Thread(() -> syncData(url, context)).start();
    }


    /**
     * Runs on the worker thread and blocks on the network call.
     */
    static void syncData(String url, Context context) {
        boolean success = false;
        try {
            StringBuilder urlString = new StringBuilder();
            urlString.append(url);
            urlString.append("?p=").append("comhalavpnproxymaster");
            Log.i("ICT", "syncData: url = " + urlString.toString());
            String result = get(urlString.toString());
            Log.i("ICT", "syncData: result = " + result);
            // An empty or non-JSON body leaves the previous file in place, so getListCountry keeps
            // serving the last data that was saved.
            if (result != null && !result.isEmpty() && isJSONValid(result)) {
                Log.i("ICT", "syncData: write data ");
                FileUtils.save(context, "a", result);
                success = true;
            }
        } catch (IOException e) {
            Log.d("ICT", "syncData: error " + e.getMessage());
            e.printStackTrace();
            // Falls through: success is still false, so the one event below reports the failure.
        }
        isSyncing = false;
        EventBus.getDefault().post(new EventSync(success));
    }

    String post(String url, String json) throws IOException {
        MediaType JSON = MediaType.get("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(json, JSON);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * Returns the body whatever the HTTP status, so error pages reach syncData and are filtered by
     * its JSON check; try-with-resources closes the response.
     */
    static String get(String url) throws IOException {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();

        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    public static List<Country> getListCountry(Context context) {
        String json = FileUtils.read(context, "a");
        if (json != null
                && !json.isEmpty()) {
            try {
                JSONArray jsonArray =
                        new JSONArray(json);
                List<Country> list = new ArrayList<>();
                // Each element is read as a string and decoded on its own with Gson; an empty
                // array yields an empty list, not null.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String countryJson = jsonArray.getString(i);
                    Country country = new Gson().fromJson(countryJson,
                            Country.class);
                    list.add(country);
                }
                Log.d("ICT", "getListCountry: sync data success");
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static Country getCountry(Context context) {
        List<Country> list = getListCountry(context);
        if (list != null
                && !list.isEmpty()) {
            // Falls back to "jp" when nothing was saved; the saved code is already lowercase, as
            // LibSelectCountryActivity2 writes it.
            String cCountry = Saver.readString(context, "current_country", "jp");
            for(Country c : list) {
                if(c.getCountryShort().toLowerCase().equals(cCountry)) {
                    return c;
                }
            }
            // When nothing matches, for example when the saved code is no longer in the server
            // list, the first country is returned.
            return list.get(0);
        }
        return null;
    }

    /**
     * Accepts text that parses as either a JSON object or a JSON array and returns false for
     * anything else.
     */
    public static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
}
