/*
 * Stateless Android helpers used across the app: unit and size conversion, time formatting,
 * keyboard, clipboard and app launching, cancelling request objects, network, package and device
 * queries, string checks, MD5 hashing and query-string building. The URL builders depend on
 * isBlank to reject blank input, and they read the current user from User.me() to fill the student
 * and project values. md5 produces the hex digest that ApiUrls.buildToken uses to sign requests.
 */
package com.belrefen.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belrefen.account.model.User;
import com.belrefen.common.R;
import com.belrefen.util.callback.OkHttpRequest;
import com.belrefen.util.callback.ThreadRequest;
import com.jaeger.library.StatusBarUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel instead of
     * truncating: 10 dip at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
     */
    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        int pix = (int) (dip * density + 0.5f);

        return pix;
    }

    /**
     * UNSPECIFIED in both directions lets the view report the size it wants with no parent limit;
     * this overwrites the view's measured size, and the Point holds width in x and height in y.
     */
    public static Point measureView(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int h = v.getMeasuredHeight();
        int w = v.getMeasuredWidth();
        return new Point(w, h);
    }


    /**
     * Expects seconds, not milliseconds; the output uses the device's default time zone.
     */
    public static String formatTimestamp(long timestamp) {
        return formatTimestampWithPattern(timestamp, "yyyy-MM-dd HH:mm");
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatTimestampWithPattern(long timestamp,
                                                           String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);

        // Seconds are scaled to milliseconds here, so a millisecond argument would land far in the
        // future.
        return formatter.format(timestamp * 1000L);
    }


    /**
     * Does nothing for a null activity, when the input method is not active, or when the window
     * has no decor view yet; the keyboard is dismissed from the decor view's window token.
     */
    public static final void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {
            View view = activity.getWindow().peekDecorView();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Copies wxin to the clipboard, then launches the WeChat launcher activity in a new task; if
     * the package is missing, only a toast is shown and nothing is copied.
     */
    public static final void copyAndOpenWeixin(Activity activity, String wxin) {
        if (isPackageInstalled(activity, "com.tencent.mm")) {
            ClipboardManager cmb = (ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(wxin);
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            activity.startActivityForResult(intent, 0);
        } else {
            new ToastHelper(activity)
                    .show(R.string.gen_hint_install_weixin);
        }
    }

    /**
     * Null and already-cancelled tasks are skipped, so repeated calls have no extra effect; the
     * listener is released before cancel is issued.
     */
    public static final void cancelTask(ThreadRequest task) {
        if (task != null && !task.isCancelled()) {
            task.releaseListener();
            task.cancel();
        }
    }

    /**
     * Same guard and order as cancelTask, for OkHttpRequest jobs.
     */
    public static final void cancelJob(OkHttpRequest job) {
        if (job != null && !job.isCancelled()) {
            job.releaseListener();
            job.cancel();
        }
    }

    /**
     * Accepts any mix of objects: only ThreadRequest instances are cancelled, and nulls and other
     * types are passed over.
     */
    public static final void cancelAll(Object... objs) {
        if (objs == null) {
            return;
        }

        for (Object o : objs) {
            if (o instanceof ThreadRequest) {
                cancelTask((ThreadRequest) o);
            }
        }
    }

    /**
     * True only when an active network exists that is both available and CONNECTED; a missing
     * ConnectivityManager or no active network gives false.
     */
    public static final boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();

        return ni != null && ni.isAvailable()
                && ni.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Linear scan over every installed package, comparing exact package names.
     */
    public static boolean isPackageInstalled(Context context, String packName) {
        final List<PackageInfo> packInfos = context.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packInfos.size(); i++) {
            if (packInfos.get(i).packageName.equals(packName))
                return true;
        }
        return false;
    }


    /**
     * Accepts exactly 11 digits starting with 1, so "10000000000" matches while a leading "+" or
     * spaces do not; null and empty give false.
     */
    public static boolean isPhoneNumber(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }


    /**
     * Any exception during the lookup leaves the initial value in place.
     */
    public static String getVersionName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return verName;
    }

    /**
     * Hashes the UTF-8 bytes of plainText and renders the 16-byte digest as 32 lowercase hex
     * characters; plainText must be non-null.
     */
    public static final String md5(String plainText) {
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();

            md.update(plainText.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.exit(-1);
        } catch (Exception e) {
        }
        byte[] b = md.digest();
        StringBuffer buf = new StringBuffer();
        for (int offset = 0; offset < b.length; offset++) {
            // Bytes are signed, so negatives are shifted into 0..255 and values under 16 get a
            // leading zero: -1 becomes 255, giving "ff", and 10 becomes "0a".
            int i = b[offset];
            if (i < 0)
                i += 256;
            if (i < 16)
                buf.append("0");
            buf.append(Integer.toHexString(i));
        }

        return buf.toString();
    }

    public static final boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Checks the base activity of at most 100 running tasks for an exact package-name match.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);

        if (runningTasks.size() <= 0) return false;

        for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
            if (taskInfo.baseActivity.getPackageName().equals(packageName)) return true;
        }
        return false;
    }

    /**
     * Returns 0 when the package info lookup throws.
     */
    public static int getVersionCode(Context context) {
        int verName = 0;
        try {
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return verName;
    }


    // Applies the status bar style, then adds dark status bar icons on API 23+
    public static void setLightStatusBar(Activity activity) {
        StatusBarUtil.setTransparent(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ORing keeps the flags already set on the decor view and only adds the
            // light-status-bar flag.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static boolean isEmpty(String val) {
        return isBlank(val);
    }

    /**
     * Treats null, whitespace-only text and the word "null" as blank, checking after trimming, so
     * " null " counts too; isEmpty is the same check.
     */
    public static boolean isBlank(String val) {
        if (val == null)
            return true;
        val = val.trim();
        if ("null".equals(val)) {
            return true;
        }
        return val.length() == 0;
    }


    /**
     * Width goes in x and height in y, both in pixels from the resources' display metrics.
     */
    public static final Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Point point = new Point();
        point.set(dm.widthPixels, dm.heightPixels);
        return point;
    }


    /**
     * The pattern allows zero digits, so an empty string returns true; null throws from the
     * matcher.
     */
    public static boolean isDigits(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Returns an empty value when the telephony service is absent, READ_PHONE_STATE is not granted
     * or the id is empty; the permission is checked before the id is read.
     */
    public static final String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            if (TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                return "";
            }
            return telephonyManager.getDeviceId();
        }
        return "";
    }

    public static final String appendSourceParams(String url) {
        if (isBlank(url))
            return null;
        StringBuilder buffer = new StringBuilder(url);
        if (!url.endsWith("?")) {
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    buffer.append("&");
                }
            } else {
                buffer.append("?");
            }
        }
        buffer.append("source")
                .append('=')
                .append("32")
                .append("&");

        buffer.append("student_flag").append('=');
        // student_flag and student_id are always present as keys; their values stay empty when the
        // SheQun id is blank or the student id is not positive.
        if (!isBlank(User.me().getSheQunStudentId())) {
            buffer.append(User.me().getSheQunStudentId());
        }
        buffer.append("&");

        buffer.append("student_id").append('=');
        if (User.me().getStudentId() > 0) {
            buffer.append(User.me().getStudentId());
        }
        buffer.append("&");

        buffer.append("project_id").append('=').append(User.me().getProjectId());
        buffer.append("&");

        buffer.append("source_from").append("=").append("android");
        return buffer.toString();
    }

    /**
     * Same blank handling and separator rules as appendSourceParams, but adds only student_id,
     * project_id and source_from, and the result ends with a trailing "&".
     */
    public static final String appendStudentParams(String uri) {
        if (isBlank(uri))
            return null;
        StringBuilder strb = new StringBuilder(uri);
        if (!uri.endsWith("?")) {
            if (uri.contains("?")) {
                if (!uri.endsWith("&")) {
                    strb.append("&");
                }
            } else {
                strb.append("?");
            }
        }
        strb.append("student_id").append('=');
        if (User.me().getStudentId() > 0) {
            strb.append(User.me().getStudentId());
        }
        strb.append("&");

        strb.append("project_id").append('=').append(User.me().getProjectId());
        strb.append("&");

        strb.append("source_from").append("=").append("android");
        strb.append("&");

        strb.append("");
        return strb.toString();
    }
}
