/*
 * Builds a url-encoded form body from the bean's params, posts it to the bean's url and reads the
 * whole reply as UTF-8 text when the status is 200. Every failure path logs and returns null, so
 * each caller must handle a null reply.
 */
package com.ck.sdk.utils.net;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a request to the CK server as a form POST; call it off the main thread.
 */
public class HttpUtil {
    /** The reply text, or null on a network error or a reply other than 200. */
    public static String post(RequestBean bean) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : bean.getParams().entrySet()) {
                // Each key and value is URL-encoded, and an ampersand goes before every pair but
                // the first, so {a=1, b=x y} becomes a=1&b=x+y.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection)new URL(bean.getUrl()).openConnection();
            // Each timeout is ten seconds; a stalled server raises an exception, which the catch
            // below turns into null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // getResponseCode sends the request and waits for the status line, so the body must be
            // written before this call.
            int code = conn.getResponseCode();
            if (code != 200) {
                LogUtil.i("HttpUtil", bean.getUrl() + " answered " + code);
                return null;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream; the loop appends each chunk, so a
                // reply of any length is kept whole.
                for (int n; (n = in.read(buf)) > 0; ) {
                    reply.write(buf, 0, n);
                }
            }
            return reply.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.i("HttpUtil", bean.getUrl() + " failed: " + e);
            return null;
        }
    }
}
