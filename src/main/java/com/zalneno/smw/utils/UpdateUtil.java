/*
 * Checks a remote server for a newer app build, asks the user, and either downloads and installs
 * the APK itself or passes the download to UpdateService. Both checkVersion overloads post the
 * installed versionCode and a city code; the reply leads to a forced-update dialog, which goes to
 * download() and a progress dialog driven by the handler field, or to an optional dialog, which
 * goes to update(). A boolean flag in multi-process SharedPreferences marks an update in progress.
 * It is set before either download starts and cleared on decline, error or completion, and while
 * it is set new checks stop early. The static currentVersion is filled by getCurrentVersion and
 * read by the checks and their callbacks, and the handler binds to the looper of the constructing
 * thread, so instances must be created on a thread with a looper such as the main thread.
 */
package com.zalneno.smw.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.UpdateResponse;
import com.zalneno.smw.update.DownloadProgressListener;
import com.zalneno.smw.update.FileDownloader;
import com.zalneno.smw.update.RemotePostService;
import com.zalneno.smw.update.UpdateService;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * UpdateUtil class
 * <p/>
 * 版本更新
 */
@NBSInstrumented
public class UpdateUtil {
    // 更新升级方式
    public static final int UPDATE_STRAGE = 0;
    /**
     * Log tag for this class; the update-state messages log under UpdateService.TAG instead.
     */
    public static final String TAG = UpdateUtil.class.getSimpleName();
    /**
     * UPDATE_STRAGE equals this value, so the busy check in both checkVersion overloads is active
     * and update() sends download type 0.
     */
    public static final int UPDATE_SINGLE_FILE = 0;// 单文件下载
    /**
     * Passed to FileDownloader by download(), whatever UPDATE_STRAGE says.
     */
    public static final int UPDATE_MULTI_FILE = 1;//多文件更新
    /**
     * Preferences file that holds the update-in-progress flag, opened with MODE_MULTI_PROCESS by
     * both isUpdating and setUpdateState.
     */
    public static final String SHARE_NAME = "shared_data_process";
    private static final String UPDATE_KEY = "UPDATE_KEY";
    /**
     * Static dialog field that nothing in this class assigns or reads.
     */
    private static Dialog setupConfirmDialog;
    private Gson gson = new Gson();

    /**
     * Forced-update dialog; its positive listener dismisses it through this field, so the field
     * must be assigned before the user can click.
     */
    private Dialog confirmDialog = null;
    private Dialog updateConfirmDialog;
    /**
     * Installed versionCode as a string, written by getCurrentVersion and compared against the
     * server's version_id inside the callbacks.
     */
    public static String currentVersion = "";

    /**
     * These four values are Message.what codes sent to the caller's Handler by the three-argument
     * checkVersion, so the caller can tell the outcome apart.
     */
    public static final int requreUpdate = 32153565;  //需要更新
    public static final int routeVersion = 23443565;  //最新版本
    public static final int noVersion = 254653565;// 没有版本信息的的情况
    public static final int networkError = 254653445;// 网络错误


    /**
     * Progress bar, label and dialog are created by initDownloadProgress and then shared by the
     * download thread and the handler.
     */
    private ProgressBar pbDownload;
    private TextView tvProcess;
    private Dialog pgDialog;


