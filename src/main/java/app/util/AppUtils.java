/*
 * Static helpers for an Android app: starting outside activities (browser, dialer, camera, email,
 * file picker), resizing views, shifting reminder times, and building date and time patterns from
 * stored preferences. Every method that starts an outside activity first calls
 * AppLockManager.setLockEnabled(false). Errors are caught and printed, except in openCamera, which
 * shows a toast. The formatting methods join getDatePattern, which feeds the stored date kind into
 * buildDatePattern, with getTimePattern and hand the result to DateFormatUtil. nextMonth and
 * nextYear call isDateShiftValid first to decide how far to jump.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.richeditorlibrary.editor.span.SearchBackgroundColorSpan;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import app.common.AppCore;
import app.common.ListUtils;
import app.common.StringUtils;
import app.common.ToastUtils;
import common.DateFormatUtil;

import app.helper.NotePreferences;
import lock.AppLockManager;

import note.reminder.notepad.notebook.R;

@SuppressWarnings("deprecation")
public class AppUtils {

    /**
     * Any exception is only printed, including one from a url with nothing after "://" (parts[1]
     * missing) or from no activity handling the intent.
     */
    public static void openUrl(Activity activity, String url) {
        try {
            AppLockManager.getInstance().setLockEnabled(false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri;
            if (!url.toLowerCase().contains("http://") && !url.toLowerCase().contains("https://")) {
                uri = Uri.parse("https://" + url);
            } else {
                String[] parts = url.split("://");
                uri = Uri.parse(parts[0].toLowerCase() + "://" + parts[1]);
            }
            intent.setData(uri);
            activity.startActivity(Intent.createChooser(intent, ""));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null view or a view without layout params is left alone. Params are reassigned only when
     * the height really changes, so unchanged calls cause no new layout pass.
     */
    public static void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null && layoutParams.height != height) {
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Unlike setViewHeight there is no null check here, so the view must be non-null.
     */
    public static void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null && layoutParams.width != width) {
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Keeps the day of month and the time of day. If that day exists in the next month, the result
     * is one month later; if not, it is two months later. Example: the 31st of January has no
     * match in February, so the result is the 31st of March. The default lenient calendar rolls
     * month 12 into January of the next year.
     */
    public static long nextMonth(long nextLongTime) {
        Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(nextLongTime);
        boolean b = AppUtils.isDateShiftValid(nextLongTime, true);
        if (b) {
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 2, calendar.get(Calendar.DAY_OF_MONTH));
        }
        return calendar.getTimeInMillis();
    }

    /**
     * The same rule per year. A day that exists next year moves by one year. Only the 29th of
     * February fails the check, and it then moves four years ahead.
     */
    public static long nextYear(long nextLongTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nextLongTime);
        boolean b = AppUtils.isDateShiftValid(nextLongTime, false);
        if (b) {
            calendar.set(calendar.get(Calendar.YEAR) + 1, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            calendar.set(calendar.get(Calendar.YEAR) + 4, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        return calendar.getTimeInMillis();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
     */
    public static void dialPhone(String phoneNumber, Activity activity) {
        try {
            AppLockManager.getInstance().setLockEnabled(false);
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if the same day of month exists one month later (isXMonth) or one year later.
     * The target fields are set on a non-lenient calendar, which throws IllegalArgumentException
     * for an out-of-range day. Example: the 31st of January with isXMonth gives month 1, day 31,
     * which throws, so the result is false.
     */
    public static boolean isDateShiftValid(long nextLongTime, boolean isXMonth) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(nextLongTime);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            if (isXMonth) {
                month += 1;
            } else {
                year += 1;
            }
            // December plus a month is January of the next year.
            year += month / 12;
            month %= 12;
            // With leniency left on, an overflowing day would silently roll into the following
            // month and the check would never fail.
            calendar.setLenient(false);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // A non-lenient calendar validates the fields on get()
            calendar.get(Calendar.YEAR);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Date with a two-digit year, followed by the time.
     */
    public static String formatShortYearWithTime(long time) {
        return AppUtils.formatDateTime(time, "yy");
    }

    public static String formatTime(long time) {
        return DateFormatUtil.format(time, AppUtils.getTimePattern());
    }

    /**
     * Date only, with a four-digit year and no time part.
     */
    public static String formatFullDate(long time) {
        return DateFormatUtil.format(time, AppUtils.getDatePattern("yyyy"));
    }

    public static String formatYearWithTime(long time) {
        return AppUtils.formatDateTime(time, "yyyy");
    }

    /**
     * format is the year pattern placed into the date pattern. Example: date kind 1 with "yyyy"
     * and a 24-hour setting gives "yyyy-MM-dd HH:mm".
     */
    public static String formatDateTime(long time, String format) {
        return DateFormatUtil.format(time, AppUtils.getDatePattern(format) + AppUtils.getTimePattern());
    }

    /**
     * Wraps the file at PathConfig.getCameraFilePath() in a Uri; openCamera passes it as the
     * capture output.
     */
    public static Uri getCameraOutputUri(Context context) {
        return ShareUtils.getFileUri(context, new File(PathConfig.getCameraFilePath()));
    }

    /**
     * type picks the order and the separator, and format is the year part; a null format gives
     * month and day only. Results with "yyyy": 1 "yyyy-MM-dd", 2 "MM-dd-yyyy", 3 "dd/MM/yyyy", 4
     * "dd.MM.yyyy", 5 "yyyy.MM.dd", 6 "yyyy.dd.MM", any other value "MM/dd/yyyy". Types 1 and 2
     * both give "MM-dd" when format is null.
     */
    public static String buildDatePattern(int type, String format) {
        String result = "MM-dd";
        String SLASH = "/";
        String HYPHEN = "-";
        String DOT = ".";
        switch (type) {
            case 1:
                if (format == null) {
                    return result;
                }
                result = format + HYPHEN + result;
                return result;
            case 2:
                if (format == null) {
                    return result;
                }
                result = result + HYPHEN + format;
                return result;
            case 3:
                result = "dd/MM";
                if (format == null) {
                    return result;
                }
                result = result + SLASH + format;
                return result;
            case 4:
                result = "dd.MM";
                if (format == null) {
                    return result;
                }
                result = result + DOT + format;
                return result;
            case 5:
                result = "MM.dd";
                if (format == null) {
                    return result;
                }
                result = format + DOT + result;
                return result;
            case 6:
                result = "dd.MM";
                if (format == null) {
                    return result;
                }
                result = format + DOT + result;
                return result;
            default:
                result = "MM/dd";
                if (format == null) {
                    return result;
                }
                result = result + SLASH + format;
                return result;
        }
    }

    public static String getDatePattern(String format) {
        // The date layout comes from the stored getDataKind value.
        return AppUtils.buildDatePattern(NotePreferences.getInstance().getDataKind(), format);
    }

    /**
     * Returns the entry at index size − 2 of AppCore's activity list. It returns null when
     * ListUtils reports that index out of range, for example when the list holds a single activity
     * (index −1).
     */
    public static Activity getPreviousActivity() {
        List<Activity> activityList = AppCore.getInstance().getActivityList();
        int pos = activityList.size() - 2;
        return !ListUtils.isIndexOutOfRange(activityList, pos) ? activityList.get(pos) : null;
    }

    /**
     * Marks every case-insensitive, non-overlapping match with a SearchBackgroundColorSpan. An
     * empty query returns source unchanged. A SpannableStringBuilder source receives the spans
     * itself. Any other source is copied only when the first match is found, so with no match the
     * original object comes back. Example: "Abab" with "AB" gets spans [0,2) and [2,4).
     */
    public static CharSequence highlightKeyword(CharSequence source, String query, int color) {
        if (StringUtils.isEmpty(query)) {
            return source;
        }

        SpannableStringBuilder spannable = null;

        try {
            if (source instanceof SpannableStringBuilder) {
                spannable = (SpannableStringBuilder) source;
            }

            final String lowerQuery = query.toLowerCase();
            final String lowerSource = source.toString().toLowerCase();

            int index = 0;
            while ((index = lowerSource.indexOf(lowerQuery, index)) != -1) {
                int endIndex = index + lowerQuery.length();
                // Lowercasing can change a string's length, so an index found in lowerSource may
                // lie past the end of source. This bound check skips such matches instead of
                // letting setSpan throw.
                if (index >= 0 && index < endIndex && endIndex <= source.length()) {
                    if (spannable == null) {
                        spannable = new SpannableStringBuilder(source);
                    }
                    spannable.setSpan(new SearchBackgroundColorSpan(color), index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Searching resumes at the end of the match, so matches never overlap: "aaa" with
                // "aa" marks only [0,2).
                index = endIndex;
            }

            return spannable != null ? spannable : source;
        } catch (Exception e) {
            e.printStackTrace();
            return source;
        }
    }

    public static int getNavigationBarHeight(Context context, int defaultValue) {
        // The system dimension is looked up by name in the "android" package. getIdentifier
        // returns 0 when it is absent, and then defaultValue is used; a zero height also falls
        // back to defaultValue.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height > 0 ? height : defaultValue;
    }

    public static String getTimePattern() {
        // A non-zero time kind gives 24-hour time; zero gives 12-hour time with an AM/PM marker.
        // The leading space lets the pattern be appended directly to a date pattern.
        return NotePreferences.getInstance().getTimeKind() != 0  ? " HH:mm" : " hh:mmaa";
    }

    /**
     * The same choice as getTimePattern, but with a leading comma and space as the separator.
     */
    public static String getTimePatternWithComma() {
        return NotePreferences.getInstance().getTimeKind() != 0 ?  ", HH:mm" : ", hh:mmaa";
    }

    public static void sendToBackground(Activity context) {
        // Above API 22 the task is moved to the back. On older releases the home screen is started
        // instead; NEW_TASK is set on that intent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            context.moveTaskToBack(true);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean isFreshInstall(Context context) {
        PackageInfo  myPackageInfo = null;
        try {
            myPackageInfo =context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only while the install time equals the last update time, that is, the package has
        // not been updated since it was installed. A failed package lookup gives false.
        return myPackageInfo != null && myPackageInfo.firstInstallTime == myPackageInfo.lastUpdateTime;
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException. Pixels divided by dpi
     * give the physical sides in inches, and their diagonal is compared with 6.5. Example:
     * 1080×1920 at 420 dpi gives 2.57 by 4.57 inches, a diagonal of about 5.24, so the result is
     * true.
     */
    public static boolean isSmallScreen(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        float screenWidth = dm.widthPixels / dm.xdpi;
        float screenHeight = dm.heightPixels / dm.ydpi;
        double sizePx = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
        return sizePx < 6.5;
    }

    public static boolean isSameYear(Calendar calendar, long time) {
        // The caller's calendar and its time zone are reused, and it is left set to time.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int now = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        int future = calendar.get(Calendar.YEAR);
        return future == now;
    }

    /**
     * True when time falls on today's date (same year, month and day). Like isSameYear, this
     * overwrites the calendar.
     */
    public static boolean isToday(Calendar calendar, long time) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Year × 1000 + day of year is unique per day because the day of year never exceeds 366.
        // Example: day 60 of year Y gives Y·1000 + 60.
        int now = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(time);
        int future = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        return future == now;
    }

    public static String getTimestampFileName() {
        // Only digits and underscores, with the fields ordered largest first, so the names sort in
        // time order.
        return DateFormatUtil.format(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss");
    }
    /**
     * The photo is written to the Uri from getCameraOutputUri, and the result comes back through
     * onActivityResult with requestCode. Any failure, such as no camera app or an error building
     * the Uri, shows the note_no_camera toast.
     */
    public static void openCamera(Activity activity, int requestCode) {
        try {
            AppLockManager.getInstance().setLockEnabled(false);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getCameraOutputUri(activity));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ToastUtils.show(activity, R.string.note_no_camera);
        }
    }


    /**
     * The address goes both into the mailto Uri and into EXTRA_EMAIL, and a chooser with an empty
     * title is shown.
     */
    public static void sendEmail(Activity activity, String email) {
        try {
            AppLockManager.getInstance().setLockEnabled(false);
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + email));
            intent.putExtra(Intent.EXTRA_EMAIL, email);
            activity.startActivity(Intent.createChooser(intent, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for one openable item of the given MIME type. The resultCode argument is used as the
     * request code for onActivityResult.
     */
    public static void pickFile(Activity activity, String type, int resultCode) {
        try {
            AppLockManager.getInstance().setLockEnabled(false);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(type);
            activity.startActivityForResult(intent, resultCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
