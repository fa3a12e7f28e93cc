/*
 * Small HTTP client over HttpURLConnection. It can send one form-encoded POST and return the reply
 * as text, or stream a GET response into a file. Before each request, detectProxy checks the
 * active network; on a mobile connection with a system default proxy host, it stores an HTTP proxy
 * that the request then uses. Both methods use 30-second timeouts, disconnect in finally, and
 * report failure by printing the stack trace and returning null or false.
 */
package com.ralderel.common.rights;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public final class HttpClient2 {
    Context context;
    /**
     * detectProxy never sets this back to null, so once a proxy is found it stays in use for later
     * calls on this instance.
     */
    Proxy proxy = null;
    /**
     * Timeouts are in milliseconds.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 30000;

    public HttpClient2(Context context) {
        this.context = context;
    }

    /**
     * Joins the lines with no separator, so line breaks in the body are dropped; for example,
     * "a\nb" comes back as "ab". Returns null on a read error and closes the stream in every case.
     */
    private static String readStream(InputStream inputstream) {
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
        StringBuilder stringbuilder = new StringBuilder();
        String s1;
        try {
            while ((s1 = bufferedreader.readLine()) != null)
                stringbuilder.append(s1);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringbuilder.toString();
    }

    // 检查系统代理设置
    private void detectProxy() {
        ConnectivityManager connectivitymanager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = connectivitymanager.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isAvailable()
                && netinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Host and port come from the system default proxy settings. A null host means no
            // proxy is configured, and the field is then left as it was.
            String host = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            if (host != null) {
                InetSocketAddress address = new InetSocketAddress(host, port);
                proxy = new Proxy(Proxy.Type.HTTP, address);
            }
        }
    }

    // 发送post请求
    public final String postRequest(String sessionId, String url) {
        // The sessionId argument is sent as the single form field requestData, URL-encoded as
        // UTF-8. The reply body is returned as a string. Any IOException gives null, including an
        // HTTP error status, where getInputStream throws.
        detectProxy();
        ArrayList formparams = new ArrayList();
        formparams.add(new BasicNameValuePair("requestData", sessionId));
        UrlEncodedFormEntity formentity;
        HttpURLConnection conn = null;
        try {
            formentity = new UrlEncodedFormEntity(formparams, "utf-8");
            URL url2 = new URL(url);
            if (proxy != null)
                conn = (HttpURLConnection) url2
                        .openConnection(proxy);
            else
                conn = (HttpURLConnection) url2.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // With output enabled, HttpURLConnection sends the request as a POST instead of the
            // default GET.
            conn.setDoOutput(true);
            conn.addRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
            conn.connect();
            OutputStream outputstream = conn.getOutputStream();
            formentity.writeTo(outputstream);
            outputstream.flush();
            // Reading the input stream completes the request and waits for the server's reply.
            return readStream(conn.getInputStream());
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }

    // 下载文件
    public final boolean fetchToFile(String url, String fileName) {
        // Streams the URL body into the file at fileName, creating the file if needed and
        // replacing any existing content. Returns true only after the whole body is written.
        detectProxy();
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream out = null;
        try {
            URL url2 = new URL(url);
            if (proxy != null)
                conn = (HttpURLConnection) url2.openConnection(proxy);
            else
                conn = (HttpURLConnection) url2.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            File file = new File(fileName);
            // createNewFile does nothing if the file already exists, and the FileOutputStream then
            // truncates it. A missing parent directory throws IOException, which becomes false.
            file.createNewFile();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = is.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }
            // 关闭数据流
            out.close();
            is.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the streams on the failure path as well.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null)
                conn.disconnect();
        }
        return false;
    }
}
