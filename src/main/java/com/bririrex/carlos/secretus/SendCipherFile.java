/*
 * Lets the user pick a document, preview it, optionally sign it, encrypt it into a framed payload
 * and then poll the network so the hex payload can be handed to MBPayment. Control runs from
 * onCreate through the document picker to onActivityResult, LoadFileBackGround2 and
 * ResultLoadFile2, then through the confirmation dialogs in processNormalFile2 and assinatura2 to
 * AssinaturaBackGround2. That task signs when asked, calls criptografia2 and shows its result in
 * AssinaturaResult2. criptografia2 stores the payload in MBDATA and schedules TimeCheckMB, whose
 * MBOn or MBOff tasks end in MBProccess. The CAB header byte, sigECDSA and signYN are shared
 * between the dialogs and the worker thread, and failed loads go back through loadProblem to the
 * picker.
 */
package com.bririrex.carlos.secretus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Timer;
import java.util.TimerTask;

public class SendCipherFile extends AppCompatActivity{


    private FileUtils fileOP = new FileUtils();


    private FileLoadDTO fld;
    Encript txtCypher = new Encript();
    /**
     * state starts true when the launching Mode extra contains "Deco", and AssinaturaResult2
     * inverts it after every encryption result, success or not; signYN holds the user's sign
     * choice and is read both by the worker thread and by the result toast.
     */
    Boolean state,signYN = false;
    private String sigECDSA;
    /**
     * Snapshot of Variables.LastTXID taken when the payload is built; MBProccess stops polling as
     * soon as the shared value no longer matches it.
     */
    String lastTXID = "";

    private boolean UTFstr = false;
    private boolean saveFile;
    /**
     * Header byte written first in the payload: fileProcess sets 0 for a new pick, a .txt preview
     * sets 2, and signing adds one, giving 1 or 3; criptografia2 takes it back to 0 or 2 after
     * framing a signed payload.
     */
    char CAB=2;
    private Boolean LargeFile;
    private ProgressBar mProgressBar;
    private static final int PERMISSION_REQUEST_STORAGE = 1000;





    /**
     * Lowercase hex of the whole encrypted payload, two characters per byte; read by the polling
     * tasks and passed to MBPayment.
     */
    String MBDATA ="";
    /**
     * Hex preview of at most the first 250 encrypted bytes, sent to MBPayment along with MBDATA.
     */
    String pieceMBDATA;
    /**
     * MBCon is true after a poll found a network; MBFLag turns false only when a poll finds no
     * network right after a connected one, and true again on the next connected poll.
     */
    boolean MBFLag = true;
    boolean MBCon = false;

    String key,ContName,myPass,payloadHash,XPIN,PVTKEY,BSVWallet,HA3,HA2,HA1,HA4;
    /**
     * Drives the 5-second network polling; a cancelled Timer throws IllegalStateException when
     * scheduled, which is why MBProccess and onResume replace it with a new instance and
     * criptografia2 catches that case.
     */
    private Timer timerMB;
    // set when the encryption ends while the screen is paused, so onResume starts the polling
    private volatile boolean MBWait = false;
    private AlertDialog.Builder dialog;
    Notes banco;
    /**
     * Counters for the stepping progress animation in TimeCheckBAR: BarCont is the current
     * position and BarSize the step added per tick.
     */
    int BarCont = 0;
    int BarSize = 25;

    Timer timerBAR;






