/*
 * Lists lawyers page by page from a SOAP web service, optionally filtered by a city name and a
 * category id passed in the intent extras. onCreate shows a progress dialog and fetches the first
 * page on a worker thread, then posts LoadData to the UI thread, where the list adapter and a
 * "more" footer are built. Each tap on the footer waits two seconds, raises the adapter's row
 * count by one page and fetches the next page. All rows are collected in m_lawyerlist. Each row
 * shows a photo loaded asynchronously, and has buttons that open a detail screen, place a phone
 * call or open the message screen for that lawyer.
 */
package android.lawyer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lawyer.http.AsyncImageLoader;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Lawyer extends Activity {
	/**
	 * Created on the UI thread when the activity is constructed, so every runnable posted to it
	 * runs on the main thread. Both the worker thread's results and the delayed footer loads rely
	 * on this.
	 */
	private Handler phandler = new Handler();
	private ProgressDialog pdialog = null;
	private String NAMESPACE = "http://tempuri.org/";
	private String URLwebservice = "http://lawyer.example/webServices/Services/";
	private List<Map<String, Object>> m_lawyerlist = new ArrayList<Map<String, Object>>();
	private View moreView;
	/**
	 * Zero-based index of the last page fetched; it is sent to the service as pageIndex.
	 */
	private int pageindex = 0;
	private int pageSize = 15;
	/**
	 * Row count the adapter starts with; lawyerListLoadData lowers it to dataCount when fewer than
	 * one page exists.
	 */
	private int visibleItemCount = pageSize;
	/**
	 * Number of rows in the most recent page when that page came back short; it stays at pageSize
	 * while pages are full. A value below pageSize marks the end of the data.
	 */
	private int lastItem = 0;
	/**
	 * Total number of matching lawyers as reported by the service; it is refreshed on every fetch
	 * and stays 0 if the first fetch fails.
	 */
	private int dataCount;
	private int m_w = 0;

	private int m_h = 0;
	private String lawyerId;
	private ProgressBar m_progressbar;
	private float m_img_size;
	private float m_title_size;
	private float m_line_height_size;
	private ImageView btnback;
	private LinearLayout m_fbLayout;
	private float m_tel_size;
	private int m_black;
	private int m_baise;
	private int m_hui666;
	private int black666;
	private EditText editfb;
	private ImageView btnfb;
	String strimg;

	String serverUrl;

	String cityName;
	String userId;
	TextView txtgd;

	
	 LawyerAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		// Both are reset to a full page before the first fetch, which may lower them.
		visibleItemCount = pageSize;
		lastItem = pageSize;
		pdialog = ProgressDialog.show(Lawyer.this, "请稍等...", "数据加载中..",
				true);
		// Read here on the UI thread before the fetch starts, because the worker thread needs
		// cityName and userId to build its query.
		readParams();
		btnback = (ImageView) this.findViewById(R.id.btnlawyerlistback);
		btnback.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				Lawyer.this.finish();

			}
		});
		new Thread(new Runnable() {
			public void run() {
				lawyerListLoadData();
				// LoadData must run after lawyerListLoadData has set dataCount and filled
				// m_lawyerlist, so it is posted only once the fetch returns.
				phandler.post(new Runnable() {
					public void run() {
						LoadData();// 加载数据

						pdialog.dismiss();
					}
				});

			}
		}).start();

	}

	/**
	 * Loads text sizes, image size, colours and the server URL from resources, then overrides some
	 * of them by screen width. For example, a 720-pixel-wide screen falls in the 480–960 band and
	 * gets img_size480 but keeps the default title size. A width of 0 matches no band and keeps
	 * all the defaults.
	 */
	private void readParams() {
		m_title_size = this.getResources().getDimension(R.dimen.title_size);
		m_img_size = this.getResources().getDimension(R.dimen.img_size);
		m_tel_size= this.getResources().getDimension(R.dimen.tel_size);
		m_line_height_size = getResources().getDimension(R.dimen.line_height);

		m_baise = getResources().getColor(R.color.baise);
		m_black = getResources().getColor(R.color.black);
		m_hui666 = getResources().getColor(R.color.hui666);
		black666 = getResources().getColor(R.color.black3);
		serverUrl = getResources().getString(R.string.serverUrl);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		m_w = dm.widthPixels;
		m_h = dm.heightPixels;
		if (m_w > 0 && m_w < 320) {
			m_title_size = this.getResources().getDimension(R.dimen.size240);
			m_tel_size=this.getResources().getDimension(R.dimen.size240);
			m_line_height_size = getResources().getDimension(
					R.dimen.line_height240);
		}
		if (320 <= m_w && m_w < 480) {
			m_title_size = this.getResources().getDimension(R.dimen.size320);
		}

		if (480 <= m_w && m_w < 960) {
			m_img_size = this.getResources().getDimension(R.dimen.img_size480);
		}

		if (m_w >= 960) {
			m_img_size = this.getResources().getDimension(R.dimen.img_size960);
		}

		// Both filters are optional; a missing extra leaves the field null, and lawyerListLoadData
		// then skips that condition.
		Bundle blawyer = this.getIntent().getExtras();
		if (blawyer != null) {
			if (blawyer.getString("cityname") != null) {
				cityName = blawyer.getString("cityname");
			}
			if (blawyer.getString("userId") != null) {
				userId = blawyer.getString("userId");
			}
		}
	}

	/**
	 * Closing this dialog with OK also finishes the activity, unlike the two-argument overload,
	 * which only closes the dialog.
	 */
	public void showInfo(String msg) {
		new AlertDialog.Builder(this).setTitle("提示信息").setMessage(msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Lawyer.this.finish();

					}
				}).show();
	}

	public void showInfo(String msg, String title) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	private void LoadData() {
		// dataCount is also 0 when the first fetch failed, so a network error ends this screen the
		// same way as an empty result.
		if (dataCount == 0) {
			Toast.makeText(this, "没有律师", Toast.LENGTH_LONG).show();
			this.finish();
		} else {

			adapter = new LawyerAdapter();

			moreView = getLayoutInflater().inflate(R.layout.footer, null);
			m_progressbar = (ProgressBar) moreView
					.findViewById(R.id.progressBar1);
			m_progressbar.setVisibility(View.INVISIBLE);
			txtgd = (TextView) moreView.findViewById(R.id.button1);
			// When everything fits in one page, the footer is hidden at once and is never shown.
			if (dataCount <= pageSize) {
				txtgd.setVisibility(View.GONE);
				m_progressbar.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
			}
			ListView listView = (ListView) findViewById(R.id.listlawyer);
			// The footer is added before setAdapter, which older ListView versions require.
			listView.addFooterView(moreView);
			moreView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					m_progressbar.setVisibility(View.VISIBLE);
					txtgd.setVisibility(View.INVISIBLE);
					phandler.postDelayed(new Runnable() {
						public void run() {
							// Trace with dataCount 40: first tap, 40 − 1×15 = 25 is not below 15,
							// so count goes from 15 to 30; second tap, 40 − 2×15 = 10 is below 15,
							// so count goes to 40. pageindex is advanced before the fetch so that
							// the next page is requested.
							if ((dataCount - (pageindex + 1) * pageSize) < pageSize)
								adapter.count += (dataCount - (pageindex + 1)
										* pageSize);
							else
								adapter.count += pageSize;
							pageindex++;
							// Runs synchronously inside this posted runnable, so m_lawyerlist has
							// already grown when the check below compares it with count.
							lawyerListLoadData();
							if (adapter.count > m_lawyerlist.size()) {// 加载失败时不加行，可再点击重试
								adapter.count = m_lawyerlist.size();
								pageindex--;
							}
							// A short last page, such as the 10 rows in the trace above, set
							// lastItem below pageSize, so the footer is removed and a completion
							// toast is shown.
							if (lastItem < pageSize) {

								txtgd.setVisibility(View.GONE);
								m_progressbar.setVisibility(View.GONE);
								moreView.setVisibility(View.GONE);
								Toast.makeText(Lawyer.this, "全部数据加载完成",
										Toast.LENGTH_LONG).show();
							} else
							{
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
	}

	/**
	 * Builds a SQL condition fragment and a matching parameter string, calls the Auto_GetPage
	 * method of Sell_B_Lawyer_ser.asmx, and appends the returned rows to m_lawyerlist. Any
	 * exception, including a failed parse, only triggers a toast and leaves the counters
	 * unchanged.
	 */
	protected void lawyerListLoadData() {
		String webServiceName = "Sell_B_Lawyer_ser.asmx";

		String METHOD_NAME = "Auto_GetPage";
		String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
		try {

			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

			String sqlcondition = "";
			String arrstr = "";
			if (cityName != null && !"".equals(cityName)) {
				sqlcondition += " and [S_City].name=@name ";
				// Each parameter is encoded as name;value followed by '#'. With city X and user 7,
				// values becomes "@name;X#@goodsClassify;%|7|%#".
				arrstr += "@name;" + cityName + "#";

			}
			if (userId != null && !"".equals(userId)) {
				// Putting '|' in front of the column lets an id at the very start of goodsClassify
				// match the same %|id|% pattern as ids further along.
				sqlcondition += " and '|'+[Sell_B_Lawyer].goodsClassify like @goodsClassify ";
				arrstr += "@goodsClassify;%|" + userId + "|%#";
			}
			// This clause is always added, so rows whose delStatus is 'WX' are excluded even when
			// no filters are set.
			sqlcondition += " and [Sell_B_Lawyer].delStatus!='WX' ";
			rpc.addProperty("sql_condition", sqlcondition);
			rpc.addProperty("values", arrstr);
			rpc.addProperty("pageIndex", pageindex);
			rpc.addProperty("pageSize", pageSize);
			rpc.addProperty("order", "");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;

			// Sets the ksoap2 envelope for .NET-style services, which the .asmx endpoint is.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			// Create HTTP call object
			HttpTransportSE ht = new HttpTransportSE(URLwebservice
					+ webServiceName);
			ht.debug = true;

			// Invoke web service
			ht.call(SOAP_ACTION, envelope);
			// The response carries the total count at property 0 and the list of rows at property
			// 1.
			SoapObject detail1 = (SoapObject) envelope.getResponse();
			if (detail1 != null) {
				// A count that is not numeric throws here and ends in the catch below, the same as
				// a network failure.
				dataCount = Integer.parseInt(detail1.getProperty(0).toString());
				if (dataCount < pageSize) {
					visibleItemCount = dataCount;
				}
				SoapObject objlist = (SoapObject) detail1.getProperty(1);
				if (objlist != null) {
					parseLawyerList(objlist);
				}
			}

		} catch (Exception e) {
			// may run on a worker thread, so show the toast on the UI thread
			phandler.post(new Runnable() {
				public void run() {
					Toast.makeText(Lawyer.this, "请检验网络", Toast.LENGTH_LONG).show();
				}
			});
		}

	}

	/**
	 * Appends rows and never clears the list, so successive pages accumulate in order. Each row is
	 * a map of seven string fields read by property name. If a row is missing one of them, an
	 * exception is thrown and the rows already appended remain.
	 */
	private void parseLawyerList(SoapObject detail1) {
		if (detail1 != null) {
			// A page with fewer rows than pageSize is the last one; lastItem records its size for
			// the footer check in LoadData.
			if (detail1.getPropertyCount() < pageSize) {
				lastItem = detail1.getPropertyCount();
			}

			for (int i = 0; i < detail1.getPropertyCount(); i++) {
				SoapObject tobj = (SoapObject) detail1.getProperty(i);

				Map<String, Object> map = new HashMap<String, Object>();

				map.put("txtName", tobj.getProperty("Name").toString());

				map.put("txtContent", tobj.getProperty("Temp1").toString());
				map.put("img", tobj.getProperty("Temp11").toString());
				map.put("img480", tobj.getProperty("ImgUrl").toString());
				map.put("TelePhone", tobj.getProperty("TelePhone").toString());
				map.put("AutoId", tobj.getProperty("AutoId").toString());
				map.put("MsgCount", tobj.getProperty("MsgCount").toString());
				m_lawyerlist.add(map);

			}
		}
	}

	/**
	 * Shows the first count entries of m_lawyerlist; count is raised by the footer handler rather
	 * than taken from the list size.
	 */
	public class LawyerAdapter extends BaseAdapter { 

		/**
		 * Read once, when the adapter is constructed, so the adapter must be created after the
		 * first fetch has adjusted visibleItemCount.
		 */
		public int count = visibleItemCount;
		private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

		
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			View objview = convertView;
			// A recycled row view keeps its ViewHolder in its tag; only newly inflated rows get a
			// new one.
			if (objview == null) {
				objview = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.lawyeritem, null);
				holder = new ViewHolder();
				objview.setTag(holder);
			} else {
				holder = (ViewHolder) objview.getTag();
			}
			// The child views are looked up again on every call, even for recycled views.
			holder.title = (TextView) objview
					.findViewById(R.id.txtLawyerName);
			holder.content = (TextView) objview
					.findViewById(R.id.txtContent_right);
			holder.TelePhone = (TextView) objview
					.findViewById(R.id.txttel_right);
			holder.txtmsgCount = (TextView) objview
					.findViewById(R.id.txtmsgCount_left);
			holder.img = (ImageView) objview.findViewById(R.id.imglawyer);
			holder.btntel_right=(ImageView) objview.findViewById(R.id.imgbtntel_right);
			holder.btnliuyan_right=(ImageView) objview.findViewById(R.id.imgbtnliuyan_right);

			holder.img.setMaxHeight((int) m_img_size);
			holder.img.setMaxWidth((int) m_img_size);
			holder.img.setAdjustViewBounds(true);

			holder.title.setTextSize(m_title_size);
			holder.title.setTextColor(m_black);
			holder.content.setTextSize(m_title_size);
			holder.TelePhone.setTextSize(m_tel_size);
			holder.txtmsgCount.setTextSize(m_title_size);
			// position must be below m_lawyerlist.size(); the footer handler clamps count to keep
			// that true.
			final Map<String, Object> objmap = m_lawyerlist.get(position);
			if (objmap != null) {
				holder.title.setText(objmap.get("txtName").toString());
				holder.TelePhone.setText(objmap.get("TelePhone").toString());

				holder.content.setText(objmap.get("txtContent").toString());
				
				holder.txtmsgCount.setText(Html.fromHtml("<b>"
						+ objmap.get("MsgCount").toString() + "</b>"));


				// strimg is a field shared by all rows and is overwritten each time a row is
				// bound. Screens 480 pixels or wider use the img480 path instead.
				strimg = objmap.get("img").toString();
				if (480 <= m_w) {
					strimg = objmap.get("img480").toString();
				}
				// The tag records which image path this ImageView currently expects, so the async
				// callback can compare against it.
				holder.img.setTag(strimg);
				holder.img.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// The listener reads this row's map again instead of the shared strimg
						// field, which by the time of the tap holds whatever row was bound last.
						String strimg = m_lawyerlist.get(position).get("img")
								.toString();
						if (480 <= m_w) {
							strimg = m_lawyerlist.get(position).get("img480")
									.toString();
						}
						Bundle bundle = new Bundle();
						bundle.putString("autoid", objmap.get("AutoId")
								.toString());
						bundle.putInt("imgsize", (int) m_img_size);
						bundle.putFloat("fontsize", m_title_size);
						// The detail screen gets serverUrl plus the path, whereas the list loads
						// thumbnails from imghttpurl plus the path.
						bundle.putString("strimg", serverUrl + strimg);
						Intent ldetail = new Intent();
						ldetail.setClass(Lawyer.this, LawyerDetail.class);
						ldetail.putExtras(bundle);
						startActivity(ldetail);

					}

				});
				
				holder.btntel_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						// ACTION_CALL dials the number directly, without first showing it in the
						// dialer.
						intent.setData(Uri.parse("tel:"+objmap.get("TelePhone")));
						startActivity(intent); 

					}
				});
				
				
				holder.btnliuyan_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The message screen receives only this lawyer's AutoId, under the key
						// lawyerId.
						Bundle ssbundle = new Bundle();
						ssbundle.putString("lawyerId", objmap.get("AutoId")
								.toString());
						Intent ssintent = new Intent();
						ssintent.setClass(Lawyer.this, Shuoshuo.class);
						ssintent.putExtras(ssbundle);
						startActivity(ssintent);

					}
				});
				
				
				
				 String imghttpurl="http://203.0.113.10:84/";
		         // Returns a drawable right away when one is available, and otherwise later calls
		         // imageLoaded with the view and URL that were passed in.
		         Drawable cachedImage = asyncImageLoader.loadDrawable(imghttpurl+strimg, holder.img,
		                         new AsyncImageLoader.ImageCallback() {
		                 public void imageLoaded(Drawable imageDrawable, ImageView   imageView, String imageUrl) {
		                        if (imageUrl.equals(imghttpurl + imageView.getTag()))// 行已复用给别的律师时不设
		                        imageView.setImageDrawable(imageDrawable);
		                 }
		         });
		         // A non-null drawable is shown at once; when the value is null the view keeps
		         // whatever it showed before until the callback arrives.
		         if(cachedImage!=null){
		             holder.img.setImageDrawable(cachedImage);
		         }


			}
			return objview;
		}

	}
	/**
	 * Holds the child views of one lawyeritem row; it is stored in the row view's tag so that
	 * recycled views can be recognised.
	 */
	public class ViewHolder {
		public TextView title;
		public TextView content;
		public TextView TelePhone;
		public TextView txtmsgCount;
		public ImageView img;
		public ImageView btntel_right;
		public ImageView btnliuyan_right;

	}

}
