// Stand-in for the FFmpeg Android library's FFmpeg (its binaries run only on Android devices):
// hands the same arguments to Debian's /usr/bin/ffmpeg.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class FFmpeg {
	private static final FFmpeg INSTANCE = new FFmpeg();
	private static volatile boolean running;
	private static volatile Thread worker;

	public static FFmpeg getInstance(Context context) {
		return INSTANCE;
	}

	/** True while a command's process runs (its last callbacks may still wait on the main looper). */
	public static boolean isRunning() {
		Thread w = worker;
		return w != null && w.isAlive();
	}

	public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
		handler.onStart();
		handler.onSuccess();
		handler.onFinish();
	}

	/**
	 * Runs /usr/bin/ffmpeg with cmd in a background thread; the callbacks are posted on the main
	 * looper, and the running flag is cleared before onFinish so it may start the next command.
	 * A flag left set by callbacks that were never delivered is ignored once the process is gone.
	 */
	public synchronized void execute(final String[] cmd, final FFmpegExecuteResponseHandler handler)
			throws FFmpegCommandAlreadyRunningException {
		if (running && isRunning()) {
			throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
		}
		running = true;
		final Handler main = new Handler(Looper.getMainLooper());
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				main.post(new Runnable() {
					@Override
					public void run() {
						handler.onStart();
					}
				});
				StringBuilder output = new StringBuilder();
				boolean ok = false;
				try {
					String[] line = new String[cmd.length + 1];
					line[0] = "/usr/bin/ffmpeg";
					System.arraycopy(cmd, 0, line, 1, cmd.length);
					Process process = new ProcessBuilder(line).redirectErrorStream(true)
							.redirectInput(new File("/dev/null")).start();
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String text;
					while ((text = reader.readLine()) != null) {
						output.append(text).append('\n');
						final String progress = text;
						main.post(new Runnable() {
							@Override
							public void run() {
								handler.onProgress(progress);
							}
						});
					}
					ok = process.waitFor() == 0;
				} catch (Exception e) {
					output.append(e);
				}
				final boolean success = ok;
				final String result = output.toString();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							handler.onSuccess(result);
						} else {
							handler.onFailure(result);
						}
						running = false;
						handler.onFinish();
					}
				});
			}
		});
		worker.start();
	}
}
