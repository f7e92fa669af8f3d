/*
 * Lets the player spend money on two upgrades whose levels are lvlviolet and lvlMarron, and buy or
 * choose among three options numbered by nBateau. All state lives in fields that arrive as intent
 * extras and leave as extras when Back is pressed. onCreate binds the views, reads the extras and
 * calls prix(), which derives prices from the current levels and rewrites every label. Each buy
 * handler changes the fields and then calls prix() again so the labels follow the state. The info
 * buttons only open a dialog showing a string resource.
 */
package tortelin.dorian.appotheose.com.speedriver;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.NumberFormat;

public class ShopActivity extends AppCompatActivity {

    /**
     * priceLabel3 to priceLabel5 show selection or ownership text instead of a price once their
     * option is owned.
     */
    private TextView priceLabel1,priceLabel2,priceLabel3,priceLabel4,priceLabel5,tvmoney;
    /**
     * Option 0 never charges money, so it has no price field here.
     */
    private int itemPrice1,itemPrice2,itemPrice4,itemPrice5;
    private Button btbuy2,btinfo1,btinfo2,btbuy1,btbuy3,btbuy4,btbuy5,btinfo3,btinfo4,btinfo5;

    /**
     * nBateau holds the chosen option, 0, 1 or 2; bonusFlag2 and bonusFlag3 become 1 once options
     * 1 and 2 are bought; bonusFlag1 is only carried from the intent to the Back extras.
     */
    private int money,lvlviolet,lvlMarron,nBateau,bonusFlag2,bonusFlag3,bonusFlag1,experience;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every view must be bound before prix() runs, since prix() writes to all the labels and
        // to btbuy4 and btbuy5.
        btinfo1=findViewById(R.id.button18);
        btinfo2=findViewById(R.id.button181);
        btinfo3=findViewById(R.id.button182);
        btinfo4=findViewById(R.id.button183);
        btinfo5=findViewById(R.id.button184);
        btbuy1=findViewById(R.id.button19);//violet
        btbuy2=findViewById(R.id.button191);//marron
        btbuy3=findViewById(R.id.button192);
        btbuy4=findViewById(R.id.button193);
        btbuy5=findViewById(R.id.button194);
        priceLabel1=findViewById(R.id.textView861);
        priceLabel2=findViewById(R.id.textView801);
        priceLabel3=findViewById(R.id.textView8);
        priceLabel4=findViewById(R.id.textView18);
        priceLabel5=findViewById(R.id.textView81);
        tvmoney=findViewById(R.id.textView9);

        //----------------------------------RECUPERATION DES USER COULEUR--------------------------
        money=getIntent().getIntExtra("ARGENT",0);
        nBateau=getIntent().getIntExtra("PIECE",0);
        lvlviolet=getIntent().getIntExtra("VIE",0);
        lvlMarron=getIntent().getIntExtra("BESTTTT",0);
        experience=getIntent().getIntExtra("EXPPP",0);
        bonusFlag1=getIntent().getIntExtra("BB11",1);
        bonusFlag2=getIntent().getIntExtra("BB22",0);
        bonusFlag3=getIntent().getIntExtra("BB33",0);

        // Runs after the extras are read, so the first prices and labels match the incoming
        // levels.
        prix();

        // Integer format of the default locale, so 12345 shows as "12,345" in an English locale.
        String formattedMoney = NumberFormat.getIntegerInstance().format(money);
        tvmoney.setText("MONEY : "+formattedMoney);


        //-----------------------------------VIOLET------------------------------------------
        btbuy1.setOnClickListener(v -> {
            // Without enough money the click does nothing; each purchase raises the level, and
            // with it the next price by 100.
            if (money >= itemPrice1) {
                money = money - itemPrice1;
                lvlviolet = lvlviolet + 1;
                prix();
            }
        });
        //------------------------------------MARRON-----------------------------------------
        btbuy2.setOnClickListener(v -> {
            // The price comes from the lvlMarron table in prix(): at level 1, 750 is taken and the
            // next price becomes 1000.
            if (money >= itemPrice2) {
                money = money - itemPrice2;
                lvlMarron = lvlMarron + 1;
                prix();
            }
        });

        //-----------------------------------BATEAU------------------------------------------

        btbuy3.setOnClickListener(v -> {
            // Option 0 is owned from the start and costs nothing, so pressing only selects it.
            nBateau=0;
            prix();
        });
        btbuy4.setOnClickListener(v -> {
            // The first press buys and the second selects. With money 1500 and bonusFlag2 at 0,
            // the first press leaves 500, sets bonusFlag2 and shows UNLOCKED with CHOOSE; the next
            // press sets nBateau to 1. If the option is not owned and money is short, nothing
            // happens.
            if ((money >= itemPrice4)&&(bonusFlag2==0)) {
                money = money - itemPrice4;
                bonusFlag2 =1;
                prix();
            }
            else if(bonusFlag2 ==1) {
                nBateau=1;
                prix();
            }

        });
        btbuy5.setOnClickListener(v -> {
            // Same buy-then-choose pattern at a price of 10000, selecting option 2 once bonusFlag3
            // is set.
            if ((money >= itemPrice5)&&(bonusFlag3==0)) {
                money = money - itemPrice5;
                bonusFlag3 =1;
                prix();
            }
            else if (bonusFlag3 ==1) {
                nBateau=2;
                prix();
            }
        });
        //-----------------Dialoge--------------//

