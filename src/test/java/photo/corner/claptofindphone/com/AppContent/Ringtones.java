/*
 * A fake content provider for tests that need ringtone lookups. install registers it under the
 * media authority, so those lookups reach query; every other operation changes nothing and returns
 * null or 0.
 */
package photo.corner.claptofindphone.com.AppContent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The media store's ringtones for RingtoneManager: one ringtone, id 7, in each of internal and
 * external storage, titled by its storage.
 */
public class Ringtones extends ContentProvider {
    /**
     * Call this before building an activity that lists or plays ringtones.
     */
    public static void install() {
        Robolectric.setupContentProvider(Ringtones.class, "media");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns follow the caller's projection; values added for columns it does not ask for are
        // dropped.
        MatrixCursor cursor = new MatrixCursor(projection);
        // The first path segment names the storage: for a URI path of internal/audio/media, it is
        // internal.
        String storage = uri.getPathSegments().get(0);
        cursor.newRow().add("_id", 7).add("title", storage).add("title_key", storage);
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded.
        return true;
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
