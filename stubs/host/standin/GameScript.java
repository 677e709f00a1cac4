// The start: stands in for the Unity game. Android (Robolectric) launches
// UnityPlayerNativeActivity with the manifest's permissions granted, then each line of the script
// calls the activity by method name, taps a dialog, drives the lifecycle or sets a device or
// server input. Run with: mvn -q test -Dtest=GameScript -Dscript=<file>. Not a test.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elremex.doraemon.UnityPlayerNativeActivity;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameScript {
    public ActivityController<UnityPlayerNativeActivity> controller;
    public UnityPlayerNativeActivity activity;
    public final List<Intent> intents = new ArrayList<Intent>();
    private boolean resumed;
    private AlertDialog shownDialog;
    private int shownToasts;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "");
        if (script.isEmpty()) {
            System.out.println("[start] name a script: -Dscript=<file>");
            return;
        }
        launch();
        for (String line : Files.readAllLines(Paths.get(script))) {
            line = line.trim();
            if (line.length() > 0 && !line.startsWith("#")) {
                System.out.println("> " + line);
                line(line);
            }
        }
    }

    /**
     * Starts the stand-in server and launches the activity as an install and a tap on its icon would.
     */
    public void launch() throws Exception {
        StandInServer.start();
        // the host's clock is the real one
        SystemClock.setCurrentTimeMillis(realTime());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        activity = controller.get();
        resumed = true;
        settle();
        System.out.println("[start] launched " + activity.getClass().getSimpleName() + " showing "
                + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName()
                + ", full screen: " + ((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0));
    }

    /**
     * Runs one line of a game script, waits until the app has settled, and prints what came of it.
     */
    public void line(String line) throws Exception {
        String[] words = line.split("\\s+");
        String word = words[0];
        if (word.equals("sim")) {
            telephony().setSimState(TelephonyManager.SIM_STATE_READY);
            telephony().setSubscriberId(words[1]);
            if (words.length > 2)
                telephony().setLine1Number(words[2]);
        } else if (word.equals("nosim")) {
            telephony().setSimState(TelephonyManager.SIM_STATE_ABSENT);
        } else if (word.equals("location")) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(words[1]));
            location.setLongitude(Double.parseDouble(words[2]));
            location.setTime(realTime());
            shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        } else if (word.equals("setting")) {
            StandInServer.setSetting(words[1], words[2]);
        } else if (word.equals("update")) {
            StandInServer.offerUpdate(words[1]);
        } else if (word.equals("tap")) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(words[1].equals("positive")
                    ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
        } else if (word.equals("pause")) {
            controller.pause();
            resumed = false;
        } else if (word.equals("resume")) {
            controller.resume();
            resumed = true;
        } else if (word.equals("destroy")) {
            if (resumed)
                controller.pause();
            controller.stop().destroy();
        } else {
            call(line);
        }
        settle();
        report();
    }

    /**
     * Calls a public method of the activity by name, each argument converted to its parameter's
     * type; a missing argument is "" and the last one takes the rest of the line.
     */
    private void call(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        for (Method method : activity.getClass().getMethods()) {
            if (!method.getName().equals(words[0]))
                continue;
            Class<?>[] types = method.getParameterTypes();
            String[] texts = words.length > 1 && types.length > 0 ? words[1].split("\\s+", types.length) : new String[0];
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String text = i < texts.length ? texts[i] : "";
                args[i] = types[i] == int.class ? (Object) Integer.valueOf(text)
                        : types[i] == float.class ? (Object) Float.valueOf(text) : text;
            }
            Object result = method.invoke(activity, args);
            if (method.getReturnType() != void.class)
                System.out.println("= " + result);
            return;
        }
        throw new IllegalArgumentException("no method " + words[0]);
    }

    /**
     * Runs the main looper until it is idle and no thread runs the app's code or a task of a pool.
     */
    public static void settle() throws InterruptedException {
        for (int quiet = 0, round = 0; quiet < 5 && round < 1000; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            quiet = busy() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
    }

    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (entry.getKey() == Thread.currentThread())
                continue;
            String stack = Arrays.toString(entry.getValue());
            if (stack.contains("com.velsania") || stack.contains("com.alteto") || stack.contains("com.elremex")
                    || stack.contains("ThreadPoolExecutor.runWorker") && !stack.contains("ThreadPoolExecutor.getTask")
                    && !stack.contains("standin.StandInServer"))
                return true;
        }
        return false;
    }

    private void report() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            System.out.println("[dialog] " + shadowOf(dialog).getMessage());
        }
        if (ShadowToast.shownToastCount() > shownToasts) {
            shownToasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null && intents.add(intent))
            System.out.println("[intent] " + intent.getAction() + " " + intent.getData()
                    + (intent.getType() != null ? " " + intent.getType() : ""));
    }

    private ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
    }

    private static long realTime() {
        return java.time.Instant.now().toEpochMilli();
    }
}
