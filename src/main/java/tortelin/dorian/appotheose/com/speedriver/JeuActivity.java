/*
 * Runs one round of a portrait dodging game. The player holds a left or right button to slide a
 * boat while six rocks, a coin and two bonus items fall down the screen. A background thread wakes
 * every 20 ms and posts a tick to the UI thread. Each tick sets the fall speed from the score,
 * moves every object, checks catches and collisions, then copies the model positions into the
 * views. A collision calls perdu(), which stops the loop, shows the result dialog and returns to
 * MenuActivity with the high score, money and experience, either at once on a new high score or
 * from the dialog's menu button.
 */
package tortelin.dorian.appotheose.com.speedriver;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * Game state lives in the fields below. Writes to it happen on the UI thread, from onCreate, the
 * posted ticks, the touch handlers and the dialog's posted steps; the worker thread only reads the
 * flags.
 */
public class JeuActivity extends AppCompatActivity {

    private Button btleft;
    private Button btright;

    private ImageView imbateau;
    private ImageView imr1,imr2,imr3,imr4,imr5,imr6,imviolet,immarron;
    private ImageView impiece;

    /**
     * vitesserocher is how many pixels every falling object moves per tick. vitesseprovisoir keeps
     * the value acc() last set, which is the target the slowed speed climbs back to. score rises
     * by one per tick.
     */
    private int score,nBateau,vitesserocher,vitesseprovisoir,high_score,money;
    /**
     * Model positions of the six rocks (r), the coin (p) and the two bonus items (v, m). Each tick
     * moves them and then copies them into the matching ImageViews, so a change here shows on
     * screen only after that copy.
     */
    private int r1x,r1y,r2x,r2y,r3x,r3y,r4x,r4y,r5x,r5y,r6x,r6y,p1x,p1y,v1x,v1y,m1x,m1y;
    /**
     * Boat position, re-read from imbateau in each changeN because the touch handlers move the
     * view directly.
     */
    private int boatX,boatY;
    private int screenWidth;
    private int screenHeight;
    /**
     * expavant is the experience value the end-of-round animation has reached. It climbs toward
     * experience in steps, and progress is the bar percentage computed from it.
     */
    private int progress,experience,expavant,lvlviolet,lvlMarron;

    private TextView tvscore;
    private ImageButton btpause,btmute;

    /**
     * Set once by perdu(). The worker loop checks it before posting a tick, and each posted tick
     * checks it again.
     */
    private Boolean perduBool = false;
    /**
     * True while the speed is recovering after a violet catch. The speed step in the tick reads it
     * and clears it.
     */
    private Boolean bonusboolslow = false;

    MediaPlayer mediaPlayer;

    /**
     * pausebool is set by the pause button and by onPause, and it is cleared only while a move
     * button is held. mutebool flips on each press of the mute button.
     */
    private boolean pausebool = false,mutebool=false;

    /**
     * Measured view sizes, filled in onWindowFocusChanged. They stay 0 until the window first gets
     * focus, so a hit box built before then has no size. largeurpiece holds the coin's height and
     * is used as both its width and its height.
     */
    private int largeurpiece,largeurbateau,hauteurbateau,demilargeurrocher,largeurrocher,hauteurrocher;

    final Context context = this;

    /**
     * Boat images indexed by the PIECE extra, so that extra must be 0, 1 or 2.
     */
    private Integer [] quelBateau = {R.mipmap.bateaug,R.mipmap.bateaubois,R.mipmap.bateaunormal};

    /**
     * Reads the player's data from the intent and binds the views. It then places every object at
     * a random start above the screen and starts the tick thread and the two hold-to-move
     * handlers. Sizes used for collisions are not known yet at this point; they arrive in
     * onWindowFocusChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jeu);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /**Importation des datas**/
        money = getIntent().getIntExtra("ARGENT",0);
        // EXPPP falls back to 1. perdu() takes the natural log of experience to get the level, and
        // ln 1 = 0 gives level 0.
        nBateau = getIntent().getIntExtra("PIECE",0);
        // A VIE or BESTTTT level of 0 turns the violet or marron item off. The tick then skips
        // moving that item, so it stays where it was placed above the screen.
        lvlviolet = getIntent().getIntExtra("VIE",0);
        lvlMarron = getIntent().getIntExtra("BESTTTT",0);
        experience = getIntent().getIntExtra("EXPPP", 1);
        high_score = getIntent().getIntExtra("DEUX",0);

