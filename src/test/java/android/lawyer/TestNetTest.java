/*
 * Checks the start screen. With the stub server's default version it opens the main screen, and a
 * newer served version brings up the update offer instead. Unreadable version data still opens the
 * main screen, and with no network the screen says so and closes. Its static network helpers and
 * version readers are checked directly. Screens.idleFor(2) advances the main looper's clock so the
 * screen's delayed work runs.
 */
package android.lawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import lawyer.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class TestNetTest {

	@Before
	public void setUp() throws Exception {
		Screens.startServer();
	}

	@After
	public void tearDown() {
		// Removes the versions put into the stub server so the next test gets its default
		// response.
		StubServer.served.clear();
	}

	@Test
	public void servedVersionNotNewerOpensMainScreen() {
		testNet start = Robolectric.buildActivity(testNet.class).setup().get();
		Screens.idleFor(2);
		assertEquals("网络已经连接。。。正在进入。。。", ((TextView) start.findViewById(R.id.txt1)).getText().toString());
		assertEquals(AndroidLawyer.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void newerServedVersionOffersUpdate() {
		// versionCode 2 exceeds the app's own code of 1, as helpersReadNetworkAndVersion shows, so
		// an update is offered.
		StubServer.served.put("/apk/version.json", ("{\"versionCode\":\"2\",\"directory\":\"/tmp/\","
				+ "\"apkUrl\":\"http://lawyer.example/apk/lawyer.apk\",\"apkName\":\"lawyer.apk\"}").getBytes(StandardCharsets.UTF_8));
		testNet start = Robolectric.buildActivity(testNet.class).setup().get();
		Screens.idleFor(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(start.getString(R.string.updateMsg), shadowOf(dialog).getMessage().toString());
		// While the offer is shown, nothing else has been started.
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void emptyOrUnreadableServedVersionStillOpensMainScreen() {
		// An empty body and a truncated object both fall back to opening the main screen.
		for (String json : new String[] { "", "{" }) {
			StubServer.served.put("/apk/version.json", json.getBytes(StandardCharsets.UTF_8));
			testNet start = Robolectric.buildActivity(testNet.class).setup().get();
			Screens.idleFor(2);
			assertEquals(AndroidLawyer.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void noNetworkSaysSoAndExits() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		testNet start = Robolectric.buildActivity(testNet.class).setup().get();
		Screens.idleFor(2);
		assertEquals("请检测网络连接。。。正在退出...!", ((TextView) start.findViewById(R.id.txt1)).getText().toString());
		// After the first 2 s the message is shown but the screen has not closed; it closes after
		// two more seconds.
		assertFalse(start.isFinishing());
		Screens.idleFor(2);
		assertTrue(start.isFinishing());
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void helpersReadNetworkAndVersion() throws Exception {
		// get() without setup does not drive the activity's lifecycle, so none of its start-up
		// work runs.
		testNet start = Robolectric.buildActivity(testNet.class).get();
		assertEquals(1, start.getVerCode(start));
		assertEquals("1.0", start.getVerName(start));
		assertTrue(testNet.hasInternet(start));
		assertTrue(testNet.isNetworkAvailable(start));
		WifiManager wifi = (WifiManager) start.getSystemService(Context.WIFI_SERVICE);
		assertFalse(testNet.isWiFiActive(start));
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// Wi-Fi counts as active only after it is enabled and its connection info carries an
		// address.
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { 10, 0, 0, 5 }));
		shadowOf(wifi).setConnectionInfo(info);
		assertTrue(testNet.isWiFiActive(start));
		// Removing the active network turns both connectivity checks false.
		shadowOf((ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(testNet.hasInternet(start));
		assertFalse(testNet.isNetworkAvailable(start));
	}
}
