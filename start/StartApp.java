/*
 * Launches the app the way a home screen would, as a single test run for its printed output rather
 * than for assertions. The backend starts first so that screens which fetch data on create get
 * answers. The launcher activity is found through the package manager and taken through create,
 * start and resume by setup(). The window's view tree is then walked depth first, printing one
 * line per visible TextView in layout order.
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.StandInBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher's part: resolves the MAIN/LAUNCHER activity from the manifest, starts it with the
 * stand-in backend running and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // get(0) takes the first match. If the manifest declares no launcher activity for this
        // package, the list is empty and get(0) throws IndexOutOfBoundsException.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> type =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("Started " + type.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here skips the whole subtree, so children of a hidden or gone layout are never
        // printed even when they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText is tested before clickability, so an input always prints as field. Other
            // TextViews are split into button or text by whether they are clickable.
            String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
            // Empty text falls back to the hint. When there is no hint either,
            // String.valueOf(null) prints "null".
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            System.out.println("  [" + kind + "] " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
