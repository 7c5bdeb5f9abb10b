// Stand-in for the FFmpeg Android library's FFmpegExecuteResponseHandler.
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler {

	void onSuccess(String message);

	void onProgress(String message);

	void onFailure(String message);

	void onStart();

	void onFinish();
}
