/*
 * Runs download tasks on a shared cached thread pool. execute() opens an HttpURLConnection, sends
 * the POST body if there is one, checks the status and may save cookies. Success and every
 * IOException both end in onDownloadOver, with the stream or with null. The connection is
 * disconnected right after that callback returns, so listeners must consume the stream inside it.
 */
package com.lf.controler.tools.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 在后台线程用 HttpURLConnection 执行任务，结果交给 DownloadListener */
public class DownloadCenter {

    /**
     * Listeners compare the flag against this value; FLAG_FAIL is passed for every other outcome.
     */
    public static final int FLAG_SUCCESS = -3;
    private static final int FLAG_FAIL = -1;

    private static DownloadCenter mInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    /**
     * Lazily creates one shared instance under the class lock. The context argument is not stored.
     */
    public static synchronized DownloadCenter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadCenter();
        }
        return mInstance;
    }

    public void start(final DownloadTask task, final DownloadListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execute(task, listener);
            }
        });
    }

    private void execute(DownloadTask task, DownloadListener listener) {
        listener.onDownloadStart(task);
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            // A DownloadCheckTask that is missing a must param fails before any network access,
            // through the same IOException path.
            if (task instanceof DownloadCheckTask && !((DownloadCheckTask) task).isReady()) {
                throw new IOException("missing must params");
            }
            conn = (HttpURLConnection) new URL(asciiUrl(task.getRequestUrl())).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            String body = task.getPostBody();
            // A non-null body switches the request to a form POST; without one, the connection
            // stays a GET.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                } finally {
                    os.close();
                }
            }
            // Integer division keeps only the status class: 204 / 100 = 2 passes, while 404 / 100
            // = 4 fails.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // Cookies are saved only after a 2xx status. A failure to write them also turns the
            // result into a failure.
            if (task instanceof DownloadCheckTask && ((DownloadCheckTask) task).cookieStatus == 1) {
                saveCookies(conn, ((DownloadCheckTask) task).cookiePath);
            }
            is = conn.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            listener.onDownloadOver(is != null ? FLAG_SUCCESS : FLAG_FAIL, task, is);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** 每行一个 Set-Cookie 值 */
    private void saveCookies(HttpURLConnection conn, String path) throws IOException {
        // Header names are matched case-insensitively, and all values are joined one per line, so
        // a=1 and b=2 become "a=1\nb=2". The file is overwritten each time.
        List<String> cookies = new ArrayList<String>();
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                cookies.addAll(header.getValue());
            }
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        StringBuilder sb = new StringBuilder();
        for (String cookie : cookies) {
            sb.append(sb.length() > 0 ? "\n" : "").append(cookie);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    /** 参数按原样拼接，只把其中的非ASCII字符按UTF-8编码，否则请求行不合法 */
    private static String asciiUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            // Negative bytes are the high-bit bytes of multi-byte UTF-8 characters. They and
            // spaces become %XX, so é (C3 A9) becomes %C3%A9 and a space becomes %20. Every other
            // ASCII byte, including % and &, is kept.
            if (b < 0 || b == ' ') {
                sb.append(String.format("%%%02X", b & 0xff));
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }
}
