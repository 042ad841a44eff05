package com.evtelix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TabHost;

import com.google.android.gms.maps.GoogleMap;
import com.jjoe64.graphview.GraphView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RezultatTest {

	static final long T = MainTest.T;

	/** A route of three points, 10 minutes long with 2 minutes of pause, stored as Main stores it. */
	static void ruta(int id, String naziv, String distanca) {
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		db.insertRute(id, naziv, "20.5", "36.0", "3", "100.0", "130.0", distanca, "600000", "1.2", "0.3",
				Long.toString(T), Long.toString(T + 720_000), "3600000", "1800000");
		for (int i = 0; i < 3; i++)
			db.insertGps(id, 10.0 + 10 * i, "lat/lng: (" + (45 + i * 0.01) + ",20.0)", 100.0 + 15 * i, 0f,
					4.0 + i, T + i * 1000, 45 + i * 0.01, 20.0);
	}

	static Rezultat otvori(int id, boolean stop) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Rezultat.class);
		i.putExtra("id", id);
		i.putExtra("stop", stop);
		Rezultat rez = Robolectric.buildActivity(Rezultat.class, i).setup().get();
		Gps.idle();
		return rez;
	}

	static void prevuci(Rezultat rez, float od, float ka) {
		long t = SystemClock.uptimeMillis();
		rez.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, od, 100, 0));
		rez.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, ka, 100, 0));
	}

	@Before
	public void odmah() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void rezultatiRute() {
		ruta(1, "Jutarnja", "1.50");
		Rezultat rez = otvori(1, false);
		assertEquals("00:10:00", Gps.tekst(rez, R.id.tv1));
		assertEquals("00:02:00", Gps.tekst(rez, R.id.tv2));
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy.  HH:mm:ss");
		assertEquals(f.format(new Date(T)), Gps.tekst(rez, R.id.tv3));
		assertEquals(f.format(new Date(T + 720_000)), Gps.tekst(rez, R.id.tv5));
		assertEquals("1.50 km", Gps.tekst(rez, R.id.tv17));
		assertEquals("20.50 km/h", Gps.tekst(rez, R.id.tv9));
		assertEquals("36.00 km/h", Gps.tekst(rez, R.id.tv10));
		assertEquals("100.00 m", Gps.tekst(rez, R.id.tv11));
		assertEquals("130.00 m", Gps.tekst(rez, R.id.tv12));
		assertEquals("1.20 km", Gps.tekst(rez, R.id.tv13));
		assertEquals("0.30 km", Gps.tekst(rez, R.id.tv14));
		assertEquals("1.20 km/h", Gps.tekst(rez, R.id.tv15));
		assertEquals("0.60 km/h", Gps.tekst(rez, R.id.tv16));
		assertEquals("+/- 5.0 m", Gps.tekst(rez, R.id.tv18));

		TabHost th = rez.findViewById(R.id.tabhost);
		assertNotNull(shadowOf(th).getSpecByTag("tag3"));
		assertEquals("tag1", th.getCurrentTabTag());
		prevuci(rez, 300, 100);
		assertEquals("tag2", th.getCurrentTabTag());
		prevuci(rez, 100, 300);
		assertEquals("tag1", th.getCurrentTabTag());

		GraphView brzina = rez.findViewById(R.id.graph), visina = rez.findViewById(R.id.graph2);
		assertEquals(2, brzina.getSeries().get(0).getHighestValueX(), 0);
		assertEquals(30, brzina.getSeries().get(0).getHighestValueY(), 0);
		assertEquals(130, visina.getSeries().get(0).getHighestValueY(), 0);

		GoogleMap mapa = Gps.mapa(rez);
		assertEquals(3, mapa.polylines.get(0).points.size());
		assertEquals(R.drawable.start, mapa.markers.get(0).icon.resourceId);
		assertEquals(45.0, mapa.markers.get(0).position.latitude, 1e-9);
		assertEquals(R.drawable.cilj, mapa.markers.get(1).icon.resourceId);
		assertEquals(45.02, mapa.markers.get(1).position.latitude, 1e-9);

		rez.onBackPressed();
		assertEquals(History.class.getName(), shadowOf(rez).getNextStartedActivity().getComponent().getClassName());
		assertTrue(rez.isFinishing());
	}

	@Test
	public void brisanjeRutePitaPaBrise() {
		ruta(1, "Jutarnja", "1.50");
		Rezultat rez = otvori(1, false);
		shadowOf(rez).clickMenuItem(R.id.delete);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Gps.idle();
		assertEquals(1, Gps.redova("select * from rute"));
		assertFalse(rez.isFinishing());

		shadowOf(rez).clickMenuItem(R.id.delete);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Gps.idle();
		assertEquals(0, Gps.redova("select * from rute"));
		assertEquals(0, Gps.redova("select * from podaci"));
		assertEquals(History.class.getName(), shadowOf(rez).getNextStartedActivity().getComponent().getClassName());
		assertTrue(rez.isFinishing());
	}
}
