/*
 * Downloads either an APK update (downloadType 1) or a policy PDF (downloadType 2) to local
 * storage, showing progress in a status-bar notification and, optionally, through a local
 * broadcast. onHandleIntent picks the target file and URL from the intent extras, then starts a
 * thread that calls loadFile, which enqueues an OkHttp request. The response callback streams the
 * body to disk and reports each stage through sendMsg. sendMsg posts a Holder to the handler,
 * which updates or cancels the notification, shows a failure toast, or opens the APK installer.
 * downloadType and isSendBroadcast are fields set per intent and read later by the callback and
 * the handler.
 */
package mm.com.yanketianxia.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import mm.com.yanketianxia.android.CMEApp;
import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.FileUtils_;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadService extends IntentService {
    private final String APK_NAME = "/YanKTX" + ".apk";
    private final String POLICY_PATH = "/policy";

    private String POLICY_NAME = "/policy%s.pdf";// 保单名称

    private LocalBroadcastManager lbm;
    private NotificationManager notificationMrg;
    /**
     * Keyed by download URL; holds the Notification last shown for that URL so later progress
     * updates reuse the same object.
     */
    private Map<String, Notification> notificationCache = new HashMap<String, Notification>();// 记录正在下载的项目
    /**
     * Pre-incremented before each download, so each download gets its own notification id,
     * starting at 1.
     */
    private int flag = 0;
    private FileUtils_ myUtil;
    private File downloadFilePath = null;
    private String url = "";
    private int downloadType;// 下载类型
    private boolean isSendBroadcast;// 是否发送广播
    private String policyName;

    /**
     * The name given to IntentService becomes the name of its worker thread.
     */
    public DownloadService() {
        super("DownloadService");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // These three are set before any intent is handled; loadFile and the handler depend on
        // them being non-null.
        lbm = LocalBroadcastManager.getInstance(this);
        notificationMrg = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        myUtil = FileUtils_.getInstance_(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 在状态栏显示下载信息
     */
    private Notification displayNotificationMessage(Notification notification, int count, int flag, String message) {
        // Edits the RemoteViews the notification already holds; for example, count 42 shows "42% "
        // with the bar at 42 of 100.
        RemoteViews contentView = notification.contentView;
        contentView.setTextViewText(R.id.n_title, "正在下载“演客”");
        contentView.setTextViewText(R.id.n_text, count + "% ");
        contentView.setProgressBar(R.id.n_progress, 100, count, false);
        notification.contentView = contentView;
        // Notifying again with the same id replaces the earlier notification instead of adding a
        // second one.
        notificationMrg.notify(flag, notification);
        return notification;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    /**
     * 下载APK或保单
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // With no extra the type is 0, which matches neither case, so url and downloadFilePath
            // keep whatever the previous intent left in them.
            downloadType = intent.getIntExtra("downloadType", 0);
            // Defaults to true, so progress broadcasts and the app exit after install are on
            // unless the caller passes false.
            isSendBroadcast = intent.getBooleanExtra("isSendBroadcast", true);
            switch (downloadType) {
                case 1:
                    // The APK always gets the same file name under the update folder, so a new
                    // download overwrites the earlier one.
                    downloadFilePath = new File(myUtil.createFolderAndReturnPath("/update"), APK_NAME);
                    url = intent.getStringExtra("downloadUrl");
                    break;
                case 2:
                    String orderCode = intent.getStringExtra("arg1");
                    // 保单名为“/policy{orderCode}.pdf”
                    policyName = String.format(POLICY_NAME, orderCode);
                    File policyDir = new File(String.valueOf(myUtil.createFolderAndReturnPath(POLICY_PATH)));
                    File policyFile = new File(policyDir, policyName);
                    // The order code comes from the intent, so it could contain path segments;
                    // comparing canonical paths stops a name that resolves outside policyDir, and
                    // the thrown IOException ends handling in the catch below with no download.
                    if (!isInsideFolder(policyDir, policyFile)) {
                        throw new IOException("Invalid policy file name: " + policyName);
                    }
                    downloadFilePath = policyFile;
                    url = intent.getStringExtra("url");
                    break;
            }
            // 创建后台开启下载功能
            final String downloadUrl = url;
            final File targetFile = downloadFilePath;
            // ++flag is evaluated inside the lambda, so the id is taken when the thread runs, not
            // when the Runnable is built.
            Runnable loadingThread = () -> loadFile(downloadUrl, ++flag, targetFile);
            // onHandleIntent returns without waiting; the transfer itself runs on OkHttp's
            // callback thread.
            new Thread(loadingThread) {
            }.start();
        } catch (IOException e) {
            // Reached when the path check fails or a canonical path can't be resolved; no
            // notification or toast is shown.
            e.printStackTrace();
        }
    }

    /**
     * Adding a trailing separator keeps a sibling folder from passing the prefix test: "/a/policy"
     * becomes "/a/policy/", so "/a/policy/policy7.pdf" passes and "/a/policyOther/x" does not.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * The fraction of the download at which the next progress update fires; it is raised by 0.01
     * each time, so updates come about once per percent, and starting at 0 makes the first chunk
     * trigger one.
     */
    double progressThreshold = 0;

    /**
     * 后台的下载功能
     */
    public void loadFile(String url, int flag, File targetFile) {
        Intent notificationIntent = new Intent(getApplicationContext(), getClass());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //以上代码让点击通知后不会生成新的activity
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
        Notification notification = new Notification(R.mipmap.ic_launcher, "下载更新", 100);
        // Ongoing, so the user can't swipe it away; it goes only through cancel in the handler.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // This initial layout shows 0%; displayNotificationMessage later rewrites the same three
        // views.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_version);
        contentView.setTextViewText(R.id.n_title, "准备下载");
        contentView.setTextViewText(R.id.n_text, "当前进度：0% ");
        contentView.setProgressBar(R.id.n_progress, 100, 0, false);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        // 下载的实际实现方法
        Request request = new Request.Builder().url(url).build();
        Call call = new OkHttpClient().newCall(request);
        DownloadService service = this;
        // Callbacks run on OkHttp's thread, so every UI change goes through sendMsg to the
        // handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A network failure reports what -1, which cancels this download's notification
                // and shows a toast.
                sendMsg(-1, 0, url, notification, flag, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                FileOutputStream fos = null;
                try {
                    // A non-success status closes the response and reports failure before any file
                    // is created.
                    if (!response.isSuccessful()) {
                        response.close();
                        sendMsg(-1, 0, url, notification, flag, null);
                        return;
                    }
                    long target_length = response.body().contentLength();
                    is = response.body().byteStream();
                    fos = new FileOutputStream(targetFile);
                    float count = 0;
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        count = count + len;
                        // Example with target_length 1,000,000 and 2048-byte reads: the first read
                        // gives 0.002, which passes threshold 0 and sends 0%; the fifth read gives
                        // 0.01024, which passes 0.01 and sends 1%.
                        double temp = count / target_length;
                        if (temp >= progressThreshold) {// 避免进度位置的重复更新
                            progressThreshold += 0.01;
                            // Truncates to a whole percent; a load of 99 or more makes the handler
                            // cancel the notification instead of updating it.
                            int load = (int) (100 * count / target_length);
                            if (isSendBroadcast) {
                                Intent intent = new Intent();
                                // The broadcast carries the same 0–100 value under "progress" to
                                // receivers registered with the LocalBroadcastManager.
                                intent.setAction("mm.com.yanketianxia.BChannel_DownloadApk");
                                intent.putExtra("progress", load);
                                lbm.sendBroadcast(intent);
                            }
                            sendMsg(1, load, url, notification, flag, null);
                        }
                    }
                    // 避免括号丢失不小心写在循环体里了！
                    fos.flush();
                    // Turns the saved file into a content URI through CommUtils, which is what the
                    // installer intent receives.
                    Uri Url = CommUtils.getUriForFile(service, targetFile);
                    // Completion sends id 0 rather than this download's flag; the handler's case 2
                    // only uses the URI.
                    sendMsg(2, 0, url, notification, 0, Url);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes the partial file, so a failed copy leaves nothing at the target
                    // path.
                    targetFile.delete();
                    sendMsg(-1, 0, url, notification, flag, null);
                } finally {
                    // Both streams are closed whether the copy finished or failed; a failure while
                    // closing is only logged.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Packs one report into a new Message: what is -1 for failure, 1 for progress with c from 0 to
     * 100, and 2 for completion with uri; the handler processes messages in the order they are
     * sent.
     */
    private void sendMsg(int what, int c, String url, Notification notification, int flag, Uri uri) {
        Message msg = new Message();
                    /*1对应进度0-100 2对应下载成功和错误-1*/
        msg.what = what;
        msg.arg1 = 0;
        holder = new Holder();
        holder.count = c;
        holder.url = url;
        holder.flag = flag;
        holder.notify = notification;
        holder.Uri = uri;
        msg.obj = holder;
        handler.sendMessage(msg);
    }

    private Holder holder;

    /**
     * 使用handle更新ui
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Holder data = (Holder) msg.obj;
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case -1:// 下载失败
                        notificationMrg.cancel(data.flag);
                        CMEToast.toast(getApplicationContext(), "下载失败~~");
                        break;
                    case 1:// 下载进度
                        // At 99 or more the notification is cancelled rather than drawn, so the
                        // bar never shows 100.
                        if (data.count >= 99) {// 下载完毕，后台通知消失
                            notificationMrg.cancel(data.flag);
                        } else {
                            // The first progress message for a URL uses the notification built in
                            // loadFile and caches it; later ones take it from the cache, and both
                            // are redrawn under data.flag.
                            if (notificationCache.containsKey(data.url)) {// 这里刚开始的时候notificationCache的key-value是没东西的
                                Notification notification = notificationCache.get(data.url);
                                notification =
                                        displayNotificationMessage(notification, data.count, data.flag, data.url);
                                notificationCache.put(data.url, notification);
                            } else {
                                Notification notification = data.notify;
                                notification =
                                        displayNotificationMessage(notification, data.count, data.flag, data.url);
                                notificationCache.put(data.url, notification);
                            }
                        }
                        break;
                    case 2:// 下载完成
                        // Reads the downloadType field, which holds the type of the most recently
                        // handled intent; a finished policy PDF triggers nothing here.
                        if (1 == downloadType) {
                            openFile(data.Uri);// 下载完成之后自动打开
                        } else if (2 == downloadType) {
                        }
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Carries one report from the download thread to the handler: count is the percent, flag the
     * notification id, and Uri the saved file's content URI on completion.
     */
    public class Holder {
        int count;
        String url;
        Notification notify;
        int flag;
        Uri Uri;
    }

    /*
    安装apk
    */
    public void openFile(Uri file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because startActivity is called from a service rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(file, "application/vnd.android.package-archive");
        startActivity(intent);
        // When broadcasts are on, which is the default, the app is shut down through CMEApp.exit
        // after the installer is launched.
        if (isSendBroadcast) {
            ((CMEApp) getApplication()).exit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
