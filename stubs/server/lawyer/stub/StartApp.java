/*
 * The start: no device here, so Robolectric hosts the app. Starts the stub server, opens the
 * launcher testNet as a user would, lets its 2 s network check run, follows it to the screen it
 * opens, and prints what each screen shows. Run by the README's start command.
 */
package lawyer.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.lawyer.testNet;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start(Integer.getInteger("http.proxyPort"));
		Activity screen = Robolectric.buildActivity(testNet.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		show("testNet", screen.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			show("dialog", dialog.getWindow().getDecorView());
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next == null)
			return;
		@SuppressWarnings("unchecked")
		Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
		screen = Robolectric.buildActivity(type, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		show(type.getSimpleName(), screen.getWindow().getDecorView());
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (menu != null)
			show("bottom menu", menu.getContentView());
	}

	static void show(String title, View root) {
		System.out.println("== " + title + " ==");
		print(root);
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		else if (view instanceof ImageView && view.getContentDescription() != null)
			System.out.println("  [" + view.getContentDescription() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
