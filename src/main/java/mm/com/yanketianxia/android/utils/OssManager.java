/*
 * A lazily created, process-wide singleton that uploads one local file per call through a single
 * shared OkHttpClient. upload builds a streaming body that reports progress after each chunk and
 * sends it as a PUT to the URL derived from the object key. It enqueues the call, so the upload
 * runs on OkHttp's own threads. The listener gets progress calls while the body is written, then a
 * success or failure call when the request ends.
 */
package mm.com.yanketianxia.android.utils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import mm.com.yanketianxia.android.listener.OnImgUploadListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 图片上传：把本地文件以 HTTP PUT 传到 AppUtils.getOSSImagePath(objectKey)。
 * 回调在网络线程中执行，调用方自行切回主线程。
 */
public class OssManager {

    private static final int BUFFER_SIZE = 8 * 1024;

    private static OssManager instance;

    private final OkHttpClient client = new OkHttpClient();

    private OssManager() {
    }

    /**
     * synchronized keeps two threads from each creating an instance on their first call.
     */
    public static synchronized OssManager getInstance() {
        if (instance == null) {
            instance = new OssManager();
        }
        return instance;
    }

    /**
     * @param objectKey     如 images/42/1234567890123-space.jpg
     * @param localFilePath 本地文件路径
     */
    public void upload(String objectKey, String localFilePath, final OnImgUploadListener listener) {
        final File file = new File(localFilePath);
        // The type is guessed from the file extension, so a .jpg name gives image/jpeg; an unknown
        // extension gives null and falls back to application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        final MediaType mediaType = MediaType.parse(contentType != null ? contentType : "application/octet-stream");

        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                // A known length lets OkHttp send a Content-Length header rather than use chunked
                // encoding.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Progress example: a 20480-byte file read in chunks of up to 8192 bytes reports
                // current values such as 8192, 16384 and 20480 against a total of 20480.
                long total = contentLength();
                long current = 0;
                Source source = Okio.source(file);
                try {
                    // sink.write(buffer, read) drains the buffer on each pass, so it never holds
                    // more than one chunk.
                    Buffer buffer = new Buffer();
                    long read;
                    while ((read = source.read(buffer, BUFFER_SIZE)) != -1) {
                        sink.write(buffer, read);
                        current += read;
                        // 先传总大小，再传已上传大小
                        listener.onUploadProgress(total, current);
                    }
                } finally {
                    // Closing in finally releases the file even if the sink or the listener throws
                    // partway through.
                    source.close();
                }
            }
        };

        Request request = new Request.Builder()
                .url(AppUtils.getOSSImagePath(objectKey))
                .put(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CMELog.log("上传失败 --> " + e.getMessage());
                listener.onUploadFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean successful = response.isSuccessful();
                // Only the status is needed, so the response is closed before the listener runs;
                // an unclosed response would hold on to its connection.
                response.close();
                if (successful) {
                    listener.onUploadSuccess();
                } else {
                    listener.onUploadFail();
                }
            }
        });
    }
}
