/*
 * Stores GPS tracking data in one SQLite database with three tables. podaci holds one row per
 * recorded point, keyed by a route id. brzine holds raw speed samples per route id. rute holds one
 * summary row per saved route, with every column but id stored as text. Callers write points and
 * speeds under an id, then read back counts, sums, maxima, the latest distance or open cursors by
 * that same id. Methods that read through their own cursor close it, cursor-returning methods
 * leave closing to the caller, and the fields maxid and mla keep their values between calls.
 */
package com.evtelix.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Database file name passed to SQLiteOpenHelper; all three tables live in this one file.
	 */
	public static final String DATABASE_NAME = "Baza.db";

	// Tabela GPS zapisa
	public static final String PODACI_TABLE_NAME = "podaci";
	public static final String PODACI_COLUMN_ID = "id";
	public static final String PODACI_COLUMN_BRZINA = "brzina";
	public static final String PODACI_COLUMN_POINT = "point";
	public static final String PODACI_COLUMN_NVISINA = "nvisina";
	public static final String PODACI_COLUMN_VREME = "vreme";
	public static final String PODACI_COLUMN_DISTANCA = "distanca";
	public static final String PODACI_COLUMN_PRECIZNOST = "preciznost";
	public static final String PODACI_COLUMN_LATITUDE = "lat";
	public static final String PODACI_COLUMN_LONGITUDE = "lon";

	// Tabela Brzine
	public static final String BRZINE_TABLE_NAME = "brzine";
	public static final String BRZINE_COLUMN_ID = "id";
	public static final String BRZINE_COLUMN_BRZINA = "brzina";

	// Tabela spasenih ruta
	public static final String RUTE_TABLE_NAME = "rute";
	public static final String RUTE_COLUMN_ID = "id";
	public static final String RUTE_COLUMN_NAZIV = "naziv";
	public static final String RUTE_COLUMN_VREME = "vreme";
	public static final String RUTE_COLUMN_DISTANCA = "distanca";
	public static final String RUTE_COLUMN_PBRZINA = "pbrzina";
	public static final String RUTE_COLUMN_MAXBRZINA = "maxbrzina";
	public static final String RUTE_COLUMN_BRPOINT = "point";
	public static final String RUTE_COLUMN_MAXNV = "maxnv";
	public static final String RUTE_COLUMN_MINNV = "minnv";
	public static final String RUTE_COLUMN_DUSPONA = "duspona";
	public static final String RUTE_COLUMN_DPADA = "dpada";
	public static final String RUTE_COLUMN_START = "start";
	public static final String RUTE_COLUMN_CILJ = "cilj";
	public static final String RUTE_COLUMN_VREMEUSPONA = "vremeuspona";
	public static final String RUTE_COLUMN_VREMEPADA = "vremepada";

	private HashMap hp;
	/**
	 * Last computed next id, kept between getSledeciId calls, so with an empty rute table the
	 * previous result (initially 1) is returned again.
	 */
	int maxid = 1;
	/**
	 * Last count read by brojupisa, kept between calls and returned unchanged when a route has no
	 * points.
	 */
	String mla = "";

	/**
	 * Schema version is fixed at 1, so onUpgrade runs only if this number is raised; the file
	 * itself is opened on the first get...Database call.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs when Baza.db does not yet exist: podaci keeps numeric columns as float and vreme as
		// bigint, while rute stores its summary values as text, so they come back as strings.
		db.execSQL("create table podaci "
				+ "(id integer, brzina float,point text,nvisina float, vreme bigint,"
				+ "distanca float,preciznost float,lat float, lon float)");

		db.execSQL("create table rute " + "(id integer ,naziv text, vreme text,"
				+ "distanca text, pbrzina text, maxbrzina text," + "brpoint text,minnv text,maxnv text,"
				+ "duspona text,dpada text,start text,cilj text,vremeuspona text,vremepada text)");

		db.execSQL("create table brzine " + "(id integer, brzina float)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Rows in the dropped tables are discarded, with no migration, before onCreate rebuilds
		// the schema.
		db.execSQL("DROP TABLE IF EXISTS podaci");
		db.execSQL("DROP TABLE IF EXISTS rute");

		onCreate(db);

	}

	/**
	 * Appends one GPS point under a route id; nothing makes ids unique, so many rows share an id
	 * and the read methods filter by it. A null boxed argument is stored as SQL NULL.
	 */
	public void insertGps(int id, Double brzina, String point, Double nvisina, Float distanca, Double preciznost, Long vreme,
			Double lat, Double lon) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("id", id);
		contentValues.put("brzina", brzina);
		contentValues.put("point", point);
		contentValues.put("nvisina", nvisina);
		contentValues.put("distanca", distanca);
		contentValues.put("preciznost", preciznost);
		contentValues.put("vreme", vreme);

		contentValues.put("lat", lat);
		contentValues.put("lon", lon);

		db.insert("podaci", null, contentValues);
	}

	/**
	 * Upisuje brzine u bazu zbog proseavanja za svaku putanju odvojeno
	 * 
	 * @param id	Broj putanje		
	 * @param brzine	upisuje stvarne brzine iz putanje 	
	 */
	public void insertBrzine(int id, Double brzine) {
		// Each call adds one speed sample row; sumabrzina, brojbrzina and maxbrzina aggregate
		// these rows by id, and brisanjebrzina removes them.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("id", id);
		contentValues.put("brzina", brzine);


		db.insert("brzine", null, contentValues);
	}

	/**
	 * Upisuje rute u bazu
	 * 
	 * @param id				Broj putanje
	 * @param naziv				Naziv koji je napisan za putanju
	 * @param pbrzina			Prosecna brzina
	 * @param maxbrzina			Maksimalna brzina
	 * @param brpoint			Broj tacaka
	 * @param minnv				Minimalna nadmorska visna
	 * @param maxnv				Maksimalna nadmorska visina
	 * @param distanca			Predjena distanca
	 * @param vreme				Ukupno vreme trajanja
	 * @param duspona			Duzina uspona
	 * @param dpada				Duzina pada
	 * @param start				Vremenova oznaka pocetka aktivnosti
	 * @param cilj				Vremenska okra kraja aktivnosti
	 * @param vremeuspona		Vremenska oznaka koja predstavlja ukupno vreme trajanja uspona
	 * @param vremepada			Vremenska oznaka koja predstavlja ukupno vreme trajanja pada
	 *
	 */
	public void insertRute(int id, String naziv, String pbrzina, String maxbrzina, String brpoint, String minnv, String maxnv,
			String distanca, String vreme, String duspona, String dpada, String start, String cilj, String vremeuspona,
			String vremepada) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("id", id);
		contentValues.put("naziv", naziv);
		contentValues.put("pbrzina", pbrzina);
		contentValues.put("maxbrzina", maxbrzina);
		// The key is brpoint, which matches the column created in onCreate and dodaj.
		contentValues.put("brpoint", brpoint);
		contentValues.put("minnv", minnv);
		contentValues.put("maxnv", maxnv);
		contentValues.put("distanca", distanca);
		contentValues.put("vreme", vreme);
		contentValues.put("duspona", duspona);
		contentValues.put("dpada", dpada);
		contentValues.put("start", start);
		contentValues.put("cilj", cilj);
		contentValues.put("vremeuspona", vremeuspona);
		contentValues.put("vremepada", vremepada);

		db.insert("rute", null, contentValues);
	}

	/**
	 * Citanje id-a 
	 */
	public int getSledeciId() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Walks all ids in ascending order and keeps the last one plus one, so the result is the
		// largest id + 1, e.g. ids 1, 2, 5 give 6; parseInt throws if an id is not numeric.
		Cursor res = db.rawQuery("select id from " + "rute order by id asc", null);
		res.moveToFirst();

		while (res.isAfterLast() == false) {
			maxid = (Integer.parseInt(res.getString(res.getColumnIndex("id")))) + 1;
			res.moveToNext();
		}
		res.close();
		return maxid;

	}

	// Vraca ukupan string svih tacaka koji je spasen za crtanje trase
	public String getAllTackeString(int id) {
		SQLiteDatabase db = null;
		String tacke = "";

		db = this.getReadableDatabase();

		// Builds lat,lon pairs each ending in a semicolon, e.g. two points give 1.5,2.5;3.0,4.0;
		// and rows come in storage order because there is no ORDER BY; an id with no points yields
		// an empty string.
		Cursor res = db.rawQuery("select lat, lon " + "from podaci where id='" + id + "';", null);
		res.moveToFirst();

		while (res.isAfterLast() == false) {
			tacke = tacke + res.getString(res.getColumnIndex("lat")) + "," + res.getString(res.getColumnIndex("lon"))
					+ ";";
			res.moveToNext();
		}
		res.close();

		return tacke;
	}

	// Vraca ukupan string svih tacaka koji je spasen za crtanje trase
	public String getAllPointString(int id) {
		SQLiteDatabase db = null;
		String tacke = "";

		db = this.getReadableDatabase();

		// group_concat joins every point value of the route with commas into one row named poi, so
		// the loop runs once; with no matching rows that row holds NULL and the concatenation
		// yields the text null.
		Cursor res = db.rawQuery("select group_concat(point) as poi " + " from podaci " + " where id='" + id + "' ;",
				null);
		res.moveToFirst();

		while (res.isAfterLast() == false) {
			tacke = tacke + res.getString(res.getColumnIndex("poi"));

			res.moveToNext();
		}
		res.close();
		return tacke;
	}

	// Vraca broj redova u bazi
	public int numberOfRows() {
		SQLiteDatabase db = this.getReadableDatabase();
		// queryNumEntries returns a long that is narrowed to int; the count covers all routes, not
		// one id.
		int numRows = (int) DatabaseUtils.queryNumEntries(db, PODACI_TABLE_NAME);
		return numRows;
	}

	// Vraca broj redova u bazi
	public int numberOfRowsRute() {
		SQLiteDatabase db = this.getReadableDatabase();
		int numRows = (int) DatabaseUtils.queryNumEntries(db, RUTE_TABLE_NAME);
		return numRows;
	}

	/**
	 * Overwrites every podaci row of the route with the same values, leaves lat and lon untouched
	 * and returns true whatever the number of changed rows; string values go into float columns
	 * under SQLite's column affinity.
	 */
	public boolean updateGps(int id, String brzina, String point, String nvisina, String distanca, String preciznost,
			String vreme) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("id", id);
		contentValues.put("brzina", brzina);
		contentValues.put("point", point);
		contentValues.put("nvisina", nvisina);
		contentValues.put("distanca", distanca);
		contentValues.put("preciznost", preciznost);
		contentValues.put("vreme", vreme);
		db.update("podaci", contentValues, "id = ? ", new String[] { Integer.toString(id) });
		return true;
	}

	public Integer deleteid(Integer id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the number of deleted point rows, 0 when the id is unknown.
		return db.delete("podaci", "id = ? ", new String[] { Integer.toString(id) });
	}

	/**
	 * Removes the route's points and its summary row; its speed samples in brzine stay until
	 * brisanjebrzina is called.
	 */
	public void obrisi(Integer id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("podaci", "id = ? ", new String[] { Integer.toString(id) });
		db.delete("rute", "id = ? ", new String[] { Integer.toString(id) });

	}

	public int brojtacaka(int id) {
		SQLiteDatabase db = null;
		int broj = 0;
		db = this.getReadableDatabase();

		// count(lat) skips NULL latitudes; with no rows for the id, group by yields no row and 0
		// is returned.
		Cursor res = db.rawQuery("select count(lat) as total " + "from podaci where id='" + id + "' group by id;",
				null);
		res.moveToFirst();

		while (res.isAfterLast() == false) {
			broj = res.getInt(res.getColumnIndex("total"));
			res.moveToNext();
		}
		res.close();

		return broj;
	}
	
	public Double sumabrzina(int id) {
		SQLiteDatabase db = null;
		Double pro = 0.0;
		db = this.getReadableDatabase();

		// HAVING picks the single group for the id, and the quoted number still matches because
		// SQLite applies the integer column's affinity to it; 0.0 with no samples. With brojbrzina
		// this gives a mean, e.g. 10, 20, 30 sum to 60, over 3 = 20.
		Cursor res = db.rawQuery("select sum(brzina) as pro " + "from brzine group by id having id='" + id + "';",
				null);
		res.moveToFirst();

		while (res.isAfterLast() == false) {
			pro = res.getDouble(res.getColumnIndex("pro"));
			res.moveToNext();
		}
		res.close();

		return pro;
	}
	
	public int brojbrzina(int id) {
		SQLiteDatabase db = null;
		int pro = 0;
		db = this.getReadableDatabase();

		// Counts non-NULL speed samples for the id, 0 when it has none.
		Cursor res = db.rawQuery("select count(brzina) as pro " + "from brzine group by id having id='" + id + "';",
				null);
		res.moveToFirst();

		while (res.isAfterLast() == false) {
			pro = res.getInt(res.getColumnIndex("pro"));
			res.moveToNext();
		}
		res.close();

		return pro;
	}

	public double maxbrzina(int id) {
		SQLiteDatabase db = null;
		double pro = 0;
		db = this.getReadableDatabase();

		// Highest speed sample for the id, 0 when it has none.
		Cursor res = db.rawQuery("select max(brzina) as pro " + "from brzine group by id having id='" + id + "';",
				null);
		res.moveToFirst();

		while (res.isAfterLast() == false) {
			pro = res.getDouble(res.getColumnIndex("pro"));
			res.moveToNext();
		}
		res.close();
		return pro;
	}
	
	
	public void brisanjebrzina(int id){
		SQLiteDatabase db = this.getWritableDatabase();

		// Clears only the brzine rows of the id; podaci and rute are not touched.
		db.execSQL("Delete from brzine where id='" + id + "';");

	}



	// Vraca sve spasene tacke vezane za aktivnost
	public Cursor getAll() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Open cursor over all points of all routes; the caller must close it.
		Cursor res = db.rawQuery("select * from podaci", null);

		return res;
	}

	// Vraca sve rute
	public Cursor getAllRute() {
		SQLiteDatabase db = this.getReadableDatabase();

		// Highest id first, so when ids come from getSledeciId the newest route heads the list.
		Cursor res = db.rawQuery("select * from rute order by id desc", null);
		return res;
	}

	public void CreateRuteTable() {
		SQLiteDatabase db = this.getWritableDatabase();
		// IF NOT EXISTS lets this run repeatedly without losing rows; the column list matches
		// onCreate.
		db.execSQL("create table if not exists  rute " + "(id integer ,naziv text, vreme text,"
				+ "distanca text, pbrzina text, maxbrzina text," + "brpoint text,minnv text,maxnv text,"
				+ "duspona text,dpada text,start text,cilj text,vremeuspona text,vremepada text)");
	}

	public void ciljupdate(Integer id, Long cilj) {
		SQLiteDatabase db = this.getWritableDatabase();

		// The timestamp is written as text to match the text cilj column, and both values are
		// bound as parameters.
		db.execSQL("UPDATE rute SET cilj=? WHERE id=?;", new Object[] { String.valueOf(cilj), String.valueOf(id) });

	}

	public void nazivupdate(Integer id, String naziv) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Naziv unosi korisnik, zato se prosledjuje kao parametar upita
		db.execSQL("UPDATE rute SET naziv=? WHERE id=?;", new Object[] { naziv, String.valueOf(id) });

	}

	public void vremeupdate(Long vreme) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		// No WHERE clause, so every row in podaci, across all routes, gets this vreme.
		db.execSQL("UPDATE podaci SET vreme='" + vreme + "';");
		

	}

	public Cursor getAllPodaci(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = db.rawQuery("select * from podaci where id='" + id + "';", null);
		return res;
	}

	public Cursor getAllTacke(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = db.rawQuery("select point from podaci where id='" + id + "';", null);
		return res;
	}

	public Cursor getAllTackelatlon(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = db.rawQuery("select preciznost,brzina,nvisina, lat, lon from podaci where id='" + id + "';", null);
		return res;
	}

	public Cursor nizovi(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Open cursor over brzina, nvisina, lat, lon, distanca and vreme for one route's points;
		// the caller closes it.
		Cursor res = db.rawQuery("select brzina,nvisina, lat, lon,distanca, vreme from podaci where id='" + id + "';",
				null);
		return res;
	}

	public String brojupisa(int id) {
		SQLiteDatabase db = null;

		db = this.getReadableDatabase();

		// Same count as brojupisab but as text and cached in mla; with no points for the id the
		// previous mla comes back, an empty string on first use.
		Cursor res = db.rawQuery("select count(point) as total " + "from podaci where id='" + id + "' group by id;",
				null);
		res.moveToFirst();

		while (res.isAfterLast() == false) {
			mla = res.getString(res.getColumnIndex("total"));
			res.moveToNext();
		}
		res.close();

		return mla;
	}
	
	public int brojupisab(int id) {
		SQLiteDatabase db = null;
		
		int br=0;
		db = this.getReadableDatabase();

		// Returns 0 when the id has no points.
		Cursor res = db.rawQuery("select count(point) as total " + "from podaci where id='" + id + "' group by id;",
				null);
		res.moveToFirst();

		while (res.isAfterLast() == false) {
			br = res.getInt(res.getColumnIndex("total"));
			res.moveToNext();
		}
		res.close();

		return br;
	}
	
	public Float izracunajdistancu(int id){
		SQLiteDatabase db = null;
		Float suma = 0.0f;
		db = this.getReadableDatabase();
		
		// Takes distanca from the single newest row by vreme rather than adding rows up; 0 when
		// the route has no points.
		Cursor res = db.rawQuery("select distanca as dis " + "from podaci where id='" + id + "' order by vreme desc limit 1;",
				null);
		res.moveToFirst();

		while (res.isAfterLast() == false) {
			suma = res.getFloat(res.getColumnIndex("dis"));
			res.moveToNext();
		}
		res.close();
		
		return suma;
		
	}

	public Cursor getAllRuteId(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Summary rows of one route as an open cursor; the caller closes it.
		Cursor res = db.rawQuery("select * from rute  where id='" + id + "';", null);
		return res;
	}

	public void deleteAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Empties podaci and rute but keeps both tables; brzine is not touched.
		db.delete("podaci", null, null);
		db.delete("rute", null, null);
	}

	public void dodaj() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Drops and recreates all three tables, discarding all data; unlike onCreate, podaci here
		// declares brzina, nvisina, distanca and preciznost as text.
		db.execSQL("DROP TABLE IF EXISTS podaci");
		db.execSQL("DROP TABLE IF EXISTS rute");
		db.execSQL("DROP TABLE IF EXISTS brzine");

		db.execSQL("create table podaci " + "(id integer, brzina text,point text,nvisina text, vreme bigint,"
				+ "distanca text,preciznost text,lat float, lon float)");

		db.execSQL("create table rute " + "(id integer ,naziv text, vreme text,"
				+ "distanca text, pbrzina text, maxbrzina text," + "brpoint text,minnv text,maxnv text,"
				+ "duspona text,dpada text,start text,cilj text,vremeuspona text,vremepada text)");

		db.execSQL("create table brzine " + "(id integer, brzina float)");

	}

}
