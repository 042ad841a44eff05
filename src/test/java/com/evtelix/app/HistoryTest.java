package com.evtelix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	static Intent izMenija(int stavka) {
		Main main = Robolectric.setupActivity(Main.class);
		shadowOf(main).clickMenuItem(stavka);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void istorijaSacuvanihRuta() {
		Intent i = izMenija(R.id.history);
		assertEquals("No saved data", Gps.tekst(Robolectric.buildActivity(History.class, i).setup().get(), R.id.tv3));

		RezultatTest.ruta(1, "Jutarnja", "1.50");
		RezultatTest.ruta(2, "Vecernja", "2.00");
		History h = Robolectric.buildActivity(History.class, i).setup().get();
		ListView list = h.findViewById(R.id.list);
		String datum = new SimpleDateFormat("dd.MM.yyyy.").format(new Date(RezultatTest.T + 720_000));
		assertEquals("1. Vecernja - " + datum + " - 2.00 km", list.getAdapter().getItem(0));
		assertEquals("2. Jutarnja - " + datum + " - 1.50 km", list.getAdapter().getItem(1));
		assertEquals("3.50 km", Gps.tekst(h, R.id.tv3));
		assertEquals("2", Gps.tekst(h, R.id.tv4));
		assertEquals("00:20:00", Gps.tekst(h, R.id.tv5));

		shadowOf(list).performItemClick(0);
		Intent rez = shadowOf(h).getNextStartedActivity();
		assertEquals(Rezultat.class.getName(), rez.getComponent().getClassName());
		assertEquals(2, rez.getIntExtra("id", 0));
		assertFalse(rez.getBooleanExtra("stop", true));
	}

	@Test
	@Config(qualifiers = "sr")
	public void tekstoviNaJezikuUredjaja() {
		Main main = Robolectric.setupActivity(Main.class);
		assertEquals(" Čeka se GPS", Gps.tekst(main, R.id.gps));
		History h = Robolectric.buildActivity(History.class).setup().get();
		assertEquals("Nema podataka", Gps.tekst(h, R.id.tv3));
	}
}
