/*
 * Plays one radio stream at a time and keeps it in the foreground with an ongoing notification.
 * Callers first store the station, the calling context and a caller code through the static
 * initialize, then start the service. onStartCommand runs a task that shows a loading dialog and
 * prepares either a MediaPlayer or, for URLs carrying a marker parameter, a MultiPlayer. On
 * success the task takes a Wi-Fi lock, starts playback, tells the calling screen and posts the
 * notification. Players, station, playing flag and dialog are static, so any instance from
 * getInstance sees the running service's state.
 */
package com.fenlarix.bestradiofoorti;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.example.item.RadioItem;
import com.example.util.ParserM3UToURL;
import com.spoledge.aacdecoder.MultiPlayer;
import com.spoledge.aacdecoder.PlayerCallback;

import java.io.IOException;

public class RadiophonyService extends Service {

	private static MediaPlayer mediaPlayer;
	private static MultiPlayer multiPlayer;
	/**
	 * Set only by the MultiPlayer callbacks; MediaPlayer playback is checked directly in
	 * isPlaying.
	 */
	private static boolean isRadioPlaying = false;
	private static RadioItem station;
	private static Context context;
	/**
	 * Caller code from initialize: 2 means the context is a RadioCatItem, any other value means a
	 * MainActivity.
	 */
	private static int inwhich;
	/**
	 * Passed as the "list" extra of the notification's intent.
	 */
	public static int list;// For Notification

	static ProgressTask task;
	static ProgressDialog dialog;

	private WifiManager.WifiLock wifiLock;
	private static RadiophonyService service;

	private static final int NOTIFICATION_ID = 1;

	public final PlayerCallback multiPlayerCallback = new PlayerCallback() {

		public void playerStarted() {

		}

		public void playerMetadata(final String key, final String value) {

		}

		public void playerException(final Throwable t) {
			// Errors and stops clear the flag, so isPlaying falls back to the MediaPlayer check.
			RadiophonyService.isRadioPlaying = false;
		}

		public void playerPCMFeedBuffer(final boolean isPlaying,
				final int bufSizeMs, final int bufCapacityMs) {
			if (isPlaying) {
				// Counts as playing only while the decoder reports playback and at least 500 ms of
				// audio is buffered; for example 300 ms buffered sets false and 800 ms sets true.
				if (bufSizeMs < 500) {
					RadiophonyService.isRadioPlaying = false;
				} else {
					RadiophonyService.isRadioPlaying = true;
				}
			} else {
				RadiophonyService.isRadioPlaying = false;
			}
		}

		public void playerStopped(final int p) {
			RadiophonyService.isRadioPlaying = false;
		}
	};

	/**
	 * Must run before the service is started, because the task's constructor and onPreExecute read
	 * context and station. It only stores the values and starts nothing.
	 */
	public static void initialize(final Context context,
			final RadioItem station, final int inwhich) {
		RadiophonyService.context = context;
		RadiophonyService.station = station;
		RadiophonyService.inwhich = inwhich;
		Log.e("inwhich",""+inwhich);
	}

	/**
	 * Returns the stored instance or, on the first call, one made with new rather than started by
	 * the system. Its isPlaying and getPlayingRadioStation still work because they read only
	 * static fields.
	 */
	public static RadiophonyService getInstance() {
		if (RadiophonyService.service == null) {
			RadiophonyService.service = new RadiophonyService();
		}
		return RadiophonyService.service;
	}

	@Override
	public IBinder onBind(final Intent arg0) {
		return null;
	}

	public void onCreate() {
		RadiophonyService.mediaPlayer = new MediaPlayer();
		RadiophonyService.multiPlayer = new MultiPlayer(
				this.multiPlayerCallback, 1500, 700);
	}

	public int onStartCommand(final Intent intent, final int flags,
			final int id) {
		RadiophonyService.task = new ProgressTask();
		RadiophonyService.task.execute();
		// Each start command runs a new loading task; START_NOT_STICKY means the system does not
		// recreate the service after killing it.
		return Service.START_NOT_STICKY;
	}

	public void onDestroy() {
		this.stop();
		Log.e("Destroyed", "Called");
	}

	public void onStop() {
		// Cancels the loading task only while its dialog is still on screen.
		if ((dialog != null) && dialog.isShowing()) {
			RadiophonyService.task.cancel(true);
		}
	}

	public void stop() {
		// A playing MediaPlayer is stopped and released with the Wi-Fi lock; an idle one is
		// released once its load has finished. The MultiPlayer path releases a lock still held.
		if ((RadiophonyService.mediaPlayer != null)
				&& RadiophonyService.mediaPlayer.isPlaying()) {
			RadiophonyService.mediaPlayer.stop();
			RadiophonyService.mediaPlayer.release();
			RadiophonyService.mediaPlayer = null;
			this.wifiLock.release();
			this.stopForeground(true);

		} else if ((RadiophonyService.mediaPlayer != null)
				&& (RadiophonyService.task.getStatus() == AsyncTask.Status.FINISHED)) {
			RadiophonyService.mediaPlayer.release();
			RadiophonyService.mediaPlayer = null;
		}
		if (RadiophonyService.multiPlayer != null) {
			RadiophonyService.multiPlayer.stop();
			RadiophonyService.multiPlayer = null;
			RadiophonyService.isRadioPlaying = false;
			if ((this.wifiLock != null) && this.wifiLock.isHeld()) {
				this.wifiLock.release();
			}
			this.stopForeground(true);
		}
	}

