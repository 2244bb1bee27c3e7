/*
 * Writes a three-byte file into the app's files directory under Robolectric, turns it into a
 * content URI through FileProvider, and checks both the URI's form and what the content resolver
 * reports for it.
 */
package com.oblerel.app.ui.colour;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A file of the app (e.g. a camera capture) is shared through MProvider by a content URI.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    @Test
    public void aFileUnderThePathsGetsAContentUriOfTheProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getFilesDir(), "capture.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The authority must be the one the provider is registered under. The "files" path segment
        // is the name the provider's paths give to getFilesDir(). A file outside those paths makes
        // getUriForFile throw.
        Uri uri = FileProvider.getUriForFile(context, "com.munk.app.fileprovider", photo);
        assertEquals("content://com.munk.app.fileprovider/files/capture.jpg", uri.toString());
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("capture.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // SIZE is the file's length, so it must equal the three bytes written above.
            assertEquals(3, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
