package com.evtelix.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SlanjeRuta extends Activity implements  View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	Button bStart;
	RadioGroup rg1,rg2,rg3,rg4;
	RadioButton rda,rne,km,milje,da,ne;
	SharedPreferences pref;
	SharedPreferences.Editor editor ;
	int broj;
	long pauzasuma=0;
	TextView t,tv1,tv2,tv3,tv4;
	String distanca,pbrzina,maxbrzina,minnv,maxnv,vreme,dpada,duspona,start,cilj,time,tacke="",prbrusp,prbrpad,pauza,vremepada,vremeuspona,probrz;
	DBHelper mydb = new DBHelper(this);
	ProgressDialog progressDialog;
	String point,deviceId="";
	String jezik="en",poruka; 
	
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.slanje);
	        // formatiranje decimala sa tačka
			Locale locale  = new Locale("en", "US");
		    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(locale);
		    otherSymbols.setDecimalSeparator('.');
		    DecimalFormat decimalFormat = new DecimalFormat();
		    decimalFormat.setDecimalFormatSymbols(otherSymbols);
		    
	       // Actionbar
		   ActionBar ab = getActionBar();
		   ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#085DAD")));
		   
		   TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		   deviceId= telephonyManager.getDeviceId();
		   if(deviceId== null){
			   deviceId=Build.SERIAL;
		   }
	        bStart=(Button) findViewById(R.id.bStart);
	        bStart.setOnClickListener(this);    
	        rg1=(RadioGroup) findViewById(R.id.rg1);
	        rg2=(RadioGroup) findViewById(R.id.rg2);
	        rg3=(RadioGroup) findViewById(R.id.rg3);
	        rg4=(RadioGroup) findViewById(R.id.rg4);
	        rda=(RadioButton) findViewById(R.id.rda);
			rne=(RadioButton) findViewById(R.id.rne);
			da=(RadioButton) findViewById(R.id.da);
			ne=(RadioButton) findViewById(R.id.ne);
			km=(RadioButton) findViewById(R.id.km);
			milje=(RadioButton) findViewById(R.id.milje);
			
			
	        rg1.setOnCheckedChangeListener(this);
	        rg2.setOnCheckedChangeListener(this);
	        rg3.setOnCheckedChangeListener(this);
	        rg4.setOnCheckedChangeListener(this);
	        
	        t=(TextView) findViewById(R.id.t);
	        tv1=(TextView) findViewById(R.id.tv1); 
	        tv2=(TextView) findViewById(R.id.tv2);
	        tv3=(TextView) findViewById(R.id.tv3);
	        tv4=(TextView) findViewById(R.id.tv4);
	      
	        
	        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE); 
			editor = pref.edit(); 
			broj= mydb.getSledeciId()-1;
			new posaljiRute().execute();
			
			podesavanja();
			
			if (jezik.equals("fr")){
				tv1.setText("Effacer des routes sauvegardés:");
				tv2.setText("Choisissez unité de mésure:");
				tv3.setText("Rotation de la mape:");
				tv4.setText("Débrancher l’écran :");
				t.setText("Période de la connection GPS:");
				bStart.setText("Effacer");
				poruka="Les informations effacés avec success.";
				rda.setText("Oui");
				rne.setText("Non");
				da.setText("Oui");
				ne.setText("Non");
				km.setText("kilometres");
				milje.setText("miles");
			} else{
				tv1.setText("Delete saved routes:");
				tv2.setText("Select unit of measurement:");
				tv3.setText("Rotate map:");
				tv4.setText("Turn off screen:");
				t.setText("Period of GPS data reception:");
				bStart.setText("Delete");
				poruka="The data has been successfully deleted."; 
				rda.setText("Yes");
				rne.setText("No");
				da.setText("Yes");
				ne.setText("No");
				km.setText("Kilometres");
				milje.setText("Miles");
			}
			
			if (jezik.equals("sr")){
				tv1.setText("Brisanje sačuvanih putanja:");
				tv2.setText("Odaberite mernu jedinicu:");
				tv3.setText("Rotiranje mape:");
				tv4.setText("Isključivanje ekrana:");
				t.setText("Period prijema GPS-a:");
				bStart.setText("Obriši");
				poruka="Podaci su uspešno obrisani.";
				rda.setText("Da");
				rne.setText("Ne");
				da.setText("Da");
				ne.setText("Ne");
				km.setText("kilometri");
				milje.setText("milje");
			}
			
			if (jezik.equals("hr")){
				tv1.setText("Brisanje sačuvanih putanja:");
				tv2.setText("Odaberite mjernu jedinicu:");
				tv3.setText("Rotiranje mape:");
				tv4.setText("Isključivanje ekrana:");
				t.setText("Period prijema GPS-a:");
				bStart.setText("Obriši");
				poruka="Podaci su uspiješno obrisani.";
				rda.setText("Da");
				rne.setText("Ne");
				da.setText("Da");
				ne.setText("Ne");
				km.setText("kilometri");
				milje.setText("milje");
			}
			
	 }
	 
	

	@Override
	   public void onClick(View v) {
	     switch (v.getId()) {
		
	     case R.id.bStart:
	    	 	mydb.deleteAll();
	    	 	Toast.makeText(getApplicationContext()
			    		,poruka,Toast.LENGTH_LONG).show();
	    	 	break;
	     } 
	}
	public class Slanje extends AsyncTask<String, Void, String>{

		private int GetOrPost = 0;
		public Slanje(int whichClick) {
			this.GetOrPost = whichClick;
		}
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected String doInBackground(String... params) {
			if(GetOrPost == 0){
				String data = "";

				try {
					String link = "http://";
					URL url = new URL(link);
				    HttpClient client = new DefaultHttpClient();
		    		HttpGet request = new HttpGet();
		    		request.setURI(new URI(link));
		    		HttpResponse response = client.execute(request);
		    		BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		    		StringBuffer sb = new StringBuffer("");
		    		while ((data = in.readLine()) != null){
		    			sb.append(data);
		    			break;
		    			}
		    		in.close();
		    		data = sb.toString();
		    		return data;
			   } 
			    catch (Exception e) {
		    	      return "Exception: " + e.getMessage();
		    	    }
			}else{
				try {
					String id = params[0];
					String distanca = params[1];
					String vreme = params[2];
					String probrzina = params[3];
					String maxbrzina = params[4];
					String minnv = params[5];
					String maxnv = params[6];
					String dpada = params[7];
					String duspona = params[8];
					String start = params[9];
					String cilj = params[10];
					String prbrpad = params[11];
					String prbrusp = params[12];
					String pauza = params[13];
					String tacke = params[14];
					String androidid = params[15];

		            String link1 = "http://www.routes.example/gps/rute.php";

		            String data1  = URLEncoder.encode("id", "UTF-8") + "=" +
		                    URLEncoder.encode(id, "UTF-8");
		            
		            data1  += "&" + URLEncoder.encode("distanca", "UTF-8") + "=" +
		                    URLEncoder.encode(distanca, "UTF-8");
		            data1  += "&" + URLEncoder.encode("vreme", "UTF-8") + "=" +
		                    URLEncoder.encode(vreme, "UTF-8");
		            data1  += "&" + URLEncoder.encode("probrzina", "UTF-8") + "=" +
		                    URLEncoder.encode(probrzina, "UTF-8");
		            data1  += "&" + URLEncoder.encode("maxbrzina", "UTF-8") + "=" +
		                    URLEncoder.encode(maxbrzina, "UTF-8");
		            data1  += "&" + URLEncoder.encode("minnv", "UTF-8") + "=" +
		                    URLEncoder.encode(minnv, "UTF-8");
		            data1  += "&" + URLEncoder.encode("maxnv", "UTF-8") + "=" +
		                    URLEncoder.encode(maxnv, "UTF-8");
		            data1  += "&" + URLEncoder.encode("dpada", "UTF-8") + "=" +
		                    URLEncoder.encode(dpada, "UTF-8");
		            data1  += "&" + URLEncoder.encode("duspona", "UTF-8") + "=" +
		                    URLEncoder.encode(duspona, "UTF-8");
		            data1  += "&" + URLEncoder.encode("start", "UTF-8") + "=" +
		                    URLEncoder.encode(start, "UTF-8");
		            data1  += "&" + URLEncoder.encode("cilj", "UTF-8") + "=" +
		                    URLEncoder.encode(cilj, "UTF-8");
		            data1  += "&" + URLEncoder.encode("prbrpad", "UTF-8") + "=" +
		                    URLEncoder.encode(prbrpad, "UTF-8");
		            data1  += "&" + URLEncoder.encode("prbrusp", "UTF-8") + "=" +
		                    URLEncoder.encode(prbrusp, "UTF-8");
		            data1  += "&" + URLEncoder.encode("pauza", "UTF-8") + "=" +
		                    URLEncoder.encode(pauza, "UTF-8");
		            data1  += "&" + URLEncoder.encode("tacke", "UTF-8") + "=" +
		                    URLEncoder.encode(tacke, "UTF-8");
		            data1  += "&" + URLEncoder.encode("androidid", "UTF-8") + "=" +
		                    URLEncoder.encode(androidid, "UTF-8");
		            

		            URL url1 = new URL(link1);
		            URLConnection conn = url1.openConnection();

		            conn.setDoOutput(true);

		            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

		            wr.write(data1);
		            wr.flush();

		            // Get the server response

		            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		            StringBuilder sb1 = new StringBuilder();
		            String line = null;

		            // Read Server Response
		            while((line = reader.readLine()) != null)
		            {
		                   // Append server response in string
		                   sb1.append(line);
		                   break;
		            
		            }
		            return sb1.toString();
				}
				catch(Exception e){
					return "Exception: " + e.getMessage();		    	      
					}
				}
			}
		@Override
		protected void onPostExecute(String result){
			
		}
	}
	public void saljiId(int id){
		pauzasuma=0;
		tacke ="";
        Cursor rs2 = mydb.getAllRuteId(id);
        if (!rs2.moveToFirst()) { rs2.close(); return; }
        while (rs2.isAfterLast() == false) {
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
        if (!rs2.isClosed())  {
        	   rs2.close();
        	} 
        
        double broj3=0;
		double usp=Double.valueOf(duspona);
		duspona=String.format("%.2f", usp);
		double pad=Double.valueOf(dpada);
		dpada=String.format("%.2f", pad);
		broj3=Double.valueOf(maxbrzina);
		maxbrzina=String.format("%.2f", broj3);
		broj3=Double.valueOf(pbrzina);
		pbrzina=String.format("%.2f", broj3);
		broj3=Double.valueOf(distanca.replace(',', '.'));
		distanca=String.format("%.2f", broj3);
		
		
		
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy.  hh:mm:ss");
		// formatiranje datuma vremena
		long sta=Long.valueOf(start);
		long ci=Long.valueOf(cilj);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(sta);
		start=formatter.format(calendar.getTime());
		
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ci);
		cilj=formatter.format(calendar.getTime());
		
		pauzasuma=ci-sta-Long.valueOf(vreme);
		
		
		 int seconds = (int)(pauzasuma/1000); 
		 int milisecond=(int)(pauzasuma % 1000);
		    if (milisecond>500){
		    	seconds=seconds+1;
		    }
		    int hours = seconds / 3600; 
		    int minutes = (seconds / 60) - (hours * 60); 
		    seconds = seconds - (minutes * 60) - (hours * 3600);
		    pauza=(String.format("%02d", hours))+":"+(String.format("%02d", minutes))+":"+(String.format("%02d", seconds));
		    long w=Long.valueOf(vreme);
		    seconds = (int)(w/1000); 
			milisecond=(int)(w % 1000);
		    if (milisecond>500){
		    	seconds=seconds+1;
		    }
		    hours = seconds / 3600; 
		    minutes = (seconds / 60) - (hours * 60); 
		    seconds = seconds - (minutes * 60) - (hours * 3600);
		    vreme=(String.format("%02d", hours))+":"+(String.format("%02d", minutes))+":"+(String.format("%02d", seconds));
		    
		    long vu=Long.valueOf(vremeuspona);
		    long vp=Long.valueOf(vremepada);
		    
		    double probruspona=usp/(vu/3600000.0);
			double probrpada=pad/(vp/3600000.0);
			prbrusp=String.format("%.2f", probruspona);
			prbrpad=String.format("%.2f", probrpada);
			String m;
			Cursor rs1 = mydb.getAllTacke(id);
			rs1.moveToFirst();
			 while (rs1.isAfterLast() == false) {
		        	m=rs1.getString(rs1.getColumnIndex("point"));
		        	m=m.replace("(", "");
		        	m=m.replace("lat/lng: ", "");
		        	m=m.replace(")", "");
		        	tacke=tacke+m+";";
		        	rs1.moveToNext();
		        } 
			 if (!rs1.isClosed())  {
	        	   rs1.close();
			 } 
			  new Slanje(1).execute(Integer.toString(id),distanca,vreme,pbrzina,maxbrzina,minnv,maxnv,dpada,duspona,start,cilj,prbrpad,prbrusp,pauza,tacke,deviceId);
       
	}
	public class posaljiRute extends AsyncTask<String, Void, String> {
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        progressDialog = ProgressDialog.show(SlanjeRuta.this, "Please wait ...", "Task in progress ...", true);
	        progressDialog.setCancelable(true);
	    }
	    @Override
	    protected void onProgressUpdate(Void... values) {
	        super.onProgressUpdate(values);
	    }
	    
	    @Override
	    protected String doInBackground(String... strings) {
	        for (int i =1; i <=broj; i++) {
	            saljiId(i);
	        }

	        progressDialog.dismiss();

	        return null;
	    }

	    @Override
	    protected void onPostExecute(String strings) {
	        super.onPostExecute(strings);
	    }
	}
	public void podesavanja(){
		String rotacija="da";
		String oznaka="km";
		String period="1";
		String ekran="da";
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        if (pref.contains("rotacija"))
        {
            rotacija=(pref.getString("rotacija", "da"));
        }
        if (pref.contains("mjedinica"))
        {
        	oznaka=(pref.getString("mjedinica", "km"));
        }
        if (pref.contains("period"))
        {
        	period=(pref.getString("period", "1"));
        }
        if (pref.contains("ekran"))
        {
        	ekran=(pref.getString("ekran", "da"));
        }
        if (oznaka.equals("km")){
			rg1.check(R.id.km);
        }
        if (oznaka.equals("mi")){
			rg1.check(R.id.milje);
        }   
        if (rotacija.equals("da")){
			rg2.check(R.id.rda);
        }
        if (rotacija.equals("ne")){
			rg2.check(R.id.rne);
        }
        if (period.equals("1")){
			rg3.check(R.id.r1s);
        }
        if (period.equals("2")){
			rg3.check(R.id.r2s);
        }
        if (period.equals("3")){
			rg3.check(R.id.r3s);
        }
        if (period.equals("5")){
			rg3.check(R.id.r5s);
        }
        if (period.equals("10")){
			rg3.check(R.id.r10s);
        }
        if (ekran.equals("da")){
			rg4.check(R.id.da);
        }
        if (ekran.equals("ne")){
			rg4.check(R.id.ne);
        }
        if (pref.contains("jezik"))
        {
        	jezik=(pref.getString("jezik", "en"));
        }
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
        case R.id.km:
        	 editor.putString("mjedinica", "km"); 
             break;
		case R.id.milje:
        	 editor.putString("mjedinica", "mi");  
        	 break;
		case R.id.rda:
       	 	editor.putString("rotacija", "da");
        	 break;
		case R.id.rne:
       	 	editor.putString("rotacija", "ne");
        	 break;
		case R.id.r1s:
       	 	editor.putString("period", "1");
       	 	break;
		case R.id.r2s:
       	 	editor.putString("period", "2");
       	 	break;
		case R.id.r3s:
			editor.putString("period", "3");
			break;
		case R.id.r5s:
       	 	editor.putString("period", "5");
       	 	break;
		case R.id.r10s:
       	 	editor.putString("period", "10");
       	 	break;
        case R.id.da:
        	editor.putString("ekran", "da");
        	break;
        case R.id.ne:
       	 	editor.putString("ekran", "ne");
       	 	break;
         default:
             break;
		}
		 editor.commit(); 
	}
}
