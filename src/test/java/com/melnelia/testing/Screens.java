package com.melnelia.testing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.melnelia.mvb.HomeActivity;
import com.melnelia.mvb.R;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** What the tests look at on screens: Home and its tabs, list rows, texts, alerts, seed items. */
public final class Screens {

    private Screens() {
    }

    /** Home, as the splash opens it for the saved subscriber (App.signIn). */
    public static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Starts the app as Android does for this intent (the launcher's, or a link's): the activity the manifest names for it. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** The manifest's LAUNCHER activity, started as the launcher starts it. */
    public static Activity launcher() throws ClassNotFoundException {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The screen the app opens next, started as Android starts it from the app's intent, once the app asks for it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() throws ClassNotFoundException {
        Intent[] started = new Intent[1];
        App.until("a screen opened", () -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Class<T> screen = (Class<T>) Class.forName(started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** The screen of Home's tab at this index, once the user has picked the tab. */
    public static View tab(HomeActivity home, int index) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(index).select();
        Fragment fragment = ((FragmentStatePagerAdapter) ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter()).getItem(index);
        App.until("tab " + index + " shown", () -> fragment.getView() != null);
        return fragment.getView();
    }

    /** The row the list shows at this position, once it has that many rows. */
    public static View row(RecyclerView list, int position) {
        App.until("row " + position + " listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Dialog lastAlert;

    /** The message of the next alert the app shows. */
    public static String alert() {
        App.until("an alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != lastAlert);
        lastAlert = ShadowDialog.getLatestDialog();
        return ((TextView) lastAlert.findViewById(android.R.id.message)).getText().toString();
    }

    /** An item of a seed list, as the server hands it out. */
    public static JSONObject seed(String list, String key, String value) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        for (JsonElement item : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return new JSONObject(item.toString());
            }
        }
        throw new IllegalArgumentException("no " + key + " " + value + " in " + list);
    }
}
