package com.gartatra.lanxietrip;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: runs the app from its launcher under Robolectric against the stub server, as a user
 * would (tap, type, wait, back), and follows the screens that the app starts and finishes.
 */
public class AppDriver {

    /** A screen on the stack: its controller and the intent (and request code) that started it. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public final StubServer server;
    private final List<Screen> stack = new ArrayList<>();
    /** The latest activity on top, kept when the stack empties. */
    private Activity lastActivity;
    private final StringBuilder events = new StringBuilder();
    /** The last screen of another app (gallery, camera, crop) that the app started, with the app's screen that asked. */
    private Screen outside;
    private int toastsSeen;
    private int dialogsSeen;

    /** Starts the stub server, grants the manifest's permissions and opens the launcher activity. */
    public AppDriver() throws Exception {
        server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs lines of a device script. */
    public AppDriver play(String... lines) throws Exception {
        for (String line : lines) {
            run(line);
        }
        return this;
    }

    /** Runs one line of a device script. */
    public void run(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] p = line.split("\\s+", 3);
        switch (p[0]) {
            case "wait": waitMs(Long.parseLong(p[1])); break;
            case "tap": tap(p.length > 2 ? find(p[1], Integer.parseInt(p[2])) : find(p[1])); break;
            case "longTap": find(p[1]).performLongClick(); break;
            case "tapText": tapText(line.substring(line.indexOf(' ') + 1)); break;
            case "type": type(p[1], p.length > 2 ? p[2] : ""); break;
            case "item": item(p[1], Integer.parseInt(p[2])); break;
            case "touch": touch(find(p[1]), p[2]); break;
            case "scroll": scroll(find(p[1])); break;
            case "drag": drag(find(p[1]), p[2]); break;
            case "photo": photo(p[1]); break;
            case "hold": hold(find(p[1]), p[2]); break;
            case "page": ((ViewPager) find(p[1])).setCurrentItem(Integer.parseInt(p[2]), false); break;
            case "pick": pick((NumberPicker) find(p[1]), Integer.parseInt(p[2])); break;
            case "back": back(); break;
            case "enter": enter(find(p[1])); break;
            case "answer": answer(p.length > 1 ? p[1] : null); break;
            case "dump": System.out.println(dump()); break;
            case "shot": shot(p[1]); break;
            default: throw new IllegalArgumentException("unknown command: " + line);
        }
        follow();
    }

