/*
 * Runs a once-a-day prize wheel. A single tap on the button spins the wheel image by a random
 * angle. When the animation ends, the final angle picks a prize, and a date kept in shared
 * preferences decides whether the prize is paid. A paid prize is added to the money received from
 * the menu and shown; two seconds later the money is sent back to the menu and an interstitial ad
 * is requested. Pressing Back sends the money back to the menu at once, in the same way.
 */
package tortelin.dorian.appotheose.com.speedriver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class BonusActivity extends AppCompatActivity{
    private Button bt;
    private ImageView imRoue;
    /**
     * degree is the final angle reduced to 0..359; spinDegree is the full rotation of the current
     * spin.
     */
    private int degree, spinDegree;
    /**
     * argent is the money received from the menu and handed back to it; gain is the prize before
     * it is multiplied by ten.
     */
    private int argent, gain;
    private TextView tv;
    /**
     * Date of the last paid spin, as read back from preferences.
     */
    private int mYear,mMonth,mDay;
    /**
     * Set on the first tap, so each instance of this screen spins the wheel only once.
     */
    private Boolean aTire = false;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        imRoue = findViewById(R.id.imageView4);
        bt = findViewById(R.id.button7);
        tv = findViewById(R.id.textView6);

        Intent intent = getIntent();
        // Money defaults to 0 when no ARGENT extra is sent.
        argent = intent.getIntExtra("ARGENT",0);

         bt.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(!aTire){
                     Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.persoanim);
                     bt.startAnimation(animation);

                     aTire = true;
                     // Math.random() * 1000 truncates to 0..999, so the spin is 360..1359 degrees,
                     // always at least one full turn.
                     spinDegree = (int)(Math.random()*1000) + 360;
                     // Pivots at the image centre, half its width and half its height.
                     RotateAnimation rotateRoue = new RotateAnimation(0,spinDegree,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                     rotateRoue.setDuration(2000);
                     // Keeps the wheel at its final angle after the animation instead of snapping
                     // back to 0.
                     rotateRoue.setFillAfter(true);
                     rotateRoue.setInterpolator( new DecelerateInterpolator());
                     rotateRoue.setAnimationListener(new Animation.AnimationListener() {
                         @Override
                         public void onAnimationStart(Animation animation) {

                         }

                         @Override
                         public void onAnimationEnd(Animation animation) {
                             // Example: a spin of 1000 leaves 1000 % 360 = 280. That falls in
                             // 270..300, which pays 20, or 200 money after the times-ten below.
                             degree = spinDegree % 360;

                             // Twelve 30-degree sectors, each excluding its lower bound and
                             // including its upper one. A remainder of 0 matches none of them, so
                             // gain keeps its default 0.
                             if(degree>0 && degree<=30 ){
                                 gain=100;
                             }else if(degree> 30 && degree <= 60){
                                 gain=0;
                             }else if(degree> 60 && degree <= 90){
                                 gain=50;
                             }else if(degree> 90 && degree <= 120){
                                 gain=20;
                             }else if(degree> 120 && degree <= 150){
                                 gain=0;
                             }else if(degree> 150 && degree <= 180){
                                 gain=500;
                             }else if(degree> 180 && degree <= 210){
                                 gain=50;
                             }else if(degree> 210 && degree <= 240){
                                 gain=200;
                             }else if(degree> 240 && degree <= 270){
                                 gain=10;
                             }else if(degree> 270 && degree <= 300){
                                 gain=20;
                             }else if(degree> 300 && degree <= 330){
                                 gain=50;
                             }else if(degree> 330 && degree <= 360){
                                 gain=10;
                             }
                             // The date of the last paid spin lives in its own preferences file,
                             // so the daily limit survives restarts. The check runs after the
                             // spin, so the wheel still turns when today's prize is already taken.
                             SharedPreferences prefs =getSharedPreferences("CCCCCCCCC", Context.MODE_PRIVATE);

                             // Missing keys read as 0, which no real day of the month matches, so
                             // the very first spin is paid.
                             mYear =   prefs.getInt("anneesave", 0);
                             mDay =   prefs.getInt("joursave", 0);
                             mMonth =   prefs.getInt("moisave", 0);
                             Calendar c = Calendar.getInstance();
                             int year = c.get(Calendar.YEAR);
                             // Calendar.MONTH counts from 0; it is stored and compared in that
                             // same form, so the comparison holds.
                             int month = c.get(Calendar.MONTH);
                             int day = c.get(Calendar.DAY_OF_MONTH);
                             // Same day, month and year as the stored date: show the revenredemain
                             // text and pay nothing.
                             if(mDay==day && month==mMonth && year==mYear ){
                                 String text = getResources().getString(R.string.revenredemain);
                                 tv.setText(text);

                             }else{
                                 SharedPreferences.Editor dataSave = prefs.edit();
                                 dataSave.putInt("anneesave", year);
                                 dataSave.putInt("joursave", day);
                                 dataSave.putInt("moisave", month);
                                 // commit writes synchronously, so today's date is saved before
                                 // the money changes.
                                 dataSave.commit();


                                 // Sector values are scaled by ten, so the 500 sector adds 5000.
                                 argent = argent + gain*10;


                                 String text = getResources().getString(R.string.bonusgagnez);
                                 tv.setText(text + " "  + gain*10);

                                 // The handler is created on the UI thread inside the animation
                                 // callback, so the runnable runs there after 2000 ms, leaving the
                                 // prize text visible for two seconds.
                                 Handler handler = new Handler();
                                 handler.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         // Back already left this screen for the menu.
                                         if (isFinishing()) return;
                                         Intent intentMenu = new Intent(getApplicationContext(), MenuActivity.class);
                                         intentMenu.putExtra("ARGENT", argent);
                                         intentMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                         startActivity(intentMenu);


                                         // The ad is built after the menu has been started. It is
                                         // shown from onAdLoaded as soon as it arrives, and
                                         // closing it triggers nothing here.
                                         mInterstitialAd = new InterstitialAd(getApplicationContext());

                                         mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
                                         AdRequest.Builder builder = new AdRequest.Builder();
                                         // Marks the request as coming from a registered test
                                         // device.
                                         builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                                         mInterstitialAd.setAdListener(new AdListener() {
                                             @Override
                                             public void onAdLoaded() {
                                                 mInterstitialAd.show();
                                             }

                                             @Override
                                             public void onAdClosed() {

                                             }
                                         });
                                         mInterstitialAd.loadAd(builder.build());
                                     }
                                 }, 2000);


                             }

                         }

                         @Override
                         public void onAnimationRepeat(Animation animation) {

                         }
                     });
                     imRoue.startAnimation(rotateRoue);
                 }
             }
         });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the current money to the menu, which takes the place of this screen and of
        // the menu below it, and requests an interstitial, whether or not a reward was claimed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intentMenu = new Intent(getApplicationContext(), MenuActivity.class);
            intentMenu.putExtra("ARGENT", argent);
            intentMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentMenu);

            mInterstitialAd = new InterstitialAd(this);

            mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mInterstitialAd.show();
                }

                @Override
                public void onAdClosed() {

                }
            });
            mInterstitialAd.loadAd(builder.build());

        }


        // Returns false for every key, Back included, so this method reports the event as not
        // handled.
        return false;
    }
    /**
     * Shows the interstitial only once it has loaded. It needs one of the paths above to have
     * created the ad first, since the field stays null until then.
     */
    public void displayInterstitial() {
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }
    }
}