    /**
     * Request code that ties the document picker's result to onActivityResult.
     */
    private static final int READ_REQUEST_CODE = 42;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendfiledata);

        Toolbar TB = findViewById(R.id.toolbarSTF);
        setSupportActionBar(TB);



        // Resets the shared pause and inactivity counters to their full values as this screen
        // starts; onResume and onUserInteraction reset them the same way.
        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
        // Recuperando o progressBar
        mProgressBar = findViewById(R.id.progressBarSTF);
        mProgressBar.setVisibility(View.INVISIBLE);
        CAB = 2;
        LargeFile = false;
        saveFile = false;

        banco = new Notes(this);

        // Every extra is read from the launching intent's bundle, so the intent must carry one;
        // Mode must also be present, because contains is called on it directly.
        key = getIntent().getExtras().getString("Key");
        ContName = getIntent().getExtras().getString("ContName");
        XPIN = getIntent().getExtras().getString("PIN");
        myPass = getIntent().getExtras().getString("SENHA");
        HA3 = getIntent().getExtras().getString("HA3");
        HA2 = getIntent().getExtras().getString("HA2");
        HA1 = getIntent().getExtras().getString("HA1");
        PVTKEY = getIntent().getExtras().getString("PVTKEY");
        BSVWallet = getIntent().getExtras().getString("BSVWallet");
        state = getIntent().getExtras().getString("Mode").contains("Deco");

        TextView TV = findViewById(R.id.TV_TEXTSTF);
        TV.setText("FILE CONTENT:");

        // Created unscheduled here; criptografia2 schedules it once a payload exists.
        timerMB = new Timer();



        fileProcess();

    }

    public boolean onNetwork(){
        ConnectivityManager cm = getSystemService(ConnectivityManager.class);

        // Only the presence of an active network is checked, not whether it actually reaches the
        // internet.
        if(cm.getActiveNetwork() == null){return false;}
        else
        {return true;}
    }

    /**
     * Runs on the main thread after each polling tick, with netOn telling whether TimeCheckMB saw
     * an active network.
     */
    public void MBProccess(String MBDcontrol,Boolean netOn){
        // A change in Variables.LastTXID since the payload was built ends the polling: the timer
        // is cancelled and swapped for an unscheduled one, so no further ticks arrive.
        if ((lastTXID.compareTo(Variables.LastTXID))!=0){
            timerMB.cancel();
            timerMB.purge();
            timerMB = new Timer();
            MBCon = false;
        }
        else{
            if (netOn){
                if(!MBFLag){ MBFLag = true; }
                MBCon = true;
                // Hands the hex payload, its preview and the wallet to MBPayment; the amount for
                // the payment address comes from PDPUtils.dataSatoshi applied to the hex string,
                // and the data address gets Variables.BSVDustLimit. Opening that screen pauses
                // this one.
                Intent it = new Intent(this, MBPayment.class);
                it.putExtra("pieceMBDATA",pieceMBDATA);
                it.putExtra("TXType","0");
                it.putExtra("MBDATA",MBDATA);
                it.putExtra("BSVWallet",BSVWallet);
                it.putExtra("MailData","15164");
                it.putExtra("AmountToAddress",PDPUtils.dataSatoshi(MBDATA));
                it.putExtra("AmountToDataAddress",Variables.BSVDustLimit);
                startActivity(it);

                return;
            }
            else{
                if (MBCon) {MBFLag = false;}
                MBCon = false;
                // Offline ticks keep firing every 5000 ms, so this toast repeats until a network
                // appears or the screen is paused.
                Toast.makeText(this,"Bad or no Conection!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Showing starts a new timerBAR ticking every 250 ms and hiding cancels it, so a hide call
     * needs an earlier show call or timerBAR is still null; each AsyncTask here pairs them in
     * onPreExecute and onPostExecute.
     */
    private void exibirProgress(boolean mostrar){

        mProgressBar.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        if(mostrar) {
            BarSize = 25;
            timerBAR = new Timer();
            timerBAR.schedule(new TimeCheckBAR(),0,250);


        }
        else{
            timerBAR.cancel();
            timerBAR.purge();


        }

    }




    void fileProcess() {


        // Each new pick starts as unsigned and non-text; loadProblem calls back here, so every
        // failed load reopens the picker.
        CAB = 0;
        fileHandle();

    }



    private void fileHandle() {

        // Runtime permission requests exist only from API 23. The picker below is launched without
        // waiting for the answer, and a denial finishes the activity in
        // onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Permission is not granted
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_STORAGE);
            }
        }

        performFileSearch();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        Uri uri;

        // A cancelled picker or another request code is ignored, leaving the screen without a file
        // and without reopening the picker.
        if(requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK ) {


                if ((resultData != null ) ) {
                    uri = resultData.getData();

                    // The share branch opens the chosen document, loads it into fld and then
                    // offers the same uri to a share chooser.
                    if(saveFile){
                        saveFile = false;
                        try {
                            FileDescriptor fd = fileOP.getFileDescriptor(uri, getContentResolver(), "r");

                            fld = fileOP.load(fd);
                            saveFile = false;

                            Intent sendIntent = new Intent(Intent.ACTION_SEND);

                            File dir = new File(getFilesDir().getAbsolutePath());

                            // if the directory exists, share the file
                            if (dir.exists()) {

                                String tipo = getContentResolver().getType(uri);
                                // When the resolver cannot name a MIME type the wildcard is used,
                                // so the chooser still lists targets.
                                sendIntent.setType(tipo != null ? tipo : "*/*");
                                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                // Gives the special pause allowance before leaving for the
                                // chooser, instead of the normal MAXPAUSETIME that onResume
                                // restores.
                                Variables.timeCounter = Variables.MAXSPECIALPAUSETIME;

                                startActivity(Intent.createChooser(sendIntent, "Share File"));


                            }

                        } catch (IOException e1) {
                            e1.printStackTrace();
                            Toast.makeText(getApplicationContext(), e1.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        try {


                            // If the document cannot be opened for reading, the IOException skips
                            // the background load and the picker opens again.
                            fileOP.getFileDescriptor(uri, getContentResolver(), "r");
                            new LoadFileBackGround2().execute(uri);

                        } catch (IOException e1) {
                            e1.printStackTrace();
                            loadProblem(0);
                        }
                    }
                } else {
                    // A successful result without data counts as an invalid path and reopens the
                    // picker.
                    loadProblem(0);
                }

        }
    }

    /**
     * Shows the message for err 0 (no usable path), 1 (read failed) or 2 (data looks zeroed) and
     * restarts the pick; any other code restarts without a message.
     */
    void loadProblem(int err){
        String MSG ="";
        switch(err){
            case 0:
                MSG = "Caminho invalido.\nTente novamente!!!!";
                Toast.makeText(getApplicationContext(),MSG,Toast.LENGTH_LONG).show();
                break;
            case 1:
                MSG = "Carregamento Interrompido:\nTente novamente!!!";
                Toast.makeText(getApplicationContext(),MSG,Toast.LENGTH_LONG).show();
                break;
            case 2:
                MSG = "Carregamento Aparentemente Corrompido:\nTente novamente!!!";
                Toast.makeText(getApplicationContext(),MSG,Toast.LENGTH_LONG).show();
                break;
        }
        fileProcess();
    }

    /**
     * Builds a text preview, then routes files under 97000 bytes into the encryption dialogs;
     * larger files stop here with a toast and no new picker.
     */
    void ResultLoadFile2(final byte[] data){
        char[] strFile;

        final byte[] datazin2;
        String S;
        // Only the first 500 bytes are previewed; each byte maps to the char with the same
        // unsigned value, so 0xE9 becomes U+00E9. A 1200-byte file shows 500 chars followed by "
        // ...".
        if (data.length > 500){
            datazin2 = new byte[500];
            for(int i=0;i<500;i++){
                datazin2[i] = data[i];
            }
        }
        else
        {
            datazin2 = data;
        }

        strFile = new char[datazin2.length] ;
        for(int i=0;i<datazin2.length;i++){
            strFile[i] = (char)(datazin2[i] & 0xFF);
        }

        if (data.length > 500)
            S = String.valueOf(strFile) +" ...";
        else
            S = String.valueOf(strFile);
        final String Sfinal = S;


        // The limit is exclusive: 96999 bytes pass, 97000 are rejected.
        if((data.length) < 97000)
        {    LargeFile = false;

            // The type is judged from the preview string, not the full data; only a .txt result
            // sets CAB to 2, other files keep the 0 set by fileProcess.
            if(PDPUtils.fileType(S).compareTo(".txt") == 0)
            { CAB = 2;
                AlertDialog.Builder confirmation = new AlertDialog.Builder(this);
                confirmation.setTitle("DADOS DE TEXTO");
                confirmation.setMessage("ASCII/UTF16:");
                confirmation.setPositiveButton("UTF16", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The UTF16/ASCII choice only changes how putText displays the preview;
                        // processNormalFile2 always gets the raw bytes.
                        UTFstr = true;
                        putText(Sfinal);
                        processNormalFile2(data);




                    }
                });
                confirmation.setNegativeButton("ASCII", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        UTFstr = false;


                        putText(Sfinal);
                        processNormalFile2(data);

                    }
                });
                confirmation.create();
                confirmation.show();
            }
            else{
                // Non-text files are shown raw and skip the encoding question.
                UTFstr = false;
                EditText ET = findViewById(R.id.ET_TEXTOSTF);
                ET.setText(S);
                processNormalFile2(data);
            }

        }
        else
        {
            Toast.makeText(getApplicationContext(),"Arquivo muito grande!!",Toast.LENGTH_LONG).show();}

    }




    /**
     * Asks whether to encrypt; only SIM continues to the signing question, while NÃO leaves the
     * preview on screen with no further step.
     */
    private void processNormalFile2(final byte[] data)
    {
        AlertDialog.Builder confirmation = new AlertDialog.Builder(this);
        confirmation.setTitle("ENCRIPTAR ARQUIVO PARA PDP");
        confirmation.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                TextView TV = findViewById(R.id.TV_TEXTSTF);
                TV.setText("TO PDP...");


                assinatura2(data);
            }
        });
        confirmation.setNegativeButton("N\u00c3O", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {



            }
        });
        confirmation.create();
        confirmation.show();

    }

       /**
        * ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE limits the picker to documents that can be
        * opened as streams, of any MIME type.
        */
       private void performFileSearch() {

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");


        startActivityForResult(intent, READ_REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(SendCipherFile.this,
                                "Permission granted!", Toast.LENGTH_SHORT).show();

                    } else {

                    Toast.makeText(SendCipherFile.this,
                                "Permission not granted!", Toast.LENGTH_SHORT).show();
                        finish();
                }

            }
        }
    }

    /**
     * Converts the preview with PDPUtils.toUTF only when UTF16 was chosen.
     */
    private void putText(String s) {
        if (UTFstr)
        {    s = PDPUtils.toUTF(s);
        }
        EditText ET = findViewById(R.id.ET_TEXTOSTF);
        ET.setText(s);

    }

    /**
     * Clears any earlier signature so an unsigned run carries none, and switches the progress bar
     * to follow Variables.BarSize starting at 0.
     */
    private void assinatura2(final byte[] data2){

        sigECDSA = "";
        Variables.BarType = true;
        Variables.BarSize = 0;

        AlertDialog.Builder confirmation = new AlertDialog.Builder(this);
        confirmation.setTitle("ASSINATURA DIGITAL");
        confirmation.setMessage("Assinar Menagem:");
        confirmation.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                signYN = true;
                // Both answers start the same task; signYN alone decides whether doInBackground
                // signs.
                new AssinaturaBackGround2().execute(data2);
            }
        });
        confirmation.setNegativeButton("N\u00c3O", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
               signYN = false;
                new AssinaturaBackGround2().execute(data2);
            }
        });

        // Empty data skips the question, so no encryption task starts.
        if (data2.length>0) {
            confirmation.create();
            confirmation.show();
        }
        else
        {
            Toast.makeText(this,"Dados inv\u00e1lidos",Toast.LENGTH_LONG).show();

        }

    }

    class AssinaturaBackGround2 extends AsyncTask<byte[], byte[], byte[]>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            exibirProgress(true);
        }

        @Override
        protected byte[] doInBackground(byte[]... bytes)
        {


                Keygen chavePriv = new Keygen();
                EcdsaSecretus Signer = new EcdsaSecretus();
                BigInteger[] Assinatura;


                // Signing marks the header by moving CAB from 0 to 1 or from 2 to 3 before
                // criptografia2 reads it.
                if (signYN) {
                    if (CAB == 0) CAB = 1;
                    if (CAB == 2) CAB = 3;

                    // HA4 is the SHA256G combination of the HA3 and HA2 hex hashes and goes to the
                    // signer with the raw file bytes and PVTKEY; the two BigInteger parts of the
                    // signature are kept as a hex string that criptografia2 turns back into bytes.
                    HA4 = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(HA3),SHA256G.HashStrToByte2(HA2));
                    Assinatura = Signer.ECDSA(bytes[0],PVTKEY, HA4);
                    sigECDSA = chavePriv.encKeyToHexSTR(Assinatura);
                }
                else{
                    if (CAB == 0) CAB = 0;
                    if (CAB == 2) CAB = 2;
                }

            // Runs on the same worker thread right after signing, so sigECDSA and CAB are already
            // set when the payload is built.
            return criptografia2(bytes[0]);
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);

            AssinaturaResult2(bytes);

            //Encerrar  Progress
            exibirProgress(false);

        }
    }

    /**
     * Runs on the main thread with the encrypted bytes, or with null when criptografia2 had no
     * input; state is inverted in both cases.
     */
    void AssinaturaResult2(byte[] data){

        final byte[] datazin2;
        if (data == null)
        {
            Toast.makeText(this,"Dados inv\u00e1lidos",Toast.LENGTH_LONG).show();
            state = !state;
            return;



        }
        // The preview keeps the first 250 encrypted bytes, maps each to a char 0-255 and
        // hex-encodes them through PDPUtils.strToHEXStr; a 600-byte result shows 250 bytes
        // followed by " ...".
        if (data.length > 250){
            datazin2 = new byte[250];
            for(int i=0;i<250;i++){
                datazin2[i] = data[i];
            }
        }
        else
        {
            datazin2 = data;
        }

        char[] strFile;
        String S;
        strFile = new char[datazin2.length] ;
        for(int i=0;i<datazin2.length;i++){
            strFile[i] = (char)(datazin2[i] & 0xFF);
        }
        if (data.length <= 250)
            S = PDPUtils.strToHEXStr(String.valueOf(strFile));
        else
            S = PDPUtils.strToHEXStr(String.valueOf(strFile))+" ...";

        pieceMBDATA = S;

        EditText ET = findViewById(R.id.ET_TEXTOSTF);
        ET.setText(S);


        TextView TV = findViewById(R.id.TV_TEXTSTF);
        TV.setText("TO BSV MAINNET:");





        if(signYN) {
            Toast.makeText(this, "ASSINADO", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this, "N\u00c3O ASSINADO", Toast.LENGTH_SHORT).show();
        }

        state = !state;

    }


    /**
     * Frames the data as header byte, optional signature, file bytes and a 32-byte hash slot,
     * encrypts the frame with key and, for small files, starts the payment polling; empty input
     * returns null.
     */
    private byte[] criptografia2(byte[] data2) {


        int len = data2.length;
        byte[] datazin;
        byte[] hashBytes;
        byte[] signature = SHA256G.HashStrToByte2(sigECDSA);

        if ((CAB == 1) || (CAB == 3) ) {

            // Signed layout: byte 0 is CAB, then the signature bytes, then the data, then 32 bytes
            // left zero for the hash. With a signature of s bytes and 100 data bytes the array is
            // 133 + s long.
            datazin = new byte[data2.length + 1 + signature.length + 32];
            datazin[0] = (byte) (CAB & 0xFF);

            for (int i = 0; i < signature.length; i++)
                datazin[i + 1] = (byte) (signature[i] & 0xFF);


            for (int i = 0; i < data2.length; i++) {
                datazin[i + 1 + signature.length] = (data2[i]);
            }
            // Returns CAB to its unsigned value so a later run on this screen starts again from 0
            // or 2.
            if (CAB == 3)
                CAB = 2;
            else

                CAB = 0;
        }
        else
        {
            // Unsigned layout: 100 data bytes give 133 bytes, with CAB at index 0, data at 1 to
            // 100 and the hash slot at 101 to 132.
            datazin = new byte[data2.length + 1 + 32];
            datazin[0] = (byte) (CAB & 0xFF);

            for (int i = 0; i < data2.length; i++) {
                datazin[i + 1] = (data2[i]);
            }

        }

        if (len > 0) {

           // The hash covers the whole frame while its last 32 bytes are still zero, combined with
           // the HA3 bytes, and is then written into that slot.
           payloadHash=SHA256G.SHA256MsnHxHex2(datazin,SHA256G.HashStrToByte2(HA3));
           hashBytes = SHA256G.HashStrToByte2(payloadHash);

            // This writes hashBytes.length bytes starting 32 bytes before the end, so the hash must
            // decode to exactly 32 bytes.
            for(int i = 0; i< hashBytes.length; i++)
            {
                datazin[datazin.length - 32 +i] = hashBytes[i];
            }

            // key must be a decimal integer string, since BigInteger(String) parses base 10 and
            // throws NumberFormatException otherwise.
            byte[] encriptado = txtCypher.encriptarToHexFile(datazin,new BigInteger(key));

            if(!LargeFile)
            {
                char[] tabelaHEX = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
                char[] chars = new char[encriptado.length*2];

                // Hex encoding with lowercase digits: byte 0xA7 gives v = 167, b1 = 10 and b2 = 7,
                // producing "a7" at chars 2i and 2i+1.
                for (int i = (encriptado.length-1); i >= 0; i--)
                {

                    int v = encriptado[i] & 0xFF;
                    int b1 = v/16;
                    int b2 = v & 0x0F;
                    chars[i*2] = tabelaHEX[b1];
                    chars[(i*2)+1] = tabelaHEX[b2];
                }
                MBDATA = String.valueOf(chars);
                // Taken just before polling starts, so MBProccess can tell when a newer
                // transaction has been recorded.
                lastTXID = Variables.LastTXID;
                // Every 5000 ms, TimeCheckMB checks the network and calls MBProccess on the UI
                // thread. onPause cancels this timer, and onResume only creates an unscheduled
                // one, so polling does not restart after returning. Ended while paused, the
                // polling starts in onResume.
                try {
                    timerMB.schedule(new TimeCheckMB(), 0, 5000);
                } catch (IllegalStateException ex) {
                    MBWait = true;
                }
            }
            return encriptado;
        } else
            return null;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sendfiledata, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Keygen chaveP = new Keygen();

        // Shows the private key as stored hex and in WIF: "80" + PVTKEY gets a checksum made of
        // the first 8 hex digits (4 bytes) of a double SHA-256, and the number HashToBigIntWIF
        // returns for that whole string is written in base58.
        if ( id == R.id.action_PVTKEYSTF) {

            final EditText EThex = new EditText(this);
            final EditText ETwif = new EditText(this);
            EThex.setText(PVTKEY);

            String sha256 = SHA256G.SHA256bytes(SHA256G.HashStrToByte2(SHA256G.SHA256bytes(SHA256G.HashStrToByte2("80" + PVTKEY))));
            BigInteger k = chaveP.HashToBigIntWIF("80" + PVTKEY + sha256.substring(0, 8));

            char[] tab = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();
            int i = 0;
            char wifz[] = new char[100];

            // Each pass takes the lowest base58 digit, so digits come out least significant first;
            // 3500 gives 3500 mod 58 = 20 ('M'), then 60 mod 58 = 2 ('3'), then 1 ('2'). A zero
            // value yields an empty string.
            while (k.compareTo(BigInteger.valueOf(0))==1) {
                wifz[i] = tab[k.mod(BigInteger.valueOf(58)).intValue()];
                k = k.divide(BigInteger.valueOf(58));
                i++;
            }

            // Reversing puts the most significant digit first, turning M,3,2 into "23M".
            char wif[] = new char[i];

            int j = 0;
            for (i = i - 1; i >= 0; i--) {
                wif[j++] = wifz[i];

            }

            ETwif.setText(String.valueOf(wif));

            LinearLayout HEX_BASE = new LinearLayout(this);
            HEX_BASE.setOrientation(LinearLayout.VERTICAL);
            HEX_BASE.addView(EThex);
            HEX_BASE.addView(ETwif);

            AlertDialog.Builder mostraKeyHEX = new AlertDialog.Builder(this);
            mostraKeyHEX.setTitle("CHAVE PRIVADA BSV");
            mostraKeyHEX.setMessage("HEX / WIF Formats:");
            mostraKeyHEX.setView(HEX_BASE);
            mostraKeyHEX.setNegativeButton("OK", null);
            mostraKeyHEX.create();
            mostraKeyHEX.show();




        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Variables.Payment is set outside this class; clearing it after the toast shows the message
     * once per payment.
     */
    private void checkForPayment() {

        if (Variables.Payment) {
            Toast.makeText(this, "Payment Done!!!", Toast.LENGTH_LONG).show();
            Variables.Payment = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Variables.activityPause = true;
        // Cancelling here stops polling while the screen is hidden, including while MBPayment is
        // in front.
        timerMB.cancel();
        timerMB.purge();





    }
    @Override
    public void onResume() {
        super.onResume();
        checkForPayment();
        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
        // Always swaps in a fresh Timer, because one cancelled in onPause cannot be scheduled
        // again.
        timerMB.cancel();
        timerMB = new Timer();
        if (MBWait) {
            MBWait = false;
            timerMB.schedule(new TimeCheckMB(), 0, 5000);
        }


    }

    /**
     * Every touch or key event restores the full no-interaction allowance.
     */
    public void onUserInteraction()
    {
        super.onUserInteraction();
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
    }


    /*Threads **********************************************/


    class LoadFileBackGround2 extends AsyncTask<Uri, byte[], byte[]>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            exibirProgress(true);
        }

        @Override
        protected byte[] doInBackground(Uri... uris)
        {
            // Reads the whole document through FileUtils.loadTeste; an IOException returns null,
            // which onPostExecute reports as an interrupted load.
            FileLoadDTO data = null;



            try {
                data = fileOP.loadTeste(uris[0],getContentResolver());

            } catch (IOException e) {
                e.printStackTrace();
                return null;

            }
            return data.getData();
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            if(bytes != null){

                // Only the first 300 bytes are checked; a file whose leading 300 bytes are all
                // zero, or an empty file, is reported as corrupted and the picker reopens.
                boolean allZero = true;
                int i;


                for(i =0;i<300 && i<bytes.length;i++){

                    if(bytes[i]!=0){
                        allZero = false;
                        break;
                    }
                }
                if(allZero){
                    loadProblem(2);
                }
                else
                {
                    ResultLoadFile2(bytes);
                }

            }
            else
            {
                loadProblem(1);
            }
            //Encerrar  Progress
            exibirProgress(false);
        }
    }

    /**
     * Runs on the timer thread every 250 ms while a task is active.
     */
    class TimeCheckBAR extends TimerTask {

        @Override
        public void run() {

            // In signing mode the bar mirrors the shared Variables.BarSize value, which
            // assinatura2 resets to 0.
            if(Variables.BarType){

                mProgressBar.setProgress(Variables.BarSize);

            }
            else
            {
                // Otherwise the bar steps by BarSize and each full sweep shrinks the step: with
                // BarSize 25 it shows 0, 25, 50, 75, then 100 with BarCont reset and BarSize 24,
                // next 0, 24, 48, 72, 96, then 100. When the step reaches 1 it returns to 25.
                if (BarCont >= 100)
                {BarCont = 0;
                    BarSize--;
                    mProgressBar.setProgress(100);

                }
                else
                {
                    mProgressBar.setProgress(BarCont);
                    BarCont += BarSize;
                }

                if(BarSize == 1 ) BarSize = 25;
            }

        }
    }
    /**********************************************************************/
    /**********************************************************************/
    /*                     BACKGROUND TASKS METHOD                       */

    class TimeCheckMB extends TimerTask {


        @Override
        public void run() {


            // A new AsyncTask is created on every tick because each instance can execute only
            // once.
            if (onNetwork()) {


                new MBOn().execute(MBDATA);

            } else {


                new MBOff().execute(MBDATA);

            }
        }

    }

    // Network Exists
    private class MBOn
            extends AsyncTask<String,String,String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * No background work is done; the task only returns the current MBDATA so onPostExecute
         * can report a connected tick.
         */
        protected String doInBackground(String... params) {
            return MBDATA;
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            MBProccess(result,true);
        }
    }

    // Network not available
    private class MBOff
            extends AsyncTask<String,String,String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * Same as MBOn except that it reports an offline tick.
         */
        protected String doInBackground(String... params) {
            return MBDATA;

        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            MBProccess(result,false);
        }
    }

}
