/*
 * Exercises the message board and reply screens against the stub server: paging by ten, a lawyer's
 * own board, posting messages and replies, the reply bar's buttons, and the unreachable case.
 * Posted text is checked both in the open screen and in a freshly built one, which reloads from
 * the server.
 */
package android.lawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
public class MessageBoardTest {

	@Before
	public void setUp() throws Exception {
		Screens.startServer();
	}

	/**
	 * A null id leaves the extra out, which opens the general board rather than one lawyer's
	 * board.
	 */
	private static Shuoshuo board(String lawyerId) {
		Intent intent = new Intent();
		if (lawyerId != null)
			intent.putExtra("lawyerId", lawyerId);
		return Robolectric.buildActivity(Shuoshuo.class, intent).setup().get();
	}

	private static SSdetail replies(String msgid) {
		// The content and date extras are fixed, so the header shows the same question whatever
		// msgid is.
		Intent intent = new Intent().putExtra("msgid", msgid).putExtra("msgcontent", "离婚后孩子的抚养权怎么判？")
				.putExtra("msgdata", "2012-05-02 09:10:00");
		return Robolectric.buildActivity(SSdetail.class, intent).setup().get();
	}

	private static List<String> rows(ListView listView) throws InterruptedException {
		return Screens.texts(listView, R.id.txtcontent);
	}

	@Test
	public void boardPagesByTenAndOpensAMessagesReplies() throws Exception {
		Shuoshuo board = board(null);
		ListView listView = (ListView) board.findViewById(R.id.listss);
		List<String> first = rows(listView);
		assertEquals(10, first.size());
		assertEquals("离婚后孩子的抚养权怎么判？", first.get(0));
		// The posting bar at the bottom is hidden on the general board.
		assertEquals(View.GONE, board.findViewById(R.id.linearLayout_bottom).getVisibility());
		// Row 10 is the load-more footer that follows the first ten messages.
		View footer = listView.getAdapter().getView(10, null, listView);
		Screens.whileUnreachable(() -> {
			Screens.loadMore(footer);
			assertEquals(10, rows(listView).size());
		});
		Screens.loadMore(footer);
		// The second page adds at least one message.
		assertTrue(rows(listView).size() > 10);
		assertEquals("全部数据加载完成", ShadowToast.getTextOfLatestToast());

		// A null view is enough because the click is routed by position; row 0 is message 1.
		listView.performItemClick(null, 0, 0);
		Intent detail = shadowOf(board).getNextStartedActivity();
		assertEquals(SSdetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("msgid"));
		assertEquals("离婚后孩子的抚养权怎么判？", detail.getStringExtra("msgcontent"));
	}

	@Test
	public void lawyersBoardListsOnlyThatLawyersMessages() throws Exception {
		Shuoshuo board = board("1");
		assertEquals(List.of("离婚后孩子的抚养权怎么判？", "协议离婚需要准备哪些材料？", "婚前买的房子算共同财产吗？"),
				rows((ListView) board.findViewById(R.id.listss)));
		// A lawyer's board shows the posting bar.
		assertEquals(View.VISIBLE, board.findViewById(R.id.linearLayout_bottom).getVisibility());
	}

	@Test
	public void sendingPostsTheMessageAndEmptyTextIsRefused() throws Exception {
		Shuoshuo board = board("2");
		ListView listView = (ListView) board.findViewById(R.id.listss);
		int before = rows(listView).size();
		board.findViewById(R.id.btnfb).performClick();
		assertEquals("没有内容", ShadowToast.getTextOfLatestToast());
		// Sending with empty text is refused and adds no row.
		assertEquals(before, rows(listView).size());

		EditText text = (EditText) board.findViewById(R.id.edittxtmsg);
		text.setText("借条丢了还能起诉吗？");
		board.findViewById(R.id.btnfb).performClick();
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", text.getText().toString());
		// The new message is appended after the existing rows, and it also appears when the board
		// is rebuilt from the server.
		assertEquals("借条丢了还能起诉吗？", rows(listView).get(before));
		assertEquals("借条丢了还能起诉吗？", rows((ListView) board("2").findViewById(R.id.listss)).get(before));
	}

	@Test
	public void repliesShowOneMessagesRepliesAndReplyingPostsOne() throws Exception {
		SSdetail detail = replies("1");
		assertEquals("离婚后孩子的抚养权怎么判？", ((TextView) detail.findViewById(R.id.txtmsgcontent)).getText().toString());
		ListView listView = (ListView) detail.findViewById(R.id.listss);
		List<String> replies = rows(listView);
		assertEquals(List.of("法院会以有利于子女成长为原则判决。", "两周岁以下的子女一般随母亲生活。"), replies.subList(0, 2));
		// This reply text must not appear among message 1's replies.
		assertTrue(replies.stream().noneMatch(r -> r.equals("需要结婚证、身份证和离婚协议书。")));

		detail.findViewById(R.id.btnfb).performClick();
		assertEquals("没有回复内容", ShadowToast.getTextOfLatestToast());
		EditText text = (EditText) detail.findViewById(R.id.edittxtReply);
		text.setText("可以协商后由法院确认。");
		detail.findViewById(R.id.btnfb).performClick();
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// The new reply lands at index replies.size(), right after the replies loaded first.
		assertEquals("可以协商后由法院确认。", rows(listView).get(replies.size()));
		assertEquals("可以协商后由法院确认。", rows((ListView) replies("1").findViewById(R.id.listss)).get(replies.size()));
	}

	@Test
	public void repliesPageByTenAndAFailedLoadAddsNone() throws Exception {
		SSdetail detail = replies("12");
		// Eleven replies are posted so they span two pages of ten; 回复11 sits at index 10 only if
		// message 12 had no replies before.
		for (int i = 1; i <= 11; i++) {
			((EditText) detail.findViewById(R.id.edittxtReply)).setText("回复" + i);
			detail.findViewById(R.id.btnfb).performClick();
		}
		// A new screen is built so the replies come from the server rather than from the local
		// list.
		ListView listView = (ListView) replies("12").findViewById(R.id.listss);
		assertEquals(10, rows(listView).size());
		View footer = listView.getAdapter().getView(10, null, listView);
		Screens.whileUnreachable(() -> {
			Screens.loadMore(footer);
			assertEquals(10, rows(listView).size());
		});
		Screens.loadMore(footer);
		assertEquals("回复11", rows(listView).get(10));
	}

	@Test
	public void replyBarClearsAndHides() throws Exception {
		SSdetail detail = replies("2");
		EditText text = (EditText) detail.findViewById(R.id.edittxtReply);
		text.setText("草稿");
		// btnqx empties the reply text.
		detail.findViewById(R.id.btnqx).performClick();
		assertEquals("", text.getText().toString());
		// btnyc hides the whole reply bar.
		detail.findViewById(R.id.btnyc).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.linearLayout_fb).getVisibility());
	}

	@Test
	public void unreachableServiceSaysCheckTheNetwork() throws Exception {
		Screens.whileUnreachable(() -> {
			Shuoshuo board = board(null);
			assertEquals(List.of(), rows((ListView) board.findViewById(R.id.listss)));
			assertTrue(ShadowToast.showedToast("请检验网络"));
			// Resetting here means the check after the block sees the reply screen's toast alone.
			ShadowToast.reset();
			SSdetail detail = replies("1");
			assertEquals(List.of(), rows((ListView) detail.findViewById(R.id.listss)));
		});
		assertTrue(ShadowToast.showedToast("请检验网络"));
	}
}
