package android.lawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lawyer.stub.StubServer;

import org.robolectric.Robolectric;

/** Test helpers: the stub server, and waiting for the app's worker threads and delayed posts. */
class Screens {

	static void startServer() throws Exception {
		StubServer.start(Integer.getInteger("http.proxyPort"));
	}

	/** Runs the UI thread's posts until done holds, while the app's worker threads finish. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The texts of the view with the given id in each of the list's rows, once it is filled. */
	static List<String> texts(ListView listView, int id) throws InterruptedException {
		await(() -> listView.getAdapter() != null);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount() - listView.getFooterViewsCount(); i++)
			texts.add(((TextView) listView.getAdapter().getView(i, null, listView).findViewById(id)).getText().toString());
		return texts;
	}

	interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps with the app's requests pointed at a closed port, so that each one fails. */
	static void whileUnreachable(Steps steps) throws Exception {
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Taps a list's load-more footer and lets its 2 s delayed load run. */
	static void loadMore(View footer) {
		footer.performClick();
		idleFor(2);
	}

	static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The activity that the screen started, which the test then opens as the system would. */
	static Activity follow(Activity from, Class<? extends Activity> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}
}
