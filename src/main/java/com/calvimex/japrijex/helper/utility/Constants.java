/*
 * Collects shared string and number constants: link and action path prefixes, an order-number
 * regular expression, notification channel identifiers and texts, call action and role words, and
 * result keys. Only STAR_LENGTH and the channel strings are final; the rest are mutable static
 * fields.
 */
package com.calvimex.japrijex.helper.utility;

public class Constants {

    /**
     * Being static final with a literal value, 5 is a compile-time constant, so other classes copy
     * it into their own code when compiled.
     */
    public static final int STAR_LENGTH = 5;

    // GENERAL
    public static String PATTERN_LINK_ACTION = "https://shortlink.example/";
    public static String PATTERN_PROTOCOL_ACTION = "action://";
    public static String PATTERN_ACTION_VIEW = "act/";
    public static String PATTERN_COMPONENT_VIEW = "m/";
    public static String PATTERN_FORM_VIEW = "f/";
    public static String PATTERN_LINK_VIEW = "p/";

    public static String IMAGE_TYPE_PNG = "png";
    /**
     * Each specific action path below starts with this same "act/" text, so "act/cart" equals
     * PATTERN_ACTION_BASIC + "cart". PATTERN_ACTION_VIEW holds the identical prefix.
     */
    public static String PATTERN_ACTION_BASIC = "act/";
    public static String PATTERN_ACTION_NEARME = "act/nearme";
    public static String PATTERN_ACTION_SHOPPING = "act/shopping";
    public static String PATTERN_ACTION_SEARCH = "act/search";
    public static String PATTERN_ACTION_CART = "act/cart";
    public static String PATTERN_ACTION_ACCOUNT = "act/account";
    public static String PATTERN_ACTION_TOPUP = "act/topup";
    public static String PATTERN_ACTION_WITHDRAW = "act/withdraw";
    public static String PATTERN_ACTION_REGISTER_DRIVER = "act/driver";
    public static String PATTERN_ACTION_REGISTER_PARTNER = "act/partner";
    /**
     * Regular expression for the literal letters JJ followed by seven or more digits. "JJ1234567"
     * matches, but "JJ123456", with six digits, does not.
     */
    public static String PATTERN_ORDER_NO = "JJ\\d{7,}";
    /**
     * Format template for the same shape with a caller-chosen prefix. String.format with "AB"
     * yields the regex AB\d{7,}, because format leaves the backslash untouched.
     */
    public static String PATTERN_ORDER_NO_CUSTOM = "%s\\d{7,}";
    public static String PATTERN_ACTION_ADMIN = "act/admin";

    // NOTIFICATION
    public static final String CHANNEL_ID = "CUSTOM_NOTIFICATION";
    public static final String CHANNEL_NAME = "Custom Notification";
    public static final String CHANNEL_DESCRIPTION = "Custom Channel";
    public static final String CHANNEL_CALL_ID = "CUSTOM_CALL_NOTIFICATION";
    public static final String CHANNEL_CALL_NAME = "Custom Call Notification";
    public static final String CHANNEL_CALL_DESCRIPTION = "Custom Call Channel";
    public static String VOICE_ACTION_CALL = "CALL";
    public static String VOICE_ACTION_INCOMING = "INCOMING";
    public static String VOICE_ACTION_ACCEPT = "ACCEPT";
    public static String VOICE_ACTION_REJECT = "REJECT";
    public static String VOICE_ACTION_STOPPED = "STOPPED";
    public static String VOICE_ROLE_RECEIVER = "receiver";
    public static String VOICE_ROLE_CALLER = "caller";

    // NOTIFICATION DRIVER
    public static final String CHANNEL_DRIVER_ID = "CUSTOM_DRIVER_NOTIFICATION";
    public static final String CHANNEL_DRIVER_NAME = "Custom DRIVER Notification";
    public static final String CHANNEL_DRIVER_DESCRIPTION = "Custom DRIVER Channel";

    // NOTIFICATION PARTNER
    public static final String CHANNEL_PARTNER_ID = "CUSTOM_PARTNER_NOTIFICATION";
    public static final String CHANNEL_PARTNER_NAME = "Custom PARTNER Notification";
    public static final String CHANNEL_PARTNER_DESCRIPTION = "Custom PARTNER Channel";


    // Result keys
    public static String RESULT_MY_COMPONENT_PREVIEW_URL = "result_preview_url";
    public static String RESULT_MENU_VIEW_UID = "MENU_VIEW_UID";
    public static String RESULT_QR_TEXT = "QR_TEXT";
    public static String RESULT_PIN_CODE = "PIN_CODE";
}
