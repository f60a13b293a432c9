/*
 * Shows one lawyer's detail screen. onCreate reads a record id, image size, image URL and font
 * size from the launching intent's extras, shows a progress dialog, binds and styles the views on
 * the UI thread, then posts a task to a handler that loads the record. The load sends one SOAP
 * call, and parseLawyerDetail writes the name, phone and content into the views and stores the
 * phone number in tel. The posted task then uses tel to decide whether tapping the phone icon
 * starts a call, and afterwards dismisses the dialog.
 */
package android.lawyer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lawyer.http.AsyncImageLoader;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LawyerDetail extends Activity {

	private ImageView btnback;
	private ImageView imgdetail;
	private ImageView imgtel;
	/**
	 * Created during field initialisation on the activity's thread, so posted runnables run on the
	 * main looper after the current work there finishes.
	 */
	private Handler phandler = new Handler();
	private ProgressDialog pdialog = null;

	private TextView txttel;
	private TextView txtcontent;
	private String tel;
	private TextView lawyerName;

	private String NAMESPACE = "http://tempuri.org/";
	private String URLwebservice = "http://lawyer-directory.example/webServices/Services/";

	private float fontsize;
	/**
	 * Image URL taken from the extras and passed to the image loader in parseLawyerDetail.
	 */
	String strimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		pdialog = ProgressDialog.show(LawyerDetail.this, "请稍等...", "数据加载中..",
				true);

		getResources().getString(R.string.serverUrl);

		Bundle b = getIntent().getExtras();
		// A missing key gives null for the strings and 0 for the int and float.
		final String aid = b.getString("autoid");
		final int imgsize = b.getInt("imgsize");
		strimg = b.getString("strimg");
		fontsize = b.getFloat("fontsize");

		lawyerName=(TextView) findViewById(R.id.title_lawyerName);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				txttel = (TextView) findViewById(R.id.txtTel);
				txtcontent = (TextView) findViewById(R.id.txtContent);
				imgdetail = (ImageView) findViewById(R.id.imagedetail);
				imgtel = (ImageView) findViewById(R.id.imagetel);
				imgdetail.setMaxHeight(imgsize);
				imgdetail.setMaxWidth(imgsize);

				imgdetail.setAdjustViewBounds(true);
				txtcontent.setTextSize(fontsize);
				txttel.setTextSize(fontsize);
				btnback = (ImageView) findViewById(R.id.btndetailback);
				btnback.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();

					}
				});
				// Posted so the views above are already bound when loading writes to them; the tel
				// check must come after lawyerDetailLoadData, because parseLawyerDetail is what
				// sets tel.
				phandler.post(new Runnable() {
					@Override
					public void run() {
						lawyerDetailLoadData(aid);
						// tel stays null when loading failed
						if (tel != null && !tel.equals("")) {
							imgtel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									// ACTION_CALL places the call directly instead of opening the
									// dialer.
									intent.setAction(Intent.ACTION_CALL);
									intent.setData(Uri.parse("tel:" + tel));
									startActivity(intent);
								}
							});
						}

						pdialog.dismiss();
					}
				});
			}
		});

	}

	/**
	 * Builds a SOAP 1.1 request for Auto_GetObjectById carrying the id as autoId and posts it to
	 * the service base plus Sell_B_Lawyer_ser.asmx. Any exception in the call or in parsing shows
	 * a toast and leaves the views and tel as they were.
	 */
	protected void lawyerDetailLoadData(String autoid) {

		final String webServiceName = "Sell_B_Lawyer_ser.asmx";
		final String METHOD_NAME = "Auto_GetObjectById";
		final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

		try {

			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

			rpc.addProperty("autoId", autoid);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			// dotNet makes ksoap2 namespace-qualify the parameters in the form ASMX services
			// expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);

			HttpTransportSE ht = new HttpTransportSE(URLwebservice
					+ webServiceName);
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);
			// A response that is not a SoapObject fails this cast and ends in the toast below.
			SoapObject detail1 = (SoapObject) envelope.getResponse();
			parseLawyerDetail(detail1);

		} catch (Exception e) {
			Toast.makeText(LawyerDetail.this, "请检验网络", Toast.LENGTH_LONG).show();
		}

	}

	private void parseLawyerDetail(SoapObject detail1) {
		// A null response leaves tel null, so the phone icon gets no click listener.
		if (detail1 != null) {
			lawyerName.setText(detail1.getProperty("Name").toString());
			txttel.setText(detail1.getProperty("TelePhone").toString());
			txtcontent.setText((detail1.getProperty("Temp1").toString()));
			tel = detail1.getProperty("TelePhone").toString();

			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			Drawable cachedImage = asyncImageLoader.loadDrawable(strimg,
					imgdetail, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								ImageView imageView, String imageUrl) {
							imageView.setImageDrawable(imageDrawable);
						}
					});
			// A non-null return is applied at once; otherwise only the callback above sets the
			// image on the view it is handed.
			if (cachedImage != null) {
				imgdetail.setImageDrawable(cachedImage);
			}

		}
	}
}
