/*
 * Runs a background service that polls the server for new turns at growing intervals while a
 * player id is stored. onStartCommand reads the id from shared preferences and starts a polling
 * thread, interrupting any earlier one. After each wait, when the network is up, the thread calls
 * OnlineApi.isThereAnyShoots and passes it the service. createNotification posts the turn
 * notification, and the static stopService makes the loop end after its current wait.
 */
package oob.barcos.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import oob.barcos.BattleShip;
import oob.barcos.R;
import oob.barcos.online.OnlineApi;

public class BackgroundService extends Service {

	/**
	 * Minutes to wait next: 1, 5, 25, 125, then 625 for every later wait; 625 minutes is
	 * 37,500,000 ms, which still fits in an int. As an instance field, it is not reset when the
	 * same service instance is started again.
	 */
	private int counter = 1;
	private static boolean stopService = false;
	/** The one polling thread: a new start ends the one before. */
	private static Thread sondeo;
	private String idJugador;


	public BackgroundService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("oob.barcos", MODE_PRIVATE);
		idJugador = prefs.getString("idJugador", "");
		final BackgroundService bg = this;
		stopService = false;
		// Interrupting the old thread makes its sleep throw InterruptedException, which ends that
		// loop, so only the new thread keeps polling.
		if (sondeo != null)
			sondeo.interrupt();
		
		sondeo = new Thread(new Runnable() {
			public void run() {
				try {
					// The flag is read only after each sleep, so a stop takes effect after the
					// current wait. Each start sets it back to false.
					while(!stopService){
						Thread.sleep(counter*60000); // Wait counter minutes
						//El periodo de comprobación debe de ser cada vez mas alto
						counter *= 5;
						if(counter>625)
							counter=625;
						if (!idJugador.isEmpty() && isNetworkAvailable())
							OnlineApi.isThereAnyShoots(idJugador, bg);
					}
					this.finalize();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		sondeo.start();
		
		// START_STICKY asks Android to recreate the service if its process is killed.
		return START_STICKY;
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Uses id 69 for both the notification and the pending intent, so a new call replaces the
	 * earlier notification instead of adding another. FLAG_UPDATE_CURRENT refreshes the extras of
	 * the existing intent, and FLAG_AUTO_CANCEL removes the notification when it is tapped.
	 */
	public void createNotification()
	{
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		Notification notification = new Notification(R.drawable.ic_launcher, "Guerra de Barcos", System.currentTimeMillis());
		Intent notIntent = new Intent(this, BattleShip.class);
		notIntent.putExtra("n_id", 69);
		PendingIntent contIntent = PendingIntent.getActivity(this, 69, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		notification.setLatestEventInfo(this, "¡Hay nuevas tiradas disponibles!", "¡Es tu turno!", contIntent);

		// send the notification
		mNM.notify(69, notification);
	}	
	
	/**
	 * True only when an active network exists and is connected; getActiveNetworkInfo returns null
	 * when there is none.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}	
	
	public static void stopService() {
		stopService = true;		
	}

}
