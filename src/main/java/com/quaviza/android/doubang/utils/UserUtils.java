/*
 * Validates user input: isMobileNO, isQQNO, isEmail and isNumberNO return true when the whole
 * string matches a pattern, while isUserName, isCode and isPassword return a Chinese message for
 * the first rule broken, or null when the input passes. Every method calls a method on its
 * argument, so null input throws NullPointerException.
 */
package com.quaviza.android.doubang.utils;

/**
 * Description:用户信息格式校验
 */
public class UserUtils {

    public static boolean isMobileNO(String mobiles) {
        // String.matches needs the whole input to match, so this accepts exactly 11 digits with a
        // leading 1.
        String regex = "[1]\\d{10}";
        return mobiles.matches(regex);
    }


    public static boolean isQQNO(String qq) {
        String regex = "^\\d{5,}$";
        return qq.matches(regex);
    }

    public static boolean isEmail(String email) {
        // The domain is a single label of letters and digits followed by one of five fixed
        // suffixes, so a domain with more labels fails.
        String regex = "[a-zA-Z0-9_\\-\\.]+@[a-zA-Z0-9]+(\\.(com|cn|org|edu|hk))";
        return email.matches(regex);
    }

    public static boolean isNumberNO(String number) {
        String regex = "^[0-9]+$";
        return number.matches(regex);
    }

    public static String isUserName(String userName) {
        String regex;
        if (userName.isEmpty()) {
            return "请输入会员号";
        } else if (userName.length() < 6 || userName.length() > 16) {
            return "会员号至少需要6位";
        } else {
            char s = userName.charAt(0);
            if (!((s >= 'a' && s <= 'z') || s >= 'A' && s <= 'Z')) {
                return "会员号需以字母开头";
            }
            regex = "^[a-zA-Z][a-zA-Z0-9_]+$";
            return !userName.matches(regex) ? "会员号是以字母、下划线或者数字组成" : null;
        }
    }

    public static String isCode(String code) {
        // Only the length is checked, so any four characters pass.
        if (code.isEmpty()) {
            return "请输入短信中收到的4位验证码";
        } else if (code.length() != 4) {
            return "验证码为4位";
        }
        return null;
    }

    public static String isPassword(String password) {
        if (password.isEmpty()) {
            return "请输入密码";
        } else if (password.length() < 6 || password.length() > 16) {
            return "密码为6-16位数字、字母以及常用符号";
        }
        if (password.contains(" ")) {
            return "密码中不能包含空格和汉字";
        }
        if (hasChinese(password)) {
            return "密码中不能包含空格和汉字";
        }

        return null;
    }

    /*判断字符串是否包含中文*/
    public static boolean hasChinese(String str) {
        char[] chars = str.toCharArray();
        boolean flag = false;

        for (int i = 0; i < chars.length; i++) {
            String ch = String.valueOf(chars[i]);
            // Each character is tested alone against the range U+4E00 to U+9FA5, and the loop
            // stops at the first hit.
            if (ch.matches("[\u4e00-\u9fa5]+")) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
