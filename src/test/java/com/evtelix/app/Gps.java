package com.evtelix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Feeds GPS fixes to the app as the LocationManager would, and reads what the app stored. */
final class Gps {

	static void fix(double lat, double lon, float brzinaMs, double visina, long vreme) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setSpeed(brzinaMs);
		l.setAltitude(visina);
		l.setAccuracy(5);
		l.setTime(vreme);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static String tekst(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static GoogleMap mapa(Activity a) {
		return ((MapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int redova(String upit) {
		Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(upit, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	static String polje(int id, String kolona) {
		Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getAllRuteId(id);
		c.moveToFirst();
		String s = c.getString(c.getColumnIndex(kolona));
		c.close();
		return s;
	}
}
