/*
 * Screen that lists stored contacts and checks a contact's XPIN. It rebuilds a wallet string from
 * contact name, password and XPIN, and compares it with the stored one. A tap runs that derivation
 * in VerifyBackGround while a timer animates the progress bar; on a match it opens
 * ContentToProcess with a key computed by comuKey. A long press edits or deletes a contact, or
 * edits the user's own name, password and XPIN. The menu shares a freshly derived public key or
 * adds a contact after an elliptic-curve check. All paths write through the Notes store, then
 * reload the list adapter from it, and reset the shared Variables timers.
 */
package com.bririrex.carlos.secretus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigInteger;
import java.util.Timer;
import java.util.TimerTask;

public class Contacts extends AppCompatActivity {

    /**
     * myUser and myPassword come from the launching intent and are fed into every hash chain
     * below; XPIN holds the PIN typed in the last tap dialog and comKeyThis the value comuKey
     * produced for it.
     */
    String myUser, myPassword, XPIN, comKeyThis;
    Notes banco;
    ListView lista;
    private ProgressBar mProgressBar;
    Timer timerBAR;
    /**
     * Selects the target screen in VerifyResult: true opens ContentToProcess, false opens
     * TxidList; the tap handler sets it to true before each check.
     */
    private Boolean Enviar = true;
    /**
     * Animation state for TimeCheckBAR: BarCont is the current progress value and BarSize the step
     * added per tick.
     */
    int BarCont = 0, BarSize = 25;
    /**
     * Set by the tap handler on the UI thread, then read by doInBackground and VerifyResult, so
     * they must be assigned before the task is executed.
     */
    private String contName, contWallet;
    /**
     * List index of the tapped row, kept so comuKey can run from the background task after the
     * dialog has closed.
     */
    private int positionDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        banco = new Notes(this);
        // The launching intent must carry extras named myPass and user; both are read once here.
        myPassword = getIntent().getExtras().getString("myPass");
        myUser = getIntent().getExtras().getString("user");

        lista = findViewById(R.id.LV_List_Cont);
        // Every later lookup passes the adapter item's toString to banco, so that text acts as the
        // row's key in the store.
        lista.setAdapter(banco.ReadContacts());

        mProgressBar = findViewById(R.id.progressBarCont);
        mProgressBar.setVisibility(View.INVISIBLE);