        /**Assignation des ImageView**/
        imbateau = findViewById(R.id.imageView);
        immarron = findViewById(R.id.imageView6);
        imviolet = findViewById(R.id.imageView7);
        imr1 = findViewById(R.id.imageView2);
        imr2 = findViewById(R.id.imageView3);
        imr3 = findViewById(R.id.imageView8);
        imr4 = findViewById(R.id.imageView9);
        imr5 = findViewById(R.id.imageView10);
        imr6 = findViewById(R.id.imageView11);
        impiece = findViewById(R.id.imageView13);
        btleft = findViewById(R.id.button9);
        btright = findViewById(R.id.button10);
        tvscore = findViewById(R.id.textView2);
        btpause = findViewById(R.id.imageButton);
        btmute = findViewById(R.id.imageButton2);

        //Chargement du bateau que le joueur a choisi (preférence)
        imbateau.setImageResource(quelBateau[nBateau]);

        //Chargement de la musique et mise en repeat de la player
        mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.musique);
        // Playback is not started here. The first tick finds the player not playing and replaces
        // it with a fresh, started one.
        mediaPlayer.setLooping(true);

        btpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag. The next tick then stops the music and skips all movement,
                // and holding either move button clears the flag.
                pausebool=true;
            }
        });

        btmute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick stops the player on every tick while muted and builds a new one once
                // unmuted.
                if (mutebool){
                    mutebool=false;
                }else{
                    mutebool=true;
                }
            }
        });


        /****************************/

        Display display = getWindowManager().getDefaultDisplay();
        // Screen size in pixels, taken from the default display. It sets the spawn ranges, the
        // bottom reset test and the speed table.
        Point size = new Point();
        display.getSize(size);

        // Half of the drawable's own width, which the centre points r1cx to r6cx halve again.
        // Example: a 120 px drawable gives r1cx = r1x + 30.
        demilargeurrocher = (int) (imr2.getDrawable().getIntrinsicWidth() *0.5);

        screenHeight = size.y;
        screenWidth = size.x;

        /**Assignation de positions aléatoire aux objets du decors**/
        r1y = -(int) (Math.random() * screenHeight);
        // Spawn rule used throughout: y is up to one screen height above the top, and x is from 0
        // to 90% of the width. Example: a 1080 px wide screen gives x in 0..971.
        r1x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));

        r2y = -(int) (Math.random() * screenHeight);
        r2x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));

        r3y = -(int) (Math.random() * screenHeight);
        r3x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));

        r4y = -(int) (Math.random() * screenHeight);
        r4x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));

        r5y = -(int) (Math.random() * screenHeight);
        r5x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));

        r6y = -(int) (Math.random() * screenHeight);
        r6x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));

        // The violet and marron items start up to ten screen heights above the top, so they reach
        // the boat far less often than the rocks.
        v1y = -(int) (Math.random() * 10 * screenHeight);
        v1x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));

        m1y = -(int) (Math.random() * 10 * screenHeight);
        m1x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));

        p1y = -(int) (Math.random() * screenHeight);
        p1x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));

        imr1.setY(r1y);
        imr1.setX(r1x);

        imr2.setY(r2y);
        imr2.setX(r2x);

        imr3.setY(r3y);
        imr3.setX(r3x);

        imr4.setY(r4y);
        imr4.setX(r4x);

        imr5.setY(r5y);
        imr5.setX(r5x);

        imr6.setY(r6y);
        imr6.setX(r6x);

        imviolet.setX(v1x);
        imviolet.setY(v1y);

        immarron.setX(m1x);
        immarron.setY(m1y);

        impiece.setY(p1y);
        impiece.setX(p1x);

        // The boat's left edge, not its centre, starts at mid-width. Its y comes from the layout.
        boatX = screenWidth/2;
        imbateau.setX(boatX);

        /************************/

        new Thread() {
            // The worker only sleeps and posts. Every read and write of game state happens inside
            // the posted Runnable on the UI thread.
            public void run() {
                try {
                    // Ticks every 20 ms until perdu() sets perduBool or the screen is gone. A
                    // tick that was already posted then plays nothing.
                    while (!perduBool && !isDestroyed()) {
                        // The score rises by one per tick, so at 20 ms per tick it grows by at
                        // most 50 a second.
                        sleep(20);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mutebool){
                                    mediaPlayer.stop();
                                }

                                // Order per tick: speed, music, score, rocks, bonus items, coin,
                                // score text, then views. Rocks are tested before the bonus items,
                                // so a rock that hits in this tick ends the round even if the
                                // marron item is caught in the same tick.
                                if (pausebool==false && !perduBool){

                                    // After a violet catch the speed climbs back by 1 on each even
                                    // score, which is every other tick, until it reaches
                                    // vitesseprovisoir. acc() then takes over again from the
                                    // current score. Example: a speed of 10 cut to 4 returns to 10
                                    // in 12 ticks.
                                    if (bonusboolslow && vitesserocher < vitesseprovisoir){
                                        if (score%2==0){
                                            vitesserocher = vitesserocher + 1;
                                        }
                                    }else{
                                        acc();
                                        bonusboolslow=false;
                                    }

                                    // After stop() a MediaPlayer cannot be started again without
                                    // being prepared. So the stopped one is released and a new
                                    // player is created whenever the music is off and not muted.
                                    if (!mediaPlayer.isPlaying() && mutebool==false) {
                                        mediaPlayer.release();
                                        mediaPlayer =  MediaPlayer.create(getApplicationContext(),R.raw.musique);
                                        mediaPlayer.setLooping(true);
                                        mediaPlayer.start();
                                    }

                                    score = score + 1;

                                    change1();
                                    change2();
                                    change3();
                                    change4();
                                    change5();
                                    change6();

                                    if (lvlviolet != 0){
                                        changeviolet();
                                    }

                                    if (lvlMarron !=0){
                                        changemarron();
                                    }

                                    changepiece();
                                    affiche();

                                    // Views are updated only after all moves and tests. The
                                    // changeN methods read getX from the views, so they see the x
                                    // copied at the end of the previous tick.
                                    imr1.setY(r1y);
                                    imr1.setX(r1x);

                                    imr2.setY(r2y);
                                    imr2.setX(r2x);

                                    imr3.setY(r3y);
                                    imr3.setX(r3x);

                                    imr4.setY(r4y);
                                    imr4.setX(r4x);

                                    imr5.setY(r5y);
                                    imr5.setX(r5x);

                                    imr6.setY(r6y);
                                    imr6.setX(r6x);

                                    imviolet.setX(v1x);
                                    imviolet.setY(v1y);

                                    immarron.setX(m1x);
                                    immarron.setY(m1y);

                                    impiece.setY(p1y);
                                    impiece.setX(p1x);

                                }else{
                                    // Paused or lost: the music is stopped on each such tick and
                                    // nothing moves.
                                    mediaPlayer.stop();
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        }.start();

        /**Boutons de déplacement du personnage**/

        btleft.setOnTouchListener(new View.OnTouchListener() {

            // Non-null exactly while the button is held. A second ACTION_DOWN before the ACTION_UP
            // is ignored, so only one repeat chain runs.
            private Handler mHandler;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the Button, which takes the gesture, so the
                // later ACTION_UP still reaches this listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mHandler != null) return true;
                        mHandler = new Handler();
                        mHandler.postDelayed(mAction, 2);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mHandler == null) return true;
                        mHandler.removeCallbacks(mAction);
                        mHandler = null;
                        break;
                }
                return false;
            }

            // Runs every 2 ms while the button is held. Each run moves the boat 20 px left if x is
            // above 0 and clears the pause flag.
            Runnable mAction = new Runnable() {
                @Override
                public void run() {
                    if ((int) imbateau.getX() > 0) {
                        imbateau.setX(boatX = boatX - 20);
                    }
                    pausebool = false;
                    mHandler.postDelayed(this, 2);
                }
            };
        });

        btright.setOnTouchListener(new View.OnTouchListener() {

            private Handler mHandler;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mHandler != null) return true;
                        mHandler = new Handler();
                        mHandler.postDelayed(mAction, 2);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mHandler == null) return true;
                        mHandler.removeCallbacks(mAction);
                        mHandler = null;
                        break;
                }
                return false;
            }

            // Same repeat as the left button, moving 20 px right per run. The right stop is
            // screenWidth minus two thirds of the drawable's intrinsic width. Example: a 1080 px
            // screen and a 300 px drawable stop the boat once x reaches 880.
            Runnable mAction = new Runnable() {
                @Override
                public void run() {
                    if ((int) imbateau.getX() < screenWidth - (imbateau.getDrawable().getIntrinsicWidth()/1.5)) {
                        imbateau.setX(boatX = boatX + 20);
                    }
                    pausebool = false;
                    mHandler.postDelayed(this, 2);
                }
            };

        });
    }

    /**Fonction de déplacement des objets du décors**/

    public void change1(){
        // Moves rock 1 by one speed step and tests it against the boat. change2, change3, change4
        // and change6 repeat this unchanged for their rocks; change5 adds one more condition.
        int r1cx;
        r1y = r1y + vitesserocher;
        // r1cx is the centre taken from r1x before r1x is read back from the view below.
        r1cx = r1x + demilargeurrocher/2;
        // The boat position comes from the view, which the touch handlers move between ticks.
        boatX = (int) imbateau.getX();
        boatY = (int) imbateau.getY();
        // Read back from the view, which holds the value copied at the end of the previous tick.
        r1x = (int) imr1.getX();
        // rockLeft and rockRight are the rock's left and right edges, each moved in by width/10.7.
        // rockBottom is its bottom edge moved up by the same share of its height. Example: rock
        // width 107 gives rockLeft = r1x + 10 and rockRight = r1x + 97.
        int rockLeft = (int) (r1x + largeurrocher/10.7);
        int rockRight = (int) (r1x + largeurrocher - largeurrocher/10.7);
        int rockBottom = (int) (r1y + hauteurrocher-hauteurrocher/10.7) ;
        // boatLeft and boatRight move the boat's sides in by 17.65% of its width, and boatFront is
        // a quarter of the way down the boat.
        int boatLeft = (int) (boatX + largeurbateau*0.1765);
        int boatRight = (int) (boatX + (largeurbateau-largeurbateau*0.1765));
        int boatFront = (int) (boatY + hauteurbateau*0.25);

        // A rock that has passed the bottom is moved back above the screen. Otherwise it hits when
        // its bottom is past boatFront and its left edge, right edge or centre lies strictly
        // between boatLeft and boatRight.
        if (rockBottom > screenHeight){
            r1y = -(int) (Math.random() * screenHeight);
            r1x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
        }else if (rockBottom > boatFront && ((rockLeft < boatRight && rockLeft > boatLeft) || (rockRight < boatRight && rockRight > boatLeft) || (r1cx < boatRight && r1cx > boatLeft))){
            perdu();
        }
    }

    /**
     * Same as change1, for rock 2.
     */
    public void change2(){
        int r2cx;
        r2y = r2y + vitesserocher;
        r2cx = r2x + demilargeurrocher/2;
        boatX = (int) imbateau.getX();
        boatY = (int) imbateau.getY();
        r2x = (int) imr2.getX();
        int rockLeft = (int) (r2x + largeurrocher/10.7);
        int rockRight = (int) (r2x + largeurrocher - largeurrocher/10.7);
        int rockBottom = (int) (r2y + hauteurrocher-hauteurrocher/10.7) ;
        int boatLeft = (int) (boatX + largeurbateau*0.1765);
        int boatRight = (int) (boatX + (largeurbateau-largeurbateau*0.1765));
        int boatFront = (int) (boatY + hauteurbateau*0.25);
        if (rockBottom > screenHeight){
            r2y = -(int) (Math.random() * screenHeight);
            r2x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
        }else if (rockBottom > boatFront && ((rockLeft < boatRight && rockLeft > boatLeft) || (rockRight < boatRight && rockRight > boatLeft) || (r2cx < boatRight && r2cx > boatLeft))){
            perdu();
        }
    }

    /**
     * Same as change1, for rock 3.
     */
    public void change3(){
        int r3cx;
        r3y = r3y + vitesserocher;
        r3cx = r3x + demilargeurrocher/2;
        boatX = (int) imbateau.getX();
        boatY = (int) imbateau.getY();
        r3x = (int) imr3.getX();
        int rockLeft = (int) (r3x + largeurrocher/10.7);
        int rockRight = (int) (r3x + largeurrocher - largeurrocher/10.7);
        int rockBottom = (int) (r3y + hauteurrocher-hauteurrocher/10.7) ;
        int boatLeft = (int) (boatX + largeurbateau*0.1765);
        int boatRight = (int) (boatX + (largeurbateau-largeurbateau*0.1765));
        int boatFront = (int) (boatY + hauteurbateau*0.25);
        if (rockBottom > screenHeight){
            r3y = -(int) (Math.random() * screenHeight);
            r3x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
        }else if (rockBottom > boatFront && ((rockLeft < boatRight && rockLeft > boatLeft) || (rockRight < boatRight && rockRight > boatLeft) || (r3cx < boatRight && r3cx > boatLeft))){
            perdu();
        }
    }

    /**
     * Same as change1, for rock 4.
     */
    public void change4(){
        int r4cx;
        r4y = r4y + vitesserocher;
        r4cx = r4x + demilargeurrocher/2;
        boatX = (int) imbateau.getX();
        boatY = (int) imbateau.getY();
        r4x = (int) imr4.getX();
        int rockLeft = (int) (r4x + largeurrocher/10.7);
        int rockRight = (int) (r4x + largeurrocher - largeurrocher/10.7);
        int rockBottom = (int) (r4y + hauteurrocher-hauteurrocher/10.7) ;
        int boatLeft = (int) (boatX + largeurbateau*0.1765);
        int boatRight = (int) (boatX + (largeurbateau-largeurbateau*0.1765));
        int boatFront = (int) (boatY + hauteurbateau*0.25);
        if (rockBottom > screenHeight){
            r4y = -(int) (Math.random() * screenHeight);
            r4x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
        }else if (rockBottom > boatFront && ((rockLeft < boatRight && rockLeft > boatLeft) || (rockRight < boatRight && rockRight > boatLeft) || (r4cx < boatRight && r4cx > boatLeft))){
            perdu();
        }
    }

    /**
     * Same as change1, for rock 5, with one more condition on the hit.
     */
    public void change5(){
        int r5cx;
        r5y = r5y + vitesserocher;
        r5cx = r5x + demilargeurrocher/2;
        boatX = (int) imbateau.getX();
        boatY = (int) imbateau.getY();
        r5x = (int) imr5.getX();
        int rockLeft = (int) (r5x + largeurrocher/10.7);
        int rockRight = (int) (r5x + largeurrocher - largeurrocher/10.7);
        int rockBottom = (int) (r5y + hauteurrocher-hauteurrocher/10.7) ;
        int boatLeft = (int) (boatX + largeurbateau*0.1765);
        int boatRight = (int) (boatX + (largeurbateau-largeurbateau*0.1765));
        int boatFront = (int) (boatY + hauteurbateau*0.25);
        // rockLower is 70% of the way down the rock, and boatBack is the boat's bottom less 1/12
        // of its height. A hit also needs rockLower < boatBack, so rock 5 stops counting once it
        // has mostly slid past the boat. Example: boat y 1500 and height 240 give boatBack 1720.
        int rockLower = (int) (r5y+hauteurrocher*0.7);
        int boatBack = (int) (boatY+hauteurbateau-hauteurbateau/12);
        if (rockBottom > screenHeight){
            r5y = -(int) (Math.random() * screenHeight);
            r5x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
        }else if (rockBottom > boatFront  && rockLower < boatBack && ((rockLeft < boatRight && rockLeft > boatLeft) || (rockRight < boatRight && rockRight > boatLeft) || (r5cx < boatRight && r5cx > boatLeft))){
            perdu();
        }
    }

    /**
     * Same as change1, for rock 6.
     */
    public void change6(){
        int r6cx;
        r6y = r6y + vitesserocher;
        r6cx = r6x + demilargeurrocher/2;
        boatX = (int) imbateau.getX();
        boatY = (int) imbateau.getY();
        r6x = (int) imr6.getX();
        int rockLeft = (int) (r6x + largeurrocher/10.7);
        int rockRight = (int) (r6x + largeurrocher - largeurrocher/10.7);
        int rockBottom = (int) (r6y + hauteurrocher-hauteurrocher/10.7) ;
        int boatLeft = (int) (boatX + largeurbateau*0.1765);
        int boatRight = (int) (boatX + (largeurbateau-largeurbateau*0.1765));
        int boatFront = (int) (boatY + hauteurbateau*0.25);
        if (rockBottom > screenHeight){
            r6y = -(int) (Math.random() * screenHeight);
            r6x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
        }else if (rockBottom > boatFront && ((rockLeft < boatRight && rockLeft > boatLeft) || (rockRight < boatRight && rockRight > boatLeft) || (r6cx < boatRight && r6cx > boatLeft))){
            perdu();
        }
    }

    /**Fonction de déplacement de l'objet violet**/

    public void changeviolet() {
        // Moves the violet item. On a catch it cuts the fall speed by 3 per violet level and
        // starts the recovery handled in the tick. Example: speed 10 and level 2 give 4.
        int violetcx;
        v1y += vitesserocher;
        violetcx = v1x + largeurpiece/2;
        if (v1y > screenHeight) {
            affiche();
            // Respawns up to ten screen heights above the top. The affiche() calls around it only
            // refresh the score text.
            v1y = -(int) (Math.random() * 10 * screenHeight);
            v1x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
            affiche();
        }else if ((imviolet.getY() + largeurpiece) > imbateau.getY() && violetcx > imbateau.getX() && violetcx < (imbateau.getX() + largeurbateau)) {
            // Catch test: the item's bottom edge (view y plus largeurpiece) is below the boat's
            // top, and its centre x lies strictly inside the boat's width.
            v1y = -(int) (Math.random() * 10 * screenHeight);
            v1x = (int) (Math.random() * ((screenWidth - (screenWidth / 10))));
            vitesserocher = vitesserocher - (3 * lvlviolet);
            bonusboolslow = true;
        }
    }

    /**Fonction de déplacement de l'objet marron**/

    public void changemarron() {
        // Moves the marron item. A catch, tested as for the violet item, sends every rock near the
        // boat back above the screen through bonus1 to bonus6.
        int marroncx;
        m1y += vitesserocher;
        marroncx = m1x + largeurpiece/2;
        if (m1y > screenHeight) {
            affiche();
            m1y = -(int) (Math.random() * 10 * screenHeight);
            m1x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
            affiche();
        }else if ((immarron.getY() + largeurpiece) > imbateau.getY() && marroncx > imbateau.getX() && marroncx < (imbateau.getX() + largeurbateau)) {
            m1y = -(int) (Math.random() * 10 * screenHeight);
            m1x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
            // Each bonus call only rewrites the model position; the views follow at the end of
            // this tick.
            bonus1();
            bonus2();
            bonus3();
            bonus4();
            bonus5();
            bonus6();
        }
    }

    /**Fonction de déplacement des pièces**/

    public void changepiece() {
        // Moves the coin, which respawns within one screen height above the top. A catch adds 10
        // to money and puts the coin back within screenHeight/1.2 above the top. Example: a 1920
        // px screen gives 0 to 1600 px above.
        int piececx;
        p1y += vitesserocher;
        piececx = p1x + largeurpiece /2;
            if (p1y > screenHeight) {
                affiche();
                p1y = -(int) (Math.random() * screenHeight);
                p1x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
                affiche();
            }else if ((impiece.getY() + largeurpiece) > imbateau.getY() && piececx > imbateau.getX() && piececx < (imbateau.getX() + largeurbateau)) {
                p1y = -(int) (Math.random() * screenHeight/1.2);
                p1x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
                money = money + 10;
            }
    }

    /**Fonction d'accelaration de la vitesse du jeu**/

    public void acc() {
        // Sets the fall step from the score band as a fraction of the screen height and records it
        // as the recovery target. Example: on a 1920 px screen, score 150 gives 1920/175 = 10 px
        // per tick, and a score over 25000 gives 1920/45 = 42.
        if (score <= 100){
            vitesserocher = screenHeight/200;
        }else if (score >100 && score <=200) {
            vitesserocher = screenHeight/175;
        }else if (score > 200 && score <= 400) {
            vitesserocher = screenHeight/150;
        }else if (score > 400 && score <= 600) {
                        vitesserocher = screenHeight/125;
        }else if (score > 600 && score <= 1000) {
            vitesserocher = screenHeight/100;
        }else if (score > 1000 && score <= 2000) {
            vitesserocher = screenHeight/80;
        }else if (score > 2000 && score <= 3500) {
            vitesserocher = screenHeight/70;
        }else if (score > 3500 && score <=5000) {
            vitesserocher = screenHeight/60;
        }else if(score > 5000 && score<= 10000){
            vitesserocher = screenHeight/55;
        }else if(score > 10000 && score <=25000){
            vitesserocher = screenHeight/50;
        }else{vitesserocher = screenHeight/45;}
        vitesseprovisoir = vitesserocher;
    }

    /**Fonction qui gère les perdus **/

    public void perdu(){
        // Two rocks can hit in the same tick; the run ends at the first.
        if (perduBool) return;
        // Ends the round once. It stops the music and sets perduBool so that no later tick moves
        // anything. It then builds the result dialog and animates the experience bar. Finally it
        // either returns straight to the menu on a new high score or waits for the menu button.
        if (mediaPlayer.isPlaying()==true){
            mediaPlayer.stop();
        }
        perduBool = true;

        Button btmoney, bthighscore, btscore,btmenu;

        // Touching outside the dialog does not close it.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialogperdu);
        dialog.setTitle("");
        dialog.setCanceledOnTouchOutside(false);

        //Ajout des Boutons
        btmoney = dialog.findViewById(R.id.button15);
        bthighscore = dialog.findViewById(R.id.button14);
        btscore = dialog.findViewById(R.id.button13);
        btmenu = dialog.findViewById(R.id.button12);

        final TextView tvlvl = dialog.findViewById(R.id.textView5);
        final ProgressBar pg = dialog.findViewById(R.id.progressBar);

        // Integer formats use the default locale's grouping. Example: 12345 shows as 12,345 in an
        // English locale.
        String formattedScore = NumberFormat.getIntegerInstance().format(score);
        String formattedHighScore = NumberFormat.getIntegerInstance().format(high_score);
        String formattedMoney = NumberFormat.getIntegerInstance().format(money);

        //Titre des Boutons
        btscore.setText("SCORE : " + formattedScore);
        bthighscore.setText("HIGHSCORE : " + formattedHighScore);
        btmoney.setText("MONEY : " + formattedMoney);

        //Gestion de l'ajout d'expérience
        int ajoutexp = score/10;
        // The round adds one experience point per 10 score. ecart is the step size that fills the
        // bar in about 30 steps of 50 ms, and it is never below 1. Example: score 3000 gives 300
        // experience and steps of 10; score 50 gives 5 and steps of 1.
        final int ecart;
        // The old total is where the animation starts.
        expavant = experience;
        experience = experience + ajoutexp;
        ecart = Math.max(1, (experience-expavant)/30);

        //Fonction qui permet l'apparation de la progressbar et incrementation de l'exp du player
        new Thread() {
            public void run() {
                try {
                    // Posts one step every 50 ms until expavant is no longer below experience.
                    while (expavant<experience) {
                        sleep(50);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                expavant+=ecart;
                                // The level is floor(ln(expavant)). progress is how far expavant
                                // sits between e^level and e^(level+1), with that span cut to an
                                // int. Example: 10 gives level 2, a span of (int)(20.09 - 7.39) =
                                // 12, and progress (10 - 7.39) / 12 * 100 = 21.
                                progress = (int)((expavant-Math.exp((int)Math.log(expavant)))/(int)(Math.exp(((int)Math.log(expavant))+1)-Math.exp((int)Math.log(expavant)))*100);
                                pg.setProgress(progress);
                                tvlvl.setText(""+(int)Math.log(expavant));
                            }
                        });

                    }
                } catch (InterruptedException e) {
                }
            }
        }.start();

        //Nouveau highscore : retour au menu avec les données du joueur, sans le dialogue
        if (score > high_score) {
            // The new high score goes to MenuActivity together with money and experience, and
            // dialog.show() below is not reached.
            high_score = score;
            Intent myintent = new Intent(getApplicationContext(), MenuActivity.class);

            myintent.putExtra("DEUX",high_score);
            myintent.putExtra("ARGENT",money);
            myintent.putExtra("EXPPP",experience);
            // CLEAR_TOP finishes the activities above an existing MenuActivity in the task, this
            // one included.
            myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myintent);
            dialog.dismiss();
            return;
        }

        //Listener Bouton Menu
        btmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the high score path, so the menu gets money and experience after
                // any round.
                Intent myintent2 = new Intent(getApplicationContext(), MenuActivity.class);
                myintent2.putExtra("DEUX",high_score);
                myintent2.putExtra("ARGENT",money);
                myintent2.putExtra("EXPPP",experience);
                myintent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myintent2);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**Fonction d'affichage du score**/

    public void affiche() {
        // Shows the score with the default locale's grouping.
        String formattedScore = NumberFormat.getIntegerInstance().format(score);
        tvscore.setText(formattedScore);
    }

    /**Listener Bouton back du telephone si back --> menu**/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mediaPlayer.isPlaying()==true){
                mediaPlayer.stop();
            }
            // Goes to the menu without passing any data, in place of the menu below.
            Intent myintent3 = new Intent(getApplicationContext(), MenuActivity.class);
            myintent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myintent3);
        }
        // Returns false for every key, back included, so the key is reported as not handled here.
        return false;
    }

    /**Renseignement des largeurs hauteurs des objets**/

    //Fonction qui récupère la largeur largeur des objets une fois la fenetre affichée
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Runs on focus gain and loss. By then the views are laid out, so getWidth and getHeight
        // give real sizes. Rock size is taken from imr1 and used for every rock.
        largeurbateau = imbateau.getWidth();
        hauteurbateau = imbateau.getHeight();
        largeurrocher =imr1.getWidth();
        hauteurrocher = imr1.getHeight();
        largeurpiece = impiece.getHeight();
    }

    /**Fonction qui gère la pause**/

    @Override
    protected void onPause() {
        // Stops the music and sets the pause flag. The tick thread keeps running but moves nothing
        // until a move button is held.
        super.onPause();
        if (mediaPlayer.isPlaying()==true){
            mediaPlayer.stop();
        }
        pausebool = true;
    }
    /**Zone de collision des objets bonus**/
    //Pas de commentaires étant donné que le principe est toujours le même c'est juste la dimension de l'objet qui change
    public void bonus1() {
        // Clears rock 1 if its centre lies within (lvlMarron * 100) + 100 px of the boat's centre.
        // Both centres add half the width on each axis. Example: level 2 gives a 300 px radius,
        // and a rock 180 px across and 240 px up is exactly 300 px away, so it is not cleared.
        int pcx = (int) (imbateau.getX() + largeurbateau/2);
        int pcy = (int) (imbateau.getY() + largeurbateau/2);
        int ecx = (int) (imr1.getX() + largeurrocher/2);
        int ecy = (int) (imr1.getY() + largeurrocher/2);
        int dx = pcx - ecx;
        int dy = pcy - ecy;

        // The new position is only in the model; the view follows at the end of the tick.
        if (Math.sqrt(dx * dx + dy * dy) < (lvlMarron*100)+100){
            r1y = -(int) (Math.random() * screenHeight);
            r1x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
        }

    }

    /**
     * Same as bonus1, for rock 2.
     */
    public void bonus2() {
        int pcx = (int) (imbateau.getX() + largeurbateau/2);
        int pcy = (int) (imbateau.getY() + largeurbateau/2);
        int ecx = (int) (imr2.getX() + largeurrocher/2);
        int ecy = (int) (imr2.getY() + largeurrocher/2);
        int dx = pcx - ecx;
        int dy = pcy - ecy;

        if (Math.sqrt(dx * dx + dy * dy) < (lvlMarron*100)+100){
            r2y = -(int) (Math.random() * screenHeight);
            r2x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
        }
    }

    /**
     * Same as bonus1, for rock 3.
     */
    public void bonus3() {
        int pcx = (int) (imbateau.getX() + largeurbateau/2);
        int pcy = (int) (imbateau.getY() + largeurbateau/2);
        int ecx = (int) (imr3.getX() + largeurrocher/2);
        int ecy = (int) (imr3.getY() + largeurrocher/2);
        int dx = pcx - ecx;
        int dy = pcy - ecy;

        if (Math.sqrt(dx * dx + dy * dy) < (lvlMarron*100)+100){
            r3y = -(int) (Math.random() * screenHeight);
            r3x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
        }
    }

    /**
     * Same as bonus1, for rock 4.
     */
    public void bonus4() {
        int pcx = (int) (imbateau.getX() + largeurbateau/2);
        int pcy = (int) (imbateau.getY() + largeurbateau/2);
        int ecx = (int) (imr4.getX() + largeurrocher/2);
        int ecy = (int) (imr4.getY() + largeurrocher/2);
        int dx = pcx - ecx;
        int dy = pcy - ecy;

        if (Math.sqrt(dx * dx + dy * dy) < (lvlMarron*100)+100){
            r4y = -(int) (Math.random() * screenHeight);
            r4x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
        }
    }

    /**
     * Same as bonus1, for rock 5.
     */
    public void bonus5() {
        int pcx = (int) (imbateau.getX() + largeurbateau/2);
        int pcy = (int) (imbateau.getY() + largeurbateau/2);
        int ecx = (int) (imr5.getX() + largeurrocher/2);
        int ecy = (int) (imr5.getY() + largeurrocher/2);
        int dx = pcx - ecx;
        int dy = pcy - ecy;

        if (Math.sqrt(dx * dx + dy * dy) < (lvlMarron*100)+100){
            r5y = -(int) (Math.random() * screenHeight);
            r5x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
        }
    }

    /**
     * Same as bonus1, for rock 6.
     */
    public void bonus6() {
        int pcx = (int) (imbateau.getX() + largeurbateau/2);
        int pcy = (int) (imbateau.getY() + largeurbateau/2);
        int ecx = (int) (imr6.getX() + largeurrocher/2);
        int ecy = (int) (imr6.getY() + largeurrocher/2);
        int dx = pcx - ecx;
        int dy = pcy - ecy;

        if (Math.sqrt(dx * dx + dy * dy) < (lvlMarron*100)+100){
            r6y = -(int) (Math.random() * screenHeight);
            r6x = (int) (Math.random() * ((screenWidth - (screenWidth/10))));
        }
    }

}
