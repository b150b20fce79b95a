package com.elratro.android.utils;

import java.util.regex.Pattern;

/**
 * Local checks of what the user types before a sign-in or account request is sent.
 */
public class LoginHelperUtil {

    /** A mainland mobile number: 11 digits, starting with 1 and a second digit from 3 to 9. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    /** A texted validation code: 4 to 6 digits. */
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");

    public static boolean isPhoneNumber(String phoneNumber) {
        return phoneNumber != null && PHONE_NUMBER.matcher(phoneNumber).matches();
    }

    public static boolean isCodeCorrect(String code) {
        return code != null && CODE.matcher(code).matches();
    }
}
