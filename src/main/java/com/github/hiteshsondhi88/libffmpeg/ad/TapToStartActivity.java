/*
 * Wraps a nested record type whose instances each carry four strings about an app. Two static
 * lists on that type hold the shared collections of such records. Callers read or replace whole
 * lists through the static accessors, and because the lists are static, every caller in the
 * process sees the same list objects.
 */
package com.github.hiteshsondhi88.libffmpeg.ad;

import java.util.ArrayList;

public class TapToStartActivity {

    public static class AdData {
        /**
         * Both lists start non-null and empty, so readers can iterate them before any setter runs.
         */
        public static ArrayList<AdData> arrAdData = new ArrayList<>();
        public static ArrayList<AdData> arrAdDataExit = new ArrayList<>();

        public static ArrayList<AdData> getArrAdData() {
            return arrAdData;
        }

        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        /**
         * Stores the caller's list by reference, so later changes to that list show through
         * getArrAdData.
         */
        public static void setArrAdData(ArrayList<AdData> arrAdData) {
            AdData.arrAdData = arrAdData;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdData) {
            AdData.arrAdDataExit = arrAdData;
        }

        /**
         * These fields are package-private with empty defaults, so an unset field reads as empty
         * rather than null.
         */
        String app_desc="";

        String app_icon="";

        String app_name="";

        String package_name="";

        public String getApp_desc ()
        {
            return app_desc;
        }

        public void setApp_desc (String app_desc)
        {
            this.app_desc = app_desc;
        }

        public String getApp_icon ()
        {
            return app_icon;
        }

        public void setApp_icon (String app_icon)
        {
            this.app_icon = app_icon;
        }

        public String getApp_name ()
        {
            return app_name;
        }

        public void setApp_name (String app_name)
        {
            this.app_name = app_name;
        }

        public String getPackage_name ()
        {
            return package_name;
        }

        public void setPackage_name (String package_name)
        {
            this.package_name = package_name;
        }


    }
}
