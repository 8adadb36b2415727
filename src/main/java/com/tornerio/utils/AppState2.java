/*
 * Reached through getInstance, which builds one object lazily and keeps it for the life of the
 * process; the private constructor means no other copy can exist. Most values are instance fields
 * on that one object, while the payment fields are static and can be read without it. readHosts
 * parses the login host list and writes host, port and url, which stay until the next call. The
 * maps start empty and are filled and read by different screens, so a value stays in them until
 * some screen removes it.
 */
package com.tornerio.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the running app that several screens share: the IM host list of the last login, the
 * registration and phone-binding form values, the share request, the upgrade offer, and the
 * state of a WeChat payment in progress.
 */
public class AppState2 {

    private static AppState2 instance;

    /** IM host and port from the login host list; the main screen connects to them. */
    public String host = "";
    public String port = "";
    /**
     * Built from host with port 80 and the path /ichat, whatever the port field holds.
     */
    public String url = "";

    /** Set when the version check found a newer version to offer. */
    public boolean checkUpgrade = false;
    /**
     * Null until something sets them, even while checkUpgrade is false.
     */
    public String downloadUrl;
    public String description;

    /** "yes" after the user chose to exit. */
    public String exitFlag = "";

    /** Profile edits held in the session and not yet sent to the server. */
    public boolean profileChanged = false;

    /** Registration form (UserCustomerName, Pwd, LastCode, CompanyName, HeadImg, Sex, niName). */
    public Map<String, String> params = new HashMap<String, String>();

    /** The registration form read by the industry step: the same map as params. */
    public Map<String, String> registerInfo = params;

    /** Phone binding after login (UserCustomerName, LastCode). */
    public Map<String, String> loginParams = new HashMap<String, String>();

    /** Changing the bound phone (UserCustomerName, LastCode). */
    public Map<String, String> userParams = new HashMap<String, String>();

    /** Binding a phone by SMS (LastCode). */
    public Map<String, String> cache = new HashMap<String, String>();

    /** Request sent when a photo wall entry is shared. */
    public Map<String, String> shareParams = new HashMap<String, String>();

    /**
     * Keys and values are plain Objects, so every reader must cast what it takes out.
     */
    public HashMap<Object, Object> shareInfoMap = new HashMap<Object, Object>();

    /** Items cached while a screen is open; cleared when the main or settings screen resumes. */
    public List<Object> cachedItems = new ArrayList<Object>();

    /** The phone book, one map per contact (name, phone). */
    public List<Map<String, String>> phoneContacts;

    /** A wallet recharge by WeChat is in progress: the pay result is a recharge result. */
    public static boolean isRecharge = false;

    /** The WeChat payment being made is for an inquiry. */
    public static boolean isInquiryWxPay = false;

    /** The order is queried by its transaction number instead of its order id. */
    public static boolean useTransactionNo = false;

    /** Order id of the recharge being paid. */
    public static String mainOrderId;

    /** Amount credited by the last recharge, null when unknown. */
    public static String rechargeAmount;

    /** Trade number of the WeChat order payment being made. */
    public static String wxOutTradeNo;

    private AppState2() {
    }

    /** Reads the login host list, a JSON array of {"Host", "Port"}: the last entry gives the IM host and port. */
    public void readHosts(String hostList) {
        // Invalid JSON is caught below and leaves host, port and url as they were, or as set by
        // entries read before the error.
        try {
            JSONArray jsonArray = new JSONArray(hostList);
            // An empty array runs no pass and leaves all three fields unchanged.
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                // optString gives "" for a missing key, so an entry without "Port" clears port.
                host = jsonObject.optString("Host");
                port = jsonObject.optString("Port");
                url = "http://" + host + ":80/ichat";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized keeps two threads from both seeing null and each building its own instance.
     */
    public static synchronized AppState2 getInstance() {
        if (instance == null) {
            instance = new AppState2();
        }
        return instance;
    }
}
