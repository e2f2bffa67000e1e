/*
 * Builds and sends HTTP GET and POST requests over HttpURLConnection, and downloads responses to a
 * file, optionally split into byte ranges with resumable progress. A fluent HttpRequest collects
 * the url, params, headers and body. send() folds the params into a URL-encoded body and hands the
 * request to execute(), which appends that body as a query for GET or writes it out for POST. What
 * execute() returns depends on the attached DownloadTask: the response text with no task, the
 * content length for a task with no current range, and true after writing the bytes for a task
 * with a range. With resume on, ranges live in a side file named after the target plus ".range",
 * holding a count and start/end int pairs; progress and completion overwrite these pairs until
 * every range is finished and the file is deleted.
 */
package com.selrobex.sdk.message.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 构造者模式 - Http请求构造者
 */
public class HttpDownloadBuilder {

    /**
     * Both timeouts are in milliseconds, 15 seconds each, and apply to every connection execute()
     * opens.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 15 * 1000;
    /**
     * Charset for writing POST bodies, decoding text responses and URL-encoding params.
     */
    private static final String CHARSET = "UTF-8";
    private static final String GET_METHOD = "GET";
    private static final String POST_METHOD = "POST";

    /**
     * 创建Http请求
     */
    public static HttpRequest request(String url) {
        return new HttpRequest(url);
    }

    /**
     * Mutable request state that execute() reads directly. One instance can be sent several times,
     * but send() rewrites body and params on its first run, so later sends reuse the encoded
     * query.
     */
    public static class HttpRequest {
        private String url;
        private String method = GET_METHOD;
        private String body;
        private Map<String, String> params;
        private Map<String, String> headers;
        /**
         * Set by downloader(). While it is non-null, execute() answers with a length or writes a
         * file instead of returning text, so get() and post() then return null.
         */
        private DownloadTask task;

        public HttpRequest(String url) {
            this.url = url;
        }

        /**
         * 设置body
         */
        public HttpRequest body(String body) {
            this.body = body;
            return this;
        }

        /**
         * 设置参数
         */
        public HttpRequest params(Map<String, String> params) {
            // The first map is kept by reference, not copied, so later param or params calls write
            // into the caller's map.
            if (this.params == null) {
                this.params = params;
            } else {
                this.params.putAll(params);
            }
            return this;
        }

        /**
         * 设置参数
         */
        public HttpRequest param(String name, String value) {
            if (this.params == null) {
                this.params = new HashMap<>();
            }
            params.put(name, value);
            return this;
        }

        /**
         * 设置头部信息
         */
        public HttpRequest headers(Map<String, String> headers) {
            // Same sharing rule as params: the first map is kept as given and later calls write
            // into it.
            if (this.headers == null) {
                this.headers = headers;
            } else {
                this.headers.putAll(headers);
            }
            return this;
        }

        /**
         * 设置头部信息
         */
        public HttpRequest header(String name, String value) {
            if (this.headers == null) {
                this.headers = new HashMap<>();
            }
            headers.put(name, value);
            return this;
        }

        /**
         * 执行Get请求，获取返回结果
         */
        public String get() {
            method = GET_METHOD;

            // send() yields a String only for a request without a download task; an Integer or
            // Boolean from a task, or null on failure, all become null here.
            Object result = send();
            return (result instanceof String) ? (String) result : null;
        }

        /**
         * 执行Post请求，获取返回结果
         */
        public String post() {
            method = POST_METHOD;

            Object result = send();
            return (result instanceof String) ? (String) result : null;
        }

        /**
         * 执行PostJson请求，获取返回结果
         */
        public String postJson(String body) {
            // A non-empty body stops send() from encoding params into it, so any params are
            // ignored for this call.
            this.body = body;
            // put replaces any Content-Type set earlier on this request.
            this.header("Content-Type", "application/json; charset=UTF-8");
            return post();
        }

        /**
         * 下载器
         */
        public DownloadTask downloader() {
            // Each call replaces the task and links it back to this request; execute() always
            // reads the newest one.
            task = new DownloadTask(this);
            return task;
        }

        /**
         * 发送Http请求
         */
        private Object send() {
            // A missing url gives null before any connection is opened.
            if (isEmpty(url)) {
                return null;
            }

            // Params are encoded only while no body is set, then cleared, so a second send keeps
            // the same query instead of re-encoding it; for example params {a=1 2} become the body
            // a=1+2.
            if (isEmpty(body)) {
                body = buildQuery(params);
                params = null;
            }

            return execute(this);
        }
    }

    /**
     * Holds the target file and the current range. execute() reads range through request.task to
     * choose between fetching the length and writing bytes.
     */
    public static class DownloadTask {
        private HttpRequest request;

        private File file;
        private String directory;
        private String fileName;

