package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import stub.PrinterStub;

/**
 * Not a test (Surefire does not pick up this name): the device's screen and fingers for LaunchMain. Starts the
 * stand-ins, points the app at them, starts the manifest's launcher activity, then runs actions one a line:
 * tap ID|TEXT (a view, a list row or a link in a text), longtap ID, type ID|HINT TEXT, key KEYCODE_NAME, scan BARCODE, rfid EPC, back, wait MS, show. After each it prints the
 * current activity and its visible views. Activities the app starts are built in turn; results go back.
 * Permissions a screen asks for are allowed, as the device's user would. A dialog showing over the screen is
 * printed after it and takes the taps and typing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSession {
    private final Deque<Screen> stack = new ArrayDeque<>();

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    @Test
    public void run() throws Exception {
        if (!System.getProperty("model", "").isEmpty()) {
            // the device's model, as the system (Build.MODEL) and the app's configuration give it to the code
            ShadowBuild.setModel(System.getProperty("model"));
            app.config.AppConfig.deviceModel = System.getProperty("model");
        }
        {
            Application app = ApplicationProvider.getApplicationContext();
            StandIns.start(app);
            // the device's own id, as every device has one
            android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d6e7f");
            PrinterStub printer = StandIns.printer();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            main.setClassName(app, found.get(0).activityInfo.name);
            open(main, -1);
            settle(300);
            show();
            String file = System.getProperty("actions", "");
            BufferedReader in = new BufferedReader(file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                act(line);
                settle(300);
                show();
            }
            System.out.println("=== printer received ===\n" + printer.received());
        }
    }

    /** The key as the scanner, a key device of its own, sends it (the on-screen keyboard's are ignored by some inputs). */
    private static KeyEvent fromScanner(KeyEvent e) {
        return new KeyEvent(e.getDownTime(), e.getEventTime(), e.getAction(), e.getKeyCode(), e.getRepeatCount(), e.getMetaState(), 1, 0);
    }

    /** A finger on the view: a row of a list or grid is an item click of that list, anything else a click. */
    private static void tap(View v) {
        if (!v.isEnabled()) {
            System.out.println("(disabled: the tap does nothing)");
            return;
        }
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                if (!v.hasOnClickListeners() && !child.hasOnClickListeners()) {
                    list.performItemClick(child, position, list.getItemIdAtPosition(position));
                    return;
                }
                break;
            }
        }
        // A finger on a view that takes no clicks lands on the nearest one around it that does (a tile of a grid).
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** A list's row scrolled out of sight, its text the key: the finger scrolls the list to it and taps it. */
    public static boolean tapRow(View v, String key) {
        if (v instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (find(row, key) != null) {
                    list.performItemClick(row, i, list.getItemIdAtPosition(i));
                    return true;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapRow(((ViewGroup) v).getChildAt(i), key)) return true;
            }
        }
        return false;
    }

    /** A link in a shown text (a clickable span), its words the key: the finger taps it. */
    private static boolean tapLink(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText() instanceof android.text.Spanned) {
            android.text.Spanned text = (android.text.Spanned) ((TextView) v).getText();
            for (android.text.style.ClickableSpan link : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
                if (key.contentEquals(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)))) {
                    link.onClick(v);
                    return true;
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tapLink(((ViewGroup) v).getChildAt(i), key)) return true;
        }
        return false;
    }

    /** The camera view shown on the screen, if any. */
    private static View cameraOn(View v) {
        if (!v.isShown()) return null;
        if (v instanceof com.journeyapps.barcodescanner.MLCompoundBarcodeView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = cameraOn(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private void act(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        if (stack.isEmpty()) return;
        Activity a = stack.peek().activity();
        View root = dialog() != null ? dialog().getWindow().getDecorView()
                : popup(a) != null ? popup(a).getContentView() : a.getWindow().getDecorView();
        switch (w[0]) {
            case "tap":
                View v = find(root, line.substring(4).trim());
                if (v == null && !tapRow(root, line.substring(4).trim()) && !tapLink(root, line.substring(4).trim())) System.out.println("no view " + line.substring(4));
                else if (v != null) tap(v);
                break;
            case "longtap":
                View held = find(root, line.substring(8).trim());
                if (held == null) System.out.println("no view " + line.substring(8));
                else {
                    // a finger held on a view that takes no long press holds the nearest one around it that does (a tile of a grid)
                    while (!held.isLongClickable() && held.getParent() instanceof View) held = (View) held.getParent();
                    held.performLongClick();
                }
                break;
            case "type":
                View f = find(root, w[1]);
                if (f instanceof TextView) ((TextView) f).setText(w.length > 2 ? w[2] : "");
                else System.out.println("no field " + w[1]);
                break;
            case "key":
                int code = KeyEvent.keyCodeFromString(w[1]);
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "scan":
                // a screen showing its camera reads the code with it (the stand-in camera); else the scanner types it
                View camera = cameraOn(root);
                if (camera != null) {
                    if (!((com.journeyapps.barcodescanner.MLCompoundBarcodeView) camera).scan(w[1])) System.out.println("the camera is not reading");
                    break;
                }
                for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(w[1].toCharArray())) {
                    a.dispatchKeyEvent(fromScanner(e));
                }
                a.dispatchKeyEvent(fromScanner(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
                a.dispatchKeyEvent(fromScanner(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
                break;
            case "rfid":
                // a tag put in the field of the device's RFID reader (an AUTOID model's)
                if (!(app.config.UserSession.deviceHandle instanceof device.AutoIdDeviceHandle)) System.out.println("no RFID reader on this device");
                else if (!((device.AutoIdDeviceHandle) app.config.UserSession.deviceHandle).tagInField(w[1])) System.out.println("the RFID reader is not reading");
                break;
            case "back":
                // the device's back key, through the key events to the window in front (a dialog's, else the screen's)
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent e = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog() != null) dialog().dispatchKeyEvent(e);
                    else a.dispatchKeyEvent(e);
                }
                break;
            case "wait":
                settle(Long.parseLong(w[1]));
                break;
            case "show":
                break;
            default:
                System.out.println("unknown action " + w[0]);
        }
    }

    /** Lets the app's threads and the main looper run for a while, following the activities it starts and ends. */
    private void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            // the app's clock moves with real time, so its delayed work (splash timers ...) runs
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            follow();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private void follow() {
        boolean moved = true;
        while (moved && !stack.isEmpty()) {
            moved = false;
            Activity top = stack.peek().activity();
            ShadowActivity st = shadowOf(top);
            allowPermissions(top, st);
            startServices((Application) top.getApplicationContext());
            // Robolectric records each start twice (started, and started for a result, -1 when none): take both
            ShadowActivity.IntentForResult forResult = st.getNextStartedActivityForResult();
            Intent next = shadowOf((Application) top.getApplicationContext()).getNextStartedActivity();
            if (next == null && forResult != null) next = forResult.intent;
            if (next != null && next.getComponent() != null) {
                stack.peek().controller.pause().stop();
                open(next, forResult != null ? forResult.requestCode : -1);
                moved = true;
            } else if (top.isFinishing() || top.isDestroyed()) {
                Screen done = stack.pop();
                // the system takes the result (a copy) when the screen finishes, before it is destroyed
                ShadowActivity sd = shadowOf(done.activity());
                Intent result = parceled(sd.getResultIntent());
                done.controller.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    Screen back = stack.peek();
                    if (done.requestCode >= 0) {
                        shadowOf(back.activity()).receiveResult(done.activity().getIntent(), sd.getResultCode(), result);
                    }
                    back.controller.restart().start().resume();
                }
                moved = true;
            }
        }
    }

    /** The app's services running, as the system holds them. */
    private static final List<org.robolectric.android.controller.ServiceController<?>> running = new java.util.ArrayList<>();

    /** The system creates the services the app starts (the app's own, declared in its manifest) and destroys one that stops itself. */
    public static void startServices(Application app) {
        running.removeIf(s -> shadowOf(s.get()).isStoppedBySelf() && s.destroy() != null);
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent() == null) continue;
            try {
                Class<? extends android.app.Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class);
                running.add(Robolectric.buildService(cls, service).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                System.out.println("no such service: " + service.getComponent().getClassName());
            }
        }
    }

    /** The device's user allows the permissions a screen asks for (the system's permission dialog). */
    private void allowPermissions(Activity top, ShadowActivity st) {
        ShadowActivity.PermissionsRequest asked = st.getLastRequestedPermission();
        if (asked == null || !answered.add(asked)) return;
        shadowOf((Application) top.getApplicationContext()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_GRANTED);
        top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    private final java.util.Set<ShadowActivity.PermissionsRequest> answered =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    private void open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> shown = Robolectric.buildActivity(cls, parceled(intent)).setup();
            // the shown window gets the focus, as on a device
            if (!shown.get().isFinishing()) shown.windowFocusChanged(true);
            stack.push(new Screen(shown, requestCode));
        } catch (ClassNotFoundException e) {
            System.out.println("no activity " + intent.getComponent().getClassName());
        }
    }

    /** An intent as the system hands it from one screen to another: a copy through a parcel, its extras not shared. */
    private static Intent parceled(Intent intent) {
        if (intent == null) return null;
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(AppSession.class.getClassLoader());
        return copy;
    }

    private static View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() != View.NO_ID && key.equals(name(v))) return v;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (key.contentEquals(t.getText()) || (v instanceof EditText && t.getHint() != null && key.contentEquals(t.getHint()))) return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), key);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    private void show() {
        if (stack.isEmpty()) {
            System.out.println("=== the app has closed ===");
            return;
        }
        Activity a = stack.peek().activity();
        System.out.println("=== " + a.getClass().getName() + " ===");
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        dump(a.getWindow().getDecorView(), "");
        if (dialog() != null) {
            System.out.println("=== dialog ===");
            dump(dialog().getWindow().getDecorView(), "");
        } else if (popup(a) != null) {
            System.out.println("=== pop-up ===");
            dump(popup(a).getContentView(), "");
        }
    }

    /** A pop-up window the screen shows (a menu: taps go to it), or null. */
    private static android.widget.PopupWindow popup(Activity a) {
        android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView().getContext() == a ? p : null;
    }

    /** The dialog showing over the screen (taps and typing go to it), or null. */
    private static android.app.Dialog dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private android.widget.Toast lastToast;

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
                : v instanceof android.widget.ProgressBar ? " " + ((android.widget.ProgressBar) v).getProgress() : "";
        String id = v.getId() != View.NO_ID ? " #" + name(v) : "";
        if (!text.isEmpty() || !id.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
