/*
 * Gathers unrelated static helpers: input validation, string masking and parsing, date formatting,
 * EditText input filters, file copying, and queries to the Android system about running processes,
 * services, installed packages and manifest meta-data. The methods share no state except
 * lastClickTime, which isFastDoubleClick reads and updates under the class lock. Two validators
 * come in pairs, one form showing a toast through ToastUtils on failure and a silent form that
 * only returns the result. Stream cleanup goes through IoUtils, and meta-data lookups use the
 * context held by BaseApplication.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.welvobex.selsadex.base.BaseApplication;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtils {
    /**
     * Time in milliseconds of the last click accepted by isFastDoubleClick; it starts at 0, so the
     * first call is always accepted.
     */
    public static long lastClickTime;
    public static final long ONE_SECOND_MILLIS = 1000L;

    /**
     * Scans the running app processes for an entry with the given pid and returns its process
     * name; gives null when the system returns no list or no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (iterator.next());
            if (info.pid == pid) {
                return info.processName;
            }
        }

        return null;
    }
    /**
     * A click counts as fast when it comes under one second after the last accepted click, and
     * only accepted clicks move lastClickTime. For example, clicks at 0, 600 and 1100 ms give
     * false, true, false: the 600 ms click is rejected and does not reset the clock, so the third
     * is measured from 0. Being synchronized keeps the read and the update of the shared field
     * together.
     */
    public static synchronized boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClicked = (currentTime - lastClickTime) < ONE_SECOND_MILLIS;
        if (!isClicked) {
            lastClickTime = currentTime;
        }
        return isClicked;
    }
    /**
     * Reads a string from the application's manifest meta-data through the BaseApplication
     * context. Any exception, such as a missing package or no meta-data bundle at all, leaves the
     * result as the empty string, while a key absent from a present bundle yields null from
     * Bundle.getString.
     */
    public static String getMetaDataValue(String key){
        String resultData = "";
        try {
            ApplicationInfo appInfo = BaseApplication.Companion.getContext().getPackageManager()
                    .getApplicationInfo(BaseApplication.Companion.getContext().getPackageName(), PackageManager.GET_META_DATA);
            resultData = appInfo.metaData.getString(key);
        } catch (Exception e) {

        }
        return resultData;
    }
    public static boolean isAlphanumericPassword(String password) {
        //验证正则表达式:6-20位字母数字组合密码
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
        // The two lookaheads reject a string made only of digits or only of letters, so a match
        // needs at least one of each: "abc123" matches, while "123456" and "abcdef" do not.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(password);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean isValidPassword(String key) {
        // The first lookahead rejects all digits; the second rejects a string built only from
        // letters and the listed symbols, so a match needs at least one digit and at least one
        // non-digit. For example, "abc!12" matches, "abc!@#" fails for lack of a digit, and
        // "123456" fails for lack of anything else. Characters outside the listed set, such as a
        // space, never match.
        String regex="^(?![0-9]+$)(?![a-zA-Z!@#$%^&,.*~:?_/=+\\-]+$)[0-9A-Za-z!@#$%^&,.*~:?_/=+\\-]{6,20}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(key);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean isValidVerifyCode(String verifyCode) {
        // Only the length is checked, so any six characters pass; null or any other length shows a
        // toast and returns false.
        if (verifyCode != null && verifyCode.length() == 6) {
            return true;
        } else {
            ToastUtils.show("请输入6位正确的验证码");
            return false;
        }
    }

    public static boolean checkSixCharPassword(String password) {
        // Accepts exactly six characters of any kind; null or any other length shows the toast and
        // returns false.
        if (password != null && password.length() == 6) {
            return true;
        } else {
            ToastUtils.show("请输入6位的密码保证安全");
            return false;
        }
    }

    /**
     * The string must not be null. Only the exact empty string fails, with msg shown as a toast; a
     * string of spaces passes.
     */
    public static boolean checkNotEmpty(@NonNull String s, String msg) {
        if (s.equals("")) {
            ToastUtils.show(msg);
            return false;
        }
        return true;
    }

    public static String removeSpecialChars(String str) throws PatternSyntaxException {
        // The class holds ASCII punctuation and full-width punctuation; each match is deleted and
        // the result is then trimmed. Hyphen, underscore and the ASCII comma are not in the class
        // and are kept, so "a-b,c!" becomes "a-b,c".
        String regex = "[`~!@#$%^&*()+=|{}':;'\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。、？]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public static void dialPhone(Context ctx, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Uri uri = Uri.parse("tel:" + phone);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        ctx.startActivity(it);
    }
    public static String formatTime(long time, String format) {
        // A time of 0 is treated as unset and gives the empty string. Formatting uses the device's
        // default locale and time zone.
        if (time == 0L) {
            return "";
        }
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
    public static long parseDateToMillis(String format, String dateStr) {

        // An empty string gives 0, and so does a parse failure, so callers cannot tell either from
        // the epoch. Parsing uses the default time zone, and the Calendar round trip returns the
        // same instant as the parsed Date.
        if (dateStr.length() == 0)
            return 0;

        SimpleDateFormat sdf = new SimpleDateFormat(format);

        try {
            Date date = sdf.parse(dateStr);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.getTimeInMillis();


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Receives copy progress from copyFile as a whole percentage, once after each written chunk.
     */
    public interface ProgressCallback {
        void onProgress(int progress);
    }

    /**
     * 文件拷贝, 同步
     *
     * @param srcFile  源文件路径
     * @param dstFile  目标文件路径
     * @param callback 进度回调，可为空
     */
    public static boolean copyFile(String srcFile, String dstFile, ProgressCallback callback) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File file = new File(srcFile);
            File dst = new File(dstFile);
            // For an empty source the first read returns -1, so the progress division by this
            // length never runs.
            final long totalLength = file.length();
            if (file.exists() && file.isFile() && file.canRead()) {
                fis = new FileInputStream(srcFile);
                fos = new FileOutputStream(dstFile);
                byte[] buf = new byte[1024];
                int c;
                while (-1 != (c = fis.read(buf))) {
                    fos.write(buf, 0, c);
                    if (callback != null) {
                        // Progress is the destination's current size over the source size;
                        // FileOutputStream is unbuffered, so the size tracks bytes written. For a
                        // 2048-byte source the first 1024-byte chunk reports 50 and the second
                        // 100.
                        callback.onProgress((int) (dst.length() * 100 / totalLength));
                    }
                }
                fis.close();
                fos.flush();
                fos.close();

                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Covers the early-return and exception paths; on success the streams were already
            // closed above.
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(fos);
        }
    }
    /**
     * Replaces any filters already on the EditText with a decimal-place cap and a 15-character
     * overall limit.
     */
    public static void setDecimalInputFilter(EditText editText, int decimalCount) {
        // 设置EditText的过滤器
        editText.setFilters(new InputFilter[]{new InputFilter() {
            // 重写过滤器接口
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // 如果输入的是空字符串，就让它通过过滤器
                if (("").equals(source.toString())) {
                    return null;
                }
                // dest是Spanned实例，通过Spanned实例的toString()方法可以获取和输入框内容一样的字符串
                String str = dest.toString();
                // Only an edit after the dot is capped. The cap counts the characters already
                // after the dot, plus those being put in, less those they replace.
                String[] split = str.split("\\.", -1);
                // Uses the first dot in the current text; an edit at or before it, or text with no
                // dot, passes through untouched.
                if (split.length > 1 && dstart > str.indexOf('.')) {
                    String decimalText = split[1];
                    int length = decimalText.length() + (end - start) - (dend - dstart);
                    // For example, with decimalCount 2 and "4" typed at the end of "3.14", length
                    // is 3 and delStartPosition is 1, so one character is cut from the end of the
                    // input.
                    int delStartPosition = length - decimalCount;
                    // 如果小数部分的长度超过限定值
                    if (delStartPosition > 0) {
                        // 因为不能改变dest原来的内容, 所以要获取新的CharSequence()因此有了下面的代码
                        CharSequence result = source.subSequence(start, end - delStartPosition);
                        return result;

                    }
                }
                // Returning null accepts the input unchanged.
                return null;
            }
        }, new InputFilter.LengthFilter(15)});  //未控制整数部分的长度
    }
    public static void setNoSpaceInputFilter(EditText editText){
        // Replaces any existing filters. Returning the empty string drops the edit, returning null
        // keeps it.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only input that is exactly one space or one newline is refused, so pasted text
                // containing them passes. An edit whose replaced range ends past index 12 is also
                // refused; typing at the end of a 12-character text has dend 12 and is accepted,
                // so typing stops at 13 characters.
                if(source.toString().equals(" ") || source.toString().contentEquals("\n") || dend>12)//禁止输入空格和换行符
                    return "";
                return null;
            }
        }});
    }

    /**
     * 移除字符串中空格、换行、制表符
     *
     * @param str 要处理的字符串
     * @return String
     */
    public static String removeWhitespace(String str) {
        // \s* alone already covers spaces, tabs, carriage returns and line feeds; its empty
        // matches replace nothing, so only whitespace is removed, and "a b\tc\n" becomes "abc".
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(str);
        String after = m.replaceAll("");
        return after;
    }

    public static String maskSensitiveChars(String code) {
        // Null and empty input come back as given, as does anything of six characters or fewer.
        String newCode=code;
        if(!TextUtils.isEmpty(code)){
            if(code.length()>6){
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < code.length(); i++) {
                    char c = code.charAt(i);
                    // Indexes 3 to 6 become asterisks, so exactly four characters are hidden and
                    // the rest kept: "abcdefgh" becomes "abc****h".
                    if (i >= 3 && i <= 6) {
                        sb.append('*');
                    } else {
                        sb.append(c);
                    }
                }
                newCode=sb.toString();
            }else{
                newCode=code;
            }
        }
        return newCode;
    }
    /**
     * 判断字符串中是否包含Emoji表情字符
     *
     * @param str 要检测的字符串
     * @return true - 包含，false - 不包含
     */
    public static boolean containsEmoji(String str) {
        // The first two ranges are surrogate pairs for code points U+1F000 to U+1F3FF and U+1F400
        // to U+1F7FF; the third covers U+2600 to U+27FF. find() reports a match anywhere in the
        // string, and code points outside these ranges are not counted.
        Pattern p = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }

        return false;
    }

    public static String maskMiddleDigits(String mobileNum) {
        // Null or empty input gives null rather than the input; strings of eight characters or
        // fewer come back unchanged.
        String secretMobileNumber = null;
        if (!TextUtils.isEmpty(mobileNum)) {
            int length = mobileNum.length();
            if (length > 8) {
                // Keeps all but the last eight characters, then four asterisks, then the last
                // four, so the four characters before the final four are hidden: "13812345678"
                // becomes "138****5678".
                CharSequence start = mobileNum.subSequence(0, length - 8);
                CharSequence end = mobileNum.subSequence(length - 4, length);
                secretMobileNumber = new StringBuilder(start).append("****").append(end)
                        .toString();
            } else {
                secretMobileNumber = mobileNum;
            }
        }
        return secretMobileNumber;
    }

    public static boolean validateMobileNumber(String mobiles) {
        // Requires a leading 1, at least 11 characters and only ASCII digits, so longer numbers
        // pass. Each failure shows the same toast.
        if (mobiles != null && mobiles.startsWith("1") && mobiles.length() >= 11) {

            int i = 0;
            for (; i < mobiles.length(); i++) {
                char c = mobiles.charAt(i);
                if (c < '0' || c > '9') {
                    ToastUtils.show("请输入正确的手机号码");
                    return false;
                }
            }
        } else {
            ToastUtils.show("请输入正确的手机号码");
            return false;
        }

        return true;
    }
    public static boolean isMobileNumber(String mobiles) {
        // Same rule as validateMobileNumber without the toast; unlike isPhoneNumber it accepts
        // more than 11 digits.
        if (mobiles != null && mobiles.startsWith("1") && mobiles.length() >= 11) {

            for (int i = 0; i < mobiles.length(); i++) {
                char c = mobiles.charAt(i);
                if (c < '0' || c > '9') {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }
    public static boolean validatePasswordMatch(String pwd, String pwdConfirm) {
        // The length check runs first, so a short password reports the length message even when
        // the two entries also differ. A null pwdConfirm simply fails the equality test.
        if (pwd == null || pwd.length() < 6) {
            ToastUtils.show("请输入6位以上的密码保证安全");
            return false;
        }
        //判断两次输入密码是否一致
        if (!pwd.equals(pwdConfirm)) {
            ToastUtils.show("两次输入的密码不一致");
            return false;
        }
        return true;
    }
    public static boolean isPasswordMatch(String pwd, String pwdConfirm) {
        // Silent form of validatePasswordMatch, with the same two checks in the same order.
        if (pwd == null || pwd.length() < 6)
            return false;
        if (!pwd.equals(pwdConfirm))
            return false;
        return true;
    }

    /**
     * 验证用户名是否合法
     *
     * @param str 要检测的字符串
     * @return true - 合法，false - 不合法
     */
    public static boolean isValidUsername(String str) {
        // 以字母开头, 6-20位字母、阿拉伯数字、下划线和破折号
        Pattern p = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_-]{5,19}$",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        // The pattern is one leading letter plus 5 to 19 letters, digits, underscores or hyphens,
        // so 6 to 20 in total; with both anchors, find() acts as a full match. "a_1234" passes,
        // while "1abcde" and "abcde" fail.
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Concatenates eight random decimal digits and parses them, so leading zeros drop out and the
     * result lies from 0 to 99,999,999, within int range: "00421337" gives 421337.
     */
    public static int generateRandomInt() {
        String val = "";
        for (int i = 0; i < 8; i++) {
            val = val + (new Random().nextInt(10));
        }
        return Integer.valueOf(val);

    }

    /**
     * 生成由时间和随机数组成的唯一编号
     */
    public static String generateUniqueId() {
        // Ten random digits are appended to a 14-digit yyyyMMddHHmmss timestamp, giving a
        // 24-character string; ids made in the same second differ only in the random part.
        String val = "";
        for (int i = 0; i < 10; i++) {
            val = val + (new Random().nextInt(10));
        }
        String uniqueId = "";
        String time = formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
        uniqueId = time + val;
        return uniqueId;

    }
    public static  Integer parseDigitsToInt(String str) throws PatternSyntaxException  {
        // Removes every non-digit and parses the rest, so "a12b3" gives 123. Input with no digits,
        // or digits beyond the int range, makes Integer.valueOf throw NumberFormatException.
        String regEx="[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String value = m.replaceAll("");
        return  Integer.valueOf(value);
    }

    /**
     * Serialises the source to JSON with Gson and reads it back as the target class, so fields are
     * matched by their JSON names and unmatched ones keep their defaults. Any exception in either
     * step gives null.
     */
    public static <A,T> T convertObject(A a, Class<T> clazz) {
        try {
            Gson gson = new Gson();
            String gsonString = gson.toJson(a);
            T t = gson.fromJson(gsonString, clazz);
            return t;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 以指定的分隔符分隔字符串
     *
     * @param str 要处理的字符串
     * @param key 分隔符
     * @return 分隔后的数组，空字符串返回空数组
     */
    public static String[] splitByDelimiter(String str, String key) {
        // key goes to String.split, so it is read as a regular expression, and trailing empty
        // elements are dropped: "a,b," with "," gives ["a", "b"]. A string that does not contain
        // key gives a one-element array.
        String[] strArray = new String[0];
        if (!str.equals("")) {
            if (str.contains(key)) {
                strArray = str.split(key);
            } else {
                strArray = new String[1];
                strArray[0] = str;
            }
        }

        return strArray;
    }

    /**
     * 以空格作为分隔字符串的标志
     *
     * @param str 要处理的字符串
     */
    public static String[] splitBySpace(String str) {
        // Each single space splits, so runs of spaces give empty elements: "a  b" gives ["a", "",
        // "b"], and an empty string gives one empty element.
        return str.split(" ");
    }


    /**
     * 检测一个字符串是否由数字组成的
     *
     * @param str 要检测的字符串
     * @return true - 是，false - 否
     */
    public static boolean isAllDigits(String str) {
        // An empty string returns true, since the loop never runs. Character.isDigit also accepts
        // non-ASCII digits.
        int size = str.length();

        for (int i = size; --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * 判断一个字符串是否以字母开头（不区分大小写）
     *
     * @param str 要检测的字符串
     * @return true 是，false 不是
     */
    public static boolean startsWithLetter(String str) {
        // Only ASCII letters count. An empty string makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        char c = str.charAt(0);

        return ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'));
    }

    /**
     * 判断手机号码是否有效
     *
     * @param phone 要检测的手机号
     * @return true - 有效，false - 无效
     */
    public static boolean isPhoneNumber(String phone) {
        // Exactly 11 digits starting with 1; Java's \d matches only ASCII digits by default.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    /**
     * A simple check if {@link Activity} is destroyed.
     *
     * @param activity Activity.
     * @return True if the Activity is destroyed, false otherwise.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        // Activity.isDestroyed exists only from API 17, so older devices rely on the null and
        // isFinishing checks alone.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
    public static void installApk(Context context, Uri uri) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a non-Activity context such as the application.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FileProviderUtils.setIntentDataAndType(context, install, "application/vnd.android.package-archive", uri, true);
        context.startActivity(install);
    }
    public static void copyToClipboard(Context context, String text) {
        // The text goes in as a plain-text clip with no label, replacing the current primary clip.
        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        //创建一个新的文本clip对象
        ClipData clipData = ClipData.newPlainText(null, text);
        //把clip对象放在剪贴板中
        cm.setPrimaryClip(clipData);
        if(cm.hasPrimaryClip()){
            CharSequence text1 = cm.getPrimaryClip().getItemAt(0).getText();
        }
    }
    public static boolean isWeChatInstalled(Context ctx) {
        // Delegates to isPackageInstalled with a fixed package id.
        return isPackageInstalled(ctx, "com.tencent.mm");
    }
    public static boolean isQqInstalled(Context ctx) {
        return isPackageInstalled(ctx, "com.tencent.mobileqq");
    }

    public static boolean isDouyinChannel() {
        // Reads the UMENG_CHANNEL meta-data value again for each comparison and accepts the base
        // channel name or its numbered variants 1 through 10.
        return getMetaDataValue("UMENG_CHANNEL").equals("douyin")
                || getMetaDataValue("UMENG_CHANNEL").equals("douyin1")
                || getMetaDataValue("UMENG_CHANNEL").equals("douyin2")
                || getMetaDataValue("UMENG_CHANNEL").equals("douyin3")
                || getMetaDataValue("UMENG_CHANNEL").equals("douyin4")
                || getMetaDataValue("UMENG_CHANNEL").equals("douyin5")
                || getMetaDataValue("UMENG_CHANNEL").equals("douyin6")
                || getMetaDataValue("UMENG_CHANNEL").equals("douyin7")
                || getMetaDataValue("UMENG_CHANNEL").equals("douyin8")
                || getMetaDataValue("UMENG_CHANNEL").equals("douyin9")
                || getMetaDataValue("UMENG_CHANNEL").equals("douyin10");
    }

    public static boolean isPackageInstalled(Context ctx, String packageId) {
        // Lists installed packages with no extra flags and compares each package name exactly; a
        // null list gives false.
        PackageManager packageManager = ctx.getPackageManager();
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                if (pInfo.get(i).packageName.equals(packageId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Boolean isServiceRunning(Context context, String serviceClassName) {
        // The loop runs over every returned entry even after a match, and the boxed result is
        // never null.
        Boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 services are examined. The match is on the class name.
        List<ActivityManager.RunningServiceInfo> servicesList = activityManager.getRunningServices(100);
        Iterator<ActivityManager.RunningServiceInfo> iterator = servicesList.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningServiceInfo si = iterator.next();
            if (serviceClassName.equals(si.service.getClassName())) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * 保证7.0以上也可以按照弹出窗铺满最大
     *
     * @param popupWindow 窗口
     * @param anchor      依靠的view
     */
    public static void showDropDownFullHeight(PopupWindow popupWindow, View anchor, int xoff, int yoff) {
        // From API 24 the height is set to the space between the anchor's bottom, in screen
        // coordinates, and the bottom of the display, so the popup fills downward: a 1920-pixel
        // display with an anchor ending at 300 gives 1620. Older versions show the popup with its
        // existing height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        } else {
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

}
