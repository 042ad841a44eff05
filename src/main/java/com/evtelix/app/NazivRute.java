/*
 * Lets the user name a finished route or discard it. On creation it loads the route id from the
 * intent, prefills the field with the route's stored naziv, and labels the screen in the language
 * saved in preferences. Save passes the typed name to DBHelper, opens Rezultat for the same id and
 * records it under "idrute"; Cancel calls mydb.obrisi for the id. Both buttons finish the
 * activity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class NazivRute extends Activity implements View.OnClickListener{
	/**
	 * Route id taken from the launching intent; both buttons act on it.
	 */
	Integer id;
	DBHelper mydb = new DBHelper(this);
	TextView tv1;
	EditText et1;
	String naziv;
	Button bSave,bCancel;
	LinearLayout lay1;
	
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	
	/**
	 * Interface language code; it stays "en" unless preferences hold "jezik".
	 */
	String jezik = "en";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nazivrute);
		// setup must run after setContentView, because it looks up the views.
		setup();
		
		// Loads jezik before the labels below are chosen.
		podesavanja();

		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#085DAD")));

			// French or English is set first, then "sr" and "hr" overwrite the English text; for
			// example, jezik "sr" first gets English labels and then Serbian ones.
			if(jezik.equals("fr")){
				tv1.setText("Si vous voulez sauvegarder la route, tapez le titre et appuyiez sauvegarder: ");
				bSave.setText("Sauvegarder");bCancel.setText("Annuler");
			}
			else{
				tv1.setText("If You want to save the route, enter a name and click Save");
				bSave.setText("Save");bCancel.setText("Cancel");
			}
			if(jezik.equals("sr"))
			 {
				 tv1.setText("Ako želite da sačuvate putanju, unesite naziv i kliknite Sačuvaj: ");
				 bSave.setText("Sačuvaj");bCancel.setText("Odustani");
			 }
			 if(jezik.equals("hr"))
			 {
				 tv1.setText("Ako želite da sačuvate putanju, unesite naziv i kliknite Sačuvaj: ");
				 bSave.setText("Sačuvaj");bCancel.setText("Odustani");
			 }
			
			// Resets the process default locale to en_US once the labels are set.
			Locale locale = new Locale("en","US");
	        Locale.setDefault(locale);
		
	}

	
	  /**
	   * Binds the views and click handlers, reads the route id, and prefills the name field from
	   * the database.
	   */
	  public void setup()
      {
		  tv1=(TextView) findViewById(R.id.tv1);
      	et1=(EditText) findViewById(R.id.et1);
      	bSave=(Button) findViewById(R.id.bSave);
      	bCancel=(Button) findViewById(R.id.bCancel);
      	       
          bSave.setOnClickListener(this);
          bCancel.setOnClickListener(this);

          // Requires the intent to carry extras with "id"; if the extras are present but the key
          // is missing, getInt gives 0.
          id=getIntent().getExtras().getInt("id");

          Cursor rs2 = mydb.getAllRuteId(id);
          rs2.moveToFirst();

          // Keeps the naziv of the last row; an empty cursor leaves naziv null.
          while(rs2.isAfterLast() == false){ 
          	
          	naziv=rs2.getString(rs2.getColumnIndex("naziv"));
            
          	rs2.moveToNext();}
          
          if (!rs2.isClosed())  {
              rs2.close();
          }

          	et1.setText(naziv);      	  
          
      }

	

	@Override
	public void onClick(View v) {
		switch(v.getId())
		
		{
		case R.id.bSave:
			
			// Saves the typed text as the route name.
			String novinaziv = et1.getText().toString(); 
			mydb.nazivupdate(id, novinaziv);
			
			// Opens Rezultat for this route with stop set to true.
			Intent i = new Intent(NazivRute.this, Rezultat.class);
    		Bundle basket = new Bundle();
    		basket.putInt("id", id);
    		basket.putBoolean("stop", true);
    		i.putExtras(basket);
    		startActivity(i);
			
			// Stores the route id under "idrute" as a string.
			pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
			editor=pref.edit();
			editor.putString("idrute", Integer.toString(id));
			editor.commit();
			finish();			
			
			break;
		case R.id.bCancel:
			
			// Calls mydb.obrisi for this route and closes the screen without opening Rezultat.
			mydb.obrisi(id);
				finish();
			
			break;
		}
		

	}
	
	/**
	 * Reads the saved language code; without the key, jezik stays "en".
	 */
	public void podesavanja() {
		 pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE); // 0 - for private mode

	if(pref.contains("jezik")){
	jezik=pref.getString("jezik","en");
	} 


	}

}
