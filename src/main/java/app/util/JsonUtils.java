/*
 * Wraps Gson for reading and writing JSON as UTF-8. getGson keeps one Gson per thread, built with
 * HTML escaping off so characters such as <, > and & are written as they are, and the other
 * methods use it for stream reads, list parsing and stream writes.
 */
package app.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import app.common.IoUtils;
import util.Logger2;

public class JsonUtils {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    private static final ThreadLocal<Gson> gsonHolder = new ThreadLocal<>();

    public static Gson getGson() {
        ThreadLocal<Gson> threadLocal = gsonHolder;
        Gson gson = threadLocal.get();
        if (gson == null) {
            gson = new GsonBuilder().disableHtmlEscaping().create();
            threadLocal.set(gson);
        }
        return gson;
    }

    /**
     * Parse errors from Gson reach the caller; the reader is closed in every case, which also
     * closes the given stream.
     */
    public static <T> T fromStream(InputStream inputStream, Class<T> clazz) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, UTF8);
            return getGson().fromJson(inputStreamReader, clazz);
        } finally {
            IoUtils.closeQuietly(inputStreamReader);
        }
    }

    public static <T> List<T> parseList(String jsonString, Class<T> clazz) {
        try {
            // Null or empty input, text that is not a JSON array, or any element that fails to
            // convert all give a new empty list, never null; the stack trace is printed only when
            // Logger2.DEBUG is set.
            if (!TextUtils.isEmpty(jsonString)) {
                Gson gson = getGson();
                JsonArray jsonArray = JsonParser.parseString(jsonString).getAsJsonArray();
                List<T> list = new ArrayList<>(jsonArray.size());
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Converting each element on its own with the target class builds a typed list
                    // without a TypeToken.
                    list.add(gson.fromJson(jsonArray.get(i), clazz));
                }
                return list;
            }
        } catch (Exception e) {
            if (Logger2.DEBUG) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Serializes the whole value to one string first, then writes its UTF-8 bytes and flushes; the
     * stream stays open for the caller to close.
     */
    public static <T> void writeJson(OutputStream outputStream, T value) throws IOException {
        outputStream.write(getGson().toJson(value).getBytes(UTF8));
        outputStream.flush();
    }
}
