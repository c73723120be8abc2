/*
 * Runs DownloadService as an IntentService against the backend stub's file map, and checks what
 * lands on disk and what the service reports. setUp registers a local receiver for the
 * download-progress action, which records each progress extra. idle pumps the main looper one task
 * at a time and sets notified whenever a notification with the version layout is up. The apk test
 * waits for the installer intent; the policy test polls for the saved file. The policy test then
 * checks that an arg1 with parent-directory steps writes nothing above the policy folder.
 */
package mm.com.yanketianxia.android.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.utils.FileUtils_;
import stub.server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DownloadServiceTest {
	private BackendServer server;
	/**
	 * Filled on the main thread in arrival order; the checks need every value to be at least the
	 * one before.
	 */
	private final List<Integer> progress = new ArrayList<>();
	/**
	 * Set by idle and never cleared within a test.
	 */
	private boolean notified;

	@Before
	public void setUp() throws Exception {
		// url() of this server is the base that the download URLs are built on.
		server = BackendServer.start(0);
		Application app = RuntimeEnvironment.getApplication();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast without a progress extra is recorded as -1.
				progress.add(intent.getIntExtra("progress", -1));
			}
		}, new IntentFilter("mm.com.yanketianxia.BChannel_DownloadApk"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void anUpdateIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
		// 200 KiB of identical bytes, big enough for the more-than-ten progress steps the test
		// expects.
		byte[] apk = new byte[200 * 1024];
		Arrays.fill(apk, (byte) 7);
		server.state().files.put("download/YanKTX.apk", apk);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
				.putExtra("downloadType", 1).putExtra("downloadUrl", server.url() + "download/YanKTX.apk");
		// The service does its work off the main thread, so its results are awaited by pumping the
		// looper.
		Robolectric.buildIntentService(DownloadService.class, intent).create().startCommand(0, 1);
		// The first activity the app starts is taken as the installer.
		Intent installer = waitForStartedActivity();

		File saved = new File(FileUtils_.getInstance_(RuntimeEnvironment.getApplication()).createFolderAndReturnPath("/update"), "YanKTX.apk");
		// The saved file must match the served bytes exactly.
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		// rising to the end (the service treats 99 and up as done)
		assertTrue(progress.toString(), progress.size() > 10 && progress.get(progress.size() - 1) >= 99);
		// Each recorded value is at least the one before it.
		for (int i = 1; i < progress.size(); i++) assertTrue(progress.toString(), progress.get(i) >= progress.get(i - 1));
		assertTrue(notified);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		// The installer opens the saved file as an Android package.
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().getPath().endsWith("/update/YanKTX.apk"));
	}

	@Test
	public void aPolicyIsSavedUnderItsOrderCodeAndANameLeavingTheFolderIsRefused() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
				.putExtra("downloadType", 2).putExtra("arg1", "4001").putExtra("isSendBroadcast", false)
				.putExtra("url", server.url() + "download/policy.pdf");
		Robolectric.buildIntentService(DownloadService.class, intent).create().startCommand(0, 1);
		// The file name is "policy", the code and ".pdf", under the policy folder.
		File policy = new File(FileUtils_.getInstance_(RuntimeEnvironment.getApplication()).createFolderAndReturnPath("/policy"), "policy4001.pdf");
		// Polls for up to 100 rounds of at least 20 ms each. The extra round lets the write that
		// created the file finish.
		for (int i = 0; i < 100 && !policy.exists(); i++) idle();
		idle();
		assertArrayEquals(server.state().files.get("download/policy.pdf"), Files.readAllBytes(policy.toPath()));
		// No progress broadcasts were sent, since they were turned off.
		assertTrue(progress.isEmpty());

		Intent escape = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
				.putExtra("downloadType", 2).putExtra("arg1", "/../../evil").putExtra("url", server.url() + "download/policy.pdf");
		Robolectric.buildIntentService(DownloadService.class, escape).create().startCommand(0, 2);
		// Nothing should appear, so the test waits a fixed number of rounds instead of polling.
		for (int i = 0; i < 20; i++) idle();
		assertTrue(!new File(policy.getParentFile().getParentFile(), "evil.pdf").exists());
	}

	private Intent waitForStartedActivity() throws Exception {
		// At 20 ms of sleep per round, 250 rounds allow roughly five seconds of real time.
		for (int i = 0; i < 250; i++) {
			idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) return next;
		}
		// The progress seen so far shows how far the download got.
		throw new AssertionError("nothing was started; progress " + progress);
	}

	/** runs the main thread's due tasks one by one, noting whether the progress notification was up between them */
	private void idle() throws InterruptedException {
		// The real sleep gives the service's worker thread time to run.
		Thread.sleep(20);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (!looper.isIdle()) {
			// Checking after each task catches a notification that is posted and removed within a
			// single idle.
			looper.runOneTask();
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			for (Notification n : shadowOf(nm).getAllNotifications())
				if (n.contentView.getLayoutId() == R.layout.notification_version) notified = true;
		}
		// Advances the virtual clock so delayed main-thread tasks become due.
		looper.idleFor(20, TimeUnit.MILLISECONDS);
	}
}
