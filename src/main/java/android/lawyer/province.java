/*
 * Lists provinces fetched from a SOAP web service and opens the city screen for the one tapped,
 * passing the province name. onCreate shows a progress dialog and runs provinceListLoadData on a
 * worker thread. It then posts through m_handler to bind the list to a SimpleAdapter and dismiss
 * the dialog. ItemClickListener reads the tapped row and starts the next activity.
 */
package android.lawyer;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class province extends Activity {
	private String NAMESPACE = "http://tempuri.org/";
	private String URLwebservice="http://service.example/webServices/Services/";
	/**
	 * provinceListLoadData replaces this list wholesale, and it stays empty if the request fails.
	 */
	private List<Map<String, Object>> m_provincelist = new ArrayList<Map<String, Object>>();
	private ListView listview;
	private SimpleAdapter adapter;
	private ImageView btnback;
	private ProgressDialog m_progressdialog;
	private Handler m_handler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.province);
		
		btnback=(ImageView)findViewById(R.id.btnpback);
		btnback.setOnClickListener(new ImageView.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		m_progressdialog=ProgressDialog.show(province.this, "请稍等...", "数据加载中..", true);
		new Thread(new Runnable(){
			public void run(){
				listview=(ListView)findViewById(R.id.listprovince);
				// The listener is attached before the data loads, but rows only exist once the
				// posted runnable sets the adapter.
				listview.setOnItemClickListener(new ItemClickListener());
				provinceListLoadData();
				// This is posted whether the load succeeded or not, so the progress dialog is
				// dismissed either way.
				m_handler.post(new Runnable(){
					public void run(){
						adapter=new SimpleAdapter(province.this, m_provincelist, R.layout.pcitem, 
								new String[]{"Name"},new int[] {R.id.textpcName});
						listview.setAdapter(adapter);
						m_progressdialog.dismiss();
					}
				});
			}
		}).start();
	}
	/**
	 * Calls the service's Auto_GetAll with no parameters, then parses each returned child into a
	 * row map.
	 */
	protected void provinceListLoadData(){
		String webServiceName="S_Province_Ser.asmx";
		String METHOD_NAME="Auto_GetAll";
		String SOAP_ACTION ="http://tempuri.org/"+METHOD_NAME;
		try{
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht=new HttpTransportSE(URLwebservice+webServiceName);
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);
			SoapObject  detail1 = (SoapObject)envelope.getResponse();
			m_provincelist=parseProvinceList(detail1);
		}catch (Exception e){
			m_handler.post(new Runnable(){
				public void run(){
					Toast.makeText(province.this, "请检验网络", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	private List < Map < String, Object >> parseProvinceList(SoapObject detail1)
	{
		List < Map < String, Object >> mlist = new ArrayList < Map < String, Object >> ();
		for (int i = 0; i < detail1.getPropertyCount(); i++)
		{
			SoapObject tobj = (SoapObject)detail1.getProperty(i);
			Map < String, Object > map = new HashMap < String, Object > ();
			// The id is stored, but only Name is shown and only Name is passed on when a row is
			// clicked.
			map.put("id", tobj.getProperty("AutoId").toString());
			map.put("Name", tobj.getProperty("Name").toString());
			mlist.add(map);
		}
		return mlist;
	}
	public final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView <?> arg0, View arg1, int arg2, long arg3) {
			ListView listview = (ListView)arg0;
			HashMap<String,Object> data =(HashMap<String,Object>) listview.getItemAtPosition(arg2);
			Intent provinceIntent=new Intent();
			Bundle pbundle=new Bundle();
			// city receives the province name under the "provinceName" key, not the AutoId.
			pbundle.putString("provinceName", data.get("Name").toString());
			provinceIntent.putExtras(pbundle);
			provinceIntent.setClass(province.this, city.class);
			startActivity(provinceIntent);
			}
	}
}
