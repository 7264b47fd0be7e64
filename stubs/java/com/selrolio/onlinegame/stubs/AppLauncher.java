// Stand-in for the device: starts the launcher activity, SplashScreenActivity, under Robolectric (the app's
// host here) against a running stand-in server, then prints the screen it reached and any popup text.
// Run: mvn test -Dtest=AppLauncher [-Dserver.url=http://127.0.0.1:8080/]
package com.selrolio.onlinegame.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selrolio.onlinegame.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = null;
        Dialog popup = null;
        for (long end = System.currentTimeMillis() + 15000; next == null && popup == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(splash).getNextStartedActivity();
            if (started != null && started.getComponent() != null) next = started;
            popup = ShadowDialog.getLatestDialog();
        }
        System.out.println("Screen: " + (next != null ? next.getComponent().getClassName() : splash.getClass().getName()));
        if (popup != null) {
            System.out.println("Popup: " + ((TextView) popup.findViewById(android.R.id.message)).getText());
        }
    }
}
