package com.brabelor.toysfromtrash;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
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
        String data = new String(Files.readAllBytes(files.resolve("Version.json")), StandardCharsets.UTF_8);
        data = data.replace("\"version\": 2.5", "\"version\": " + version).replace("\"threshold\": 1,", "\"threshold\": " + threshold + ",");
        Files.write(root.resolve("Version.json"), data.getBytes(StandardCharsets.UTF_8));
        return root.toString();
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

    /** The names the grid shows, once laid out. */
    static List<String> categoryNames(Activity home) {
        RecyclerView grid = grid(home);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++)
            names.add(((TextView) ((ViewGroup) grid.getChildAt(i)).findViewById(R.id.item_category_name)).getText().toString());
        return names;
    }

    /** The dialog on screen, if any. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call())
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
