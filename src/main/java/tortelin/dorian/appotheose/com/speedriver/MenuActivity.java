/*
 * Acts as the hub that keeps the player's progress. On each creation it reads the saved values
 * from the HIGH_SCORE preferences, lets any matching extras from the launching screen replace
 * them, and writes the result back, so whatever another screen sends here becomes the stored
 * state. Each button then hands the current values to another screen as extras. The ranking button
 * first uploads the player's name, high score, ID and level to the database. The first creation
 * also opens the name screen.
 */
package tortelin.dorian.appotheose.com.speedriver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MenuActivity extends AppCompatActivity{

    private Button btplay, btshop, btranking, btprofil, btbonus;
    private int high_score, nBateau, money, lvlviolet, lvlMarron, slot1,slot2,slot3, experience;
    private String name, idname;
    private Boolean boolDeja;

    /**
     * Filled by getValues just before each upload to the ranking node.
     */
    UserInfo userinfo;
    FirebaseDatabase database;
    DatabaseReference ref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        btplay = findViewById(R.id.button);
        btshop = findViewById(R.id.button2);
        btprofil = findViewById(R.id.button3);
        btranking = findViewById(R.id.button4);
        btbonus = findViewById(R.id.button11);
        userinfo = new UserInfo();
        database = FirebaseDatabase.getInstance();
        // Every player is written as a child of this one database node, keyed by their ID.
        ref = database.getReference("backgroudtest");

        SharedPreferences preference = getSharedPreferences("HIGH_SCORE", MODE_PRIVATE);
        money = preference.getInt("ARGENTSAVE", 0);
        high_score = preference.getInt("HISC",0);
        nBateau = preference.getInt("BATEAU",0);
        lvlMarron = preference.getInt("MARRON",0);
        lvlviolet = preference.getInt("VIOLET",0);
        // Experience defaults to 1, so the log-based level starts at 0 instead of being computed
        // from log(0).
        experience = preference.getInt("EXPERIENCE",1);
        name = preference.getString("NAME","");
        idname = preference.getString("ID","");
        // Slot 1 defaults to 1 and the other two slots to 0.
        slot1 = preference.getInt("B1",1);
        slot2 = preference.getInt("B2",0);
        slot3 = preference.getInt("B3",0);
        boolDeja = preference.getBoolean("NNNOOOMM", false);



        Intent intent = getIntent();
        Bundle extra = getIntent().getExtras();

        // Each extra falls back to the stored value. A caller that sends only some keys, such as
        // the bonus screen with ARGENT alone, leaves the rest unchanged.
        money = intent.getIntExtra("ARGENT",money);
        high_score = intent.getIntExtra("DEUX",high_score);
        nBateau = intent.getIntExtra("PIECE",nBateau);
        lvlviolet = intent.getIntExtra("VIE",lvlviolet);
        lvlMarron = intent.getIntExtra("BESTTTT",lvlMarron);
        experience = intent.getIntExtra("EXPPP",experience);

         // The name and ID from the name screen are adopted only while none is stored, so later
         // launches cannot rename the player. The toast prints the whole extras bundle.
         if(extra != null && name.equals("")){
             name = extra.getString("NAMEEE");
             Toast.makeText(getApplicationContext(), extra + "", Toast.LENGTH_SHORT).show();
        }
        if(extra !=null && idname.equals("")){
            idname = extra.getString("IIDDDD");

        }
        slot1 = intent.getIntExtra("BB11",slot1);
        slot2 = intent.getIntExtra("BB22",slot2);
        slot3 = intent.getIntExtra("BB33",slot3);

        // The flag is set here and committed below in the same pass, so the name screen opens only
        // on the first creation, whether or not a name is then entered.
        if(!boolDeja){
            boolDeja = true;
            Intent intentok = new Intent(getApplicationContext(), NameActivity.class);
            startActivity(intentok);
        }

        SharedPreferences.Editor dataSave = preference.edit();

        dataSave.putInt("ARGENTSAVE",money);
        dataSave.putInt("HISC", high_score);
        dataSave.putInt("BATEAU", nBateau);
        dataSave.putInt("MARRON", lvlMarron);
        dataSave.putInt("VIOLET", lvlviolet);
        dataSave.putInt("EXPERIENCE",experience);
        dataSave.putString("NAME", name);
        dataSave.putString("ID", idname);
        dataSave.putInt("B1", slot1);
        dataSave.putInt("B2", slot2);
        dataSave.putInt("B3", slot3);
        dataSave.putBoolean("NNNOOOMM", boolDeja);


        // commit writes synchronously, so the merged state is on disk before the listeners below
        // are attached.
        dataSave.commit();


        btplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.persoanim);
                btplay.startAnimation(animation);

                // The game receives score, money, boats, both levels and experience, but not the
                // slots or the name.
                Intent intent = new Intent(getApplicationContext(), JeuActivity.class);
                intent.putExtra("DEUX", high_score);
                intent.putExtra("ARGENT",money);
                intent.putExtra("PIECE",  nBateau);
                intent.putExtra("VIE", lvlviolet);
                intent.putExtra("BESTTTT", lvlMarron);
                intent.putExtra("EXPPP", experience);

                startActivity(intent);
            }
        });


        btranking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.persoanim);
                btranking.startAnimation(animation);

                // The ranking opens only with a connection. The listener runs once per tap and
                // rewrites this user's node, keyed by the stored ID.
                if (isNetworkAvailable()) {
                    ref.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            getValues();

                            ref.child(userinfo.getIdUser()).setValue(userinfo);

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    // The ranking screen starts at once, without waiting for the read or the
                    // upload to finish.
                    Intent intentRank = new Intent(getApplicationContext(), RankActivity.class);
                    startActivity(intentRank);
                }
            }
        });

        btprofil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.persoanim);
                btprofil.startAnimation(animation);

                // The profile also receives the name and the three slots, but not the ID.
                Intent intent2 = new Intent(getApplicationContext(), ProfilActivity.class);
                intent2.putExtra("NAMEEE", name);
                intent2.putExtra("DEUX", high_score);
                intent2.putExtra("ARGENT",money);
                intent2.putExtra("PIECE",  nBateau);
                intent2.putExtra("VIE", lvlviolet);
                intent2.putExtra("BESTTTT", lvlMarron);
                intent2.putExtra("EXPPP", experience);
                intent2.putExtra("BB11", slot1);
                intent2.putExtra("BB22", slot2);
                intent2.putExtra("BB33", slot3);
                startActivity(intent2);


            }
        });

       btshop.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.persoanim);
               btshop.startAnimation(animation);

               // The shop receives the same values as the game, plus the three slots.
               Intent intent3 = new Intent(getApplicationContext(), ShopActivity.class);
                intent3.putExtra("DEUX", high_score);
                intent3.putExtra("ARGENT",money);
                intent3.putExtra("PIECE",  nBateau);
                intent3.putExtra("VIE", lvlviolet);
                intent3.putExtra("BESTTTT", lvlMarron);
                intent3.putExtra("EXPPP", experience);
                intent3.putExtra("BB11", slot1);
                intent3.putExtra("BB22", slot2);
                intent3.putExtra("BB33", slot3);

               startActivity(intent3);
           }
       });

       btbonus.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.persoanim);
               btbonus.startAnimation(animation);


               // The bonus screen only needs the money. It returns the updated amount as ARGENT,
               // and the extras merge above then saves it.
               Intent intentBonus = new Intent(getApplicationContext(),BonusActivity.class );
               intentBonus.putExtra("ARGENT", money);
               startActivity(intentBonus);
           }
       });
    }

    /**
     * Copies the name, high score and ID, and sets the level to the truncated natural log of
     * experience: 1 gives 0, and 100 gives ln 100 ≈ 4.6, so 4.
     */
    private void getValues(){
        userinfo.setName(name);
        userinfo.setHighScore(high_score);
        userinfo.setIdUser(idname);
        userinfo.setLevel((int)(Math.log(experience)));


    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }
}
