package org.telegram.messenger;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.SharedPrefs;

/**
 * Localised strings and the app's number, money and date formats. Strings come from the app's
 * resources in the chosen language; the choice is kept in the preference "locale.info".
 * Time arguments may be seconds or milliseconds since the epoch: values below 1e11 are read as
 * seconds.
 */
public class LocaleController {

    public static class LocaleInfo {
        private final String shortName;
        private final Locale locale;

        LocaleInfo(String shortName, Locale locale) {
            this.shortName = shortName;
            this.locale = locale;
        }
    }

    private static final String PREF_LOCALE = "locale.info";
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static volatile LocaleController instance;

    public static boolean isRTL = false;

    /** Index order matches the three buttons of the language screen: English, simplified, traditional. */
    public final ArrayList<LocaleInfo> languages = new ArrayList<>();
    public final HashMap<String, LocaleInfo> languagesByKey = new HashMap<>();
    /** Month header of record lists, e.g. "2019年3月". */
    public SimpleDateFormat dateFormatter;
    /** Day header of record lists, e.g. "3月8日". */
    public SimpleDateFormat dayFormatter;

    private LocaleInfo currentInfo;

    public static LocaleController getInstance() {
        if (instance == null) {
            synchronized (LocaleController.class) {
                if (instance == null) {
                    instance = new LocaleController();
                }
            }
        }
        return instance;
    }

    private LocaleController() {
        addLanguage(new LocaleInfo("en", Locale.ENGLISH));
        addLanguage(new LocaleInfo("zh_CN", Locale.SIMPLIFIED_CHINESE));
        addLanguage(new LocaleInfo("zh_HK", new Locale("zh", "HK")));
        String saved = SharedPrefs.getString(context(), PREF_LOCALE, "zh_CN");
        currentInfo = languagesByKey.get(saved);
        if (currentInfo == null) {
            currentInfo = languagesByKey.get("zh_CN");
        }
        buildFormatters(currentInfo.locale);
    }

    private void addLanguage(LocaleInfo info) {
        languages.add(info);
        languagesByKey.put(info.shortName, info);
    }

    private static Context context() {
        return SGApplication.appContext;
    }

