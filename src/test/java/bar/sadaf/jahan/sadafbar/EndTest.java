package bar.sadaf.jahan.sadafbar;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6 to 8: the bill, the payer and the order sent, on End as Last starts it. */
@RunWith(RobolectricTestRunner.class)
public class EndTest {

    static End start() {
        return Robolectric.buildActivity(End.class, LastTest.order()).setup().get();
    }

    static String text(End end, int id) {
        return ((TextView) end.findViewById(id)).getText().toString();
    }

    static int colour(End end, int id) {
        return ((ColorDrawable) end.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void billShowsEachAmountInToman() {
        End end = start();
        assertEquals("240000تومان", text(end, R.id.price));
        assertEquals("240000تومان", text(end, R.id.textView6));
        assertEquals("120000تومان", text(end, R.id.kargar));
        assertEquals("48000تومان", text(end, R.id.pricer));
        assertEquals("30000تومان", text(end, R.id.packing));
        assertEquals("42000تومان", text(end, R.id.car));
    }

    @Test
    public void payerIsShownByColour() {
        End end = start();
        end.findViewById(R.id.gri).performClick();
        assertEquals(Color.CYAN, colour(end, R.id.gri));
        assertEquals(Color.LTGRAY, colour(end, R.id.kho));
        end.findViewById(R.id.kho).performClick();
        assertEquals(Color.CYAN, colour(end, R.id.kho));
        assertEquals(Color.LTGRAY, colour(end, R.id.gri));
    }
}
