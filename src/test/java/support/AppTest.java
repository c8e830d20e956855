package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import backend.StandInBackend;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Runs each test against the stand-in backend, with helpers to wait for the app's replies. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    @Before
    public void startBackend() {
        StandInBackend.start();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Each pass idles the looper, checks the condition, then sleeps 20 ms. The sleep gives the
        // backend's and the app's background threads time to deliver before the next idle.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 10 s");
    }

    /** Signs the mobile in at the backend and stores what the sign-in screens store. */
    public static String signIn(Context context, String mobile) {
        String token = StandInBackend.signIn(mobile);
        // The name is "User " plus the mobile from index 6 on. For a ten-digit number that is its
        // last four digits, the same name the backend gives a new user.
        context.getSharedPreferences("appName", Context.MODE_PRIVATE).edit()
                .putString("SignInToken", token)
                .putString("phoneNumber", mobile)
                .putString("userName", "User " + mobile.substring(6))
                .apply();
        return token;
    }
}
