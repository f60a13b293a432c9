/*
 * Lists the cities of the province named in the "provinceName" extra, fetched over SOAP, and when
 * a city is tapped counts its lawyers and opens Lawyer with the city name and that count. onCreate
 * loads the list on a worker thread, then posts adapter creation and dialog dismissal to
 * m_handler. A row tap sets cityName and calls DataLoadActivity, which runs getDataCount on
 * another worker thread and then starts Lawyer from the UI thread.
 */
package android.lawyer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class city extends Activity {

	private ListView listview;
	private ImageView btnback;
	/** list中的name */
	private List<Map<String, Object>> m_citylist = new ArrayList<Map<String, Object>>();
	private String cityName;
	private ProgressDialog m_progressdialog;
	private SimpleAdapter adapter;
	private String NAMESPACE = "http://tempuri.org/";	
	private String URLwebservice = "http://lawservice.example/webServices/Services/";
	private String pName;
	/**
	 * Created during activity construction, so posted runnables run on the UI thread.
	 */
	private Handler m_handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);    
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);
		
		btnback = (ImageView)findViewById(R.id.btncback);
		btnback.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {
				city.this.finish();
				
			}
		});
		m_progressdialog = ProgressDialog.show(city.this, "请稍等...", "数据加载中..", true);
		
		Thread r = new Thread(new Runnable() {
			
			
			public void run() {
				// The list view is looked up and given its listener inside the worker thread,
				// before the load begins.
				listview = (ListView)findViewById(R.id.listcity);
				listview.setOnItemClickListener(new ItemClickListener());
		
				// Without extras pName stays null and is sent as the name property as it is.
				Bundle bcitys = getIntent().getExtras();
				if(bcitys != null){
					pName = bcitys.getString("provinceName");
				}
				
				
				
				// Replaces m_citylist, so the adapter built below wraps the freshly loaded list.
				cityListLoadData();
				
				m_handler.post(new Runnable() {
					
					
					public void run() {
						// Binds each map's "Name" value to the textpcName view of the pcitem
						// layout.
						adapter = new SimpleAdapter(city.this, 
								m_citylist, 
								R.layout.pcitem, 
								new String[]{"Name"},
								new int[]{R.id.textpcName}
								);
						listview.setAdapter(adapter);
						m_progressdialog.dismiss();
					}
				});
			}
		});
		r.start();
	}
	
	


	

	
	/**
	 * Blocks on the SOAP call; on any failure m_citylist keeps its previous contents and a toast
	 * is posted to the UI thread.
	 */
	protected void cityListLoadData() {
		
		
		String webServiceName = "S_City_Ser.asmx";
		String METHOD_NAME = "GetCityListByFK_Name";
		String SOAP_ACTION ="http://tempuri.org/GetCityListByFK_Name" ;
		
		try{
		SoapObject  rpc = new SoapObject(NAMESPACE, METHOD_NAME);

		rpc.addProperty("name", this.pName);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE ht = new HttpTransportSE(URLwebservice+webServiceName);

		ht.debug = true;
		ht.call(SOAP_ACTION, envelope);
		SoapObject detail1 = (SoapObject) envelope.getResponse();
		// The whole list is replaced rather than appended to.
		m_citylist = parseCityList(detail1);

		}
		catch (Exception e) { 
			m_handler.post(new Runnable() {
				public void run() {
					Toast.makeText(city.this, "请检验网络", Toast.LENGTH_LONG).show();
				}
			});
		}
		
	}
	/**
	 * Every child property must be a SoapObject with a Name property; a null response throws
	 * inside the loop and is caught by cityListLoadData.
	 */
	private List<Map<String, Object>> parseCityList(SoapObject detail1) {
		List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < detail1.getPropertyCount(); i++) {
			SoapObject tobj = (SoapObject) detail1.getProperty(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Name", tobj.getProperty("Name").toString());
			mlist.add(map);
		}
		return mlist;
	}
	
	/*******************************************************************************************************************************/
	/*加载律师数据*/
	/*******************************************************************************************************************************/

	public void DataLoadActivity() {
		
		// The dialog is shown on the calling UI thread before the worker starts.
		m_progressdialog = ProgressDialog.show(city.this, "法律顾问", "数据正在加载...", true);
		Thread r = new Thread(new Runnable() {
			Intent lawyer = new Intent();
			Bundle blawyer = new Bundle();
			public void run() {
                     // When cityName is empty the intent is left with no target class or extras,
                     // yet it is still passed to startActivity below.
                     if(!cityName.equals("")){
                    	 // getDataCount returns "0" on failure, so parseInt sees zero; any other
                    	 // non-numeric response would throw here.
                    	 String result= getDataCount();
 						blawyer.putString("cityname", cityName);
 						blawyer.putInt("dataCount",Integer.parseInt(result));	
 						lawyer.setClass(city.this, Lawyer.class);
                     	 lawyer.putExtras(blawyer);
                     }
				m_handler.post(new Runnable() {

					public void run() {
						startActivity(lawyer);
						m_progressdialog.dismiss();
					}
				});
			}
		});
		r.start();
		
	}
	
	public String getDataCount(){
		String result="0";// 请求失败时按没有律师
		String webServiceName = "Sell_B_Lawyer_ser.asmx";
		String METHOD_NAME = "GetDataCount";
		String SOAP_ACTION ="http://tempuri.org/GetDataCount" ;
		try{
			SoapObject  rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			String arrstr ="";
			String sqlcondition="";
			// For example, the city name X adds " and [S_City].name=@name " and the values string
			// "@name;X#"; the delStatus clause below is always added.
			if(cityName != null && !"".equals(cityName)){
				sqlcondition+=" and [S_City].name=@name ";
				arrstr+="@name;" + cityName+"#";
			}
		
		sqlcondition+=" and [Sell_B_Lawyer].delStatus!='WX' ";
		
		
		rpc.addProperty("sql_condition", sqlcondition);
		rpc.addProperty("values", arrstr);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE ht = new HttpTransportSE(URLwebservice + webServiceName);
     //以上即为对SOAP协议内容进行封装的过程。  
		

		ht.debug = true;
		ht.call(SOAP_ACTION, envelope);
		// The response text is taken as the lawyer count.
		result = envelope.getResponse().toString();

		}
		catch (Exception e) { 
		}
		return  result;
		
		
	}


	
	
	
	/*******************************************************************************************************************************/
	/*list row 点击事件*/
	/*******************************************************************************************************************************/
	public final class ItemClickListener implements OnItemClickListener {  
		/**
		 * Because the adapter is a SimpleAdapter over m_citylist, getItemAtPosition returns that
		 * row's HashMap, which the cast relies on.
		 */
		public void onItemClick(AdapterView<?> parent, View view,   
				int position, long id) {  
			ListView listview = (ListView) parent;  
			HashMap<String, Object> data = (HashMap<String, Object>) listview.getItemAtPosition(position);
			
			cityName = data.get("Name").toString();
			DataLoadActivity();
		}  
	}  	
}
