/*
 * Test helper: opens the Unity activity as the game does, reads what Unity got, and plays the
 * device's and FCM's part.
 */
package com.obvero;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class TestUnity {

    public static UnityPlayerActivity start(Intent intent) {
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup().get();
    }

    /** Runs the main looper's tasks due in the next millis milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every "object.method(message)" that Unity got, in order. */
    public static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The JSON messages that Unity's object got through MessageFromNative. */
    public static List<JSONObject> adMessages(String object) throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        String prefix = object + ".MessageFromNative(";
        for (String message : messages()) {
            if (message.startsWith(prefix)) {
                messages.add(new JSONObject(message.substring(prefix.length(), message.length() - 1)));
            }
        }
        return messages;
    }

    /** The actions of the given JSON messages, in order. */
    public static List<String> actions(List<JSONObject> messages) throws JSONException {
        List<String> actions = new ArrayList<>();
        for (JSONObject message : messages) {
            actions.add(message.getString("action"));
        }
        return actions;
    }

    /** Installs a package on the device, such as Play services or the Play Store. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A message as FCM delivers it; without a title when title is null. */
    public static Bundle fcmMessage(String title, String custom) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "1234567890");
        bundle.putString("google.message_id", "0:" + System.nanoTime());
        if (title != null) {
            bundle.putString("title", title);
        }
        bundle.putString("custom", custom);
        return bundle;
    }

    /** A started server on 127.0.0.1 that serves the app icon as a picture and counts the downloads. */
    public static HttpServer pictureServer(AtomicInteger downloads) throws IOException {
        byte[] picture = Files.readAllBytes(Paths.get("src/main/res/mipmap/app_icon.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
        });
        server.start();
        return server;
    }
}
