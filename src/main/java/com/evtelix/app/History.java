/*
 * Shows the history of saved routes. It reads the unit and language from shared preferences, then
 * loads every rute row, newest first. For each route it builds one list line with its number,
 * name, end date and distance. It also sums distance and active time over all routes for the
 * header. Parallel lists are filled in the same loop, so a list position maps to a route id; a tap
 * opens Rezultat for that route and closes this screen.
 */
package com.evtelix.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class History extends Activity {


	// Objekat klase DBHelper za pristup bazi
	DBHelper mydb = new DBHelper(this);

	// Deklaracije koriscenih promenljivih
	TextView display1, display2, display3, display4, display5, display6, display7, display8, display9;
	ListView listView;
	/**
	 * Parallel lists filled in one loop in onCreate: index i of each refers to the same route and
	 * to list row i.
	 */
	ArrayList<String> id = new ArrayList<String>();
	ArrayList<String> distance = new ArrayList<String>();
	ArrayList<String> vremena = new ArrayList<String>();
	ArrayList<String> rezultati = new ArrayList<String>();
	ArrayList<String> nazivi = new ArrayList<String>();
	ArrayList<String> vremeniz = new ArrayList<String>();
	ArrayList<String> startniz = new ArrayList<String>();
	ArrayList<String> ciljniz = new ArrayList<String>();
	/**
	 * Multiplier from kilometres to the display unit, 1.0 for km or about 0.6215 for miles; jmere2
	 * does the same for metres to feet.
	 */
	Double jmere = 1.0;
	String oznaka = "km";
	Double jmere2 = 1.0;
	String oznaka2 = "m";
	String jezik = "en";
	String tdistanca, tbroj, tvreme, trute, tnema;

	SharedPreferences pref;
	SharedPreferences.Editor editor;

	LatLng l;

	/**
	 * Kreira history layout u kojem se nalazi lista prethodnih ruta prema imenima ikonicama
	 * 		Ukupno predjena distanca
	 * 		Ukupan broj ruta
	 * 		Ukupno vreme trajanja aktivnosti
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		Locale us = new Locale("en", "US");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(us);
		symbols.setDecimalSeparator('.');
		new DecimalFormat().setDecimalFormatSymbols(symbols);

		// Must run before the texts and formatting below, which depend on jezik and jmere.
		podesavanja();

		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#085DAD")));

		// French or English is chosen first, then sr and hr overwrite it, so any other code such
		// as de ends up English.
		if (jezik.equals("fr")) {
			tdistanca = "Distance totale:";
			tbroj = "Numéro de la route:";
			tvreme = "Temps total:";
			trute = "Route:";
			tnema = "Pas d’information";
		} else {
			tdistanca = "Total distance:";
			tbroj = "Number of routes:";
			tvreme = "Total Time:";
			trute = "Routes:";
			tnema = "No saved data";
		}

		// Serbian Language SR
		// *********************************************************************
		if (jezik.equals("sr")) {
			tdistanca = "Ukupna distanca:";
			tbroj = "Broj putanja:";
			tvreme = "Ukupno vreme:";
			trute = "Putanje:";
			tnema = "Nema podataka";
		}

		if (jezik.equals("hr")) {
			tdistanca = "Ukupna distanca:";
			tbroj = "Broj putanja:";
			tvreme = "Ukupno vrijeme:";
			trute = "Putanje:";
			tnema = "Nema podataka";
		}

		// Ispisuje rute po periodu kreiranja naziv - vreme(dan i mesec) -
		// distanca
		display3 = (TextView) findViewById(R.id.tv3);
		display4 = (TextView) findViewById(R.id.tv4);
		display5 = (TextView) findViewById(R.id.tv5);
		display6 = (TextView) findViewById(R.id.tv6);
		display1 = (TextView) findViewById(R.id.tv1);
		display2 = (TextView) findViewById(R.id.tv2);
		display7 = (TextView) findViewById(R.id.tv7);
		display8 = (TextView) findViewById(R.id.tv8);
		display9 = (TextView) findViewById(R.id.tv9);

		Cursor rs = mydb.getAllRute();

		int j = 1;
		rs.moveToFirst();

		while (rs.isAfterLast() == false) {
			id.add(rs.getString(rs.getColumnIndex(DBHelper.RUTE_COLUMN_ID)));
			nazivi.add(rs.getString(rs.getColumnIndex(DBHelper.RUTE_COLUMN_NAZIV)));
			// The comma becomes a dot because Double.valueOf accepts only a dot, e.g. 3,45 becomes
			// 3.45.
			distance.add(rs.getString(rs.getColumnIndex(DBHelper.RUTE_COLUMN_DISTANCA)).replace(',', '.'));
			vremeniz.add(rs.getString(rs.getColumnIndex(DBHelper.RUTE_COLUMN_VREME)));

			startniz.add(rs.getString(rs.getColumnIndex(DBHelper.RUTE_COLUMN_START)));
			ciljniz.add(rs.getString(rs.getColumnIndex(DBHelper.RUTE_COLUMN_CILJ)));

			SimpleDateFormat formatter = null;
			// jmere equal to 1.0 means kilometres, shown day first; miles are shown month first.
			if (jmere == 1.0)
				formatter = new SimpleDateFormat("dd.MM.yyyy.");
			else
				formatter = new SimpleDateFormat("MM.dd.yyyy.");

			// cilj holds milliseconds since the epoch as text; Long.valueOf throws if it is empty
			// or not numeric.
			long time = Long.valueOf(rs.getString(rs.getColumnIndex(DBHelper.RUTE_COLUMN_CILJ)));

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			String val = formatter.format(cal.getTime());

			vremena.add(val);

			String distanca;
			Double dist;
			dist = Double.valueOf(rs.getString(rs.getColumnIndex(DBHelper.RUTE_COLUMN_DISTANCA)).replace(',', '.')) * jmere;
			// Example: j = 1, name Ride, 5.5 km with miles selected gives 5.5 × 0.6215 = 3.42, so
			// the line reads 1. Ride - date - 3.42 mi; String.format uses the default locale,
			// which may print a comma.
			distanca = Integer.toString(j) + ". " + rs.getString(rs.getColumnIndex(DBHelper.RUTE_COLUMN_NAZIV)) + " - " + val
					+ " - " + String.format("%.2f", dist) + " " + oznaka;

			rezultati.add(distanca);
			j++;
			rs.moveToNext();
		}
		if (!rs.isClosed()) {
			rs.close();
		}

		// Distances are added in kilometres and converted once at the end.
		Double sumadistanca = 0.0;
		for (int i = 0; i < distance.size(); i++) {

			Double distanca = Double.valueOf(distance.get(i));
			sumadistanca = sumadistanca + distanca;
		}
		String sumad = String.format("%.2f", (sumadistanca * jmere));

		// Ukupno vreme trajanja rute i ukupno vreme pauza
		long sumavre = 0;
		long sumapauze = 0;
		for (int i = 0; i < vremeniz.size(); i++) {

			long vre = Long.valueOf(vremeniz.get(i));
			long start = Long.valueOf(startniz.get(i));
			long cilj = Long.valueOf(ciljniz.get(i));
			sumavre = sumavre + vre;
			// Pause is the span from start to cilj minus the active time vre, e.g. a span of
			// 3,600,000 ms with vre 3,000,000 leaves 600,000 ms, ten minutes.
			long pauza = cilj - start - vre;
			sumapauze = sumapauze + pauza;

		}

		// Milliseconds round to whole seconds, up only above 500, then split into hours, minutes
		// and seconds, e.g. 3,725,600 ms gives 3,726 s and 01:02:06.
		int secs = (int) (sumapauze / 1000);
		int mili = (int) (sumapauze % 1000);
		if (mili > 500)
			secs++;
		int hours = secs / 3600;
		int mins = (secs / 60) - hours * 60;
		secs = secs - (mins * 60) - (hours * 3600);

		String pauzes = String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs);

		 secs = (int) (sumavre / 1000);
		 mili = (int) (sumavre % 1000);
		if (mili > 500)
			secs++;
		 hours = secs / 3600;
		 mins = (secs / 60) - hours * 60;
		secs = secs - (mins * 60) - (hours * 3600);

		String vremes = String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs);

		// With no saved routes only display3 is set, to the no-data text.
		int broj = mydb.numberOfRowsRute();
		if (broj > 0) {
			display1.setText(tdistanca);
			display2.setText(tbroj);
			display7.setText(tvreme);
			display9.setText(trute);

			display3.setText(sumad + " " + oznaka);
			display4.setText(broj + "");
			display5.setText(vremes + "");
		} else {
			display3.setText(tnema);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.activity_listview, rezultati);

		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// History.this.id reaches the field because the parameter id shadows it; position
				// follows the same order as rezultati.
				prosledi(Integer.valueOf(History.this.id.get(position)));
			}

		});

	}

	// Otvara aktivnost Rezultat i prosledjuje broj rute kako bi se dobavili svi
	// potrebni podaci vezani za rutu
	public void prosledi(int id) {
		// stop is passed as false, and finish removes History so back does not return to it.
		Intent i = new Intent(History.this, Rezultat.class);
		Bundle b = new Bundle();
		b.putInt("id", id);
		b.putBoolean("stop", false);
		i.putExtras(b);
		startActivity(i);
		finish();
	}
	
	public void podesavanja() {
		// If mjedinica is neither mi nor km, the text is still used as the unit label but the
		// multipliers stay at 1.0.
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		if (pref.contains("mjedinica")) {
			oznaka = pref.getString("mjedinica", "km");

			if (oznaka.equals("mi")) {
				jmere = 0.6215040397762586;
				oznaka2 = "ft";
				jmere2 = 3.2808;
			}

			if (oznaka.equals("km")) {
				jmere = 1.0;
				oznaka2 = "m";
				jmere2 = 1.0;
			}
		}
		if (pref.contains("jezik")) {
			jezik = pref.getString("jezik", "en");
		}
	}
	


}
