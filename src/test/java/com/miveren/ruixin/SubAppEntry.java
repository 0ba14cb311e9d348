package com.miveren.ruixin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.utils.SubapplicationUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: enters a sub-app as a tap on the workbench does, for the signed-in user. The workbench reads its
 * entries from the ObjectBox store, which stays closed here (ShadowBoxStoreHolder); so the entry is taken as the
 * workbench stores it, from the server's list (ruixin.subapps.user.getlist through the app's SubAppApiImpl, parsed by
 * SubapplicationUtils as SubAppModuleManager does), and opened through SubApplicationManager's rule for it (the class
 * that getISubApplication would build) with enterSubApplication.
 */
public final class SubAppEntry {

    private SubAppEntry() {
    }

    /** The signed-in user's sub-app with this id, as the workbench stores it from the server's list. */
    public static SubApplication fromServer(String subAppId) throws Exception {
        String me = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        CompletableFuture<String> list = new CompletableFuture<>();
        ApiRegistry.getInstance().getContactApi().fetchAnnouncementDetail(me, me, "", new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                list.complete(result);
            }

            @Override
            public void onError(int code, String message) {
                list.completeExceptionally(new AssertionError("sub-app list refused: " + code + " " + message));
            }
        });
        JSONArray array = new JSONArray(list.get(20, TimeUnit.SECONDS));
        for (int i = 0; i < array.length(); i++) {
            if (subAppId.equals(array.getJSONObject(i).optString("app_code"))) {
                return SubapplicationUtils.getInstance().convertNewSubapplication(array.getJSONObject(i), System.currentTimeMillis());
            }
        }
        throw new AssertionError("the server lists no sub-app " + subAppId);
    }

    /** The entry a workbench tap on this sub-app opens: SubApplicationManager's rule for it, holding its record. */
    public static ISubApplication entry(String subAppId) throws Exception {
        SubApplication application = fromServer(subAppId);
        Method ruleFor = SubApplicationManager.class.getDeclaredMethod("ruleFor", SubApplication.class);
        ruleFor.setAccessible(true);
        ISubApplication entry = (ISubApplication) ((Class<?>) ruleFor.invoke(null, application)).getDeclaredConstructor().newInstance();
        entry.setSubApplication(application);
        return entry;
    }

    /** Taps the sub-app on a screen and returns the screen it starts (null if none within the wait). */
    public static Intent tap(String subAppId) throws Exception {
        Activity workbench = Robolectric.buildActivity(Activity.class).setup().get();
        entry(subAppId).enterSubApplication(workbench);
        return awaitStarted(workbench, 10);
    }

    /** Runs the main looper until the activity or the app starts a screen; its intent, or null if none within the seconds. */
    public static Intent awaitStarted(Activity activity, int seconds) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted(activity)) != null, seconds);
        return started[0];
    }

    /** The next screen the activity, or the app (ARouter starts screens from it), started; null if none. */
    public static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen an intent names, as the platform would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen's shown list once it holds at least the rows given (header and footer rows count). */
    public static ListView shownList(Activity activity, int rows) throws InterruptedException {
        ListView[] list = new ListView[1];
        waitUntil(() -> (list[0] = shownList(activity.getWindow().getDecorView())) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() >= rows, 20);
        return list[0];
    }

    private static ListView shownList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = shownList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The texts a view shows, a list's rows included. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; !(view instanceof ListView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * The screen's shown list once it holds at least the rows given; if the first load shows fewer, the user pulls the
     * list down to refresh it (a list screen that refreshes on resume may clear the rows its first load just added).
     */
    public static ListView loadedList(Activity activity, int rows) throws InterruptedException {
        ListView list = shownList(activity, 1);
        if (!waitUntil(() -> list.getAdapter().getCount() >= rows, 5)) {
            pullDown(list);
            waitUntil(() -> list.getAdapter().getCount() >= rows, 20);
        }
        return list;
    }

    /** Drags the list down from its top and lets go, as a pull to refresh. */
    public static void pullDown(ListView list) {
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 900},
                {MotionEvent.ACTION_UP, 900}}) {
            MotionEvent event = MotionEvent.obtain(now, now, step[0], 10, step[1], 0);
            list.onTouchEvent(event);
            event.recycle();
        }
    }

    /** The first view of the type in the view's tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first text view in the view's tree that shows the text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a row of the list (row 0 is the list's header) and returns the screen that starts. */
    public static Intent tapRow(Activity activity, ListView list, int row) throws InterruptedException {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        return awaitStarted(activity, 10);
    }

    /** Runs the main looper until the condition holds; false if it did not within the seconds given. */
    public static boolean waitUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