	/**
	 * True when the MultiPlayer flag is set, or when the MediaPlayer exists and is playing.
	 */
	public boolean isPlaying() {
		if (RadiophonyService.isRadioPlaying) {
			return RadiophonyService.isRadioPlaying;
		} else if ((RadiophonyService.mediaPlayer != null)
				&& RadiophonyService.mediaPlayer.isPlaying()) {
			return true;
		}
		return false;

	}

	private void createNotification() {
		final Bundle bundle = new Bundle();
		bundle.putInt("list", list);
		// FLAG_UPDATE_CURRENT keeps one pending intent and replaces its extras, so the
		// notification opens MainActivity with the latest list value.
		final PendingIntent intent = PendingIntent.getActivity(
				this.getApplicationContext(),
				0,
				new Intent(this.getApplicationContext(), MainActivity.class)
						.putExtras(bundle), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification;
		// Before Honeycomb the notification is filled in by hand and marked ongoing; later
		// versions use the support builder with the app icon as the large icon.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notification = new Notification();
			notification.tickerText = RadiophonyService.station.getRadioName();
			notification.icon = R.drawable.appicon;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.setLatestEventInfo(this.getApplicationContext(),
					RadiophonyService.station.getRadioName(), null, intent);
		} else {
			notification = new NotificationCompat.Builder(
					RadiophonyService.context)
					.setContentTitle(RadiophonyService.station.getRadioName())
					.setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									RadiophonyService.context.getResources(),
									R.drawable.appicon))
					.setOngoing(true).setContentIntent(intent).build();
		}

		// Makes the service foreground under the fixed id 1, so each new station replaces the same
		// notification.
		this.startForeground(RadiophonyService.NOTIFICATION_ID, notification);
	}

	public RadioItem getPlayingRadioStation() {
		return RadiophonyService.station;
	}

	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

		public ProgressTask() {
			RadiophonyService.dialog = new ProgressDialog(
					RadiophonyService.context);
		}

		@Override
		protected void onPreExecute() {
			RadiophonyService.dialog.setMessage(RadiophonyService.context
					.getString(R.string.mp_loading)
					+ " "
					+ RadiophonyService.station.getRadioName() + "...");
			RadiophonyService.dialog.show();
			// Cancelling the dialog cancels the task and stops the service.
			RadiophonyService.dialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(final DialogInterface dialog) {
							ProgressTask.this.cancel(true);
							RadiophonyService.this.stopSelf();
						}
					});
		}

		protected Boolean doInBackground(final String... params) {
			boolean retVal = false;
			try {
				RadiophonyService.mediaPlayer = new MediaPlayer();
				final String url = RadiophonyService.station.getRadiourl();
				// Three cases by URL: a .m3u playlist is parsed to a stream URL and prepared; a
				// URL with the marker parameter gets a new MultiPlayer, which plays later; any
				// other URL is prepared directly. prepare blocks, which is why this runs in the
				// background.
				if (url.endsWith(".m3u")) {
					RadiophonyService.mediaPlayer.setDataSource(ParserM3UToURL
							.parse(RadiophonyService.station.getRadiourl()));
					RadiophonyService.mediaPlayer.prepare();
				} else if (url.contains("?isaccviavi=true")) {
					RadiophonyService.multiPlayer = new MultiPlayer(
							RadiophonyService.this.multiPlayerCallback, 1500,
							700);
				} else {
					RadiophonyService.mediaPlayer
							.setDataSource(RadiophonyService.station
									.getRadiourl());
					RadiophonyService.mediaPlayer.prepare();
				}
				// Any of the four caught exceptions skips this line, so the result stays false and
				// onPostExecute shows a network error toast.
				retVal = true;
			} catch (IllegalArgumentException e) {
			} catch (SecurityException e) {
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
			return retVal;
		}

		protected void onPostExecute(final Boolean result) {
			RadiophonyService.dialog.dismiss();
			if (result) {
				final WifiManager wm = (WifiManager) RadiophonyService.context
						.getSystemService(Context.WIFI_SERVICE);
				// The lock keeps Wi-Fi on during playback; stop releases it.
				RadiophonyService.this.wifiLock = wm.createWifiLock(
						WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
				RadiophonyService.this.wifiLock.acquire();
				if (RadiophonyService.station.getRadiourl().contains(
						"?isaccviavi=true")) {
					// The marker is removed before playing, so "a/b?isaccviavi=true" becomes
					// "a/b".
					RadiophonyService.multiPlayer.playAsync(RadiophonyService.station
							.getRadiourl().replace("?isaccviavi=true", ""));
				} else {
					RadiophonyService.mediaPlayer.start();
				}
				// The context is cast according to the caller code so that notifyShowBar reaches
				// the screen that started playback; a context of another type would throw
				// ClassCastException.
				if (inwhich == 2) {
					((RadioCatItem) RadiophonyService.context)
							.notifyShowBar();
				} else {
					((MainActivity) RadiophonyService.context)
							.notifyShowBar();
				}
				RadiophonyService.this.createNotification();
			} else {
				Toast.makeText(RadiophonyService.context,
						RadiophonyService.context.getString(R.string.exception_network),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
