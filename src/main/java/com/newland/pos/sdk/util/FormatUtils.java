/*
 * Static helpers that turn raw transaction strings into display text. They convert 14-digit
 * timestamps into slashed date-times, and amount digits with no decimal point into decimal strings
 * with thousands separators. They also mask or space-group card and phone numbers, and map numeric
 * currency codes to symbols, unit names or three-letter codes. No fields are kept and each date or
 * number formatter is created inside its call, so the methods share no state and can be called in
 * any order. Most methods report bad input by returning null or an empty string, but the currency
 * lookups and getDate can throw instead.
 */
package com.newland.pos.sdk.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {
    /**
     * @brief 交易时间格式化
     *
     * @param time 14位的时间如: 20130101120000, 为null时取当前时间
     * @return 2013/01/01 12:00:00
     */
    @SuppressLint("SimpleDateFormat")
    public static String timeFormat(String time) {
        String printTime;
        DateFormat newsdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // The input pattern is yyyyMMddHHmmss, so 20130101120000 parses to 1 Jan 2013 12:00:00 and
        // prints as 2013/01/01 12:00:00.
        DateFormat oldsdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date nowtime = new Date();
        if (time != null){
            try {
                printTime = newsdf.format(oldsdf.parse(time));
            } catch (ParseException e) {
                // Text that does not parse under the 14-digit pattern yields an empty string, not
                // null.
                printTime = "";
                e.printStackTrace();
            }
        }else {
            // A null argument prints the moment of the call instead of failing.
            printTime = newsdf.format(nowtime);
        }
        return printTime;
    }

    /**
     * @brief 金额格式化
     * @param amount 金额 (不带小数点)
     * @return 带两位小数的金额 (如: 12345 -> 123.45)
     *
     */
    public static String formatAmount(String amount){
        // Fixes the fraction at two digits, so 12345 becomes 123.45.
        return formatAmount(amount,2);
    }

    /**
     * @brief 金额格式化
     * @param amount 金额 (不带小数点)
     * @param number 金额小数数位
     * @return 带小数点和千位分隔符的金额, 如: 1,234.56
     */
    public static String formatAmount(String amount,int number) {
        String newAmount = "";

        // Null or empty input returns null, unlike the masking helpers, which return an empty
        // string.
        if ((null == amount) || amount.length() == 0) {
            return null;
        }
        boolean neg = false;

        // The sign is removed before trimming and validation and is put back in front of the
        // result.
        if (amount.startsWith("-")) {
            amount = amount.substring(1);
            neg = true;
        }

        amount = amount.trim();
        if (!StringUtils.isDigital(amount)) {
            return null;
        }
        if (amount.length() > number) {
            // Long.valueOf drops leading zeros, so 000123 with two decimals gives an integer part
            // of 1 and a result of 1.23.
            newAmount = Long.valueOf(amount.substring(0, amount.length() - number)).toString();
            StringBuilder amt1 = new StringBuilder();
            if (newAmount.length() > 3) {
                // The first group holds length % 3 digits. When that is 0, the first pass appends
                // an empty slice and the pos != i check keeps a comma from leading the result. For
                // 1234567, i starts at 1 and the slices are 1, 234 and 567, giving 1,234,567.
                int i = newAmount.length() % 3;
                int j = newAmount.length();
                int pos = 0;
                do {
                    amt1.append(newAmount.subSequence(pos, i));
                    if (i < j && pos != i) {
                        amt1.append(",");
                    }
                    pos = i;
                    i += 3;
                } while (i <= j);
                newAmount = amt1.toString();
            }
            // The last number digits become the fraction and keep their zeros, so 123456789 with 2
            // decimals gives 1,234,567.89.
            amount = amount.substring(amount.length() - number);
        } else {
            // Amounts no longer than the fraction are zero-padded to its width, so 5 with 2
            // decimals becomes 0.05.
            amount = String.format("%0" + number + "d", Integer.parseInt(amount));
            newAmount = "0";
        }

        String result = (neg ? "-" : "") + newAmount + "." + amount;
        return  result;
    }

    /**
     * @brief 时间格式化
     * @param MMdd 四位日期,如: 0127
     * @param hhmmss 六位时间,如: 211030
     * @return 当前年份加日期时间,如: 2015/01/27 21:10:30
     */
    @SuppressLint("SimpleDateFormat")
    public static String timeFormat(String MMdd, String hhmmss) {
        String printTime;
        DateFormat newsdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        DateFormat oldsdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Only the current year is read, and it is prefixed to the caller's month, day and time.
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        int year = cal.get(Calendar.YEAR);
        try {
            // year is an int and MMdd a String, so + joins them as text: 2015 + 0127 + 211030
            // gives 20150127211030.
            printTime = newsdf.format(oldsdf.parse(year+MMdd+hhmmss));
        } catch (ParseException e) {
            printTime = "";
            e.printStackTrace();
        }
        return printTime;
    }

    /**
     * @brief 用星号格式化卡号
     * @param str 卡号字符串
     * @return eg: 123456****6789
     */
    public static String formatCardNoWithStar(String str){
        if (null == str || "".equals(str)) return "";
        int len = str.length();
        // Ten characters or fewer cannot keep six at the front and four at the end with anything
        // hidden, so they are returned unmasked.
        if (len <= 10)
            return str;
        String scrb1 = str.substring(0,6);
        String scrb2 = str.substring(len-4,len);
        String scrb3 = "";
        // One star is added per hidden character, so a 16-digit number gets 6 stars, as in
        // 622576******0031.
        for (int i = 0;i < len-10;i++){
            scrb3 += "*";
        }
        return scrb1 + scrb3 +scrb2;
    }

    /**
     * @brief 电话号码加星
     * @param str 电话号码
     * @return eg: 123****6789
     */
    public static String formatPhoneNumberWithStar(String str){
        if (null == str || "".equals(str)) return "";
        int len = str.length();
        // Three characters stay at each end, so 13800138000 becomes 138*****000.
        if (len <= 6)
            return str;
        String scrb1 = str.substring(0,3);
        String scrb2 = str.substring(len-3,len);
        String scrb3 = "";
        for (int i = 0;i < len-6;i++){
            scrb3 += "*";
        }
        return scrb1 + scrb3 +scrb2;
    }


    /**
     * @brief 卡号添加空格 每4位添加一个空格
     * @param str 卡号字符串
     * @return eg: 6225 7680 0000 0031
     */
    public static String formatCardNoWithSpace(String str){
        if (null == str || "".equals(str)) return "";
        String str2 = "";
        // Existing spaces are removed first, so already grouped input is regrouped rather than
        // given double spaces.
        str = str.replaceAll(" ","");
        int count = str.length() / 4;
        int surplus = str.length() % 4;
        // Fewer than four characters form no full group and are returned unchanged.
        if (count == 0) {
            return str;
        } else {
            int pos = 0;
            for (int i = 0; i < count; i++) {
                str2 += str.substring(pos, pos + 4);
                // A space follows every full group except the last, and follows the last too when
                // leftover digits come after it: 1234567890 becomes 1234 5678 90.
                if ((i < count - 1) || ((i == count - 1) && (surplus != 0))) {
                    str2 += " ";
                }
                pos += 4;
            }
            if (surplus > 0) {
                str2 += str.substring(pos, pos + surplus);
            }
            return str2;
        }
    }

    /**
     * @brief 获得货币单位的标识符号
     * @param type 货币代码
     * @return 货币标识符号, 未知代码或null时为"￥"
     */
    public static String getCurrencyIdentify(String type) {
        String result = "￥";
        if (null != type) {
            // Integer.valueOf throws NumberFormatException for a non-numeric code, while null
            // skips the switch. Code 116 has no case here, so it gets the default symbol.
            int intType = Integer.valueOf(type);
            switch (intType) {
                case 110:
                    result = "$";
                    break;
                case 121:
                    result = "$";
                    break;
                case 136:
                    result = "฿";
                    break;
                case 300:
                    result = "€";
                    break;
                case 302:
                    result = "£";
                    break;
                case 331:
                    result = "₣";
                    break;
                case 502:
                    result = "$";
                    break;
            }
        }
        return result;
    }

    /**
     * @brief 获得货币单位
     * @param type 货币代码
     * @return 货币单位名称, 未知代码或null时为"元"
     */
    public static String getCurrencyUnit(String type) {
        String result = "元";
        if (null != type) {
            // Non-numeric codes throw NumberFormatException, and codes without a case give 元.
            int intType = Integer.valueOf(type);
            switch (intType) {
                case 502:
                    result = "美元";
                    break;
                case 116:
                    result = "日元";
                    break;
                case 300:
                    result = "欧元";
                    break;
                case 110:
                    result = "港元";
                    break;
                case 121:
                    result = "澳元";
                    break;
                case 302:
                    result = "英镑";
                    break;
                case 331:
                    result = "法郎";
                    break;
                case 136:
                    result = "泰铢";
                    break;
            }
        }
        return result;
    }

    /**
     * @brief 获得货币符号
     * @param type 货币代码
     * @return 货币符号, 未知代码或null时为"RMB"
     */
    public static String getCurrencySymbol(String type) {
        String result = "RMB";
        if (null != type) {
            // Non-numeric codes throw NumberFormatException, and codes without a case give RMB.
            int intType = Integer.valueOf(type);
            switch (intType) {
                case 502:
                    result = "USD";
                    break;
                case 116:
                    result = "JPY";
                    break;
                case 300:
                    result = "EUR";
                    break;
                case 110:
                    result = "HKD";
                    break;
                case 121:
                    result = "MOP";
                    break;
                case 302:
                    result = "GBP";
                    break;
                case 331:
                    result = "CHF";
                    break;
                case 136:
                    result = "THB";
                    break;
            }
        }
        return result;
    }

    /**
     * 格式化手机号码
     * @param str 13800138000
     * @return 138 0013 8000
     */
    public static String formatPhoneNo(String str){
        if (null == str || "".equals(str)) return "";
        str = str.replaceAll(" ","");
        int len = str.length() - 3; // the first three digits form their own group
        String str2 = "";
        int count = len / 4;
        int surplus = len % 4;
        // Three characters or fewer leave nothing after the first group, so they are returned
        // unchanged.
        if (len <= 0) {
            return str;
        } else {
            int pos = 0;
            // Pass 0 takes three characters and each later pass takes four, so count + 1 passes
            // cover the lead group and every full group. For 13800138000, len is 8, count is 2 and
            // surplus is 0, giving 138 0013 8000.
            for (int i = 0; i < count+1; i++) {
                if (i > 0){
                    str2 += str.substring(pos, pos + 4);
                    pos = pos + 4;
                }
                else
                {
                    str2 += str.substring(pos,pos + 3);
                    pos = pos + 3;
                }
                // A space follows each group except the last full one, unless leftover digits come
                // after it.
                if ((i < count ) || ((i == count ) && (surplus != 0))) {
                    str2 += " ";
                }

            }
            if (surplus > 0) {
                str2 += str.substring(pos, pos + surplus);
            }
            return str2;
        }
    }

    /**
     * 格式化金额数据（分）
     * @param str 100
     * @return 1.00
     */
    public static String formatMount(String str){
        if (null == str) return "";
        str = str.trim();
        // Blank text, or text rejected by StringUtils.isDigital, returns an empty string.
        if ("".equals(str) || str == null || !StringUtils.isDigital(str))
        {
            return "";
        }
        // The digits are cents, so 100 becomes 1.0. Because the product is a double, the pattern
        // ##0.00 rounds it back to two decimals, so 5 gives 0.05.
        double amt = Long.parseLong(str) * 0.01;
        // Zero takes the else branch and prints 0.00 directly.
        if (amt > 0) {
            str = new DecimalFormat("##0.00").format(amt);
        }
        else
            str = "0.00";
        return str;
    }


    /**
     * @brief 取时间字符串中的月和日
     * @param time 2014/10/27 13:50:19
     * @return 1027
     */
    public static String getDate(String time){
        // Expects yyyy/MM/dd at the start, so characters 5 and 6 are the month and 8 and 9 the
        // day. Null, or text shorter than ten characters, throws.
        return time.substring(5,7)+time.substring(8,10);
    }
}
