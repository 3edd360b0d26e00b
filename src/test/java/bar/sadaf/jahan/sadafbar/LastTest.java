/*
 * Drives Last through its choice dialogs and checks the priced extras it sends to End. The helpers
 * start Last with a fixed route, tap a button and return the dialog it opened, and pick an option.
 * order() performs a full session, and EndTest reuses it. The other tests cover a missing vehicle,
 * exclusive vehicle options with their fares at 12 km, and extras that are switched on without a
 * count or switched off again.
 */
package bar.sadaf.jahan.sadafbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cargo type, vehicle, extras and the priced hand-off to End. */
@RunWith(RobolectricTestRunner.class)
public class LastTest {

    /**
     * This builds the map MapsActivity would send. Distance "12" sets the fares checked below, and
     * Floor is passed through unchanged to End.
     */
    static Last start() {
        HashMap<String, String> mapInfo = new HashMap<>();
        mapInfo.put("Distance", "12");
        mapInfo.put("Link", "https://www.google.com/maps/dir/0,0/0,1");
        mapInfo.put("Maps", "مبدا : 0,0\nمقصد : 0,1");
        mapInfo.put("Floor", "3");
        Intent intent = new Intent().putExtra("mapInfo", mapInfo);
        return Robolectric.buildActivity(Last.class, intent).setup().get();
    }

    /**
     * This assumes the click opens a dialog. If it does not, the previous dialog is returned
     * instead.
     */
    static Dialog tap(Last last, int id) {
        last.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button, picks the option in its dialog and taps continue. */
    static void choose(Last last, int button, int option) {
        Dialog dialog = tap(last, button);
        dialog.findViewById(option).performClick();
        dialog.findViewById(R.id.conti).performClick();
    }

    /** Drives Last as a user does: house goods, neisan, 4 workers, 2 heavy items, packing; returns End's intent. */
    static Intent order() {
        Last last = start();
        choose(last, R.id.bar, R.id.manzel);
        assertEquals("اثاثیه منزل", ((Button) last.findViewById(R.id.bar)).getText().toString());

        choose(last, R.id.veh, R.id.neisani);
        assertEquals("وانت نیسان", ((Button) last.findViewById(R.id.veh)).getText().toString());

        Dialog kargar = tap(last, R.id.kargar);
        ((EditText) kargar.findViewById(R.id.numof)).setText("4");
        kargar.findViewById(R.id.conti).performClick();

        Dialog pricer = tap(last, R.id.pricer);
        pricer.findViewById(R.id.conti).performClick();
        // Continuing with no item count shows a toast and keeps the dialog open. Only after a
        // count is entered does it close.
        assertEquals("لطفا تعداد اقلام را نیز مشخص نمائید", ShadowToast.getTextOfLatestToast());
        assertTrue(pricer.isShowing());
        ((EditText) pricer.findViewById(R.id.numofp)).setText("2");
        pricer.findViewById(R.id.conti).performClick();
        assertFalse(pricer.isShowing());

        last.findViewById(R.id.packing).performClick();
        last.findViewById(R.id.end).performClick();
        // This returns the intent only if End was started, and null otherwise.
        return shadowOf(last).getNextStartedActivity();
    }

    @Test
    public void choicesArePricedAndHandedToEnd() {
        Intent end = order();
        assertEquals(End.class.getName(), end.getComponent().getClassName());
        // These must add up to the total: 42000 + 120000 + 48000 + 30000 = 240000.
        assertEquals(42000, end.getIntExtra("CarPrice", 0));
        assertEquals(240000, end.getIntExtra("totalPrice", 0));
        assertEquals(120000, end.getIntExtra("kargar", 0));
        assertEquals(48000, end.getIntExtra("pricer", 0));
        assertEquals(30000, end.getIntExtra("packing", 0));
        assertEquals("وانت نیسان", end.getStringExtra("Vehicle"));
        assertEquals("اثاثیه منزل", end.getStringExtra("BarType"));
        assertEquals("4", end.getStringExtra("KargarNum"));
        assertEquals("2", end.getStringExtra("pricerNum"));
        assertEquals("3", end.getStringExtra("Floor"));
    }

    @Test
    public void noVehicleGivesToastAndNoEnd() {
        Last last = start();
        choose(last, R.id.bar, R.id.tejari);
        last.findViewById(R.id.end).performClick();
        assertEquals("لطفا اطلاعات را تکمیل فرمایید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(last).getNextStartedActivity());
    }

    @Test
    public void oneVehicleAtATimeSetsTheFare() {
        Last last = start();
        Dialog veh = tap(last, R.id.veh);
        veh.findViewById(R.id.vaneti).performClick();
        // getPrice takes the distance and returns the fare as text.
        assertEquals("27000", last.getPrice(12));
        // Picking a second vehicle clears the first, and the fare follows the new choice.
        veh.findViewById(R.id.kamioneti).performClick();
        assertFalse(((CompoundButton) veh.findViewById(R.id.vaneti)).isChecked());
        assertEquals("102000", last.getPrice(12));
    }

    @Test
    public void extraOnWithoutCountAsksToCompleteAndOffDropsTheCount() {
        Last last = start();
        choose(last, R.id.bar, R.id.edari);
        choose(last, R.id.veh, R.id.vaneti);

        // Closing the workers dialog without a count leaves that extra on but unfilled, so the
        // order is refused.
        tap(last, R.id.kargar).findViewById(R.id.conti).performClick();
        last.findViewById(R.id.end).performClick();
        assertEquals("لطفا اطلاعات را تکمیل فرمایید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(last).getNextStartedActivity());

        // A click on an active extra switches it off. A second tap reopens the dialog and switches
        // it on again with a count.
        last.findViewById(R.id.kargar).performClick();
        Dialog kargar = tap(last, R.id.kargar);
        ((EditText) kargar.findViewById(R.id.numof)).setText("3");
        kargar.findViewById(R.id.conti).performClick();
        // Switching workers off drops the count of 3, which is why KargarNum is null at the end.
        last.findViewById(R.id.kargar).performClick();
        // Cancelling the dialog leaves the heavy-items extra on with no count, so the order is
        // refused again.
        tap(last, R.id.pricer).cancel();
        last.findViewById(R.id.end).performClick();
        assertNull(shadowOf(last).getNextStartedActivity());

        last.findViewById(R.id.pricer).performClick();
        last.findViewById(R.id.end).performClick();
        Intent end = shadowOf(last).getNextStartedActivity();
        // Only the vaneti fare at 12 km is left, as in oneVehicleAtATimeSetsTheFare, because no
        // extra stays on.
        assertEquals(27000, end.getIntExtra("totalPrice", 0));
        assertNull(end.getStringExtra("KargarNum"));
    }
}
