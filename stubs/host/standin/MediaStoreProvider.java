// Stand-in for the device's MediaStore provider (authority "media"), in place of Robolectric's empty
// fake: answers the Images, Audio and Video queries (a collection or one item, "<collection>/<id>")
// from the real files under external storage.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	private static final String[] IMAGES = { ".jpg", ".jpeg", ".png" };
	private static final String[] AUDIO = { ".mp3", ".aac", ".m4a", ".ogg", ".wav" };
	private static final String[] VIDEO = { ".mp4", ".3gp" };

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] extensions;
		String id = null;
		if (uri.getLastPathSegment().matches("\\d+")) {
			id = uri.getLastPathSegment();
			uri = Uri.parse(uri.toString().substring(0, uri.toString().lastIndexOf('/')));
		}
		if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
			extensions = IMAGES;
		} else if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
			extensions = AUDIO;
		} else if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
			extensions = VIDEO;
		} else {
			return null;
		}
		String[] columns = projection != null ? projection
				: new String[] { "_id", "_data", "_display_name", "_size", "bucket_id", "bucket_display_name" };
		// Only a selection that is exactly bucket_id=? (spaces aside) is applied here, and any
		// other selection is ignored. The platform provider applies the selection as an SQL WHERE
		// clause.
		String bucket = selection != null && selection.replace(" ", "").equals("bucket_id=?") ? selectionArgs[0] : null;
		List<File> files = new ArrayList<File>();
		walk(Environment.getExternalStorageDirectory(), extensions, files);
		// Any order containing DESC sorts newest-modified first, whatever column it names; other
		// orders keep the walk order, unlike the platform's SQL ORDER BY.
		if (sortOrder != null && sortOrder.toUpperCase().contains("DESC")) {
			Collections.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.compare(b.lastModified(), a.lastModified());
				}
			});
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		for (File f : files) {
			File parent = f.getParentFile();
			String bucketId = String.valueOf(parent.getAbsolutePath().toLowerCase().hashCode());
			long fileId = f.getAbsolutePath().hashCode() & 0x7fffffffL;
			if (bucket != null && !bucket.equals(bucketId) || id != null && !id.equals(String.valueOf(fileId))) {
				continue;
			}
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				switch (columns[i]) {
				case "_data": row[i] = f.getAbsolutePath(); break;
				case "_id": row[i] = fileId; break;
				case "bucket_display_name": row[i] = parent.getName(); break;
				case "bucket_id": row[i] = bucketId; break;
				case "_display_name": row[i] = f.getName(); break;
				case "_size": row[i] = f.length(); break;
				default: row[i] = null;
				}
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	private static void walk(File dir, String[] extensions, List<File> out) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File f : children) {
			if (f.isDirectory()) {
				walk(f, extensions, out);
			} else {
				String name = f.getName().toLowerCase();
				for (String ext : extensions) {
					if (name.endsWith(ext)) {
						out.add(f);
						break;
					}
				}
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
