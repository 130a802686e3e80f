/*
 * Base for the Robolectric app tests. Before each test it copies the server data to a temp file,
 * starts CouponServer on it and routes the app's HTTP through it. Subclasses then drive the splash
 * and main activities with the helpers below, idling the main looper to run posted work.
 */
package ru.alrobex.categorycoupons;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import couponserver.CouponServer;
import ru.alrobex.furniturecoupons.MainActivity;
import ru.alrobex.furniturecoupons.SplashActivity;

/**
 * Runs each test against its own coupon server stand-in, on a copy of stubs/server/coupons.tsv,
 * which the app reaches as its HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
  protected CouponServer server;
  protected Path dataFile;

  @Before
  public void startServer() throws IOException {
    // A copy for each test, so addData appends never reach the next test or the stub file.
    dataFile = Files.createTempFile("coupons", ".tsv");
    Files.copy(Paths.get("stubs/server/coupons.tsv"), dataFile, StandardCopyOption.REPLACE_EXISTING);
    // The server's port is read back with getPort for the proxy setting below.
    server = new CouponServer(0, dataFile);
    // HttpURLConnection honours these proxy properties, so the app's requests to the coupon host
    // reach this server.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    // AsyncTask work runs at once on execute; onPostExecute still waits for the main looper.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    AppSettings.showRateDialog = false;
  }

  @After
  public void stopServer() throws IOException {
    // Stops the server before deleting the file it reads.
    server.stop();
    Files.delete(dataFile);
  }

  protected void addData(String... lines) throws IOException {
    // Every record gets a trailing newline so the next append starts a new line; fields are
    // tab-separated, as in store, 202, 11, 1.
    Files.write(dataFile, (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8),
        StandardOpenOption.APPEND);
  }

  protected static void idle() {
    // Runs everything queued on the main looper, such as onPostExecute and fragment transactions.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Starts the splash as the launcher does, waits out its delay and returns the intent it started. */
  protected Intent launch() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // Advances the paused main looper by three seconds, past the splash delay.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    // null when the splash started nothing.
    return shadowOf(splash).getNextStartedActivity();
  }

  protected MainActivity openMain(Intent intent) {
    return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
  }

  protected static Fragment content(MainActivity main) {
    // Idling first commits pending fragment transactions, so the lookup finds the current screen.
    idle();
    return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
  }
}
