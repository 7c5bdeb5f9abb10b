/*
 * Lazily creates one shared wrapper and, on first creation, asks the FFmpeg library to load its
 * binary, keeping the library handle in a public static field. The load callbacks and the catch
 * for an unsupported device have empty bodies, so no result of loading reaches callers.
 */
package com.prilavia.birthday.videomaker;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFMPEG {
    private static FFMPEG INSTANCE;
    public static FFmpeg ffmpeg;

    public static FFMPEG getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new FFMPEG();
            // This runs only on the first call; later calls reuse the instance without loading
            // again.
            loadBinaryFFmpeg(context);
        }

        return INSTANCE;
    }

    public static void loadBinaryFFmpeg(Context context) {
        ffmpeg = FFmpeg.getInstance(context);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {}

                @Override
                public void onFailure() {}

                @Override
                public void onSuccess() {}

                @Override
                public void onFinish() {}

            });

        } catch (FFmpegNotSupportedException e) {}
    }
}
