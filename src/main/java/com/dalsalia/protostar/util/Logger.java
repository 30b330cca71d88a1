/*
 * Collects app log records, optionally echoes them to Logcat, and sends those at or above a
 * configurable severity to a server and to local rotating files. Each public level method goes
 * through handleLogs. Records that pass the upload level are handed to a one-thread executor,
 * turned into JSON there, and buffered in three static arrays by severity. Fatal records are
 * flushed at once, errors in batches of ten, and lower levels are only written locally in batches
 * of ten. init must run before any uploaded log, since it sets the context and creates the
 * executor. uploadLogFiletoServer later merges the two local files and posts the result as a
 * multipart upload.
 */
package com.dalsalia.protostar.util;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.sdk.SysApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Logger {
    /**
     * Throws so the class is used only through its static members.
     */
    private Logger() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Single-thread executor that builds, buffers and flushes every uploaded record, so the static
     * JSON arrays are only touched from its one worker thread.
     */
    private static ThreadPoolExecutor threadPoolExecutor;
    private static ThreadPoolExecutor threadPoolExecutorSaveLog;
    private static final String TAG = "Logger";
    /**
     * 日志保存文件大小
     */
    private static final int LOGFILE_SIZE = 524288;
    
    /**
     * 日志记录满10条时再日志写入文件
     */
    private static final int LOG_MAX_ITEMS = 10;

    /**
     * 打印日志堆栈第五层优先级大
     */
    public static final int STACKTRACE_INDEX = 5;

    /**
     * 上传日志级别
     */
    private static int uploadLogLevel = 1;

    /**
     * 是否在控制内打印日志
     */
    public static boolean isDebug = false;

    /**
     * Set by init and used for the cache directory that holds every log file, and for clearCache;
     * file methods throw if init was never called.
     */
    private static Context logContext;

    private static final int USER_DATA_MAP_CAPACITY = 20;

    /**
     * Logger level.
     */
    private static final int FATAL = 0;
    private static final int ERROR = 1;
    private static final int WARNING = 2;
    private static final int INFO = 3;
    private static final int DEBUG = 4;
    private static final int VERBOSE = 5;
    public static final int WECHAT_KEFU_UPLOAD = 0;
    public static final int PHONE_KEFU_UPLOAD = 1;
    public static final int HELP_KEFU_UPLOAD = 2;
    public static final int CLEAR_CACHE_UPLOAD = 3;

    /**
     * Picks which full file saveLogToLocal wipes next (0 means general-1, 1 means general-2). It
     * is not persisted, so each process starts at 0.
     */
    private static int logFileCount;

    /**
     * @param uploadLogLevel Upload Log to Server Log Level.
     */
    public static void init(int uploadLogLevel, Context context) {
        // Must be called before any record reaches handleUpLoadLog, because threadPoolExecutor
        // stays null until here.
        Logger.uploadLogLevel = uploadLogLevel;
        Logger.logContext = context;
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r);
            }
        };

        ThreadFactory threadFactorySaveLog = new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r);
            }
        };

        //初始化日志上传线程池
        threadPoolExecutor = new ThreadPoolExecutor(1, 1, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                threadFactory, new ThreadPoolExecutor.AbortPolicy());

        //初始化日志保存线程池
        threadPoolExecutorSaveLog = new ThreadPoolExecutor(1, 1, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                threadFactorySaveLog, new ThreadPoolExecutor.AbortPolicy());

        // Both pools have one thread and an unbounded queue, so AbortPolicy rejects only after
        // shutdown. Queuing the leftover-file upload first makes it run before any record logged
        // after init.
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                upLoadSaveLogToServer();
            }
        });
    }

    public static void v(String tag, Object msg) { // 冗余
        handleLogs(VERBOSE, tag, msg);
    }

    public static void d(String tag, Object msg) { // 调试信息
        handleLogs(DEBUG, tag, msg);
    }

    public static void i(String tag, Object msg) { // 一般信息
        handleLogs(INFO, tag, msg);
    }

    public static void w(String tag, Object msg) { // 警告信息
        handleLogs(WARNING, tag, msg);
    }

    public static void e(String tag, Object msg) { // 错误信息
        handleLogs(ERROR, tag, msg);
    }

    public static void f(String tag, Object msg) { // 致命错误信息
        handleLogs(FATAL, tag, msg);
    }


    /**
     * 打印日志和上传日志
     *
     * @param logLevel 日志级别
     * @param tag      日志标签
     * @param userMsg  日志消息
     */
    private static void handleLogs(int logLevel, String tag, Object userMsg) {
        //打印日志
        if (isDebug) {
            // A null msg throws NullPointerException here because userMsg.toString() is called.
            printLogToTerminal(logLevel, tag, userMsg);
        }

        //上传日志
        if (logLevel <= uploadLogLevel) {
            // For example, with uploadLogLevel 3, Fatal, Error, Warning and Info continue, while
            // Debug (4) and Verbose (5) are dropped.
            handleUpLoadLog(logLevel, tag, userMsg);
        }
    }

    /**
     * 打印日志
     *
     * @param logLevel 日志级别
     * @param tag      日志标签
     * @param userMsg  日志消息
     */
    private static void printLogToTerminal(int logLevel, String tag, Object userMsg) {
        switch (logLevel) {
            case Logger.FATAL:
                // Fatal has no Logcat level of its own and shares Log.e with Error.
                Log.e(tag, userMsg.toString());
                break;
            case Logger.ERROR:
                Log.e(tag, userMsg.toString());
                break;
            case Logger.WARNING:
                Log.w(tag, userMsg.toString());
                break;
            case Logger.INFO:
                Log.i(tag, userMsg.toString());
                break;
            case Logger.DEBUG:
                Log.d(tag, userMsg.toString());
                break;
            case Logger.VERBOSE:
                Log.v(tag, userMsg.toString());
                break;
        }
    }

    /**
     * Per-severity buffers of JSON records: Warning, Info, Debug and Verbose go into
     * jsonArrayNative, and the other two hold Error and Fatal.
     */
    private static JSONArray jsonArrayNative = new JSONArray();
    private static JSONArray jsonArrayNativeError = new JSONArray();
    private static JSONArray jsonArrayNativeFatal = new JSONArray();

    /**
     * 上传日志
     *
     * @param logLevel 日志级别
     * @param tag      日志标签
     * @param userMsg  日志消息
     */
    private static void handleUpLoadLog(int logLevel, String tag, Object userMsg) {
        // The frame is read on the calling thread, before the hand-off to the executor, so it
        // describes the caller's stack. Index 5 counts past the stack-trace call frames, this
        // method, handleLogs and the public level method, so it must change if that call chain
        // changes depth.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[STACKTRACE_INDEX];

            // Formatting and flushing run in a queued task, so the logging call returns at once
            // and all buffer access is serialized on the executor's single thread.
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    //将数据转成json
                    formLogToJsonData(logLevel, tag, stackTraceElement, userMsg);

                    //fatal 立即上传，error 满10条时上传
                    if(jsonArrayNativeFatal != null && jsonArrayNativeFatal.size() !=0){
                        // Only one branch runs per task. Any buffered fatal record is sent and
                        // saved first. An error batch is checked only when there is no fatal
                        // record, so nine buffered errors plus a fatal send just the fatal, and
                        // the next error (the tenth) flushes all ten. Lower levels are never sent
                        // here, only saved locally.
                        String postJsonDataFatal = jsonArrayNativeFatal.toString();

                        //上传服务器
                        upLoadToServer(postJsonDataFatal);
                        saveLogToLocal(postJsonDataFatal);
                        jsonArrayNativeFatal.clear();

                    } else if (jsonArrayNativeError != null && jsonArrayNativeError.size() >= LOG_MAX_ITEMS) {
                        Log.d(TAG, "jsonArrayNative size:" + jsonArrayNative.size());
                        String postJsonDataError = jsonArrayNativeError.toString();

                        //上传服务器
                        upLoadToServer(postJsonDataError);
                        saveLogToLocal(postJsonDataError);
                        jsonArrayNativeError.clear();

                    } else if (jsonArrayNative != null && jsonArrayNative.size() >= LOG_MAX_ITEMS) {
                        //将记录到集合中的日志保存至日志临时文件中
                        saveLogToLocal(jsonArrayNative.toString());
                        // Clearing after saving keeps each local line to one batch of at most the
                        // records buffered since the last flush.
                        jsonArrayNative.clear();
                    }
                }
            });
    }

    private static void formLogToJsonData(int logLevel, String tag, StackTraceElement stackTraceElement, Object userMsg) {
        // Fixed fields go into a string map, are serialized by Gson, and are re-parsed into a
        // fastjson object so that Map messages can be merged into it.
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>(USER_DATA_MAP_CAPACITY);
        JSONObject jsonObject;

        map.put("PROTOSTAR-level", getLogLevelString(logLevel));
        map.put("PROTOSTAR-datetime", getCurrentTimeStamp());
        map.put("PROTOSTAR-file", stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber());
        map.put("PROTOSTAR-version", SysApi.getAppVersion());
        map.put("PROTOSTAR-method", stackTraceElement.getMethodName());

        // "H5" is tested before "lua", so a tag containing both counts as H5. A null tag throws
        // here.
        if (tag.contains("H5")) {
            map.put("PROTOSTAR-source", "H5");
        } else if (tag.contains("lua")) {
            map.put("PROTOSTAR-source", "lua");
        }else {
            map.put("PROTOSTAR-source", "android");
        }

        Map<String, String> userDataStr = null;
        // Only String, Map and Throwable messages are recorded. Any other type produces a record
        // with no message field.
        if (userMsg instanceof String) {
            map.put("PROTOSTAR-message", (String) userMsg);
        } else if (userMsg instanceof Map) {
            // Map entries are merged after the fixed fields, so a key such as PROTOSTAR-level in
            // the map overwrites the generated value.
            userDataStr = (Map<String, String>) userMsg;
        } else if (userMsg instanceof Throwable) {
            Throwable throwable = (Throwable) userMsg;
            // The message is the throwable's toString followed by one line per stack frame. The
            // cause chain is not included.
            StringBuilder sb = new StringBuilder(throwable.toString());
            for (int i = 0; i < throwable.getStackTrace().length; i++) {
                sb.append("\n").append(throwable.getStackTrace()[i].toString());
            }
            map.put("PROTOSTAR-message", sb.toString());
        }

        jsonObject = JSONObject.parseObject(gson.toJson(map));
        if (userDataStr != null) {
            jsonObject.putAll(userDataStr);
        }

        JSONArray jsonArr = null;
        if (FATAL == logLevel || ERROR == logLevel) {
           jsonArr = new JSONArray();
           jsonArr.add(jsonObject);
           jsonArr.toString();
        }


        // The level decides which buffer the record joins, and so which flush rule in
        // handleUpLoadLog applies.
        if (FATAL == logLevel) {
            jsonArrayNativeFatal.add(jsonObject);
        } else if (ERROR == logLevel) {
            jsonArrayNativeError.add(jsonObject);
        } else {
            jsonArrayNative.add(jsonObject);
        }
    }

    private static void upLoadToServer(String postJsonData) {
        Log.d(TAG, "upLoad postJsonData:" + postJsonData);
        // Used only for logging the response. On error the code is -1 and no message is passed, so
        // the code == 0 check short-circuits before msg[0] is read.
        HttpMgr.ParamRunnable<String> paramRunnable = new HttpMgr.ParamRunnable<String>() {
            @Override
            public void didReceiveMsg(int code, String... msg) {
                if (code == 0 && msg[0].length() > 0) {
                    Log.d(TAG, msg[0]);
                }
            }
        };
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postJsonData);
        // The request is subscribed on the io scheduler, so the caller, including the executor
        // thread, does not wait for the network. Callbacks run on the main thread.
        RetrofitManager.getInstance().getDefautService()
                .loggerToServer(body)
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread() )
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

            }

                    @Override
                    public void onNext(String s) {
                        Log.i("network-dalsalia","$$$$$$$$$$$");
                        paramRunnable.didReceiveMsg(0, s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        paramRunnable.didReceiveMsg(-1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 设置上传日志级别
     *
     * @param logLevel 上传日志级别
     */
    public static void setLogToServerLevel(int logLevel) {
        uploadLogLevel = logLevel;
    }

    /**
     * 获取当前时间
     */
    private static String getCurrentTimeStamp() {
        try {
            // XXX writes the zone offset with a colon (such as +08:00) in the device's default
            // time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX",Locale.CHINA);

            String strTemp = simpleDateFormat.format(new Date());
            return strTemp;
        } catch (Exception e) {
            // Reached if the first pattern throws, for example when the platform's
            // SimpleDateFormat does not accept X. Z gives the offset without a colon (+0800).
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ",Locale.CHINA);
            String strTemp = simpleDateFormat.format(new Date());
            return strTemp;
        }
    }

    private static String getCurrentLogTimeStamp() {
        try {
            // Produces a 14-digit local time string (year through seconds) used as the prefix of
            // the merged upload file name.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA);
            String strTemp = simpleDateFormat.format(new Date());
            return strTemp;
        } catch (Exception e) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA);
            String strTemp =simpleDateFormat.format(new Date());
            return strTemp;
        }
    }

    private static void saveLogToFile(String jsonDataLog) {
        Log.d(TAG, "saveLogToFile:" + jsonDataLog);

        String genlog = getFolderPath();
        Log.d(TAG, "saveLog");
        LogDumper mLogDumper = new LogDumper(jsonDataLog, genlog);
        mLogDumper.start();
    }

    private static String getFolderPath() {
        String filePath = logContext.getCacheDir().getPath() + File.separator + "protoStar";
        File file = new File(filePath);
        if (!file.exists()) {
            //如果文件夹不存在，则创建新的文件夹
            file.mkdirs();
        }
        // Returns the folder with a trailing slash, unlike getSaveLogFolderPath. Both resolve to
        // the protoStar folder under the app cache directory and create it if needed.
        String currentFilePath = filePath + "/";
        return currentFilePath;
    }

    private static String getSaveLogFolderPath() {
        String filePath = logContext.getCacheDir().getPath() + File.separator + "protoStar";
        File file = new File(filePath);
        if (!file.exists()) {
            //如果文件夹不存在，则创建新的文件夹
            file.mkdirs();
        }
        return filePath;
    }

    private static void upLoadSaveLogToServer() {
        String logTempFilePath = getFolderPath();
        // Each non-empty line of logcat.log is treated as one ready-to-post JSON payload.
        File file = new File(logTempFilePath, "logcat.log");

        FileInputStream instream = null;
        try {
            if (file.isFile() && file.exists()) {
                instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);

                String line = null;
                while ((line = buffreader.readLine()) != null) {
                    if (!"".equals(line)) {
                        Log.d(TAG, "pLoadSaveLogToServer:" + line);
                        // Each line becomes its own asynchronous request, so the loop does not
                        // wait for responses.
                        upLoadToServer(line);
                    }
                }
                // The file is deleted as soon as every line has been queued, whatever the outcome
                // of the requests.
                file.delete();

                inputreader.close();
                buffreader.close();
            } else {
                Log.e(TAG, "can not find file");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (instream != null) {
                    instream.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private static String logFileOut;

    private static void saveLogToLocal(String jsonDataLog) {
        Log.d(TAG, "saveLogToFile:" + jsonDataLog);

        String genlog = getSaveLogFolderPath();
        Log.d(TAG, "saveLog:" + genlog);

        // At most these two files hold local logs. A missing file has length 0, so it counts as
        // empty below.
        File mOutFile1 = new File(genlog, "general-1.log");
        File mOutFile2 = new File(genlog, "general-2.log");
        Log.d(TAG, "mOutFile1:" + mOutFile1.getAbsolutePath());

        // Both files are under the limit, so the batch is appended to general-1. Each write adds
        // one JSON array string and a newline, encoded with the platform default charset.
        if (mOutFile1.length() < LOGFILE_SIZE && mOutFile2.length() < LOGFILE_SIZE) {

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(mOutFile1, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                if (outputStream != null && jsonDataLog != null) {
                    outputStream.write((jsonDataLog + "\n").getBytes());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (mOutFile2.length() < LOGFILE_SIZE && mOutFile1.length() >= LOGFILE_SIZE) {

            // general-1 is full but general-2 is not, so general-2 keeps growing.
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(mOutFile2, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                if (outputStream != null && jsonDataLog != null) {
                    outputStream.write((jsonDataLog + "\n").getBytes());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if ( mOutFile1.length() >= LOGFILE_SIZE && mOutFile2.length() >= LOGFILE_SIZE) {

            // Both files are full, so one is deleted and restarted, alternating by logFileCount.
            // Starting from empty: general-1 fills, then general-2 fills, then general-1 is wiped
            // and refilled (the last branch). Next general-2 is wiped and refilled (the second
            // branch). Total size stays near two limits, and the older half is dropped.
            if(logFileCount == 0){
                mOutFile1.delete();
                logFileCount = 1;
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(mOutFile1, true);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                try {
                    if (outputStream != null && jsonDataLog != null) {
                        outputStream.write((jsonDataLog + "\n").getBytes());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else if(logFileCount == 1){
                // Setting the counter back to 0 makes the next time both files are full wipe
                // general-1 again.
                mOutFile2.delete();
                logFileCount = 0;
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(mOutFile2, true);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                try {
                    if (outputStream != null && jsonDataLog != null) {
                        outputStream.write((jsonDataLog + "\n").getBytes());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (mOutFile1.length() < LOGFILE_SIZE && mOutFile2.length() >= LOGFILE_SIZE) {

            // Reached after general-1 was wiped while general-2 is still full, so appends go to
            // the fresh general-1 until it reaches the limit.
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(mOutFile1, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                if (outputStream != null && jsonDataLog != null) {
                    outputStream.write((jsonDataLog + "\n").getBytes());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void uploadLogFiletoServer(final int uploadType) {
        // mergeLogFile sets logFileOut, so it must run first. If the merged file could not be
        // written, its length is 0 and nothing is uploaded.
        mergeLogFile();
        final File file = new File(logFileOut);
        Log.d(TAG, "uploadLogFiletoServer:" + logFileOut);
        Map<String, RequestBody> map = new HashMap<>();

        if (file.length() > 0) {
            // One part holds the merged file. The map key also carries the file name, using the
            // format described at parseMapKey.
            map.put(parseMapKey("file", file.getName()), parseRequestBody(file));
            RetrofitManager.getInstance().getLogUploadService()
                    .uploadLog(map)
                    .unsubscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ExceptionObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String bean) {
                            Log.d(TAG, "upload_file success:" + bean);
                            // Success and failure are handled the same way. CLEAR_CACHE_UPLOAD
                            // clears the whole cache through DataCleanManager, and every other
                            // type deletes only the merged file, leaving general-1 and general-2
                            // in place.
                            if(uploadType == CLEAR_CACHE_UPLOAD){
                                clearCache();
                            }else {
                                file.delete();
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            Log.d(TAG, "upload_file fail:" + e.toString());
                            if(uploadType == CLEAR_CACHE_UPLOAD){
                                clearCache();
                            }else {
                                file.delete();
                            }
                        }
                    });
        }
    }

    private static void mergeLogFile() {
        String filePath = getSaveLogFolderPath();
        String currentTimeStamp = getCurrentLogTimeStamp();
        // Name is the timestamp, GameConfig.appId and a fixed suffix, so two merges in the same
        // second share a name and the later one overwrites.
        logFileOut = filePath + File.separator + currentTimeStamp + "_" + GameConfig.appId + "_" + "87654321" + ".log";
        String logFileIn1 = filePath + File.separator + "general-1.log";
        String logFileIn2 = filePath + File.separator + "general-2.log";
        Log.d(TAG, "logFileIn1:" + logFileIn1);
        File[] infileArray = new File[]{new File(logFileIn1),
                new File(logFileIn2)};


        BufferedWriter bw = null;
        BufferedReader br = null;

        try {
            // FileWriter creates or truncates the output file.
            bw = new BufferedWriter(new FileWriter(logFileOut));
            File infile = null;
            String line = null;

            // general-1 is always copied before general-2, whichever holds the newer lines, and a
            // missing input is skipped.
            for (int i = 0; i < infileArray.length; i++) {
                infile = infileArray[i];
                if (infile.isFile()) {
                    br = new BufferedReader(new FileReader(infile));
                    while ((line = br.readLine()) != null) {
                        bw.write(line);
                        bw.newLine();
                    }

                    br.close();
                }
            }
            bw.close();

        } catch (IOException e) {
            Log.d(TAG, "open out file fail");
        }
    }

    private static RequestBody parseRequestBody(File file) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }

    private static String parseMapKey(String key, String s) {
        // The key closes the part's name quote and adds a filename attribute. For example, "file"
        // and "a.log" give file"; filename="a.log", so a header written as name="<key>" reads
        // name="file"; filename="a.log".
        return key + "\"; filename=\"" + s;
    }

    private static void clearCache() {
        try {
            // Any exception from the cache cleanup is only printed, so an upload callback never
            // fails because of it.
            DataCleanManager.clearAllCache(logContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getLogLevelString(final int logLevel) {
        // A level outside 0–5 yields an empty string for the PROTOSTAR-level field.
        String loglevel = "";
        switch (logLevel) {
            case Logger.FATAL:
                loglevel = "Fatal";
                break;
            case Logger.ERROR:
                loglevel = "Error";
                break;
            case Logger.WARNING:
                loglevel = "Warning";
                break;
            case Logger.INFO:
                loglevel = "Info";
                break;
            case Logger.DEBUG:
                loglevel = "Debug";
                break;
            case Logger.VERBOSE:
                loglevel = "Verbose";
                break;
        }
        return loglevel;
    }
}
