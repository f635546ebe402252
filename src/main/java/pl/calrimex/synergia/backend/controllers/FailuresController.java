/*
 * Records local save failures, announces them on the synchronization event bus, and keeps one
 * ongoing notification that shows the number of stored failures and opens the failures report
 * screen. Query pages through failures newest first, loading a page lazily, and can mark it read,
 * delete it or turn it into a semicolon-separated report. clear deletes the rows of a query in a
 * transaction and then cancels the notification. The REST mapping methods do nothing, because
 * failures exist only locally.
 */
package pl.calrimex.synergia.backend.controllers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

import pl.calrimex.synergia.CalrimexApplication;
import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.FailuresReportActivity_;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.SynchronizationErrorEvent;
import pl.calrimex.synergia.backend.models.BaseModelClass;
import pl.calrimex.synergia.backend.models.SavingFailures;
import pl.calrimex.synergia.backend.networking.models.RestHelp;

public class FailuresController extends BaseController<SavingFailures, RestHelp> {

	private final String notificationMessage;
	/**
	 * One fixed id means each new post replaces the same notification, and clearNotification
	 * removes it.
	 */
	private int notificationId = 293813;
	private static final int DEFAULT_SIZE = 50;
	private Context mContext = CalrimexApplication.getContext();
	private String notificationTitle = mContext.getString(R.string.failure_notification_title);

	public FailuresController() {
		super(SavingFailures.class, "Id", 1);
		notificationMessage = mContext.getString(R.string.failure_notification_message);
	}

	public static Query queryForAll() {
		// With an unbounded size, count becomes the full table count.
		return new Query(0, Integer.MAX_VALUE);
	}