        /**
         * When true, ranges are loaded from and saved to the .range side file, and progress is
         * written back there.
         */
        private boolean resume;

        /**
         * Range for the next send. It is null until download or downloadRange sets it, and it
         * stays set afterwards.
         */
        private Range range;

        private DownloadTask(HttpRequest request) {
            this.request = request;
            this.resume = false;
        }

        /**
         * 设置文件
         */
        public DownloadTask setFile(File file) {
            this.file = file;
            return this;
        }

        /**
         * 设置目录
         */
        public DownloadTask setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        /**
         * 设置目录
         */
        public DownloadTask setDirectory(File dir) {
            // A null dir clears the directory, so prepareFile then keeps any file set explicitly.
            return setDirectory(dir == null ? null : dir.getAbsolutePath());
        }

        /**
         * 设置文件名
         */
        public DownloadTask setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * 设置是否续传
         */
        public DownloadTask setResume(boolean resume) {
            this.resume = resume;
            return this;
        }

        /**
         * 获取下载范围
         */
        public Range[] getRanges(int thread) {
            // When thread is above 1, call this before any download or downloadRange on this task,
            // because contentLength only gets a length while range is still null.
            if (!prepareFile()) return null;

            Range[] ranges;
            File rangeFile = null;
            // A side file that loads wins over the thread count, so a resumed download keeps its
            // first split; a file that fails to load falls through to a fresh split.
            if (this.resume) {
                rangeFile = new File(file.getAbsolutePath() + ".range");
                if (rangeFile.exists()) {
                    ranges = loadRanges(rangeFile);
                    if (ranges != null) {
                        return ranges;
                    }
                }
            }

            // With one thread no length is needed: splitRanges(-1, 1) gives a single range from 0
            // with end -1, which covers the whole file.
            int length = -1;
            if (thread > 1) {
                length = contentLength();
                // A failed length request, a missing Content-Length or a status other than 200/206
                // stops here with null.
                if (length < 0) {
                    return null;
                }
            }

            ranges = splitRanges(length, thread);
            // The ranges are saved once, right after splitting; progress later overwrites start
            // values in place.
            if (this.resume) {
                saveRanges(rangeFile, ranges);
            }
            return ranges;
        }

        /**
         * 下载文件范围块
         */
        public boolean downloadRange(Range range) {
            // Any Range from getRanges works here; its index picks the slot that progress and
            // completion update in the side file.
            this.range = range;
            return downloadFile();
        }

        /**
         * 下载到文件
         */
        public boolean download() {
            // With resume on and a side file present, ranges[0] is the stored first range, whose
            // start may have advanced through earlier progress.
            Range[] ranges = getRanges(1);
            if (ranges != null) {
                this.range = ranges[0];
                return downloadFile();
            }
            return false;
        }

