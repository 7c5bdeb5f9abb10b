package com.video.lib;

public class RealPathUtil {

}
