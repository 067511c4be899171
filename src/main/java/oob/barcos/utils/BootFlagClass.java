/*
 * Starts BackgroundService when this receiver gets a broadcast, but only if the backgroundService
 * preference in the oob.barcos preferences holds a non-empty value. An absent preference reads as
 * empty, so nothing starts.
 */
package oob.barcos.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootFlagClass extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("oob.barcos", Context.MODE_PRIVATE);
		String estado = prefs.getString("backgroundService", "");

		if(!estado.isEmpty()){
			Intent service = new Intent(context, BackgroundService.class);
			context.startService(service);
		}
    }
}