	/**
	 * Only the rows of the given query are deleted, loading them first if needed, all in one
	 * transaction. The notification is cancelled even if other failures remain.
	 */
	public void clear(Query query) {
		ActiveAndroid.beginTransaction();
		try {
		for (SavingFailures savingFailures : query.getFailures()) {
			savingFailures.delete();
		}
		ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
		// numberOfDeleted is set to the old page count rather than added to it. A page of 50
		// leaves numberOfDeleted at 50 and count at 0, and the null list forces a reload on the
		// next read.
		query.mFailures = null;
		query.numberOfDeleted = query.count;
		query.count = 0;
		clearNotification();
	}


	public static class Query {
		public int count = 0;
		private List<SavingFailures> mFailures = null;
		/**
		 * totalCount is a snapshot taken when the query is built. Deletions are tracked in
		 * numberOfDeleted so paging can make up for them.
		 */
		public final int offset, size, totalCount;
		private int numberOfDeleted = 0;

		public Query(int offset, int size) {
			this.offset = offset >= 0 ? offset : 0;
			this.size = size;

			totalCount = new Select().from(SavingFailures.class).count();
			// With 120 stored rows, offset 100 and size 50 give min(50, 20) = 20. Offset 150 gives
			// max(0, -30) = 0.
			count = Math.max(0, Math.min(size, totalCount - this.offset));
		}

		public void load() {
			mFailures = new Select()
					.all()
					.from(SavingFailures.class)
					.orderBy("CreatedDate DESC")
					.offset(offset)
					.limit(size)
					.execute();
			// count is replaced by the number of rows that actually loaded.
			this.count = mFailures.size();
		}

		public List<SavingFailures> getFailures() {
			if (mFailures == null) {
				load();
			}
			return  mFailures;
		}

		/**
		 * Sets the read flag row by row for this page only. markAsReadedAll sets it on every row
		 * with a single update.
		 */
		public void markAsReaded() {
			if (mFailures == null) {
				load();
			}
			ActiveAndroid.beginTransaction();
			try {
			for (SavingFailures f : mFailures) {
				f.readed = true;
				f.save();
			}
			ActiveAndroid.setTransactionSuccessful();
			} finally {
				ActiveAndroid.endTransaction();
			}
		}

		public void delete() {
			if (mFailures == null) {
				load();
			}
			int deleted = 0;
			ActiveAndroid.beginTransaction();
			try {
			for (SavingFailures f : mFailures) {
				f.delete();
				++deleted;
			}
			ActiveAndroid.setTransactionSuccessful();
			} finally {
				ActiveAndroid.endTransaction();
			}
			numberOfDeleted += deleted;
			this.count -= deleted;
			// The list is emptied but not nulled, so later reads return no rows instead of
			// reloading.
			mFailures.clear();
		}

		public int getValidTotalCount() {
			return totalCount - numberOfDeleted;
		}

		public Query next() {
			// A null result means this page reaches the end of the snapshot count.
			if (offset + size >= totalCount) {
				return null;
			}
			// Rows deleted from this page move later rows forward. With size 50, deleting page 0
			// makes next start at offset 0 again instead of 50.
			return new Query(offset + size - numberOfDeleted, size);
		}

		public Query previous() {
			if (offset <= 0) {
				return null;
			}
			// A negative result, such as 30 - 50 = -20, is clamped to 0 by the constructor.
			return new Query(offset - size, size);
		}

		public String toReport() {
			StringBuilder sb = new StringBuilder();
			// A fixed header comes first, then each failure's toString in page order.
			sb.append("data;zasob;nauczyciel;uczen;opis;serverReply;className;");
			for (SavingFailures f : getFailures()) {
				sb.append(f.toString());
			}
			return sb.toString();
		}
	}

	public static Query defaultQuery() {
		// Pages hold 50 failures each.
		return new Query(0, DEFAULT_SIZE);
	}

	public static int getCurrentFailuresCount() {
		return new Select().from(SavingFailures.class).count();
	}

	public void logNewFailure(BaseModelClass modelClass, String userMessage, Context context, String serverReply) {
		SavingFailures f = new SavingFailures(modelClass);
		// The failure is saved before the event and the notification, so the event carries the
		// stored row and the notification count includes it.
		f.save();
		SynchronizationErrorEvent event = new SynchronizationErrorEvent(f, modelClass);
		CalrimexEventBus.getSynchronizationEventBus().post(event);
		sendOrUpdateNotification(context);
	}

	/**
	 * Saves the given failure and shows the notification under a custom title, but posts no event.
	 */
	public void notifyAboutError(SavingFailures savingFailures, Context context, String notificationTitle) {
		savingFailures.save();
		sendOrUpdateNotification(context, notificationTitle);
	}

	@Override
	public void updateFromRest(Object model, Object rest) {

	}

	@Override
	public String getRestIdFieldStringValue(Object dbOb) {
		return null;
	}

    public static void markAsReadedAll() {
		new Update(SavingFailures.class).set("Readed=?",true).execute();
    }



    private void sendOrUpdateNotification(Context context) {
    	// A null title makes the notification fall back to the default title resource.
    	sendOrUpdateNotification(context,null);
    }
	private void sendOrUpdateNotification(Context context, String notificationTitle) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(CalrimexApplication.getContext());
		Intent resultIntent = new Intent(context, FailuresReportActivity_.class);
		// The report screen starts in a fresh task, clearing any task that already holds it.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// intent on each post.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);

		if(notificationTitle==null) {
			this.notificationTitle = mContext.getString(R.string.failure_notification_title);
		}else{
			this.notificationTitle = notificationTitle;
		}
		mBuilder.setContentTitle(this.notificationTitle);
		mBuilder.setContentText(notificationMessage);
		// Before Lollipop the launcher icon is used; later versions get the notification icon and
		// an accent colour.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			mBuilder.setSmallIcon(R.drawable.ic_launcher);
		} else {
			mBuilder.setColor(context.getResources().getColor(R.color.purple_500));
			mBuilder.setSmallIcon(R.drawable.id_material_notify);
		}
		// The badge number is the full count of stored failures, not the count of one page.
		mBuilder.setNumber(getCurrentFailuresCount());
		// An ongoing notification cannot be swiped away; clear() is what removes it.
		mBuilder.setOngoing(true);
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationId, mBuilder.build());
	}

	private void clearNotification() {
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(notificationId);
	}
}
