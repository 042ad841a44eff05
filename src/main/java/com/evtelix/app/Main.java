/*
 * Records a GPS route. The LocationListener built in onCreate turns each fix into speed and
 * altitude readouts, map markers, a polyline, a running distance in metres and a mydb row. The
 * Start, Pause and Stop buttons switch the crtaj and pauza flags, and stopdugme runs racunanje
 * before storing a route summary. Unless zaustavi is set, onPause saves the state to the "MyPref"
 * preferences and starts MojServis; on resume, proveraservisa stops the service, restores the
 * state and redraws the route through Loadingniz. While idpozicije is not "0", SlanjePodataka also
 * sends every fix over HTTP.
 */
package com.evtelix.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Main extends Activity implements View.OnClickListener, SensorEventListener {

	Button bStart, bStop, bPause;
	TextView display3, display4, display5, display6, display7, display8,
			displaygps, d3, d4, d5, d6, d7, d8, displaygp;
	private GoogleMap googleMap;
	LatLng MapCentar = new LatLng(0, 0);
	LatLng Start;
	LatLng Point;
	LatLng Prethodni;
	/**
	 * Total route length in metres. Each accepted segment from Location.distanceBetween is added
	 * here, and the displays divide by 1000 before applying jmere.
	 */
	Float distanca = 0.0f;
	LocationManager manager;
	LocationListener listener;
	SensorManager mSensorManager;
	/**
	 * arrayPoints holds the recorded route. nbrzina, nvisina, npreciznost, ntime and ndistanca
	 * each gain one entry per accepted point, in the same order, and racunanje relies on that
	 * alignment when it pairs altitudes with segments.
	 */
	ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();
	ArrayList<Double> nvisina = new ArrayList<Double>();
	ArrayList<Double> nbrzina = new ArrayList<Double>();
	ArrayList<Long> ntime = new ArrayList<Long>();
	ArrayList<Double> npreciznost = new ArrayList<Double>();
	ArrayList<Float> ndistanca = new ArrayList<Float>();
	boolean gps = false;
	/**
	 * crtaj is true while a route is being recorded and pauza while it is paused.
	 * onLocationChanged ignores fixes while pauza or servis is true.
	 */
	boolean crtaj = false;
	boolean pauza = false;
	boolean salji = true;
	double brzina;
	double visina;
	double preciznost, longi, lat, maxbrz = 0, maxnv, minnv;
	int brojac = 0;
	/**
	 * jmere multiplies kilometre values (1.0 for km, about 0.6215 for mi). jmere2 multiplies metre
	 * altitudes (1.0, or 3.2808 for feet). oznaka and oznaka2 are the matching unit labels.
	 */
	Double jmere, jmere2;
	/**
	 * Last zoom reported by the camera listener. Every camera move reuses it, so the zoom the user
	 * chose is kept.
	 */
	float currentZoom = 15;
	double uspon = 0, pad = 0;
	long sumauspon = 0, sumapad = 0;
	/**
	 * Wall-clock timing in ms. vremestart marks the route start, pauzastart the current pause (0
	 * when not paused), and pauzasuma the total of finished pauses. tajmer and stopdugme subtract
	 * pauzasuma from the elapsed time.
	 */
	long pauzastart = 0, pauzastop = 0, pauzasuma = 0, vremestart = 0,
			vremestop = 0, vremesuma = 0;
	DBHelper mydb = new DBHelper(this);
	LinearLayout lay1, lay2, lay3, lay4;
	private long startTime = 0L;
	private Handler customHandler = new Handler();
	int secs, mins, milliseconds, hours;
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	String time, da, ne, naslovposta, naslovshare, sacuvanaruta, oznaka,
			oznaka2, nogps, nointernet, rotacija, ekran, notif;
	float currentDegree = 0f;
	float azimut = 0f;
	String deviceId = null;
	/**
	 * sumabrzina and broj give the running average of fixes received while not recording (prosecna
	 * = sumabrzina / broj). zaustavljanjeservisa adds values from mydb to both.
	 */
	Double sumabrzina = 0.0;
	Double prosecna = 0.0;
	Integer broj = 0;
	double prosecnabrz;
	/**
	 * Seconds between GPS updates; requestLocationUpdates receives period * 1000 ms.
	 */
	int period = 1;
	int notificationID = 321;
	int numMessages = 0;
	int id;
	String exit;
	String naziv;
	/**
	 * Live-sharing id. "0" means no sharing; any other value makes onLocationChanged report each
	 * fix to the server.
	 */
	String idpozicije = "0";
	boolean stiglo = true;
	boolean network = false;
	boolean moving = true;
	boolean prvi = false;
	String poruka = "";
	String pres = "";
	IntentFilter filter = new IntentFilter("com.evtelix.app.SERVIS");
	/**
	 * Set while MojServis tracks in place of this activity, and mirrored in the "servis"
	 * preference. While it is true, fixes are discarded, until Loadingniz or zaustavljanjeservisa
	 * clears it.
	 */
	boolean servis = false;
	boolean zatvaraj = false;
	/**
	 * Tells onPause not to hand tracking to MojServis. It is set before leaving for location
	 * settings, route naming or exit, and cleared in onResume, onRestart and startdugme.
	 */
	boolean zaustavi = false;
	/**
	 * Whether GPS updates are currently requested, so onProviderEnabled does not register the
	 * listener a second time.
	 */
	boolean saljigps = false;
	String tgpsne, tgpsceka, tgpsobavestenje, truta, todustani, tvreme;
	String jezik, tbrzina, tnvisina, tprobrzina, tmaxbrzina, tdistanca;
	String sacekajte, ucitavanje;
	/**
	 * Builds an hh:mm:ss string from the uptime since startTime plus timeSwapBuff, then reposts
	 * itself every second. For 3725000 ms, secs is 3725, mins 62 and hours 1, giving 01:02:05.
	 */
	private Runnable updateTimerThread = new Runnable() {

		public void run() {

			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

			updatedTime = timeSwapBuff + timeInMilliseconds;

			secs = (int) (updatedTime / 1000);
			mins = secs / 60;
			hours = mins / 60;
			secs = secs % 60;
			hours = hours % 60;
			mins = mins % 60;
			milliseconds = (int) (updatedTime % 1000);

			time = "" + String.format("%02d", hours) + ":"
					+ String.format("%02d", mins) + ":"
					+ String.format("%02d", secs);

			display4.setText(time);
			customHandler.postDelayed(this, 1000);
		}

	};
	/**
	 * Shows elapsed wall-clock time minus paused time and reposts itself every 1000 ms until
	 * removeCallbacks runs in pauzadugme, stopdugme or on exit. Because the fields are read on
	 * every tick, values restored in zaustavljanjeservisa change the shown time without restarting
	 * the runnable.
	 */
	private Runnable tajmer = new Runnable() {

		public void run() {

			long vremesat = System.currentTimeMillis() - vremestart - pauzasuma;
			secs = (int) (vremesat / 1000);
			mins = secs / 60;
			hours = mins / 60;
			secs = secs % 60;
			hours = hours % 60;
			mins = mins % 60;
			milliseconds = (int) (vremesat % 1000);

			time = "" + String.format("%02d", hours) + ":"
					+ String.format("%02d", mins) + ":"
					+ String.format("%02d", secs);

			display4.setText(time);
			customHandler.postDelayed(this, 1000);
		}

	};
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	BroadcastReceiver receiver;
	NotificationManager mgr;
	RemoteViews remoteViews;
	SlanjePodataka obj;
	long trenutno;
	long pocetak;
	long vreme;
	ProgressDialog progressDialog;
	ProgressDialog progressDialog1;
	/**
	 * Time of the previous back press; onBackPressed uses it for its two-second double-press
	 * window.
	 */
	long back_pressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

			}
		};

		// The device language selects the label set below and is stored under "jezik" in MyPref.
		jezik = Locale.getDefault().getLanguage();
		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("jezik", jezik);
		editor.commit();

		// Defaults used when podesavanja finds no saved preference: kilometres and metres,
		// rotation on, and ekran "da", which clears the keep-screen-on flag.
		rotacija = "da";
		ekran = "da";
		jmere = 1.0;
		oznaka = "km";
		jmere2 = 1.0;
		oznaka2 = "m";
		id = 0;

		// jezik
		if (jezik.equals("fr")) {
			tbrzina = "Vitesse:";
			tnvisina = "Altitude:";
			tprobrzina = "Vitesse moy:";
			tmaxbrzina = "Vitesse max:";
			tdistanca = "Distance:";
			tvreme = "Heure:";
			tgpsne = " GPS pas connecté";
			tgpsceka = " GPS en attente";
			tgpsobavestenje = "Pour que l'application puisse fonctionner, il faut que servis GPS soit branché. Est-ce que vous voulez brancher le GPS?";
			truta = "Route ";
			todustani = "Annuler";
			notif = "ouvrir";
			exit = "Est-ce que vous voulez quitter l’application?";
			da = "Oui";
			ne = "Non";
			naslovposta = "MyRoutes - position";
			naslovshare = "Partager la position";
			nogps = "Vérifiez GPS";
			nointernet = "Vérifiez connection internet";
			sacuvanaruta = "l'itiniraire commencé (pas sauvegardé) est sauvegardé sous le titre:";
			poruka = "Partager par MyRoutes Android app";
			sacekajte = "Paientez s’il vous plait  ...";
			ucitavanje = "Chargement...";
			pres = "Appuyez encore une fois pour quitter l'application";

		} else {
			tbrzina = "Speed:";
			tnvisina = "Altitude:";
			tprobrzina = "Avg. Speed:";
			tmaxbrzina = "Max. Speed:";
			tdistanca = "Distance:";
			tvreme = "Time:";
			tgpsne = " GPS turned off";
			tgpsceka = " Waiting for GPS";
			tgpsobavestenje = "  Application requires GPS. Do you want to turn on the GPS?";
			truta = "Route ";
			todustani = "Cancel";
			notif = "open";
			exit = "Are you sure you want to exit?";
			da = "Yes";
			ne = "No";
			nointernet = "Please check your internet connection";
			naslovposta = "MyRoutes - See my position ";
			naslovshare = "Share position";
			nogps = "Please check your GPS";
			sacuvanaruta = "Started unfinished route is saved under the name:";
			poruka = "Shared via MyRoutes Android app";
			sacekajte = "Please wait ...";
			ucitavanje = "Task in progress ...";
			pres = "Press once again to exit.";

		}

		// French gets its own strings and every other language starts with English. The sr and hr
		// blocks then overwrite the English set, so "de" keeps English while "sr" ends up with
		// Serbian text.
		if (jezik.equals("sr")) {
			tbrzina = "Brzina:";
			tnvisina = "N. visina:";
			tprobrzina = "Pro. brzina:";
			tmaxbrzina = "Max. brzina:";
			tdistanca = "Distanca:";
			tvreme = "Vreme:";
			tgpsne = " GPS nije uključen";
			tgpsceka = " Čeka se GPS";
			tgpsobavestenje = "Aplikacija zahteva da GPS servis bude uključen. Da li želite da uključite GPS?";
			truta = "Putanja ";
			todustani = "Odustani";
			notif = "otvori";
			exit = "Da li želite da napustite aplikaciju?";
			da = "Da";
			ne = "Ne";
			naslovposta = "MyRoutes - Pozicija";
			naslovshare = "Podeli poziciju";
			nogps = "Proverite GPS";
			nointernet = "Proverite internet konekciju";
			sacuvanaruta = "Započeta nezavršena ruta je sačuvana pod nazivom: ";
			poruka = "Poslato iz MyRoutes Android aplikacije";
			sacekajte = "Molimo sačekajte ...";
			ucitavanje = "Učitavanje ...";
			pres = "Pritisni ponovo za izlazak iz aplikacije.";

		}
		if (jezik.equals("hr")) {
			tbrzina = "Brzina:";
			tnvisina = "N. visina:";
			tprobrzina = "Pro. brzina:";
			tmaxbrzina = "Max. brzina:";
			tdistanca = "Distanca:";
			tvreme = "Vrijeme:";
			tgpsne = " GPS nije uključen";
			tgpsceka = " Čeka se GPS";
			tgpsobavestenje = "Aplikacija zahtjeva da GPS servis bude uključen. Da li želite da uključite GPS?";
			truta = "Putanja ";
			todustani = "Odustani";
			notif = "otvori";
			exit = "Da li želite da napustite aplikaciju?";
			da = "Da";
			ne = "Ne";
			naslovposta = "MyRoutes - Pozicija";
			naslovshare = "Podijeli poziciju";
			nogps = "Provjerite GPS";
			nointernet = "Provjerite internet konekciju";
			sacuvanaruta = "Započeta nezavršena putanja je sačuvana pod nazivom: ";
			poruka = "Poslato iz MyRoutes Android aplikacije";
			sacekajte = "Molimo sačekajte ...";
			ucitavanje = "Učitavanje ...";
			pres = "Pritisni ponovo za izlazak iz aplikacije.";

		}

		// Runs after the strings are set, because podesavanja may show a toast built from
		// sacuvanaruta.
		podesavanja();

		// action bar
		ActionBar bar = getActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#085DAD")));

		// device id
		TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null; Build.SERIAL is then the identifier sent with each report.
		deviceId = tel.getDeviceId();
		if (deviceId == null) {
			deviceId = android.os.Build.SERIAL;
		}

		// textview
		display3 = (TextView) findViewById(R.id.tv3);
		display4 = (TextView) findViewById(R.id.tv4);
		display5 = (TextView) findViewById(R.id.tv5);
		display6 = (TextView) findViewById(R.id.tv6);
		display7 = (TextView) findViewById(R.id.tv7);
		display8 = (TextView) findViewById(R.id.tv8);
		displaygps = (TextView) findViewById(R.id.gps);
		d3 = (TextView) findViewById(R.id.t3);
		d4 = (TextView) findViewById(R.id.t4);
		d5 = (TextView) findViewById(R.id.t5);
		d6 = (TextView) findViewById(R.id.t6);
		d7 = (TextView) findViewById(R.id.t7);
		d8 = (TextView) findViewById(R.id.t8);
		displaygp = (TextView) findViewById(R.id.gp);

		// layout
		lay1 = (LinearLayout) findViewById(R.id.lay1);
		lay2 = (LinearLayout) findViewById(R.id.lay2);
		lay3 = (LinearLayout) findViewById(R.id.lay3);
		lay4 = (LinearLayout) findViewById(R.id.lay4);

		// dugmad
		bStart = (Button) findViewById(R.id.bStart);
		bPause = (Button) findViewById(R.id.bPause);
		bStop = (Button) findViewById(R.id.bStop);

		bStart.setOnClickListener(this);
		bStop.setOnClickListener(this);
		bPause.setOnClickListener(this);

		// vidljivost
		bPause.setVisibility(View.GONE);
		// Before the first fix, only the waiting-for-GPS text is visible. The listener reveals the
		// readouts when fixes arrive.
		display3.setVisibility(View.GONE);
		display5.setVisibility(View.GONE);
		display4.setVisibility(View.GONE);
		display6.setVisibility(View.GONE);
		d3.setVisibility(View.GONE);
		d5.setVisibility(View.GONE);
		d4.setVisibility(View.GONE);
		d6.setVisibility(View.GONE);
		displaygps.setVisibility(View.VISIBLE);
		displaygp.setVisibility(View.VISIBLE);

		displaygps.setText(tgpsceka);

		// gps
		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// When GPS is off, a dialog that touches outside cannot dismiss offers the location
		// settings screen.
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			displaygps.setText(tgpsne);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(tgpsne);
			builder.setMessage(tgpsobavestenje);

			builder.setNegativeButton(todustani,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {

							Intent v = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(v);
							// Leaving for settings must not hand tracking to MojServis, so onPause
							// is told to skip that step.
							zaustavi = true;
						}
					});

			Dialog alertDialog = builder.create();

			alertDialog.setCanceledOnTouchOutside(false);

			alertDialog.show();

		}

		listener = new LocationListener() {

			@Override
			public void onLocationChanged(Location l) {

				// Fixes are dropped while pauza is set and while servis is true. That covers the
				// time between a service hand-off and the end of Loadingniz.
				if (!pauza && !servis) {

					brojac++;
					displaygps.setVisibility(View.GONE);
					displaygp.setVisibility(View.GONE);

					// getSpeed is in metres per second, so multiplying by 3.6 gives km/h. A fix at
					// 10 m/s gives brzina 36.0, shown as "36 km/h", or as "22 mi/h" with jmere
					// 0.6215.
					brzina = l.getSpeed() * 3.6;
					visina = l.getAltitude();
					preciznost = l.getAccuracy();
					vreme = l.getTime();
					lat = l.getLatitude();
					longi = l.getLongitude();

					if (maxbrz < brzina)
						maxbrz = brzina;

					Point = new LatLng(lat, longi);

					display3.setVisibility(View.VISIBLE);
					display5.setVisibility(View.VISIBLE);

					d3.setVisibility(View.VISIBLE);
					d5.setVisibility(View.VISIBLE);

					display3.setText(String.format("%.0f", brzina * jmere) + " "
							+ oznaka + "/h");

					// Altitude in metres times jmere2: 100 m shows as "100 m", or as "328 ft" in
					// the mi setting.
					display5.setText(String.format("%.0f", visina * jmere2)
							+ " " + oznaka2);

					d3.setText(tbrzina);
					d5.setText(tnvisina);

					// Re-registered on every fix. It only records the zoom, so the next
					// animateCamera keeps the zoom level the user set.
					googleMap
							.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

								@Override
								public void onCameraChange(CameraPosition position) {

									if (position.zoom != currentZoom) {
										currentZoom = position.zoom;

									}

								}

							});

					// Live sharing is active, so this fix is reported. The argument order must
					// match the params indexes read in SlanjePodataka.doInBackground.
					if (!idpozicije.equals("0")) {

						obj = new SlanjePodataka();
						obj.execute(Double.toString(lat),
								Double.toString(longi),
								Float.toString(distanca), Double.toString(vreme),
								Double.toString(visina), Double.toString(brzina),
								Double.toString(preciznost), deviceId,
								idpozicije, oznaka, jezik, Double.toString(maxbrz));

						// Stays false until SlanjePodataka.onPostExecute sets it back.
						stiglo = false;

					}

					// Not recording: show a position marker, follow it, and keep a running average
					// of every fix seen. For speeds 30, 40 and 50, sumabrzina is 120, broj 3 and
					// prosecna 40.
					if (crtaj == false) {

						googleMap.clear();

						MarkerOptions marker = new MarkerOptions()
								.position(Point)
								.title("")
								.draggable(true)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.pos));
						googleMap.addMarker(marker);
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(Point).bearing(azimut)
								.zoom(currentZoom).build();
						googleMap.animateCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));
						sumabrzina += brzina;
						broj = broj + 1;
						prosecna = sumabrzina / broj;

						d4.setVisibility(View.GONE);
						display4.setVisibility(View.GONE);

						d6.setVisibility(View.GONE);
						display6.setVisibility(View.GONE);

						d7.setVisibility(View.VISIBLE);
						display7.setVisibility(View.VISIBLE);

						d7.setText(tprobrzina);
						display7.setText(String.format("%.0f", prosecna * jmere)
								+ " " + oznaka + "/h");

						d8.setVisibility(View.VISIBLE);
						display8.setVisibility(View.VISIBLE);

						d8.setText(tmaxbrzina);
						display8.setText(String.format("%.0f", maxbrz * jmere)
								+ " " + oznaka + "/h");

					}

					// Recording has started but no moving fix has been stored yet. This marks the
					// start and saves the position as "latitude"/"longitude", which podesavanja
					// later uses as the map centre.
					if (brzina == 0 && crtaj && arrayPoints.size() == 0) {

						googleMap.clear();

						MarkerOptions marker = new MarkerOptions()
								.position(Point)
								.title("")
								.draggable(true)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.start));
						googleMap.addMarker(marker);
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(Point).bearing(azimut)
								.zoom(currentZoom).build();
						googleMap.animateCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));

						pref = getApplicationContext().getSharedPreferences("MyPref",
								MODE_PRIVATE);

						editor = pref.edit();
						editor.putString("latitude", Double.toString(lat));
						editor.putString("longitude", Double.toString(longi));
						editor.commit();

					}

					// Only fixes with positive speed extend the route, so a stationary device adds
					// no points.
					if (brzina > 0 && crtaj) {

						googleMap.clear();

						MarkerOptions marker = new MarkerOptions()
								.position(Point)
								.title("")
								.draggable(true)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.cilj));
						googleMap.addMarker(marker);
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(Point).bearing(azimut)
								.zoom(currentZoom).build();
						googleMap.animateCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));

						int color = Color.rgb(140, 199, 57);

						PolylineOptions polylineOptions = new PolylineOptions();
						polylineOptions.width(7);

						// The whole list is redrawn as one polyline after each fix, because
						// googleMap.clear removed the previous one.
						arrayPoints.add(Point);
						polylineOptions.color(color);
						polylineOptions.addAll(arrayPoints);
						googleMap.addPolyline(polylineOptions);

						Start = arrayPoints.get(0);

						MarkerOptions startmarker = new MarkerOptions()
								.position(Start)
								.title("")
								.draggable(true)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.start));
						googleMap.addMarker(startmarker);

						// i is the index of the point before the new one: -1 with one point, 0
						// with two, 1 with three. Prethodni falls back to the first point when i
						// is below 1.
						int i = arrayPoints.size() - 2;
						if (i < 1) {
							Prethodni = arrayPoints.get(0);
						} else
							Prethodni = arrayPoints.get(i);

						// A fix at exactly the previous point's coordinates is removed from
						// arrayPoints again, and nothing is stored for it. The test needs i >= 0,
						// so the very first point is always kept.
						if (i >= 0 && Point.latitude == Prethodni.latitude
								&& Point.longitude == Prethodni.longitude) {
							salji = false;
							arrayPoints.remove(i + 1);

						} else {

							// Segment length in metres between the last two points. For the first
							// point (i == -1) the segment is 0, so that point still gets entries
							// in the parallel lists.
							float[] results = new float[1];
							if (i == 0)
								Location.distanceBetween(arrayPoints.get(
										0).latitude, arrayPoints.get(0).longitude,
										arrayPoints.get(1).latitude, arrayPoints
												.get(1).longitude, results);
							else if (i > 0)
								Location.distanceBetween(arrayPoints.get(i).latitude,
										arrayPoints.get(i).longitude, arrayPoints
												.get(i + 1).latitude, arrayPoints
												.get(i + 1).longitude, results);

							else
								results[0] = 0.0f;

							distanca += results[0];
							// Shown in the chosen unit: 2500 m gives "2.50 km" with jmere 1.0, or
							// "1.55 mi" with the mi multiplier.
							String d = String
									.format("%.2f", (distanca * jmere) / 1000);

							d6.setVisibility(View.VISIBLE);
							display6.setVisibility(View.VISIBLE);

							d6.setText(tdistanca);
							display6.setText(d + " " + oznaka);

							nbrzina.add(brzina);
							nvisina.add(visina);
							npreciznost.add(preciznost);
							ntime.add(vreme);
							ndistanca.add(results[0]);

							String poi = arrayPoints.get(i + 1).toString();

							// poi is the new point's LatLng toString, and distanca is passed in
							// kilometres.
							mydb.insertGps(id, brzina, poi, visina,
									distanca / 1000, preciznost, vreme,
									Point.latitude, Point.longitude);

							// With rotacija "da", the camera bearing for the next fix becomes the
							// direction from the previous point to this one.
							if (rotacija.equals("da")) {
								Location startingLocation = new Location(
										"starting point");

								startingLocation.setLatitude(Prethodni.latitude);
								startingLocation.setLongitude(Prethodni.longitude);

								Location endingLocation = new Location(
										"ending point");

								endingLocation.setLatitude(Point.latitude);
								endingLocation.setLongitude(Point.longitude);

								azimut = startingLocation
										.bearingTo(endingLocation);

							}

						}

					}

				}

			}

			@Override
			public void onProviderDisabled(String arg0) {

				// GPS was switched off: the live readouts are hidden and the turned-off text is
				// shown. Recording flags are left unchanged.
				display3.setVisibility(View.GONE);
				display5.setVisibility(View.GONE);
				display7.setVisibility(View.GONE);
				display8.setVisibility(View.GONE);

				d3.setVisibility(View.GONE);
				d5.setVisibility(View.GONE);
				d7.setVisibility(View.GONE);
				d8.setVisibility(View.GONE);
				displaygps.setVisibility(View.VISIBLE);
				displaygp.setVisibility(View.VISIBLE);

				displaygps.setText(tgpsne);

			}

			@Override
			public void onProviderEnabled(String arg0) {

				d3.setVisibility(View.GONE);
				display3.setVisibility(View.GONE);
				d5.setVisibility(View.GONE);
				display5.setVisibility(View.GONE);

				if (crtaj == false) {
					d4.setVisibility(View.GONE);
					display4.setVisibility(View.GONE);
					d6.setVisibility(View.GONE);
					display6.setVisibility(View.GONE);
				}

				displaygps.setVisibility(View.VISIBLE);
				displaygp.setVisibility(View.VISIBLE);

				displaygps.setText(tgpsceka);

				// The saljigps guard prevents adding a listener that onResume has already
				// registered.
				if (saljigps==false){
					manager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, period * 1000, 0, listener);
					saljigps=true;
				}

			}

			@Override
			public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

			}
		};

		// Any exception while getting or setting up the map is only printed, and onCreate
		// continues.
		try {
			if (googleMap == null) {
				googleMap = ((MapFragment) getFragmentManager()
						.findFragmentById(R.id.map)).getMap();
			}
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(MapCentar).build();
			googleMap.moveCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// If tracking was handed to MojServis earlier, this restores it.
		proveraservisa();

	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

		// A non-"0" idpozicije is saved, so onRestart can pick live sharing up again through
		// cuvanjepozicije. When it is "0", earlier stored values stay untouched.
		moving = !idpozicije.equals("0");
		if (moving) {
			pref = getApplicationContext().getSharedPreferences("MyPref",
					MODE_PRIVATE);
			editor = pref.edit();
			editor.putString("idpozicije", idpozicije);
			editor.putBoolean("moving", moving);
			editor.commit();

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Settings are reloaded on every resume so MyPref changes take effect. proveraservisa then
		// restores any state saved for MojServis before location updates start again.
		podesavanja();

		proveraservisa();

		// Cleared here so that the next onPause hands tracking to MojServis unless something sets
		// the flag again.
		zaustavi = false;

		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			d3.setVisibility(View.GONE);
			display3.setVisibility(View.GONE);
			d5.setVisibility(View.GONE);
			display5.setVisibility(View.GONE);

			if (crtaj == false) {
				d4.setVisibility(View.GONE);
				display4.setVisibility(View.GONE);
				d6.setVisibility(View.GONE);
				display6.setVisibility(View.GONE);
			}
			
			// Set before registering, so onProviderEnabled will not register the same listener
			// again.
			saljigps=true;

			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					period * 1000, 0, listener);

			displaygps.setVisibility(View.VISIBLE);
			displaygp.setVisibility(View.VISIBLE);

			displaygps.setText(tgpsceka);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onRestart() {
		super.onRestart();

		// Reloads the sharing id and moving flag that onStop or the share popup stored.
		cuvanjepozicije();

		zaustavi = false;

	}

	@Override
	protected void onPause() {

		// Unless zaustavi is set, tracking passes to MojServis. serviscuvanje writes the state,
		// "servis" is stored so the next resume knows to restore, and the same values also go to
		// the service as extras.
		if (!zaustavi) {

			serviscuvanje();
			servis = true;
			pref = getApplicationContext().getSharedPreferences("MyPref",
					MODE_PRIVATE);
			editor = pref.edit();
			editor.putBoolean("servis", servis);
			editor.commit();

			Intent service = new Intent(this, MojServis.class);
			service.putExtra("id", id);
			service.putExtra("distanca", distanca);
			service.putExtra("crtaj", crtaj);
			service.putExtra("pauza", pauza);
			service.putExtra("vremestart", vremestart);
			service.putExtra("pauzastart", pauzastart);
			service.putExtra("pauzasuma", pauzasuma);
			service.putExtra("broj", broj);
			service.putExtra("sumabrzina", sumabrzina);
			service.putExtra("maxbrz", maxbrz);

			startService(service);

		}

		// Updates are always removed and saljigps reset, so the activity receives no fixes while
		// in the background.
		manager.removeUpdates(listener);
		saljigps=false;

		super.onPause();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();

		// The menu resource depends on jezik, with English for anything other than fr, sr or hr.
		if (jezik.equals("fr")) {
			inflater.inflate(R.menu.menifr, menu);
		} else if (jezik.equals("sr")) {
			inflater.inflate(R.menu.meni, menu);
		} else if (jezik.equals("hr")) {
			inflater.inflate(R.menu.menihr, menu);
		} else
			inflater.inflate(R.menu.menien, menu);

		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handle;
		switch (item.getItemId()) {

		case R.id.history:

			Intent i = new Intent(Main.this, History.class);
			startActivity(i);

			handle = true;

			break;

		case R.id.update:

			Intent in = new Intent(Main.this, SlanjeRuta.class);
			startActivity(in);

			handle = true;

			break;

		case R.id.sharepoz:

			PopupMenu popup = new PopupMenu(Main.this,
					findViewById(R.id.sharepoz));

			// The popup differs depending on whether a share id is already held.
			moving = !idpozicije.equals("0");
			if (moving) {
				if (jezik.equals("fr")) {
					popup.getMenuInflater().inflate(R.menu.popupfrstop,
							popup.getMenu());
				} else if (jezik.equals("sr")) {
					popup.getMenuInflater().inflate(R.menu.popupsrstop,
							popup.getMenu());
				} else if (jezik.equals("hr")) {
					popup.getMenuInflater().inflate(R.menu.popupsrstop,
							popup.getMenu());
				} else
					popup.getMenuInflater().inflate(R.menu.popupenstop,
							popup.getMenu());

			} else {

				if (jezik.equals("fr")) {
					popup.getMenuInflater().inflate(R.menu.popupfr,
							popup.getMenu());
				} else if (jezik.equals("sr")) {
					popup.getMenuInflater().inflate(R.menu.popupsr,
							popup.getMenu());
				} else if (jezik.equals("hr")) {
					popup.getMenuInflater().inflate(R.menu.popuphr,
							popup.getMenu());
				} else
					popup.getMenuInflater().inflate(R.menu.popupen,
							popup.getMenu());

			}

			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

				public boolean onMenuItemClick(MenuItem item) {
					switch (item.getItemId()) {

					case R.id.staticna:

						// moving false makes this a one-time share. When the reply arrives,
						// SlanjePodataka opens the share chooser and then resets idpozicije to
						// "0", so later fixes are not sent.
						moving = false;

						if (!idpozicije.equals("0")) {

							share();
						} else
							sharepoz();

						pref = getApplicationContext().getSharedPreferences(
								"MyPref", MODE_PRIVATE);
						editor = pref.edit();
						editor.putString("idpozicije", idpozicije);
						editor.putBoolean("moving", moving);
						editor.commit();

						return true;

					default:
						return true;
					}
				}
			});

			popup.show();

			handle = true;

			break;

		default:

			handle = super.onOptionsItemSelected(item);

		}

		return handle;
	}

	/**
	 * Haversine great-circle distance in kilometres with radius 6371. Two points one degree of
	 * latitude apart give c of about 0.017453 rad, which is about 111.19 km.
	 */
	public double CalculationByDistance(LatLng StartP, LatLng EndP) {
		int Radius = 6371;/* radius of earth in Km */
		double lat1 = StartP.latitude;
		double lat2 = EndP.latitude;
		double lon1 = StartP.longitude;
		double lon2 = EndP.longitude;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);

		double c = 2 * Math.asin(Math.sqrt(a));

		return Radius * c;
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bStart:

			startdugme();
			break;

		case R.id.bPause:

			pauzadugme();
			break;

		case R.id.bStop:
			stopdugme();
			break;

		}

	};

	/**
	 * Sets network to true if any network reports CONNECTED. It stays false when
	 * ConnectivityManager or its list is null.
	 */
	private void checkInternetConnection() {

		ConnectivityManager check = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		network = false;
		if (check != null) {

			NetworkInfo[] info = check.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						network = true;
					}

				}
			}

		} else {
			network = false;
		}

	}

	/**
	 * lat of 0 counts as no fix yet. A share id is requested only with both a fix and a
	 * connection; missing GPS and missing network each show their own toast, so both can appear.
	 */
	public void sharepoz() {

		checkInternetConnection();

		if (lat == 0)
			Toast.makeText(getApplicationContext(), nogps, Toast.LENGTH_LONG)
					.show();

		if (network && lat != 0) {

			obj = new SlanjePodataka();
			obj.execute(Double.toString(lat), Double.toString(longi),
					Float.toString(distanca), Double.toString(vreme),
					Double.toString(visina), Double.toString(brzina),
					Double.toString(preciznost), deviceId, idpozicije, oznaka,
					jezik, Double.toString(maxbrz));
			// Setting prvi after execute still takes effect, because onPostExecute runs later on
			// the main thread; it then opens the share chooser with the new id.
			prvi = true;

		}

		if (!network) {

			Toast.makeText(getApplicationContext(), nointernet,
					Toast.LENGTH_LONG).show();
		}
	}

	public void share() {

		// Opens the system chooser with plain text: the title, the position page address carrying
		// idpozicije, and a footer line.
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		// Add data to the intent, the receiving app will decide
		// what to do with it.
		share.putExtra(Intent.EXTRA_SUBJECT, naslovposta);
		share.putExtra(Intent.EXTRA_TEXT, naslovposta
				+ "http://www.tracker.example/position.php?id=" + idpozicije
				+ "\n" + poruka);

		startActivity(Intent.createChooser(share, naslovshare));
	}

	public void podesavanja() {

		// Each key is applied only when present, so values set in onCreate or by earlier calls
		// stay otherwise.
		pref = getApplicationContext()
				.getSharedPreferences("MyPref", MODE_PRIVATE);

		if (pref.contains("rotacija")) {
			rotacija = pref.getString("rotacija", "da");
		}

		if (pref.contains("ekran")) {
			ekran = pref.getString("ekran", "da");
		}

		// jedinice
		if (pref.contains("mjedinica")) {

			oznaka = pref.getString("mjedinica", "km");

			// Any other mjedinica sets oznaka but leaves the previous multipliers and oznaka2 in
			// place.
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

		// mapcentar
		if (pref.contains("latitude") && pref.contains("longitude")) {

			String lati;
			String longi;

			lati = pref.getString("latitude", "0");
			longi = pref.getString("longitude", "0");

			// Stored as strings and parsed with Double.valueOf. The listener writes them when a
			// recording begins while stationary.
			MapCentar = new LatLng(Double.valueOf(lati), Double.valueOf(longi));
		}

		// id rute
		if (pref.contains("idrute")) {

			String idnew;

			idnew = pref.getString("idrute", "0");

			// id becomes the stored "idrute" plus one, so "7" gives 8. startdugme asks mydb for an
			// id only when id is still 0.
			id = Integer.valueOf(idnew) + 1;
		}

		// period
		if (pref.contains("period")) {
			String idnew;

			idnew = pref.getString("period", "1");

			period = Integer.valueOf(idnew);

		}

		if (pref.contains("servis")) {
			servis = pref.getBoolean("servis", false);
		}

		// "ne" keeps the screen on; any other value lets it sleep.
		if (ekran.equals("ne")) {
			getWindow()
					.addFlags(
							android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow()
					.clearFlags(
							android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		}

		// prikazi poruku o sacuvanoj ruti
		if (pref.contains("sacuvanaruta")) {

			// A saved route name is shown once, then reset to "0" so the toast does not repeat on
			// the next call.
			if (!pref.getString("sacuvanaruta", "0").equals("0")) {

				Toast.makeText(
						getApplicationContext(),
						sacuvanaruta + pref.getString("sacuvanaruta", "0"),
						Toast.LENGTH_LONG).show();

				pref = getApplicationContext().getSharedPreferences("MyPref",
						MODE_PRIVATE);
				editor = pref.edit();
				editor.putString("sacuvanaruta", "0");
				editor.commit();
			}

		}

	}

	/**
	 * Restores idpozicije and moving; missing keys leave the current values.
	 */
	public void cuvanjepozicije() {

		pref = getApplicationContext()
				.getSharedPreferences("MyPref", MODE_PRIVATE);

		if (pref.contains("idpozicije")) {

			idpozicije = pref.getString("idpozicije", "0");
		}

		if (pref.contains("moving")) {

			moving = pref.getBoolean("moving", false);

		}

	}

	// rotacija ekrana
	public void screen() {

		// Locks the requested orientation to the current one. Other orientation values leave the
		// request unchanged.
		int orientation = getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

	}

	// promena rasporeda
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// With height 0 and a weight, each layout takes a share of the leftover height in
		// proportion to its weight. Portrait gives lay3 100 parts against 9 and 10; landscape
		// gives it 85 against 12 and 17.
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 7.0f);

		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 12.0f);

		LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 85.0f);

		LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 17.0f);

		LinearLayout.LayoutParams param1p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 3.0f);

		LinearLayout.LayoutParams param2p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 9.0f);

		LinearLayout.LayoutParams param3p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 100.0f);

		LinearLayout.LayoutParams param4p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 10.0f);

		int orientation = getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			lay2.setLayoutParams(param2p);
			lay3.setLayoutParams(param3p);
			lay4.setLayoutParams(param4p);

		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lay2.setLayoutParams(param2);
			lay3.setLayoutParams(param3);
			lay4.setLayoutParams(param4);

		}

	}

	/**
	 * Computes the route summary from the parallel lists. It yields average and maximum speed,
	 * minimum and maximum altitude, climbing and descending distance (uspon, pad, in km) and
	 * climbing and descending time (sumauspon, sumapad, in ms). At least one recorded point is
	 * needed, since Collections.max throws NoSuchElementException on an empty list.
	 */
	public void racunanje() {

		Double[] nizbrzina = new Double[nbrzina.size()];
		for (int i = 0; i < nbrzina.size(); i++) {

			nizbrzina[i] = nbrzina.get(i);

		}

		Double sumabrz = 0.0;

		for (double element : nizbrzina) {
			sumabrz += element;
		}

		// Plain mean of the recorded speeds, not weighted by time.
		prosecnabrz = sumabrz / nbrzina.size();

		maxbrz = Collections.max(Arrays.asList(nizbrzina));

		Double[] nizvisina = new Double[nvisina.size()];
		for (int i = 0; i < nvisina.size(); i++) {

			nizvisina[i] = nvisina.get(i);

		}

		float[] results = new float[1];

		Float[] nizdistanca = new Float[arrayPoints.size()];

		nizdistanca[0] = 0.0f;

		// nizdistanca[i] is the distance in km from point i-1 to point i. Index 0 is the start and
		// holds 0.
		for (int i = 1; i < arrayPoints.size(); i++) {

			Location.distanceBetween(arrayPoints.get(i).latitude,
					arrayPoints.get(i).longitude,
					arrayPoints.get(i - 1).latitude,
					arrayPoints.get(i - 1).longitude, results);

			nizdistanca[i] = results[0] / 1000.0f;

		}

		// A segment counts as climb when its end altitude is higher than its start, otherwise as
		// descent, so flat segments go to pad. Altitudes 100, 105, 103 with segments 0.2 and 0.3
		// km give uspon 0.2 and pad 0.3. These fields accumulate until stopdugme resets them.
		for (int i = 1; i < ndistanca.size(); i++) {

			double dist = nizdistanca[i];

			if (nizvisina[i] > nizvisina[i - 1]) {

				uspon += dist;

			} else
				pad += dist;

		}

		minnv = nizvisina[0];
		maxnv = nizvisina[0];

		for (int i = 0; i < nvisina.size(); i++) {

			if (nizvisina[i] > maxnv) {

				maxnv = nizvisina[i];

			}

			if (nizvisina[i] < minnv) {

				minnv = nizvisina[i];

			}

		}

		// The same rise test splits the time between consecutive fixes. With times 0, 4000 and
		// 9000 ms and the altitudes above, sumauspon gains 4000 and sumapad 5000.
		for (int i = 1; i < ntime.size(); i++) {

			long prethodni = ntime.get(i - 1);
			long sadasnji = ntime.get(i);

			if (nizvisina[i] > nizvisina[i - 1])
				sumauspon += (sadasnji - prethodni);
			else
				sumapad += (sadasnji - prethodni);

		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	// kompas
	public void onSensorChanged(SensorEvent event) {

		// Rounds the first sensor value to whole degrees and stores its negative.
		float degree = Math.round(event.values[0]);

		currentDegree = -degree;
	}

	/**
	 * Returns the direction from point a to point b in degrees, measured from east with north
	 * positive, in the range -180 to 180. Equal latitude gives 0 toward larger longitude and 180
	 * toward smaller; equal longitude gives 90 northward and -90 southward. Identical points make
	 * y and the root both zero, so the result is NaN.
	 */
	private double gpsazimut(double lat_a, double lng_a, double lat_b,
			double lng_b) {
		double lat1 = Math.PI * lat_a / 180;
		double lon1 = Math.PI * lng_a / 180;
		double lat2 = Math.PI * lat_b / 180;
		double lon2 = Math.PI * lng_b / 180;
		// cosine of the central angle between the two points
		double x = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
				* Math.cos(lat2) * Math.cos(lon2 - lon1);
		double y = Math.sin(lon2 - lon1) * Math.cos(lat2);

		// sqrt(1 - x*x) is the sine of the central angle, so the ratio is the sine of the bearing
		// from north. asin gives its size up to 90 degrees, and the branches below fold it into
		// the quadrant.
		double azimut = Math.asin(y / Math.sqrt(1 - (x * x))) * 180 / Math.PI;

		if (azimut < 0) {
			azimut = azimut * -1;
		}
		if (lat2 > lat1 && lon2 > lon1) {
			azimut = 90 - azimut;
		}
		if (lat2 < lat1 && lon2 < lon1) {
			azimut = -90 - azimut;

		}
		if (lat2 < lat1 && lon2 > lon1) {
			azimut = -90 + azimut;

		}
		if (lat2 > lat1 && lon2 < lon1) {
			azimut = 90 + azimut;

		}
		if (lat2 == lat1 && lon2 > lon1) {
			azimut = 0;
		}
		if (lat2 == lat1 && lon2 < lon1) {
			azimut = 180;

		}
		if (lat2 < lat1 && lon2 == lon1) {
			azimut = -90;
		}
		if (lat2 > lat1 && lon2 == lon1) {
			azimut = 90;

		}

		return azimut;

	}

	// notification
	public void displayNotification() {
		// Posts notification 1234, whose tap reopens this activity. CLEAR_TOP with SINGLE_TOP
		// reuses an existing instance instead of stacking a new one, and cancelNotification
		// removes the notification by the same id.
		mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = new Notification(R.drawable.notification,
				"MyRoutes", System.currentTimeMillis());

		Intent i = new Intent(this, Main.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);

		note.setLatestEventInfo(this, "MyRoutes", notif, pi);

		mgr.notify(1234, note);

	}

	// ponistava notification
	public void cancelNotification() {
		NotificationManager notMngr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notMngr.cancel(1234);
	}

	// back pressed
	@Override
	public void onBackPressed() {

		// A second press within 2000 ms of the previous one exits. It stops the service, clears
		// the servis and sharing preferences, and stops GPS and the timer; zaustavi keeps the
		// following onPause from starting MojServis again. Otherwise a hint toast appears.
		zatvaraj = true;

		if (back_pressed + 2000 > System.currentTimeMillis()) {

			zaustavi = true;
			zatvaraj = true;
			servis = false;

			this.stopService(new Intent(Main.this, MojServis.class));

			pref = getApplicationContext().getSharedPreferences("MyPref",
					MODE_PRIVATE);
			editor = pref.edit();

			editor.putBoolean("servis", false);

			editor.putString("idpozicije", "0");
			editor.putBoolean("moving", false);

			editor.commit();

			manager.removeUpdates(listener);
			customHandler.removeCallbacks(tajmer);

			super.onBackPressed();

		} else {
			Toast.makeText(getBaseContext(), pres, Toast.LENGTH_SHORT).show();
		}

		// Updated on every press, so the window is measured from the latest press.
		back_pressed = System.currentTimeMillis();

	}

	// dialog
	public void zatvori() {

		// Asks before exiting. Yes clears the same state as the double back press and then kills
		// the process; No only resets zatvaraj.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setMessage(exit);
		alertDialogBuilder.setPositiveButton(da,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						zatvaraj = true;
						servis = false;
						Main.this.stopService(new Intent(Main.this,
								MojServis.class));
						pref = getApplicationContext().getSharedPreferences(
								"MyPref", MODE_PRIVATE);
						editor = pref.edit();

						editor.putBoolean("servis", false);

						editor.putString("idpozicije", "0");
						editor.putBoolean("moving", false);

						editor.commit();
						manager.removeUpdates(listener);
						customHandler.removeCallbacks(tajmer);

						int p = android.os.Process.myPid();
						android.os.Process.killProcess(p);

					}
				});

		alertDialogBuilder.setNegativeButton(ne,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						zatvaraj = false;
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	public void sacuvaj() {

		// Yes runs stopdugme, which saves the route when distanca is positive; No does nothing.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setMessage(sacuvanaruta);
		alertDialogBuilder.setPositiveButton(da,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						stopdugme();
					}
				});

		alertDialogBuilder.setNegativeButton(ne,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	public void stopdugme() {

		// An open pause is closed first so its length counts in pauzasuma.
		if (pauzastart != 0) {
			pauzastop = System.currentTimeMillis();
			pauzasuma += pauzastop - pauzastart;
			pauzastart = 0;
			pauzastop = 0;
		}

		vremestop = System.currentTimeMillis();
		// Active time: a route started at 0 ms and stopped at 600000 ms with 120000 ms paused
		// gives vremesuma 480000.
		vremesuma = vremestop - vremestart - pauzasuma;

		crtaj = false;
		// Routes with no distance are not saved; mydb.deleteid(id) is called for them instead.
		if (distanca > 0) {
			// d is in kilometres with two decimals, without the unit multiplier.
			String d = String.format("%.2f", distanca / 1000);

			// Prevents the onPause caused by opening NazivRute from starting MojServis.
			zaustavi = true;

			Intent i = new Intent(Main.this, NazivRute.class);

			Bundle basket = new Bundle();

			basket.putInt("id", id);
			i.putExtras(basket);

			startActivity(i);

			// startActivity only queues the launch, so racunanje and the route insert finish on
			// this thread before NazivRute starts.
			racunanje();

			mydb.CreateRuteTable();

			// The default name is truta plus one more than the stored route count, so "Route 4"
			// after 3 routes.
			naziv = truta + Integer.toString(mydb.numberOfRowsRute() + 1);
			mydb.insertRute(id, naziv, Double.toString(prosecnabrz),
					Double.toString(maxbrz), Integer.toString(arrayPoints.size()),
					Double.toString(minnv), Double.toString(maxnv), d,
					Long.toString(vremesuma), Double.toString(uspon),
					Double.toString(pad), Long.toString(vremestart),
					Long.toString(vremestop), Long.toString(sumauspon),
					Long.toString(sumapad));

			mydb.brisanjebrzina(id);

		} else
			mydb.deleteid(id);

		// Every accumulator is reset so the next Start begins a fresh route.
		startTime = 0L;
		timeInMilliseconds = 0L;
		timeSwapBuff = 0L;
		updatedTime = 0L;

		distanca = 0.0f;
		brojac = 0;

		arrayPoints.clear();
		nbrzina.clear();
		nvisina.clear();
		npreciznost.clear();
		ntime.clear();
		ndistanca.clear();

		pauzastart = 0;
		pauzastop = 0;
		pauzasuma = 0;

		vremestart = 0;
		vremestop = 0;
		vremesuma = 0;

		uspon = 0;
		pad = 0;

		sumauspon = 0;
		sumapad = 0;

		maxbrz = 0;

		sumabrzina = 0.0;
		broj = 0;

		display4.setVisibility(View.INVISIBLE);
		display6.setVisibility(View.INVISIBLE);
		d4.setVisibility(View.INVISIBLE);
		d6.setVisibility(View.INVISIBLE);
		d7.setVisibility(View.GONE);
		display7.setVisibility(View.GONE);
		d8.setVisibility(View.GONE);
		display8.setVisibility(View.GONE);

		customHandler.removeCallbacks(tajmer);

		bStart.setText("Start");
		bStart.setVisibility(View.VISIBLE);
		bPause.setVisibility(View.GONE);
		// id 0 makes the next startdugme obtain a new id.
		id = 0;
		pauza = false;

		// Writing the cleared state means a later service hand-off and restore starts from an
		// empty route.
		serviscuvanje();

		googleMap.clear();

	}

	public void startdugme() {

		// Resuming adds the pause length: paused at 100000 ms and resumed at 130000 ms adds 30000
		// to pauzasuma. A fresh start records vremestart instead.
		if (pauzastart != 0) {
			pauzastop = System.currentTimeMillis();
			pauzasuma += pauzastop - pauzastart;
			pauzastart = 0;
			pauzastop = 0;
		} else
			vremestart = System.currentTimeMillis();

		d7.setVisibility(View.GONE);
		display7.setVisibility(View.GONE);
		d8.setVisibility(View.GONE);
		display8.setVisibility(View.GONE);

		d4.setText(tvreme);

		d4.setVisibility(View.VISIBLE);
		display4.setVisibility(View.VISIBLE);
		d6.setVisibility(View.INVISIBLE);
		display6.setVisibility(View.INVISIBLE);

		// podesavanja can set id from "idrute", so getSledeciId is used only when id is still 0
		// afterwards.
		podesavanja();

		if (id == 0) {
			id = mydb.getSledeciId();
		}

		pauza = false;
		crtaj = true;
		pocetak = System.currentTimeMillis();
		startTime = SystemClock.uptimeMillis();
		// tajmer runs at once and then every second.
		customHandler.postDelayed(tajmer, 0);

		bStart.setVisibility(View.GONE);
		bPause.setVisibility(View.VISIBLE);

		// After a resume, the distance so far is shown again. On a fresh start distanca is 0 and
		// it stays hidden.
		if (distanca > 0) {
			d6.setVisibility(View.VISIBLE);
			display6.setVisibility(View.VISIBLE);

			d6.setText(tdistanca);
			display6.setText(String.format("%.2f",
					(distanca * jmere) / 1000)
					+ " " + oznaka);

		}

		zaustavi = false;

	}

	public void pauzadugme() {

		// Records the pause start used by startdugme and stopdugme. pauza makes the listener
		// ignore fixes, tajmer stops, and Start becomes Resume.
		pauzastart = System.currentTimeMillis();

		pauza = true;

		customHandler.removeCallbacks(tajmer);

		bStart.setText("Resume");
		bStart.setVisibility(View.VISIBLE);
		bPause.setVisibility(View.GONE);

	}

	/**
	 * Takes tracking back from MojServis. It stops the service, reads the flags and values saved
	 * by serviscuvanje, reapplies them, and merges what mydb holds for the route.
	 */
	public void zaustavljanjeservisa() {

		Intent i = new Intent(this, MojServis.class);
		this.stopService(i);

		pref = getApplicationContext()
				.getSharedPreferences("MyPref", MODE_PRIVATE);

		if (pref.contains("crtajser")) {

			crtaj = pref.getBoolean("crtajser", true);

		}
		if (pref.contains("pauzaser")) {

			pauza = pref.getBoolean("pauzaser", true);

		}

		// startdugme and pauzadugme are replayed first to set the buttons, views and tajmer. The
		// saved timestamps read below then overwrite the ones those calls wrote, and tajmer picks
		// them up on its next tick.
		if (crtaj && pauza) {

			startdugme();
			pauzadugme();

		} else if (crtaj)
			startdugme();

		// Flags are read again after the replay, since startdugme and pauzadugme set crtaj and
		// pauza themselves.
		if (pref.contains("crtajser")) {
			crtaj = pref.getBoolean("crtajser", true);
		}

		if (pref.contains("idser")) {

			id = Integer.valueOf(pref.getString("idser", "0"));
		}

		if (pref.contains("vremestartser")) {

			vremestart = Long.valueOf(pref.getString("vremestartser", "OL"));
		}

		if (pref.contains("pauzastartser")) {

			pauzastart = Long.valueOf(pref.getString("pauzastartser", "OL"));
		}

		if (pref.contains("pauzasumaser")) {

			pauzasuma = Long.valueOf(pref.getString("pauzasumaser", "OL"));
		}

		if (pref.contains("pauzaser")) {

			pauza = pref.getBoolean("pauzaser", true);
		}

		if (pref.contains("brojser")) {

			broj = Integer.valueOf(pref.getString("brojser", "0"));
		}

		if (pref.contains("maxbrzser")) {

			maxbrz = Double.valueOf(pref.getString("maxbrzser", "0"));
		}

		if (pref.contains("sumabrzinaser")) {

			sumabrzina = Double.valueOf(pref.getString("sumabrzinaser", "0"));
		}

		// Counts, speed sums and the maximum that mydb holds for this id are merged into the saved
		// values.
		broj = broj + mydb.brojbrzina(id);
		sumabrzina += mydb.sumabrzina(id);

		if (maxbrz < mydb.maxbrzina(id))
			maxbrz = mydb.maxbrzina(id);

		if (crtaj) {

			// A paused route shows the time frozen at the pause: vremestart 0, pauzastart 900000
			// and pauzasuma 300000 give 600000 ms, "00:10:00".
			if (pauza) {

				long vremesat = pauzastart - vremestart - pauzasuma;
				secs = (int) (vremesat / 1000);
				mins = secs / 60;
				hours = mins / 60;
				secs = secs % 60;
				hours = hours % 60;
				mins = mins % 60;
				milliseconds = (int) (vremesat % 1000);

				time = "" + String.format("%02d", hours) + ":"
						+ String.format("%02d", mins) + ":"
						+ String.format("%02d", secs);

				display4.setText(time);
			}

			// With more than one stored point, Loadingniz redraws the route and clears servis when
			// done. Otherwise servis is cleared here so fixes are accepted again.
			if (mydb.brojupisab(id) > 1) {

				Loadingniz b = new Loadingniz();
				b.execute();

			} else {
				servis = false;
				pref = getApplicationContext().getSharedPreferences("MyPref",
						MODE_PRIVATE);
				editor = pref.edit();

				editor.putBoolean("servis", servis);
				editor.commit();

			}

		} else {

			// Not recording: only the averages are restored. When broj is 0 the quotient is 0.0 /
			// 0, so the text shows NaN.
			servis = false;
			pref = getApplicationContext().getSharedPreferences("MyPref",
					MODE_PRIVATE);
			editor = pref.edit();

			editor.putBoolean("servis", servis);
			editor.commit();

			d7.setText(tprobrzina);
			display7.setText(String.format(
					"%.0f",
					((sumabrzina / broj) * jmere)) + " " + oznaka
							+ "/h");

			d8.setText(tmaxbrzina);
			display8.setText(String.format("%.0f", (maxbrz * jmere)) + " "
					+ oznaka + "/h");

		}

	}

	/**
	 * With no running MojServis and no "servis" flag there is nothing to restore. mydb.deleteid is
	 * then called for the next id when not recording, and mydb.brisanjebrzina(0) runs in either
	 * case. Otherwise zaustavljanjeservisa takes over.
	 */
	public void proveraservisa() {

		pref = getApplicationContext()
				.getSharedPreferences("MyPref", MODE_PRIVATE);

		if (pref.contains("servis")) {
			servis = pref.getBoolean("servis", false);
		}

		if (!isMyServiceRunning(MojServis.class) && !servis) {

			if (!crtaj) {
				mydb.deleteid(mydb.getSledeciId());

			}
			mydb.brisanjebrzina(0);

		} else {

			zaustavljanjeservisa();

		}

	}

	/**
	 * Writes the recording state under keys ending in "ser". Numbers are stored as strings and
	 * parsed back with valueOf in zaustavljanjeservisa, so key names and formats must match there.
	 */
	public void serviscuvanje() {

		pref = getApplicationContext()
				.getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();

		editor.putBoolean("crtajser", crtaj);

		editor.putString("distancaser", Float.toString(distanca));

		editor.putString("idser", Integer.toString(id));

		editor.putBoolean("pauzaser", pauza);

		editor.putString("vremestartser", Long.toString(vremestart));

		editor.putString("pauzastartser", Long.toString(pauzastart));

		editor.putString("pauzasumaser", Long.toString(pauzasuma));

		editor.putString("brojser", Integer.toString(broj));

		editor.putString("maxbrzser", Double.toString(maxbrz));

		editor.putString("sumabrzinaser", Double.toString(sumabrzina));

		editor.commit();

	}

	/**
	 * Compares the class name with every running service the ActivityManager reports.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the route after a service hand-off. A progress dialog shows, doInBackground reloads
	 * points and values for id from mydb, and onPostExecute redraws the map and clears servis.
	 */
	public class Loadingniz extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog
					.show(Main.this, sacekajte, ucitavanje, true);
			progressDialog.setCancelable(true);

		}

		@Override
		protected String doInBackground(String... arg0) {

			arrayPoints.clear();
			nbrzina.clear();
			nvisina.clear();
			ntime.clear();
			ndistanca.clear();

			// Each cursor row supplies one point and one entry in each list, keeping them
			// index-aligned.
			Cursor rs1 = mydb.nizovi(id);
			rs1.moveToFirst();

			while (!rs1.isAfterLast()) {

				double lat = rs1.getDouble(rs1.getColumnIndex("lat"));
				double longi = rs1.getDouble(rs1.getColumnIndex("lon"));
				arrayPoints.add(new LatLng(lat, longi));

				double brz = rs1.getDouble(rs1.getColumnIndex("brzina"));
				nbrzina.add(brz);

				double visina = rs1.getDouble(rs1.getColumnIndex("nvisina"));
				nvisina.add(visina);

				long vreme = rs1.getLong(rs1.getColumnIndex("vreme"));
				ntime.add(vreme);

				float dist = rs1.getFloat(rs1.getColumnIndex("distanca"));
				ndistanca.add(dist);

				rs1.moveToNext();
			}

			if (!rs1.isClosed()) {
				rs1.close();
			}
			// The stored total is replaced by the sum of segment lengths in metres when there are
			// at least two points. With one point or none, distanca becomes 0.001f, which keeps it
			// above zero for the distanca > 0 checks.
			distanca = mydb.izracunajdistancu(id);

			if (arrayPoints.size() > 1) {

				distanca = 0.0f;

				float[] results = new float[1];

				for (int i = 1; i < arrayPoints.size(); i++) {

					Location.distanceBetween(arrayPoints.get(i).latitude,
							arrayPoints.get(i).longitude,
							arrayPoints.get(i - 1).latitude,
							arrayPoints.get(i - 1).longitude, results);

					distanca += results[0];

				}
			}

			else
				distanca = 0.001f;

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// Places a start marker at the first point and an end marker at the last, with the
			// camera on the last point and the polyline over all of them.
			if (arrayPoints.size() > 0) {

				if (distanca > 0) {

					d6.setVisibility(View.VISIBLE);
					display6.setVisibility(View.VISIBLE);

					d6.setText(tdistanca);
					display6.setText(String.format("%.2f",
							(distanca * jmere) / 1000)
							+ " " + oznaka);

				}
				googleMap.clear();

				Start = arrayPoints.get(0);

				MarkerOptions startmarker = new MarkerOptions()
						.position(Start)
						.title("")
						.draggable(true)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.start));
				googleMap.addMarker(startmarker);

				Point = (arrayPoints.get(arrayPoints.size() - 1));

				MarkerOptions marker1 = new MarkerOptions()
						.position(Point)
						.title("")
						.draggable(true)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.cilj));
				googleMap.addMarker(marker1);

				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(Point).bearing(azimut).zoom(currentZoom)

						.build();
				googleMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));

				int c = Color.rgb(140, 199, 57);
				PolylineOptions polylineOptions = new PolylineOptions();

				polylineOptions.width(7);
				polylineOptions.color(c);
				polylineOptions.addAll(arrayPoints);
				googleMap.addPolyline(polylineOptions);

			}

			progressDialog.dismiss();

			// Clearing servis lets onLocationChanged accept fixes again.
			servis = false;
			pref = getApplicationContext().getSharedPreferences("MyPref",
					MODE_PRIVATE);
			editor = pref.edit();

			editor.putBoolean("servis", servis);
			editor.commit();

		}

	}

	/**
	 * Sends one position report as an HTTP GET and returns the first line of the reply. It returns
	 * "" on a non-200 status or on any exception caught below.
	 */
	public class SlanjePodataka extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog1 = ProgressDialog
					.show(Main.this, sacekajte, ucitavanje, true);
			progressDialog1.setCancelable(true);
		}

		@Override
		protected String doInBackground(String... params) {

			String str = "";

			StringBuilder sb = null;

			BufferedReader reader = null;
			HttpClient client = new DefaultHttpClient();
			try {
				// params are read by index in the order lat, longi, distanca, vreme, visina,
				// brzina, preciznost, deviceId, idpozicije, oznaka, jezik, maxbrz. Both execute
				// calls pass them in that order.
				String lat = params[0];
				String lon = params[1];
				String distanca = params[2];
				String vreme = params[3];
				String visina = params[4];
				String brzina = params[5];
				String preciznost = params[6];
				String androidid = params[7];
				String idput = params[8];
				String oz = params[9];
				String jez = params[10];
				String max = params[11];

				// All twelve values go into the query string of a single GET request.
				String link = "http://www.tracker.example/gpsand.php?lat=" + lat
						+ "&lon=" + lon + "&distanca=" + distanca + "&vreme="
						+ vreme + "&visina=" + visina + "&brzina=" + brzina
						+ "&preciznost=" + preciznost + "&androidid="
						+ androidid + "&idput=" + idput + "&oznaka=" + oz
						+ "&jezik=" + jez + "&max=" + max;

				URL url = new URL(link);

				HttpGet request = new HttpGet();
				request.setURI(new URI(link));
				HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() != 200)
					return str;
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));

				sb = new StringBuilder("");
				String line = reader.readLine();
				if (line != null) {
					sb.append(line);
				}

				reader.close();
				str = sb.toString();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The connection manager is shut down on every path, including the early return
				// for a non-200 status.
				client.getConnectionManager().shutdown();
			}

			return str;

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// stiglo returns to true once the reply is handled.
			progressDialog1.dismiss();

			stiglo = true;

			// Only a request made without an id adopts the reply as idpozicije. With prvi set, the
			// share chooser opens with it; if moving is false, the id is dropped again right
			// after, making it a one-time share.
			if (idpozicije.equals("0") && !result.equals("")) {
				idpozicije = result;	
				
				if (prvi)
					share();
				prvi = false;
				
				if (!moving)
					idpozicije = "0";

			}

		}
	}

}
