package com.evtelix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	static final long T = 1_700_000_000_000L;

	static SharedPreferences pref() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	}

	static float metara(double lat1, double lon1, double lat2, double lon2) {
		float[] r = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, r);
		return r[0];
	}

	@Test
	public void glavniEkranCekaGpsIliTraziDaSeUkljuci() {
		pref().edit().putString("latitude", "44.8").putString("longitude", "20.4").commit();
		Main main = Robolectric.setupActivity(Main.class);
		assertEquals(" Waiting for GPS", Gps.tekst(main, R.id.gps));
		assertEquals(44.8, Gps.mapa(main).camera.target.latitude, 1e-9);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		main = Robolectric.buildActivity(Main.class).create().get();
		assertEquals(" GPS turned off", Gps.tekst(main, R.id.gps));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Gps.idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void ocitavanjaPreStartaUKmIMiljama() {
		Main main = Robolectric.setupActivity(Main.class);
		Gps.fix(45, 20, 10, 100, T);
		Gps.fix(45.001, 20, 20, 110, T + 1000);
		assertEquals("72 km/h", Gps.tekst(main, R.id.tv3));
		assertEquals("110 m", Gps.tekst(main, R.id.tv5));
		assertEquals("54 km/h", Gps.tekst(main, R.id.tv7));
		assertEquals("72 km/h", Gps.tekst(main, R.id.tv8));
		GoogleMap mapa = Gps.mapa(main);
		assertEquals(1, mapa.markers.size());
		assertEquals(R.drawable.pos, mapa.markers.get(0).icon.resourceId);
		assertEquals(45.001, mapa.markers.get(0).position.latitude, 1e-9);

		pref().edit().putString("mjedinica", "mi").commit();
		main = Robolectric.setupActivity(Main.class);
		Gps.fix(45, 20, 20, 110, T + 2000);
		assertEquals("45 mi/h", Gps.tekst(main, R.id.tv3));
		assertEquals("361 ft", Gps.tekst(main, R.id.tv5));
	}

	@Test
	public void snimanjeRuteSaPauzomIUsponimaIPadovima() throws Exception {
		Main main = Robolectric.setupActivity(Main.class);
		main.findViewById(R.id.bStart).performClick();
		Gps.fix(45, 20, 5, 100, T);
		Gps.fix(45, 20, 5, 100, T + 5_000);
		Gps.fix(45.001, 20, 5, 110, T + 10_000);
		Gps.fix(45.001, 20.0014, 5, 105, T + 20_000);
		float d = metara(45, 20, 45.001, 20) + metara(45.001, 20, 45.001, 20.0014);
		assertEquals(String.format("%.2f km", d / 1000), Gps.tekst(main, R.id.tv6));

		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals("00:00:00", Gps.tekst(main, R.id.tv4));
		main.findViewById(R.id.bPause).performClick();
		assertEquals("Resume", Gps.tekst(main, R.id.bStart));
		String vreme = Gps.tekst(main, R.id.tv4);
		Thread.sleep(1000);
		Gps.fix(46, 21, 5, 500, T + 25_000);
		assertEquals(vreme, Gps.tekst(main, R.id.tv4));
		main.findViewById(R.id.bStart).performClick();
		Gps.fix(45.002, 20.0014, 10, 120, T + 30_000);
		assertEquals(4, Gps.redova("select * from podaci where id=1"));
		assertEquals(90, Gps.mapa(main).camera.bearing, 1);

		main.findViewById(R.id.bStop).performClick();
		Intent naziv = shadowOf(main).getNextStartedActivity();
		assertEquals(NazivRute.class.getName(), naziv.getComponent().getClassName());
		assertEquals(1, naziv.getIntExtra("id", 0));
		assertEquals(1, Gps.redova("select * from rute"));
		assertEquals("Route 1", Gps.polje(1, "naziv"));
		assertEquals("4", Gps.polje(1, "brpoint"));
		assertEquals(22.5, Double.parseDouble(Gps.polje(1, "pbrzina")), 1e-9);
		assertEquals(36, Double.parseDouble(Gps.polje(1, "maxbrzina")), 1e-9);
		assertEquals(100, Double.parseDouble(Gps.polje(1, "minnv")), 1e-9);
		assertEquals(120, Double.parseDouble(Gps.polje(1, "maxnv")), 1e-9);
		float gore = metara(45, 20, 45.001, 20) + metara(45.001, 20.0014, 45.002, 20.0014);
		assertEquals(gore / 1000, Double.parseDouble(Gps.polje(1, "duspona")), 1e-5);
		assertEquals(metara(45.001, 20, 45.001, 20.0014) / 1000, Double.parseDouble(Gps.polje(1, "dpada")), 1e-5);
		assertEquals("20000", Gps.polje(1, "vremeuspona"));
		assertEquals("10000", Gps.polje(1, "vremepada"));
		long start = Long.parseLong(Gps.polje(1, "start"));
		long pauza = Long.parseLong(Gps.polje(1, "cilj")) - start - Long.parseLong(Gps.polje(1, "vreme"));
		assertTrue(pauza >= 1000);

		main.findViewById(R.id.bStart).performClick();
		Gps.fix(47, 20, 5, 100, T + 40_000);
		main.findViewById(R.id.bStop).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(1, Gps.redova("select * from rute"));
		assertEquals(0, Gps.redova("select * from podaci where id=2"));
	}

	@Test
	public void izlazakNaDvaPritiskaNazad() {
		pref().edit().putString("idpozicije", "7").putBoolean("moving", true).commit();
		Main main = Robolectric.setupActivity(Main.class);
		main.onBackPressed();
		assertEquals("Press once again to exit.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertEquals(MojServis.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals("0", pref().getString("idpozicije", ""));
		assertFalse(pref().getBoolean("moving", true));
	}

	@Test
	public void rotacijaMenjaTezineBezPonovnogPokretanja() {
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		Main main = c.get();
		main.findViewById(R.id.bStart).performClick();
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		assertSame(main, c.get());
		assertEquals(12f, ((LinearLayout.LayoutParams) main.findViewById(R.id.lay2).getLayoutParams()).weight, 0);
		assertEquals(85f, ((LinearLayout.LayoutParams) main.findViewById(R.id.lay3).getLayoutParams()).weight, 0);
		assertEquals(17f, ((LinearLayout.LayoutParams) main.findViewById(R.id.lay4).getLayoutParams()).weight, 0);
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange();
		assertEquals(9f, ((LinearLayout.LayoutParams) main.findViewById(R.id.lay2).getLayoutParams()).weight, 0);
		assertEquals(100f, ((LinearLayout.LayoutParams) main.findViewById(R.id.lay3).getLayoutParams()).weight, 0);
		assertEquals(10f, ((LinearLayout.LayoutParams) main.findViewById(R.id.lay4).getLayoutParams()).weight, 0);
		assertTrue(main.crtaj);
	}
	@Test
	public void snimanjeSeNastavljaUServisuKadaMainOdeSaEkrana() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		Main main = c.get();
		main.findViewById(R.id.bStart).performClick();
		Gps.fix(45, 20, 5, 100, T);
		Gps.fix(45.001, 20, 5, 110, T + 10_000);
		c.pause().stop();

		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MojServis.class.getName(), i.getComponent().getClassName());
		ServiceController<MojServis> s = Robolectric.buildService(MojServis.class, i).create().startCommand(0, 1).startCommand(0, 2);
		assertNotNull(shadowOf(s.get()).getLastForegroundNotification());
		Gps.fix(45.002, 20, 5, 120, T + 20_000);
		Gps.fix(45.003, 20, 5, 130, T + 30_000);
		assertEquals(4, Gps.redova("select * from podaci where id=1"));
		s.destroy();

		c.restart().resume();
		Gps.idle();
		float d = 3 * metara(45, 20, 45.001, 20);
		assertEquals(String.format("%.2f km", d / 1000), Gps.tekst(main, R.id.tv6));
		assertEquals(4, Gps.mapa(main).polylines.get(0).points.size());
		Gps.fix(45.004, 20, 5, 140, T + 40_000);
		main.findViewById(R.id.bStop).performClick();
		assertEquals("5", Gps.polje(1, "brpoint"));
		assertEquals(5, Gps.redova("select * from podaci where id=1"));
		assertEquals(4 * d / 3 / 1000, Double.parseDouble(Gps.polje(1, "duspona")), 1e-5);
	}

	@Test
	public void sledecaRutaDobijaIdVeciOdNajveceg() {
		RezultatTest.ruta(7, "Sedma", "1.00");
		RezultatTest.ruta(3, "Treca", "1.00");
		Main main = Robolectric.setupActivity(Main.class);
		main.findViewById(R.id.bStart).performClick();
		assertEquals(8, main.id);
	}

}
