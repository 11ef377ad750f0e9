package jp.co.quarenia.musenavi;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.SplashActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.util.AndroidKeyStoreManager;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import stubs.host.AndroidKeyStoreProvider;
import stubs.server.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host under Robolectric: the local server with its data, the settings pointing at it
 * (system properties that BuildConfig reads), the device stand-ins, and a launcher that follows
 * each started activity until one waits for the user. The start and the tests use it.
 */
public final class AppHost {

    /** Prints each screen reached and saves its screenshot under target/screens/. */
    public static boolean verbose;
    /**
     * Counts screenshots so file names sort in the order taken. Screens and dialogs share it, and
     * nothing resets it, so numbering runs on across tests in one JVM.
     */
    private static int screenNo;
    /**
     * The application seen by the last server() call. A different one means a new test, so the
     * singletons below are cleared once per application, not once per call.
     */
    private static Application application;

    private AppHost() {
    }

    /**
     * Starts the local server (before BuildConfig loads) and registers the device stand-ins. With a
     * new application (Robolectric makes one a test), the app's process-wide singletons start afresh
     * too, as in a new process: Robolectric keeps the classes, and so their statics, between tests.
     */
    public static LocalServer server() {
        // launch, openMain and ScreensTest.setUp all come through here, so the server is up before
        // any activity is built.
        LocalServer server = LocalServer.get();
        AndroidKeyStoreProvider.install();
        // As on a device, frames (layout, animations) come only as the clock passes them: unpaused,
        // each frame moves the clock itself, so one idle would run all frames of a long animation.
        ShadowChoreographer.setPaused(true);
        // Identity comparison. On the first call the field is null, so the reset always runs once.
        if (RuntimeEnvironment.getApplication() != application) {
            application = RuntimeEnvironment.getApplication();
            // Field names must match the private statics of these classes. A rename there makes
            // getDeclaredField throw, surfacing here as IllegalStateException.
            clear(AndroidKeyStoreManager.class, "sInstance");
            clear(RKZClient.class, "appContext");
            clear(MainActivity.class, "instance");
            clear(WorksDetailActivity.class, "instance");
            // @OnClick re-enables clicks by a post that the last test's looper may never have run
            set(DebouncingOnClickListener.class, "enabled", true);
        }
        return server;
    }

    /**
     * Only for reference-typed fields. Null cannot be set into a primitive.
     */
    private static void clear(Class<?> cls, String staticField) {
        set(cls, staticField, null);
    }

    /**
     * Static fields only: the null receiver makes Field.set fail for an instance field.
     * setAccessible lets private fields be written.
     */
    private static void set(Class<?> cls, String staticField, Object value) {
        try {
            Field field = cls.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the activity and follows the activities it starts until the app waits. */
    public static Activity launch(Class<? extends Activity> activity) {
        server();
        // setup() runs create, start and resume. show comes before follow so the first screen is
        // captured too.
        return follow(show(Robolectric.buildActivity(activity).setup().get()));
    }

    /**
     * A returning visitor (the seeded user, Japanese, terms and questionnaire done) who downloads
     * the content: from SplashActivity through DownloadActivity (button, then OK) to MainActivity.
     */
    public static Activity openMain() {
        server().reset();
        Context context = RuntimeEnvironment.getApplication();
        // The same token as ScreensTest.TOKEN.
        PreferenceUtil.setRegistUserAccessToken(context, "200020000000001");
        PreferenceUtil.setLanguageId(context, "ja");
        PreferenceUtil.setAgreeFlg(context, true);
        PreferenceUtil.setQuestionnaireFlg(context, true);
        final Activity download = launch(SplashActivity.class);
        await(() -> download.findViewById(R.id.download_button).isEnabled());
        download.findViewById(R.id.download_button).performClick();
        // The download button opens a confirmation dialog, and its positive button starts the
        // download.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download outlasts one quiet period of follow. Up to ten rounds run until another
        // activity is current; after ten, DownloadActivity itself is returned.
        Activity current = download;
        for (int i = 0; i < 10 && current == download; i++) {
            current = follow(current);
        }
        return current;
    }

    /** Runs the main looper (its clock too) and starts each activity that is started, until none is for a while. */
    public static Activity follow(Activity current) {
        // The quiet period restarts at every started activity. Every call therefore takes at least
        // 3 s of wall time after the last start.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            idle();
            // Taking the intent removes it from the queue, so each start is handled once. Intents
            // without a component (implicit ones) are dropped unstarted.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = show(start(next));
                quietSince = System.currentTimeMillis();
            }
        }
        // Only after the activities settle, so the dialog left on screen is the one reported.
        showDialog();
        return current;
    }

    /** Creates, starts and resumes the activity of the intent. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // Unchecked cast: the component is assumed to name an Activity on the test classpath.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets background work (server calls) post its results and runs them, 100 ms of app time a frame
     * at a time: the paused Choreographer runs a frame when the clock reaches it, one per step.
     */
    public static void idle() {
        try {
            // Real time for background threads to post their results before the looper runs them.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        for (long done = 0; done < 100; done += frame) {
            // The last step is cut short so each call adds exactly 100 ms. With a 16 ms frame
            // delay: six steps of 16 ms, then 4 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(frame, 100 - done)));
        }
    }

    /** Idles until the condition holds, at most ten seconds. */
    public static boolean await(java.util.function.BooleanSupplier condition) {
        // The deadline is wall-clock. Each round sleeps 20 ms and adds 100 ms of app time, so at
        // most about 500 rounds, or about 50 s of app time.
        long end = System.currentTimeMillis() + 10000;
        // Checked before idling: a condition already true returns at once without moving the
        // clock.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle();
        }
        return true;
    }

    /** The texts of the visible TextViews (buttons included) under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews and so are included. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static Activity show(Activity activity) {
        if (verbose) {
            View root = activity.getWindow().getDecorView();
            // The screen as it settles: its first frames (layout) and view animations (a fade-in) run
            // first; a draw before their first frame would start them at time 0 and stop Robolectric's
            // runner of view animations.
            idle();
            // The result is ignored: after ten seconds the screen is captured even if still
            // animating.
            await(() -> !animating(root));
            System.out.println("SCREEN " + activity.getClass().getSimpleName() + ": " + texts(root));
            save(root, activity.getClass().getSimpleName());
        }
        return activity;
    }

    private static boolean animating(View view) {
        // An animation set but not yet started has not ended either, so it also counts as running.
        if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (animating(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void showDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog, and only while showing. A dismissed one prints nothing.
        if (verbose && dialog != null && dialog.isShowing()) {
            View root = dialog.getWindow().getDecorView();
            System.out.println("DIALOG: " + texts(root));
            save(root, "Dialog");
        }
    }

    private static void save(View root, String name) {
        // A root never laid out has size 0 and is drawn at 480×800 instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        // Exact measure and layout make the tree draw at the bitmap's size, even if it was never
        // laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A white base, since areas the views leave undrawn would stay transparent.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // Relative path, so it resolves against the working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the third capture of MainActivity becomes 03-MainActivity.png. Past 99 the
        // number simply grows to three digits.
        File file = new File(dir, String.format("%02d-%s.png", ++screenNo, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("  screenshot " + file);
    }
}
