/*
 * Static text helpers for an Android app: decimal and price formatting (including yen prices split
 * into two styled spans), Chinese numerals, regex checks, masking, HTML scanning and an M/L string
 * form for nested maps and lists. mapToString and listToString write that form, with an "M" or "L"
 * marker, "k=v|" entries and "#"-ended items, and parseMapString and parseObjectList read it back
 * by recursing on the marker. splitContent and splitContentNormalized cut HTML with splitByImages
 * and pull each image src with extractImgSrc. toChineseNumber combines intToChinese and
 * digitsToChinese. The only mutable shared state is lastClickTime, which passesClickDebounce reads
 * and overwrites on every call.
 */
package app.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.welvobex.selsadex.R;

import app.base.AppConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppTextUtils {
    // 千、十、百单位的表示形式
    public static String[] CHINESE_UNITS = {"", "十", "百", "千", "万",
            "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};
    // 数字的汉字表示形式
    public static char[] CHINESE_DIGITS = {'零', '一', '二', '三', '四',
            '五', '六', '七', '八', '九'};

    /**
     * 将返回字符串解析为 List 集合
     *
     * @param listStr 字符串列表
     */
    public static List<String> parseList(String listStr) {
        // Blank input, including the literal text "null", gives a new empty ArrayList; otherwise
        // the result comes from Arrays.asList, which is fixed-size, so callers cannot add to or
        // remove from it.
        List<String> values = new ArrayList<>();
        if (isNotBlank(listStr)) {
            listStr = listStr.replace("[", "");
            listStr = listStr.replace("]", "");
            listStr = listStr.trim();
            if (isNotBlank(listStr)) {
                // Items keep any spaces around them: "[a, b]" becomes "a" and " b". Only the outer
                // string is trimmed.
                String[] temps = listStr.split(",");
                values = Arrays.asList(temps);
            }
        }
        return values;
    }

    /**
     * The span boundary at length-2 relies on the "##0.00" pattern always producing exactly two
     * decimals. For "¥ 12.50", style integerStyle covers "¥ 12." and style decimalStyle covers "50".
     */
    public static SpannableString formatPriceSpan(Context context, double price, @StyleRes int integerStyle, @StyleRes int decimalStyle) {
        String orgStr = "¥ " + new DecimalFormat("##0.00").format(price);
        SpannableString spanStr = new SpannableString(orgStr);
        spanStr.setSpan(new TextAppearanceSpan(context, integerStyle), 0, orgStr.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new TextAppearanceSpan(context, decimalStyle), orgStr.length() - 2, orgStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }


    public static boolean isPresent(Object value) {
        // Any object whose toString() is empty, all whitespace or exactly "null" counts as absent,
        // as does a null reference.
        return value != null && !AppTextUtils.isBlank(value.toString());
    }

    public static boolean hasValue(Object value) {
        return isPresent(value);
    }

    public static String formatTo3Places(double num) {
        // DecimalFormat rounds half-even by default and always prints three decimals and at least
        // one integer digit, so 0.5 gives "0.500" and 1.0005 gives "1.000" or "1.001" depending on
        // the double's exact binary value. The pattern has no grouping comma, and the decimal
        // separator comes from the default locale.
        DecimalFormat df = new DecimalFormat("##0.000");
        return "" + df.format(num);
    }

    public static String formatTo6Places(double num) {
        DecimalFormat df = new DecimalFormat("##0.000000");
        return "" + df.format(num);
    }

    /**
     * 保留两位小数
     */
    public static String formatTo2Places(double num) {
        DecimalFormat df = new DecimalFormat("##0.00");
        return "" + df.format(num);
    }

    public static String formatToInteger(double num) {
        // Half-even rounding means 2.5 gives "2" while 3.5 gives "4".
        DecimalFormat df = new DecimalFormat("##0");
        return "" + df.format(num);
    }

    /**
     * 获取 URL 参数信息
     *
     * @param url 请求地址
     */
    public static Map<String, String> parseQueryString(String url) {
        Map<String, String> params = new HashMap<>();
        try {
            // With no "?", indexOf returns -1 and the whole string is parsed, so "a=1&b=2" works
            // like "x?a=1&b=2". A null url throws here, is caught, and gives an empty map.
            String temp = url.substring((url.indexOf("?") + 1), url.length());
            String[] tempParamString = temp.split("&");
            for (int i = 0; i < tempParamString.length; i++) {
                String[] oneParamString = tempParamString[i].split("=");
                // Only pairs that split into exactly two parts are kept, so "a=" and "a=b=c" are
                // dropped. Values are not URL-decoded, and a repeated key keeps its last value.
                if (oneParamString.length == 2) {
                    params.put(oneParamString[0], oneParamString[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 重复类型中文名字
     */
    public static String repeatTypeLabel(String repeatType) {
        String label = "";
        // Switching on a null String throws NullPointerException. Any code not listed leaves the
        // label as "".
        switch (repeatType) {
            case "NONE":
                label = "不重复";
                break;
            case "DAY":
                label = "每天";
                break;
            case "WEEK":
                label = "每周";
                break;
            case "MONTH":
                label = "每月";
                break;
            case "YEAR":
                label = "每年";
                break;
            case "WORKINGDAY":
                label = "法定工作日";
                break;
            case "LUNARMONTH":
                label = "农历每月";
                break;
            case "LUNARYEAR":
                label = "农历每年";
                break;
        }
        return label;
    }

    /**
     * 去掉img标签的语句
     */
    public static String removeImgTags(String html) {
        // Only self-closing tags that start "<img" plus whitespace and end in "/>" are removed.
        // The match is case-sensitive, and a tag ending in a plain ">" stays.
        String p = "<img\\s[^>]+/>";
        return html.replaceAll(p, "");
    }

    /**
     * 提取 video 标签 src 链接地址（多个时取最后一个）
     */
    public static String extractVideoSrc(String html) {
        String src = null;
        // Group 2 is the lazy text between the tag name and the first "/>", "></video>" or ">".
        // The src is searched for only inside that text.
        String pattern = "<(video|VIDEO)(.*?)(/>|></video>|>)";
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(html);
        boolean success = matcher.find();
        // Each tag found overwrites src, so the last tag with a src wins. Null is returned when no
        // tag has one.
        while (success) {
            String content = matcher.group(2);
            String srcPattern = "(src|SRC)=(\"|')(.*?)(\"|')";
            Pattern srcRule = Pattern.compile(srcPattern);
            Matcher srcMatch = srcRule.matcher(content);
            boolean has = srcMatch.find();
            if (has) {
                src = srcMatch.group(3);
            }
            success = matcher.find();
        }
        return src;
    }

    public static String normalizeUrl(String content) {
        String allUrl = "";
        // The result in both branches is the content trimmed. A null content throws on startsWith.
        if (content.startsWith("http")) {
            allUrl = content;
        } else {
            allUrl = allUrl + content;
        }
        return allUrl.trim();
    }

    public static String maskMiddle(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int length = text.length();
        StringBuffer newIdCard = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // The first four and last four characters stay. "1234567890" becomes "1234**7890", and
            // text of eight characters or fewer comes back unchanged.
            if (i >= 4 && i < length - 4) {
                newIdCard.append("*");
            } else {
                newIdCard.append(text.charAt(i));
            }
        }
        return newIdCard.toString();
    }

    public static String maskAllButFirst(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int length = text.length();
        StringBuffer newIdCard = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // "abc" becomes "a**". Null or empty text is returned as given.
            if (i == 0) {
                newIdCard.append(text.charAt(i));
            } else {
                newIdCard.append("*");
            }
        }
        return newIdCard.toString();
    }

    public static boolean isUrlReachable(String url) {
        boolean reachable = true;
        try {
            URL target = new URL(url);
            // This opens a real network connection on the calling thread. Any exception, such as a
            // malformed URL, an I/O error or Android refusing network access on the main thread,
            // makes the result false.
            target.openStream().close();
        } catch (Exception e) {
            reachable = false;
        }
        return reachable;
    }

    /**
     * 是否为数字（可带一个小数点）
     *
     * @param text “0.000062”
     */
    public static boolean isDecimalNumber(String text) {
        if (text == null || "".equals(text)) {
            return false;
        }
        // Every part of the pattern is optional and there is no sign, so "12", "1.", ".5" and even
        // "." match, while "-1" and "1e5" do not.
        Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*");
        Matcher match = pattern.matcher(text);
        return match.matches();
    }

    public static boolean isBlank(String val) {
        // Whitespace-only text and the exact four-letter text "null" both count as blank. "NULL"
        // does not.
        return val == null || val.trim().length() == 0 || val.equals("null");
    }

    /**
     * 功能：身份证的有效验证
     */
    public static boolean isIdCard(String idCard) {
        if (idCard != null) {
            // Only the shape is checked: 15 digits, 18 digits, or 17 digits plus X, x, Y or y. No
            // checksum or date inside the number is verified.
            return idCard.matches("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x|Y|y)$)");
        }
        return false;
    }

    public static boolean isNotBlank(String val) {
        return !AppTextUtils.isBlank(val);
    }

    public static String weekdayToChinese(String num) {
        String result = "";
        // "1" to "6" map to the digit names and "7" maps to 日; anything else gives "", and a null
        // argument throws.
        if (num.equals("1")) {
            result = "一";
        } else if (num.equals("2")) {
            result = "二";
        } else if (num.equals("3")) {
            result = "三";
        } else if (num.equals("4")) {
            result = "四";
        } else if (num.equals("5")) {
            result = "五";
        } else if (num.equals("6")) {
            result = "六";
        } else if (num.equals("7")) {
            result = "日";
        }
        return result;
    }


    /**
     * 判断字符串是否为数字 0-9重复0次或者无限次
     */
    public static boolean isDigitsOnly(String str) {
        // The star allows zero digits, so "" returns true. A null argument throws from
        // Pattern.matcher.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 密码长度6~32，且不能使用汉字
     */
    public static boolean isValidPassword(String password) {
        // The length counts UTF-16 units, and any single character from U+4E00 to U+9FA5 makes the
        // password invalid.
        if (password.length() >= 6 && password.length() <= 32) {
            return !Pattern.compile("[\u4e00-\u9fa5]").matcher(password).find();
        }
        return false;
    }


    /**
     * 只由字母（a-z、A-Z）、数字（0~9）、下划线'_'以及中文（全角字符）组成即为合法字符
     */
    public static boolean isAlphanumericName(String input) {
        // The range U+0391 to U+FFE5 covers far more than Chinese: Greek, Cyrillic, CJK and
        // full-width forms all pass. The "+" rejects the empty string.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_\u0391-\uFFE5]+$");
        Matcher match = pattern.matcher(input);
        return match.matches();
    }

    /**
     * 是否是 http:// 开头
     */
    public static boolean isHttpUrl(String input) {
        return isNotBlank(input) && input.startsWith("http://");
    }

    /**
     * 计算字符长度，每个中文算2个字符
     */
    public static int countCharWidth(String content) {
        int valueLength = 0;
        int i = 0;
        while (i < content.length()) {
            String temp = content.substring(i, i + 1);
            // 如果是中文，按2个字符计算
            if (temp.matches("[\u0391-\uFFE5]")) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
            i++;
        }
        return valueLength;
    }

    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android. The digest is
            // 16 bytes.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff turns negative bytes into 0–255, and one-digit results get a
                // leading "0", so the output is always 32 lowercase hex characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 字符串是否相等
     */
    public static boolean equalsNullSafe(String val1, String val2) {
        if (val1 != null) {
            return val1.equals(val2);
        } else if (val2 != null) {
            return val2.equals(val1);
        } else {
            // Two nulls count as equal, and a single null never equals a non-null value.
            return true;
        }
    }

    /**
     * 不相等
     */
    public static boolean notEqualsNullSafe(String val1, String val2) {
        return !equalsNullSafe(val1, val2);
    }

    /**
     * 将字符串转换为 map
     */
    public static Map<String, Object> parseMapString(String mapStr) {
        Map<String, Object> envMap = null;
        if (mapStr != null && !mapStr.equals("")) {
            // substring(1) drops the leading "M" written by mapToString. "Mk=v|" then splits on
            // "|" into "k=v", giving the map {k="v"}.
            mapStr = mapStr.substring(1);
            envMap = new HashMap<>();
            Map<String, Object> envMaps = null;
            String[] temps = mapStr.split("\\|");
            for (String temp : temps) {
                String[] vals = temp.split("=");
                if (vals.length >= 1) {
                    String key = vals[0];
                    String tval = vals[1];
                    // A value starting with "M" or "L" is parsed again as a nested map or list.
                    // Any other value is stored as a String, so numbers come back as text.
                    if (tval.charAt(0) == 'M') {
                        envMaps = parseMapString(tval);
                        envMap.put(key, envMaps);
                    } else if (tval.charAt(0) == 'L') {
                        List<Object> envLst = parseObjectList(tval);
                        envMap.put(key, envLst);
                    } else {
                        String vval = vals[1];
                        envMap.put(key, vval);
                    }
                }
            }
        }
        return envMap;
    }

    /**
     * 版本号比较
     */

    public static boolean isVersionGreater(String current, String compare) {
        // current is padded with ".0" segments until it has as many segments as compare. For
        // example "1.2" against "1.2.1" becomes "1.2.0". The first segment that differs decides:
        // true when compare's is numerically larger. A segment that is not numeric gives false.
        String[] newVersions = current.split("\\.");
        String[] oldVersions = compare.split("\\.");
        // When current has more segments than compare, nothing is padded and only compare's
        // segments are compared. So current "1.2.1" against compare "1.2" gives false.
        if (newVersions.length < oldVersions.length) {
            int gap = oldVersions.length - newVersions.length;
            for (int i = 0; i < gap; i++) {
                current += ".0";
            }
            newVersions = current.split("\\.");
        }

        try {
            for (int i = 0; i < oldVersions.length; i++) {
                // Integer.parseInt throws NumberFormatException on a segment such as "1-beta". The
                // catch below turns it into false.
                int order = Integer.compare(Integer.parseInt(oldVersions[i]), Integer.parseInt(newVersions[i]));
                if (order != 0) {
                    return order > 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when newVersionName is lower than nowVersionName, compared segment by segment as in
     * isVersionGreater, so "1.10.0" is lower than "2.0.0". A non-numeric segment gives false.
     */
    public static boolean isVersionLess(String newVersionName, String nowVersionName) {
        // The arguments pass straight through. isVersionGreater returns true when its second
        // argument's first differing segment is larger, which here means nowVersionName is ahead
        // of newVersionName.
        return isVersionGreater(newVersionName, nowVersionName);
    }

    public static String stripZeros(String data) {
        // Non-numeric input throws NumberFormatException, and this method does not catch it.
        BigDecimal noZeros = new BigDecimal(data);
        // toPlainString avoids exponent notation after stripping. "1.500" gives "1.5", and "100"
        // gives "100" rather than "1E+2".
        return noZeros.stripTrailingZeros().toPlainString();
    }

    /**
     * 提取 img 标签 src 链接地址（多个时取最后一个）
     */
    public static String extractImgSrc(String html) {
        String src = null;
        // Same scan as extractVideoSrc applied to img tags. The last tag with a quoted src wins,
        // and null means no src was found.
        String pattern = "<(img|IMG)(.*?)(/>|></img>|>)";
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(html);
        boolean success = matcher.find();
        while (success) {
            String content = matcher.group(2);
            String srcPattern = "(src|SRC)=(\"|')(.*?)(\"|')";
            Pattern srcRule = Pattern.compile(srcPattern);
            Matcher srcMatch = srcRule.matcher(content);
            boolean has = srcMatch.find();
            if (has) {
                src = srcMatch.group(3);
            }
            success = matcher.find();
        }
        return src;
    }

    public static List<Object> parseObjectList(String listStr) {
        List<Object> retList = null;
        if (listStr != null && !listStr.equals("")) {
            // substring(1) drops the "L" marker written by listToString. "La#b#" splits to ["a",
            // "b"] because split discards trailing empty strings.
            listStr = listStr.substring(1);
            retList = new ArrayList<>();
            String[] temps = listStr.split(HASH_SEPARATOR);
            for (String temp : temps) {
                // An empty item, as between two adjacent "#" characters, throws
                // StringIndexOutOfBoundsException at charAt(0).
                if (temp.charAt(0) == 'M') {
                    retList.add(AppTextUtils.parseMapString(temp));
                } else if (temp.charAt(0) == 'L') {
                    retList.add(AppTextUtils.parseObjectList(temp));
                } else {
                    retList.add(temp);
                }
            }
        }
        return retList;
    }

    /**
     * "#" ends each list item. It has no special meaning as a regex, so split can use it directly.
     */
    public static final String HASH_SEPARATOR = "#";
    /**
     * "|" ends each map entry in mapToString. As a regex it means alternation, so parseMapString
     * splits on the escaped "\\|" instead.
     */
    public static final String PIPE_SEPARATOR = "|";
    public static final String EQUALS_SEPARATOR = "=";

    /**
     * This uses the same split as formatPriceSpan: integerStyle styles the yen sign, the integer part and
     * the dot, and decimalStyle styles the last two decimals.
     */
    public static void setPriceText(Context context, TextView textView, double price, @StyleRes int integerStyle, @StyleRes int decimalStyle) {
        String orgStr = "¥ " + new DecimalFormat("##0.00").format(price);
        SpannableString spanStr = new SpannableString(orgStr);
        spanStr.setSpan(new TextAppearanceSpan(context, integerStyle), 0, orgStr.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new TextAppearanceSpan(context, decimalStyle), orgStr.length() - 2, orgStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // BufferType.SPANNABLE keeps the two TextAppearanceSpans attached in the TextView.
        textView.setText(spanStr, TextView.BufferType.SPANNABLE);
    }

    /**
     * 内容分割（文字和图片）
     */
    public static List<String> splitByImages(String srcContent) {
        List<String> newList = new ArrayList<>();
        if (isNotBlank(srcContent)) {

            // Only tags with a double-quoted src match, and "." does not cross line breaks, so a
            // tag that spans lines stays inside the text pieces.
            String regex = "<img.*?src=\\\"(.*?)\\\".*?>";
            Matcher match = Pattern.compile(regex).matcher(srcContent);
            int end = 0;
            // Text before each match and the tag itself are added in order, so "a<img src=\"x\">b"
            // becomes "a", the tag, then "b". Adjacent tags add no empty text between them.
            while (match.find()) {
                //截取文字
                if (match.start() > end) newList.add(srcContent.substring(end, match.start()));

                newList.add(srcContent.substring(match.start(), match.end()));
                end = match.end();
            }
            // This adds any text after the last tag, or the whole content when no tag matched.
            if (end != srcContent.length()) {
                newList.add(srcContent.substring(end, srcContent.length()));
            }
        }
        return newList;
    }


    /**
     * 去除html标签
     *
     * @param text html文字
     */
    public static String stripHtml(String text) {
        try {
            String newStr = "";
            // Script and style blocks are removed with their contents before the generic tag pass.
            // Otherwise that pass would strip only the tags and leave the script or CSS text
            // behind.
            Pattern script_pattern = Pattern.compile("<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>", Pattern.CASE_INSENSITIVE);
            Matcher m_script = script_pattern.matcher(text);
            newStr = m_script.replaceAll("");
            Pattern style_pattern = Pattern.compile("<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>", Pattern.CASE_INSENSITIVE);

            Matcher m_style = style_pattern.matcher(newStr);
            newStr = m_style.replaceAll("");
            Pattern html_pattern = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);

            Matcher m_html = html_pattern.matcher(newStr);
            newStr = m_html.replaceAll("");
            Matcher m_space = html_pattern.matcher(newStr);
            return newStr;
        } catch (Exception e) {
            // A null text throws inside the try and gives "".
            return "";
        }
    }

    /**
     * 昵称 中英文 下划线 数字
     */
    public static boolean isValidNickname(String name) {
        // One to ten characters from ASCII letters, digits, underscore and the CJK range U+4E00 to
        // U+9FA5. Spaces and punctuation fail.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]{1,10}$");
        Matcher match = pattern.matcher(name);
        return match.matches();
    }

    /**
     * 把一个整数转换成汉字组成的字符串
     *
     * @param num <一个整数>
     */
    public static String intToChinese(int num) {

        // Each digit takes the unit indexed by its distance from the right end. For 105: '1' takes
        // 百 and gives 一百, '0' gives 零 because the digit after it is not zero, and '5' takes ""
        // and gives 五, so the result is "一百零五"; trailing zeros give nothing, so 10 is "一十". CHINESE_UNITS has 13 entries, which covers every
        // digit count an int can have. A unit's 万 or 亿 stays only on the last non-zero digit of
        // its group of four, so 123456 is "一十二万三千四百五十六".
        char[] valArr = String.valueOf(num).toCharArray();
        int n = valArr.length;
        StringBuilder chineseStr = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each character is parsed alone, so a negative num fails here: Integer.valueOf("-")
            // throws NumberFormatException.
            int valueInt = Integer.valueOf("" + valArr[i]);
            int needZero = valueInt == 0 ? 1 : 0;
            String unitStr = CHINESE_UNITS[n - 1 - i];
            if (needZero == 1) {
                // 如果需要添加零，且后一位不是零，则添加零；后一位是零或已到末尾，则不添加零
                if (i > 0 && (i == n - 1 || '0' == valArr[i + 1])) {
                    continue;
                }
                chineseStr.append(CHINESE_DIGITS[valueInt]);
            } else {
                // 如果不需要添加零，就添加 当前值+单位 如：8十
                if (unitStr.length() > 1 && !new String(valArr, i + 1, (n - 1 - i) % 4).matches("0*")) {
                    unitStr = unitStr.substring(0, 1);
                }
                chineseStr.append(CHINESE_DIGITS[valueInt]);
                chineseStr.append(unitStr);
            }
        }
        return chineseStr.toString();
    }

    /**
     * 格式化显示金额。0.00
     *
     * @param d 金额
     * @return 显示金额
     */
    public static String formatPrice(double d) {
        // Zero skips DecimalFormat and gives "0.00" directly. Other values get exactly two
        // half-even decimals with no grouping, so 1234.5 gives "1234.50".
        if (d != 0d) {
            return new DecimalFormat("########0.00").format(d);
        }
        return "0.00";
    }


    /**
     * 按单位长度截取字符串，一个中文算2个字符，
     *
     * @param content 截取内容
     * @param length  截取长度
     */
    public static String truncateByWidth(String content, int length) {
        int valueLength = countCharWidth(content);
        // 未截取，直接返回
        if (valueLength <= length) {
            // Content within the width comes back as the same String.
            return content;
        }
        // 截取
        try {
            valueLength = 0;
            int i = 0;
            while (i < content.length()) {
                String temp = content.substring(i, i + 1);
                // 如果是中文，按2个字符计算
                if (temp.matches("[\u0391-\uFFE5]")) {
                    valueLength += 2;
                } else {
                    valueLength += 1;
                }
                AudioLog.log("valueLength=" + valueLength);
                // The prefix returned is the first one whose width reaches length, so it can go
                // one over. For "ab中文" with length 3, the widths run 1, 2, 4, and the result is
                // "ab中" with width 4.
                if (valueLength >= length) {
                    return content.substring(0, i + 1);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 异常，截取一半
        return content.substring(0, length / 2);
    }

    /**
     * Shared by every caller in the process, so one debounce window covers all buttons using
     * passesClickDebounce.
     */
    public static long lastClickTime;

    // 距上次调用是否已超过 TIMEOUT_MILLIS
    public static boolean passesClickDebounce() {
        long time = System.currentTimeMillis();
        // On the first call lastClickTime is 0, so the result is true. Every call, even a rejected
        // one, moves lastClickTime forward, so taps 2 seconds apart keep returning false.
        boolean debounced = time - lastClickTime >= TIMEOUT_MILLIS;
        lastClickTime = time;
        return debounced;
    }

    public static final int TIMEOUT_MILLIS = 3000;

    /**
     * 根据类型格式化数字
     *
     * @param type  JSJ 保留三位 其它保留六位
     */
    public static String formatByType(double value, String type) {
        String num = AppTextUtils.formatTo6Places(value);
        // "JSJ" is matched exactly and case-sensitively. 1.23456789 gives "1.235" for "JSJ" and
        // "1.234568" for any other type.
        if (AppTextUtils.isNotBlank(type) && type.equals("JSJ")) {
            num = AppTextUtils.formatTo3Places(value);
        }
        return num;
    }

    /**
     * 分割html
     *
     * @return true 图片 false 文字
     */
    public static ArrayList<String> splitContentNormalized(String htmlContent, boolean isPictures) {
        ArrayList<String> picList = new ArrayList<>();
        ArrayList<String> textList = new ArrayList<>();
        List<String> strList = AppTextUtils.splitByImages(htmlContent);
        for (int i = 0; i < strList.size(); i++) {
            //图片
            if (strList.get(i).contains("<img") && strList.get(i).contains("src=")) {
                // Each src is passed through normalizeUrl, which trims it.
                picList.add(AppTextUtils.normalizeUrl(AppTextUtils.extractImgSrc(strList.get(i))));
            } else {
                textList.add(strList.get(i));
            }
        }
        if (isPictures) {
            return picList;
        } else {
            return textList;
        }
    }

    /**
     * 把list转换成字符串
     *
     * @param list <一个list的列表>
     */
    public static String listToString(List<?> list) {
        StringBuffer listStr = new StringBuffer();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Null elements are skipped and add no "#". Every written element is followed by
                // "#", so [a, b] gives "La#b#", and an empty or null list gives just "L".
                if (list.get(i) != null && list.get(i) != "") {
                    if (list.get(i) instanceof List) {
                        listStr.append(AppTextUtils.listToString((List<?>) list.get(i)));
                        listStr.append("#");
                    } else if (list.get(i) instanceof Map) {
                        listStr.append(mapToString((Map<?, ?>) list.get(i)));
                        listStr.append("#");
                    } else {
                        listStr.append(list.get(i));
                        listStr.append("#");
                    }
                }
            }
        }
        return "L" + listStr.toString();
    }

    /**
     * 去掉double 科学计数法
     *
     * @param value <一个double类型的数字>
     */
    public static String doubleToPlainString(double value) {
        // String.valueOf keeps the double's shortest decimal form, so 0.1 stays 0.1 and not its
        // long binary expansion. 1.0E7 becomes "10000000", and 2.50 becomes "2.5".
        BigDecimal noZeros = new BigDecimal(String.valueOf(value));
        return noZeros.stripTrailingZeros().toPlainString();
    }

    /**
     * 把map转换成字符串
     *
     * @param map <一个map的列表>
     */
    public static String mapToString(Map<?, ?> map) {
        Object key;
        Object value;
        StringBuffer mapStr = new StringBuffer();
        for (Object obj : map.keySet()) {
            // Null keys are skipped. HashMap iteration order is unspecified, so entry order in the
            // output can change between runs.
            if (obj == null) {
                continue;
            }
            key = obj;
            value = (Object) map.get(key);
            if (value instanceof List<?>) {
                mapStr.append(key.toString() + "=" + listToString((List<?>) value));
                mapStr.append("|");
            } else if (value instanceof Map) {
                mapStr.append(key.toString() + "=" + mapToString((Map<?, ?>) value));
                mapStr.append("|");
            } else {
                // {k=v} gives "Mk=v|", which parseMapString reads back as {k="v"}.
                mapStr.append(key.toString() + "=" + value.toString());
                mapStr.append("|");
            }
        }
        return "M" + mapStr.toString();
    }


    /**
     * 将一个double类型的数字转换成汉字组成的字符串
     *
     * @param numDou <一个double类型的数字>
     */
    public static String toChineseNumber(double numDou) {
        // The double is split at the dot of its plain form, which keeps at least one decimal. For
        // example 12.05 gives "12" and "05", so the result is intToChinese(12) + "." + "零五", which
        // is "一十二.零五", and 1.0E7 gives "10000000" and "0".
        BigDecimal plain = BigDecimal.valueOf(numDou).stripTrailingZeros();
        String numStr = plain.setScale(Math.max(1, plain.scale())).toPlainString();
        int pointIndex = numStr.indexOf(".");
        // Integer.valueOf limits the integer part to the int range. 3.0E10 throws
        // NumberFormatException.
        int num = Integer.valueOf(numStr.substring(0, pointIndex));
        String decimalDig = numStr.substring(pointIndex + 1);
        return intToChinese(num) + "." + digitsToChinese(decimalDig);
    }

    /**
     * 把一串数字逐位转换成汉字的数字字符串，前导零也保留
     *
     * @param num <一串数字>
     */
    public static String digitsToChinese(String num) {
        char[] valArr = num.toCharArray();
        int n = valArr.length;
        StringBuilder chineseStr = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each character must be a decimal digit. Anything else throws NumberFormatException,
            // and "05" gives "零五".
            int valueInt = Integer.valueOf("" + valArr[i]);
            chineseStr.append(CHINESE_DIGITS[valueInt]);
        }
        return chineseStr.toString();
    }


    /**
     * 拷贝
     *
     * @param text
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // This uses android.content.ClipboardManager's plain-text setter and replaces whatever the
        // clipboard held.
        cm.setText(text);
    }


    public static String formatDate(Date date) {
        String message = "choice date millis: " + date.getTime();
        // The pattern is formatted in the default locale and time zone. The same instant can show
        // a different day on devices in other zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);

    }

    /**
     * copy from to
     */
    public static Object copyFields(Object from, Object to) {
        if (from == null) {
            return null;
        }
        try {
            // getDeclaredFields sees only fields declared on each object's runtime class, so
            // inherited fields are never copied.
            Map<String, Field> fromFields = getNonStaticFields(from);
            Map<String, Field> toFields = getNonStaticFields(to);
            Set<String> fromFieldNames = fromFields.keySet();
            for (String keyName : fromFieldNames) {
                Field fromField = fromFields.get(keyName);
                if (fromField != null && toFields.keySet().contains(keyName)) {
                    Field toField = toFields.get(keyName);
                    // Types must match exactly by Class, so an int field is not copied into an
                    // Integer field. Values are copied by reference, not deep-copied.
                    if (toField != null && fromField.getType().equals(toField.getType())) {
                        toField.set(to, fromField.get(from));
                    }
                }
            }
        } catch (Exception e) {
        }
        // The first exception ends the copy and is swallowed, so to may be only partly filled. A
        // null to gets no fields and is returned as null.
        return to;
    }


    /**
     * 获取非静态、非 final 的字段（已设为可访问）
     */
    public static Map<String, Field> getNonStaticFields(Object obj) {
        if (obj == null) {
            return new HashMap<String, Field>();
        }
        Map<String, Field> fieldMap = new HashMap<String, Field>();
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                // setAccessible lets copyFields read and write private fields.
                field.setAccessible(true);
                fieldMap.put(field.getName(), field);
            }
        }
        return fieldMap;
    }

    public static SpannableStringBuilder highlightText(String str, String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);

        //正则表达式
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(str);

        while (matcher.find()) {
            //一次查询所有匹配的位置...
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#EE5C42"));
            // Each match gets its own new span, because a span object can be attached only once.
            builder.setSpan(colorSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }


    /**
     * 分割html
     *
     * @return true 图片 false 文字
     */
    public static ArrayList<String> splitContent(String htmlContent, boolean isPictures) {
        ArrayList<String> picList = new ArrayList<>();
        ArrayList<String> textList = new ArrayList<>();
        List<String> strList = AppTextUtils.splitByImages(htmlContent);

        for (int i = 0; i < strList.size(); i++) {
            //图片
            if (strList.get(i).contains("<img") && strList.get(i).contains("src=")) {
                // Unlike splitContentNormalized, the extracted src is stored as is, without
                // trimming.
                picList.add(AppTextUtils.extractImgSrc(strList.get(i)));
            } else {
                textList.add(strList.get(i));
            }
        }
        if (isPictures) {
            return picList;
        } else {
            return textList;
        }
    }

    public static CharSequence highlightKeywords(Context context, String str, List<String> keywords) {
        if (TextUtils.isEmpty(str)) {
            // Empty or null text returns a plain String with no spans.
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        for (String keyword : keywords) {
            for (int i = 0; i < str.length(); i++) {
                // The match is case-sensitive. regionMatches returns false when the keyword would
                // run past the end, so no bounds check is needed, and overlapping matches each get
                // a span.
                boolean equals = str.regionMatches(false, i, keyword, 0, keyword.length());
                if (equals) {
                    builder.setSpan(
                            new ForegroundColorSpan(context.getResources().getColor(R.color.color_265ED7)),
                            i,
                            i + keyword.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    );
                }
            }
        }
        return builder;
    }

    public static String buildUserQuery() {
        StringBuilder builder = new StringBuilder();

        // "user_id=" is appended directly to this URL, so the URL must already end with "?" or "&"
        // for the query to be well formed.
        builder.append(AppConstants.purchaseUrl.getUrl());
        builder.append("user_id=");
        builder.append(UserManager.getUser().getId());
        builder.append("&mdtk=");
        // The token is sent only as its MD5 hex. An empty or null token gives "" here.
        builder.append(md5(UserManager.getUser().getToken()));

        return builder.toString();
    }
}
