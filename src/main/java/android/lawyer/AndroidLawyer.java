/*
 * Main menu screen that sends the user to one of three other screens: the province screen, the
 * lawyer territory screen or the Shuoshuo screen. Three tiles in the main layout and the icons of
 * a bottom popup menu each start one of these through the same three setintent helpers. The
 * options menu also reaches the first two screens and an exit dialog. When the activity is
 * created, a progress dialog stays up until a background thread has posted showBottomMenu to the
 * main layout's message queue.
 */
package android.lawyer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;

import java.util.ArrayList;

public class AndroidLawyer extends Activity {

	private ServiceConnection lawyerconn;
	private LinearLayout btnmenudq;
	private LinearLayout btnmenuly;
	private LinearLayout btnmenuzx;
	private Spinner m_Spinnerc;
	private Spinner pspinner;
	private ArrayList<String> m_Countries;
	private ArrayList<String> m_Countriesp;

	private Thread m_Thread;
	private String cityName;

	private String[] parray;

	Intent lawyerserviceintent;
	private String NAMESPACE = "http://tempuri.org/";
	private String URLwebservice = "http://lawyer.example/webServices/Services/";
	Button btnok;
	private ArrayAdapter<String> adapterc;
	private ArrayAdapter<String> adapter2;
	private ProgressDialog m_progressdialog;

	/**
	 * Handles the three tiles that onCreate wires up; each case id must match a findViewById call
	 * there, or that tile's taps reach no case.
	 */
	private LinearLayout.OnClickListener clicklistener1 = new LinearLayout.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnmenudq:
				setintentdq();
				break;
			case R.id.menulawyerterritory:
				setintently();
				break;
			case R.id.btnmenuzx:
				setintentss();
				break;
			}
		}
	};
	/**
	 * Each of the three helpers starts its screen with an explicit intent and no extras. This
	 * activity stays on the back stack underneath.
	 */
	private void setintentdq() {
		Intent provinceIntent = new Intent();
		provinceIntent.setClass(AndroidLawyer.this, province.class);
		startActivity(provinceIntent);
	}

	private void setintently() {
		Intent it = new Intent();
		it.setClass(AndroidLawyer.this, lawyerTerritory.class);
		startActivity(it);
	}

	private void setintentss() {
		Intent ssintent = new Intent();
		ssintent.setClass(AndroidLawyer.this, Shuoshuo.class);
		startActivity(ssintent);
	}

	/**
	 * Handles the five icons inflated in showBottomMenu. Tapping the search icon reaches an empty
	 * case, so it has no effect.
	 */
	View.OnClickListener clicklistener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_dq:
				setintentdq();
				break;
			case R.id.menu_ll:
				setintently();
				break;
			case R.id.menu_ss:
				setintentss();
				break;
			case R.id.menu_exit:
				showTips();
				break;
			case R.id.menu_search:
				break;
			}

		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because a window feature can no longer be requested
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		btnmenudq = (LinearLayout) findViewById(R.id.btnmenudq);
		btnmenuzx = (LinearLayout) findViewById(R.id.btnmenuzx);
		// The territory tile is found by the id menulawyerterritory, so clicklistener1 switches on
		// that id rather than on a btnmenu name.
		btnmenuly = (LinearLayout) findViewById(R.id.menulawyerterritory);
		btnmenudq.setOnClickListener(clicklistener1);
		btnmenuzx.setOnClickListener(clicklistener1);
		btnmenuly.setOnClickListener(clicklistener1);
		// Starts the loading dialog and the deferred popup; see ThreadLoad.
		ThreadLoad();
	}

	/**
	 * Inflates the menu layout, gives each of its five icons the shared listener, and shows it as
	 * a full-width popup at the bottom of linearmain. A new PopupWindow is built on every call and
	 * no reference is kept, so nothing here dismisses it later.
	 */
	public void showBottomMenu() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.menu, null);
		ImageView txt1 = (ImageView) menuView.findViewById(R.id.menu_dq);
		ImageView txt2 = (ImageView) menuView.findViewById(R.id.menu_ll);
		ImageView txt3 = (ImageView) menuView.findViewById(R.id.menu_ss);
		ImageView txt4 = (ImageView) menuView.findViewById(R.id.menu_exit);
		ImageView txt5 = (ImageView) menuView.findViewById(R.id.menu_search);

		txt1.setOnClickListener(clicklistener);
		txt2.setOnClickListener(clicklistener);
		txt3.setOnClickListener(clicklistener);
		txt4.setOnClickListener(clicklistener);
		txt5.setOnClickListener(clicklistener);
		PopupWindow mPopupWindow = new PopupWindow(menuView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.showAtLocation((View) findViewById(R.id.linearmain),
				Gravity.BOTTOM, 0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 通过MenuInflater将XML设计菜单文件添加到已有的菜单中
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/** Called when an options item is selected. */
	public boolean onOptionsItemSelected(MenuItem item) {
		// addressSelect and lawyertype open the same screens as setintentdq and setintently, and
		// itemexit asks for confirmation. Every item, matched or not, is then passed on to the
		// superclass.
		switch (item.getItemId()) {
		case R.id.addressSelect:
			Intent provinceIntent = new Intent();
			provinceIntent.setClass(AndroidLawyer.this, province.class);
			startActivity(provinceIntent);
			break;
		case R.id.lawyertype:
			Intent it = new Intent();
			it.setClass(AndroidLawyer.this, lawyerTerritory.class);
			startActivity(it);
			break;
		case R.id.itemexit:
			showTips();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The positive button finishes this activity. The negative button's listener is empty, so that
	 * button only closes the dialog.
	 */
	private void showTips() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("退出程序")
				.setMessage("是否退出法律顾问")
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								AndroidLawyer.this.finish();
							}
						})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		alertDialog.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press of a held Back key opens the dialog, so
		// holding the key does not stack several dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.showTips();

		}
		// The method returns false for every key, so it never reports the event as handled.
		return false;
	}

	/**
	 * Rather than finishing, this sends the user to the home screen with a MAIN/HOME intent, which
	 * leaves this activity alive in the background.
	 */
	public void onBackPressed() {
		Intent intent2 = new Intent(Intent.ACTION_MAIN);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent2.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent2);
	}

	public void ThreadLoad() {
		// The final true makes the dialog indeterminate, a spinner with no progress value.
		m_progressdialog = ProgressDialog.show(AndroidLawyer.this, "法律顾问",
				"数据正在加载...", true);
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				// 视图挂到窗口后才运行，弹出菜单才有窗口令牌
				findViewById(R.id.linearmain).post(new Runnable() {
					public void run() {
						try {
							// Whether showBottomMenu succeeds or throws, the finally block
							// dismisses the progress dialog, so the dialog cannot stay up after
							// the popup attempt.
							showBottomMenu();
						} catch (Exception ex) {
							m_progressdialog.dismiss();
						} finally {
							m_progressdialog.dismiss();
						}
					}
				});

			}
		});
		thread.start();
	}

	/**
	 * The OK listener is empty; the dialog just closes and the activity stays open.
	 */
	public void showInfo(String msg) {
		new AlertDialog.Builder(this).setTitle("提示信息").setMessage(msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
}
