/*
 * Holds the settings the SDK reads through one shared, mutable instance: host, port, app key and
 * secret, plus a replaceable logger, listeners, session storage and JSON parser. Other code reads
 * the getters of instance, so a setter on the shared object changes what later reads see, and
 * assigning a new object to instance swaps every setting at once. The two nested classes are the
 * default parts: a logger that turns a message and its arguments into one logcat line, and a
 * session storage that keeps three numbers under fixed keys in one preferences file.
 */
package com.selrobex.sdk.message.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.selrobex.sdk.message.Logger;
import com.selrobex.sdk.message.json.JsonFormat;
import com.selrobex.sdk.message.listener.ClientListener;
import com.selrobex.sdk.message.listener.HeartBeatListener;

import java.lang.reflect.Type;
import java.util.IllegalFormatException;

import conn.SessionStorage;

/**
 * 行情配置
 * <p>
 * What the app gives the SDK: server host and port, app key and secret, and the parts it may
 * replace. {@link #instance} holds a default config from class load on (the decoder and the
 * handlers read its logger in their initialisers); YRMarket.init replaces it with the app's.
 * Defaults: a Logger on android.util.Log, Gson for JSON; the session storage stays null until
 * YRMarket.init puts a SharedPreferences one in when the app set none.
 */
public class YRMarketConfig {
    /**
     * Public, static and non-final. It is built at class load, so code that reads the logger in an
     * initialiser finds one before any app config exists. Any thread may replace it, and nothing
     * here synchronises the swap.
     */
    public static YRMarketConfig instance = new YRMarketConfig();

    private String host;
    private int port;
    private String appkey;
    private String appSecret;
    /**
     * Set here so getLogger returns a logger on a fresh config; only setLogger(null) makes it
     * null. The single tag "YRMarket" groups every SDK line in logcat.
     */
    private Logger logger = new LogcatLogger("YRMarket");
    private ClientListener clientListener;
    private HeartBeatListener heartBeatListener;
    private SessionStorage sessionStorage;
    /**
     * The anonymous default builds one Gson per config object and reuses it for every fromJson
     * call.
     */
    private JsonFormat jsonFormat = new JsonFormat() {
        private final Gson gson = new Gson();

        @Override
        public <T> T fromJson(String json, Type type) {
            return gson.fromJson(json, type);
        }
    };

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public ClientListener getClientListener() {
        return clientListener;
    }

    public void setClientListener(ClientListener clientListener) {
        this.clientListener = clientListener;
    }

    /**
     * Returns the heartBeatListener field despite the method's spelling; it is null until
     * setOnHartBeatListener is called.
     */
    public HeartBeatListener getOnHartBeatListener() {
        return heartBeatListener;
    }

    public void setOnHartBeatListener(HeartBeatListener heartBeatListener) {
        this.heartBeatListener = heartBeatListener;
    }

    public SessionStorage getSessionStorage() {
        return sessionStorage;
    }

    public void setSessionStorage(SessionStorage sessionStorage) {
        this.sessionStorage = sessionStorage;
    }

    public JsonFormat getJsonFormat() {
        return jsonFormat;
    }

    public void setJsonFormat(JsonFormat jsonFormat) {
        this.jsonFormat = jsonFormat;
    }

    /**
     * The default log: android.util.Log under one tag. A message with '%' is a format for its
     * arguments; otherwise the arguments are appended, so d("loginState", "errorNo = 0") logs
     * "loginState errorNo = 0".
     */
    public static class LogcatLogger implements Logger {
        private final String tag;

        public LogcatLogger(String tag) {
            this.tag = tag;
        }

        @Override
        public void d(String msg, Object... args) {
            Log.d(tag, format(msg, args));
        }

        @Override
        public void i(String msg, Object... args) {
            Log.i(tag, format(msg, args));
        }

        @Override
        public void w(String msg, Object... args) {
            Log.w(tag, format(msg, args));
        }

        /**
         * Package-private and static, so it needs no logger instance. format("%d items", 3) gives
         * "3 items" and format("count", 3) gives "count 3". format("%d", "x") throws
         * IllegalFormatConversionException, a subclass of IllegalFormatException, so it falls back
         * to "%d x".
         */
        static String format(String msg, Object... args) {
            // With no arguments the message is returned as it is. A literal '%' in a message
            // without arguments is therefore never treated as a format.
            if (args == null || args.length == 0) {
                return String.valueOf(msg);
            }
            if (msg != null && msg.indexOf('%') >= 0) {
                try {
                    return String.format(msg, args);
                } catch (IllegalFormatException e) {
                    // a bad format falls back to appending the arguments
                }
            }
            // String.valueOf turns a null message into the text "null" at the start of the line.
            StringBuilder sb = new StringBuilder(String.valueOf(msg));
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    /**
     * The default session storage: the host's SharedPreferences file "yr_market_session". Nothing
     * saved reads as 0.
     */
    public static class PrefsSessionStorage implements SessionStorage {
        private final SharedPreferences prefs;

        public PrefsSessionStorage(Context context) {
            // The file is private to the app and opened by name, so every PrefsSessionStorage made
            // from any Context of that app shares the same stored values.
            prefs = context.getSharedPreferences("yr_market_session", Context.MODE_PRIVATE);
        }

        @Override
        public void setServerId(long serverId) {
            // apply() writes to disk in the background, but getServerId sees the new value at once
            // from memory; the other setters behave the same way.
            prefs.edit().putLong("serverId", serverId).apply();
        }

        @Override
        public long getServerId() {
            return prefs.getLong("serverId", 0);
        }

        @Override
        public void setTime(int time) {
            prefs.edit().putInt("time", time).apply();
        }

        @Override
        public int getTime() {
            return prefs.getInt("time", 0);
        }

        @Override
        public void setUpdateTime(long updateTime) {
            prefs.edit().putLong("updateTime", updateTime).apply();
        }

        @Override
        public long getUpdateTime() {
            return prefs.getLong("updateTime", 0);
        }

        @Override
        public void clear() {
            // Removes every key in the file, so all three getters read 0 afterwards.
            prefs.edit().clear().apply();
        }
    }
}
