/*
 * Checks the main screen's navigation and its exit confirmation under Robolectric, against the
 * stub server. The activity started by each click is taken and compared in turn, and each exit
 * path must ask before the screen finishes.
 */
package android.lawyer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AndroidLawyerTest {
	private AndroidLawyer main;
	private View menu;

	@Before
	public void setUp() throws Exception {
		Screens.startServer();
		main = Robolectric.buildActivity(AndroidLawyer.class).setup().get();
		// The popup menu appears after setup, so the test waits for it before taking its content
		// view.
		Screens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private void assertOpens(Class<? extends Activity> screen) {
		// getNextStartedActivity removes the intent it returns, so each call checks the start
		// caused by the click just before it.
		assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buttonsBottomMenuAndOptionsMenuOpenTheirScreens() {
		main.findViewById(R.id.btnmenudq).performClick();
		assertOpens(province.class);
		main.findViewById(R.id.menulawyerterritory).performClick();
		assertOpens(lawyerTerritory.class);
		main.findViewById(R.id.btnmenuzx).performClick();
		assertOpens(Shuoshuo.class);

		menu.findViewById(R.id.menu_dq).performClick();
		assertOpens(province.class);
		menu.findViewById(R.id.menu_ll).performClick();
		assertOpens(lawyerTerritory.class);
		menu.findViewById(R.id.menu_ss).performClick();
		assertOpens(Shuoshuo.class);

		shadowOf(main).clickMenuItem(R.id.addressSelect);
		assertOpens(province.class);
		shadowOf(main).clickMenuItem(R.id.lawyertype);
		assertOpens(lawyerTerritory.class);
	}

	@Test
	public void exitAsksAndFinishesOnYes() {
		Runnable[] exits = { () -> menu.findViewById(R.id.menu_exit).performClick(),
				() -> shadowOf(main).clickMenuItem(R.id.itemexit),
				() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) };
		for (int i = 0; i < exits.length; i++) {
			exits[i].run();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("是否退出法律顾问", shadowOf(dialog).getMessage().toString());
			// The first two exit paths answer no and only the last answers yes, so the activity
			// stays alive for the next path.
			dialog.getButton(i < exits.length - 1 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the click's posted work so that finishing can take effect before it is checked.
			shadowOf(Looper.getMainLooper()).idle();
			// Expects the screen not to be finishing for i 0 and 1, and to be finishing for i 2.
			assertEquals(i == exits.length - 1, main.isFinishing());
		}
	}
}
