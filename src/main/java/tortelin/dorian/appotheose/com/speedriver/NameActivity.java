/*
 * Asks for the player's name, uppercasing it as it is typed. The name is accepted only with a
 * connection and a length of 3 to 15 characters. An accepted name gets a random ID built around
 * it, and both are sent to the menu as extras.
 */
package tortelin.dorian.appotheose.com.speedriver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class NameActivity extends AppCompatActivity {

    private Button bt;
    private EditText ed1;
    private String name;
    private String idName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);

        ed1 = findViewById(R.id.editText);
        bt = findViewById(R.id.button17);

        // AllCaps turns typed letters into capitals, so the name read below is uppercase.
        ed1.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.persoanim);
                bt.startAnimation(animation);


                name = ed1.getText().toString();

                // The connection is checked before the length, so offline input of any length
                // shows only the connection toast.
                if(isNetworkAvailable()){
                    // Length is counted after the filter: "AB" is refused, while "ABC" and a
                    // 15-letter name pass.
                    if (name != null && name.length()>= 3 && name.length()<=15) {
                        Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                        // Each random part truncates to 0..999999998, so the ID is digits, then
                        // the name, then digits, for example 4821BOB77 for BOB.
                        idName = (int)(Math.random() * 999999999) + name + (int)(Math.random() * 999999999);

                        intent.putExtra("NAMEEE", name);
                        intent.putExtra("IIDDDD", idName);
                        // MenuActivity adopts this name and ID only if none are stored yet. It
                        // replaces the first menu, which still holds no name, and this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Invalid length", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Need internet", Toast.LENGTH_SHORT).show();

                }

            }
        });


    }
    /**
     * True only when an active network exists and is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