        /**
         * 准备文件
         */
        private boolean prepareFile() {
            // Without a file, directory and fileName are both required. When all three are set,
            // directory plus fileName replace the file.
            if (file == null) {
                if (isEmpty(directory) || isEmpty(fileName)) {
                    return false;
                }

                file = new File(directory, fileName);
                // Clearing the parts makes later calls reuse the resolved file; download() reaches
                // prepareFile once through getRanges and again in downloadFile.
                fileName = null;
                directory = null;
            } else if (!isEmpty(directory) && !isEmpty(fileName)) {
                file = new File(directory, fileName);
                fileName = null;
                directory = null;
            }

            // A relative file with no parent needs no directory; a failed mkdirs reports false.
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                if (!dir.mkdirs()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * 获取内容长度
         */
        private int contentLength() {
            // This is sent while range is null, so execute() returns the Content-Length value (-1
            // when it is absent) rather than reading the body.
            request.method = GET_METHOD;

            Object result = request.send();
            return (result instanceof Integer) ? (Integer) result : -1;
        }

        /**
         * 下载文件
         */
        private boolean downloadFile() {
            if (!prepareFile()) return false;

            // The method is forced to GET, so any body of a download task goes out as a query
            // string.
            request.method = GET_METHOD;
            Object result = request.send();
            return (result instanceof Boolean) ? (Boolean) result : false;
        }
    }

    /**
     * 执行请求
     */
    private static Object execute(HttpRequest request) {
        // Every stream and the connection are closed in finally, whichever branch returns. Any
        // exception, or a status other than 200 or 206, gives null.
        HttpURLConnection conn = null;
        BufferedWriter writer = null;
        BufferedReader reader = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        RandomAccessFile randomAccessFile = null;
        try {
            String target = request.url;
            if (GET_METHOD.equals(request.method) && !isEmpty(request.body)) {
                // The query is appended to a copy, so request.url stays as given for the next send.
                if (target.contains("?")) {
                    if (target.endsWith("&")) {
                        target += request.body;
                    } else {
                        target += "&" + request.body;
                    }
                } else {
                    target += "?" + request.body;
                }
            }

            URL url = new URL(target);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(request.method);
            setHeaders(conn, request.headers);
            if (request.task != null && request.task.range != null) {
                // Example: range 3..6 sends bytes=3-6, while the whole-file range 0..-1 sends
                // bytes=0- and leaves the end open.
                conn.setRequestProperty("Range", "bytes=" + request.task.range.start + "-" + (request.task.range.end > 0 ? request.task.range.end : ""));
            }
            if (POST_METHOD.equals(request.method) && !isEmpty(request.body)) {
                // setDoOutput has to come before getOutputStream. A POST with an empty body sends
                // no output at all.
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                OutputStream outStream = conn.getOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(outStream, CHARSET));
                writer.write(request.body);
                writer.flush();
            }

            // getResponseCode sends the request and waits for the status line before any branch
            // below runs.
            int status = conn.getResponseCode();
            if (200 == status || 206 == status) {
                // Three outcomes: no task returns the text, a task with a range writes the file,
                // and a task without a range returns only the length.
                if (request.task == null || request.task.range != null) {
                    InputStream inStream = conn.getInputStream();
                    if (request.task != null) {
                        in = new BufferedInputStream(inStream);
                        // A nonzero start or end writes through RandomAccessFile at the range
                        // offset, which keeps bytes that other ranges wrote; a 200 answer carries
                        // the whole content, which goes from offset 0. Only the whole-file range
                        // truncates through FileOutputStream.
                        if (request.task.range.start > 0 || request.task.range.end > 0) {
                            randomAccessFile = new RandomAccessFile(request.task.file, "rw");
                            randomAccessFile.seek(206 == status ? request.task.range.start : 0);
                        } else {
                            out = new BufferedOutputStream(new FileOutputStream(request.task.file));
                        }
                        // finishRangeFile runs only after the copy completes; when reading fails,
                        // copyStream saves partial progress itself.
                        copyStream(request, in, out, randomAccessFile);
                        if (request.task.resume) {
                            finishRangeFile(request);
                        }
                        return true;
                    } else {
                        reader = new BufferedReader(new InputStreamReader(inStream, CHARSET));
                        return readAll(reader);
                    }
                } else {
                    return conn.getContentLength();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            closeQuietly(reader);
            closeQuietly(writer);
            closeQuietly(randomAccessFile);
            disconnect(conn);
        }
        return null;
    }

    /**
     * 设置头部信息
     */
    private static void setHeaders(HttpURLConnection conn, Map<String, String> headers) {
        // addRequestProperty keeps an existing value and adds another, so a key already present on
        // the connection ends up with both.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (conn.getRequestProperty(entry.getKey()) == null) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                } else {
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * 写入流
     */
    private static void copyStream(HttpRequest request, BufferedInputStream in, BufferedOutputStream out, RandomAccessFile randomAccessFile) throws IOException {
        // totalLen counts only the bytes written in this call; for example, 5000 bytes copied from
        // start 3000 save 8000 as the new start.
        int rLen = 0;
        int totalLen = 0;
        byte[] buffer = new byte[4096];
        try {
            while ((rLen = in.read(buffer)) > 0 && rLen != -1) {
                if (out != null) {
                    out.write(buffer, 0, rLen);
                } else if (randomAccessFile != null) {
                    randomAccessFile.write(buffer, 0, rLen);
                }
                totalLen += rLen;
            }
        } catch (Exception e) {
            // copyStream is only reached with a task, so request.task is set here. Progress is
            // recorded before rethrowing, so execute() still sees the failure and returns null.
            if (request.task.resume) {
                saveProgress(request, totalLen);
            }
            throw e;
        }
    }

    /**
     * 读取所有内容
     */
    private static String readAll(BufferedReader reader) throws Exception {
        // Reads to the end of the stream in 2048-char chunks, so the whole response is held in
        // memory.
        char[] buffer = new char[2048];
        StringBuilder result = new StringBuilder();
        int rl = 0;
        while ((rl = reader.read(buffer)) > 0 && rl != -1) {
            result.append(buffer, 0, rl);
        }
        return result.toString();
    }

    /**
     * 关闭连接
     */
    private static void disconnect(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * 安静地关闭closeable
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Url 编码
     */
    private static String encode(String str) {
        try {
            return URLEncoder.encode(str, CHARSET);
        } catch (Exception e) {
            // Falls back to the platform-default charset overload if encoding with UTF-8 throws.
            return URLEncoder.encode(str);
        }
    }

    /**
     * 构建参数
     */
    private static String buildQuery(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // String.valueOf turns a null key or value into the text null before it is
                // encoded.
                String name = String.valueOf(entry.getKey());
                String value = String.valueOf(entry.getValue());

                name = encode(name);
                value = encode(value);

                sb.append(name).append("=").append(value).append("&");
            }
            // Drops the trailing &, so a=1&b=2& becomes a=1&b=2; pair order follows the map's
            // iteration order.
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }
            return sb.toString();
        }
        // Null for a null or empty map, which leaves the body empty, so nothing is appended to the
        // url or written out.
        return null;
    }

    /**
     * 是否为空
     */
    private static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 范围分割
     */
    private static Range[] splitRanges(int contentLength, int threadNum) {
        Range[] ranges;
        if (threadNum > 1) {
            // Example: a length of 10 with 3 threads gives partLen 3 and surplus 1, so the ranges
            // are 0-3, 3-6 and 6-9, and the last end then grows to 10.
            int partLen = contentLength / threadNum;
            // A length below the thread count gives partLen 0 and falls through to the single
            // whole-file range. Otherwise (threadNum-1)*partLen < contentLength, so the loop fills
            // every slot.
            if (partLen > 0) {
                int surplus = contentLength % threadNum;
                ranges = new Range[threadNum];
                for (int i = 0, ls = 0; ls < contentLength && i < threadNum; i++, ls = ls + partLen) {
                    Range range = new Range();
                    range.index = i;
                    range.start = ls;
                    range.end = ls + partLen;
                    ranges[i] = range;
                }
                ranges[threadNum - 1].end += surplus;
                return ranges;
            }
        }

        // end -1 means open-ended: execute() sends no upper bound and writes from offset 0 through
        // a truncating FileOutputStream.
        Range range = new Range();
        range.index = 0;
        range.start = 0;
        range.end = -1;
        return new Range[]{range};
    }

    /**
     * 保存范围
     */
    private static void saveRanges(File rangeFile, Range[] ranges) {
        RandomAccessFile out = null;
        try {
            out = new RandomAccessFile(rangeFile, "rw");
            if (ranges != null) {
                // Layout: a 4-byte count, then each range's start and end as big-endian ints, 8
                // bytes per range; a range's index follows from its position.
                out.writeInt(ranges.length);
                for (Range range : ranges) {
                    out.writeInt(range.start);
                    out.writeInt(range.end);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 加载范围
     */
    private static Range[] loadRanges(File rangeFile) {
        Range[] ranges;
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(rangeFile, "r");
            // A truncated or unreadable file throws, which yields null, so getRanges splits
            // afresh.
            int count = in.readInt();
            ranges = new Range[count];
            for (int index = 0; index < count; index++) {
                Range range = new Range();
                range.index = index;
                range.start = in.readInt();
                range.end = in.readInt();
                ranges[index] = range;
            }
            return ranges;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return null;
    }

    /**
     * 保存进度
     */
    private static void saveProgress(HttpRequest request, int totalLen) {
        File rangeFile = new File(request.task.file.getAbsolutePath() + ".range");
        RandomAccessFile out = null;
        try {
            out = new RandomAccessFile(rangeFile, "rw");
            // The offset skips the 4-byte count and the earlier 8-byte pairs to reach this range's
            // start; for example, index 2 seeks to 20.
            out.seek(request.task.range.index * 8 + 4);
            // Only the file changes; the in-memory range keeps its old start.
            out.writeInt(request.task.range.start + totalLen);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 结束范围文件
     */
    private static void finishRangeFile(HttpRequest request) {
        File rangeFile = new File(request.task.file.getAbsolutePath() + ".range");
        RandomAccessFile file = null;
        try {
            int index = request.task.range.index;
            file = new RandomAccessFile(rangeFile, "rw");
            // Writing end into the start slot makes start equal end, which marks this range as
            // finished.
            file.seek(index * 8 + 4);
            file.writeInt(request.task.range.end);
            file.seek(0L);
            int total = file.readInt();
            for (int i = 0; i < total; i++) {
                if (index == i) {
                    file.skipBytes(8);
                } else {
                    // Java evaluates the operands left to right, so this reads start and then end.
                    // Any other range whose start is below its end is unfinished and keeps the
                    // file.
                    if (file.readInt() < file.readInt()) {
                        return;
                    }
                }
            }
            // Reached only when every other range is finished; the handle is closed before the
            // side file is deleted.
            closeQuietly(file);
            rangeFile.delete();
        } catch (Exception e) {
            // On any error the side file is dropped, so a later getRanges starts a fresh split.
            e.printStackTrace();
            closeQuietly(file);
            rangeFile.delete();
        } finally {
            closeQuietly(file);
        }
    }

    /**
     * index is the position in the array and in the side file. start and end are byte offsets that
     * stay -1 until set, and an end of -1 means no upper bound.
     */
    public static class Range {
        public int index = -1;
        public int start = -1;
        public int end = -1;
    }

}
