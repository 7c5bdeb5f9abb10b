/*
 * Mutable holder of three public strings describing one app entry, each starting empty.
 */
package com.github.hiteshsondhi88.libffmpeg.ad;

public class HomeHeaderAppClass {
    public String app_name = "";
    public String app_pakage_name = "";
    public String app_icon_url = "";
}
