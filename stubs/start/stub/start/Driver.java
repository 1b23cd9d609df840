// The start's phone: boots the app from its manifest under Robolectric and plays Unity's and the player's part.
package stub.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.platform.PlatformServer;

public class Driver {
    /** Delayed main-thread work (the splash, a countdown tick) that one settle may run ahead to. */
    private static final long RUN_AHEAD_MS = 2000;
    private static final long QUIET_MS = 300;
    private static final long SETTLE_LIMIT_MS = 15000;

    private final PrintStream out;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private int toastsSeen;
    private int dialogsSeen;

    private Driver(PrintStream out) {
        this.out = out;
    }

    /**
     * Starts the platform stand-in and the app as the phone's launcher does; out may be null (tests).
     */
    public static Driver boot(PrintStream out) {
        PlatformServer.shared();
        final Driver driver = new Driver(out);
        if (out != null) {
            UnityPlayer.listener = new UnityPlayer.MessageListener() {
                @Override
                public void onMessage(String object, String method, String message) {
                    driver.print("unity  " + object + "." + method + " \"" + message + "\"");
                }
            };
        }
        Intent launch = driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName());
        driver.launch(launch);
        driver.settle();
        return driver;
    }

    /** The bridge activity, as Unity holds it. */
    public Activity main() {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get().getClass().getSimpleName().equals("UnityMainActivity")) {
                return c.get();
            }
        }
        return null;
    }

    /**
     * Calls UnityMainActivity's public method NAME, with arg as its one string (or none), as Unity does.
     */
    public void call(String name, String arg) throws Exception {
        if (name.contains(".")) {
            callStatic(name, arg);
            return;
        }
        Activity main = main();
        Method method = null;
        for (Method m : main.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length <= 1
                    && (m.getParameterTypes().length == 0 || m.getParameterTypes()[0] == String.class)) {
                method = m;
            }
        }
        // Unlike Unity's AndroidJavaObject.Call, which throws when no Java method matches, this
        // only prints a line and returns, so the script goes on to its next line.
        if (method == null) {
            print("no public method " + name);
            return;
        }
        if (method.getParameterTypes().length == 0) {
            method.invoke(main);
        } else {
            method.invoke(main, arg == null ? "" : arg);
        }
        settle();
    }

    /**
     * "Class.method A B": a static method of the game's package with string arguments, as Unity calls
     * UnitySDKApplication.setCustomConfig through AndroidJavaClass.
     */
    private void callStatic(String name, String arg) throws Exception {
        String[] args = arg == null || arg.isEmpty() ? new String[0] : arg.split(" ");
        int dot = name.lastIndexOf('.');
        Class<?> type = Class.forName("com.prireno.unitylechen." + name.substring(0, dot));
        Class<?>[] params = new Class<?>[args.length];
        java.util.Arrays.fill(params, String.class);
        type.getMethod(name.substring(dot + 1), params).invoke(null, (Object[]) args);
        settle();
    }

    /** WeChat, after the player paid or cancelled on its pay page, answers the app's WXPayEntryActivity. */
    public void wechatAnswers(int errCode) {
        Intent intent = new Intent().setClassName(app.getPackageName(), "com.lc.xsxfz.wxapi.WXPayEntryActivity")
                .putExtra(com.tencent.mm.opensdk.modelbase.BaseResp.EXTRA_ERR_CODE, errCode)
                .putExtra(com.tencent.mm.opensdk.modelbase.BaseResp.EXTRA_ERR_STR, "");
        launch(intent);
        settle();
    }

    // ---------------------------------------------------------------- the player

    public void tap(String idName) {
        View view = find(idName);
        if (view == null) {
            print("no view " + idName);
            return;
        }
        view.performClick();
        settle();
    }

    public void type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof TextView)) {
            print("no text view " + idName);
            return;
        }
        ((TextView) view).setText(text);
        settle();
    }

    /** The back key in the window on top. */
    public void back() {
        View top = topWindow();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null
                && popup.getContentView().getRootView() == top) {
            popup.dismiss();
        } else if (dialogOf(top) != null) {
            dialogOf(top).onBackPressed();
        } else if (topActivity() != null) {
            topActivity().onBackPressed();
        }
        settle();
    }

    /** The texts and id names of the views in the window on top. */
    public List<String> texts() {
        List<String> lines = new ArrayList<>();
        View top = topWindow();
        if (top != null) {
            collect(top, lines);
        }
        return lines;
    }

    public void show() {
        for (String line : texts()) {
            print("  " + line);
        }
    }

    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View top = topWindow();
        return id == 0 || top == null ? null : top.findViewById(id);
    }

    public Dialog topDialog() {
        return dialogOf(topWindow());
    }

    public Activity topActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public boolean appEnded() {
        return ShadowProcess.wasKilled(Process.myPid());
    }

    // ---------------------------------------------------------------- the phone

    /**
     * Runs the main looper until the work settles: network answers, new activities, delayed tasks due soon.
     */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long runAheadUntil = SystemClock.uptimeMillis() + RUN_AHEAD_MS;
        long quietSince = start;
        while (System.currentTimeMillis() - start < SETTLE_LIMIT_MS && !appEnded()) {
            boolean busy = false;
            if (!looper.isIdle()) {
                looper.idle();
                busy = true;
            }
            busy |= handleActivities();
            report();
            Duration next = looper.getNextScheduledTaskTime();
            if (!busy && next.toMillis() > 0 && next.toMillis() <= runAheadUntil
                    && System.currentTimeMillis() - quietSince > QUIET_MS / 2) {
                looper.idleFor(Duration.ofMillis(Math.max(0, next.toMillis() - SystemClock.uptimeMillis())));
                busy = true;
            }
            if (busy || PlatformServer.shared().busy() || appThreadBusy()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > QUIET_MS) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        if (appEnded()) {
            print("app   ended itself (process killed)");
        }
    }

    /** True while a thread besides main runs the app's code (a request, a pay) and will post its answer. */
    private static boolean appThreadBusy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (entry.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : entry.getValue()) {
                if (frame.getClassName().startsWith("com.brireren.") || frame.getClassName().startsWith("com.alipay.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void launch(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity below = topActivity();
            if (below != null) {
                activities.get(indexOf(below)).pause();
            }
            activities.add(Robolectric.buildActivity(type, intent).setup());
            print("activity " + type.getSimpleName());
        } catch (ClassNotFoundException e) {
            print("intent " + intent);
        }
    }

    private int indexOf(Activity activity) {
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).get() == activity) {
                return i;
            }
        }
        return -1;
    }

    /** Starts what the app started and ends what it finished; true when anything changed. */
    private boolean handleActivities() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(next);
            } else {
                print("intent " + next.getAction() + " " + (next.getData() != null ? next.getData() : ""));
            }
            changed = true;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                boolean wasTop = i == activities.size() - 1;
                if (wasTop) {
                    c.pause();
                }
                c.stop().destroy();
                activities.remove(i);
                print("finished " + c.get().getClass().getSimpleName());
                if (wasTop && topActivity() != null) {
                    activities.get(indexOf(topActivity())).resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    /** Prints the toasts and dialogs shown since the last report. */
    private void report() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            print("toast  " + shadowOf(toasts.get(toastsSeen)).getTextOfLatestToast());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            print("dialog " + dialog.getClass().getSimpleName() + titleOf(dialog));
        }
    }

    private String titleOf(Dialog dialog) {
        int id = app.getResources().getIdentifier("xm_tv_title", "id", app.getPackageName());
        View title = dialog.getWindow() == null ? null : dialog.getWindow().getDecorView().findViewById(id);
        return title instanceof TextView ? " \"" + ((TextView) title).getText() + "\"" : "";
    }

    /** A popup or dialog shown last, else the top activity (a dialog shown in onCreate is added before it). */
    private View topWindow() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View view = views.get(i);
            boolean isActivity = false;
            for (ActivityController<? extends Activity> c : activities) {
                isActivity |= c.get().getWindow().peekDecorView() == view;
            }
            if (!isActivity && view.getVisibility() == View.VISIBLE && view.isAttachedToWindow()) {
                return view;
            }
        }
        Activity top = topActivity();
        return top == null ? null : top.getWindow().getDecorView();
    }

    private Dialog dialogOf(View root) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView() == root) {
                return dialog;
            }
        }
        return null;
    }

    private void collect(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = null;
        if (view.getId() != View.NO_ID) {
            try {
                if (app.getResources().getResourcePackageName(view.getId()).equals(app.getPackageName())) {
                    name = app.getResources().getResourceEntryName(view.getId());
                }
            } catch (RuntimeException e) {
                name = null;
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (name != null || (text != null && text.length() > 0)) {
            lines.add((name == null ? "-" : name) + (text != null ? " \"" + text + "\"" : "")
                    + (view instanceof android.widget.CheckBox
                    ? (((android.widget.CheckBox) view).isChecked() ? " [x]" : " [ ]") : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }

    private void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }
}
