/*
 * Builds its login form in code and picks between registration and login by asking Notes whether a
 * main user exists. Both paths derive values from the typed name and password with SHA256G:
 * registration stores a verifier and a wallet address, and login recomputes the verifier and
 * compares it. A successful path resets the shared counters in Variables, sets logado and opens
 * Contacts. A Timer task then ticks every second on its own thread and, once a counter runs out,
 * locks the app on the UI thread.
 */
package com.bririrex.carlos.secretus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Launcher: registers the main user on the first run, logs in on later runs and opens Contacts.
 * While a user is logged in it counts the idle counters down each second and, when one runs out,
 * closes the screens above it and asks for the login again.
 */
public class MainPDP extends AppCompatActivity {

    /**
     * Static handle to this activity, set at the start of onCreate.
     */
    public static Activity fa;

    Notes banco;
    private TextView TV_Titulo;
    private EditText ET_User, ET_Pass, ET_Pass2, ET_PIN;
    private Button BT_Entrar;
    private Timer timerIdle;
    /**
     * Gates the timer task. Only abrirContatos sets it true; bloquear, the task itself and
     * onResume clear it.
     */
    private boolean logado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fa = this;
        banco = new Notes(this);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(32, 32, 32, 32);
        TV_Titulo = new TextView(this);
        ET_User = new EditText(this);
        ET_User.setHint("Nome:");
        ET_Pass = new EditText(this);
        ET_Pass.setHint("Senha:");
        ET_Pass2 = new EditText(this);
        ET_Pass2.setHint("Confirmar Senha:");
        ET_PIN = new EditText(this);
        ET_PIN.setHint("XPIN:");
        // Masks the three secret fields. The name field stays plain text.
        for (EditText et : new EditText[]{ET_Pass, ET_Pass2, ET_PIN}) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        BT_Entrar = new Button(this);
        ll.addView(TV_Titulo);
        ll.addView(ET_User);
        ll.addView(ET_Pass);
        ll.addView(ET_Pass2);
        ll.addView(ET_PIN);
        ll.addView(BT_Entrar);
        setContentView(ll);

