/*
 * Drives the update flow that testNet starts when the stub server offers a newer version:
 * downloading, cancelling and declining, plus the notification helper. setUp points the download
 * directory at a temporary folder and advances the clock until the offer dialog shows, so every
 * test begins at that dialog. The hand-off to the installer is seen as an ACTION_VIEW intent
 * started from the start screen.
 */
package android.lawyer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import lawyer.service.LawyerNotification;
import lawyer.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File apk;
	private testNet start;

	@Before
	public void setUp() throws Exception {
		Screens.startServer();
		apk = new File(folder.getRoot(), "update/lawyer.apk");
		// The directory ends with a slash because updateLawyer joins directory and apkName
		// directly.
		StubServer.served.put("/apk/version.json", ("{\"versionCode\":\"2\",\"directory\":\"" + apk.getParent() + "/\","
				+ "\"apkUrl\":\"http://lawyer.example/apk/lawyer.apk\",\"apkName\":\"lawyer.apk\"}").getBytes(StandardCharsets.UTF_8));
		start = Robolectric.buildActivity(testNet.class).setup().get();
		Screens.idleFor(2);
	}

	@After
	public void tearDown() {
		StubServer.served.clear();
	}

	private AlertDialog click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Idling for zero time runs posted work that is already due, such as the dialog the click
		// opens.
		Screens.idleFor(0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void downloadSavesTheApkWithProgressAndHandsItToTheInstaller() throws Exception {
		AlertDialog download = click(DialogInterface.BUTTON_POSITIVE);
		ProgressBar progress = (ProgressBar) download.findViewById(R.id.progress);
		// The download runs on its own thread, so the wait lasts until the install intent is
		// started.
		Screens.await(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent install = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The saved file must equal the stub server's file byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/apk/lawyer.apk")), Files.readAllBytes(apk.toPath()));
		assertEquals(100, progress.getProgress());
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		// 4 << 20 is 4194304 zero bytes, large enough that the download is still running when it
		// is cancelled.
		StubServer.served.put("/apk/lawyer.apk", new byte[4 << 20]);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// only the click runs: the download dialog opens and the download starts
		while (ShadowAlertDialog.getLatestAlertDialog() == offer)
			shadowOf(Looper.getMainLooper()).runOneTask();
		AlertDialog download = click(DialogInterface.BUTTON_NEGATIVE);
		// About one second of idling lets the download thread see the cancel and stop.
		for (int i = 0; i < 50; i++) {
			Screens.idleFor(0);
			Thread.sleep(20);
		}
		assertFalse(download.isShowing());
		// Only part of the file was written.
		assertTrue(apk.length() < 4 << 20);
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void laterGoesOnToTheMainScreen() {
		// Declining the offer goes straight on to the main screen.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(AndroidLawyer.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void notificationOpensTheIntent() {
		Context context = RuntimeEnvironment.getApplication();
		LawyerNotification.getnotification(context, new Intent(context, Shuoshuo.class).putExtra("lawyerId", "25"));
		Intent open = new Intent(context, Shuoshuo.class).putExtra("lawyerId", "26");
		// The notification under id 1 carries this second intent, so the later call replaces the
		// earlier one.
		LawyerNotification.getnotification(context, open);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		// Ticker and title are fixed texts, the same whatever intent is passed.
		assertEquals("收到公文", notification.tickerText.toString());
		assertEquals("张三-报销审批", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertTrue(open.filterEquals(opened));
		assertEquals("26", opened.getStringExtra("lawyerId"));
	}
}
