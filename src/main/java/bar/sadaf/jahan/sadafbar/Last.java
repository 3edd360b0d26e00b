/*
 * Gathers the rest of an order on top of the route data from the previous screen. The goods type
 * and vehicle are chosen in dialogs, and the optional extras (worker count, heavy items, packing)
 * are set with switches. Each dialog writes its choice to a field, and the two type dialogs also
 * set a tag on their button. The end button checks those fields, prices the order from distance,
 * vehicle, floor and extras, and passes everything with itemised charges to End. getPrice reads
 * VehType's tag, so it depends on VehDialog having run and a vehicle having been picked.
 */
package bar.sadaf.jahan.sadafbar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import java.util.HashMap;

public class Last extends AppCompatActivity {

    /**
     * Route values copied from the mapInfo extra, all as strings. Distance and Floor are parsed as
     * ints only when the order is priced.
     */
    String Link , MapsInfo;
    String Distance , Floor;
    Button BarType , VehType;
    /**
     * BarTypes and VehTypes hold the labels shown to the user and sent on; Kargar and Pricer hold
     * the counts exactly as typed.
     */
    String BarTypes , VehTypes , Kargar , Pricer;
    Switch kar , packing , pricer;
    RadioButton vaneti , neisani , kamioneti;
    EditText decs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.last);
        // If the extra holds no map, all four route fields stay null and the end button refuses to
        // continue.
        HashMap<String , String> mapInfo = (HashMap<String, String>) getIntent().getExtras().get("mapInfo");
        Distance = mapInfo != null ? mapInfo.get("Distance") : null;
        Link = mapInfo != null ? mapInfo.get("Link") : null;
        MapsInfo = mapInfo != null ? mapInfo.get("Maps") : null;
        Floor = mapInfo != null ? mapInfo.get("Floor") : null;
        decs = findViewById(R.id.decs);

        BarType = findViewById(R.id.bar);
        BarType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BarDialog();
            }
        });

        VehType = findViewById(R.id.veh);
        VehType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VehDialog();
            }
        });

        kar = findViewById(R.id.kargar);
        kar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The worker-count dialog opens only when the switch is turned on. Turning it off
                // clears Kargar, so no worker count is sent with the order.
                if (b){
                    KargarDialog();
                } else {
                    Kargar = null;
                }
            }
        });

        packing = findViewById(R.id.packing);

        pricer = findViewById(R.id.pricer);
        // Unlike kar, switching this off leaves Pricer as it was. The end button reads Pricer only
        // while the switch is on, so a stale value is not charged.
        pricer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    PricerDialog();

                }
            }
        });

        Button end = findViewById(R.id.end);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These five values must be set before pricing, and a count for each extra switched
                // on. A non-null VehTypes also means VehType's tag was set, which getPrice needs.
                if (Link != null && MapsInfo != null && VehTypes != null && Floor != null && BarTypes != null
                        && (!kar.isChecked() || !TextUtils.isEmpty(Kargar)) && (!pricer.isChecked() || !TextUtils.isEmpty(Pricer))){
                    // Example: a vanet tag, distance 10, floor 2, 3 heavy items, packing on and 2
                    // workers gives a car charge of 15000+10×1000=25000 and a heavy-item charge of
                    // 2×3×8000=48000. Packing adds 30000 and workers add 2×30000=60000, for a
                    // total of 163000.
                    int Price = 0;
                    int KargarPrice = 0;
                    int PricerPrice = 0;
                    int PackingPrice = 0;
                    // getPrice is called once for the car charge and again as the starting total;
                    // both calls get the same input, so both return the same value.
                    int CarPrice = Integer.parseInt(getPrice(Integer.parseInt(Distance)));
                    Price = Integer.parseInt(getPrice(Integer.parseInt(Distance)));

                    if (pricer.isChecked()){
                        // The heavy-item charge grows with the floor count: floor × items × 8000.
                        Price = Price + (Integer.parseInt(Floor)*(Integer.parseInt(Pricer)*8000));
                        PricerPrice = Integer.parseInt(Floor)*(Integer.parseInt(Pricer)*8000);
                    }

                    if (packing.isChecked()){
                        Price = Price + 30000;
                        PackingPrice = 30000;
                    }

                    if (kar.isChecked()){
                        // Each worker adds 30000. A typed count of 0 gives a zero charge, so the
                        // kargar extra below is left out, while KargarNum still carries the 0.
                        Price = Price + (Integer.parseInt(Kargar)*30000);
                        KargarPrice = Integer.parseInt(Kargar)*30000;
                    }

                    Intent endBar = new Intent(Last.this , End.class);
                    endBar.putExtra("Link", Link);
                    endBar.putExtra("Maps" ,MapsInfo);
                    endBar.putExtra("Vehicle", VehTypes);
                    endBar.putExtra("Floor" ,Floor);
                    endBar.putExtra("BarType", BarTypes);
                    endBar.putExtra("KargarNum", Kargar);
                    endBar.putExtra("CarPrice" , CarPrice);
                    endBar.putExtra("totalPrice" , Price);
                    endBar.putExtra("Desc" , decs.getText().toString());
                    // Each optional charge and its labels are added only when the charge is above
                    // zero, which is why End can read a missing charge as 0.
                    if (KargarPrice > 0){
                        endBar.putExtra("kargar" , KargarPrice);
                    }
                    if (PricerPrice > 0){
                        endBar.putExtra("pricer" , PricerPrice);
                        endBar.putExtra("pricerM", "دارد");
                        endBar.putExtra("pricerNum" , Pricer);
                    }
                    if (PackingPrice > 0){
                        endBar.putExtra("packing", PackingPrice);
                        endBar.putExtra("packingM","می خواهد");
                    }
                    startActivity(endBar);

                }else {
                    // Shown when any required value is missing, or when a switched-on extra still
                    // has no count.
                    Toast.makeText(Last.this, "لطفا اطلاعات را تکمیل فرمایید", Toast.LENGTH_LONG).show();
                }
            }
        });


}

    /**
     * Sets BarTypes and the button tag from the checked radio button. With nothing checked, no
     * case matches and BarTypes keeps its previous value, which is null before the first choice.
     */
    void BarDialog(){
        final Dialog choose = new Dialog(this);
        choose.setContentView(R.layout.bar_type);
        final Button cont = choose.findViewById(R.id.conti);
        final RadioGroup radioGroup = choose.findViewById(R.id.radioG);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (radioGroup.getCheckedRadioButtonId()){
                    case R.id.tejari :
                        BarTypes = "تجاری";
                        BarType.setTag("tejari");
                        break;
                    case R.id.sanati:
                        BarTypes = "صنعتی";
                        BarType.setTag("sanati");
                        break;
                    case R.id.keshavarzi:
                        BarTypes = "کشاورزی";
                        BarType.setTag("keshavarzi");
                        break;
                    case R.id.qazai:
                        BarTypes = "مواد غذایی";
                        BarType.setTag("qazai");
                        break;
                    case R.id.manzel:
                        BarTypes = "اثاثیه منزل";
                        BarType.setTag("manzel");
                        break;
                    case R.id.edari:
                        BarTypes = "اداری";
                        BarType.setTag("edari");
                        break;
                }
                BarType.setText(BarTypes);
                choose.dismiss();
            }
        });

        choose.show();

    }

    /**
     * A choice is stored as soon as a radio button is checked; the continue button only copies the
     * label onto VehType and closes the dialog. The three fields are bound again each time the
     * dialog opens.
     */
    void VehDialog(){
        final Dialog choose = new Dialog(this);
        choose.setContentView(R.layout.v_type);

        vaneti = choose.findViewById(R.id.vaneti);
        neisani = choose.findViewById(R.id.neisani);
        kamioneti = choose.findViewById(R.id.kamioneti);


        vaneti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    VehTypes = "وانت پیکان";
                    VehType.setTag("vanet");
                    // Each listener unchecks the other two, so at most one stays selected. The
                    // unchecked buttons fire their own listeners with b false, which do nothing,
                    // so the calls do not loop.
                    neisani.setChecked(false);
                    kamioneti.setChecked(false);
                }
            }
        });

        neisani.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    VehTypes = "وانت نیسان";
                    VehType.setTag("neisan");
                    vaneti.setChecked(false);
                    kamioneti.setChecked(false);
                }
            }
        });

        kamioneti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    VehTypes = "کامیونت";
                    VehType.setTag("kamionet");
                    neisani.setChecked(false);
                    vaneti.setChecked(false);
                }
            }
        });

        Button cont = choose.findViewById(R.id.conti);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no vehicle was checked, VehTypes is still null and the end button will refuse
                // the order.
                VehType.setText(VehTypes);
                choose.dismiss();
            }
        });

        choose.show();

    }

    /**
     * Unlike PricerDialog, this accepts an empty entry and stores it as Kargar; the end button then
     * asks for it.
     */
    void KargarDialog(){
        final Dialog choose = new Dialog(this);
        choose.setContentView(R.layout.kargar);
        Button cont = choose.findViewById(R.id.conti);
        final EditText KargarGet  = choose.findViewById(R.id.numof);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is stored as typed and only parsed as a number when the end button
                // prices the order.
                Kargar = KargarGet.getText().toString();
                choose.dismiss();
            }
        });

        choose.show();

    }

    /**
     * The dialog stays open until a non-empty count is entered; matches("") is true only for empty
     * text.
     */
    void PricerDialog(){
        final Dialog choose = new Dialog(this);
        choose.setContentView(R.layout.pricer);
        Button cont = choose.findViewById(R.id.conti);
        final EditText PricerGet = choose.findViewById(R.id.numofp);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PricerGet.getText().toString().matches("")){
                    Toast.makeText(Last.this, "لطفا تعداد اقلام را نیز مشخص نمائید", Toast.LENGTH_LONG).show();
                }else{
                    Pricer = PricerGet.getText().toString();
                    choose.dismiss();

                }
            }
        });

        choose.show();
    }

    /**
     * Returns a base fare chosen by VehType's tag plus 1000 per unit of distance, as a string that
     * the caller parses back to an int. For example, "neisan" with dist 12 gives
     * 30000+12000=42000. Any other tag keeps price at 0.
     */
    public String getPrice(int dist){
        int price = 0;
        switch (VehType.getTag().toString()){
            case "vanet":
                price = 15000 + (dist*1000);
                break;
            case "neisan":
                price = 30000 + (dist*1000);
                break;
            case "kamionet":
                price = 90000 + (dist*1000);
                break;
        }

        return String.valueOf(price);
    }
}
