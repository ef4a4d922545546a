/*
 * Tests the video list that a category or the bookmarks menu opens: rows and thumbnails, playing a
 * video and the watched mark, adding and removing bookmarks, and sharing through a chooser. Every
 * test reaches the screen through AppDriver from the home screen, and a class rule keeps one
 * server running for all the tests in the class. The first category, Air and Water, has three
 * videos starting with Balloon Pump, which the play and bookmark tests use.
 */
package com.brabelor.toysfromtrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.brabelor.helper.Constant;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A category's videos: the list, playing, bookmarks and sharing. */
@RunWith(RobolectricTestRunner.class)
public class VideosListTest {

    /**
     * The first video of the first category, checked both as the play intent's url extra and as
     * the VideoView's URI.
     */
    static final String BALLOON_PUMP = "http://uat.videoportal.example/videos/balloon_pump.mp4";

    /**
     * As a class rule the server is started once before the first test and stopped after the last,
     * unlike the per-test stop in ServerContentTest.
     */
    @ClassRule
    public static final ExternalResource server = AppDriver.server();

    /**
     * Collects each row's title text in row order.
     */
    static List<String> titles(VideosListActivity list) {
        List<String> titles = new ArrayList<String>();
        for (View row : AppDriver.rows(list.videolist))
            titles.add(AppDriver.text(row, R.id.item_video_title));
        return titles;
    }

    /**
     * Gives 0 while the first row's thumbnail is not a bitmap yet, so callers can poll until it is
     * loaded.
     */
    static int thumbnailWidth(VideosListActivity list) {
        Drawable thumbnail = ((ImageView) AppDriver.rows(list.videolist).get(0).findViewById(R.id.item_video_thumb)).getDrawable();
        return thumbnail instanceof BitmapDrawable ? ((BitmapDrawable) thumbnail).getBitmap().getWidth() : 0;
    }

