/*
 * Posts one status-bar notification with fixed title and text which, when tapped, starts the
 * activity named by the caller's intent.
 */
package lawyer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.lawyer.R;

public class LawyerNotification {

	public static void getnotification(Context context, Intent intent) {
		NotificationManager mn = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon, "收到公文",
				System.currentTimeMillis());
		// FLAG_UPDATE_CURRENT with request code 0 means a later call reuses the same pending
		// intent but swaps in the newest intent's extras.
		notification.setLatestEventInfo(context.getApplicationContext(),
				"张三-报销审批", "张三-差旅费-上海世博会-3646元",
				PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		// Auto-cancel clears the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// The fixed id 1 makes each call replace the earlier notification instead of adding
		// another.
		mn.notify(1, notification);
	}

}
