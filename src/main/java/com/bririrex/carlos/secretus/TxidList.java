/*
 * Lists transaction ids from the explorer for one contact. onCreate derives the addresses to query
 * and starts a Timer that, every 5 seconds, launches an AsyncTask fetching each address's history.
 * The task merges the results and updates the shared TXIDs list that backs the ListView. The
 * static TimerRun flag pauses polling while ReadOpreturn is open. The lifecycle methods keep the
 * shared idle counters in Variables current for MainPDP's timer.
 */
package com.bririrex.carlos.secretus;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lists the TXIDs of the messages with this contact: the explorer's history of the contact's
 * address and of this user's own address for the contact (for the main user, its own address
 * alone). A tap opens ReadOpreturn with that TXID.
 */
public class TxidList extends AppCompatActivity {

    // polling runs while true; ReadOpreturn sets it again on its way back
    public static boolean TimerRun = true;

    /**
     * All five come from the launching Intent's extras and are read only in onCreate.
     */
    String ContName, XPIN, myPass, myUser, comKey;
    String[] enderecos;
    /**
     * Default explorer base. onCreate swaps it through PDPUtils.explorerURL before any request
     * uses it.
     */
    String urlBaseHistory = "https://api.whatsonchain.com/v1/bsv/main/address/";
    Notes banco;
    ListView lista;
    private ProgressBar mProgressBar;
    /**
     * Backs the ListView's adapter. It is changed only in onPostExecute, on the UI thread.
     */
    private ArrayList<String> TXIDs = new ArrayList<>();
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        Bundle extras = getIntent().getExtras();
        ContName = extras.getString("ContName");
        XPIN = extras.getString("PIN");
        myPass = extras.getString("myPass");
        myUser = extras.getString("user");
        comKey = extras.getString("comKey");
        banco = new Notes(this);
        urlBaseHistory = PDPUtils.explorerURL(this, urlBaseHistory);
        // The addresses are derived once here and reused by every poll.
        enderecos = calcularEnderecos();

        mProgressBar = findViewById(R.id.progressBarCont);
        mProgressBar.setVisibility(View.INVISIBLE);
        lista = findViewById(R.id.LV_List_Cont);
        lista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, TXIDs));

        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Stops the polls while ReadOpreturn shows the chosen transaction.
                TimerRun = false;
                Intent i = new Intent(TxidList.this, ReadOpreturn.class);
                i.putExtra("Key", comKey);
                i.putExtra("ContName", ContName);
                i.putExtra("PIN", XPIN);
                i.putExtra("myPass", myPass);
                // The clicked row's position indexes into TXIDs, the list the adapter displays.
                i.putExtra("TXID", TXIDs.get(position));
                startActivity(i);
            }
        });

        // TimerRun is static, so setting it here also restarts polling that an earlier screen
        // stopped.
        TimerRun = true;
        mProgressBar.setVisibility(View.VISIBLE);
        // The first poll runs at once and then every 5 seconds.
        timer.schedule(new TimeCheckURL(), 0, 5000); //verifica o servidor a cada 5s
    }

    /** This user's address for the contact and, unless it is the main user, the contact's. */
    private String[] calcularEnderecos() {
        Keygen keygen = new Keygen();
        // The same hash chain MainPDP.cadastrar uses for its wallet, with ContName in place of the
        // user's name.
        String H1 = SHA256G.SHA256STR(ContName + myPass + XPIN);
        String H2 = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(H1), SHA256G.HashStrToByte2(H1));
        String own = keygen.bsvWallet(keygen.publicKeyHEX(SHA256G.SHA256MsnHx(ContName + myPass + XPIN, H2)));
        if (ContName.compareTo(banco.MainUserName()) == 0) {
            // For the main user, only this address is queried.
            return new String[]{own};
        }
        // Takes the contact's code from banco as public key hex and turns it into an address. The
        // contact's address comes first, so its history is listed first.
        return new String[]{keygen.bsvWallet(banco.UsersCode(ContName)), own};
    }

    public boolean onNetwork() {
        ConnectivityManager connMgr = getSystemService(ConnectivityManager.class);
        // getActiveNetwork is null when no default network exists. A non-null network is not
        // tested for real reachability.
        return connMgr.getActiveNetwork() != null;
    }

    class TimeCheckURL extends TimerTask {
        @Override
        public void run() {
            if (!TimerRun) return;
            if (onNetwork()) {
                // Each tick needs a new AsyncTask, since an AsyncTask instance can be executed
                // only once.
                new JsonTaskHistory().execute(enderecos);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TxidList.this, "Bad or no Conection", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private class JsonTaskHistory extends AsyncTask<String, String, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... wallets) {
            // The set drops ids that appear in both histories and keeps the order in which they
            // were first seen.
            LinkedHashSet<String> txids = new LinkedHashSet<>();
            try {
                for (String wallet : wallets) {
                    // Requests base + address + "/history" for each address, in the order given.
                    HttpURLConnection connection = (HttpURLConnection) new URL(urlBaseHistory + wallet + "/history").openConnection();
                    StringBuilder buffer = new StringBuilder();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        for (String line; (line = reader.readLine()) != null; ) buffer.append(line);
                    } finally {
                        connection.disconnect();
                    }
                    // The reply must be a JSON array of objects, each with tx_hash. Any other
                    // shape throws and ends in null.
                    JSONArray history = new JSONArray(buffer.toString());
                    for (int i = 0; i < history.length(); i++) {
                        txids.add(history.getJSONObject(i).getString("tx_hash"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure on any one address discards every id already collected, and the list
                // shown stays unchanged.
                return null;
            }
            return new ArrayList<>(txids);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            // The bar goes away after the first answer, whether or not it succeeded.
            mProgressBar.setVisibility(View.GONE);
            if (result == null) {
                Toast.makeText(TxidList.this, "Bad or no Conection", Toast.LENGTH_SHORT).show();
            } else if (!result.equals(TXIDs)) {
                TXIDs.clear();
                TXIDs.addAll(result);
                ((ArrayAdapter<?>) lista.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels future ticks. A fetch that is already running still finishes and posts its
        // result.
        timer.cancel();
        timer.purge();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While this is true, MainPDP's timer counts timeCounter down.
        Variables.activityPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Variables.activityPause = false;
        // Returning here, including from ReadOpreturn, restores both counters to their full
        // values.
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key press restarts the no-interaction countdown.
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
    }
}
