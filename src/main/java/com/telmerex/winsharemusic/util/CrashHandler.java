/*
 * Installs itself as the process-wide default uncaught-exception handler. When a thread dies, it
 * shows a toast, gathers the app version and every Build field into deviceInfo, and writes them
 * together with the exception's cause chain to a timestamped log file. It then hands the exception
 * to the handler that was in place before it. init must run with a Context before any crash,
 * because handleException, collectDeviceInfo and the log path rely on the context and logDirectory
 * it sets. One eagerly created instance is shared through getInstance.
 */
package com.telmerex.winsharemusic.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/*
* UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    /**
     * The handler that was the default when init ran; uncaughtException delegates to it so the
     * normal crash path still follows.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance = new CrashHandler();
    Context context;
    /**
     * Filled by collectDeviceInfo and read by saveCrashInfoToFile; entries persist between calls
     * and later values overwrite earlier ones under the same key.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");// 用于格式化日期,作为日志文件名的一部分

    /**
     * Static and assigned only in init, so it holds whatever path init last computed.
     */
    private static String logDirectory;

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        return instance;
    }
    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        String packageName = this.context.getPackageName();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "." + packageName;
        } else {
            //无SDcard使用内部存储
            logDirectory = context.getFilesDir().getAbsolutePath() + File.separator + packageName;
        }
        logDirectory = context.getExternalCacheDir() + File.separator + "log";
        // The previous default must be captured before this handler replaces it; reversing the two
        // lines would make the delegate this handler itself, and uncaughtException would call
        // itself without end.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // After the crash is recorded, the previous handler runs so the process ends; without one,
        // the process is killed here.
        handleException(ex);
        if (defaultHandler != null) {
            // 让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Returns false only for a null throwable. Otherwise it prints the trace, starts the toast
     * thread, and runs the collect and save steps synchronously on the crashing thread.
     */
    public boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        ex.printStackTrace();
        //使用Toast来显示提示信息
        new Thread() {
            @Override
            public void run() {
                // A toast needs a Looper on the thread that shows it, so the new thread prepares
                // one and then loops so the toast can be displayed.
                Looper.prepare();
                Toast.makeText(context, "很抱歉,程序出现异常,即将退出", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        // Collecting must come before saving, because saveCrashInfoToFile writes whatever
        // deviceInfo holds at that moment.
        collectDeviceInfo(context);
        saveCrashInfoToFile(ex);
        return true;
    }

    /**
     * 收集程序崩溃的设备信息
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the literal text null, and the integer
                // versionCode is stored as its decimal string.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //利用反射来收集设备信息。在Build类中包含各种设备信息,
        // 例如: 系统版本号,设备生产商 等帮助调试程序的有用信息
        Field[] fields = Build.class.getDeclaredFields();
        // Each declared Build field is read statically through reflection; a field whose read
        // throws one of the two caught exceptions is skipped and the loop continues.
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get("").toString());
                Log.d(TAG, field.getName() + ":" + field.get(""));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @return 返回文件名称
     */
    private String saveCrashInfoToFile(Throwable ex) {
        // File body: one key=value line per deviceInfo entry with CRLF endings, in HashMap
        // iteration order, followed by the stack traces.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\r\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Appends the trace of each nested cause in turn, walking down the getCause chain until it
        // reaches null.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        long timestamp = System.currentTimeMillis();
        String time = dateFormat.format(new Date());
        // Pairing the second-precision formatted time with the raw millisecond timestamp keeps
        // file names distinct for crashes within the same second.
        String fileName = "crash-" + time + "-" + timestamp + ".log";
        try {
            File dir = new File(logDirectory);
            Log.i(TAG, dir.toString());
            if (!dir.exists()) {
                // mkdir creates only the last directory level, so the parent must already exist
                // for the write below to succeed.
                dir.mkdir();
            }
            FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
            fos.write(sb.toString().getBytes());
            fos.close();
            Log.i(TAG + " fileName", fileName);
        } catch (Exception e) {
            Log.i(TAG, "Exception");
            // Any failure to create or write the file makes the method return null instead of a
            // file name.
            fileName = null;
        }
        return fileName;
    }
}
