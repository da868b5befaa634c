/*
 * Reads the payment details from the launching Intent, shows them and asks for confirmation in a
 * dialog. Only "SIM" leads to pagar, which launches a wallet app for a result. onActivityResult
 * then records a paid transaction and closes the screen. Like the other screens, it keeps the
 * shared idle counters in Variables current, and MainPDP's timer counts those counters down.
 */
package com.bririrex.carlos.secretus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows what is to be paid and, once confirmed, hands the payment to a BSV wallet app by Intent.
 * Only the wallet's paid answer, which carries the new transaction's id, sets Variables.Payment
 * and Variables.LastTXID; no wallet, a cancel or an answer without id leaves it unpaid.
 */
public class MBPayment extends AppCompatActivity {

    /**
     * Lets onActivityResult pick out the wallet's answer. Results carrying any other code are
     * ignored.
     */
    private static final int PAY_REQUEST_CODE = 77;

    /**
     * All four are read from extras in onCreate. A missing TXType is null and makes the compareTo
     * in onCreate throw.
     */
    String pieceMBDATA, TXType, MBDATA, BSVWallet;
    /**
     * Bundle.getLong gives 0 when an amount extra is missing.
     */
    long AmountToAddress, AmountToDataAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendfiledata);
        Toolbar toolbar = findViewById(R.id.toolbarSTF);
        setSupportActionBar(toolbar);
        findViewById(R.id.progressBarSTF).setVisibility(View.INVISIBLE);

        // Resets the counters so that time spent before this screen opened does not count toward
        // the lock.
        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;

        Bundle extras = getIntent().getExtras();
        pieceMBDATA = extras.getString("pieceMBDATA");
        TXType = extras.getString("TXType");
        MBDATA = extras.getString("MBDATA");
        BSVWallet = extras.getString("BSVWallet");
        AmountToAddress = extras.getLong("AmountToAddress");
        AmountToDataAddress = extras.getLong("AmountToDataAddress");

        ((TextView) findViewById(R.id.TV_TEXTSTF)).setText(TXType.compareTo("1") == 0 ? "TAXA PDP:" : "MENSAGEM PARA BSV MAINNET:");
        ((EditText) findViewById(R.id.ET_TEXTOSTF)).setText(pieceMBDATA
                + "\n\nEndereço: " + BSVWallet
                + "\nValor: " + AmountToAddress + " satoshis"
                + "\nValor para o endereço de dados: " + AmountToDataAddress + " satoshis");

        AlertDialog.Builder confirmation = new AlertDialog.Builder(this);
        confirmation.setTitle("PAGAMENTO BSV");
        // The two amounts are summed as longs, so 1000 and 125 are shown as 1125 satoshis.
        confirmation.setMessage("Confirmar pagamento de " + (AmountToAddress + AmountToDataAddress) + " satoshis?");
        confirmation.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pagar();
            }
        });
        confirmation.setNegativeButton("N\u00c3O", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining only shows a toast. The screen stays open with the details still
                // shown.
                Toast.makeText(MBPayment.this, "Pagamento não realizado", Toast.LENGTH_SHORT).show();
            }
        });
        confirmation.create();
        confirmation.show();
    }

    /** Hands the request to the wallet: address, both amounts and the data in hex. */
    private void pagar() {
        // The address goes into the bitcoin: URI. Both amounts and the data ride along as extras.
        Intent carteira = new Intent(Intent.ACTION_VIEW, Uri.parse("bitcoin:" + BSVWallet));
        carteira.putExtra("AmountToAddress", AmountToAddress);
        carteira.putExtra("AmountToDataAddress", AmountToDataAddress);
        carteira.putExtra("MBDATA", MBDATA);
        // resolveActivity returns null when no installed app handles the URI, so nothing is
        // launched and the payment stays unpaid.
        if (carteira.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "Nenhuma carteira BSV encontrada: pagamento não realizado", Toast.LENGTH_LONG).show();
            return;
        }
        // the wallet app stays in front while the user pays
        Variables.timeCounter = Variables.MAXSPECIALPAUSETIME;
        // While the wallet is in front, onPause has set activityPause, so the timer counts down
        // timeCounter from this special value instead of the normal one.
        startActivityForResult(carteira, PAY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode != PAY_REQUEST_CODE) return;
        // A canceled wallet may return no Intent at all, which is treated the same as a missing
        // txid.
        String txid = resultData == null ? null : resultData.getStringExtra("txid");
        if (resultCode == Activity.RESULT_OK && txid != null && txid.length() > 0) {
            Variables.LastTXID = txid;
            Variables.Payment = true;
            // Stores the txid with the paid address in the TXIDS table. finish() then returns to
            // the screen that started this one.
            new TxidDB(this).Update(txid, BSVWallet);
            finish();
        } else {
            Toast.makeText(this, "Pagamento não realizado", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While activityPause is true, MainPDP's timer also decrements timeCounter every second.
        Variables.activityPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Variables.activityPause = false;
        // Coming back to this screen restores both counters to their full values.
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
