package com.evtelix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SlanjeRutaTest {

	static boolean oznaceno(SlanjeRuta s, int id) {
		return ((RadioButton) s.findViewById(id)).isChecked();
	}

	@Test
	public void podesavanjaSeCuvajuIVazeNaDrugimEkranima() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		RezultatTest.ruta(1, "Jutarnja", "1.50");
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		shadowOf(c.get()).clickMenuItem(R.id.update);
		Intent i = shadowOf(c.get()).getNextStartedActivity();
		SlanjeRuta s = Robolectric.buildActivity(SlanjeRuta.class, i).setup().get();
		assertTrue(oznaceno(s, R.id.km) && oznaceno(s, R.id.rda) && oznaceno(s, R.id.r1s) && oznaceno(s, R.id.da));

		for (int id : new int[] { R.id.milje, R.id.rne, R.id.r5s, R.id.ne })
			s.findViewById(id).performClick();
		s = Robolectric.buildActivity(SlanjeRuta.class, i).setup().get();
		assertTrue(oznaceno(s, R.id.milje) && oznaceno(s, R.id.rne) && oznaceno(s, R.id.r5s) && oznaceno(s, R.id.ne));
		assertEquals("ne", MainTest.pref().getString("rotacija", ""));

		c.pause().resume();
		assertTrue((c.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		List<android.location.LocationRequest> zahtevi = shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER);
		assertEquals(5000, zahtevi.get(zahtevi.size() - 1).getIntervalMillis());
		History h = Robolectric.buildActivity(History.class).setup().get();
		assertTrue(((ListView) h.findViewById(R.id.list)).getAdapter().getItem(0).toString().endsWith(" - 0.93 mi"));
		Rezultat rez = RezultatTest.otvori(1, true);
		assertEquals("0.93 mi", Gps.tekst(rez, R.id.tv17));
		assertEquals("328.08 ft", Gps.tekst(rez, R.id.tv11));

		s.findViewById(R.id.bStart).performClick();
		assertEquals("The data has been successfully deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Gps.redova("select * from rute"));
	}
}