    /**
     * Reads the shared in-progress flag, false when it was never written.
     */
    public boolean isUpdating(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_NAME,
                Context.MODE_MULTI_PROCESS);
        boolean updating = sp.getBoolean(UPDATE_KEY, false);
        return updating;
    }

    /**
     * Uses commit(), which writes synchronously, so the new state is on disk before the call
     * returns and another process reading the same file sees it.
     */
    public void setUpdateState(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_NAME, Context.MODE_MULTI_PROCESS);
        sp.edit().putBoolean(UPDATE_KEY, state).commit();
        Log.i(UpdateService.TAG, "change update state: " + state);
    }


    /**
     * Receives progress from the download thread and acts on it on the looper thread, where
     * touching the dialog and views is allowed; msg.obj always carries the Context.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // What 1 carries the bytes downloaded so far under the key size.
                    int size = msg.getData().getInt("size");
                    pbDownload.setProgress(size);

                    // The double cast avoids integer division; for example size 512 of max 2048
                    // gives 0.25 times 100, so the label shows 25 percent.
                    int result = (int) ((double) size / pbDownload.getMax() * 100);
                    tvProcess.setText("已下载" + result + "%");

                    // Completion is found only when progress reaches the max set from the file
                    // size; then the dialog closes, the flag clears and the installer opens.
                    if (pbDownload.getProgress() == pbDownload.getMax()) {
                        pgDialog.dismiss();
                        setUpdateState((Context)msg.obj, false);
                        setupApp((Context)msg.obj);
                    }
                    break;

                // What -1 is sent from the download thread's catch block when the download throws.
                case -1:
                    pgDialog.dismiss();
                    setUpdateState((Context)msg.obj, false);
                    DialogUtil.toast((Context)msg.obj, "更新失败");
                    break;
            }
        }
    };


    /**
     * 根据本地版本，判断是否有新版本
     */
    public boolean haveNewVersion(Context activity) {
        // Compares numerically through compareVersion, using the remote version saved by an
        // earlier checkVersion reply; before any reply the stored value is what SpUtils returns
        // for a missing key.
        currentVersion = this.getCurrentVersion(activity);
        String remoteVersion = SpUtils.getStringToSp(activity, "remote_version_id");
        return compareVersion(currentVersion, remoteVersion);
    }

    public String getCurrentVersion(Context activity) {

        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            // The versionCode integer, not versionName, is what gets sent to the server and
            // compared.
            currentVersion = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            DialogUtil.toast(activity, "版本检测失败");
            e.printStackTrace();
            // On failure the field keeps its earlier value while an empty string is returned.
            return "";
        }
        return currentVersion;
    }


    /**
     * 版本升级
     *
     * @param showprogress
     */
    public void checkVersion(final Context activity, boolean showprogress) {
        // Single-file mode refuses a new check while the flag says a download is running, so two
        // downloads of the same file cannot overlap.
        Log.i(UpdateService.TAG, "isUpdating = " + isUpdating(activity));
        if (UPDATE_STRAGE == UPDATE_SINGLE_FILE && isUpdating(activity)) {
            DialogUtil.toast(activity, "正在下载新的版本");
            return;
        }

        // Called for its side effect of filling currentVersion; the return value is not used.
        this.getCurrentVersion(activity);
        Map<String, String> map = new HashMap<String, String>();
        map.put("CLIENT_VERSION", this.currentVersion);
        // Default code sent unless the configured city is neither DEFAULT nor SCHOOL, in which
        // case the code saved for the selected city is sent.
        String cityCode = "100000";
        if(AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT && AppConfig.CURRENT_CITY != AppConfig.CITYLIST.SCHOOL)
        {
            cityCode = SpUtils.getStringToSp(activity, "selected_city_code");
        }
        map.put("CLIENT_OS", cityCode);

        RemotePostService postService = new RemotePostService(activity, new RemotePostService.IPostTask() {

            @Override
            public void callBack(String head, String body) {

                try {
                    JSONObject headObject = new JSONObject(head);
                    String rtnCode = headObject.getString("rtnCode");
                    // Read but ignored; a head without rtnMsg throws and lands in the catch block,
                    // which clears the flag.
                    headObject.getString("rtnMsg");
                    if ("000000".equals(rtnCode)) {
                        // An up-to-date reply comes back as the literal text null, which is
                        // matched here without regard to case.
                        if (body.equalsIgnoreCase("null")) {
                            DialogUtil.toast(activity, "当前版本已经是最新版本");
                            setUpdateState(activity, false);
                        } else {
                            UpdateResponse model = gson.fromJson(body, UpdateResponse.class);
                            String updatedesc = model.upgrand_desc;
                            String remoteVersion = model.version_id;

                            // Saved so that haveNewVersion can compare offline later.
                            SpUtils.putValueToSp(activity, "remote_version_id", remoteVersion);

                            // Compares as strings ignoring case, so any mismatch with the
                            // installed code, even a lower remote one, counts as an update.
                            if (!currentVersion.equalsIgnoreCase(remoteVersion)) {

                                // isupload equal to 1 marks a forced update, handled by
                                // downloading in place with no way to skip.
                                if (model.isupload == 1)  //强制更新
                                {
                                    confirmDialog = DialogUtil.confirm(activity, "版本提示", "检测到有新版本，只有升级后才可正常使用，现在就升级么？\n" + updatedesc,
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    AppContext.haveNewVersion = true;
                                                    confirmDialog.dismiss();
                                                    //判断路径是否存在
                                                    File rootFile = new File(FileUtil.getSavedFileDir(activity));
                                                    // Creates the save directory when it is missing so
                                                    // FileDownloader has somewhere to write.
                                                    if (!rootFile.exists() && !rootFile.isDirectory()) {
                                                        rootFile.mkdirs();
                                                    }
                                                    File file = new File(FileUtil.getSavedFileDir(activity) + File.separatorChar + "smw.apk");
                                                    // Set before download() starts so a concurrent check
                                                    // sees the download as running.
                                                    setUpdateState(activity, true);
                                                    download(activity, ServerConfig.getUpdateUrl() + model.download_path, rootFile);

                                                }
                                            }, new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    setUpdateState(activity, false);
                                                    // Declining a forced update clears the flag and then
                                                    // ends the whole process.
                                                    System.exit(0);
                                                }
                                            });


                                    // Back and outside taps cannot close the dialog, so the user
                                    // must pick one of the two buttons.
                                    confirmDialog.setCancelable(false);
                                    confirmDialog.setCanceledOnTouchOutside(false);

                                } else {
                                    // Flags in preferences that an optional update exists.
                                    SpUtils.putValueToSp(activity, "remote_virsion", 1); //有更新
                                    AppContext.haveNewVersion = true;
                                    updateConfirmDialog = DialogUtil.confirm(activity, "版本提示", updatedesc,
                                            new OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    updateConfirmDialog.dismiss();
                                                    setUpdateState(activity, true);
                                                    // The optional path hands the download to
                                                    // UpdateService rather than the in-app progress
                                                    // dialog.
                                                    update(ServerConfig.getUpdateUrl() + model.download_path, activity);
                                                }
                                            }, new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    updateConfirmDialog.dismiss();
                                                    setUpdateState(activity, false);
                                                }
                                            });

                                    updateConfirmDialog.setCancelable(false);
                                    updateConfirmDialog.setCanceledOnTouchOutside(false);
                                }
                            } else {
                                DialogUtil.toast(activity, "当前版本已经是最新版本");
                                setUpdateState(activity, false);
                            }
                        }

                    } else {
                        // A non-success return code is reported to the user as already up to date.
                        DialogUtil.toast(activity, "当前版本已经是最新版本");
                        setUpdateState(activity, false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or JSON failure clears the flag so later checks are not blocked.
                    setUpdateState(activity, false);
                }
            }

        }, false, showprogress, 0);


        // One post request with a fixed operation code, an empty JSON head and the map as the JSON
        // body; the reply arrives in callBack above.
        postService.execute(ServerConfig.getMobileOperationUrl(), "CW0504", "{}", gson.toJson(map));
    }


    //检测更新
    public void checkVersion(final Context activity, boolean showprogress, final Handler mHandler) {
        //获取存储的信息
        if (UPDATE_STRAGE == UPDATE_SINGLE_FILE && isUpdating(activity)) {
            DialogUtil.toast(activity, "正在下载新的版本");
            // A blocked check still tells the caller there is nothing to do, so a waiting screen
            // can continue.
            mHandler.sendEmptyMessage(noVersion);
            return;
        }

        this.getCurrentVersion(activity);
        Map<String, String> map = new HashMap<String, String>();
        map.put("CLIENT_VERSION", this.currentVersion);
        String cityCode = "100000";
        if(AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT && AppConfig.CURRENT_CITY != AppConfig.CITYLIST.SCHOOL)
        {
            cityCode = SpUtils.getStringToSp(activity, "selected_city_code");
        }

        map.put("CLIENT_OS", cityCode);

        RemotePostService postService = new RemotePostService(activity, new RemotePostService.IPostTask() {

            @Override
            public void callBack(String head, String body) {

                try {
                    JSONObject headObject = new JSONObject(head);
                    String rtnCode = headObject.getString("rtnCode");
                    headObject.getString("rtnMsg");
                    if ("000000".equals(rtnCode)) {
                        // Unlike the other overload, this also treats a missing or empty body as
                        // no update.
                        if (body == null || body.isEmpty() || body.equals("null")) {

                            String currentdate = DateUtil.getCurrentDateStr();
                            // Records when a check last ended without prompting, so callers can
                            // limit how often they check.
                            SpUtils.putValueToSp(activity, "last_update_datetime", currentdate);
                            mHandler.sendEmptyMessage(noVersion);

                            setUpdateState(activity, false);
                        } else {
                            UpdateResponse model = gson.fromJson(body, UpdateResponse.class);
                            Log.i("UpdateUtil", model.toString());
                            String updatedesc = model.upgrand_desc;
                            String remoteVersion = model.version_id;

                            SpUtils.putValueToSp(activity, "remote_version_id", remoteVersion);

                            if (!currentVersion.equalsIgnoreCase(remoteVersion)) {

                                // Forced path is the same as in the other overload and sends no
                                // handler message before the download begins.
                                if (model.isupload == 1)  //强制更新
                                {
                                    confirmDialog = DialogUtil.confirm(activity, "版本提示", "检测到有新版本，只有升级后才可正常使用，现在就升级么？\n" + updatedesc,
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Logs the dialog identity, which helps match the
                                                    // clicked dialog to the one created below.
                                                    Log.i(TAG, "dialog = " + confirmDialog.toString());
                                                    AppContext.haveNewVersion = true;
                                                    confirmDialog.dismiss();
                                                    //判断路径是否存在
                                                    File rootFile = new File(FileUtil.getSavedFileDir(activity));
                                                    if (!rootFile.exists() && !rootFile.isDirectory()) {
                                                        rootFile.mkdirs();
                                                    }

                                                    setUpdateState(activity, true);
                                                    download(activity, ServerConfig.getUpdateUrl() + model.download_path, rootFile);

                                                }
                                            }, new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                   setUpdateState(activity, false);
                                                    System.exit(0);
                                                }
                                            });


                                    Log.i(TAG, "dialog = " + confirmDialog.toString());
                                    confirmDialog.setCancelable(false);
                                    confirmDialog.setCanceledOnTouchOutside(false);

                                } else {
                                    SpUtils.getIntToSp(activity,"remote_virsion");

                                    String currentdate = DateUtil.getCurrentDateStr();
                                    SpUtils.putValueToSp(activity, "last_update_datetime", currentdate);

                                    // haveNewVersion is set to true right after, so within a
                                    // process the optional prompt is built only on the first check
                                    // that finds an update.
                                    if(!AppContext.haveNewVersion) {
                                        updateConfirmDialog = DialogUtil.confirm(activity, "版本提示", updatedesc,
                                                new OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        // Tells the caller the user accepted before the
                                                        // service-based download is started.
                                                        mHandler.sendEmptyMessage(requreUpdate);
                                                        updateConfirmDialog.dismiss();
                                                        setUpdateState(activity, true);
                                                        update(ServerConfig.getUpdateUrl() + model.download_path, activity);
                                                    }
                                                }, new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        updateConfirmDialog.dismiss();
                                                        // Declining the optional update is reported the same
                                                        // way as having no update.
                                                        mHandler.sendEmptyMessage(noVersion);
                                                        setUpdateState(activity, false);
                                                    }
                                                });
                                    }
                                    AppContext.haveNewVersion = true;
                                    updateConfirmDialog.setCancelable(false);
                                    updateConfirmDialog.setCanceledOnTouchOutside(false);
                                }
                            } else {

                                String currentdate = DateUtil.getCurrentDateStr();
                                SpUtils.putValueToSp(activity, "last_update_datetime", currentdate);

                                mHandler.sendEmptyMessage(noVersion);

                                setUpdateState(activity, false);
                            }
                        }
                    } else {
                        // A non-success return code and any exception are both reported as a
                        // network error, and the flag is cleared.
                        mHandler.sendEmptyMessage(networkError);
                        setUpdateState(activity, false);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(networkError);
                    e.printStackTrace();
                    setUpdateState(activity, false);
                }
            }
        }, false, showprogress, 0);

        postService.execute(ServerConfig.getMobileOperationUrl(), "CW0504", "{}", gson.toJson(map));
    }


    /**
     * 版本比较
     *
     * @param oldVersion
     * @param newVersion
     * @return
     */
    public static boolean compareVersion(String oldVersion, String newVersion) {

        try {

            // Parses both strings as floats, so for example old 12 and new 13 give true, equal
            // values give false, and a non-numeric string such as an empty one gives false through
            // the catch.
            float old = Float.valueOf(oldVersion);
            float future = Float.valueOf(newVersion);
            if (old < future) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 初始化一个新的对话框
     *
     * @param activity
     */
    private void initDownloadProgress(final Context activity) {
        // 创建OutPut进度对话框
        pgDialog = new Dialog(activity, ResUtil.getResofR(activity).getStyle("dialog"));
        // Only outside taps are blocked; the back key can still close this dialog.
        pgDialog.setCanceledOnTouchOutside(false);
        pgDialog.setContentView(ResUtil.getResofR(activity).getLayout("force_update"));
        // 进度条
        pbDownload = (ProgressBar) pgDialog.findViewById(ResUtil.getResofR(activity).getId("pbDownload"));// 首次进来显示0
        pbDownload.setProgress(0);
        tvProcess = (TextView) pgDialog.findViewById(ResUtil.getResofR(activity).getId("tvProcess"));
        Button btnCancel = (Button) pgDialog.findViewById(ResUtil.getResofR(activity).getId("btnCancel"));
        // The only button ends the process, because a forced update cannot be skipped.
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setUpdateState(activity, false);
                System.exit(0);
            }
        });
    }

    /**
     * 下载
     *
     * @param activity
     * @param path
     * @param saveDir
     */
    public void download(final Context activity, final String path, final File saveDir) {
        initDownloadProgress(activity);
        pgDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileDownloader loader = new FileDownloader(activity, path, saveDir, UPDATE_MULTI_FILE);
                    // The reported file size becomes the bar's max, which the handler uses both
                    // for the percentage and to detect completion.
                    int size = loader.getFileSize();
                    pbDownload.setMax(size);
                    loader.download(new DownloadProgressListener() {
                        @Override
                        public void onDownloadSize(int size) {
                            int max = pbDownload.getMax();

                            boolean isMax = false;
                            Message msg = new Message();
                            msg.obj = activity;
                            msg.what = 1;
                            msg.getData().putInt("size", size);

                            // Only sizes not beyond the max are forwarded to the handler.
                            if (size <= max && !isMax) {
                                handler.sendMessage(msg);
                            }

                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    Message msg = new Message();
                    msg.obj = activity;
                    msg.what = -1;
                    handler.sendMessage(msg);
                }

                // Runs after the download returns or fails, clearing the flag even when the
                // handler has not yet processed the last message.
                setUpdateState(activity, false);
            }
        }).start();
    }


    /**
     * Starts UpdateService with the URL, a download type chosen by UPDATE_STRAGE, the app icon and
     * the target file name smw.apk; with the current setting the type is 0.
     */
    private static void update(final String url, Context activity) {
        Intent i = new Intent(activity, UpdateService.class);
        int downloadType = 0;
        if (UPDATE_STRAGE == UPDATE_MULTI_FILE) {
            downloadType = 1;
        }
        i.putExtra("download_type", downloadType);
        i.putExtra(UpdateService.DOWNLOAD_URL, url);
        i.putExtra("download_icon", ResUtil.getResofR(activity).getDrawable(AppConfig.localAppIcon));
        i.putExtra(UpdateService.DOWNLOAD_FILE_NAME, "smw.apk");
        activity.startService(i);
    }

    /**
     * 安装APP
     *
     * @param activity
     */
    private static void setupApp(final Context activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the Context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The APK MIME type with ACTION_VIEW makes the system route the file to the package
        // installer.
        intent.setDataAndType(Uri.fromFile(new File(FileUtil.getSavedFileDir(activity), "smw.apk")),
                "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }


}
