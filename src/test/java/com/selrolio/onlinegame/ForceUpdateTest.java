/*
 * Drives ForceUpdateActivity's Download Update button against the server the tests start, which
 * hands out the app.apk written into the test folder. It checks three ends. When the archive is
 * signed like the installed app, the package installer opens once through the app's content
 * provider. When it is not, the saved file is deleted and an error popup shows. When nothing
 * listens at the server address, the connection error is reported.
 */
package com.selrolio.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.selrolio.onlinegame.Networking.RetrofitClientInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

/** The forced update downloads the file from the stand-in and installs it only when signed like the app. */
public class ForceUpdateTest extends AppTest {

    /**
     * Writes a seven-byte app.apk, opens the update screen and taps the button. A ProgressDialog
     * as the first dialog shown proves the download began. Each test then waits for the popup that
     * ends it.
     */
    private ForceUpdateActivity download() throws IOException {
        Files.write(new File(folder.getRoot(), "app.apk").toPath(), new byte[]{'P', 'K', 3, 4, 1, 2, 3});
        ForceUpdateActivity update = Robolectric.buildActivity(ForceUpdateActivity.class).setup().get();
        clickText(update, "Download Update");
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
        return update;
    }

    @Test
    public void aFileSignedLikeTheAppOpensTheInstaller() throws IOException {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        Signature[] signatures = {new Signature("0a0b0c")};
        // The installed app and, below, the saved archive are given the same signature array, so
        // the comparison must find them equal.
        shadowOf(packages).getInternalMutablePackageInfo("com.selrolio.onlinegame").signatures = signatures;
        // The host's part: the archive's certificates, as the device's package parser would read them.
        PackageInfo archive = new PackageInfo();
        archive.signatures = signatures;
        File target = new File(RuntimeEnvironment.getApplication()
                .getExternalFilesDir(null), "my_apk.apk");
        // The package manager answers for the path the activity saves to, my_apk.apk in the app's
        // external files folder, so the seven bytes never need to parse as a real archive.
        shadowOf(packages).setPackageArchiveInfo(target.getAbsolutePath(), archive);

        ForceUpdateActivity update = download();
        waitForPopup("File Downloaded");
        Intent installer = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer gets a content: URI from the app's provider under updates/, not a file:
        // path.
        assertEquals("content://com.selrolio.onlinegame.provider/updates/my_apk.apk", installer.getData().toString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Drains every other started activity. None may be a second ACTION_VIEW.
        for (Intent started; (started = shadowOf(update).getNextStartedActivity()) != null; ) {
            assertFalse("the installer opens once", Intent.ACTION_VIEW.equals(started.getAction()));
        }
        // The saved file keeps all 7 bytes written in download().
        assertEquals(7, target.length());
    }

    @Test
    public void aFileNotSignedLikeTheAppIsDropped() throws IOException {
        // This test gives neither the app nor the archive a signature, so the check fails and the
        // saved file must be gone.
        download();
        waitForPopup("Download error: Downloaded file is not signed like the installed app");
        assertFalse(new File(RuntimeEnvironment.getApplication()
                .getExternalFilesDir(null), "my_apk.apk").exists());
    }

    @Test
    public void aServerThatIsDownIsReported() throws IOException {
        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening there, so the download's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            RetrofitClientInstance.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        download();
        // Only the start of the message is checked. The text after the exception class is left
        // open.
        waitFor(() -> popup().startsWith("Download error: java.net.ConnectException"));
    }
}
