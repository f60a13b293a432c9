/*
 * Walks the browsing screens against the stub server: province to city to lawyer list, field of
 * law to lawyer list, paging of the lawyer list, a lawyer row's actions, the detail screen, and
 * behaviour when the service cannot be reached. Screens load in the background, so each step waits
 * with Screens.await before reading views. Intents started by a screen are taken from its shadow
 * and then built into the next activity. Expected names and counts are the stub server's data.
 */
package android.lawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Before
	public void setUp() throws Exception {
		Screens.startServer();
	}

	/** Waits for the list to be filled, then taps the row whose text is the given one. */
	private static void tap(Activity screen, int list, int text, String name) throws InterruptedException {
		ListView listView = (ListView) screen.findViewById(list);
		// The adapter stays null until the background load sets it, so its rows can be read only
		// after this wait.
		Screens.await(() -> listView.getAdapter() != null);
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// Each row is built anew by the adapter rather than read from the screen, so rows that
			// are off screen can be matched too.
			View row = listView.getAdapter().getView(i, null, listView);
			if (name.equals(((TextView) row.findViewById(text)).getText().toString())) {
				// The position doubles as the item id for the click listener.
				listView.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Waits for the screen that a tap opens in the background, and opens it. */
	private static Activity opened(Activity from, Class<? extends Activity> expected) throws InterruptedException {
		// peekNextStartedActivity leaves the intent in place, so follow can still take and check
		// it.
		Screens.await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Screens.follow(from, expected);
	}

	private static List<String> names(Lawyer lawyers) throws InterruptedException {
		return Screens.texts((ListView) lawyers.findViewById(R.id.listlawyer), R.id.txtLawyerName);
	}

	@Test
	public void provinceThenCityListsThatCitysLawyersLeavingOutWithdrawnOnes() throws Exception {
		Activity provinces = Robolectric.buildActivity(province.class).setup().get();
		tap(provinces, R.id.listprovince, R.id.textpcName, "广东省");
		// The city screen is taken at once, without the wait that opened adds for the lawyer
		// screens.
		Activity cities = Screens.follow(provinces, city.class);
		tap(cities, R.id.listcity, R.id.textpcName, "广州市");
		Lawyer lawyers = (Lawyer) opened(cities, Lawyer.class);
		assertEquals("广州市", lawyers.getIntent().getStringExtra("cityname"));
		// dataCount arrives as an extra on the intent that the city screen started; here two
		// lawyers are expected.
		assertEquals(2, lawyers.getIntent().getIntExtra("dataCount", -1));
		assertEquals(List.of("梁志", "宋佳"), names(lawyers));
	}

	@Test
	public void fieldOfLawListsItsLawyers() throws Exception {
		Activity fields = Robolectric.buildActivity(lawyerTerritory.class).setup().get();
		tap(fields, R.id.listView1, R.id.name, "婚姻家庭");
		Lawyer lawyers = (Lawyer) opened(fields, Lawyer.class);
		assertEquals(6, lawyers.getIntent().getIntExtra("dataCount", -1));
		assertEquals(List.of("张伟", "陈静", "周丽", "马骏", "何平", "梁志"), names(lawyers));
		ListView listView = (ListView) fields.findViewById(R.id.listView1);
		// The field list itself has four entries.
		assertEquals(4, listView.getAdapter().getCount());
	}

	@Test
	public void lawyerListPagesByFifteenThenSaysAllLoaded() throws Exception {
		Lawyer lawyers = Robolectric.buildActivity(Lawyer.class, new Intent().putExtra("cityname", "北京市")).setup().get();
		// The first page holds 15 rows.
		assertEquals(15, names(lawyers).size());
		ListView listView = (ListView) lawyers.findViewById(R.id.listlawyer);
		// Position 15 is the footer, which comes right after the 15 rows.
		View footer = listView.getAdapter().getView(15, null, listView);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// A load-more while the service is unreachable must leave the list at 15 rows.
		Screens.whileUnreachable(() -> {
			Screens.loadMore(footer);
			assertEquals(15, names(lawyers).size());
		});
		Screens.loadMore(footer);
		List<String> names = names(lawyers);
		// 15 plus the last 3 gives 18, after which the footer hides and a toast says everything is
		// loaded.
		assertEquals(18, names.size());
		assertEquals("高峰", names.get(17));
		assertEquals("全部数据加载完成", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void lawyerRowShowsTheLawyerAndItsIconsCallAndOpenScreens() throws Exception {
		Lawyer lawyers = Robolectric.buildActivity(Lawyer.class, new Intent().putExtra("cityname", "北京市")).setup().get();
		// Called only to wait until the list is filled.
		names(lawyers);
		ListView listView = (ListView) lawyers.findViewById(R.id.listlawyer);
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("张伟", ((TextView) row.findViewById(R.id.txtLawyerName)).getText().toString());
		assertEquals("执业十五年，擅长婚姻家庭纠纷。", ((TextView) row.findViewById(R.id.txtContent_right)).getText().toString());
		assertEquals("010-65001001", ((TextView) row.findViewById(R.id.txttel_right)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.txtmsgCount_left)).getText().toString());
		ImageView photo = (ImageView) row.findViewById(R.id.imglawyer);
		// The photo is fetched in the background, so its drawable appears later.
		Screens.await(() -> photo.getDrawable() != null);

		row.findViewById(R.id.imgbtntel_right).performClick();
		// Taking the call intent here means the next started activity is the one the message icon
		// opens.
		Intent call = shadowOf(lawyers).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65001001", call.getDataString());
		row.findViewById(R.id.imgbtnliuyan_right).performClick();
		assertEquals("1", Screens.follow(lawyers, Shuoshuo.class).getIntent().getStringExtra("lawyerId"));
		photo.performClick();
		// Peeked rather than taken, since nothing that follows needs it removed.
		Intent detail = shadowOf(lawyers).peekNextStartedActivity();
		assertEquals("1", detail.getStringExtra("autoid"));
		assertEquals("http://lawyer.example/UpFile/s1.png", detail.getStringExtra("strimg"));
	}

	@Test
	public void lawyerDetailShowsTheLawyerAndCalls() throws Exception {
		// Built the way a lawyer row would start the screen, with autoid and strimg as checked in
		// the previous test.
		Intent intent = new Intent().putExtra("autoid", "2").putExtra("imgsize", 64).putExtra("fontsize", 16f)
				.putExtra("strimg", "http://lawyer.example/UpFile/s2.png");
		LawyerDetail detail = Robolectric.buildActivity(LawyerDetail.class, intent).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.title_lawyerName);
		// The name is filled after a background load, so an empty text means the screen has not
		// loaded yet.
		Screens.await(() -> name.getText().length() > 0);
		assertEquals("王芳", name.getText().toString());
		assertEquals("010-65001002", ((TextView) detail.findViewById(R.id.txtTel)).getText().toString());
		assertEquals("专注刑事辩护，办理案件三百余件。", ((TextView) detail.findViewById(R.id.txtContent)).getText().toString());
		ImageView photo = (ImageView) detail.findViewById(R.id.imagedetail);
		Screens.await(() -> photo.getDrawable() != null);
		detail.findViewById(R.id.imagetel).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65001002", call.getDataString());
	}

	/** Opens the screen while the service is unreachable. */
	private static void opensEmpty(Class<? extends Activity> screen, int list) throws InterruptedException {
		// Clearing earlier toasts makes the check below refer only to this screen.
		ShadowToast.reset();
		ListView listView = (ListView) Robolectric.buildActivity(screen).setup().get().findViewById(list);
		Screens.await(() -> listView.getAdapter() != null);
		assertEquals(0, listView.getAdapter().getCount());
		assertTrue(ShadowToast.showedToast("请检验网络"));
	}

	@Test
	public void unreachableServiceLeavesListsEmptyAndOpensNoLawyers() throws Exception {
		Activity cities = Robolectric.buildActivity(city.class, new Intent().putExtra("provinceName", "广东省")).setup().get();
		Activity fields = Robolectric.buildActivity(lawyerTerritory.class).setup().get();
		// Both lists must load while the service is still reachable, so the taps inside the
		// unreachable block find rows.
		Screens.await(() -> ((ListView) cities.findViewById(R.id.listcity)).getAdapter() != null
				&& ((ListView) fields.findViewById(R.id.listView1)).getAdapter() != null);
		Screens.whileUnreachable(() -> {
			opensEmpty(province.class, R.id.listprovince);
			opensEmpty(city.class, R.id.listcity);
			opensEmpty(lawyerTerritory.class, R.id.listView1);
			tap(cities, R.id.listcity, R.id.textpcName, "广州市");
			// With the service down the count cannot be fetched, and the lawyer screen still
			// opens, with dataCount 0.
			assertEquals(0, opened(cities, Lawyer.class).getIntent().getIntExtra("dataCount", -1));
			tap(fields, R.id.listView1, R.id.name, "婚姻家庭");
			assertEquals(0, opened(fields, Lawyer.class).getIntent().getIntExtra("dataCount", -1));
		});
	}

	@Test
	public void cityWithNoLawyerSaysSoAndCloses() throws Exception {
		Activity cities = Robolectric.buildActivity(city.class, new Intent().putExtra("provinceName", "广东省")).setup().get();
		tap(cities, R.id.listcity, R.id.textpcName, "深圳市");
		Lawyer lawyers = (Lawyer) opened(cities, Lawyer.class);
		assertEquals(0, lawyers.getIntent().getIntExtra("dataCount", -1));
		// The lawyer screen closes by itself, in the background, when there are no lawyers.
		Screens.await(lawyers::isFinishing);
		assertEquals("没有律师", ShadowToast.getTextOfLatestToast());
	}
}
