/*
 * Shows a profile built from the extras the menu sends: the name, the high score with locale
 * grouping, a level and a progress bar derived from the natural log of experience, and the purple
 * and brown levels. Nothing is saved or sent back.
 */
package tortelin.dorian.appotheose.com.speedriver;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

public class ProfilActivity extends AppCompatActivity {

    private int high_score, nBateau, money, lvlviolet, lvlMarron, level, experience, progress, slot1, slot2, slot3;
    private Button btHs, btbrown, btpurple;
    private ProgressBar pg;
    private TextView tvName, tvLevel;
    private String Name, Idname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        tvLevel = findViewById(R.id.textView5);
        tvName = findViewById(R.id.textView3);
        btHs = findViewById(R.id.button5);
        pg = findViewById(R.id.progressBar);
        btbrown = findViewById(R.id.button6);
        btpurple = findViewById(R.id.button16);

        Bundle extra = getIntent().getExtras();
        Intent intent2 = getIntent();

        // The fields start at 0, so each missing extra reads as 0.
        money = intent2.getIntExtra("ARGENT",money);
        high_score = intent2.getIntExtra("DEUX",high_score);
        nBateau = intent2.getIntExtra("PIECE",nBateau);
        lvlviolet = intent2.getIntExtra("VIE",lvlviolet);
        lvlMarron = intent2.getIntExtra("BESTTTT",lvlMarron);
        experience = intent2.getIntExtra("EXPPP",experience); 

        if(extra != null){
            Name = extra.getString("NAMEEE");
            tvName.setText("" + Name);
        }
        if(extra != null) {
            Idname = extra.getString("IIDDDD");
        }
        slot1 = intent2.getIntExtra("BB11",slot1);
        slot2 = intent2.getIntExtra("BB22",slot2);
        slot3 = intent2.getIntExtra("BB33",slot3);




        // Groups digits by the device locale; for example, 12345 becomes 12,345 in English.
        String formattedValue = NumberFormat.getIntegerInstance().format(high_score);
        btHs.setText("HIGHSCORE : " + formattedValue);

        int experiencePourUp;
        int currentLevel;
        // Level n spans experience from e^n up to e^(n+1), and the width of that step is truncated
        // to an int.
        currentLevel = (int)Math.log(experience);
        experiencePourUp = (int)(Math.exp(currentLevel + 1) - Math.exp(currentLevel));

        // share of the experience gained towards the next level, in percent
        progress = (int)((experience-Math.exp(currentLevel))/experiencePourUp*100.0);
        // Example: experience 100 gives level 4 and a step of (int)(148.4 − 54.6) = 93, so the
        // progress is (100 − 54.6) / 93 × 100 ≈ 48.
        pg.setProgress(progress);





        // Guards experience 0, where Math.log returns negative infinity; for any other value this
        // matches currentLevel.
        if(experience == 0){
            level = 0;
        }else {
            level = (int)Math.log(experience);
        }
        tvLevel.setText(level + "");




        btpurple.setText("LEVEL PURPLE" + " : " +  lvlviolet);
        btbrown.setText("LEVEL BROWN" + " : " +  lvlMarron);


    }




}
