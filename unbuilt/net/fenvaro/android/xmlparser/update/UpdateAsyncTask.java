/*
 * Fetches a JSON update list over HTTP on a background thread and hands the parsed UpdateResult to
 * a weakly held listener on the main thread. The body is cached in files/update/updateList, and
 * the server's Last-Modified time is kept in the default SharedPreferences. doInBackground reuses
 * the cached file when the stored time equals the header date; otherwise it downloads, saves and
 * parses the body. Parsing registers StringAdapter and IntegerAdapter, so a JSON null string
 * becomes "" and integers are parsed from the token's string form. Any failure returns null.
 */
package net.fenvaro.android.xmlparser.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.JsonConverter;
import unnamed.JsonConverterBuilder;
import unnamed.JsonInput;
import unnamed.JsonOutput;
import unnamed.JsonTokenType;
import unnamed.TypeCapture;
import unnamed.ValueAdapter;

@Keep
public final class UpdateAsyncTask extends AsyncTask<String, Integer, UpdateResult> {

    /**
     * The request URL is URL_API + first argument + URL_SUFFIX; for example, the argument "abc"
     * gives .../updatelistV2/abc.json.
     */
    private static final String URL_API = "https://updates.example/updatelistV2/";
    private static final String URL_SUFFIX = ".json";
    /**
     * Preference key holding the Last-Modified milliseconds that were saved together with the
     * cached file.
     */
    private static final String SP_UPDATELIST_LAST_MODIFIED = "update_list_last_modified";


    /**
     * Held weakly, so the task does not keep the listener reachable; onPostExecute skips delivery
     * once the listener has been collected.
     */
    public WeakReference<OnUpdateListener> mOnUpdateListenerRef;


    public File mUpdateListFile;
    public SharedPreferences mPreferences;

    public interface OnUpdateListener {
        void onUpdated(UpdateResult result);
    }

    public UpdateAsyncTask(Context context, OnUpdateListener listener) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mOnUpdateListenerRef = new WeakReference<>(listener);

        File updateDir = new File(context.getFilesDir(), "update");
        if (!updateDir.exists()) updateDir.mkdir();
        mUpdateListFile = new File(updateDir, "updateList");
    }

    /**
     * The time is stored only after the write succeeds, so a failed write returns false and leaves
     * the previous stored time unchanged.
     */
    private boolean saveJsonToFile(String json, long last_modified) {
        try {
            FileWriter fileWriter = new FileWriter(mUpdateListFile);
            fileWriter.write(json);
            fileWriter.close();
            mPreferences.edit().putLong(SP_UPDATELIST_LAST_MODIFIED, last_modified).apply();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    @Override
    public UpdateResult doInBackground(String... strings) {
        HttpURLConnection connection = null;
        try {
            String strUrl = URL_API + strings[0] + URL_SUFFIX;
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            connection.addRequestProperty("Content-Type", "application/json; utf-8");
            connection.addRequestProperty("Cache-Control", "max-stale=0");
            connection.addRequestProperty("Accept", "application/json");
            connection.setDoInput(true);

            // With nothing stored, this defaults to the current time. The same value is the
            // fallback for getHeaderFieldDate, so a missing or unparsable header always compares
            // equal. On a first run that equality leaves only the file's existence to decide.
            long last_modified = mPreferences.getLong(SP_UPDATELIST_LAST_MODIFIED, System.currentTimeMillis());
            // Reading a header field makes the connection send the GET request.
            long serverModified = connection.getHeaderFieldDate("last-modified", last_modified);
            // A cache hit needs both the file and equal times; for example, stored 1000 and header
            // 1000 parse the local file without reading the response body.
            if (mUpdateListFile.exists() && (last_modified == serverModified)) {
                //如果更新列表存在，并且上次最后修改时间一致，使用本地的列表
                JsonConverterBuilder builder = new JsonConverterBuilder();
                builder.applyDefaults();
                builder.registerAdapter(String.class, new StringAdapter());
                builder.registerAdapter(Integer.class, new IntegerAdapter());
                JsonConverter gson = builder.build();
                FileReader fileReader = new FileReader(mUpdateListFile);
                UpdateResult result = gson.fromReader(fileReader, new TypeCapture<UpdateResult>() {
                }.getType());
                fileReader.close();
                if (result == null) {
                    connection.disconnect();
                    return null;
                }

                connection.disconnect();
                return result;
            }

            // Only HTTP 200 is handled; any other code falls through to disconnect and null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                String result;
                if (in != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops the line breaks, so the JSON is joined into one line; valid
                    // JSON strings cannot hold raw newlines, so parsing is unaffected.
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }

                    result = sb.toString();
                    if (TextUtils.isEmpty(result)) {
                        connection.disconnect();
                        return null;
                    } else {
                        // After a successful save the file is parsed; if the save failed, the
                        // in-memory string is parsed instead, so the download is still used.
                        boolean isSuccess = saveJsonToFile(result, serverModified);
                        JsonConverterBuilder builder = new JsonConverterBuilder();
                        builder.applyDefaults();
                        builder.registerAdapter(String.class, new StringAdapter());
                        builder.registerAdapter(Integer.class, new IntegerAdapter());
                        JsonConverter gson = builder.build();
                        UpdateResult updateResult;
                        if (isSuccess) {
                            FileReader fileReader = new FileReader(mUpdateListFile);
                            updateResult = gson.fromReader(fileReader, new TypeCapture<UpdateResult>() {
                            }.getType());
                            fileReader.close();
                        } else {
                            updateResult = gson.fromString(result, new TypeCapture<UpdateResult>() {
                            }.getType());
                        }

                        if (updateResult == null) {
                            connection.disconnect();
                            return null;
                        }

                        connection.disconnect();
                        return updateResult;
                    }
                }
            }
            connection.disconnect();
        } catch (IOException e) {
            // An IOException from the connection, timeouts or file access makes the task return
            // null.
            if (connection != null) connection.disconnect();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * update 可能失败  如果失败那么返回参数为null
     *
     * @param result
     */
    @Override
    public void onPostExecute(UpdateResult result) {
        super.onPostExecute(result);
        if (mOnUpdateListenerRef != null && mOnUpdateListenerRef.get() != null)
            mOnUpdateListenerRef.get().onUpdated(result);
    }


    /**
     * On read, a JSON null is consumed and mapped to "", and any exception while reading also
     * yields "". On write, a null value is written as JSON null.
     */
    public static class StringAdapter extends ValueAdapter<String> {

        @Override
        public String read(JsonInput in) {
            try {
                if (in.peekToken() == JsonTokenType.NULL) {
                    in.consumeNull();
                    return "";
                }
                return in.readString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public void write(JsonOutput out, String value) {
            try {
                if (value == null) {
                    out.writeNull();
                    return;
                }
                out.writeString(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the token as a string and parses it; text that is not an integer, such as "abc",
     * becomes 0. Writes values as JSON strings, for example 5 as "5" and null as "null".
     */
    public static class IntegerAdapter extends ValueAdapter<Integer> {

        @Override
        public Integer read(JsonInput in) {
            try {
                return Integer.parseInt(in.readString());
            } catch (NumberFormatException e) {
                // Only NumberFormatException is caught; other read errors reach the caller.
                return 0;
            }
        }

        @Override
        public void write(JsonOutput out, Integer value) throws IOException {
            out.writeString(String.valueOf(value));
        }
    }
}
