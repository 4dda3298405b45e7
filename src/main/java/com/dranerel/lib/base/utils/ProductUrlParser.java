/*
 * Static checks on strings from links, scans and forms. It extracts the pid query value from a
 * link and runs regex tests for barcodes, names, emails, passwords and ID card format. Three
 * further ID card checks each recheck the format first. It also masks names, phones, accounts and
 * bank cards for display. Null input makes every validator return false, and the phone, account
 * and card maskers return an empty string for null or empty input.
 */
package com.dranerel.lib.base.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.lordadex.android.template.utils.UserInfoMasker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 商品链接和扫码结果的解析，以及表单输入的校验和敏感信息的打码
 */
public class ProductUrlParser {

    /**
     * 商品链接里商品编码的参数名
     */
    private static final String PARAM_ITEM_CODE = "pid";

    /**
     * Patterns are used with matches(), so they must cover the whole string. UPC accepts digits of
     * any length, and PASSWORD has no length limit.
     */
    private static final Pattern UPC = Pattern.compile("\\d+");
    private static final Pattern NAME = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z·]{2,20}");
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9]+");
    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]");

    /**
     * 身份证前两位：省级行政区代码
     */
    private static final Set<String> ID_CARD_AREAS = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "71", "81", "82", "83"));

    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11 to get the expected last character.
     */
    private static final String ID_CARD_CHECK_CODES = "10X98765432";

    /**
     * 商品链接里的商品编码（参数pid），不是商品链接时为null
     */
    public static String getItemCode(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // Opaque URIs such as mailto: have no query part, and getQueryParameter throws
        // UnsupportedOperationException on them.
        if (uri.isOpaque()) {
            return null;
        }
        String code = uri.getQueryParameter(PARAM_ITEM_CODE);
        // An empty pid is treated like a missing one.
        return TextUtils.isEmpty(code) ? null : code;
    }

    /**
     * 扫码结果是否商品条形码（只有数字）
     */
    public static boolean isUpcCode(String code) {
        return code != null && UPC.matcher(code).matches();
    }

    /**
     * 收货人、姓名：2到20个汉字或字母，可带间隔号·
     */
    public static boolean isValidName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 支付密码只能是字母和数字（长度由调用方检查）
     */
    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * 身份证格式：18位，前17位数字，末位数字或X
     */
    public static boolean isValidIdCardFormat(String idCard) {
        return idCard != null && ID_CARD.matcher(idCard).matches();
    }

    /**
     * 身份证前两位是省级行政区代码
     */
    public static boolean isValidIdCardArea(String idCard) {
        // The format is checked first so substring cannot fail on short or null input.
        return isValidIdCardFormat(idCard) && ID_CARD_AREAS.contains(idCard.substring(0, 2));
    }

    /**
     * 身份证末位校验码正确
     */
    public static boolean isValidIdCardCheck(String idCard) {
        if (!isValidIdCardFormat(idCard)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The format check guarantees that characters 0 to 16 are digits, so subtracting '0'
            // gives their values.
            sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        // A lowercase x is accepted by upper-casing it. For example, a sum of 35 gives 35 % 11 =
        // 2, whose code is 'X'.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CARD_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 身份证里的出生日期（第7到14位）是1900年以后、不晚于今天的真实日期
     */
    public static boolean isValidIdCardBirthday(String idCard) {
        if (!isValidIdCardFormat(idCard)) {
            return false;
        }
        String birthday = idCard.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible days, such as day 30 in February, instead of
        // rolling them into the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            // The fixed-width yyyyMMdd text sorts in date order as a string, so the lower bound
            // needs no second parse. The upper bound uses the device clock.
            return birthday.compareTo("19000101") >= 0 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 姓名打码：只显示最后一个字，如 张三 -> *三
     */
    public static String maskName(String name) {
        return UserInfoMasker.maskName(name);
    }

    /**
     * 手机号打码：前3位 + **** + 第8位起，如 13812345678 -> 138****5678
     */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // Strings under 8 characters are returned as is. An 8-character input keeps its first 3
        // characters and its last 1: 12345678 becomes 123****8.
        if (phone.length() < 8) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 支付宝、微信账号打码：邮箱只遮@前面（留前3位），其他留前3位和后4位
     */
    public static String maskAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        int at = account.indexOf('@');
        if (at >= 0) {
            // For an email, at most 3 characters before the @ stay visible, and everything from
            // the @ on is kept.
            return account.substring(0, Math.min(3, at)) + "****" + account.substring(at);
        }
        if (account.length() <= 7) {
            // Up to 7 characters keep only the first one. Longer ones keep the first 3 and last 4,
            // so abcdefgh becomes abc****efgh.
            return account.charAt(0) + "****";
        }
        return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
    }

    /**
     * 银行卡号打码：只显示后4位，如 **** **** **** 1234
     */
    public static String maskBankCard(String card) {
        if (TextUtils.isEmpty(card)) {
            return "";
        }
        if (card.length() <= 4) {
            // Four characters or fewer are shown in full. Longer numbers always get the same
            // three-group prefix whatever their length.
            return card;
        }
        return "**** **** **** " + card.substring(card.length() - 4);
    }
}
