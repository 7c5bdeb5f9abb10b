// Stand-in for the parts of a device Robolectric lacks: mounted storage, a MediaStore answering from
// real files, media durations read with ffprobe, and the catalogue server the app's feeds point at.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.ad.AppHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public class Device {

	/** Called at the start of the start and of each test, inside the Robolectric sandbox. */
	public static void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo((int) (CatalogueServer.seconds(path(source)) * 1000), 0);
			}
		});
		CatalogueServer.ensureMedia();
		CatalogueServer.start();
		AppHelper.home_static_url = CatalogueServer.BASE + "/home";
		AppHelper.market_app_url = CatalogueServer.BASE + "/topapp";
	}

	/** The path or URI a DataSource was made from (Robolectric keeps it in a private field). */
	private static String path(DataSource source) {
		try {
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			String value = (String) field.get(source);
			return value.startsWith("file://") ? value.substring("file://".length()) : value;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Idles the main looper with short sleeps until no ffmpeg command and no AsyncTask runs and the
	 * looper has stayed idle for a few rounds, or maxMs has passed.
	 */
	public static void settle(long maxMs) throws InterruptedException {
		long end = System.currentTimeMillis() + maxMs;
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			if (!FFmpeg.isRunning() && !asyncTaskBusy() && shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet++;
			} else {
				quiet = 0;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean asyncTaskBusy() {
		Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
		if (executor instanceof ThreadPoolExecutor) {
			ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
			return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
		}
		return false;
	}
}
