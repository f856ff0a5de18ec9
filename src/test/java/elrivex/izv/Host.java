package elrivex.izv;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part (shared/JOBS.md): what Android itself would do and Robolectric does not.
 */
final class Host {

    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run for the given real time, as background threads post to it. */
    static void idleRealTime(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles until an activity is started, or fails after the timeout. */
    static Intent waitForStartedActivity(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent started;
        while ((started = lastStarted()) == null && System.currentTimeMillis() < end) {
            idleRealTime(50);
        }
        return started;
    }

    /**
     * The last started activity is the one on top; the ones started before it are skipped, and so
     * are the permission prompts, which the host answers itself.
     */
    static Intent lastStarted() {
        Intent last = null;
        Intent next;
        // Robolectric hands the started activities back newest first.
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (last == null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                last = next;
            }
        }
        return last;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that the intent started, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Answers the launcher's two permission prompts as a user who allows both. */
    static void allowPermissions(IncipientActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * The device's mobile and wifi networks, named as Android names them (Robolectric's default ones
     * have no type name); mobile is connected when asked.
     */
    static void setNetwork(boolean mobileConnected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", mobileConnected);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
        shadowOf(cm).setActiveNetworkInfo(mobileConnected ? mobile : null);
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** Starts the app from its launcher with both permissions allowed. */
    static IncipientActivity launch() {
        setNetwork(true);
        IncipientActivity activity = Robolectric.buildActivity(IncipientActivity.class).setup().get();
        allowPermissions(activity);
        return activity;
    }

    /**
     * Launches the app and presses Start with the feed setting pointing at the station server, then
     * waits until the station feed screen has opened the player.
     */
    static Intent launchAndUpdate() throws Exception {
        IncipientActivity launcher = launch();
        pointFeedAtServer();
        launcher.findViewById(com.fentalia.elrivex.R.id.startBtn).performClick();
        open(lastStarted());
        return waitForStartedActivity(20000);
    }

    static void pointFeedAtServer() throws Exception {
        app().getSharedPreferences("PREFERENCE", 0).edit()
                .putString("stations_url", stationServer() + "/alternative.xml").commit();
    }

    /** The station server from stubs/, started once for the whole test run. */
    static synchronized String stationServer() throws Exception {
        String base = System.getProperty("station.server");
        if (base == null) {
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            final Process server = new ProcessBuilder(java, "stubs/station-server/StationServer.java", Integer.toString(port))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            long end = System.currentTimeMillis() + 60000;
            while (true) {
                try (Socket probe = new Socket("127.0.0.1", port)) {
                    break;
                } catch (java.io.IOException notYet) {
                    if (System.currentTimeMillis() > end) {
                        throw notYet;
                    }
                    Thread.sleep(100);
                }
            }
            base = "http://127.0.0.1:" + port;
            System.setProperty("station.server", base);
        }
        return base;
    }

    /** Tells ShadowMediaPlayer about a stream URL: it prepares at once and plays for a day. */
    static void tellMediaPlayer(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(86400000, 0));
    }

    /** Creates SrvRadio and hands its binder to bindService. */
    static SrvRadio bindRadio(Intent bindIntent) {
        SrvRadio service = Robolectric.buildService(SrvRadio.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), SrvRadio.class),
                service.onBind(bindIntent));
        return service;
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
