/*
 * Shows a paged list of messages fetched from a SOAP web service and, when the activity is started
 * with extras, lets the user post a new message for the given lawyerId. onCreate shows a progress
 * dialog and runs messageListLoadData on a worker thread, which fills m_messagelist, dataCount,
 * visibleItemCount and lastItem. It then posts LoadData to phandler to build the adapter and the
 * "more" footer from that state. Each footer click appends one more page after a 2-second delay by
 * raising the adapter's row count. Tapping a row opens SSdetail with that message's id, content
 * and time.
 */
package android.lawyer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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

public class Shuoshuo extends Activity
{
       /**
        * Created while the activity is constructed, so runnables posted here run on the UI thread;
        * it carries results back from the worker thread and schedules the delayed page load.
        */
       private Handler phandler = new Handler();
	private ProgressDialog pdialog = null;
	private String NAMESPACE = "http://tempuri.org/";	
	private String URLwebservice = "http://lawservice.example/webServices/Services/";
	/**
	 * Each map holds the keys txtContent, AutoId, InsertTime and MsgReplyCount; pages are appended
	 * in order, so a list row's position is its index here.
	 */
	private List<Map<String, Object>> m_messagelist = new ArrayList<Map<String, Object>>();
	/**
	 * Zero-based page number sent to Auto_GetPage; a footer click advances it and steps it back if
	 * no new rows arrived.
	 */
	private int pageindex = 0;
	private int pageSize = 10;
	/**
	 * Row count handed to a new MessageAdapter; lowered to dataCount when the total is below one
	 * page, and set to 0 by LoadData when dataCount is 0.
	 */
	private int visibleItemCount = pageSize; 
	/**
	 * Drops below pageSize only when parseMessageList receives a short page, which tells the
	 * footer handler that no more pages remain.
	 */
	private int lastItem = 0 ;
	MessageAdapter adapter;
	TextView txtgd;
	private ProgressBar m_progressbar;
	private View moreView ;
	private int m_hui666;
	private float m_line_height_size;
	private LinearLayout m_fbLayout;
	private EditText editfb;
	private ImageView btnfb;
	private ImageView btnback;
	/**
	 * Total number of messages reported in property 0 of each Auto_GetPage response.
	 */
	private int dataCount;
	/**
	 * Stays null when no extras are passed; the list is then unfiltered and the posting bar is
	 * hidden.
	 */
	private String lawyerId;
	/**当调用startActivity(aciviteName)，这个方法被调用*/
	protected void onCreate(Bundle savedInstanceState)
	{
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoushou);
		// Reset before the first load so a full page is shown unless the service reports fewer
		// rows.
		visibleItemCount = pageSize; 
		lastItem = pageSize ;
		pdialog = ProgressDialog.show(Shuoshuo.this, "请稍等...", "数据加载中..", true);
		m_hui666 = getResources().getColor(R.color.hui666);
		m_line_height_size = getResources().getDimension(R.dimen.line_height);
		m_fbLayout = (LinearLayout)findViewById(R.id.linearLayout_bottom);
		editfb = (EditText)findViewById(R.id.edittxtmsg);
		btnfb = (ImageView)findViewById(R.id.btnfb);
		btnback = (ImageView)findViewById(R.id.btnmsgback);
		btnback.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {
				Shuoshuo.this.finish();
				
			}
		});
		
		btnfb.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {
				if(!editfb.getText().toString().equals(""))
					addMessage(editfb.getText().toString());
				else
				{
					Toast.makeText(Shuoshuo.this, "没有内容", Toast.LENGTH_SHORT).show();	
				}
			}
		});
		
		// Extras decide the mode: with them the posting bar is shown and the list is filtered by
		// lawyerId.
		Bundle lyerbundle = getIntent().getExtras();
		if(lyerbundle!=null)
		{
			lawyerId = lyerbundle.getString("lawyerId");
			m_fbLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			m_fbLayout.setVisibility(View.GONE);
		}
		// The SOAP call runs off the UI thread; LoadData and the dialog dismissal are posted back
		// because they touch views.
		Thread t1 = new Thread(new Runnable(){
			 
			public void run() { 
				messageListLoadData();
				phandler.post(new Runnable(){

					public void run() {
							LoadData();//调用方法
						    pdialog.dismiss();//移除窗口
		        				
					}});				
				}
			});
			t1.start();
	}
	//显示数据到界面
	private void LoadData(){
		if(dataCount==0){
			visibleItemCount = 0;//加载失败时列表为空
			Toast.makeText(Shuoshuo.this, "其他人没有留言", Toast.LENGTH_LONG).show();	
		}
		adapter = new MessageAdapter();
		moreView = getLayoutInflater().inflate(R.layout.footer, null); 		
		m_progressbar = (ProgressBar)moreView.findViewById(R.id.progressBar1);
		m_progressbar.setVisibility(View.INVISIBLE);
		txtgd = (TextView)moreView.findViewById(R.id.button1);
		// The footer is hidden when every row fits on the first page, e.g. dataCount 8 with
		// pageSize 10.
		if(dataCount<=pageSize)
		{
			txtgd.setVisibility(View.GONE);
			m_progressbar.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);
		}

		ListView listview = (ListView)findViewById(R.id.listss);
		// The footer is added before setAdapter further down; on older Android versions footer
		// views must be added before the adapter is set.
		listview.addFooterView(moreView);
		listview.setDivider(new ColorDrawable(m_hui666));  
        listview.setDividerHeight((int)m_line_height_size);
		listview.setOnItemClickListener(itemclicklistener);
		
		
		
		moreView.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				m_progressbar.setVisibility(View.VISIBLE);
				txtgd.setVisibility(View.INVISIBLE);
				
				// Runs on the UI thread after 2000 ms, so the page request in messageListLoadData
				// below also runs on that thread.
				phandler.postDelayed(new Runnable(){
					public void run() {
						// 剩余不足一页时只追加剩余条数
						if (dataCount -(pageindex+1)* pageSize < pageSize)
							adapter.count+= dataCount -(pageindex+1)* pageSize ;
						else
						adapter.count+= pageSize ;

						// Advanced only after the count step because that formula uses the number
						// of pages already shown. Example with dataCount 23: the first click gives
						// 23-10=13, which is not below 10, so count goes from 10 to 20; the second
						// click gives 23-20=3, so count goes to 23.
						pageindex += 1 ;
						messageListLoadData();
						if(adapter.count > m_messagelist.size())//加载失败时不加行，可再点击重试
						{
							// Count is clamped to the rows actually held so getView never indexes
							// past m_messagelist, and the page is stepped back so the next click
							// requests the same page again.
							adapter.count = m_messagelist.size();
							pageindex -= 1 ;
						}
						// For example, a last page of 3 rows sets lastItem to 3, which is below
						// 10, so the footer is hidden and a done message is shown.
						if(lastItem < pageSize)
						{
							txtgd.setVisibility(View.GONE);
							m_progressbar.setVisibility(View.GONE);
							moreView.setVisibility(View.GONE);
							Toast.makeText(Shuoshuo.this, "全部数据加载完成", Toast.LENGTH_LONG).show();
						}else
						{
							txtgd.setVisibility(View.VISIBLE);
							m_progressbar.setVisibility(View.GONE);
							moreView.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					
					}}, 2000);
				
				
			};
		});
		
		
		listview.setAdapter(adapter);
		
	}
	
	/**  
	 * 列表项控件持有者  
	 *  
	 */   
	public class ViewHolder{
		public TextView content;
		public TextView who;
		public TextView date;
		public TextView ReplyCount;
	}
	
	/**
	 * The row count is a separate counter rather than the list size, and callers raise it as rows
	 * are appended. getView inflates a fresh row on every call and ignores the recycled view.
	 */
	public class MessageAdapter extends BaseAdapter{

		/**
		 * Read from visibleItemCount once, at construction, so the adapter has to be created after
		 * the first load has set that value.
		 */
		public int count = visibleItemCount;
        
		public int getCount() {  
			return count;  
		} 
		

		/**
		 * Returns the position, not the row map; the item click listener reads m_messagelist
		 * directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View v, ViewGroup parent) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ssitem, null);
			ViewHolder holder = new ViewHolder();
			holder.content = (TextView)view.findViewById(R.id.txtcontent);
			holder.who = (TextView)view.findViewById(R.id.txtwho);
			holder.date = (TextView)view.findViewById(R.id.txtdate);
			holder.ReplyCount = (TextView)view.findViewById(R.id.txtMsgReplyCount);
			// The position indexes m_messagelist directly, so count must not exceed the list size.
			Map<String, Object> objmap = m_messagelist.get(position);
			if(objmap!=null)
			{
				holder.content.setText(objmap.get("txtContent").toString());
				holder.date.setText(objmap.get("InsertTime").toString());
				// The reply count is wrapped in bold tags and rendered through Html.fromHtml.
				holder.ReplyCount.setText(Html.fromHtml("<b>"+objmap.get("MsgReplyCount").toString()+"</b>"));
				view.setTag(holder);
			}
			return view;
		}
	}
	
	
	 /**
	  * Sends the message synchronously from the click handler. On a positive id it appends a local
	  * row with today's date and zero replies and raises the adapter count by one. If lawyerId is
	  * null, Long.parseLong throws and the catch shows the network toast.
	  */
	 private void addMessage(String m_content)
			{
				String webServiceName = "MessageBoard_Ser.asmx";
				String METHOD_NAME = "AddObject";
				String SOAP_ACTION ="http://tempuri.org/AddObject" ;
				
				String result="";
				try{
		 			SoapObject  rpc = new SoapObject(NAMESPACE, METHOD_NAME);
					rpc.addProperty("lawyerId", Long.parseLong(lawyerId));
					rpc.addProperty("msgContent", m_content);
					rpc.addProperty("userId", 9);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					HttpTransportSE ht = new HttpTransportSE(URLwebservice+webServiceName);

					ht.debug = true;
					ht.call(SOAP_ACTION, envelope);
					// The response text is the new record's id; a value above zero counts as
					// success, and non-numeric text throws into the catch.
					result = envelope.getResponse().toString();
					if(!result.equals(""))
					{
						if(Integer.parseInt(result)>0){
							Toast.makeText(Shuoshuo.this, "发表成功", Toast.LENGTH_SHORT).show();							
							Map<String,Object> objmap = new HashMap<String,Object>();
							
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 ");
							Date curDate = new Date(System.currentTimeMillis());
							String pmtime = formatter.format(curDate);
							
							objmap.put("txtContent", m_content);
							// Stores the returned id so tapping the new row can open its detail
							// screen.
							objmap.put("AutoId", result);
							objmap.put("InsertTime", pmtime);
							objmap.put("MsgReplyCount", 0);
							
							m_messagelist.add(objmap);
							adapter.count=adapter.count+1;
							adapter.notifyDataSetChanged();
							Toast.makeText(Shuoshuo.this, "发表成功", Toast.LENGTH_SHORT).show();	
							editfb.setText("");
						}
						else
						{
							Toast.makeText(Shuoshuo.this, "发表失败", Toast.LENGTH_SHORT).show();	
						}
					}
				}
				catch (Exception e) { 
					Toast.makeText(Shuoshuo.this, "请检验网络", Toast.LENGTH_LONG).show();	
				}
				
			}
			
		
		
	/*******************************************************************************************************************************/
	/*留言数据加载方法*/
	/*******************************************************************************************************************************/
	
	protected void messageListLoadData() {
		
		// Requests page pageindex of pageSize rows. The filter is sent as a condition fragment
		// with a named parameter plus a values string, e.g. lawyerId 42 gives " and
		// [messageBoard].temp1=@temp1 " and "@temp1;42#". The response holds the total in property
		// 0 and the rows in property 1.
		String webServiceName = "MessageBoard_Ser.asmx";
		String METHOD_NAME = "Auto_GetPage";
		String SOAP_ACTION ="http://tempuri.org/Auto_GetPage" ;
		
		try{
		SoapObject  rpc = new SoapObject(NAMESPACE, METHOD_NAME);
		String arrstr ="";
		String sqlcondition="";
		// With no lawyerId both strings stay empty and no filter is applied.
		if(lawyerId != null && !"".equals(lawyerId)){
			sqlcondition+=" and [messageBoard].temp1=@temp1 ";
			arrstr+="@temp1;" + lawyerId+"#";
		}

		rpc.addProperty("sql_condition", sqlcondition);
		rpc.addProperty("values", arrstr);
		rpc.addProperty("pageIndex", pageindex);
		rpc.addProperty("pageSize", pageSize);
		rpc.addProperty("order", "");
		

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE ht = new HttpTransportSE(URLwebservice+webServiceName);

		ht.debug = true;
		ht.call(SOAP_ACTION, envelope);
		SoapObject detail1 = (SoapObject) envelope.getResponse();
		if(detail1 !=null)
		{
			// Refreshed on every page request, not just the first.
			dataCount = Integer.parseInt(detail1.getProperty(0).toString());
			// This is the only place visibleItemCount is lowered to the real total.
			if(dataCount< pageSize)
            		{
            			visibleItemCount = dataCount ;
            		}
			
			// Rows are appended and m_messagelist is never cleared, so repeated calls accumulate
			// pages.
			SoapObject objlist = (SoapObject) detail1.getProperty(1);
			if(objlist !=null)
				parseMessageList(objlist);
	
		}
		}
		catch (Exception e) { 
			// 在工作线程中运行，Toast须在UI线程显示
			phandler.post(new Runnable() {
				public void run() {
					Toast.makeText(Shuoshuo.this, "请检验网络", Toast.LENGTH_LONG).show();	
				}
			});
		}
	}
	/**
	 * Appends one map per row, and lowers lastItem when the page holds fewer than pageSize rows. A
	 * row missing Message, AutoId, InsertTime or MsgReplyCount throws into the caller's catch.
	 */
	private void parseMessageList(SoapObject detail1) {

		if (detail1 != null) {
			if (detail1.getPropertyCount() < pageSize) {
				lastItem = detail1.getPropertyCount();
			}
			for (int i = 0; i < detail1.getPropertyCount(); i++) {

				
				SoapObject tobj = (SoapObject) detail1.getProperty(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("txtContent", tobj.getProperty("Message").toString());
				map.put("AutoId", tobj.getProperty("AutoId").toString());
				map.put("InsertTime", tobj.getProperty("InsertTime").toString());
				map.put("MsgReplyCount", tobj.getProperty("MsgReplyCount").toString());
				m_messagelist.add(map);
			}
		}
		
	}
	
	
	 /**列表item点击之后的动作*/
	 AdapterView.OnItemClickListener itemclicklistener = new AdapterView.OnItemClickListener() {  
			// Looks the row up by position in m_messagelist and passes its AutoId, content and
			// time as msgid, msgcontent and msgdata.
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {  
				Bundle ssbundle = new Bundle();
				ssbundle.putString("msgid", m_messagelist.get(position).get("AutoId").toString());
				ssbundle.putString("msgcontent", m_messagelist.get(position).get("txtContent").toString());
				ssbundle.putString("msgdata", m_messagelist.get(position).get("InsertTime").toString());
				Intent ssdetailintent =new Intent();
				ssdetailintent.setClass(Shuoshuo.this, SSdetail.class); 
				ssdetailintent.putExtras(ssbundle);
				startActivity(ssdetailintent);
			}  
		}; 
}
