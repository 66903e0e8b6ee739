package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does: the application, then the manifest's launcher activity (or the
 * activity named by -Dactivity, with -Dextras=key=value,..., signed in with -Ddevice=SN:TYPE), following each activity it starts.
 * Prints the activity that is showing with its visible texts and saves its window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String device = System.getProperty("device", "");
        if (!device.isEmpty()) {
            // -Ddevice=SN:TYPE signs a new account in from the start with that device, as the tests do.
            String[] snType = device.split(":", 2);
            com.sydevia.devset.DevSetTestSupport.loggedInWithDevice(snType[0], snType.length > 1 ? Integer.parseInt(snType[1]) : 0);
        }
        String name = System.getProperty("activity");
        Intent intent = name == null || name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        if (intent == null) {
            System.out.println("The manifest has no launcher activity yet: it is still on the excluded list.");
            return;
        }
        String extras = System.getProperty("extras", "");
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            // key=text, key=a|b (a string array, an empty item null), key=i:5 (an int), key=i:1|2
            // (an int array, an empty item 0); a trailing | makes a one-item array
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            boolean ints = value.startsWith("i:");
            String[] items = (ints ? value.substring(2) : value).split("\\|", -1);
            if (ints) {
                int[] numbers = new int[items.length];
                for (int n = 0; n < items.length; n++) {
                    numbers[n] = items[n].isEmpty() ? 0 : Integer.parseInt(items[n]);
                }
                if (items.length > 1) {
                    intent.putExtra(kv[0], numbers);
                } else {
                    intent.putExtra(kv[0], numbers[0]);
                }
            } else if (items.length > 1) {
                for (int n = 0; n < items.length; n++) {
                    items[n] = items[n].isEmpty() ? null : items[n];
                }
                intent.putExtra(kv[0], items);
            } else {
                intent.putExtra(kv[0], value);
            }
        }
        Activity activity = null;
        for (int i = 0; intent != null && intent.getComponent() != null && i < 10; i++) {
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println(intent.getComponent().getClassName() + " is not in the build yet (excluded list).");
                break;
            }
            // the showing window has focus, as on a device (some screens load their data then)
            activity = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (activity == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Showing: " + activity.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
