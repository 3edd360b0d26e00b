/*
 * Fills the four fields of the start screen and presses next. It checks that a valid form opens
 * Last with the expected route map and stores the phone. It also checks that an empty or
 * unreadable field shows the toast and starts nothing.
 */
package bar.sadaf.jahan.sadafbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start screen hands the route to Last and keeps the phone. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    static MapsActivity fill(String origin, String destination, String floor, String phone) {
        // setup() runs the activity through create, start and resume, so the fields and the
        // listener exist before they are filled.
        MapsActivity start = Robolectric.buildActivity(MapsActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.origin)).setText(origin);
        ((EditText) start.findViewById(R.id.destination)).setText(destination);
        ((EditText) start.findViewById(R.id.floor)).setText(floor);
        ((EditText) start.findViewById(R.id.phone)).setText(phone);
        start.findViewById(R.id.next).performClick();
        return start;
    }

    @Test
    public void routeOpensLastAndPhoneIsKept() {
        // The space in "0, 1" is there to show that the start screen strips spaces before building
        // Link and Maps.
        MapsActivity start = fill("0,0", "0, 1", "3", "09120000000");
        Intent last = shadowOf(start).getNextStartedActivity();
        assertEquals(Last.class.getName(), last.getComponent().getClassName());
        HashMap<?, ?> mapInfo = (HashMap<?, ?>) last.getSerializableExtra("mapInfo");
        // One degree of longitude at the equator is about 111.3 km, and rounding gives "111".
        assertEquals("111", mapInfo.get("Distance"));
        assertEquals("https://www.google.com/maps/dir/0,0/0,1", mapInfo.get("Link"));
        assertEquals("مبدا : 0,0\nمقصد : 0,1", mapInfo.get("Maps"));
        assertEquals("3", mapInfo.get("Floor"));
        assertEquals("09120000000", start.getSharedPreferences("MyPrefsFile", 0).getString("phone", null));
    }

    @Test
    public void emptyOrUnreadableFieldOpensNothing() {
        // The three cases are an empty phone, a destination that is not a "lat,lng" pair, and a
        // floor that is not an integer.
        for (String[] fields : new String[][] {{"0,0", "0,1", "3", ""}, {"0,0", "north", "3", "0912"}, {"0,0", "0,1", "x", "0912"}}) {
            MapsActivity start = fill(fields[0], fields[1], fields[2], fields[3]);
            assertEquals("لطفا اطلاعات را تکمیل فرمایید", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(start).getNextStartedActivity());
        }
    }
}
