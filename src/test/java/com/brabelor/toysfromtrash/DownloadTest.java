/*
 * Drives the app's video download flow through Robolectric against a local HTTP server that starts
 * once for the class and sends video slowly, so a download is still running when the test checks
 * it. Helpers read the reference bytes from the server's folder, build paths under the app's area
 * of external storage, wait for a row's download label, and confirm a download through its dialog.
 * One test follows a download from confirmation through progress and completion to playback from
 * the cache folder, and then to the move into the files folder when the list is reopened. The
 * other test cuts the network partway through and checks that the resumed request asks for the
 * remaining byte range.
 */
package com.brabelor.toysfromtrash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Downloading a video through the download manager, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** Videos come slowly enough to watch them arrive: 4 KB each tenth of a second. */
    @ClassRule
    public static final ExternalResource server = AppDriver.server("--video-delay", "0.1");

    /**
     * Reads the reference copy of a video from the server's files folder, relative to the working
     * directory, so the downloaded file can be compared byte for byte.
     */
    static byte[] served(String name) throws Exception {
        return Files.readAllBytes(new File("stubs/server/files/videos/" + name).toPath());
    }

    /**
     * Builds a path under the app's own area of external storage. The folder argument is cache,
     * where downloads land, or files, where a reopened list moves completed ones.
     */
    static File appFolder(String folder, String name) {
        return new File(Environment.getExternalStorageDirectory() + "/Android/data/com.brabelor.toysfromtrash/" + folder + "/Videos/" + name);
    }

    /**
     * Waits until the download label of the given row starts with prefix. The row is looked up
     * again on each check because the list may rebind its views, and only a prefix is matched, so
     * any text after "Downloading " does not matter.
     */
    static void rowShows(final VideosListActivity list, final int row, final String prefix) throws Exception {
        AppDriver.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.text(AppDriver.rows(list.videolist).get(row), R.id.item_video_download).startsWith(prefix);
            }
        });
    }

    /**
     * Chooses Download from the row's chooser, checks the confirmation wording, accepts, and then
     * idles so the download can begin. Callers still wait on the row label rather than assume the
     * download has started.
     */
    static void download(VideosListActivity list, int row) {
        AppDriver.choose(AppDriver.rows(list.videolist).get(row), "Download");
        AlertDialog confirm = (AlertDialog) AppDriver.dialog();
        assertEquals("Are you sure you want to download this video?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    @Test
    public void aConfirmedDownloadShowsProgressThenPlaysFromItsFile() throws Exception {
        // Marks external storage as mounted so that the app saves under the external paths that
        // appFolder builds.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeScreen home = AppDriver.openHome();
        VideosListActivity list = AppDriver.openCategory(home, 1);
        download(list, 0);
        rowShows(list, 0, "Downloading ");
        ViewGroup progressView = (ViewGroup) list.findViewById(R.id.DragableParentView);
        // The first text of the progress panel's first child names how many downloads are running.
        assertEquals("Downloading 1 video", ((TextView) ((ViewGroup) progressView.getChildAt(0)).getChildAt(0)).getText().toString());
        rowShows(list, 0, "Downloaded");
        // Once the download completes, the progress panel holds no children.
        assertEquals(0, progressView.getChildCount());
        File cached = appFolder("cache", "button_spinner.mp4");
        assertArrayEquals(served("button_spinner.mp4"), Files.readAllBytes(cached.toPath()));

        // Tapping a downloaded row starts the player with the local file path in its url extra.
        AppDriver.rows(list.videolist).get(0).performClick();
        assertEquals(cached.getAbsolutePath(), AppDriver.nextStarted(list).getStringExtra("url"));
        // A second Download request on a completed video shows a toast instead of the confirmation
        // dialog.
        AppDriver.choose(AppDriver.rows(list.videolist).get(0), "Download");
        assertEquals("Video has been already downloaded", ShadowToast.getTextOfLatestToast());

        // Opened again, the list moves the completed file from cache to files, and its record follows.
        list = AppDriver.openCategory(home, 1);
        File moved = appFolder("files", "button_spinner.mp4");
        assertFalse(cached.exists());
        assertArrayEquals(served("button_spinner.mp4"), Files.readAllBytes(moved.toPath()));
        AppDriver.rows(list.videolist).get(0).performClick();
        assertEquals(moved.getAbsolutePath(), AppDriver.nextStarted(list).getStringExtra("url"));
    }

    @Test
    public void aDownloadCutOffByTheNetworkResumesWhereItStopped() throws Exception {
        HomeScreen home = AppDriver.openHome();
        AppDriver.rows(AppDriver.grid(home)).get(2).performClick();
        // Builds the screen with an ActivityController instead of openCategory, so the test can
        // pause and resume it later.
        ActivityController<VideosListActivity> screen = Robolectric.buildActivity(VideosListActivity.class, AppDriver.nextStarted(home)).setup();
        VideosListActivity list = screen.get();
        download(list, 1);
        rowShows(list, 1, "Downloading ");
        AppDriver.setOnline(false);
        // After the flag goes offline, the connectivity broadcast is sent explicitly so that the
        // app's listeners hear of the change.
        list.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The single running download is the first entry in the manager's list. The test waits
        // until its status turns PAUSED.
        final Downloader downloader = DownloadManager.getInstance(list).getDownloadList().get(0);
        AppDriver.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return downloader.getStatus() == Downloader.DownloadStatus.PAUSED;
            }
        });
        File cached = appFolder("cache", "cup_telephone.mp4");
        long kept = cached.length();
        // The partial file must be non-empty and shorter than the served video. For example, if
        // 20480 bytes arrived before the cut, kept is 20480.
        assertTrue(kept > 0 && kept < served("cup_telephone.mp4").length);

        AppDriver.setOnline(true);
        // Left for another screen, the list polls no more, and the download waits.
        screen.pause();
        // Four seconds of looper time would span two of the two-second polls if the screen were
        // active, so a status that is still PAUSED shows that nothing resumed the download.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Downloader.DownloadStatus.PAUSED, downloader.getStatus());
        // Back on the list, DownloadActivity's poll, every two seconds, resumes it.
        screen.resume();
        // Two seconds is one poll period, which is enough for the resumed screen to restart the
        // download.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rowShows(list, 1, "Downloaded");
        assertArrayEquals(served("cup_telephone.mp4"), Files.readAllBytes(cached.toPath()));
        // The server log must show a 206 Partial Content reply to a range starting at kept, for
        // example bytes=20480- when 20480 bytes were kept, which means the existing file was
        // continued rather than downloaded again.
        assertTrue(AppDriver.serverLog().contains("cup_telephone.mp4 HTTP/1.1\" 206 - bytes=" + kept + "-"));
    }
}
