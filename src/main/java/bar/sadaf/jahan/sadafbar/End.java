/*
 * Shows the itemised price of an order handed over by the previous screen and lets the user pick
 * one of two payer labels. On the end button it builds a multi-line text message from the intent
 * extras, the stored phone number and the chosen payer, then posts it to a server. A confirmation
 * dialog opens at the same time, and its button leads to MapsActivity. The extras are read once in
 * onCreate into final locals that the click listeners capture. After setup, payer is the only
 * state the buttons change, and prefs must be opened before Post runs because Post reads the
 * server address from it.
 */
package bar.sadaf.jahan.sadafbar;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class End  extends AppCompatActivity {
    /**
     * Name of the private SharedPreferences file that holds the phone number read in onCreate and
     * the server address read in Post.
     */
    public final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Starts as the same label the khodam button sets, so an order sent without tapping either
     * payer button names this payer.
     */
    String payer = "خودم";
    Button khodam , girand , end;
    SharedPreferences prefs;
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.end);
        khodam = findViewById(R.id.kho);
        girand = findViewById(R.id.gri);
        end = findViewById(R.id.end);
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Read once when the screen is created, so the message uses the value stored at that
        // moment.
        String restoredText = prefs.getString("phone", null);
        // Bundle.getInt returns 0 for a missing key. Last adds kargar, pricer and packing only
        // when their charge is above zero, so a charge that was left out shows here as 0.
        String TotalPrice = String.valueOf(getIntent().getExtras().getInt("totalPrice"));
        final String kargar = String.valueOf(getIntent().getExtras().getInt("kargar"));
        final String pricer = String.valueOf(getIntent().getExtras().getInt("pricer"));
        final String packing = String.valueOf(getIntent().getExtras().getInt("packing"));
        final String car = String.valueOf(getIntent().getExtras().getInt("CarPrice"));
        final String Link = getIntent().getExtras().getString("Link");
        final String Maps = getIntent().getExtras().getString("Maps");
        final String Vehicle = getIntent().getExtras().getString("Vehicle");
        final String Floor = getIntent().getExtras().getString("Floor");
        final String BarType = getIntent().getExtras().getString("BarType");
        final String KargarNum = getIntent().getExtras().getString("KargarNum");
        final String descs = getIntent().getExtras().getString("Desc");
        final String yesPricer = getIntent().getExtras().getString("pricerM");
        final String numPricer = getIntent().getExtras().getString("pricerNum");
        final String yesPacking = getIntent().getExtras().getString("packingM");

        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built inside the click rather than in onCreate so it picks up the payer chosen
                // most recently. The map text comes first, then one labelled field per line, with
                // the map link last.
                String Message = Maps + "\n" +
                        "نوع وسیله نقلیه : " + Vehicle+"\n"+
                        "تعداد طبقه : " + Floor+"\n"+
                        "نوع بار : " +BarType+"\n"+
                        "تعدا کارگر : "+ KargarNum+"\n"+
                        "پرداخت کننده : "+payer+"\n"+
                        "شماره موبایل : "+restoredText+"\n"+
                        "مبلغ کل : "+TotalPrice+"\n"+
                        "کالای سنگین : "+yesPricer+"\n"+
                        "تعداد کالای سنگین : "+numPricer+"\n"+
                        "بسته بندی : "+yesPacking+"\n"+
                        "توضیحات : " +descs+"\n"+
                        "لینک نقشه : "+Link;
                // Sent as two form fields: the whole text under "message" and a fixed "action"
                // value.
                RequestParams params = new RequestParams();
                params.add("message", Message);
                params.add("action","sendinfo");
                // The request runs asynchronously. The confirmation dialog below opens right away,
                // without waiting for the server's reply, which then shows in a dialog of its own.
                Post(params);
                new AlertDialog.Builder(End.this)
                        .setMessage("سفارش شما با موفقیت ثبت شد.\nکارشناسان ما با شما تماس می گیرند\n با تشکر (شرکت نمونه)")
                        .setPositiveButton("باشه", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // This activity is not finished here, so it stays on the back
                                // stack under MapsActivity.
                                Intent map = new Intent(End.this, MapsActivity.class);
                                startActivity(map);
                            }
                        }).show();

            }
        });

        // The two payer buttons work as a pair: the tapped one turns cyan, the other turns light
        // gray, and payer takes the tapped button's label.
        khodam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payer = "خودم";
                view.setBackgroundColor(Color.CYAN);
                girand.setBackgroundColor(Color.LTGRAY);
            }
        });

        girand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payer = "گیرنده";
                view.setBackgroundColor(Color.CYAN);
                khodam.setBackgroundColor(Color.LTGRAY);
            }
        });

        // Both Price and total get the same TotalPrice text.
        TextView Price = findViewById(R.id.price);
        TextView total = findViewById(R.id.textView6);
        TextView kargarPrice = findViewById(R.id.kargar);
        TextView pricerPrice = findViewById(R.id.pricer);
        TextView packingPrice = findViewById(R.id.packing);
        TextView carPrice = findViewById(R.id.car);

        // The currency word is appended with no space, so an amount of 45000 shows as the digits
        // followed directly by the word.
        Price.setText(TotalPrice+"تومان");
        kargarPrice.setText(kargar+"تومان");
        pricerPrice.setText(pricer+"تومان");
        packingPrice.setText(packing+"تومان");
        carPrice.setText(car+"تومان");
        total.setText(TotalPrice+"تومان");
    }

    /**
     * Posts the form parameters to the order endpoint in the "server" setting, using ports 80 and
     * 443 for HTTP and HTTPS.
     */
    void Post(RequestParams requestParams){
        // In this loopj constructor the first argument turns the NoHttpResponseException
        // workaround off, which keeps the library's default SSL socket factory.
        AsyncHttpClient client = new AsyncHttpClient(false,80,443);
        // Uses the "server" preference when one is stored, otherwise the built-in default URL. The
        // handler is created on the UI thread, so loopj delivers its callbacks there and they can
        // build dialogs directly.
        client.post(prefs.getString("server", "https://orders.example/code.php"), requestParams,new TextHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // TextHttpResponseHandler reports both network errors and status codes of 300 and
                // above here. The response body is not shown.
                new AlertDialog.Builder(End.this)
                        .setMessage("ارسال پیام شما نا موفق بود").show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The reply body is ignored; only reaching the success path decides which dialog
                // appears.
                new AlertDialog.Builder(End.this)
                        .setMessage("پیام شما با موفقیت ارسال شد").show();
            }
        });
    }
}
