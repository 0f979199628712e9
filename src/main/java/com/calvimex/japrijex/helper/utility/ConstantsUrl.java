/*
 * Builds each endpoint address by appending a fixed path to one base address.
 */
package com.calvimex.japrijex.helper.utility;

/**
 * Backend addresses. The base is a setting: the system property "japrijex.server", this machine
 * by default.
 */
public class ConstantsUrl {

    /**
     * Read once when the class loads; the base must end with "/", since each path below is
     * appended with no separator.
     */
    public static String URL_BASE = System.getProperty("japrijex.server", "http://localhost:8080/");

    /**
     * Each address is joined when the class initialises, so assigning URL_BASE later leaves them
     * pointing at the old base.
     */
    public static String URL_ITEM_IMAGE = URL_BASE + "images/";
    public static String URL_LOGIN = URL_BASE + "api/login";

    // my list
    public static String URL_MY_LIST_PLACE = URL_BASE + "api/my_list/place";
    public static String URL_MY_LIST_VIEW = URL_BASE + "api/my_list/view";
    public static String URL_MY_LIST_LIST = URL_BASE + "api/my_list/list";
    public static String URL_MY_LIST_IMAGE_DELETE = URL_BASE + "api/my_list/image/delete";
    public static String URL_MY_LIST_PRODUCT_VARIANT_UPDATE = URL_BASE + "api/my_list/product_variant/update";
    public static String URL_MY_LIST_SERVICE_VARIANT_UPDATE = URL_BASE + "api/my_list/service_variant/update";
    public static String URL_MY_LIST_COURRIER_PRICE_CREATE = URL_BASE + "api/my_list/courrier_price/create";
    public static String URL_MY_LIST_COURRIER_PRICE_UPDATE = URL_BASE + "api/my_list/courrier_price/update";
    public static String URL_MY_LIST_COURRIER_PRICE_DELETE = URL_BASE + "api/my_list/courrier_price/delete";
    public static String URL_MY_FORM_LIST = URL_BASE + "api/my_form/list";
    public static String URL_PARTNER_VIEW_COMPONENT_PRODUCT = URL_BASE + "api/partner_view/component_product";

    // PPOB
    public static String URL_CONFIRM_PPOB = URL_BASE + "api/v1/ppob/confirm";
    public static String URL_CONFIRM_PPOB_BILL = URL_BASE + "api/v1/ppob/confirm_bill";
    /**
     * Region list for a bill code; the bill screen adds "?code=" and the code.
     */
    public static String URL_PPOB_REGION_BILL = URL_BASE + "api/v1/ppob/region_bill";
    public static String URL_PAY_PPOB = URL_BASE + "api/v1/ppob/pay";
}
