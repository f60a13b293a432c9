/*
 * Shows a list of categories fetched from a SOAP web service. When one is tapped, it asks the
 * service how many lawyers fall under that category, then opens the Lawyer screen with the id and
 * the count. Both loads follow the same pattern: show pdialog, call the service on a worker
 * thread, then post back through phandler to update the UI and dismiss the dialog. Item clicks
 * travel from ItemClickListener to DataLoadActivity, which calls getDataCount. pdialog is shared
 * by the two loads, and each load replaces it with a new dialog before it starts.
 */
package android.lawyer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class lawyerTerritory extends Activity {
	private String NAMESPACE = "http://tempuri.org/";
	private String URLwebservice="http://service.example/webServices/Services/";
	
	/**
	 * territoryListLoadData replaces this whole list. If the request fails, the initial empty list
	 * stays, so the adapter shows no rows.
	 */
	private List<Map<String, Object>> m_territorylist = new ArrayList<Map<String, Object>>();
	private ListView listview;
	
	private ImageView btnback;
	private SimpleAdapter adapter;
	
	/**
	 * The handler is created during construction on the main thread, so every runnable posted to
	 * it runs on the UI thread.
	 */
	private Handler phandler=new Handler();
	
	private ProgressDialog pdialog=null;
	@Override
		protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyerterritory);
		
		pdialog=ProgressDialog.show(lawyerTerritory.this, "请稍等...", "数据加载中..",true);
		btnback=(ImageView)findViewById(R.id.btnterritoryback);
		btnback.setOnClickListener(new ImageView.OnClickListener(){
			public void onClick(View arg0) {
				finish();
			}
		});
		new Thread(new Runnable(){
			public void run(){
				listview=(ListView)findViewById(R.id.listView1);
				territoryListLoadData();
				// This is posted after the load returns, whether or not it succeeded, so the
				// dialog is dismissed in both cases.
				phandler.post(new Runnable(){
					public void run(){
						// The keys "id" and "Name" fill R.id.id and R.id.name, pairing by array
						// position.
						adapter=new SimpleAdapter(lawyerTerritory.this, m_territorylist, 
						R.layout.lawyertypitem,new String[] { "id","Name" },new int[] { R.id.id,R.id.name });
						listview.setAdapter(adapter);
						listview.setOnItemClickListener(new ItemClickListener());
						pdialog.dismiss();
					}
				});
			}
		}).start();
	}
	
	public void showInfo(String msg){
		new AlertDialog.Builder(lawyerTerritory.this)  
		.setTitle("提示信息")
		.setMessage(msg)  
		.setPositiveButton("OK", new DialogInterface.OnClickListener(){  
			public void onClick(DialogInterface dialog, int which) {
				}  
			}).show();
	}
	/**
	 * data must hold an "id" entry. getDataCount returns "0" when its call fails, so the parseInt
	 * then sees 0.
	 */
	public void DataLoadActivity(HashMap<String,Object> data){
			pdialog=ProgressDialog.show(lawyerTerritory.this, "法律顾问", "数据正在加载...",true);
			new Thread(new Runnable(){
			Bundle blawyer=new Bundle();
			Intent lawyer=new Intent();
			public void run(){
			String _id=data.get("id").toString();
			if(!_id.equals("")){
				String countData=getDataCount( _id);
				blawyer.putString("userId", _id);
				blawyer.putInt("dataCount", Integer.parseInt(countData));
				lawyer.setClass(lawyerTerritory.this, Lawyer.class);
				lawyer.putExtras(blawyer);
			}
			phandler.post(new Runnable(){
			public void run(){
					startActivity(lawyer);
					pdialog.dismiss();
					}
			});
		}
	}).start();
}
	/**
	 * Sends a SQL condition fragment and a matching values string as two SOAP properties, and
	 * returns the response as a string. If anything throws, it returns "0".
	 */
	public String getDataCount(String _id){
		String result="0";// 请求失败时按没有律师
		String webServiceName="Sell_B_Lawyer_ser.asmx";
		String METHOD_NAME="GetDataCount";
		String SOAP_ACTION ="http://tempuri.org/"+METHOD_NAME;
		try{
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			String arrstr="";
			String sqlcondition="";
			// restrict to lawyers whose goodsClassify contains the given id
			if (_id!=null&&!"".equals(_id)){
				sqlcondition+=" and '|'+[Sell_B_Lawyer].goodsClassify like @goodsClassify ";
				// Example: id "12" gives values "@goodsClassify;%|12|%#". Because the condition
				// prefixes '|' to goodsClassify, the first entry also gets a leading delimiter,
				// and the pattern matches "|12|" but not "|112|".
				arrstr+="@goodsClassify;%|" + _id + "|%#";
			}
			// This filter is added whether or not an id was given, and it excludes rows whose
			// delStatus is 'WX'.
			sqlcondition+=" and [Sell_B_Lawyer].delStatus!='WX' ";
			rpc.addProperty("sql_condition",sqlcondition);
			rpc.addProperty("values", arrstr);
			SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			// With dotNet set, ksoap2 serializes the request in the form ASMX services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht=new HttpTransportSE(URLwebservice+webServiceName);
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);
			result = envelope.getResponse()
			.toString();}catch (Exception e){}
		return result;
		}
	
	protected void territoryListLoadData(){
		String webServiceName="Sell_B_GoodsType_Ser.asmx";
		String METHOD_NAME="Auto_GetListBy_FK_UserId";
		String SOAP_ACTION ="http://tempuri.org/"+METHOD_NAME;
		try{
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			rpc.addProperty("userId",9);
			SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht=new HttpTransportSE(URLwebservice+webServiceName);
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);
			SoapObject  detail1 = (SoapObject)envelope.getResponse();
			m_territorylist=parseTerritoryList(detail1);
		}catch (Exception e){
			phandler.post(new Runnable(){
				public void run(){
					Toast.makeText(lawyerTerritory.this, "请检验网络", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	/**
	 * Each child of the response is cast to SoapObject and must have AutoId and Name, which are
	 * stored as strings. An empty response yields an empty list.
	 */
	private List < Map < String, Object >> parseTerritoryList(SoapObject detail1)
	{
		List < Map < String, Object >> mlist = new ArrayList < Map < String, Object >> ();
		for (int i = 0; i < detail1.getPropertyCount(); i++)
		{
			SoapObject tobj = (SoapObject)detail1.getProperty(i);
			Map < String, Object > map = new HashMap < String, Object > ();

			map.put("id", tobj.getProperty("AutoId").toString());
			map.put("Name", tobj.getProperty("Name").toString());
			mlist.add(map);
		}
		return mlist;
	}
	public final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView <?> arg0, View arg1, int arg2, long arg3) {

			
			ListView listview = (ListView)arg0;
			// The cast holds because parseTerritoryList builds each row as a HashMap.
			HashMap<String,Object> data =(HashMap<String,Object>) listview.getItemAtPosition(arg2);
			DataLoadActivity(data);
		}
	}

}
