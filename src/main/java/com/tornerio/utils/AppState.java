/*
 * Keeps every value in a public static field with no locking and no storage, so screens read and
 * write them directly and the values last only as long as the app's process. The two maps start
 * empty and are shared objects: a key one screen puts is seen by every other screen, and clearing
 * either map clears it for all.
 */
package com.tornerio.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen-to-screen state of the running app: the positions picked in the area, type, industry
 * and variety lists, the industry chosen for a profile, and flags that ask another screen to
 * reload.
 */
public class AppState {

    /** Industry picked in the industry lists (BigIndustryId, BigIndustryName, MidIndustryId, ...). */
    public static Map<String, String> industryParams = new HashMap<String, String>();

    /** Filter values shared between a list and its filter screens. */
    public static Map<String, String> requestParams = new HashMap<String, String>();

    /**
     * Every position starts at -1, an index no list row has, until a screen stores the row it
     * picked.
     */
    public static int areaPosition = -1;
    public static int areaParentPosition = -1;
    public static int areaChildPosition = -1;
    public static int subAreaPosition = -1;
    public static int typePosition = -1;
    public static int subTypePosition = -1;
    public static int varietyParentPosition = -1;
    public static int varietyChildPosition = -1;
    public static int selectedPosition = -1;
    public static int selectedBigPosition = -1;
    public static int selectedMidPosition = -1;
    public static int selectedSubPosition = -1;
    public static int selectedTypePosition = -1;
    public static int selectedProfessionPosition = -1;

    public static int clickFlag = 0;

    /** Set after a login so the tabs load the user's data. */
    public static boolean isReady = false;
    public static boolean loggedIn = false;
    public static boolean loginStateChanged = false;

    public static boolean dialogConfirmed = false;
    public static boolean friendInfoChanged = false;
    public static boolean groupUpdated = false;
    public static boolean joined = false;
    public static boolean needRefresh = false;
    public static boolean needReload = false;
    public static boolean refreshPending = false;
}
