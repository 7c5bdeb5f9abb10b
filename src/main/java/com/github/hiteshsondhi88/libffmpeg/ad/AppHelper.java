/*
 * Holds app-wide settings as public static, non-final strings that any code can read or reassign:
 * two font asset file names, an ad unit identifier and several web addresses. The Application
 * subclass itself adds no behavior.
 */
package com.github.hiteshsondhi88.libffmpeg.ad;

import android.app.Application;

public class AppHelper extends Application {
    public static String roboto_font_path = "ROBOTO-MEDIUM.TTF";
    public static String font_path = "Aller_Rg.ttf";

    public static String admob_interstial_ad_unit = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static String rate_url="https://play.google.com/store/apps/details?id=";
    public static String more_url="https://play.google.com/store/apps/developer?id=Example+Developer";

    public static String home_static_url="http://ads.example/home/homestatic.php";

    public static String market_app_url="http://ads.example/videomaker/hometopapp.php";
    public static String home_top_right_url=" ";
}