    @Test
    public void aCategoryListsItsVideosUnderItsNameAndImage() throws Exception {
        final VideosListActivity list = AppDriver.openCategory(AppDriver.openHome(), 0);
        assertEquals("Air and Water", list.getSupportActionBar().getTitle());
        List<View> rows = AppDriver.rows(list.videolist);
        assertEquals(3, rows.size());
        assertEquals("Balloon Pump", AppDriver.text(rows.get(0), R.id.item_video_title));
        // The size column shows the video's size as text in kilobytes.
        assertEquals("48 KB", AppDriver.text(rows.get(0), R.id.item_video_size));
        // An empty new marker on the first video.
        assertEquals("", AppDriver.text(rows.get(0), R.id.item_video_new));
        // Thumbnails load in the background; this waits for the category image and three
        // PicassoHelper log entries, matching the three rows.
        AppDriver.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) list.findViewById(R.id.ximgvwCategoryThumb)).getDrawable() != null
                        && ShadowLog.getLogsForTag("PicassoHelper").size() == 3;
            }
        });
        assertTrue(AppDriver.serverLog().contains("GET http://uat.videoportal.example/thumbs/category_1.png"));
        List<String> thumbnails = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PicassoHelper"))
            thumbnails.add(item.msg);
        // Passing the list as the message shows every logged result if the expected one is absent.
        assertTrue(thumbnails.toString(), thumbnails.contains("ImageLoadSuccess: url=http://uat.videoportal.example/thumbs/balloon_pump.png"));
        // The thumbnail is shrunk to half the screen's width, and turned, the screen shows it at its new width.
        assertEquals(160, thumbnailWidth(list));
        // The landscape qualifier only applies to activities created afterwards, hence the
        // category is opened again.
        RuntimeEnvironment.setQualifiers("+land");
        final VideosListActivity turned = AppDriver.openCategory(AppDriver.openHome(), 0);
        AppDriver.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return thumbnailWidth(turned) > 0;
            }
        });
        // Once the reopened list has loaded a thumbnail, its first row gives 200.
        assertEquals(200, thumbnailWidth(turned));
    }

    @Test
    public void aTapStreamsTheVideoOnlineAndMarksItWatched() throws Exception {
        VideosListActivity list = AppDriver.openCategory(AppDriver.openHome(), 0);
        AppDriver.rows(list.videolist).get(0).performClick();
        Intent play = AppDriver.nextStarted(list);
        assertEquals(BALLOON_PUMP, play.getStringExtra("url"));
        // The player is built from the very intent the tap started, so it gets the same url extra.
        ActivityController<VideoViewActivity> player = Robolectric.buildActivity(VideoViewActivity.class, play).setup();
        VideoView video = (VideoView) player.get().findViewById(R.id.VideoView);
        assertEquals(BALLOON_PUMP, shadowOf(video).getVideoURIString());
        // Turned mid-playback, the player goes on from where it was.
        video.seekTo(5000);
        // recreate rebuilds the activity as a rotation would, so the position at 5000 ms must
        // survive the rebuild.
        player.recreate();
        assertEquals(5000, ((VideoView) player.get().findViewById(R.id.VideoView)).getCurrentPosition());
        // onResume is called directly so the list rereads which videos were watched.
        list.onResume();
        assertEquals("Watched", AppDriver.text(AppDriver.rows(list.videolist).get(0), R.id.item_video_watched));
        assertEquals("", AppDriver.text(AppDriver.rows(list.videolist).get(1), R.id.item_video_watched));

        AppDriver.setOnline(false);
        AppDriver.rows(list.videolist).get(1).performClick();
        // Offline, the tap starts nothing and only shows a toast.
        assertNull(AppDriver.nextStarted(list));
        assertEquals("Internet connection is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarksAreAddedRemovedAndListed() throws Exception {
        HomeScreen home = AppDriver.openHome();
        AppDriver.menu(home, R.id.menu_bookmarks);
        VideosListActivity bookmarks = AppDriver.open(VideosListActivity.class, AppDriver.nextStarted(home));
        // Before any bookmark, the bookmarks list shows a toast and has no adapter.
        assertEquals(Constant.strFavNotAdded, ShadowToast.getTextOfLatestToast());
        assertNull(bookmarks.videolist.getAdapter());

        VideosListActivity list = AppDriver.openCategory(home, 0);
        // Bookmarks rows 0, 1 and 2; the last toast is the add message.
        for (int i = 0; i < 3; i++)
            AppDriver.choose(AppDriver.rows(list.videolist).get(i), "Bookmark");
        assertEquals("Video added to Bookmarks", ShadowToast.getTextOfLatestToast());
        // Choosing Bookmark on an already bookmarked row removes it, leaving rows 0 and 1.
        AppDriver.choose(AppDriver.rows(list.videolist).get(2), "Bookmark");
        assertEquals("Video removed from Bookmarks", ShadowToast.getTextOfLatestToast());

        AppDriver.menu(home, R.id.menu_bookmarks);
        Intent intent = AppDriver.nextStarted(home);
        assertEquals("Bookmarks", intent.getStringExtra("CategoryName"));
        bookmarks = AppDriver.open(VideosListActivity.class, intent);
        assertEquals("Bookmarks", bookmarks.getSupportActionBar().getTitle());
        // The list holds the two remaining bookmarks in the order they were added.
        assertEquals(java.util.Arrays.asList("Balloon Pump", "Straw Fountain"), titles(bookmarks));
        AppDriver.choose(AppDriver.rows(bookmarks.videolist).get(0), "Unmark");
        assertEquals(java.util.Arrays.asList("Straw Fountain"), titles(bookmarks));
        AppDriver.choose(AppDriver.rows(bookmarks.videolist).get(0), "Unmark");
        // Removing the last bookmark shows the empty toast and hides the list.
        assertEquals(Constant.strFavNotAdded, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bookmarks.videolist.getVisibility());
    }

    @Test
    public void shareOffersTheTitleAndTheAppLinkThroughAChooser() throws Exception {
        VideosListActivity list = AppDriver.openCategory(AppDriver.openHome(), 1);
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        // Registers a text/plain ACTION_SEND handler so the share intent has an app to resolve to.
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        AppDriver.choose(AppDriver.rows(list.videolist).get(1), "Share");
        Intent chooser = AppDriver.nextStarted(list);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text quotes the video title and ends with the app's link string.
        assertTrue(text, text.contains("\"Cap Top\""));
        assertTrue(text, text.endsWith(list.getString(R.string.app_bitly)));
    }
}
