/*
 * Shows a live leaderboard of high scores read from the "backgroudtest" node of the Firebase
 * Realtime Database, best score first, skipping user ids already listed. onCreate wires the button
 * that opens RankLActivity and reads the launching intent's extras. It then registers a value
 * listener whose onDataChange rebuilds the whole list, and a fresh ArrayAdapter, from the node's
 * children each time it fires. The adapter gives the first three rows their own colours and all
 * rows the custom font. onDestroy removes that listener, and the Back key goes to MenuActivity.
 */
package tortelin.dorian.appotheose.com.speedriver;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class RankActivity extends AppCompatActivity {
    private Button bt;
    private ListView lv;

    /**
     * Scratch holder that onDataChange overwrites for each child it decodes, in both of its
     * passes; after a callback it only holds the last child read.
     */
    UserInfo userinfo;

    //test utilisateur
    private int experience,high_score;
    /**
     * Name and Idname stay null when the intent carries no extras, since both reads sit behind the
     * bundle null check.
     */
    private String Name;
    private String Idname;

    //gestion base de donnée
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Both rank screens read this same node, and each of its children must decode into UserInfo.
     */
    DatabaseReference ref = database.getReference("backgroudtest");
    /**
     * Kept in a field so onDestroy can remove the exact listener that onCreate registered.
     */
    ValueEventListener listener;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);



        //-------------------------Animation----------------------------------------//

        lv=findViewById(R.id.lisths);
        bt=findViewById(R.id.button8);
        // RankLActivity is started on the same click, without waiting for the button's animation
        // to finish.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.persoanim);
                bt.startAnimation(animation);
                Intent intent=new Intent(getApplicationContext(),RankLActivity.class);
                startActivity(intent);
            }
        });



        //-------------- changée de page --------------------//
        Bundle bundle=getIntent().getExtras();
        // getIntExtra returns the given default when the extra or the whole extras bundle is
        // absent, so these two reads need no null check: experience falls back to 1 and high_score
        // to 0.
        experience=getIntent().getIntExtra("EXPPP",1);
        high_score=getIntent().getIntExtra("DEUX",0);

        if(bundle!=null) {
            Name = bundle.getString("NAMEEE");
        }
        if(bundle!=null) {
            Idname = bundle.getString("IIDDDD");
        }

        //---------------------------adapter------------------------------------//
        listener = ref.addValueEventListener(new ValueEventListener() {
            // Firebase calls this once with the node's current data and again after each change
            // under it, so nothing carries over from one call to the next.
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                ArrayList<Integer> scores=new ArrayList<Integer>();
                ArrayList<String> reponse=new ArrayList<String>();

                for(DataSnapshot child :dataSnapshot.getChildren()){
                    userinfo=child.getValue(UserInfo.class);
                    scores.add(userinfo.getHighScore());
                }
                // Ascending sort followed by reverse puts the best score first; equal scores stay
                // as separate entries, so position i in this list gives the rank number shown.
                Collections.sort(scores);
                Collections.reverse(scores);

                // ids already listed, so each user appears only once
                ArrayList<String> listedIds=new ArrayList<>();

                int found;
                // Second pass: for each sorted score, every child is decoded again and each user
                // with that score whose id is not yet listed is added with the label i+1. Ties
                // share a number and the next one is skipped: scores 50, 50, 30 give "1.  50" for
                // both users at i=0, nothing at i=1 because both ids are already listed, then "3.
                // 30".
                for(int i=0;i<scores.size();i++){
                    for(DataSnapshot child :dataSnapshot.getChildren()) {
                        userinfo = child.getValue(UserInfo.class);
                        // The Integer taken from the list is unboxed here, so the two scores are
                        // compared by value rather than as objects.
                        if (scores.get(i)== userinfo.getHighScore()) {
                            found=0;
                            // Linear search of listedIds; found counts the matches, and only a
                            // count of zero lets the user be added.
                            for(int j=0;j< listedIds.size();j++){
                                if( listedIds.get(j).equals(userinfo.getIdUser())){
                                    found=found+1;
                                }
                            }
                            if(found==0){
                                listedIds.add(userinfo.getIdUser());
                                reponse.add(i+1+".  "+ userinfo.getHighScore()+"  "+userinfo.getName());
                            }

                        }
                    }
                }

                // A new adapter is built on each callback; setAdapter below replaces the previous
                // one on the ListView.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                        android.R.layout.simple_list_item_1, reponse){
                    private ColorStateList couleurs;

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent){
                        View v=super.getView(position, convertView, parent);
                        TextView tv=v.findViewById(android.R.id.text1);
                        // A new row has the list's own colours, which rows recycled from the top
                        // three get back.
                        if (convertView == null) {
                            couleurs = tv.getTextColors();
                        }
                        // Resources.getFont exists only from API 26, so older devices get the
                        // default typeface in bold instead.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            tv.setTypeface(getResources().getFont(R.font.fluogums));
                        } else {
                            tv.setTypeface(null, Typeface.BOLD);
                        }
                        // Rows 0, 1 and 2 take R.color.or, R.color.argent and R.color.bronze; any
                        // other row goes back to couleurs.
                        if(position == 0){
                            ((TextView) v).setTextColor(getResources().getColor(R.color.or));
                        }
                        else  if(position == 1){
                            ((TextView) v).setTextColor(getResources().getColor(R.color.argent));
                        }
                        else  if(position == 2){
                            ((TextView) v).setTextColor(getResources().getColor(R.color.bronze));
                        }
                        else {
                            ((TextView) v).setTextColor(couleurs);
                        }
                        // The one-argument setTextSize uses scaled pixels, so this is 20sp.
                        tv.setTextSize(20);
                        return v;
                    }
                };
                lv.setAdapter(adapter);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    // The list stops following the database once this screen is gone.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ref.removeEventListener(listener);
    }

    //----------------------------fin de code-------------------------------//
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Back starts MenuActivity in place of the menu below and the screens above it, and the
        // key is reported as unhandled.
        if(keyCode==KeyEvent.KEYCODE_BACK){

            Intent intent2=new Intent(getApplicationContext(),MenuActivity.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
        }
        return false;
    }
}
