package com.evtelix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NazivRuteTest {

	static Intent snimi(Main main, double lat) {
		main.findViewById(R.id.bStart).performClick();
		Gps.fix(lat, 20, 5, 100, MainTest.T);
		Gps.fix(lat + 0.001, 20, 5, 110, MainTest.T + 10_000);
		main.findViewById(R.id.bStop).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void cuvanjeIOdustajanje() {
		Main main = Robolectric.setupActivity(Main.class);
		NazivRute naziv = Robolectric.buildActivity(NazivRute.class, snimi(main, 45)).setup().get();
		EditText et1 = naziv.findViewById(R.id.et1);
		assertEquals("Route 1", et1.getText().toString());
		et1.setText("Jutarnja");
		naziv.findViewById(R.id.bSave).performClick();
		Intent rez = shadowOf(naziv).getNextStartedActivity();
		assertEquals(Rezultat.class.getName(), rez.getComponent().getClassName());
		assertEquals(1, rez.getIntExtra("id", 0));
		assertTrue(rez.getBooleanExtra("stop", false));
		assertTrue(naziv.isFinishing());
		assertEquals("Jutarnja", Gps.polje(1, "naziv"));
		assertEquals("1", MainTest.pref().getString("idrute", ""));

		naziv = Robolectric.buildActivity(NazivRute.class, snimi(main, 46)).setup().get();
		assertEquals(2, naziv.id.intValue());
		assertEquals("Route 2", ((EditText) naziv.findViewById(R.id.et1)).getText().toString());
		naziv.findViewById(R.id.bCancel).performClick();
		assertTrue(naziv.isFinishing());
		assertEquals(0, Gps.redova("select * from rute where id=2"));
		assertEquals(0, Gps.redova("select * from podaci where id=2"));
		assertEquals(2, Gps.redova("select * from podaci where id=1"));
	}
}