        BT_Entrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration versus login is decided again at click time, not only when the
                // screen was drawn.
                if (banco.isUserOK()) {
                    entrar();
                } else {
                    cadastrar();
                }
            }
        });
        mostrarTela();

        timerIdle = new Timer();
        // Runs the idle check every second, starting one second after creation.
        timerIdle.schedule(new TimeCheckIdle(), 1000, 1000);
    }

    /** Registration on the first run, login after it. */
    private void mostrarTela() {
        boolean cadastrado = banco.isUserOK();
        TV_Titulo.setText(cadastrado ? "LOGIN" : "CADASTRO DO USUÁRIO PRINCIPAL");
        BT_Entrar.setText(cadastrado ? "ENTRAR" : "CADASTRAR");
        // Login needs only name and password, so the confirmation and PIN fields are hidden once a
        // user exists.
        ET_Pass2.setVisibility(cadastrado ? View.GONE : View.VISIBLE);
        ET_PIN.setVisibility(cadastrado ? View.GONE : View.VISIBLE);
        // Clears the secret fields each time the form is shown, so a returning screen does not
        // keep the last entry.
        ET_Pass.setText("");
        ET_Pass2.setText("");
        ET_PIN.setText("");
    }

    /** The password verifier that Contacts stores when the main user is renamed. */
    private String verificador(String user, String pass) {
        // The chain is deterministic and its salt comes from user + pass itself, so the same name
        // and password always give the same verifier. That is why entrar can recompute it and
        // compare.
        String UserPlusPass = SHA256G.SHA256STR(user + pass);
        String Password_Salt = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(UserPlusPass), SHA256G.HashStrToByte2(UserPlusPass));//salt
        String Hash1 = SHA256G.SHA256MsnHx(user + pass, Password_Salt);
        String Hash2 = SHA256G.SHA256MsnHx(user + pass, UserPlusPass);
        String Hash3 = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(Hash1), SHA256G.HashStrToByte2(Hash2));
        return SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(Password_Salt), SHA256G.HashStrToByte2(Hash3));
    }

    private void cadastrar() {
        String User = ET_User.getText().toString();
        String Pass = ET_Pass.getText().toString();
        String Pin = ET_PIN.getText().toString();
        // Requires a non-empty name and password and a matching confirmation. The PIN may be
        // empty.
        if (User.length() > 0 && Pass.length() > 0 && Pass.compareTo(ET_Pass2.getText().toString()) == 0) {
            Keygen mykey = new Keygen();
            String NamePINW = SHA256G.SHA256STR(User + Pass + Pin);
            String Name_SaltW = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(NamePINW), SHA256G.HashStrToByte2(NamePINW));//salt
            // The salted hash of name, password and PIN serves as the private key hex. It becomes
            // a public key and then an address.
            String Wallet = mykey.bsvWallet(mykey.publicKeyHEX(SHA256G.SHA256MsnHx(User + Pass + Pin, Name_SaltW)));
            // Stores the name, the verifier and the address. entrar later compares against
            // banco.MainUserName() and banco.MainUserPubKey().
            banco.Update(User, verificador(User, Pass), Wallet);
            abrirContatos(User, Pass);
        } else {
            Toast.makeText(this, "Entrada Inválida", Toast.LENGTH_SHORT).show();
        }
    }

    private void entrar() {
        String User = ET_User.getText().toString();
        String Pass = ET_Pass.getText().toString();
        // Both the name and the recomputed verifier must equal the stored values. An empty field
        // fails before any hashing.
        if (User.length() > 0 && Pass.length() > 0 && User.compareTo(banco.MainUserName()) == 0
                && verificador(User, Pass).compareTo(banco.MainUserPubKey()) == 0) {
            abrirContatos(User, Pass);
        } else {
            Toast.makeText(this, "Usuário e/ou Senha Inválidos", Toast.LENGTH_SHORT).show();
        }
    }

    private void abrirContatos(String User, String Pass) {
        // The counters are reset before logado is set. Otherwise the timer could see logado true
        // with exhausted counters and lock at once.
        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
        logado = true;
        // Redrawing the form clears the typed passwords before Contacts opens.
        mostrarTela();
        Intent i = new Intent(this, Contacts.class);
        i.putExtra("user", User);
        // Contacts receives the name and the password as extras.
        i.putExtra("myPass", Pass);
        startActivity(i);
    }

    /** Closes every screen above this one and asks for the login again. */
    void bloquear() {
        logado = false;
        Intent i = new Intent(this, MainPDP.class);
        // With CLEAR_TOP and SINGLE_TOP, the existing MainPDP is brought forward instead of a new
        // one being created, and the screens above it are finished.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        mostrarTela();
        Toast.makeText(this, "Tempo esgotado: faça login novamente", Toast.LENGTH_LONG).show();
    }

    class TimeCheckIdle extends TimerTask {
        @Override
        public void run() {
            if (!logado) return;
            // The no-interaction counter drops every tick. timeCounter drops only while some
            // screen is paused, so a counter of 3 locks on the third such tick.
            Variables.userInteractionAct--;
            if (Variables.activityPause) Variables.timeCounter--;
            if (Variables.userInteractionAct <= 0 || Variables.timeCounter <= 0) {
                // Clearing logado here makes later ticks return early, so bloquear is posted only
                // once per lock.
                logado = false;
                // bloquear starts an activity and changes views, so it must run on the UI thread,
                // not on the Timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bloquear();
                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onOptionsItemSelected matches to open PDPCom.
        menu.add(Menu.NONE, 1, Menu.NONE, "Info PDP");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            startActivity(new Intent(this, PDPCom.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // back on the login screen: no user is logged in
        logado = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the idle ticks, so no lock is posted to a destroyed activity.
        timerIdle.cancel();
        timerIdle.purge();
    }
}
