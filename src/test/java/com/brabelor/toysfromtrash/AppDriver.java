package com.brabelor.toysfromtrash;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the app in tests as a user would: the stand-in server behind Java's HTTP proxy, the start
 * from the launcher, and waiting for background work.
 */
final class AppDriver {

    static Process server;
    static File serverLog;

    /** Starts stubs/server/server.py on a free port and points Java's HTTP proxy at it. */
    static void startServer(String... arguments) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add("python3");
        command.add(new File("stubs/server/server.py").getAbsolutePath());
        command.add("--port");
        command.add("0");
        for (String argument : arguments)
            command.add(argument);
        serverLog = File.createTempFile("server", ".log");
        server = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(serverLog).start();
        for (int i = 0; i < 100 && serverLog().isEmpty(); i++)
            Thread.sleep(50);
        String line = serverLog().split("\n")[0].trim();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", line.substring(line.lastIndexOf(':') + 1));
    }

    /** What the server has logged: a line a request. */
    static String serverLog() throws Exception {
        return new String(Files.readAllBytes(serverLog.toPath()), StandardCharsets.UTF_8);
    }

    /** A copy of the server's files whose version data has this version and threshold. */
    static String serverFiles(String version, int threshold) throws Exception {
        Path root = Files.createTempDirectory("files");
        Path files = new File("stubs/server/files").toPath();
        for (String name : new String[]{"ToysFromTrash.json", "privacy.html", "thumbs", "videos"})
            Files.createSymbolicLink(root.resolve(name), files.resolve(name).toAbsolutePath());
        serverVersion(root.toString(), version, threshold);
        return root.toString();
    }

    /** Gives the version data in such a copy this version and threshold. */
    static void serverVersion(String root, String version, int threshold) throws Exception {
        String data = new String(Files.readAllBytes(new File("stubs/server/files/Version.json").toPath()), StandardCharsets.UTF_8);
        data = data.replace("\"version\": 2.5", "\"version\": " + version).replace("\"threshold\": 1,", "\"threshold\": " + threshold + ",");
        Files.write(new File(root, "Version.json").toPath(), data.getBytes(StandardCharsets.UTF_8));
    }

    /** The stand-in server for a test class, with nothing newer than the bundled content. */
    static ExternalResource server(final String... arguments) {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                List<String> all = new ArrayList<String>(Arrays.asList("--root", serverFiles("1.0", 1)));
                all.addAll(Arrays.asList(arguments));
                startServer(all.toArray(new String[0]));
            }

            @Override
            protected void after() {
                stopServer();
            }
        };
    }

    static void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null)
            server.destroy();
        server = null;
    }

    static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher, on to HomeScreen, once the version check and the content are done. */
    static HomeScreen openHome() throws Exception {
        // One DownloadManager a process: each test is a process of its own.
        Field downloadManager = DownloadManager.class.getDeclaredField("downloadManager");
        downloadManager.setAccessible(true);
        downloadManager.set(null, null);
        shadowOf(application()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        final HomeScreen home = Robolectric.buildActivity(HomeScreen.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid(home).getAdapter() != null || dialog() != null;
            }
        });
        return home;
    }

    static RecyclerView grid(Activity home) {
        return (RecyclerView) home.findViewById(R.id.recyclerview);
    }

    /** The rows of a list, laid out tall enough to show them all. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The names the grid shows. */
    static List<String> categoryNames(Activity home) {
        List<String> names = new ArrayList<String>();
        for (View cell : rows(grid(home)))
            names.add(text(cell, R.id.item_category_name));
        return names;
    }

    /** Picks an item of a menu that the toolbar shows, as a tap on it would. */
    static void menu(Activity activity, int id) {
        idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /** Opens a row's menu and picks the item with this title. */
    static void choose(View row, String title) {
        row.findViewById(R.id.item_video_menu).performClick();
        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popupMenu.getMenu().size(); i++) {
            MenuItem item = popupMenu.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title))
                shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(item);
        }
        idle();
    }

    static Intent nextStarted(Activity activity) {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /** A category's list, opened from the home screen as a tap on the category does. */
    static VideosListActivity openCategory(HomeScreen home, int position) {
        rows(grid(home)).get(position).performClick();
        return open(VideosListActivity.class, nextStarted(home));
    }

    static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) application().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The dialog on screen that asks something, if any: a "Please wait" is passed over. */
    static Dialog dialog() {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog))
                found = dialog;
        }
        return found;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most. The clock moves on
     * 10 ms a step, for what waits on it in other threads (Picasso's batches).
     */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call())
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
