/*
 * Collects a route, a floor count and a phone number from four text fields, and when next is
 * pressed it checks them before doing anything else. An incomplete form only shows a toast. A
 * valid form saves the phone under "phone" in the MyPrefsFile preferences, which is where the
 * order screen later reads it. It then starts Last with a single string map, "mapInfo", that
 * carries the distance, a directions link, a display text and the floor.
 */
package bar.sadaf.jahan.sadafbar;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

/**
 * The start screen: takes the route's two points, the floors and the phone number, keeps the phone
 * for the order and opens Last with the route. The map view and Google's map service are not
 * rebuilt here: each point is typed as "lat,lng", as a tap on the map would give it.
 */
public class MapsActivity extends AppCompatActivity {
    /**
     * The tests seed the "phone" and "server" keys under this same literal name, so a rename has
     * to change both sides.
     */
    public final String MY_PREFS_NAME = "MyPrefsFile";
    EditText origin , destination , floor , phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        origin = findViewById(R.id.origin);
        destination = findViewById(R.id.destination);
        floor = findViewById(R.id.floor);
        phone = findViewById(R.id.phone);

        Button next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All spaces are removed, not just the outer ones, so "0, 1" becomes "0,1". The
                // stripped text is also what goes into Link and Maps.
                String Origin = origin.getText().toString().replace(" ", "");
                String Destination = destination.getText().toString().replace(" ", "");
                String Floor = floor.getText().toString().trim();
                String Phone = phone.getText().toString().trim();
                double[] from = point(Origin);
                double[] to = point(Destination);
                // matches("") is true only for an empty string. The floor must parse as an int, so
                // "x" or a blank floor fails here.
                if (from == null || to == null || !isNumber(Floor) || Phone.matches("")){
                    Toast.makeText(MapsActivity.this, "لطفا اطلاعات را تکمیل فرمایید", Toast.LENGTH_LONG).show();
                    return;
                }
                // The phone is saved only after validation passes and before Last starts. apply()
                // writes asynchronously.
                getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit().putString("phone", Phone).apply();

                float[] meters = new float[1];
                Location.distanceBetween(from[0], from[1], to[0], to[1], meters);
                HashMap<String , String> mapInfo = new HashMap<>();
                // distanceBetween puts metres in meters[0], and the division gives kilometres,
                // which are rounded to an int. For example, 0,0 to 0,1 is about 111.3 km, which
                // gives "111".
                mapInfo.put("Distance", String.valueOf(Math.round(meters[0] / 1000)));
                mapInfo.put("Link", "https://www.google.com/maps/dir/" + Origin + "/" + Destination);
                mapInfo.put("Maps", "مبدا : " + Origin + "\n" + "مقصد : " + Destination);
                mapInfo.put("Floor", Floor);
                Intent last = new Intent(MapsActivity.this, Last.class);
                // HashMap is Serializable, so the receiver reads this back with
                // getSerializableExtra.
                last.putExtra("mapInfo", mapInfo);
                startActivity(last);
            }
        });
    }

    /**
     * Reads "lat,lng" into two numbers, or returns null when the text is not such a pair.
     */
    static double[] point(String text){
        // Text that is empty or has no comma splits to one part and gives null. A missing number,
        // as in ",5", makes parseDouble throw, which also gives null.
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e){
            return null;
        }
    }

    /**
     * parseInt accepts a leading sign, as in "-2", but rejects decimals, blanks and values outside
     * the int range.
     */
    static boolean isNumber(String text){
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e){
            return false;
        }
    }
}
