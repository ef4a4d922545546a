/*
 * Checks where the app stores its bundled category data on first start, and that the stored copy
 * is encrypted. Each test opens the home screen against the local server and compares the listed
 * category names with BUNDLED. It then decrypts the stored file with the app's EncryptionHelper
 * and compares the result with the asset. The external storage test also checks that a second
 * start reads the stored copy without rewriting it.
 */
package com.brabelor.toysfromtrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.brabelor.helper.DownloadHelper;
import com.brabelor.helper.EncryptionHelper;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Opening the app with nothing newer on the server: the bundled categories, stored encrypted. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @ClassRule
    public static final ExternalResource server = AppDriver.server();

    /**
     * The category names, in the order the home screen must list them.
     */
    static final List<String> BUNDLED = Arrays.asList("Air and Water", "Spinning Toys", "Sound Toys", "Paper Folding");

    static String asset() throws Exception {
        return new String(Files.readAllBytes(new File("src/main/assets/ToysFromTrash.json").toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The stored text must not contain a plain category name. Once decrypted, it must equal the
     * asset with its newlines removed, so line breaks are not kept in the stored copy.
     */
    static void assertEncryptedCopyOfAsset(File stored) throws Exception {
        String text = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
        assertFalse(text.contains("Air and Water"));
        String plain = EncryptionHelper.getInstance(AppDriver.application()).decryptString(text);
        assertEquals(asset().replace("\n", ""), plain);
    }

    @Test
    public void storageMountedCopiesTheContentThereAndListsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeScreen home = AppDriver.openHome();
        assertEquals(BUNDLED, AppDriver.categoryNames(home));
        String folder = new DownloadHelper(home).getStrDefaultFolder();
        assertEncryptedCopyOfAsset(new File(folder + "ToysFromTrash.json"));

        // The next start reads the stored copy.
        new File(folder + "ToysFromTrash.json").setLastModified(0);
        assertEquals(BUNDLED, AppDriver.categoryNames(AppDriver.openHome()));
        assertEquals(0, new File(folder + "ToysFromTrash.json").lastModified());
    }

    @Test
    public void storageNotMountedCopiesTheContentToInternalStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        HomeScreen home = AppDriver.openHome();
        assertEquals(BUNDLED, AppDriver.categoryNames(home));
        // With storage removed, the copy goes to the app's internal files directory instead.
        assertEncryptedCopyOfAsset(new File(home.getFilesDir(), "ToysFromTrash.json"));
        assertTrue(home.getSupportActionBar().getTitle().toString().contains("Toys from Trash"));
    }
}
