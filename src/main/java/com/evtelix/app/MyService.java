/*
 * Tracks GPS fixes in a background service, either collecting speed statistics or building a track
 * whose segments are written to the database. onCreate loads the update period and the saved tour
 * state from SharedPreferences once. Each onStartCommand replaces the listener and requests GPS
 * updates every period seconds. In drawing mode, each moving fix adds a point, measures the
 * segment from the previous point and stores that segment's length in km.
 */
package com.evtelix.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class MyService extends Service {

    /**
     * Total distance in meters; onDestroy shows it in a toast.
     */
    Float distanca = 0.0f;
    double brzina, visina, preciznost, lat, longi;
    long vreme;
    long time = 0;
    long vremestart = 0; //vreme pocetka ture u milisekundama
    long vremestop = 0; // vreme kraja ture u milisekundama
    long pauzastart = 0;
    long pauzasuma = 0; //ukupno vreme stajanja u milisekundama
    boolean crtaj = true;
    int id;

    double sumabrzina = 0;

    double prosecna = 0;
    int broj = 0; //broj prolazaka kroz servis
    double maxbrz;

    public static final String NOTIFICATION = "com.evtelix.app";

    // Note, period value is in seconds
    public int period = 1;

    ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();

    DBHelper mydb = new DBHelper(this);

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    LatLng Start;
    LatLng Point;

    LatLng Prethodni;
    LocationManager manager;
    LocationListener listener;

    /**
     * Loads the update period (in seconds, stored as a string) and the saved tour fields; missing
     * keys leave the defaults.
     */
    public void podesavanja() {

        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE); // 0 - for private mode

        if (pref.contains("period")) {
            period = Integer.valueOf(pref.getString("period", "1"));
        }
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
        if (pref.contains("brojser")) {
            broj = Integer.valueOf(pref.getString("brojser", "0"));
        }
        if (pref.contains("maxbrzser")) {
            maxbrz = Double.valueOf(pref.getString("maxbrzser", "0"));
        }
        if (pref.contains("sumabrzinaser")) {
            sumabrzina = Double.valueOf(pref.getString("sumabrzinaser", "0"));
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per service instance, so later start requests reuse the in-memory state
        // instead of reloading preferences.
        podesavanja();

    }//--end of onCreate method--

    @Override
    public void onDestroy() {

        // Guards the case where the service is destroyed before any start request created a
        // listener.
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        super.onDestroy();
        Toast.makeText(this, "Service Destroyed" + Float.toString(distanca), Toast.LENGTH_LONG).show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        Toast.makeText(this, " Service Started", Toast.LENGTH_LONG).show();

        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Removes the old listener so that repeated starts do not register duplicate callbacks.
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        listener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // m/s times 3.6 gives km/h; for example, 10 m/s gives 36 km/h.
                brzina = location.getSpeed() * 3.6;
                visina = location.getAltitude();
                preciznost = location.getAccuracy();
                vreme = location.getTime();
                lat = location.getLatitude();
                longi = location.getLongitude();

                // Speed-only mode updates max, sum, count and average, and writes nothing to the
                // database.
                if (crtaj == false) {
                    if (maxbrz < brzina) {
                        maxbrz = brzina;
                    }

                    sumabrzina += brzina;
                    broj++;
                    prosecna = sumabrzina / broj;

                } else if (brzina > 0 && crtaj == true) {

                    // Only fixes with speed above zero are added to the track.
                    Point = new LatLng(lat, longi);

                    arrayPoints.add(Point);

                    //getting previous point
                    int i = arrayPoints.size() - 2;

                    // The first point is compared with itself (distance 0); the second with index
                    // 0; later points with index i, the one before them.
                    if (i < 1) {
                        Prethodni = arrayPoints.get(0);
                    } else {
                        Prethodni = arrayPoints.get(i);
                    }
                    float[] results = new float[1];

                    //geodesic solution
                    Location.distanceBetween(Point.latitude, Point.longitude, Prethodni.latitude, Prethodni.longitude, results);

                    //ukupna distanca
                    distanca += results[0];

                    // i + 1 is the index of the newest point.
                    String poi = arrayPoints.get(i + 1).toString();

                    // Stores the length of this segment only, in km; for example, a 25 m step
                    // gives 0.025.
                    mydb.insertGps(id, brzina, poi, visina, results[0] / 1000, preciznost, vreme, lat, longi);
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };
        // Requests GPS fixes every period seconds, with a minimum distance of 0.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * period, 0, listener);
        return super.onStartCommand(intent, flags, startId);

    }
}
