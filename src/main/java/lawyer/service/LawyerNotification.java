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
		// Request code 0 and flags 0 reuse any matching pending intent, so extras from a later
		// intent may be ignored.
		notification = Notification.Builder.recoverBuilder(context.getApplicationContext(), notification)
				.setContentTitle("张三-报销审批").setContentText("张三-差旅费-上海世博会-3646元")
				.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0)).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// The fixed id 1 makes each call replace the previous notification.
		mn.notify(1, notification);
	}

}
