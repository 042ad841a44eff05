package com.evtelix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stubs.WebServer;

@RunWith(RobolectricTestRunner.class)
public class DeljenjeTest {

	WebServer server;

	@Before
	public void pokreni() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = new WebServer(80);
	}

	@After
	public void zaustavi() {
		server.stop();
	}

	static void bezMreze() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setDefaultNetworkActive(false);
	}

	static String podeljeno(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	static void podeliPoziciju(Main main) {
		shadowOf(main).clickMenuItem(R.id.sharepoz);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.staticna));
		Gps.idle();
	}

	@Test
	public void deljenjePozicije() {
		Main main = Robolectric.setupActivity(Main.class);
		podeliPoziciju(main);
		assertEquals("Please check your GPS", ShadowToast.getTextOfLatestToast());

		Gps.fix(45.5, 20.25, 5, 100, MainTest.T);
		podeliPoziciju(main);
		assertTrue(podeljeno(main).contains("http://www.tracker.example/position.php?id=1\n"));
		assertEquals("45.5", server.pozicije.get(1).get("lat"));
		assertEquals("20.25", server.pozicije.get(1).get("lon"));
		assertEquals("0", MainTest.pref().getString("idpozicije", ""));

		server.stop();
		podeliPoziciju(main);
		assertNull(shadowOf(main).getNextStartedActivity());

		bezMreze();
		main = Robolectric.setupActivity(Main.class);
		Gps.fix(45.5, 20.25, 5, 100, MainTest.T);
		podeliPoziciju(main);
		assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.pozicije.size());
	}

	@Test
	public void deljenjeRute() {
		RezultatTest.ruta(1, "Jutarnja", "1.50");
		Rezultat rez = RezultatTest.otvori(1, false);
		shadowOf(rez).clickMenuItem(R.id.share);
		Gps.idle();
		assertTrue(podeljeno(rez).contains("\nhttp://www.trackshare.example/ruta.php?id=1 \n"));
		assertEquals("1.50", server.deljeneRute.get(1).get("distanca"));
		assertEquals("00:10:00", server.deljeneRute.get(1).get("vreme"));
		assertTrue(server.deljeneRute.get(1).get("tacke1").startsWith("lat/lng: (45.0,20.0),"));

		server.stop();
		shadowOf(rez).clickMenuItem(R.id.share);
		Gps.idle();
		assertNull(shadowOf(rez).getNextStartedActivity());

		bezMreze();
		rez = RezultatTest.otvori(1, false);
		shadowOf(rez).clickMenuItem(R.id.share);
		assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.deljeneRute.size());
	}

	@Test
	public void slanjeSvihRuta() {
		RezultatTest.ruta(2, "Jutarnja", "3,25");
		RezultatTest.ruta(3, "Vecernja", "2.00");
		Main main = Robolectric.setupActivity(Main.class);
		shadowOf(main).clickMenuItem(R.id.update);
		Robolectric.buildActivity(SlanjeRuta.class, shadowOf(main).getNextStartedActivity()).setup();
		Gps.idle();
		assertEquals("[2, 3]", server.rute.keySet().toString());
		assertEquals("3.25", server.rute.get("2").get("distanca"));
		assertEquals("2.00", server.rute.get("3").get("distanca"));
		assertEquals("45.0,20.0;45.01,20.0;45.02,20.0;", server.rute.get("3").get("tacke"));
	}
}