        // Same reset as onResume: the activity is marked active and both countdowns start again at
        // their maximums.
        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;

        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                editContact(position);
                return true;
            }
        });

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                AlertDialog.Builder BuilderP = new AlertDialog.Builder(Contacts.this);
                BuilderP.setTitle("OPERAÇÃO");
                BuilderP.setMessage("Inserir XPIN de Contato:");
                final EditText ETdialog_PIN = new EditText(Contacts.this);
                // Set up the input
                LinearLayout llP = new LinearLayout(Contacts.this);
                llP.setOrientation(LinearLayout.VERTICAL);
                ETdialog_PIN.setHint("XPIN:");
                // Password input type masks the XPIN as it is typed.
                ETdialog_PIN.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                llP.addView(ETdialog_PIN);
                BuilderP.setView(llP);

                // Saved in a field because comuKey reads it later from the background task, not
                // from this callback.
                positionDB = position;
                // Set up the buttons
                BuilderP.setPositiveButton("ACCESS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Enviar = true;
                        String pin = ETdialog_PIN.getText().toString();
                        // The row text is mapped through ContactName and ContactWallet to get the
                        // name used in hashing and the wallet stored when the contact was created.
                        contName = banco.ContactName(lista.getAdapter().getItem(position).toString());
                        contWallet = banco.ContactWallet(lista.getAdapter().getItem(position).toString());
                        XPIN = pin;
                        // doInBackground ignores its argument and reads contName, myPassword and
                        // XPIN, which are set just above.
                        new VerifyBackGround().execute(contName);
                    }
                });
                BuilderP.create();
                BuilderP.show();
            }
        });
    }

    /**
     * Showing the bar starts a Timer that runs TimeCheckBAR every 250 ms with no initial delay;
     * hiding it cancels and purges that timer. A call with false therefore needs an earlier call
     * with true, or timerBAR is still null.
     */
    private void exibirProgress(boolean exibir) {
        mProgressBar.setVisibility(exibir ? View.VISIBLE : View.GONE);
        if (exibir){
            // Each show restarts the step at 25, though BarCont keeps whatever value the previous
            // run left.
            BarSize = 25;
            timerBAR = new Timer();
            TimeCheckBAR tarefaBAR = new TimeCheckBAR();
            timerBAR.schedule(tarefaBAR, 0, 250);
        }else {
            timerBAR.cancel();
            timerBAR.purge();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, so the bar is
     * shown before the hashing starts and removed only after the result has been handled.
     */
    class VerifyBackGround extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            exibirProgress(true);
        }

        @Override
        protected String doInBackground(String... Snh) {
            Keygen mykey = new Keygen();
            // Same chain used when a contact is added or updated: hash the concatenation, hash
            // that digest with itself as salt, keyed-hash the concatenation with the salt, take
            // the public key hex, then the wallet. The result equals the stored wallet only when
            // name, password and XPIN all match their values at creation time.
            String NamePIN = SHA256G.SHA256STR(contName + myPassword + XPIN);
            String Name_Salt = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(NamePIN), SHA256G.HashStrToByte2(NamePIN));
            String Comuns = mykey.publicKeyHEX(SHA256G.SHA256MsnHx(contName + myPassword + XPIN, Name_Salt));
            String Wallet = mykey.bsvWallet(Comuns);
            // Also computed off the UI thread; it reads positionDB and the list adapter.
            comKeyThis = comuKey(positionDB);
            return Wallet;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs before the bar is hidden, so any new activity is started while the progress
            // timer is still being cancelled.
            VerifyResult(result);
            exibirProgress(false);
        }
    }

    /**
     * Equality is tested with compareTo == 0; a mismatch only shows a toast and starts nothing.
     */
    private void VerifyResult(String result){
        if (Enviar){
            Intent i = new Intent(this, ContentToProcess.class);
            if(result.compareTo(contWallet) == 0) {
                // The same comKeyThis value is sent under both "Key" and "comKey", next to the raw
                // XPIN, password, contact name and user.
                i.putExtra("PIN", XPIN);
                i.putExtra("SENHA", myPassword);
                i.putExtra("Key", comKeyThis);
                i.putExtra("ContName", contName);
                i.putExtra("Mode", "Code");
                i.putExtra("user", myUser);
                i.putExtra("comKey", comKeyThis);
                startActivity(i);
            }
            else{
                Toast.makeText(this, "XPIN Invalido", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Intent i = new Intent(this, TxidList.class);
            if(result.compareTo(contWallet) == 0) {
                i.putExtra("ContName", contName);
                i.putExtra("PIN", XPIN);
                i.putExtra("myPass", myPassword);
                i.putExtra("user", myUser);
                i.putExtra("comKey", comKeyThis);
                startActivity(i);
            }
            else{
                Toast.makeText(this, "XPIN Invalido", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Index 0 is handled as the user's own row. It uses myUser instead of the row's contact name
     * and returns a BigInteger built from two chained hashes, as a decimal string. Any other index
     * derives a scalar from contact name, password and XPIN. It passes that scalar and the
     * contact's stored public point to eccnP and returns the first coordinate of the result in
     * decimal.
     */
    private String comuKey(int position){
        Ecc ellipticcurve = new Ecc();
        Keygen mykey = new Keygen();
        if (position == 0) {
            String NamePINa = SHA256G.SHA256STR(myUser + myPassword + XPIN);
            String Name_Salta = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(NamePINa), SHA256G.HashStrToByte2(NamePINa));
            String ComunsA = mykey.HashToBigInt(SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(NamePINa), SHA256G.HashStrToByte2(Name_Salta))).toString();
            return ComunsA;
        }
        else {
            //PARA DEFINIR OS CONTATOS
            String nombre = banco.ContactName(lista.getAdapter().getItem(position).toString());
            String NamePINb = SHA256G.SHA256STR(nombre + myPassword + XPIN);
            String Name_Saltb = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(NamePINb), SHA256G.HashStrToByte2(NamePINb));
            String ComunsB = SHA256G.SHA256MsnHx(nombre + myPassword + XPIN, Name_Saltb);
            // UsersCode returns the stored public key string, and pubKeyRev splits it into a
            // two-element array of x and y, the layout the curve check in editContact also relies
            // on.
            BigInteger[] contPubK = mykey.pubKeyRev(banco.UsersCode(lista.getAdapter().getItem(position).toString()));
            BigInteger[] comuXY = ellipticcurve.eccnP(mykey.secKeyHashToBigInt(ComunsB), contPubK[0], contPubK[1]);//Xpubkey + Kontato -> Xcommon
            return comuXY[0].toString();
            //FIN>>PARA DEFINIR OS CONTATOS
        }
    }

    /**
     * The row text is compared with myUser to pick the dialog. A match edits the user's own
     * account: new name, password twice, new XPIN. Any other row is a contact with name, key and
     * new XPIN fields, plus a delete button. Always returns true.
     */
    private boolean editContact(int position) {
        final String FriendPubKey = banco.UsersCode(lista.getAdapter().getItem(position).toString());
        final String FriendName = lista.getAdapter().getItem(position).toString();
        final String FriendWallet = banco.ContactWallet(lista.getAdapter().getItem(position).toString());

        final EditText ETdialog_Name = new EditText(this);
        final EditText ETdialog_Key = new EditText(this);
        final EditText ETdialog_PIN = new EditText(this);
        final EditText New_User = new EditText(this);
        final EditText New_Pass = new EditText(this);
        final EditText New_Pass2 = new EditText(this);
        final EditText New_PIN = new EditText(this);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //Caso seja eddição do USUARIO---------------------------------------------------------------
        if (FriendName.compareTo(myUser) == 0) {
            // Set up the input
            ETdialog_Name.setText(FriendName);
            // Only the user branch adds New_User, New_Pass, New_Pass2 and New_PIN to the layout;
            // the contact branch adds ETdialog_Name, ETdialog_Key and ETdialog_PIN instead,
            // matching what each positive button reads.
            ll.addView(ETdialog_Name);
            New_User.setHint("Novo Nome de Usuário:");
            New_Pass.setHint("Nova Senha:");
            New_Pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            New_Pass2.setHint("Confirmar Nova Senha:");
            New_Pass2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            New_PIN.setHint("Novo XPIN:");
            New_PIN.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ll.addView(New_User);
            ll.addView(New_Pass);
            ll.addView(New_Pass2);
            ll.addView(New_PIN);
            builder.setTitle("EDITAR USUÁRIO");
            builder.setMessage("Inserir novo nome de usuário e senha:");
        }
        //Caso seja eddição do CONTATO----------------------------------------------------------------
        else{
            // Set up the input
            ETdialog_Name.setText(FriendName);
            // set up the second input
            ETdialog_Key.setText(FriendPubKey);
            ETdialog_PIN.setHint("Novo XPIN:");
            // Adding edit to layout to the dialog
            ll.addView(ETdialog_Name);
            ll.addView(ETdialog_Key);
            ll.addView(ETdialog_PIN);
            builder.setTitle("EDITAR CONTATO");
            builder.setMessage("Atualizar/Deletar Contato:");
        }
        builder.setView(ll);

        // Set up the buttons

        if (FriendName.compareTo(myUser) != 0){
            builder.setPositiveButton("ATUALIZAR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String name = ETdialog_Name.getText().toString();
                    String key = ETdialog_Key.getText().toString();
                    String pin = ETdialog_PIN.getText().toString();
                    // A duplicate name or key is rejected only when it differs from this row's own
                    // current value, so saving with the name or key unchanged still passes.
                    if ((banco.isAgain(name) && name.compareTo(FriendName) != 0) || (banco.isKeyAgain(key) && key.compareTo(FriendPubKey) != 0)) {
                        Toast.makeText(Contacts.this, "Contato e/ou Chave Repetidos", Toast.LENGTH_SHORT).show();
                    } else {
                        //AQUI VERIFICO SE É UMA CHAVE PUBLICA VALIDA
                        Keygen mykeypub = new Keygen();
                        Ecc ellipticcurve = new Ecc();
                        BigInteger[] OnPubK = mykeypub.pubKeyRev(key);
                        // Checks that (x, y) lies on the curve y² = x³ + A·x + B mod p using Ecc's
                        // constants. clado is y² mod p, and rlado is x³ mod p plus (A·x + B) mod
                        // p, reduced again. Any key whose parsed point fails this is refused.
                        BigInteger clado = ellipticcurve.modp(OnPubK[1].multiply(OnPubK[1]), ellipticcurve.p);
                        BigInteger rlado = ellipticcurve.modp(ellipticcurve.modp(ellipticcurve.modp(OnPubK[0].multiply(OnPubK[0]), ellipticcurve.p).multiply(OnPubK[0]), ellipticcurve.p)
                                .add(ellipticcurve.modp(ellipticcurve.modp(ellipticcurve.A.multiply(OnPubK[0]), ellipticcurve.p).add(ellipticcurve.B), ellipticcurve.p)), ellipticcurve.p);
                        if (clado.compareTo(rlado) == 0) {
                            //DADOS validos e evito contatos repetidos
                            if (name.length() > 0) {
                                String NamePIN = SHA256G.SHA256STR(name + myPassword + pin);
                                String Name_Salt = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(NamePIN), SHA256G.HashStrToByte2(NamePIN));
                                String Comuns = mykeypub.publicKeyHEX(SHA256G.SHA256MsnHx(name + myPassword + pin, Name_Salt));
                                String Wallet = mykeypub.bsvWallet(Comuns);
                                // Replace gets the old name, key, wallet and list position
                                // together with the new values.
                                banco.Replace(FriendName, FriendPubKey, FriendWallet, position, name, key, Wallet);
                            } else {
                                Toast.makeText(Contacts.this, "Usuário Inválido", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Contacts.this, "Chave Pública Inválida", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs on every path, including rejected input, so the list always reflects
                    // the store after the dialog closes.
                    lista.setAdapter(banco.ReadContacts());
                }
            });

            builder.setNegativeButton("DELETAR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletion goes by the row's display text, not by position.
                    banco.Delete(FriendName);
                    lista.setAdapter(banco.ReadContacts());
                }
            });
        }else{//POSITIVE + NEGATIVE DO USUARIO SIMULTANEOS--------------------------------------
            //  ----- BOTON ACEITAR ------  //
            builder.setPositiveButton("ATUALIZAR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String NewUser = New_User.getText().toString();
                    String NewPass = New_Pass.getText().toString();
                    String NewPass2 = New_Pass2.getText().toString();
                    String NewPin = New_PIN.getText().toString();
                    // A rejected name returns before the list reload and before either activity is
                    // finished.
                    if (banco.isAgain(NewUser) && NewUser.compareTo(FriendName) != 0) {
                        Toast.makeText(Contacts.this, "Contato Repetido", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Requires a non-empty name, a non-empty password and matching
                        // confirmation; the new XPIN may be empty.
                        if (NewUser.length() > 0 && NewPass.length() > 0 && NewPass.compareTo(NewPass2) == 0) {
                            Keygen mystringsNew = new Keygen();
                            // sk depends only on the new name and password and goes into the key
                            // column of the user's row. The PIN enters only the wallet chain that
                            // follows.
                            String UserPlusPass = SHA256G.SHA256STR(NewUser + NewPass);
                            String Password_Salt = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(UserPlusPass), SHA256G.HashStrToByte2(UserPlusPass));//salt
                            String Hash1 = SHA256G.SHA256MsnHx(NewUser + NewPass, Password_Salt);
                            String Hash2 = SHA256G.SHA256MsnHx(NewUser + NewPass, UserPlusPass);
                            String Hash3 = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(Hash1), SHA256G.HashStrToByte2(Hash2));
                            String sk = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(Password_Salt), SHA256G.HashStrToByte2(Hash3));
                            //-----------------------------------------INICIO------------------------WALLET DO USUARIO
                            String NamePINnewW = SHA256G.SHA256STR(NewUser + NewPass + NewPin);
                            String Name_SaltnewW = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(NamePINnewW), SHA256G.HashStrToByte2(NamePINnewW));//salt
                            String PubKeynewW = mystringsNew.publicKeyHEX(SHA256G.SHA256MsnHx(NewUser + NewPass + NewPin, Name_SaltnewW));
                            String NewWallet = mystringsNew.bsvWallet(PubKeynewW);//------------------------------FIN---------------W
                            //DADOS validos e evito contatos repetidos
                            banco.Replace(FriendName, FriendPubKey,FriendWallet, position, NewUser, sk, NewWallet);//Cambia BD usr
                            // These fields are updated even though the activity finishes two
                            // statements later.
                            myPassword = NewPass;
                            myUser = NewUser;
                        }
                        else{
                            Toast.makeText(Contacts.this, "Entrada Inválida", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    lista.setAdapter(banco.ReadContacts());
                    //---------------------------------------RENEWING----------------------------------------//
                    MainPDP.fa.finish();
                    finish();
                }
            });

            //  ----- BOTON CANCELAR------  //
            builder.setNegativeButton("CANCELAR", null);

        }
        //--------------------------------FIN-AÇÃO USUARIO
        builder.create();
        builder.show();
        return true;
    }

    /**
     * Offers the text through the system chooser as plain text. Always returns true.
     */
    private Boolean sendPUBKEY(String copiar) {

        Intent intentRedSocial = new Intent();
        intentRedSocial.setAction(Intent.ACTION_SEND);
        intentRedSocial.putExtra(Intent.EXTRA_TEXT, copiar);
        // Defina o MIME type doconteúdo a ser compartilhado
        // texto e imagem possuem MIME type diferentes
        intentRedSocial.setType("text/plain");

        // Switching to another app pauses this activity, so the pause countdown is raised to the
        // special value first.
        Variables.timeCounter = Variables.MAXSPECIALPAUSETIME;
        startActivity(Intent.createChooser(intentRedSocial, "Enviar minha chave pública:"));
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contacts, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Derives a public key from a name, the user's password and an XPIN, with the same chain
        // the add and verify paths use, and passes it to the share chooser. Nothing is written to
        // banco here.
        if (id == R.id.action_share) {
            final EditText ETdialog_Name = new EditText(this);
            final EditText ETdialog_PIN = new EditText(this);

            // Set up the input
            ETdialog_Name.setHint("NOME:");
            ETdialog_PIN.setHint("XPIN:");

            // Adding edit to layout to the dialog
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.addView(ETdialog_Name);
            ll.addView(ETdialog_PIN);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("GERAR NOVO LINK P2P");
            builder.setMessage("Inserir Nome e XPIN de Novo Contato:");
            builder.setView(ll);

            // Botão confirm YES
            builder.setPositiveButton("CRIAR/EVIAR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String name = ETdialog_Name.getText().toString();
                    String pin = ETdialog_PIN.getText().toString();
                    // Empty name or XPIN fields are not rejected; the chain still produces a key.
                    String NamePINs = SHA256G.SHA256STR(name+myPassword+pin);
                    String Name_SaltS = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(NamePINs),SHA256G.HashStrToByte2(NamePINs));
                    String ComunsS = SHA256G.SHA256MsnHx(name+myPassword+pin, Name_SaltS);
                    Keygen mykey = new Keygen();
                    // publicKeyHEX receives the keyed hash directly; the add path stores the
                    // wallet of exactly this public key hex.
                    String ContactPubKey = mykey.publicKeyHEX(ComunsS);
                    sendPUBKEY(ContactPubKey);
                }
            });

            builder.setNegativeButton("CANCELAR", null);
            builder.create();
            builder.show();
            return true;
        }

        // Adds a contact from a name, a pasted key and an XPIN. The key must pass the curve check
        // and the name must be non-empty. The stored wallet is what a later tap compares against,
        // so the same XPIN has to be typed then.
        if (id == R.id.action_new_contact) {
            final EditText ETdialog_Name = new EditText(this);
            final EditText ETdialog_Key = new EditText(this);
            final EditText ETdialog_PIN = new EditText(this);

            // Set up the input
            ETdialog_Name.setHint("Nome:");
            // set up the second input
            ETdialog_Key.setHint("Link P2P:");
            ETdialog_PIN.setHint("XPIN:");
            // Adding edit to layout to the dialog
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.addView(ETdialog_Name);
            ll.addView(ETdialog_Key);
            ll.addView(ETdialog_PIN);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ADICIONAR NOVO CONTATO");
            builder.setMessage("Inserir Nome e Link P2P do contato:");
            builder.setView(ll);

            // Botão confirm YES
            builder.setPositiveButton("ADICIONAR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String name = ETdialog_Name.getText().toString();
                    String key = ETdialog_Key.getText().toString();
                    String pin = ETdialog_PIN.getText().toString();
                    // Unlike editing, any existing match of name or key blocks the insert, since
                    // no current row is being replaced.
                    if (banco.isAgain(name) || banco.isKeyAgain(key)) {
                        Toast.makeText(Contacts.this, "Contato e/ou Link P2P Repetidos", Toast.LENGTH_SHORT).show();
                    } else {
                        //-----------------------------------------AQUI VERIFICO SE É UMA CHAVE PUBLICA VALIDA
                        Keygen mykeypub = new Keygen();
                        Ecc ellipticcurve = new Ecc();
                        BigInteger[] OnPubK = mykeypub.pubKeyRev(key);
                        BigInteger clado = ellipticcurve.modp(OnPubK[1].multiply(OnPubK[1]), ellipticcurve.p);
                        // Same on-curve test as in editContact: y² mod p must equal (x³ + A·x + B)
                        // mod p.
                        BigInteger rlado = ellipticcurve.modp(ellipticcurve.modp(ellipticcurve.modp(OnPubK[0].multiply(OnPubK[0]), ellipticcurve.p).multiply(OnPubK[0]),ellipticcurve.p)
                                .add(ellipticcurve.modp(ellipticcurve.modp(ellipticcurve.A.multiply(OnPubK[0]),ellipticcurve.p).add(ellipticcurve.B),ellipticcurve.p)),ellipticcurve.p);
                        if (clado.compareTo(rlado) == 0) {
                            //DADOS validos e evito contatos repetidos
                            if (name.length() > 0) {
                                String NamePIN = SHA256G.SHA256STR(name + myPassword + pin);
                                String Name_Salt = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(NamePIN), SHA256G.HashStrToByte2(NamePIN));
                                String Comuns = SHA256G.SHA256MsnHx(name + myPassword + pin, Name_Salt);
                                String Wallet = mykeypub.bsvWallet(mykeypub.publicKeyHEX(Comuns));
                                // Update stores the pasted key as is, so UsersCode later returns
                                // it for comuKey and the edit dialog.
                                banco.Update(name, key, Wallet);//Cambia BD
                            } else {
                                Toast.makeText(Contacts.this, "Usuário Inválido", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Contacts.this, "Link P2P Inválido", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Reloaded whether or not the insert happened.
                    lista.setAdapter(banco.ReadContacts());
                }
            });

            builder.setNegativeButton("CANCELAR", null);
            // Create the AlertDialog
            builder.create();
            builder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the Timer thread every 250 ms. The bar climbs in steps of BarSize until BarCont
     * reaches 100, then shows 100, restarts from 0 and shrinks the step by one. From 25 the values
     * are 0, 25, 50, 75, then 100. The next cycle steps by 24: 0, 24, 48, 72, 96, then 120 ≥ 100
     * gives 100 again. Once the step drops to 1, it goes back to 25.
     */
    class TimeCheckBAR extends TimerTask {
        public void run() {
            if (BarCont >= 100) {
                BarCont = 0;
                BarSize = BarSize - 1;
                mProgressBar.setProgress(100);
            } else {
                mProgressBar.setProgress(BarCont);
                BarCont = BarCont + BarSize;
            }
            // Resetting at 1 keeps the step between 2 and 25.
            if (BarSize == 1){
                BarSize = 25;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the activity as paused in the shared Variables state; onResume clears the flag.
        Variables.activityPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back resets both countdowns to their maximums, matching the setup in onCreate.
        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key event restarts the no-interaction countdown, but not the pause
        // countdown.
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
    }
}
