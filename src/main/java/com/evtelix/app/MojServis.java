/*
 * Records a tour in a foreground service from GPS fixes, in one of two modes chosen by crtaj:
 * speed-only sampling (max, sum and average) or track drawing with a running distance.
 * onStartCommand takes the tour state from the start intent's extras, or from SharedPreferences
 * when the intent is null, then replaces the location listener and pins the service with an
 * ongoing notification. Each unpaused fix updates the shared fields and hands a row to DBHelper.
 * onDestroy writes the same state back under the "ser" keys that servisinput reads, so a restart
 * without extras resumes the tour.
 */
package com.evtelix.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class MojServis extends Service {

    /**
     * Running average speed in km/h, sumabrzina / broj, updated only in speed-only mode.
     */
    double prosecna;
    /**
     * Total tour distance in meters, summed from consecutive track points; it is divided by 1000
     * only when written to the database.
     */
    float distanca;
    /**
     * Selects the mode: true records track points with distance, false records only speed samples.
     */
    boolean crtaj = true;
    /**
     * While true, the listener ignores fixes and GPS updates are removed.
     */
    boolean pauzas = true;
    /**
     * Read from the "servis" key in servisinput and cleared in onDestroy.
     */
    boolean servis = false;

    int id = 0;
    long vremestart = 0; //vreme pocetka ture u milisekundama
    long pauzastart = 0;
    long pauzasuma = 0; //ukupno vreme stajanja u milisekundama
    /**
     * Divisor for prosecna, so it must always be restored together with sumabrzina.
     */
    int broj = 0; //broj prolazaka kroz servis
    int servisid;
    double sumabrzina = 0;
    double maxbrz = 0;

    double brzina, visina, preciznost, lat, longi;
    long vreme;


    public static final String NOTIFICATION = "com.evtelix.app.SERVIS";

    public static final String TAG = "MyServiceTag";

    // Note, period value is in seconds
    public int period = 1;

    /**
     * Every moving point added while drawing, repeats included; index size-2 is always the
     * previous point.
     */
    ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();

    /**
     * Built at field initialization with this service as its context, before onCreate runs.
     */
    DBHelper mydb = new DBHelper(this);

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    LocationManager manager;
    LocationListener listener;
    LatLng Start;
    LatLng Point;

    LatLng Prethodni;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    int brojac = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Keeps the id of the latest start request.
        servisid = startId;

        // The caller passes the whole tour state as extras; a null intent falls back to the values
        // onDestroy saved.
        if (intent != null) {
            distanca = intent.getFloatExtra("distanca", 0);
            crtaj = intent.getBooleanExtra("crtaj", true);
            id = intent.getIntExtra("id", 0);
            // A missing "pauza" extra means not paused, so tracking starts.
            pauzas = intent.getBooleanExtra("pauza", false);
            vremestart = intent.getLongExtra("vremestart", 0);
            pauzastart = intent.getLongExtra("pauzastart", 0);
            pauzasuma = intent.getLongExtra("pauzasuma", 0);
            broj = intent.getIntExtra("broj", 0);
            maxbrz = intent.getDoubleExtra("maxbrz", 0);
            sumabrzina = intent.getDoubleExtra("sumabrzina", 0);
        } else {
            servisinput();
        }

        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Removes the previous listener so that repeated start requests do not stack GPS
        // callbacks.
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        listener = new LocationListener() {
            public void onLocationChanged(Location location) {

                // The listener checks the pause flag itself as well, so a fix that is already
                // queued while pausing is dropped.
                if (!pauzas) {

                    brojac++;
                    // Converts m/s to km/h; for example, 5 m/s gives 18 km/h.
                    brzina = location.getSpeed() * 3.6;
                    visina = location.getAltitude();
                    preciznost = location.getAccuracy();
                    vreme = location.getTime();
                    lat = location.getLatitude();
                    longi = location.getLongitude();

                    // Speed-only mode: every unpaused fix counts, including zero speed.
                    if (!crtaj) {

                        mydb.insertBrzine(id, brzina);
                        // For example, samples of 10 and 20 km/h give maxbrz 20, sumabrzina 30,
                        // broj 2 and prosecna 15.
                        if (maxbrz < brzina) {
                            maxbrz = brzina;
                        }

                        sumabrzina += brzina;
                        broj++;
                        prosecna = sumabrzina / broj;
                    } else if (brzina > 0 && crtaj == true) {

                        // Only fixes with speed above zero reach this branch, so stationary fixes
                        // never enter the track.
                        Point = new LatLng(lat, longi);

                        arrayPoints.add(Point);

                        // Index of the previous point: the first point gives -1 (size 1), the
                        // second gives 0.
                        int i = arrayPoints.size() - 2;

                        // When i is -1 or 0, index 0 is used; for the very first point, Prethodni
                        // is the new point itself.
                        if (i < 1) {

                            Prethodni = arrayPoints.get(0);
                        } else {
                            Prethodni = arrayPoints.get(i);
                        }

                        // i < 0 lets the first point through even though it equals itself; a later
                        // point with identical coordinates adds no distance and no row, but it
                        // stays in arrayPoints.
                        if (i < 0 || Point.latitude != Prethodni.latitude || Point.longitude != Prethodni.longitude) {

                            //distanca izracunata metodom location
                            {

                                float[] results = new float[1];

                                // The i == 0 and i > 0 branches compute the same segment, from
                                // point i to the new point i+1.
                                if (i == 0) {
                                    Location.distanceBetween(arrayPoints.get(i).latitude, arrayPoints.get(i).longitude, arrayPoints.get(i + 1).latitude, arrayPoints.get(i + 1).longitude, results);
                                }
                                //prva tacka (i < 0) ulazi sa distancom 0
                                else
                                    if (i > 0) {
                                        Location.distanceBetween(arrayPoints.get(i).latitude, arrayPoints.get(i).longitude, arrayPoints.get(i + 1).latitude, arrayPoints.get(i + 1).longitude, results);
                                    } else {
                                        // The first point starts the track with a segment length
                                        // of zero.
                                        results[0] = 0.0f;
                                    }
                                //ukupna distanca preko Location

                                distanca += results[0];

                                // Index i+1 is always the newest point; its LatLng text form is
                                // stored.
                                String poi = arrayPoints.get(i + 1).toString();

                                // The row carries the cumulative distance in km; for example,
                                // distanca 1530 m is stored as 1.53.
                                mydb.insertGps(id, brzina, poi, visina, distanca / 1000, preciznost, vreme, lat, longi);
                            }

                        }
                    }

                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        // Not paused: GPS fixes every period seconds, with a minimum distance of 0, so every fix
        // arrives. Paused: no updates.
        if (pauzas == false) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * period, 0, listener);
        } else if (pauzas == true) {
            manager.removeUpdates(listener);
        }

        // Init Intent
        Intent i = new Intent(this, Main.class);

        // Flags
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Pending Intent
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);

        // Ongoing notification; tapping it opens Main and reuses an existing instance because of
        // CLEAR_TOP and SINGLE_TOP.
        Notification notification = new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.pocetna))
                .setSmallIcon(R.drawable.notification)
                .setContentTitle("MyRoutes")
                .setOngoing(true)
                .setContentIntent(pi)
                .build();

        // Keeps the service in the foreground under notification id 10001 for as long as it runs.
        startForeground(10001, notification);

        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so the state again comes from extras.
        return START_REDELIVER_INTENT;
    }

    /**
     * Restores the state that onDestroy saved; each key is read only if present, otherwise the
     * field keeps its current value. Numbers are stored as strings and parsed back here, and a
     * malformed string throws NumberFormatException.
     */
    public void servisinput() {
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        if (pref.contains("distancaser")) {
            distanca = Float.valueOf(pref.getString("distancaser", "0.00f"));
        }
        if (pref.contains("crtajser")) {
            crtaj = pref.getBoolean("crtajser", true);
        }
        if (pref.contains("idser")) {
            id = Integer.valueOf(pref.getString("idser", "10000"));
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
            // A stored pause flag overrides the field's default of true.
            pauzas = pref.getBoolean("pauzaser", true);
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

        // This key is read here but onDestroy does not write it.
        if (pref.contains("servis")) {
            servis = pref.getBoolean("servis", true);
        }
    }

    /**
     * Persists the tour so that a null-intent restart can resume it through servisinput.
     */
    public void onDestroy() {

        // Relies on onStartCommand having set manager and listener.
        manager.removeUpdates(listener);
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();

        editor.putBoolean("crtajser", crtaj);
        editor.putString("distancaser", Float.toString(distanca));
        editor.putString("idser", Integer.toString(id));
        editor.putBoolean("pauzaser", pauzas);
        editor.putString("vremestartser", Long.toString(vremestart));
        editor.putString("pauzastartser", Long.toString(pauzastart));
        editor.putString("pauzasumaser", Long.toString(pauzasuma));
        editor.putString("brojser", Integer.toString(broj));
        editor.putString("maxbrzser", Double.toString(maxbrz));
        editor.putString("sumabrzinaser", Double.toString(sumabrzina));
        // commit writes synchronously, so the values are on disk before the service finishes.
        editor.commit();

        servis = false;

        super.onDestroy();
    }

    /**
     * Broadcasts the tour state under the NOTIFICATION action, using the same keys as the start
     * extras, so a receiver can pass them back in a new start intent. The parameter broj shadows
     * the field.
     */
    public void sendMessageToActivity(int broj, double sum, double max, boolean pauza, float dis, boolean crt, long vre, long pau, long paus, int idr) {
        Intent intentResponse = new Intent();
        intentResponse.setAction(NOTIFICATION);
        intentResponse.putExtra("distanca", dis);
        intentResponse.putExtra("id", idr);
        intentResponse.putExtra("crtaj", crt);
        intentResponse.putExtra("pauza", pauza);
        intentResponse.putExtra("broj", broj);
        intentResponse.putExtra("sumabrzina", sum);
        intentResponse.putExtra("maxbrz", max);
        intentResponse.putExtra("vremestart", vre);
        intentResponse.putExtra("pauzastart", pau);
        intentResponse.putExtra("pauzasuma", paus);
        sendBroadcast(intentResponse);
    }
}
