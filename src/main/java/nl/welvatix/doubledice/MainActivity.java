package nl.welvatix.doubledice;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * Shows two dice that keep rolling while toggled by taps, saves their faces on pause and restores
 * them on resume.
 */
public class MainActivity extends AppCompatActivity {

    private boolean rolling = false;
    private volatile boolean destroyed = false;
    private Dice left, right;
    private Long lastAdDisplayed;
    private InterstitialAd ad;
    private AdView bannerAd;

    /** Google AdMob AD_ID **/
    public static final String PUB_ID = "YOUR_ADMOB_APP_ID";

    /** Test AD_ID's **/
    public static final String POPUP_AD_ID = "ca-app-pub-3940256099942544/1033173712";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Set up dices
        left = new Dice(findViewById(R.id.leftDice));
        right = new Dice(findViewById(R.id.rightDice));

        // Set up stopping/rolling
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag, so one tap starts the dice and the next stops them on
                // their current faces.
                if(rolling) {
                    rolling = false;
                    checkAds();
                } else {
                    rolling = true;
                }
            }
        });

        // Setup ADs
        MobileAds.initialize(this, PUB_ID);

        bannerAd = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        ad = new InterstitialAd(this);
        ad.setAdUnitId(POPUP_AD_ID);
        ad.loadAd(adRequest);

        // Update screen in separate thread
        update();
    }

    /** Update the dice in a separate thread **/
    private void update() {
        new Thread() {
            /** Thread loop **/
            public void run() {
                // Loops until onDestroy. Rolling is posted to the UI thread because Dice changes
                // ImageViews, which only that thread may touch.
                while(!destroyed) {
                    // Get the thread to run on the gui thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if(rolling) {
                                left.roll();
                                right.roll();
                            }
                        }
                    });

                    // Make sure the fps is restricted, prevents GUI from being locked
                    try {
                        // 20 ms per pass caps rolling at about 50 new faces per second per die.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /** Check for ADs **/
    private void checkAds() {
        if(ad.isLoaded()) {

            // Get the last time an AD was displayed
            try {
                FileInputStream in = openFileInput("ads");
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                // Make sure the information goes to the right variables
                lastAdDisplayed = Long.parseLong(reader.readLine());
                reader.close();
                in.close();
            } catch (Exception e) {
                lastAdDisplayed = 0L;
                System.out.println("exception");
            }

            // If the last time an ad was displayed is more than 60sec ago, show ad
            if(lastAdDisplayed + 60000 < System.currentTimeMillis()) {
                String time = "" + System.currentTimeMillis();

                try {
                    // MODE_PRIVATE replaces the file contents, so it only ever holds the latest
                    // display time.
                    FileOutputStream fos = openFileOutput("ads" , MODE_PRIVATE);
                    fos.write(time.getBytes());
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Show the AD
                ad.show();
            }
        } else {
            Log.d("ADS", "Ad nog niet geladen");
        }
    }

    /** Application paused **/
    @Override
    protected void onPause() {
        super.onPause();

        // Save data to file
        try {
            // Stored as "left-right", so faces 3 and 5 become "3-5", which onResume splits on "-".
            String output = left.getValue() + "-" + right.getValue();
            FileOutputStream fos = openFileOutput("rolled", MODE_PRIVATE);
            fos.write(output.getBytes());
            fos.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("DoubleDice", "paused");
    }

    /** Application resumed **/
    @Override
    protected void onResume() {
        super.onResume();

        // Get data from file
        try {
            FileInputStream in = openFileInput("rolled");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            // Make sure the information goes to the right variables
            String output = reader.readLine();

            // An empty file makes readLine return null, so this call throws. That failure, a
            // missing file or a bad number lands in the catch and leaves the dice unchanged.
            if(!output.equals("")) {
                Log.d("DoubleDice", "output: " + output);
                String[] data = output.split("-");

                int leftValue = Integer.parseInt(data[0]);
                int rightValue = Integer.parseInt(data[1]);

                left.setValue(leftValue);
                right.setValue(rightValue);

                reader.close();
                in.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Application destroyed **/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Disable the back button **/
    @Override
    public void onBackPressed() {
        // Do nothing on backbutton press
    }

}
