/*
 * run shows an optional progress dialog and reads the server address on the calling thread. It
 * then runs execute on a new thread and posts the resulting Event back to the main looper, where
 * the dialog is dismissed and the receiver is called. execute turns every outcome, exceptions
 * included, into an Event, so each run ends in exactly one receiver call.
 */
package com.app.quaner.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.app.quaner.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

/**
 * Sends a request to the server named by R.string.server_url off the main thread and hands the
 * Event back on the main thread. HTTP_UPLOAD takes a file path and sends it as a multipart upload;
 * every other code takes the JSON body that CommonUtils.getParams builds.
 */
public class EventRunner {
    /**
     * Progress modes: no dialog, a dialog that Back can cancel, or a dialog that cannot be
     * cancelled.
     */
    public static final int NO_PROGRESS = 0;
    public static final int PROGRESS = 1;
    public static final int BLOCK = 2;

    public static void run(Activity activity, final EventCode code, final Object[] params, int progress,
                           final Consumer<Event> receiver) {
        // Cancelling a PROGRESS dialog does not stop the thread; the Event is still delivered.
        final ProgressDialog dialog = progress == NO_PROGRESS ? null
                : ProgressDialog.show(activity, null, "加载中...", true, progress == PROGRESS);
        final String server = activity.getString(R.string.server_url);
        new Thread() {
            @Override
            public void run() {
                final Event event = execute(server, code, params);
                // Posting to the main looper lets receivers update views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        receiver.accept(event);
                    }
                });
            }
        }.start();
    }

    private static Event execute(String server, EventCode code, Object[] params) {
        try {
            boolean upload = code == EventCode.HTTP_UPLOAD;
            // The path is appended as is, so server_url must end where api or upload can follow.
            HttpURLConnection conn = (HttpURLConnection) new URL(server + (upload ? "upload" : "api")).openConnection();
            conn.setDoOutput(true);
            String boundary = "quaner" + System.nanoTime();
            conn.setRequestProperty("Content-Type", upload ? "multipart/form-data; boundary=" + boundary
                    : "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            if (upload) {
                File file = new File((String) params[0]);
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                Files.copy(file.toPath(), out);
                // The closing delimiter carries two trailing dashes, which ends the multipart
                // body.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            } else {
                out.write(((String) params[0]).getBytes(StandardCharsets.UTF_8));
            }
            out.close();
            int status = conn.getResponseCode();
            // getInputStream throws for error statuses, so the body of a 4xx or 5xx reply is read
            // from the error stream.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            in.close();
            // The reply must be a JSON object with an integer code; success needs HTTP 200 and
            // code 0. For example, status 200 with code 3 and message x fails with x. A missing
            // code throws, and the catch below reports it.
            if (status != 200 || reply.get("code").getAsInt() != 0) {
                return new Event(code, false, reply.get("message").getAsString());
            }
            return new Event(code, true, null,
                    code.responseClass == null ? null : new Gson().fromJson(reply, code.responseClass));
        } catch (Exception e) {
            // Any failure becomes a failed Event with the exception message after the prefix.
            // Examples are a params[0] of the wrong type, an I/O error or an unreadable reply.
            return new Event(code, false, "网络连接失败: " + e.getMessage());
        }
    }
}
