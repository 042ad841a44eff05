/*
 * Shows one recorded route, picked by the "id" extra, across four tabs: summary values, times,
 * speed and altitude graphs, and a map. onCreate reads user preferences, sets the label text for
 * the chosen language, loads the route's summary row from DBHelper, converts units, formats times
 * and fills the text views. It then starts Loading, which reads the route's points in the
 * background and later draws the track, the markers and both graphs on the UI thread. Sharing
 * posts the formatted summary and the point string through Slanje, and the first response line
 * becomes the link in the share sheet.
 */
package com.evtelix.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.StaticLabelsFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Rezultat extends Activity  {
	/**
	 * Subject and chooser title for the share intent, set per language in onCreate.
	 */
	String naslovposta,naslovshare;
	/**
	 * Database helper with this activity as its context; it supplies the summary row, the points,
	 * the point string and the delete used below.
	 */
	DBHelper mydb = new DBHelper(this);
	private GoogleMap googleMap;
	ProgressDialog progressDialog,progressDialog1;
	String sacekajte,ucitavanje;
	TextView t1,t2,t3,t4,t5,t6,t7,t8;
	TextView display1,display2,display3,display4,display5,display6,display7,display8,display9,
	display10,display11,display12,display13,display14,display15,display16,display17,display18;
	TextView t9,t10,t13,t14,t15,t17,tg1,tg2;
	int id=0;
	ListView lv;
	/**
	 * Pause length in milliseconds (stop time minus start time minus moving time); sta and ci hold
	 * the raw start and stop epoch milliseconds.
	 */
	Boolean unos =true;
	String probrz,start,starts,cilj,ciljs,pauza,vreme,distanca,pbrzina,maxbrzina,dpada,duspona,maxnv,minnv,poruka="",obrisi="",da="",ne="",
	prbrpad,prbrusp,tab1naziv,tab2naziv,tab3naziv,tab4naziv,point,time;
	long pauzasuma=0,sta,ci;
	SharedPreferences.Editor editor;
	SharedPreferences pref;
	/**
	 * Running total of the per-point "preciznost" values; onPostExecute divides it by the point
	 * count to show the average accuracy.
	 */
	Double preciznostsuma=0.0;
	float initialX, initialY;
	/**
	 * tacke stays empty until Loading's onPostExecute fills it from the database, and share sends
	 * only when it is longer than one character. link holds the first line of the server reply.
	 */
	String tacke="",vremeuspona,vremepada,link="",deviceId=null,internet;
	/**
	 * Set by checkInternetConnection and read right after it in share.
	 */
	Boolean history =true,network=false;
	/**
	 * Camera target used only when the route has no points.
	 */
	static final LatLng MapCentar = new LatLng(51, 14.5);
	/**
	 * Full-resolution track data, index-aligned: entry i of arrayPoints, brzina and nvisina all
	 * come from the same database row.
	 */
	ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();
	ArrayList<Double> brzina = new ArrayList<Double>();
	ArrayList<Double> nvisina = new ArrayList<Double>();
	/**
	 * Downsampled copies of brzina and nvisina that the two graphs plot.
	 */
	ArrayList<Double> grafbrzina = new ArrayList<Double>();
	ArrayList<Double> grafvisina = new ArrayList<Double>();
	TabHost th;
	String jezik="en";
	LatLng Start,Cilj,l;
	File imageFile;
	/**
	 * Passed in the launching intent; when false, deleting the route or pressing back opens
	 * History before this activity finishes.
	 */
	boolean stop=false;
	
	 @Override
  protected void onCreate(Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.rezultat);
      // Must run before the label block and the conversions below, since it sets jezik, jmere,
      // jmere2 and both unit labels from shared preferences.
      podesavanja();
      ActionBar actionBar = getActionBar();
      actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#085DAD")));
      Locale locale = new Locale("en", "US");
      DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
		symbols.setDecimalSeparator('.');
	   DecimalFormat df = new DecimalFormat();
	   df.setDecimalFormatSymbols(symbols);
      
      
      display1 = (TextView)findViewById(R.id.tv1);
      display2 = (TextView)findViewById(R.id.tv2);
      display3 = (TextView)findViewById(R.id.tv3);
      display4 = (TextView)findViewById(R.id.tv4);
      display5 = (TextView)findViewById(R.id.tv5);
      display6 = (TextView)findViewById(R.id.tv6);
      display7 = (TextView)findViewById(R.id.tv7);
      display8 = (TextView)findViewById(R.id.tv8);
      display9 = (TextView)findViewById(R.id.tv9);
      display10 = (TextView)findViewById(R.id.tv10);
      display11 = (TextView)findViewById(R.id.tv11);
      display12 = (TextView)findViewById(R.id.tv12);
      display13 = (TextView)findViewById(R.id.tv13);
      display14 = (TextView)findViewById(R.id.tv14);
      display15 = (TextView)findViewById(R.id.tv15);
      display16 = (TextView)findViewById(R.id.tv16);
      display17 = (TextView)findViewById(R.id.tv17);
      display18 = (TextView)findViewById(R.id.tv18);
      t1 = (TextView)findViewById(R.id.t1);
      t2 = (TextView)findViewById(R.id.t2);
      t3 = (TextView)findViewById(R.id.t3);
      t4 = (TextView)findViewById(R.id.t4);
      t5 = (TextView)findViewById(R.id.t5);
      t6 = (TextView)findViewById(R.id.t6);
      t7 = (TextView)findViewById(R.id.t7);
      t8 = (TextView)findViewById(R.id.t8);
      t9 = (TextView)findViewById(R.id.t9);
      t10 = (TextView)findViewById(R.id.t10);
      t13 = (TextView)findViewById(R.id.t13);
      t14 = (TextView)findViewById(R.id.t14);
      t15 = (TextView)findViewById(R.id.t15);
      t17 = (TextView)findViewById(R.id.t17);
      tg1 = (TextView)findViewById(R.id.tg1);
      tg2 = (TextView)findViewById(R.id.tg2);
      
      
      
	   // The French branch and the English else branch are exclusive, but the Serbian and Croatian
	   // blocks below run after the else. For "sr" or "hr", English text is set first and then
	   // replaced, so every string must be set again in those blocks.
	   if(jezik.equals("fr")) {
	        t1.setText("Vitesse moyenne:");
			  t2.setText("Vitesse maximale:");
			  t3.setText("Altitude minimale:");
			  t4.setText("Altitude maximale:");
			  t5.setText("Montée:");
			  t6.setText("Descente:");
			  t7.setText("Vitesse moyenne montée:");
			  t8.setText("Vitesse moyenne descente:");
			  t9.setText("Distance:");
			  t10.setText("Précision:");
			  t13.setText("Heure:");
			  t14.setText("Pause:");
			  t15.setText("Début:");
	        t17.setText("Fin:");
	        tg1.setText("Vitesse:");
	        tg2.setText("Altitude:");
	        tab1naziv="Plan";
	        tab2naziv="Heure";
	        tab3naziv="Info";
	        tab4naziv="Graph";
	        sacekajte="Paientez s’il vous plait  ...";
	        ucitavanje="Chargement...";
	        internet="Vérifiez la connection internet";
	        naslovposta="MyRoutes - regardez la route ";
			  naslovshare="Partager";
	        poruka="Partager par MyRoutes Android app";
	        obrisi="Supprimer la route?";
	        da="Oui";
	        ne="Non";
	   }else{
	        t1.setText("Average speed:");
			  t2.setText("Maximum speed:");
			  t3.setText("Minimum altitude:");
			  t4.setText("Maximum altitude:");
			  t5.setText("Uphill:");
			  t6.setText("Downhill:");
			  t7.setText("Average speed uphill:");
			  t8.setText("Average speed downhill:");
			  t9.setText("Distance:");
			  t10.setText("Accuracy:");
			  t13.setText("Duration:");
			  t14.setText("Pause:");
			  t15.setText("Start:");
	        t17.setText("Stop:");
	        tg1.setText("Speed:");
	        tg2.setText("Altitude:");
	        tab1naziv="Map";
	        tab2naziv="Time";
	        tab3naziv="Data";
	        tab4naziv="Graphs"; 
	        sacekajte="Please wait ...";
	        ucitavanje="Task in progress ...";
	        internet="Please check your internet connection";
	        naslovposta="MyRoutes - See route ";
			  naslovshare="Share route";
			  poruka="Shared via MyRoutes Android app";
			  obrisi="Delete route?";
			  da="Yes";
			  ne="No";
	   }
	   //sr
		if(jezik.equals("sr")) {
			 t1.setText("Prosečna brzina:");
			  t2.setText("Maksimalna brzina:");
			  t3.setText("Min n.visina:");
			  t4.setText("Max n.visina:");
			  t5.setText("Uspon:");
			  t6.setText("Pad:");
			  t7.setText("Prosečna brzina uspon:");
			  t8.setText("Prosečna brzina pad:");
			  t9.setText("Distanca:");
			  t10.setText("Preciznost:");
			  t13.setText("Vreme:");
			  t14.setText("Pauza:");
			  t15.setText("Start:");
			  t17.setText("Cilj:");
			  tg1.setText("Brzina:");
			  tg2.setText("Nadmorska visina:");
			  tab1naziv="Mapa";
			  tab2naziv="Vreme";
			  tab3naziv="Podaci";
			  tab4naziv="Grafici";
			  sacekajte="Molimo sačekajte ...";
			  ucitavanje="Učitavanje ...";
			  internet="Proverite internet konekciju";
			  naslovposta="MyRoutes - Pogledajte putanju ";
			  naslovshare="Podeli";
			  poruka="Poslato iz MyRoutes Android aplikacije";
			  obrisi="Obriši putanju?";
			  da="Da";
			  ne="Ne";
		}
		 //hr
		if(jezik.equals("hr")) {
			  t1.setText("Prosječna brzina:");
			  t2.setText("Maksimalna brzina:");
			  t3.setText("Min n.visina:");
			  t4.setText("Max n.visina:");
			  t5.setText("Uspon:");
			  t6.setText("Pad:");
			  t7.setText("Prosječna brzina uspon:");
			  t8.setText("Prosječna brzina pad:");
			  t9.setText("Distanca:");
			  t10.setText("Preciznost:");
			  t13.setText("Vrijme:");
			  t14.setText("Pauza:");
			  t15.setText("Start:");
			  t17.setText("Cilj:");
			  tg1.setText("Brzina:");
			  tg2.setText("Nadmorska visina:");
			  tab1naziv="Mapa";
			  tab2naziv="Vrijeme";
			  tab3naziv="Podaci";
			  tab4naziv="Grafici";
			  sacekajte="Molimo sačekajte ...";
			  ucitavanje="Učitavanje ...";
			  internet="Provjerite internet konekciju";
			  naslovposta="MyRoutes - Pogledajte putanju ";
			  naslovshare="Podijeli";
			  poruka="Poslano iz MyRoutes Android aplikacije";
			  obrisi="Obriši putanju?";
			  da="Da";
			  ne="Ne";
		}
      // Tabs are added in the order Data, Time, Graphs, Map, so their indices are 0 to 3 in that
      // order. The swipe handling in onTouchEvent steps through these indices.
      th=(TabHost)findViewById(R.id.tabhost);
      th.setup();
      TabHost.TabSpec specs=th.newTabSpec("tag1");
      specs.setContent(R.id.tab3);
      specs.setIndicator(tab3naziv);
      th.addTab(specs);
      specs=th.newTabSpec("tag2");
      specs.setContent(R.id.tab2);
      specs.setIndicator(tab2naziv);
      th.addTab(specs);
      specs=th.newTabSpec("tag4");
      specs.setContent(R.id.tab4);
      specs.setIndicator(tab4naziv);
      th.addTab(specs);
      specs=th.newTabSpec("tag3");
      specs.setContent(R.id.tab1);
      specs.setIndicator(tab1naziv);
      th.addTab(specs);
      TabWidget tw = (TabWidget)th.findViewById(android.R.id.tabs);

      for(int i=0;i<tw.getChildCount();i++)
          {
              View tabView = tw.getChildTabViewAt(i);
              TextView tv = (TextView)tabView.findViewById(android.R.id.title);
              tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
          }
      
      // Device identifier sent with each share; when the telephony id is null, the hardware serial
      // is used instead.
      TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
      deviceId = telephonyManager.getDeviceId();
      if(deviceId==null)deviceId=Build.SERIAL;
      
	
		// Expects "id" (route key) and "stop" in the extras. If more than one row comes back, the
		// loop keeps the values of the last row.
		Bundle gotBasket = getIntent().getExtras();
		id=gotBasket.getInt("id");
		stop=gotBasket.getBoolean("stop");
		Cursor rs2 = mydb.getAllRuteId(id);
		rs2.moveToFirst();
		while(rs2.isAfterLast() == false)
		{
			distanca=rs2.getString(rs2.getColumnIndex("distanca"));
			vreme=rs2.getString(rs2.getColumnIndex("vreme"));
			pbrzina=rs2.getString(rs2.getColumnIndex("pbrzina"));
			maxbrzina=rs2.getString(rs2.getColumnIndex("maxbrzina"));
			minnv=rs2.getString(rs2.getColumnIndex("minnv"));
			maxnv=rs2.getString(rs2.getColumnIndex("maxnv"));
			dpada=rs2.getString(rs2.getColumnIndex("dpada"));
			duspona=rs2.getString(rs2.getColumnIndex("duspona"));
			start=rs2.getString(rs2.getColumnIndex("start"));
			cilj=rs2.getString(rs2.getColumnIndex("cilj"));
			vremeuspona=rs2.getString(rs2.getColumnIndex("vremeuspona"));
			vremepada=rs2.getString(rs2.getColumnIndex("vremepada"));
			rs2.moveToNext();
		}
		
		if(!rs2.isClosed())
		      rs2.close();
		
		// Stored numbers may use a comma as decimal separator, so it is swapped for a dot before
		// parsing. Distances and speeds are scaled by jmere, for example 10.0 km times 0.6215
		// gives "6.22" when miles are chosen. String.format uses the default locale, so the output
		// may carry a comma again.
		double usp=Double.valueOf(duspona.replace(',', '.'));
		duspona=String.format("%.2f",usp*jmere); 
		double pad=Double.valueOf(dpada.replace(',', '.'));
		dpada=String.format("%.2f",pad*jmere); 
		double mb=Double.valueOf(maxbrzina.replace(',', '.'));
		maxbrzina=String.format("%.2f",mb*jmere); 
		double pb=Double.valueOf(pbrzina.replace(',', '.'));
		pbrzina=String.format("%.2f",pb*jmere);
		double dis=Double.valueOf(distanca.replace(',', '.'));
		distanca=String.format("%.2f",dis*jmere); 
		
		
		// Altitudes use the separate factor jmere2: 100 m becomes 328.08 ft in the "mi" setting.
		double mnv=Double.valueOf(minnv.replace(',', '.'));
		minnv=String.format("%.2f",mnv*jmere2);
		double mxnv=Double.valueOf(maxnv.replace(',', '.'));
		maxnv=String.format("%.2f",mxnv*jmere2);
		
		
		SimpleDateFormat formatter;
		// jmere equals 1 only for kilometre units, which gets day-first dates; the miles setting
		// gets month-first dates.
		if(jmere==1){
			 formatter = new SimpleDateFormat("dd.MM.yyyy.  HH:mm:ss");}
		else{
			 formatter = new SimpleDateFormat("MM.dd.yyyy.  HH:mm:ss");}
		sta=Long.valueOf(start);
		ci=Long.valueOf(cilj);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(sta);
		start = formatter.format(calendar.getTime());
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(ci);
		cilj = formatter.format(calendar1.getTime());
		
		// Second, fixed-format copy of start and stop that share sends, independent of the display
		// format above.
		SimpleDateFormat formatters = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		Calendar calendars = Calendar.getInstance();
		calendars.setTimeInMillis(sta);
		starts = formatters.format(calendars.getTime());
		Calendar calendarc = Calendar.getInstance();
		calendarc.setTimeInMillis(ci);
		ciljs = formatters.format(calendarc.getTime());
		
		// Pause equals the total elapsed time minus the moving time. Example: start 0, stop
		// 3,700,000 and vreme 3,600,000 give 100,000 ms, so sec is 100, minutes 1 and seconds 40,
		// shown as "00:01:40". A remainder above 500 ms rounds up a second, so 1,600 ms shows as 2
		// seconds.
		pauzasuma=ci-sta-Long.valueOf(vreme);
		int sec = (int)(pauzasuma / 1000);
		int mil = (int)(pauzasuma % 1000);
		 if(mil>500)sec++;
		int hours = sec / 3600;
		int minutes = sec / 60 - hours*60;
		int seconds = sec - minutes * 60 - hours*3600;
		pauza=String.format("%02d",hours)+":"+String.format("%02d",minutes)+":"+String.format("%02d",seconds);
		
		// Same rounding and hours/minutes/seconds split as for the pause, applied to the moving
		// time.
		Long vre=Long.valueOf(vreme);
		sec = (int)(vre / 1000);
		mil = (int)(vre % 1000);
		 if(mil>500)sec++;
		hours = sec / 3600;
		minutes = sec / 60 - hours*60;
		seconds = sec - minutes * 60 - hours*3600;
		vreme=String.format("%02d",hours)+":"+String.format("%02d",minutes)+":"+String.format("%02d",seconds);
		
		long vu=Long.valueOf(vremeuspona);
		long vp=Long.valueOf(vremepada);
		// Average speed equals distance over time in hours; milliseconds are divided by 3,600,000.
		// Example: 2.0 km uphill over 1,800,000 ms is 0.5 h, giving 4.00 km/h. A zero time yields
		// 0 instead of dividing by zero.
		double probruspona=vu>0 ? usp/((double)vu/3600000) : 0;
		double probrpada=vp>0 ? pad/((double)vp/3600000) : 0;
		prbrusp=String.format("%.2f",probruspona*jmere);
		prbrpad=String.format("%.2f",probrpada*jmere);
		
		
		
		display9.setText(pbrzina + " "+ oznaka + "/h");
		display10.setText(maxbrzina + " "+ oznaka + "/h");
		display15.setText(prbrusp + " "+ oznaka + "/h");
		display16.setText(prbrpad + " "+ oznaka + "/h");
		display11.setText(minnv + " "+ oznaka2 );
		display12.setText(maxnv + " "+ oznaka2);
		display13.setText(duspona + " "+ oznaka);
		display14.setText(dpada + " "+ oznaka);
		display17.setText(distanca + " "+ oznaka);
		display1.setText(vreme);
		display2.setText(pauza);
		display3.setText(start);
		// The fields next to start and stop are cleared on purpose; display7, display8 and the
		// accuracy value are filled elsewhere or not at all in this method.
		display4.setText("");
		display5.setText(cilj);
		display6.setText("");
		
		// Point loading runs after all summary views are filled; map, graphs, accuracy and the
		// share string only appear once it completes.
		new Loading().execute();
  }
	 
	 
	 

	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.rezmenu, menu);
			return true;
		}
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Returns true for share and delete, and passes any other item to the superclass.
	        switch (item.getItemId()) {
	        case R.id.share:
	        	share();
	            break;
	        case R.id.delete:
	        	// Delete asks for confirmation first; the dialog cannot be dismissed by touching
	        	// outside it, only by Yes or No.
	        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	         builder.setMessage(obrisi);
	        builder.setNegativeButton(ne, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	dialog.cancel();
	            }
	        });
	        builder.setPositiveButton(da, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialogInterface, int i) {
	            	 
	        		 // Removes the route, opens History unless stop is set, then closes this
	        		 // screen so the deleted route is not shown again.
	        		 mydb.obrisi(id);
	        		 
	        		 if(!stop)
	        		 {
	                 Intent inte = new Intent(Rezultat.this, History.class);
		       		  startActivity(inte);
	        		 }
	                 
		                finish(); 
	            }
	        });

	        Dialog alertDialog = builder.create();
	        alertDialog.setCanceledOnTouchOutside(false);
	        alertDialog.show();
	        break;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
			return true;
	      
	    }	
	 /**
	  * Marks the device online if any network reported by the connectivity manager is in the
	  * CONNECTED state; all others leave network false.
	  */
	 private void checkInternetConnection() {

			// get Connectivity Manager object to check connection
			ConnectivityManager connec = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			// Check for network connections
			network=false;
			if (connec != null) {
			NetworkInfo[] info = connec.getAllNetworkInfo();
			if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					network=true;
				}
			}// end for loop
			}

			} else {
				network=false;
				
			}
		}
	/**
	 * Needs both a connection and a loaded point string; with a connection but no points yet,
	 * nothing happens and no message is shown. The eighteen arguments are read by position in
	 * Slanje.doInBackground, so their order must match there.
	 */
	public void share(){
		checkInternetConnection();
  		if(network && tacke.length()>1){
  			new Slanje(1).execute(Integer.toString(id),distanca,vreme,pbrzina,maxbrzina,minnv,maxnv,dpada,duspona,starts,ciljs,prbrpad,prbrusp,pauza,tacke,deviceId,jezik,oznaka);
  		}
  		if(!network) {
  			Toast.makeText(getApplicationContext(), internet, Toast.LENGTH_LONG).show();
  		}
  	   
  	}	 
	 
	    /**
	     * Opens a plain-text share chooser whose text holds the subject line, the link from the
	     * server and the signature line, each on its own line.
	     */
	    private void shareTextUrl() {
	    Intent share = new Intent(android.content.Intent.ACTION_SEND);
	    share.setType("text/plain");
	    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

	    // Add data to the intent, the receiving app will decide
	    // what to do with it.
	    share.putExtra(Intent.EXTRA_SUBJECT, naslovposta);
	    share.putExtra(Intent.EXTRA_TEXT, naslovposta + " \n" +  link + " \n" +poruka);

	    startActivity(Intent.createChooser(share, naslovshare));
	}
	 
	 
	 /**
	  * Background loader for the route's points. onPreExecute shows a progress dialog,
	  * doInBackground fills the point and value lists and builds the graph samples, and
	  * onPostExecute draws everything because map and views must be touched on the UI thread.
	  */
	 public class Loading extends AsyncTask<String, Void, String>
		{
		
			
		
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				
				
				progressDialog = ProgressDialog.show(Rezultat.this, sacekajte,
						ucitavanje, true);
				progressDialog.setCancelable(true);
			}
	
			@Override
			protected String doInBackground(String... params)
			{
				
				// Each row adds one map point, one speed, one altitude and its accuracy to the
				// total; the three lists therefore always have equal length.
				Cursor rs1 = mydb.getAllTackelatlon(id);
				rs1.moveToFirst();
				
				 while(rs1.isAfterLast() == false)
				 {
					 LatLng lok = new LatLng (rs1.getDouble(rs1.getColumnIndex("lat")),rs1.getDouble(rs1.getColumnIndex("lon")));
					 arrayPoints.add(lok);
					 brzina.add(Double.valueOf(rs1.getString(rs1.getColumnIndex("brzina")))); 
					 nvisina.add(Double.valueOf(rs1.getString(rs1.getColumnIndex("nvisina")))); 
					 preciznostsuma=preciznostsuma+Double.valueOf(rs1.getString(rs1.getColumnIndex("preciznost")));
					 
					 rs1.moveToNext();
				 }
				 if(!rs1.isClosed())  {
					    rs1.close();
					}
				 // Sampling step chosen by point count: the checks run from largest to smallest
				 // limit so the smallest matching one wins. Example: 2,000 points fail the 1,800
				 // test and stop at 12, so indices 0, 12, ..., 1,992 are kept, 167 samples. 14,400
				 // points or more use 100.
				 int delilac=100;
				 
				 if(brzina.size()<14400) delilac=48;
				 if(brzina.size()<10800) delilac=36;
				 if(brzina.size()<7200) delilac=24;
				 if(brzina.size()<3600) delilac=12;
				 if(brzina.size()<1800) delilac=6;
				 if(brzina.size()<300) delilac=1;
				 
				 for(int b=0;b<brzina.size();b++)
				 {
					 if(b%delilac==0){
						grafbrzina.add(brzina.get(b));
						grafvisina.add(nvisina.get(b));
					 }
					
				 }
				 
							 
			        
			        progressDialog.dismiss();
		
			        return null;
			}
	
			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				// Average accuracy equals the summed accuracy over the point count, scaled to feet
				// or metres, with one decimal.
				display18.setText("+/- "+String.format("%.1f",preciznostsuma/brzina.size()*jmere2) + " "+ oznaka2);

				try
				{
				    if (googleMap == null)
				        {
				        googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
				        }
				    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				    
				    // With no points the camera centres on MapCentar; otherwise the bounds
				    // listener below places the view.
				    if(arrayPoints.size() == 0)
				    {
				    	CameraPosition cameraPosition = new CameraPosition.Builder()
			            .target(MapCentar)
			            .build();
			        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				    }
			        // The track is drawn as one 7-pixel green polyline through all points in
			        // recorded order.
			        int colors = Color.rgb(140, 199, 57); 
			        
			        PolylineOptions polyLineOptions = new PolylineOptions();
			        polyLineOptions.width(7.0f);
				    polyLineOptions.color(colors);
				    polyLineOptions.addAll(arrayPoints);
				    googleMap.addPolyline(polyLineOptions);
			        //pocetak
				    Start=arrayPoints.get(0);
			        MarkerOptions startmarker = new MarkerOptions()
			            .position(Start)
			            .title("")
			            .draggable(true)
			            .icon(BitmapDescriptorFactory.fromResource(R.drawable.start));
			        googleMap.addMarker(startmarker);
			      //kraj  
			        Cilj=arrayPoints.get(arrayPoints.size()-1);
			        MarkerOptions lastmarker = new MarkerOptions()
			            .position(Cilj)
			            .title("")
			            .draggable(true)
			        
			            .icon(BitmapDescriptorFactory.fromResource(R.drawable.cilj));
			        googleMap.addMarker(lastmarker);
			      
			        
			        // Bounds cover every track point. Fitting them is deferred to the first camera
			        // change and then the listener removes itself, so the bounds move runs once,
			        // after the map has a size, with 80 pixels of padding.
			        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
			        for(LatLng marker : arrayPoints) { 
				    builder.include(marker);
				    }
				    
				    final LatLngBounds bounds = builder.build();
				    googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				        @Override
				        public void onCameraChange(CameraPosition arg0) {
				            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,80));
				            googleMap.setOnCameraChangeListener(null);
				        }
				    });
				    
				}
				
				catch(Exception e)
				{
				    e.printStackTrace();
				}
				
				// Fills the string that share sends; until this runs, share does nothing.
				tacke=mydb.getAllPointString(id);
				
				// Samples are plotted against their position n, not time, so the x axis is
				// labelled only "start" and "stop" at its ends.
				DataPoint[] values1 = new DataPoint[grafbrzina.size()];  
	            DataPoint[] values2 = new DataPoint[grafvisina.size()]; 
	            for(int n=0;n<grafbrzina.size();n++){
	            	 values1[n] = new DataPoint(n, grafbrzina.get(n));
					values2[n] = new DataPoint(n, grafvisina.get(n));}      
		       
		            GraphView graph = (GraphView)findViewById(R.id.graph);
		            LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(values1);
		            graph.addSeries(series);
				    
				  
				  int colors = Color.rgb(140, 199, 57);
				  int colors2 = Color.rgb(8, 93, 173);
					
					// styling
		            series.setThickness(3);
		            series.setColor(colors2);
		            graph.getGridLabelRenderer().setHighlightZeroLines(false);
		          graph.getGridLabelRenderer().setHorizontalLabelsColor(colors2);
		          graph.getGridLabelRenderer().setVerticalLabelsColor(colors2);
		          graph.getGridLabelRenderer().setVerticalLabelsAlign(Paint.Align.CENTER);
		          graph.getGridLabelRenderer().setTextSize(17f);
		            
		          graph.getViewport().setXAxisBoundsManual(true);
		          StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graph);
		          staticLabelsFormatter.setHorizontalLabels(new String[] {"start", "stop"});
		          graph.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);
		          
		          ///////graf2
		          GraphView graph2 = (GraphView)findViewById(R.id.graph2);
		          LineGraphSeries<DataPoint> series2 = new LineGraphSeries<DataPoint>(values2);
		          graph2.addSeries(series2);
		          
		          series2.setThickness(3);
		          series2.setColor(colors);
		            graph2.getGridLabelRenderer().setHighlightZeroLines(false);
		          graph2.getGridLabelRenderer().setHorizontalLabelsColor(colors);
		          graph2.getGridLabelRenderer().setVerticalLabelsColor(colors);
		          graph2.getGridLabelRenderer().setVerticalLabelsAlign(Paint.Align.CENTER);
		          graph2.getGridLabelRenderer().setTextSize(17f);
		            
		          graph2.getViewport().setXAxisBoundsManual(true);
		          StaticLabelsFormatter staticLabelsFormatter2 = new StaticLabelsFormatter(graph2);
		          staticLabelsFormatter2.setHorizontalLabels(new String[] {"start", "stop"});
		          graph2.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter2);
		          
			}	
			
			
		}
	 /**
	  * Sends the route to the server on a background thread. The flag selects the branch: share
	  * passes 1, which posts the form data; the result string becomes link in onPostExecute.
	  */
	 public class Slanje extends AsyncTask<String, Void, String>{

		 private int GetOrPost = 0;
		  public Slanje(int flag) {
		     this.GetOrPost = flag;
		  }

			@Override
			protected void onPreExecute() {
				progressDialog1 = ProgressDialog.show(Rezultat.this, sacekajte,
						ucitavanje, true);
				progressDialog1.setCancelable(true);
			}
		 @Override
		  protected String doInBackground(String... arg0) {
			  String s;
			  
		    if(GetOrPost == 0){ 
		   
		     try{
		    	 
		      String link = "http://";
		      URL dataurl = new URL(link);
		      HttpClient client = new DefaultHttpClient();
		      HttpGet request = new HttpGet();
		      request.setURI(new URI(link));
		      HttpResponse response = client.execute(request);
		      BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		      StringBuffer sb = new StringBuffer("");
		      String line = in.readLine();
		      if (line != null) {
					sb.append(line);

				}
		      
		      in.close();
		      s= sb.toString();
		     }
		     catch(Exception e){

		      return "Exception: " + e.getMessage();
		     }
		    
		    }
		    else{
		     try{
		    	 
		    	 // Positional arguments in the order share passes them; all are encoded as UTF-8
		    	 // form fields.
		    	 String id=arg0[0];
		    	 String distanca=arg0[1];
		    	 String vreme=arg0[2];
		    	 String probrzina=arg0[3];
		    	 String maxbrzina=arg0[4];
		    	 String minnv=arg0[5];
		    	 String maxnv=arg0[6];
		    	 String dpada=arg0[7];
		    	 String duspona=arg0[8];
		    	 String start=arg0[9];
		    	 String cilj=arg0[10];
		    	 String prbrpad=arg0[11];
		    	 String prbrusp=arg0[12];
		    	 String pauza=arg0[13];
		    	 String tacke=arg0[14];
		    	 String androidid=arg0[15];
		    	 String jez=arg0[16];
		    	 String ozn=arg0[17];
		     
		      String link="http://www.trackshare.example/rute.php";
		      String data = URLEncoder.encode("id", "UTF-8") + "=" +URLEncoder.encode(id, "UTF-8");
		      data += "&" + URLEncoder.encode("distanca", "UTF-8") + "=" +URLEncoder.encode(distanca, "UTF-8");
		      data += "&" + URLEncoder.encode("vreme", "UTF-8") + "=" +URLEncoder.encode(vreme, "UTF-8");
		      data += "&" + URLEncoder.encode("probrzina", "UTF-8") + "=" +URLEncoder.encode(probrzina, "UTF-8");
		      data += "&" + URLEncoder.encode("maxbrzina", "UTF-8") + "=" +URLEncoder.encode(maxbrzina, "UTF-8");
		      data += "&" + URLEncoder.encode("minnv", "UTF-8") + "=" +URLEncoder.encode(minnv, "UTF-8");
		      data += "&" + URLEncoder.encode("maxnv", "UTF-8") + "=" +URLEncoder.encode(maxnv, "UTF-8");
		      data += "&" + URLEncoder.encode("dpada", "UTF-8") + "=" +URLEncoder.encode(dpada, "UTF-8");
		      data += "&" + URLEncoder.encode("duspona", "UTF-8") + "=" +URLEncoder.encode(duspona, "UTF-8");
		      data += "&" + URLEncoder.encode("start", "UTF-8") + "=" +URLEncoder.encode(start, "UTF-8");
		      data += "&" + URLEncoder.encode("cilj", "UTF-8") + "=" +URLEncoder.encode(cilj, "UTF-8");
		      data += "&" + URLEncoder.encode("prbrpad", "UTF-8") + "=" +URLEncoder.encode(prbrpad, "UTF-8");
		      data += "&" + URLEncoder.encode("prbrusp", "UTF-8") + "=" +URLEncoder.encode(prbrusp, "UTF-8");
		      data += "&" + URLEncoder.encode("pauza", "UTF-8") + "=" +URLEncoder.encode(pauza, "UTF-8");
		      
		      // The point string is split into 65,000-character pieces sent as tacke1 to tacke20.
		      // Example: 140,000 characters give brojt 2 and moduo 10,000, so tacke1 and tacke2
		      // hold full pieces, tacke3 the last 10,000, and tacke4 to tacke20 are sent empty.
		      // All twenty fields are always present.
		      int delilac=65000;  // slanje dugih stringova
		      int duzina=tacke.length();
		      int moduo=tacke.length()%delilac;
		      int brojt=(duzina-moduo)/delilac;
		            
		            String[] t=new String[20];  //tacke kao cunk-ovi
		            for(int x=0;x<=19;x++)
		            {
		            	if(x<brojt){
		            		t[x]=tacke.substring(x*delilac, (x+1)*delilac);
		            		
		            	}
		            	else if(x==brojt) t[x]=tacke.substring(x*delilac,x*delilac+moduo);
		            	else t[x]="";
		            	data += "&" + URLEncoder.encode("tacke"+Integer.toString(x+1), "UTF-8") + "=" +URLEncoder.encode(t[x], "UTF-8");
		            }
		            
		           
		      data += "&" + URLEncoder.encode("androidid", "UTF-8") + "=" +URLEncoder.encode(androidid, "UTF-8");
		      data += "&" + URLEncoder.encode("jezik", "UTF-8") + "=" +URLEncoder.encode(jez, "UTF-8");
		      data += "&" + URLEncoder.encode("oznaka", "UTF-8") + "=" +URLEncoder.encode(ozn, "UTF-8");
		      
		      
		      
		      // Setting doOutput makes the connection send the form body as a POST.
		      URL url = new URL(link);
		      URLConnection conn = url.openConnection();

		      conn.setDoOutput(true);
		      OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

		      wr.write( data );
		      wr.flush();
		      wr.close();

		      BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

		      StringBuilder sb = new StringBuilder();
		      // Only the first line of the response is kept, and it is used as the link.
		      String line = reader.readLine();
		      
		      if (line != null) {
					sb.append(line);

				}
		      reader.close();
		      return sb.toString();
		     }
		     catch(Exception e){

		      // Any failure returns an empty string, which onPostExecute treats as no link, so no
		      // share sheet appears.
		      return "";
		     }
		    }
		   return s;
		  }

		  @Override
		  protected void onPostExecute(String result){
			  
			   // The share sheet opens only when the reply is longer than one character.
			   link=result;
			   progressDialog1.dismiss();
				if(link.length()>1)
					{
						shareTextUrl();
						
					}
		  }
		 }
	 /**
	  * Builds thirty sample points with y equal to sin(i·f + 2) + 0.3·i, where f grows by 0.15 per
	  * step from 0.3, giving a rising wavy line.
	  */
	 public DataPoint[] generateData() {
		    int count = 30;
		    DataPoint[] values = new DataPoint[count];
		    for (int i=0; i<count; i++) {
		        double x = i;
		        double f = i*0.15+0.3;
		        double y = Math.sin(i*f+2) + i*0.3;
		        DataPoint v = new DataPoint(x, y);
		        values[i] = v;
		    }
		    return values;
		}
	 
	 /**
	  * Unit defaults: kilometres and metres with factor 1. podesavanja replaces them only when
	  * preferences hold "mi" or "km"; any other stored value keeps the factors at 1 but uses the
	  * stored text as label.
	  */
	 Double jmere=1.0;
	 String oznaka="km";
	 Double jmere2=1.0;
	 String oznaka2="m";
	 public void podesavanja()
		{
		 pref = this.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE); 
		 // For "mi", jmere converts kilometres to miles and jmere2 converts metres to feet (3.2808
		 // ft per metre).
		 if(pref.contains("mjedinica"))
	       {
			 
	          oznaka = pref.getString("mjedinica", "km");
	          if(oznaka.equals("mi"))
	          { jmere=0.621504039776258600000;
	        	oznaka2 = "ft";
	        	jmere2=3.2808;
	           }
	          if(oznaka.equals("km"))
	          { jmere=1.0;
	        	oznaka2 = "m";
	        	jmere2=1.0;
	           }
	          
	       }
		 // Without a stored language the field keeps "en".
		 if(pref.contains("jezik"))
	       {
	          jezik = pref.getString("jezik", "en");
	          
	       }
		}
	 
	 /**
	  * A horizontal swipe of more than 20 pixels changes tab: finger moving right goes to the
	  * previous index, moving left to the next. Vertical movement is recorded but not used.
	  */
	 @Override
	   public boolean onTouchEvent(MotionEvent touchevent)
	   {
	     switch(touchevent.getActionMasked())
	     {
	      case MotionEvent.ACTION_DOWN:
	      {
	       initialX = touchevent.getX();
	       initialY = touchevent.getY();
	       break;
	      }
	      case MotionEvent.ACTION_UP:
	      {
	    	  	float finalX = touchevent.getX();
	    	  	float finalY = touchevent.getY();
	    	  	int ct=th.getCurrentTab(); 
	    	  	if(initialX < finalX)
	    	  	{
	    	  		
	    	  		if(finalX-initialX>20){
	    	  		th.setCurrentTab(ct-1);}
	    	  		
	    	  	}
	    	  	if(initialX > finalX)
	    	  	{
	    	  		if(initialX-finalX>20){
		    	  		th.setCurrentTab(ct+1);}
	    	  	}

	       break;
	      }
	     }
	     return super.onTouchEvent(touchevent);
	   }
	 
	 
	 /**
	  * Great-circle distance in kilometres by the haversine formula on a sphere of radius 6371 km.
	  * Example: two points one degree of latitude apart on the same meridian give about 111.2 km.
	  */
	 public double CalculationByDistance(LatLng StartP, LatLng EndP) {
			 int Radius=6371;//radius of earth in Km
			 double lat1 = StartP.latitude;
			 double lat2 = EndP.latitude;
			 double lon1 = StartP.longitude;
			 double lon2 = EndP.longitude;
			 double dLat = Math.toRadians(lat2-lat1);
			 double dLon = Math.toRadians(lon2-lon1);
			 double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
			 Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
			 Math.sin(dLon/2) * Math.sin(dLon/2);
			 double c = 2 * Math.asin(Math.sqrt(a));
			 return Radius *c;
		 }
	@Override
	public void onBackPressed() {
		
		// When not in stop mode, back opens History and finishes; the superclass call after this
		// still runs in both cases.
		if(!stop)
		{
       Intent inte = new Intent(Rezultat.this, History.class);
	        	startActivity(inte);
	               
	            finish(); 
		}
		
		super.onBackPressed();
	
	}
}