    /** Lets ms of app time pass on the main looper, with real time for background work (HTTP). */
    public void waitMs(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 100) {
            Thread.sleep(Math.min(100, ms - done));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
            if (top() != null) {
                computeScroll(topWindow());
            }
            follow();
        }
    }

    /** What drawing a frame does for a scroll under way (a pager's page turning): each view takes its next position. */
    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                computeScroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void tap(String id) {
        tap(find(id));
    }

    public void tap(View view) {
        if (!view.performClick()) {
            clickItemOf(view);
        }
    }

    public void tapText(String text) {
        View view = findText(text);
        if (view == null) {
            throw new AssertionError("no visible view shows \"" + text + "\"\n" + dump());
        }
        // a link inside a text (a ClickableSpan over those words) is followed as a tap on it would
        CharSequence shown = ((TextView) view).getText();
        int at = shown.toString().indexOf(text);
        if (shown instanceof Spanned && ((Spanned) shown).getSpans(at, at + text.length(), ClickableSpan.class).length > 0) {
            ((Spanned) shown).getSpans(at, at + text.length(), ClickableSpan.class)[0].onClick(view);
            return;
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() && v.performClick()) {
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                clickItemOf(v);
                return;
            }
        }
        view.performClick();
    }

    private void clickItemOf(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** A finger put down and lifted at a point of the view, given as fractions of its size ("0.9 0.5"). */
    public void touch(View view, String at) {
        String[] xy = at.split("\\s+");
        long now = SystemClock.uptimeMillis();
        float x = Float.parseFloat(xy[0]) * view.getWidth(), y = Float.parseFloat(xy[1]) * view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger drawn slowly up the view from its bottom to its top, which scrolls a list by about a screen. */
    public void scroll(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, bottom = view.getHeight() * 0.9f, top = view.getHeight() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100, MotionEvent.ACTION_MOVE, x, bottom + (top - bottom) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, x, top, 0));
    }

    /** A finger drawn across the view from one point to another, as fractions of its size ("0.5 0.9 0.5 0.1" scrolls a list on). */
    /** A finger held down until a long press, then drawn from one point to another as in drag (a list's row is picked up and dropped). */
    public void hold(View view, String path) throws InterruptedException {
        String[] p = path.split("\\s+");
        float w = view.getWidth(), h = view.getHeight();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, Float.parseFloat(p[0]) * w, Float.parseFloat(p[1]) * h, 0));
        waitMs(800);
        for (int i = 1; i <= 10; i++) {
            float x = (Float.parseFloat(p[0]) + (Float.parseFloat(p[2]) - Float.parseFloat(p[0])) * i / 10) * w;
            float y = (Float.parseFloat(p[1]) + (Float.parseFloat(p[3]) - Float.parseFloat(p[1])) * i / 10) * h;
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    public void drag(View view, String path) {
        String[] p = path.split("\\s+");
        float w = view.getWidth(), h = view.getHeight();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, Float.parseFloat(p[0]) * w, Float.parseFloat(p[1]) * h, 0));
        for (int i = 1; i <= 10; i++) {
            float x = (Float.parseFloat(p[0]) + (Float.parseFloat(p[2]) - Float.parseFloat(p[0])) * i / 10) * w;
            float y = (Float.parseFloat(p[1]) + (Float.parseFloat(p[3]) - Float.parseFloat(p[1])) * i / 10) * h;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** Puts an image file into the device's gallery (MediaStore), where pickers list it. */
    public void photo(String file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, new File(file).getAbsolutePath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Turns a number picker to the value, as a swipe would: the picker tells its listener. */
    public void pick(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        if (shadowOf(picker).getOnValueChangeListener() != null) {
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, picker.getValue());
        }
    }

    public void type(String id, String text) {
        ((EditText) find(id)).setText(text.replace("$sms", server.lastSms));
    }

    public void item(String id, int n) {
        View view = find(id);
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            list.scrollToPosition(n);
            layout(list);
            list.findViewHolderForAdapterPosition(n).itemView.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view;
            list.setSelection(n);
            layout(list);
            View child = list.getChildAt(n - list.getFirstVisiblePosition());
            list.performItemClick(child, n, list.getItemIdAtPosition(n));
        }
    }

    private void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    /**
     * The last other app started for a result answers OK with the image file (or with the image it was given, as a
     * crop does), written first to the output file that the intent names, if any.
     */
    public void answer(String file) throws Exception {
        Uri output = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File image = new File(file != null ? file : outside.intent.getData().getPath());
        if (output != null) {
            Files.copy(image.toPath(), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(outside.controller.get()).receiveResult(outside.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** The back key, pressed and released in the top window. */
    public void back() {
        key(topWindow(), KeyEvent.KEYCODE_BACK);
    }

    /** The Enter key in an input field, which has the focus as a finger put it there. */
    public void enter(View field) {
        field.requestFocus();
        shadowOf(top()).setCurrentFocus(field);
        key(field, KeyEvent.KEYCODE_ENTER);
    }

    /** A key pressed and released in a view. */
    public void key(View view, int code) {
        long now = SystemClock.uptimeMillis();
        view.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        view.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
    }

    /** The view with that id name in the top window (the first shown one on the current page, where several share it). */
    public View find(String id) {
        int resId = RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName());
        int androidId;
        try {
            androidId = android.R.id.class.getField(id).getInt(null); // a view that code builds (android.R.id.list)
        } catch (ReflectiveOperationException e) {
            androidId = 0;
        }
        View view = resId == 0 ? null : topWindow().findViewById(resId);
        // among several (list rows, the pages of a ViewPager): the first shown one on the current page, else the first shown
        List<View> views = new ArrayList<>();
        collect(topWindow(), views);
        View shown = null;
        for (View v : views) {
            boolean named = v.getId() != 0 && (v.getId() == resId || v.getId() == androidId);
            if (named && onPage(v)) {
                return v;
            }
            shown = shown == null && named ? v : shown;
        }
        view = shown != null ? shown : view;
        if (view == null) {
            throw new AssertionError("no view " + id + " in the top window\n" + dump());
        }
        return view;
    }

    /** The visible view number n (from 0) with that id name in the top window, as in a grid of items. */
    public View find(String id, int n) {
        List<View> views = new ArrayList<>();
        collect(topWindow(), views);
        int resId = find(id).getId();
        for (View v : views) {
            if (v.getId() == resId && n-- == 0) {
                return v;
            }
        }
        throw new AssertionError("no view " + id + " number " + n + "\n" + dump());
    }

    /** The first visible view of the top window that shows the text (one that shows just the text first, as a day of a calendar), or null. */
    public View findText(String text) {
        List<View> views = new ArrayList<>();
        collect(topWindow(), views);
        View onPage = null;
        View found = null;
        for (View v : views) {
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
                if (onPage(v) && ((TextView) v).getText().toString().equals(text)) {
                    return v;
                }
                onPage = onPage == null && onPage(v) ? v : onPage;
                found = found == null ? v : found;
            }
        }
        return onPage != null ? onPage : found;
    }

    /** Whether the view lies across the screen's width: several views may share an id or a text (list rows, pager pages), and the first on the current page wins. */
    private static boolean onPage(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0] >= 0 && at[0] < view.getRootView().getWidth();
    }

    /** The root views of the visible windows (activities, dialogs, popups) of the top activity, oldest first. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field field = global.getDeclaredField("mViews");
            field.setAccessible(true);
            List<View> visible = new ArrayList<>();
            for (View v : (List<View>) field.get(instance)) {
                if (v.getVisibility() == View.VISIBLE && top() != null
                        && (v == top().getWindow().getDecorView() || activityOf(v.getContext()) == top())) {
                    visible.add(v);
                }
            }
            return visible;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private View topWindow() {
        List<View> windows = windows();
        return windows.isEmpty() ? top().getWindow().getDecorView() : windows.get(windows.size() - 1);
    }

    private static void collect(View view, List<View> out) {
        if (!view.isShown()) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The current activity, each visible view of the top window with an id name or text, then the toasts and dialogs since the last dump. */
    public String dump() {
        StringBuilder out = new StringBuilder("== " + (top() == null ? "(no activity)" : top().getClass().getName()) + "\n");
        List<View> views = new ArrayList<>();
        collect(topWindow(), views);
        for (View v : views) {
            String name = "";
            if (v.getId() > 0) {
                try {
                    name = v.getResources().getResourceEntryName(v.getId());
                } catch (Exception e) {
                    name = "";
                }
            }
            String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
            if (!name.isEmpty() || !text.isEmpty()) {
                out.append(name.isEmpty() ? "-" : name).append(' ').append(v.getClass().getSimpleName())
                        .append(text.isEmpty() ? "" : " \"" + text.replace("\n", "\\n") + "\"").append('\n');
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.append("toast: ").append(toastText(toasts.get(toastsSeen))).append('\n');
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            List<View> dialogViews = new ArrayList<>();
            if (dialogs.get(dialogsSeen).getWindow() != null) {
                collect(dialogs.get(dialogsSeen).getWindow().getDecorView(), dialogViews);
            }
            out.append("dialog:");
            for (View v : dialogViews) {
                if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                    out.append(" \"").append(((TextView) v).getText()).append('"');
                }
            }
            out.append('\n');
        }
        out.append(events);
        events.setLength(0);
        return out.toString();
    }

    private static String toastText(Toast toast) {
        if (toast.getView() != null) {
            List<View> views = new ArrayList<>();
            collect(toast.getView(), views);
            for (View v : views) {
                if (v instanceof TextView) {
                    return ((TextView) v).getText().toString();
                }
            }
        }
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(shadowOf(toast)));
        } catch (Exception e) {
            return "";
        }
    }

    /** Renders the top window to a PNG file. */
    public void shot(String file) throws Exception {
        View root = topWindow();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Follows the screens: finished ones leave (with their result to the one below), started ones open. */
    public void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                Activity activity = screen.controller.get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    if (!activity.isDestroyed()) {
                        screen.controller.pause().stop().destroy();
                    }
                    if (screen.requestCode >= 0 && i > 0) {
                        ShadowActivity shadow = shadowOf(activity);
                        shadowOf(stack.get(i - 1).controller.get()).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    if (wasTop && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).controller.restart().resume();
                    }
                    changed = true;
                }
            }
            // the starts of every context are queued once, in the instrumentation that any activity's shadow reads
            lastActivity = top() != null ? top() : lastActivity;
            ShadowActivity.IntentForResult next = lastActivity == null ? null : shadowOf(lastActivity).getNextStartedActivityForResult();
            if (next != null && next.intent != null) {
                open(next.intent, next.requestCode);
                changed = true;
            }
        }
    }

    private void open(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            ActivityInfo info = resolved == null ? null : resolved.activityInfo;
            if (info == null || !info.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                events.append("started outside the app: ").append(intent).append('\n');
                outside = new Screen(stack.get(stack.size() - 1).controller, intent, requestCode);
                return;
            }
            component = new ComponentName(info.packageName, info.name);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            events.append("no such activity: ").append(component.getClassName()).append('\n');
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == type) {
                    while (stack.size() > i + 1) {
                        stack.remove(stack.size() - 1).controller.pause().stop().destroy();
                    }
                    ActivityController<? extends Activity> found = stack.get(i).controller;
                    found.newIntent(intent);
                    found.restart().resume();
                    return;
                }
            }
        }
        if (!stack.isEmpty() && top().getClass() == type && ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
            stack.get(stack.size() - 1).controller.newIntent(intent);
            return;
        }
        if (!stack.isEmpty()) {
            Activity below = top();
            if (!below.isFinishing()) {
                stack.get(stack.size() - 1).controller.pause().stop();
            }
        }
        // the server answers once the screen is up (its views attached), as a network's delay lets a device do first
        synchronized (server.gate) {
            stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
        }
    }

    /** Closes every screen and stops the server. */
    public void close() {
        while (!stack.isEmpty()) {
            Screen screen = stack.remove(stack.size() - 1);
            if (!screen.controller.get().isDestroyed()) {
                screen.controller.pause().stop().destroy();
            }
        }
        server.stop();
    }
}
