/*
 * Fetches public IP details once per get() call. A single background thread opens the configured
 * URL, and Gson maps the JSON reply to IspPOJO. Null query, ISP and country fields then become
 * empty strings. The result, or any IO or runtime failure, is posted to the callback on the main
 * thread. destroy() interrupts the worker, and the executor rejects a get() made after that.
 */
package de.blinkt.openvpn.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IpInfoRetriever {

    /**
     * A JVM system property can override the address; otherwise the built-in default is used.
     */
    private final String API_URL = System.getProperty("de.blinkt.openvpn.ipinfo_url", "http://ip-api.com/json");
    /**
     * With a single thread, overlapping get() calls run one after another, in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private IpInfoCallback callback;

    public IpInfoRetriever(IpInfoCallback callback) {
        this.callback = callback;
    }

    public void get() {
        executor.execute(() -> {
            try {
                loadInternal();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                // Gson parse errors are RuntimeExceptions, so they also end up in the error
                // callback.
                notifyError();
            }
        });
    }

    private void loadInternal() throws IOException {
        URLConnection conn = new URL(API_URL).openConnection();
        // Connecting and reading are each bounded at ten seconds.
        conn.setConnectTimeout(10*1000);
        conn.setReadTimeout(10*1000);

        IspPOJO info;
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(conn.getInputStream()))) {
            Gson gson = new Gson();
            info = gson.fromJson(in, IspPOJO.class);
        }
        // Callbacks can then read these three fields without null checks.
        prepareEmptyFields(info);
        notifyResult(info);
    }

    private void prepareEmptyFields(IspPOJO info) {
        if (info.getQuery() == null) {
            info.setQuery("");
        }
        if (info.getIsp() == null) {
            info.setIsp("");
        }
        if (info.getCountry() == null) {
            info.setCountry("");
        }
    }

    private void notifyError() {
        if (callback != null) {
            // Posting to the main looper lets the callback touch UI directly.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> callback.onLoadingError());
        }
    }

    private void notifyResult(IspPOJO info) {
        if (callback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> callback.onInfoLoaded(info));
        }
    }

    public void destroy() {
        // shutdownNow interrupts a request in progress; this check keeps it from being issued
        // twice.
        if ( ! executor.isShutdown() && ! executor.isTerminated()) {
            executor.shutdownNow();
        }
    }

    public interface IpInfoCallback {
        void onInfoLoaded(IspPOJO info);
        void onLoadingError();
    }
}
