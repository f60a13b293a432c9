/*
 * Acts as a splash screen. It picks a background logo by screen width and, after two seconds,
 * checks connectivity. With no connection it shows a message and finishes two seconds later.
 * Otherwise it fetches version JSON and compares its versionCode to the local one. A newer server
 * version hands control to updateLawyer's dialog; in every other case, including errors, it goes
 * on to AndroidLawyer.
 */
package android.lawyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class testNet  extends Activity {
	TextView txt1,txt2;
	private updateLawyer m_updatelawyer;
	private LinearLayout m_linearlayout;
	private Handler m_handler=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainprint);
		txt1=(TextView)findViewById(R.id.txt1);
		txt2=(TextView)findViewById(R.id.txt2);
		m_linearlayout=(LinearLayout)findViewById(R.id.LinearLayout2);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int m_w=dm.widthPixels;
		int m_h=dm.heightPixels;
		// Widths below 320 get logo240, widths from 320 to 479 get logo320, and 960 or more gets
		// logo960. Example: a 720-pixel width matches none of these and keeps the layout's own
		// background.
		if(0<m_w&&m_w<320){
			m_linearlayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.logo240));}
		if(320<=m_w&&m_w<480){
			m_linearlayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.logo320));}
		if(m_w>=960){
			m_linearlayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.logo960));}
		m_handler.postDelayed(new Runnable(){
		public void run(){
		if(!hasInternet(testNet.this)){
			txt1.setText("请检测网络连接。。。正在退出...!");
			txt2.setText("请检测网络连接。。。正在退出...!");
			m_handler.postDelayed(new Runnable(){
				public void run(){finish();}
			},2000);
		}else{
			txt1.setText("网络已经连接。。。正在进入。。。");
			txt2.setText("网络已经连接。。。正在进入。。。");
			String vjsonurl=getResources().getString(R.string.apkVJson);
			try {
				// An empty string is treated as having no update information, and startup goes
				// straight on.
				String json=JSONProvider.getJSONData(vjsonurl);
				int vcode= getVerCode(testNet.this);
				if(!"".equals(json)){
					JSONObject jsonObj=new JSONObject(json);
					// Example: local vCode 3 with server "4" shows the update dialog, while server
					// "3" continues to AndroidLawyer.
					if(vcode<Integer.parseInt(jsonObj.getString("versionCode"))){
							String msgContent=getResources().getString(R.string.updateMsg);
							m_updatelawyer=new updateLawyer(testNet.this, 
							jsonObj.getString("directory"), 
							jsonObj.getString("apkUrl"), jsonObj.getString("apkName"),
							msgContent);
							m_updatelawyer.checkUpdateInfo();// 对话框的按钮决定下一步
					}else{
							getintentandroidLawyer();
						}
					
				}else{
					getintentandroidLawyer();
				}
				} catch (Exception e) {
					e.getMessage();
					getintentandroidLawyer();// 版本检查失败时照常进入
				}
				
			}
		}
	},2000);
}
	/**
	 * Calling finish after starting AndroidLawyer removes the splash from the back stack.
	 */
	public void getintentandroidLawyer(){
	Intent lawyer=new Intent();
	lawyer.setClass(testNet.this, AndroidLawyer.class);
	startActivity(lawyer);
	finish();
}
	
/**
 * Reads vCode from this activity's resources and returns -1 if that fails, so any non-negative
 * server versionCode counts as newer.
 */
public int getVerCode(Context context) {
    int verCode = -1;
    try{
    	verCode=Integer.parseInt(getResources().getString(R.integer.vCode)); 
    	}catch(Exception ex){}
   return verCode;
}

public String getVerName(Context context) { 
	String verName = ""; 
	try{
		verName=getResources().getString(R.string.vName); 
		}catch(Exception ex){}
	return verName; 
	}

/**
 * Returns true for any connected active network; the roaming check does not change the result.
 */
public static boolean hasInternet(Activity activity) {
	ConnectivityManager cwjManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo info = cwjManager.getActiveNetworkInfo();
	if (info != null && info.isConnected()) {
	if (info.isRoaming()) {return true; }
	return true;
	}
	return false;
}

/**
 * True only when WiFi is enabled and has a non-zero IP address; missing connection info is treated
 * as address 0.
 */
public static boolean isWiFiActive(Context inContext) {

	WifiManager mWifiManager = (WifiManager) inContext.getSystemService(Context.WIFI_SERVICE);
	WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
	int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
	if (mWifiManager.isWifiEnabled() && ipAddress != 0) { 
		System.out.println("**** WIFI is on");
		return true;
		} else { 
			System.out.println("**** WIFI is off");
			return false; 
			}
	}

/**
 * False when the connectivity service or an active network is missing; otherwise the result
 * follows isAvailable.
 */
public static boolean isNetworkAvailable(Context context) {
	ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	if (connectivity == null) { 
		System.out.println("**** newwork is off");
		return false; 
		} else {
		 NetworkInfo info = connectivity.getActiveNetworkInfo();
		 if (info == null) { 
			 System.out.println("**** newwork is off");
			 return false;
			 } else if (info.isAvailable()){ 
				 System.out.println("**** newwork is on");
				 return true; 
				 } else { 
					 System.out.println("**** newwork is off");
					 return false;
					 }
		}
}
}
