/*
 * Runs a screen that builds its key material on demand. On the first tap of any of five action
 * buttons it polls the URL in urlBase every two seconds and hashes the first response into PREHA3;
 * if the fetch is empty, it falls back to a stored value or a credential hash instead.
 * InitBackGround then derives PVTKEY, the HA1–HA3 hash chain and BSVWallet on a background thread,
 * and stores a value in TxidDB under H3Wallet. H3Flag gates the buttons: those first taps clear
 * it, and it is set again when initialization finishes. After that, each button passes the
 * credentials and derived values to another activity. The options menu shows PVTKEY in hex and
 * Base58 WIF form, and the lifecycle callbacks reset the shared counters in Variables.
 */
package com.bririrex.carlos.secretus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class ContentToProcess extends AppCompatActivity {

    /**
     * PVTKEY, H1, H2, HA1, HA2, HAX, HAY and BSVWallet are first written by
     * InitBackGround.doInBackground off the UI thread, and HA3 is also advanced there. The button
     * handlers read them only after H3Flag has been set back to true in onPostExecute.
     */
    String PVTKEY, Key, H1, H2, HA1, HA2, HA3, HAX, HAY, BSVWallet, SENHA, PIN, ContName, myUser, comKeyThis, message, Mode;
    String HA4;
    TxidDB txidDB;

    private ProgressBar mProgressBar;

    /**
     * When true, the buttons may open their target activities. The five initializing buttons clear
     * it on their first tap, and InitBackGround.onPostExecute sets it again.
     */
    private Boolean H3Flag = false;
    /**
     * One-shot guard: only the first tap on an initializing button schedules the URL polling. This
     * matters because a cancelled java.util.Timer cannot accept new tasks.
     */
    private Boolean StartFlag = true;


    Timer timerBAR;
    /**
     * Lets only the first poll result through urlProccessTXID. Results from fetches that were
     * already running when the timer was cancelled are ignored.
     */
    private Boolean onLineTry = true;
    String jsonStrTXID = "";

    /**
     * BarCont is the running position of the fallback progress animation. BarSize is the step
     * added each tick; it shrinks after every full sweep, as traced in TimeCheckBAR.
     */
    int BarCont = 0;
    int BarSize = 25;

    /**
     * Static handle to the live instance. onDestroy clears it only if it still points to this
     * instance, so a newer instance's reference survives.
     */
    public static Activity fa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contentprocess);
        Toolbar toolbar = findViewById(R.id.toolbarCP);
        setSupportActionBar(toolbar);


        final Button buttonENC = findViewById(R.id.buttonCP1);
        final Button buttonENCTX = findViewById(R.id.buttonCP1TXT);
        final Button buttonDEC = findViewById(R.id.buttonCP2);
        final Button buttonDECF = findViewById(R.id.buttonCP2F);
        final Button buttonTXID = findViewById(R.id.buttonCP4);
        final Button buttonPIN = findViewById(R.id.buttonCP3);
        final Button buttonPDPAccess = findViewById(R.id.buttonCP3toPDP);
        final Button buttonJUST = findViewById(R.id.buttonCP5);

        // The launching intent must carry an extras bundle; getExtras returns null without one,
        // and these calls would then throw.
        SENHA = getIntent().getExtras().getString("SENHA");
        PIN = getIntent().getExtras().getString("PIN");
        Key = getIntent().getExtras().getString("Key");
        ContName = getIntent().getExtras().getString("ContName");
        Mode = getIntent().getExtras().getString("Mode");

        myUser = getIntent().getExtras().getString("user");
        comKeyThis = getIntent().getExtras().getString("comKey");

        mProgressBar = findViewById(R.id.progressBarCP);
        mProgressBar.setVisibility(View.INVISIBLE);

        txidDB = new TxidDB(ContentToProcess.this);
        // The field initializer has already run at construction, so the default explorer address
        // is passed in and PDPUtils.explorerURL returns the address actually used.
        urlBase = PDPUtils.explorerURL(this, urlBase);

        fa = ContentToProcess.this;

        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;

        // StartFlag arms the first-tap initialization. H3Flag starting true lets the PIN, TXID and
        // JUST buttons act at once, while the other five clear it on their first tap.
        StartFlag = H3Flag = true;

        buttonENC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The first tap starts polling and the progress animation. Because it clears
                // H3Flag, the launch block below is skipped on this tap, and later taps launch
                // only once InitBackGround has finished.
                if (StartFlag == true) {

                    StartFlag = false;
                    onLineTry = true;
                    H3Flag = false;
                    timer.schedule(new TimeCheckURL(), 0, 2000);
                    exibirProgress(true);
                    Toast.makeText(ContentToProcess.this,"Wait...2",Toast.LENGTH_LONG).show();

                }

                if (H3Flag) {

                    // Folds HA2 into HA3 before every launch from this button, so repeated taps
                    // pass a different HA3 each time and the field keeps the advanced value.
                    HA3 = SHA256G.SHA256MsnHxHex2((SHA256G.HashStrToByte2(HA2)), (SHA256G.HashStrToByte2(HA3)));
                    Intent intent0 = new Intent(ContentToProcess.this, SendCipherText.class);
                    intent0.putExtra("HA3", HA3);
                    intent0.putExtra("HA1", HA1);
                    intent0.putExtra("HA2", HA2);
                    intent0.putExtra("PVTKEY", PVTKEY);
                    intent0.putExtra("PIN", PIN);
                    intent0.putExtra("SENHA", SENHA);
                    intent0.putExtra("Key", Key);
                    intent0.putExtra("ContName", ContName);
                    intent0.putExtra("Mode",Mode);
                    intent0.putExtra("BSVWallet",BSVWallet);

                    startActivity(intent0);

                }
            }
        });

        buttonENCTX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (StartFlag == true) {

                    StartFlag = false;
                    onLineTry = true;
                    H3Flag = false;
                    timer.schedule(new TimeCheckURL(), 0, 2000);
                    exibirProgress(true);
                    Toast.makeText(ContentToProcess.this,"Wait...2",Toast.LENGTH_LONG).show();

                }

                if (H3Flag) {

                    // Unlike the cipher buttons, this one forwards HA3 without advancing it.
                    Intent intentC = new Intent(ContentToProcess.this, SendPlainText.class);
                    intentC.putExtra("HA3", HA3);
                    intentC.putExtra("HA1", HA1);
                    intentC.putExtra("HA2", HA2);
                    intentC.putExtra("PVTKEY", PVTKEY);
                    intentC.putExtra("PIN", PIN);
                    intentC.putExtra("SENHA", SENHA);
                    intentC.putExtra("Key", Key);
                    intentC.putExtra("ContName", ContName);
                    intentC.putExtra("Mode",Mode);
                    intentC.putExtra("BSVWallet",BSVWallet);
                    startActivity(intentC);

                }
            }

        });

        buttonDEC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (StartFlag == true) {

                    StartFlag = false;
                    onLineTry = true;
                    H3Flag = false;
                    timer.schedule(new TimeCheckURL(), 0, 2000);
                    exibirProgress(true);
                    Toast.makeText(ContentToProcess.this,"Wait...2",Toast.LENGTH_LONG).show();

                }

                if (H3Flag) {

                    // Same HA3 advance as the first button, applied before opening SendCipherFile.
                    HA3 = SHA256G.SHA256MsnHxHex2((SHA256G.HashStrToByte2(HA2)), (SHA256G.HashStrToByte2(HA3)));
                    Intent intentD = new Intent(ContentToProcess.this, SendCipherFile.class);
                    intentD.putExtra("HA3", HA3);
                    intentD.putExtra("HA1", HA1);
                    intentD.putExtra("HA2", HA2);
                    intentD.putExtra("PVTKEY", PVTKEY);
                    intentD.putExtra("PIN", PIN);
                    intentD.putExtra("SENHA", SENHA);
                    intentD.putExtra("Key", Key);
                    intentD.putExtra("ContName", ContName);
                    intentD.putExtra("Mode",Mode);
                    intentD.putExtra("BSVWallet",BSVWallet);

                    startActivity(intentD);

                }

            }

        });

        buttonDECF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (StartFlag == true) {

                    StartFlag = false;
                    onLineTry = true;
                    H3Flag = false;
                    timer.schedule(new TimeCheckURL(), 0, 2000);
                    exibirProgress(true);
                    Toast.makeText(ContentToProcess.this,"Wait...2",Toast.LENGTH_LONG).show();

                }

                if (H3Flag) {

                    // Forwards HA3 unchanged, like the plain-text button.
                    Intent intentE = new Intent(ContentToProcess.this, SendPlainFile.class);
                    intentE.putExtra("HA3", HA3);
                    intentE.putExtra("HA1", HA1);
                    intentE.putExtra("HA2", HA2);
                    intentE.putExtra("PVTKEY", PVTKEY);
                    intentE.putExtra("PIN", PIN);
                    intentE.putExtra("SENHA", SENHA);
                    intentE.putExtra("Key", Key);
                    intentE.putExtra("ContName", ContName);
                    intentE.putExtra("Mode",Mode);
                    intentE.putExtra("BSVWallet",BSVWallet);

                    startActivity(intentE);

                }

            }

        });

        buttonPIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Recomputes PVTKEY from the credentials with the same steps as InitBackGround.
                // This gives a key even when initialization has not run; HA1–HA3 and BSVWallet are
                // still null in that case.
                H1 = SHA256G.SHA256STR(ContName + SENHA + PIN);
                H2 = SHA256G.SHA256MsnHxHex2((SHA256G.HashStrToByte2(H1)), (SHA256G.HashStrToByte2(H1)));
                PVTKEY = SHA256G.SHA256MsnHx(ContName + SENHA + PIN, H2);

                if (H3Flag) {

                    Intent intentE = new Intent(ContentToProcess.this, PDPFileAccess.class);
                    intentE.putExtra("HA3", HA3);
                    intentE.putExtra("HA1", HA1);
                    intentE.putExtra("HA2", HA2);
                    intentE.putExtra("PVTKEY", PVTKEY);
                    intentE.putExtra("PIN", PIN);
                    intentE.putExtra("SENHA", SENHA);
                    intentE.putExtra("Key", Key);
                    intentE.putExtra("ContName", ContName);
                    intentE.putExtra("Mode",Mode);
                    intentE.putExtra("BSVWallet",BSVWallet);
                    startActivity(intentE);

                }
            }
        });

        buttonPDPAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (StartFlag == true) {

                    StartFlag = false;
                    onLineTry = true;
                    H3Flag = false;
                    timer.schedule(new TimeCheckURL(), 0, 2000);
                    exibirProgress(true);
                    Toast.makeText(ContentToProcess.this,"Wait...2",Toast.LENGTH_LONG).show();

                }

                if (H3Flag) {

                    // Advances HA3 from HA2, as the cipher buttons do, before opening FileToPDP.
                    HA3 = SHA256G.SHA256MsnHxHex2((SHA256G.HashStrToByte2(HA2)), (SHA256G.HashStrToByte2(HA3)));
                    Intent intentDPDP = new Intent(ContentToProcess.this, FileToPDP.class);
                    intentDPDP.putExtra("HA3", HA3);
                    intentDPDP.putExtra("HA1", HA1);
                    intentDPDP.putExtra("HA2", HA2);
                    intentDPDP.putExtra("PVTKEY", PVTKEY);
                    intentDPDP.putExtra("PIN", PIN);
                    intentDPDP.putExtra("SENHA", SENHA);
                    intentDPDP.putExtra("Key", Key);
                    intentDPDP.putExtra("ContName", ContName);
                    intentDPDP.putExtra("Mode",Mode);
                    intentDPDP.putExtra("BSVWallet",BSVWallet);

                    startActivity(intentDPDP);

                }
            }
        });

        buttonTXID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Needs none of the derived hashes; it forwards only the credentials, user and
                // comKey, so it works before initialization.
                if (H3Flag) {

                    Intent intentTXID = new Intent(ContentToProcess.this, TxidList.class);

                    intentTXID.putExtra("ContName", ContName);
                    intentTXID.putExtra("PIN", PIN);
                    intentTXID.putExtra("myPass", SENHA);
                    intentTXID.putExtra("user", myUser);
                    intentTXID.putExtra("comKey", comKeyThis);
                    startActivity(intentTXID);

                }

            }

        });

        buttonJUST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (H3Flag) {

                    Intent intentJUST = new Intent(ContentToProcess.this, SendJustFile.class);

                    intentJUST.putExtra("ContName", ContName);
                    intentJUST.putExtra("PIN", PIN);
                    intentJUST.putExtra("myPass", SENHA);
                    intentJUST.putExtra("user", myUser);
                    intentJUST.putExtra("comKey", comKeyThis);
                    startActivity(intentJUST);

                }

            }

        });

    }

    /**
     * Reports true whenever the system has an active network, without contacting any host. A
     * failed fetch is still caught later, because JsonTaskTXID returns null.
     */
    public boolean onNetwork() {
        ConnectivityManager connMgr = getSystemService(ConnectivityManager.class);
        Network network = connMgr.getActiveNetwork();
        if (network != null) {        // connected to the internet
            return true;
        } else {
            return false;
        }
    }

    String urlBase = "https://whatsonchain.com/unconfirmed-tx";

    String PREHA3 = ""; //irá conter o hash vindo do WhatsOnChain, do DB ou das credenciais

    String tipoHA3 = ""; //define a origem do PREHA3

    /**
     * Fixed lookup value used as the TxidDB key for the stored chain value; every DB call below
     * uses it in the same way.
     */
    String H3Wallet = "1A1zP1eP5QGefi2DMPTfTL5SLmv7DivfNa";

    /**
     * Receives each poll result on the UI thread. Only the first call does any work: it picks
     * PREHA3 and either starts InitBackGround or advances the chain with newH3.
     */
    public void urlProccessTXID(String Data, Boolean EData) {

        jsonStrTXID = Data;

            if (onLineTry) {
                Toast.makeText(ContentToProcess.this,"Wait...1",Toast.LENGTH_LONG).show();
                onLineTry = false;
                // Stops further two-second polls; the Timer cannot be scheduled again after this.
                timer.cancel();
                timer.purge();

                // Fallback order: a non-empty response body, then the last value stored under
                // H3Wallet, then a hash of the credentials repeated twice. An empty HTTP body
                // counts as no data, just like a failure.
                if (jsonStrTXID.compareTo("") != 0) {

                    PREHA3 = SHA256G.SHA256STR(jsonStrTXID);
                    tipoHA3 = "WhatsOnChain";

                } else if (txidDB.isAgain02(H3Wallet)) {
                    PREHA3 = txidDB.LastH3(H3Wallet);
                    tipoHA3 = "Uso de Endereço do DB";
                } else {
                    PREHA3 = SHA256G.SHA256STR(ContName + SENHA + PIN + ContName + SENHA + PIN);
                    tipoHA3 = "Endereço de Credenciais";
                }

                // PREHA3 is assigned above before this point, and InitBackGround reads it, so that
                // assignment must come first.
                if (initialization) {
                    initialization = false;
                    new InitBackGround().execute(ContName);
                } else {
                    newH3();
                }

            }
        }

    /**
     * Mixes PREHA3 into HA3, derives HA33 from the new HA3 and HA1, and saves HA33 under H3Wallet.
     * It then sets H3Flag so the buttons can launch.
     */
    void newH3() {

        HA3 = SHA256G.SHA256MsnHxHex2((SHA256G.HashStrToByte2(PREHA3)), (SHA256G.HashStrToByte2(HA3)));
        String HA33 = SHA256G.SHA256MsnHxHex2((SHA256G.HashStrToByte2(HA3)), (SHA256G.HashStrToByte2(HA1)));

        if (txidDB.isAgain02(H3Wallet)) {

            // If a row already exists for H3Wallet, its last stored value is replaced; otherwise a
            // new value is written with Update.
            txidDB.ReplaceH3(txidDB.LastH3(H3Wallet), H3Wallet, HA33, H3Wallet);

        } else {
            txidDB.Update(HA33, H3Wallet);
        }

        H3Flag = true;

    }

    private void exFim() {

        Toast.makeText(ContentToProcess.this,"Ready!!!",Toast.LENGTH_SHORT).show();

    }

    /**
     * A call with false cancels timerBAR, so a call with true must come first. Here false is
     * called only from InitBackGround.onPostExecute, which follows a first tap that passed true.
     */
    private void exibirProgress(boolean exibir) {
        mProgressBar.setVisibility(exibir ? ProgressBar.VISIBLE : ProgressBar.GONE);

        if (exibir) {

            BarSize = 25;
            timerBAR = new Timer();
            timerBAR.schedule(new TimeCheckBAR(), 0, 250);
        }else{
            timerBAR.cancel();
            timerBAR.purge();
            exFim();
        }

    }

    /**
     * Runs every 250 ms on the Timer thread. With BarType unset and BarSize 25, it shows 0, 25, 50
     * and 75, then 100, resets BarCont and drops BarSize to 24. The next sweep shows 0, 24, 48, 72
     * and 96, then 100 again.
     */
    class TimeCheckBAR extends TimerTask {
        public void run() {

            if (Variables.BarType){
                mProgressBar.setProgress(Variables.BarSize);
            } else {

                if (BarCont>=100){
                   BarCont=0;
                   BarSize--;
                   mProgressBar.setProgress(100);
                }else{
                    mProgressBar.setProgress(BarCont);
                    BarCont = BarCont + BarSize;
                }
                // When BarSize falls to 1, it jumps back to 25 on the same tick, so the step
                // always stays between 2 and 25.
                if (BarSize==1) BarSize=25;

            }
        }

    }

    /**
     * Runs every two seconds until urlProccessTXID cancels the timer. Several fetches can be in
     * flight at once; onLineTry keeps only the first result.
     */
    class TimeCheckURL extends TimerTask {
        public void run() {
            if (onNetwork()) {
                new JsonTaskTXID().execute(urlBase);
            } else {
                new NoConnection().execute(urlBase);
            }
        }

    }

    /**
     * Used when no network is reported: it delivers an empty result, so urlProccessTXID goes
     * straight to the stored or credential fallback.
     */
    private class NoConnection extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            urlProccessTXID(result, false);
        }

        @Override
        protected String doInBackground(String... params) {

            return "";
        }

    }

    private class JsonTaskTXID extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * Reads the whole response body, appending a newline after each line, so the hash in
         * urlProccessTXID covers that exact text. Any exception makes it return null.
         */
        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {

                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                return buffer.toString();


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Null, meaning the fetch failed, is turned into an empty string so urlProccessTXID
            // uses its fallback.
            if (result == null) {
                urlProccessTXID("", false);
            } else {
                urlProccessTXID(result, true);

            }
        }
    }

    /**
     * Makes only the first processed poll run InitBackGround; any later call to urlProccessTXID
     * would go to newH3.
     */
    private Boolean initialization = true;
    /**
     * Created with the instance, scheduled once on the first initializing tap, and cancelled in
     * urlProccessTXID and again in onDestroy.
     */
    private Timer timer = new Timer();

    class InitBackGround extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {

            Keygen keygen = new Keygen();

            // H1, H2 and PVTKEY are computed only from ContName, SENHA and PIN, so the same
            // credentials always give the same key.
            H1 = SHA256G.SHA256STR(ContName + SENHA + PIN);
            H2 = SHA256G.SHA256MsnHxHex2((SHA256G.HashStrToByte2(H1)), (SHA256G.HashStrToByte2(H1)));
            PVTKEY = SHA256G.SHA256MsnHx(ContName + SENHA + PIN, H2);

            String PUBLICKEY = keygen.publicKeyHEX(PVTKEY);

            String Ult_TXID02 = txidDB.LastTXID();
            // With no stored transaction id, HA2 comes from the extra HAX/HAY rounds over HA1.
            // Otherwise HA2 combines the last transaction id with HA1. In both cases HA3 is
            // derived from HA2.
            if (Ult_TXID02 == null) {

                HA1 = SHA256G.SHA256bytes(SHA256G.HashStrToByte2(PVTKEY));
                HAX = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(HA1),SHA256G.HashStrToByte2(HA1));
                HAY = SHA256G.SHA256bytes(SHA256G.HashStrToByte2(HAX));
                HA2 = SHA256G.SHA256MsnHxHex2((SHA256G.HashStrToByte2(HAY)), (SHA256G.HashStrToByte2(HAY)));
                HA3 = SHA256G.SHA256bytes(SHA256G.HashStrToByte2(HA2));

            } else {

                HA1 = SHA256G.SHA256bytes(SHA256G.HashStrToByte2(PVTKEY));
                HA2 = SHA256G.SHA256MsnHxHex2((SHA256G.HashStrToByte2(Ult_TXID02)), (SHA256G.HashStrToByte2(HA1)));
                HA3 = SHA256G.SHA256bytes(SHA256G.HashStrToByte2(HA2));

            }

                // Mixes in PREHA3 and saves HA33 exactly as newH3 does, so the stored value
                // depends on the poll result.
                HA3 = SHA256G.SHA256MsnHxHex2((SHA256G.HashStrToByte2(PREHA3)), (SHA256G.HashStrToByte2(HA3)));
                String HA33 = SHA256G.SHA256MsnHxHex2((SHA256G.HashStrToByte2(HA3)), (SHA256G.HashStrToByte2(HA1)));

                if (txidDB.isAgain02(H3Wallet)) {

                    txidDB.ReplaceH3(txidDB.LastH3(H3Wallet), H3Wallet, HA33, H3Wallet);

                } else {
                    txidDB.Update(HA33, H3Wallet);
                }


            BSVWallet = keygen.bsvWallet(PUBLICKEY);

            // The result is also kept in BSVWallet; onPostExecute does not use the returned value.
            return BSVWallet;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the UI thread after all fields are set. Hiding the progress bar stops
            // timerBAR, and setting H3Flag opens the buttons.
            exibirProgress(false);
            H3Flag = true;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contentprocess, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Keygen keygen = new Keygen();

        if (id == R.id.action_PVTKEYCP) {

            final EditText etHex = new EditText(ContentToProcess.this);
            final EditText etWIF = new EditText(ContentToProcess.this);

            etHex.setText(PVTKEY);
            // WIF: prefixo 0x80 + chave + checksum (4 bytes do SHA256 duplo), codificado em Base58
            String wifHex = SHA256G.SHA256bytes(SHA256G.HashStrToByte2(SHA256G.SHA256bytes(SHA256G.HashStrToByte2("80"+PVTKEY))));
            BigInteger wifNum = keygen.HashToBigIntWIF("80" + PVTKEY + wifHex.substring(0, 8));
            final char[] chars = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();

            BigInteger fiftyEight = BigInteger.valueOf(58);

            // Base58 digits are collected least-significant first into a 100-character scratch
            // array.
            char[] wifBase58Temp = new char[100];
            int j = 0;
            // Each pass takes the remainder mod 58 as the next digit. For example, 59 gives
            // remainder 1, which is "2", and quotient 1, which gives another "2", so the result is
            // "22".
            while (wifNum.compareTo(new BigInteger("0")) == 1) {
                wifBase58Temp[j] = chars[wifNum.mod(fiftyEight).intValue()];
                wifNum = wifNum.divide(fiftyEight);
                j++;
            }

            char[] wifBase58 = new char[j];
            int k = 0;
            // Reverses the collected digits so the most significant digit comes first.
            for (int i = j - 1; i >= 0; i--) {
                wifBase58[k] = wifBase58Temp[i];
                k++;
            }

            etWIF.setText(String.valueOf(wifBase58));
            LinearLayout layout = new LinearLayout(ContentToProcess.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(etHex);
            layout.addView(etWIF);
            AlertDialog.Builder adb = new AlertDialog.Builder(ContentToProcess.this);
            adb.setTitle("CHAVE PRIVADA BSV");
            adb.setMessage("HEX / WIF Formats:");
            adb.setView(layout);
            // The dialog only displays the values; OK simply closes it.
            adb.setNegativeButton("OK", null);
            adb.create();
            adb.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // invocado quando a atividade para/pausa
        super.onPause();
        // Marks the activity as paused in the shared Variables state.
        Variables.activityPause = true;
    }

    @Override
    public void onResume() {
        // fica na fase Run até ser pausado ou perder o foco
        super.onResume();
        // Repeats the counter resets from onCreate each time the activity returns to the
        // foreground.
        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key press restores the no-interaction counter to its maximum.
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any polling still pending if the activity is destroyed during initialization.
        timer.cancel();
        if (fa == this) fa = null;
    }
}