    private void buildFormatters(Locale locale) {
        dateFormatter = new SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, "yyyyMMMM"), locale);
        dayFormatter = new SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, "MMMMd"), locale);
    }

    /**
     * Switches the app's resources to the language. With save the choice is stored and used on the
     * next start. A null language changes nothing.
     */
    public void applyLanguage(LocaleInfo info, boolean save) {
        if (info == null) {
            return;
        }
        currentInfo = info;
        if (save) {
            SharedPrefs.putString(context(), PREF_LOCALE, info.shortName);
        }
        Locale.setDefault(info.locale);
        Resources resources = context().getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = info.locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        buildFormatters(info.locale);
    }

    /** Applies the current language again, e.g. after the system configuration changed. */
    public void applyLocale() {
        applyLanguage(currentInfo, false);
    }

    /** Key of the language in use: "en", "zh_CN" or "zh_HK". */
    public String getLanguageCode() {
        return currentInfo.shortName;
    }

    private static Locale locale() {
        return getInstance().currentInfo.locale;
    }

    public static String getString(String key, int res) {
        return getString(res);
    }

    public static String getString(int res) {
        return context().getResources().getString(res);
    }

    public static String formatString(String key, int res, Object... args) {
        return String.format(locale(), getString(key, res), args);
    }

    public static String getUserAgent() {
        return DensityUtils.getUserAgentPrefix(context()) + DensityUtils.getUserAgentSuffix(context());
    }

    // ---- money: long values are in thousandths of a yuan (as the server sends them), float values in yuan ----

    public static String formatAmount(long amount) {
        return String.format(Locale.US, "%.2f", amount / 1000.0);
    }

    public static String formatAmount(float yuan) {
        return String.format(Locale.US, "%.2f", yuan);
    }

    /** Card number with only its last four digits shown, e.g. "**** **** **** 1234". */
    public static String formatCardNo(String cardNo) {
        if (TextUtils.isEmpty(cardNo)) {
            return "";
        }
        String tail = cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
        return "**** **** **** " + tail;
    }

    /** Keeps the first head and last tail characters and masks the rest with '*': 138****5678. */
    public static String maskPhone(int head, int tail, String phone) {
        if (phone == null || phone.length() <= head + tail) {
            return phone;
        }
        StringBuilder sb = new StringBuilder(phone.substring(0, head));
        for (int i = head; i < phone.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - tail)).toString();
    }

    /**
     * The part of text around the first match of keyword (case-insensitive). When options[0] is
     * given, at most that many characters are kept before the match and "..." marks the cut.
     */
    public static String getKeywordExcerpt(String text, String keyword, int[] options) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword) || options.length == 0) {
            return text == null ? "" : text;
        }
        int index = text.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
        if (index <= options[0]) {
            return text;
        }
        return "..." + text.substring(index - options[0]);
    }

    // ---- dates and times ----

    private static long toMillis(long time) {
        return time < 100000000000L ? time * 1000 : time;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, locale()).format(toMillis(time));
    }

    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String formatTime(long time) {
        return format("HH:mm", time);
    }

    public static String formatWeekTime(long time) {
        return format("EEE HH:mm", time);
    }

    /** Dialog list time: the time of day for today, month and day within the year, else the date. */
    public static String formatDialogDate(long time) {
        long millis = toMillis(time);
        long now = System.currentTimeMillis();
        if (getDayIndex(millis) == getDayIndex(now)) {
            return formatTime(millis);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return format("MM-dd", millis);
        }
        return formatDate(millis);
    }

    /** Remaining time as hours, minutes and seconds, e.g. "23:59:08". */
    public static String formatLeftTime(long leftMillis) {
        long seconds = Math.max(0, leftMillis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Remaining time in whole units, rounded up: unit 1 seconds, 2 minutes, otherwise hours. */
    public String formatCountdown(long millis, byte unit) {
        long size = unit == 1 ? 1000L : unit == 2 ? 60 * 1000L : 60 * 60 * 1000L;
        return String.valueOf((Math.max(0, millis) + size - 1) / size);
    }

    /** Unit that formatDuration uses: 1 seconds (under a minute), 2 minutes (under an hour), 3 hours. */
    public static byte getDurationUnit(long millis) {
        if (millis < 60 * 1000L) {
            return 1;
        }
        return (byte) (millis < 60 * 60 * 1000L ? 2 : 3);
    }

    /** A duration as a whole number of the unit getDurationUnit gives, at least 1. */
    public static String formatDuration(long millis) {
        byte unit = getDurationUnit(millis);
        long size = unit == 1 ? 1000L : unit == 2 ? 60 * 1000L : 60 * 60 * 1000L;
        return String.valueOf(Math.max(1, millis / size));
    }

    /** Number of the local calendar day; two times on the same day give the same index. */
    public static long getDayIndex(long time) {
        long millis = toMillis(time);
        return (millis + TimeZone.getDefault().getOffset(millis)) / DAY;
    }

    /** Number of the local week, weeks starting on Monday. */
    public static long getWeekIndex(long time) {
        return (getDayIndex(time) + 3) / 7;
    }

    public static long getDayStartMillis(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toMillis(time));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Calendar days from the day of start to the day of end. */
    public static int getDaysBetween(long start, long end) {
        return (int) (getDayIndex(end) - getDayIndex(start));
    }

    /** Month key (year * 100 + month) that groups rows under one dateFormatter header. */
    public static long getDateKey(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toMillis(time));
        return calendar.get(Calendar.YEAR) * 100L + calendar.get(Calendar.MONTH) + 1;
    }
}
