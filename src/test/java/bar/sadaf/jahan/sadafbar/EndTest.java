/*
 * Tests End as it is opened by the intent that LastTest.order builds, so every amount checked here
 * follows from the choices made in that method. The helpers read texts and background colours,
 * store the phone and server settings, and place an order with the receiver as payer. The order is
 * posted to an HttpServer in the test on a free local port, and a second test uses a closed port
 * to check the failure message.
 */
package bar.sadaf.jahan.sadafbar;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The bill, the payer and the order sent, on End as Last starts it. */
@RunWith(RobolectricTestRunner.class)
public class EndTest {

    /**
     * This drives a whole Last session first. Changing LastTest.order changes every amount
     * expected below.
     */
    static End start() {
        return Robolectric.buildActivity(End.class, LastTest.order()).setup().get();
    }

    static String text(End end, int id) {
        return ((TextView) end.findViewById(id)).getText().toString();
    }

    /**
     * The cast assumes the background is a plain colour drawable. Anything else throws
     * ClassCastException.
     */
    static int colour(End end, int id) {
        return ((ColorDrawable) end.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void billShowsEachAmountInToman() {
        End end = start();
        // The total is the sum of the parts: 120000 + 48000 + 30000 + 42000 = 240000. Both price
        // and textView6 show it.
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
        // The chosen payer is cyan and the other is light grey, and each click moves the
        // highlight.
        assertEquals(Color.CYAN, colour(end, R.id.gri));
        assertEquals(Color.LTGRAY, colour(end, R.id.kho));
        end.findViewById(R.id.kho).performClick();
        assertEquals(Color.CYAN, colour(end, R.id.kho));
        assertEquals(Color.LTGRAY, colour(end, R.id.gri));
    }

    /** Saves the phone and the server setting, then orders with the receiver paying. */
    static End send(String server) {
        // commit() writes synchronously, so End sees both keys when start() creates it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
                .putString("phone", "09120000000").putString("server", server).commit();
        End end = start();
        end.findViewById(R.id.gri).performClick();
        end.findViewById(R.id.end).performClick();
        return end;
    }

    /** Runs the main looper until the latest dialog shows the expected message, for 30 s at most. */
    static String answer(String expected) throws InterruptedException {
        String shown = null;
        // Each pass sleeps so the background request can progress, then runs the main-looper tasks
        // it posted. Once the deadline passes, the last text seen is returned, so the caller's
        // assertEquals fails showing the actual message.
        for (long deadline = System.currentTimeMillis() + 30000; !expected.equals(shown) && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        }
        return shown;
    }

    @Test
    public void orderReachesTheServerAndItsAnswerShows() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which getAddress() reports later.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/code.php", exchange -> {
            // The handler runs on the server's own thread, so bodies go through a blocking queue.
            // The whole body is URL-decoded, which lets the checks match plain text.
            bodies.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8), UTF_8));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            End end = send("http://127.0.0.1:" + server.getAddress().getPort() + "/code.php");
            AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(confirmation.isShowing());
            // poll returns null if nothing arrives within 30 s, and the next line then throws.
            String body = bodies.poll(30, SECONDS);
            assertTrue(body.contains("action=sendinfo"));
            assertTrue(body.contains("پرداخت کننده : گیرنده"));
            assertTrue(body.contains("شماره موبایل : 09120000000"));
            assertTrue(body.contains("مبلغ کل : 240000"));
            // Confirming the dialog must start MapsActivity again, and the result of the post
            // still shows in a later dialog.
            confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MapsActivity.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
            assertEquals("پیام شما با موفقیت ارسال شد", answer("پیام شما با موفقیت ارسال شد"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableServerShowsTheFailure() throws Exception {
        int port;
        // Binding a socket and closing it leaves a port that most likely has no listener, so End's
        // connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        send("http://127.0.0.1:" + port + "/code.php");
        assertEquals("ارسال پیام شما نا موفق بود", answer("ارسال پیام شما نا موفق بود"));
    }
}
