/*
 * Shows one message with its replies and lets the user post a new reply. onCreate reads the
 * message id, content and date from the launching intent, then posts LoadData, which fetches the
 * first page of replies from a SOAP web service into m_replylist and binds the ListView through
 * ReplyAdapter. The paging fields pageindex, dataCount, lastItem and visibleItemCount are shared
 * by the fetch, the parser and the footer's load-more handler. The adapter's count decides how
 * many rows of m_replylist are shown. A posted reply is sent to the service and, on success,
 * appended locally, so the list grows without another fetch.
 */
package android.lawyer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SSdetail extends Activity {

	/**
	 * Created in LoadData; the load-more handler and addMessage both change its count field
	 * directly.
	 */
	ReplyAdapter adapter;
	String msgid, msgcontent, msgdata;
	private TextView txtmsgcontent, txtmsgdata;// 标题
	private ImageView btnback;
	private ImageView btnfb;
	private LinearLayout linearfb;
	private EditText edittxtReply;
	/**
	 * Divider colour and height are read once in onCreate and applied to the list in LoadData.
	 */
	private int m_hui666;
	private float m_line_height_size;

	// WebService相关
	private Handler phandler = new Handler();
	private ProgressDialog pdialog = null;// 进度条
	private String NAMESPACE = "http://tempuri.org/";
	private String URLwebservice = "http://services.example/webServices/Services/";

	private List<Map<String, Object>> m_replylist = new ArrayList<Map<String, Object>>();
	/**
	 * Zero-based page sent to the service; load-more advances it before fetching and steps it back
	 * when the fetch adds fewer rows than expected.
	 */
	private int pageindex = 0;// 当前页面索引
	private int pageSize = 10;// 每页显示数据数
	/**
	 * Number of rows the adapter starts with and the step each load-more adds; lowered to
	 * dataCount when the total is under a page, and to 0 when there are no replies.
	 */
	private int visibleItemCount = pageSize;
	/**
	 * Starts at pageSize and becomes the row count of any parsed page shorter than pageSize; the
	 * load-more handler hides the footer once it drops below pageSize.
	 */
	private int lastItem = 0;
	/**
	 * Total number of replies, taken from property 0 of the service response.
	 */
	private int dataCount;
	private View moreView;// 添加更多布局view
	private ProgressBar m_progressbar;// 进度条
	TextView txtgd;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssdetail);
		visibleItemCount = pageSize;// 每页显示数量
		lastItem = pageSize;// 初始化最后一条
		// The dialog is dismissed by the runnable posted below, once LoadData returns.
		pdialog = ProgressDialog.show(this, "请稍等...", "数据加载中..", true);

		m_hui666 = getResources().getColor(R.color.hui666);
		m_line_height_size = getResources().getDimension(R.dimen.line_height);

		txtmsgcontent = (TextView) findViewById(R.id.txtmsgcontent);
		txtmsgdata = (TextView) findViewById(R.id.txtdatatime);

		btnfb = (ImageView) findViewById(R.id.btnfb);
		linearfb = (LinearLayout) findViewById(R.id.linearLayout_fb);
		edittxtReply = (EditText) findViewById(R.id.edittxtReply);
		btnfb.setOnClickListener(clicklistener);
		findViewById(R.id.btnqx).setOnClickListener(clicklistener);
		findViewById(R.id.btnyc).setOnClickListener(clicklistener);

		btnback = (ImageView) findViewById(R.id.btnmsgreplyback);
		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SSdetail.this.finish();
			}
		});

		// The launching intent must carry extras holding msgid, msgcontent and msgdata; without
		// extras bdle is null and the getString calls throw.
		Bundle bdle = getIntent().getExtras();
		msgid = bdle.getString("msgid");
		msgcontent = bdle.getString("msgcontent");
		msgdata = bdle.getString("msgdata");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				txtmsgcontent.setText(msgcontent);
				txtmsgdata.setText(msgdata);

				// Posting to phandler queues the fetch on the main looper, so it runs after
				// onCreate returns and the dialog can appear first.
				phandler.post(new Runnable() {
					@Override
					public void run() {
						LoadData();
						pdialog.dismiss();
					}
				});
			}
		});
	}

	// 按钮点击监听
	private View.OnClickListener clicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnfb:
				// Only non-empty text is sent; an empty box shows a toast instead.
				if (!edittxtReply.getText().toString().equals("")) {
					addMessage(edittxtReply.getText().toString());
				} else {
					Toast.makeText(SSdetail.this, "没有回复内容", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.btnqx:
				edittxtReply.setText("");
				break;

			case R.id.btnyc:
				linearfb.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Returns str unchanged when it has at most 40 characters, otherwise its first 39 characters;
	 * for example, a 50-character string gives 39.
	 */
	private String getSubstr(String str) {
		int length = 40;
		String substr = "";
		if (str.length() > length) {
			substr = str.substring(0, length - 1);
		} else {
			substr = str;
		}
		return substr;
	}

	// 加载数据主方面
	private void LoadData() {
		replyListLoadData();// 获得回复列表

		// dataCount stays 0 when the service reports no replies or when the call failed before
		// setting it.
		if (dataCount == 0) {
			visibleItemCount = 0;// 加载失败时列表为空
			Toast.makeText(SSdetail.this, "其他人没有回复", Toast.LENGTH_SHORT).show();
		}

		adapter = new ReplyAdapter();
		// 为底部加载更多栏目创建相关对象：
		moreView = getLayoutInflater().inflate(R.layout.footer, null);
		m_progressbar = (ProgressBar) moreView.findViewById(R.id.progressBar1);
		m_progressbar.setVisibility(View.INVISIBLE);
		txtgd = (TextView) moreView.findViewById(R.id.button1);

		// The footer is hidden when every reply fits on the first page, for example dataCount 8
		// with pageSize 10.
		if (dataCount <= pageSize) {
			txtgd.setVisibility(View.GONE);
			m_progressbar.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);
		}

		ListView listView = (ListView) findViewById(R.id.listss);
		listView.addFooterView(moreView);
		listView.setDivider(new ColorDrawable(m_hui666));
		listView.setDividerHeight((int) m_line_height_size);
		// 加载更多监听
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_progressbar.setVisibility(View.VISIBLE);
				txtgd.setVisibility(View.INVISIBLE);

				// The fetch runs on the main looper 2000 ms after the click, while the footer
				// shows its progress bar.
				phandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Counts the rows left after the pages already shown. With dataCount 25
						// and pageindex 1, 25 - 20 = 5 is under 10, so count grows by 5. With
						// pageindex 0, 25 - 10 = 15, so count grows by visibleItemCount.
						if (dataCount - (pageindex + 1) * pageSize < pageSize) {
							adapter.count += (dataCount - (pageindex + 1) * pageSize);
						} else {
							adapter.count += visibleItemCount;
						}

						pageindex += 1;
						replyListLoadData();// 获得回复列表
						// Clamping count to the rows actually held keeps getView from indexing
						// past m_replylist, and rolling back pageindex makes a retry request the
						// same page.
						if (adapter.count > m_replylist.size()) {// 加载失败时不加行，可再点击重试
							adapter.count = m_replylist.size();
							pageindex -= 1;
						}

						// lastItem falls below pageSize only after a short page has been parsed,
						// which marks the last page.
						if (lastItem < pageSize) {
							txtgd.setVisibility(View.GONE);
							m_progressbar.setVisibility(View.GONE);
							moreView.setVisibility(View.GONE);
							Toast.makeText(SSdetail.this, "全部数据加载完成",
									Toast.LENGTH_LONG).show();
						} else {
							txtgd.setVisibility(View.VISIBLE);
							m_progressbar.setVisibility(View.GONE);
							moreView.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
				}, 2000);
			}
		});
		listView.setAdapter(adapter);
	}

	// 分页获取留言回复
	protected void replyListLoadData() {
		String webServiceName = "MessageReply_Ser.asmx";
		String METHOD_NAME = "Auto_GetPage";
		String SOAP_ACTION = "http://tempuri.org/Auto_GetPage";

		try {
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			// The filter is passed as text; values pairs the @messageId placeholder with msgid as
			// a name;value# string.
			rpc.addProperty("sql_condition", " and messageId=@messageId ");
			rpc.addProperty("values", "@messageId;" + msgid + "#");
			rpc.addProperty("pageIndex", pageindex);
			rpc.addProperty("pageSize", pageSize);
			rpc.addProperty("order", "");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE(URLwebservice
					+ webServiceName);
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);
			SoapObject detail1 = (SoapObject) envelope.getResponse();
			if (detail1 != null) {
				dataCount = Integer.parseInt(detail1.getProperty(0).toString());
				// When the total is under one page, the adapter will start with exactly that many
				// rows.
				if (dataCount < pageSize) {
					visibleItemCount = dataCount;
				}
				// Property 1 of the response holds the list of reply objects, one per row.
				SoapObject objlist = (SoapObject) detail1.getProperty(1);
				if (objlist != null) {
					parseReplyList(objlist);
				}
			}
		} catch (Exception e) {
			// Network, cast and number-parsing failures all land here; a toast is shown, and the
			// paging fields keep the values they already had.
			Toast.makeText(SSdetail.this, "请检验网络", Toast.LENGTH_LONG).show();
		}
	}

	// 回复列表解析
	private void parseReplyList(SoapObject detail1) {
		if (detail1 != null) {
			// A page shorter than pageSize records its size in lastItem, which the load-more
			// handler uses to detect the end.
			if (detail1.getPropertyCount() < pageSize) {
				lastItem = detail1.getPropertyCount();
			}
			for (int i = 0; i < detail1.getPropertyCount(); i++) {
				SoapObject tobj = (SoapObject) detail1.getProperty(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// Each row uses the keys txtContent, AutoId and InsertTime, the same keys that
				// addMessage writes and getView reads; the service's ModefTime is stored as
				// InsertTime.
				map.put("txtContent", tobj.getProperty("RMessageContent")
						.toString());
				map.put("AutoId", tobj.getProperty("AutoId").toString());
				map.put("InsertTime", tobj.getProperty("ModefTime").toString());
				// Rows are appended, so pages build up in fetch order and a list position equals
				// its index in m_replylist.
				m_replylist.add(map);
			}
		}
	}

	// 新增回复
	private void addMessage(String m_content) {
		String webServiceName = "MessageReply_Ser.asmx";
		String METHOD_NAME = "AddObject";
		String SOAP_ACTION = "http://tempuri.org/AddObject";

		try {
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			// msgid must parse as a long; a NumberFormatException is caught below and shown as the
			// network toast.
			rpc.addProperty("msgId", Long.parseLong(msgid));
			rpc.addProperty("msgContent", m_content);
			rpc.addProperty("state", "SH");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE(URLwebservice
					+ webServiceName);
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);

			String result = envelope.getResponse().toString();
			// The response is the new row's id as text; only a positive number counts as success,
			// and an empty reply shows nothing.
			if (!result.equals("")) {
				if (Integer.parseInt(result) > 0) {
					Toast.makeText(SSdetail.this, "发表成功", Toast.LENGTH_SHORT)
							.show();
					Map<String, Object> objmap = new HashMap<String, Object>();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy年MM月dd日 HH时mm分ss秒 ");
					Date curDate = new Date(System.currentTimeMillis());
					String curdate = formatter.format(curDate);

					// The local row uses the edit box text and the current time in the pattern
					// above, so it appears without another fetch; the edit box keeps its text.
					objmap.put("txtContent", edittxtReply.getText().toString());
					objmap.put("AutoId", result);
					objmap.put("InsertTime", curdate);
					m_replylist.add(objmap);
					// Raising count by one lets one more row of m_replylist show.
					adapter.count += 1;
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(SSdetail.this, "发表失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(SSdetail.this, "请检验网络", Toast.LENGTH_LONG).show();
		}
	}

	// 回复列表适配器
	public class ReplyAdapter extends BaseAdapter {
		/**
		 * Rows reported to the ListView; it must not exceed m_replylist.size(), because getView
		 * indexes that list by position.
		 */
		public int count;

		public ReplyAdapter() {
			// Takes visibleItemCount as it stands when LoadData builds the adapter.
			count = visibleItemCount;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int arg0) {
			// Items and ids are just the position; getView reads the row from m_replylist itself.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 获取LayoutInflater对象
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.ssdetailitem, null);
			ViewHolder holder = new ViewHolder();
			holder.content = (TextView) view.findViewById(R.id.txtcontent);
			holder.who = (TextView) view.findViewById(R.id.txtwho);
			holder.date = (TextView) view.findViewById(R.id.txtdate);

			// A null map leaves the row's texts as the layout defines them.
			Map<String, Object> objmap = m_replylist.get(position);
			if (objmap != null) {
				holder.content.setText(objmap.get("txtContent").toString());
				holder.date.setText(objmap.get("InsertTime").toString());
				view.setTag(holder);
			}
			return view;
		}
	}

	/**
	 * Groups the three TextViews of one reply row.
	 */
	public class ViewHolder {
		public TextView content;// 内容
		public TextView who;// 谁回复
		public TextView date;// 啥时间回复
	}
}