        btinfo1.setOnClickListener(v -> {
            // Each info press builds a new Dialog on the shared R.layout.dialog and clears the
            // window background to transparent, so only the layout draws.
            final Dialog dialog = new Dialog(ShopActivity.this);
            dialog.setContentView(R.layout.dialog);
            dialog.setTitle("");
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView text = dialog.findViewById(R.id.textView7);
            text.setText(getResources().getString(R.string.infoviolet));
            dialog.show();

        });
        btinfo2.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(ShopActivity.this);
            dialog.setContentView(R.layout.dialog);
            dialog.setTitle("");
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView text = dialog.findViewById(R.id.textView7);
            text.setText(getResources().getString(R.string.infomarron));
            dialog.show();

        });
        // btinfo3, btinfo4 and btinfo5 all show the same text, R.string.bateaustring.
        btinfo3.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(ShopActivity.this);
            dialog.setContentView(R.layout.dialog);
            dialog.setTitle("");
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView text = dialog.findViewById(R.id.textView7);
            text.setText(getResources().getString(R.string.bateaustring));
            dialog.show();

        });
        btinfo4.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(ShopActivity.this);
            dialog.setContentView(R.layout.dialog);
            dialog.setTitle("");
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView text = dialog.findViewById(R.id.textView7);
            text.setText(getResources().getString(R.string.bateaustring));
            dialog.show();

        });
        btinfo5.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(ShopActivity.this);
            dialog.setContentView(R.layout.dialog);
            dialog.setTitle("");
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView text = dialog.findViewById(R.id.textView7);
            text.setText(getResources().getString(R.string.bateaustring));
            dialog.show();

        });

    }


    // recomputes prices and refreshes the money, price and selection labels
    public void prix(){
        String formattedMoney = NumberFormat.getIntegerInstance().format(money);
        tvmoney.setText("MONEY : "+formattedMoney);

        // Level 0 costs 100 and is labelled UNLOCK; level 2 costs 300 and is labelled LEVEL UP.
        itemPrice1=100*lvlviolet+100;
        // Fixed prices up to level 3, then 500 per level plus 500: level 4 costs 2500 and level 5
        // costs 3000.
        if(lvlMarron ==0) {
            itemPrice2 = 400;
        }
        else if(lvlMarron ==1){
            itemPrice2 = 750;
        }
        else if(lvlMarron ==2){
            itemPrice2=1000;
        }
        else if(lvlMarron ==3){
            itemPrice2=1250;
        }
        else {
            itemPrice2 = 500*lvlMarron + 500;
        }
        itemPrice4=1000;
        itemPrice5=10000;

        // Only lvlviolet 0 yields 100, so UNLOCK marks an upgrade not yet bought.
        if(itemPrice1==100){
            String formattedPrice = NumberFormat.getIntegerInstance().format(itemPrice1);
            priceLabel1.setText("UNLOCK : "+formattedPrice);
        }
        else {
            String formattedPrice = NumberFormat.getIntegerInstance().format(itemPrice1);
            priceLabel1.setText("LEVEL UP : "+formattedPrice);
        }
        // 400 comes only from lvlMarron 0, since the formula branch gives at least 2500 for levels
        // above 3.
        if(itemPrice2==400){
            String formattedPrice = NumberFormat.getIntegerInstance().format(itemPrice2);
            priceLabel2.setText("UNLOCK : "+formattedPrice);
        }
        else {
            String formattedPrice = NumberFormat.getIntegerInstance().format(itemPrice2);
            priceLabel2.setText("LEVEL UP : "+formattedPrice);
        }

        // Option 0 is owned from the start, so its label only switches between selected and
        // unlocked.
        if(nBateau==0){
            priceLabel3.setText("SELECTED");
        }
        else  {
            priceLabel3.setText("UNLOCKED");
        }
        // Each buyable option has three states: chosen, owned but not chosen, or not owned with
        // its price shown.
        if(nBateau==1){
            priceLabel4.setText("SLECTED");
            btbuy4.setText("CHOOSE");
        }
        else if((nBateau!=1)&&(bonusFlag2 ==1)) {
            priceLabel4.setText("UNLOCKED");
            btbuy4.setText("CHOOSE");
        }
        else {
            String formattedPrice = NumberFormat.getIntegerInstance().format(itemPrice4);
            priceLabel4.setText("UNLOCK : "+formattedPrice);
        }
        if(nBateau==2){
            priceLabel5.setText("SLECTED");
            btbuy5.setText("CHOOSE");
        }
        else if((nBateau!=2)&&(bonusFlag3 ==1)) {
            priceLabel5.setText("UNLOCKED");
            btbuy5.setText("CHOOSE");
        }
        else {
            String formattedPrice = NumberFormat.getIntegerInstance().format(itemPrice5);
            priceLabel5.setText("UNLOCK : "+formattedPrice);
        }



    }
    //----------------------------fin de code-------------------------------//
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The extras use the same keys that onCreate reads. FLAG_ACTIVITY_CLEAR_TOP replaces a
        // MenuActivity already in the task, together with the screens above it, and returning
        // false passes Back on to the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){

            Intent intent2=new Intent(getApplicationContext(),MenuActivity.class);
            intent2.putExtra("ARGENT",money);
            intent2.putExtra("PIECE",nBateau);
            intent2.putExtra("VIE",lvlviolet);
            intent2.putExtra("BESTTTT",lvlMarron);
            intent2.putExtra("BB11",bonusFlag1);
            intent2.putExtra("BB22",bonusFlag2);
            intent2.putExtra("BB33",bonusFlag3);
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
        }
        return false;
    }
}
