package com.bririrex.carlos.secretus;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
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

public class SendPlainFile extends AppCompatActivity {
    /*** VARIABLES ***/
    private static final int PERMISSION_REQUEST_STORAGE = 1000;
    private static final int READ_REQUEST_CODE = 42;
    private static final int CREATE_FILE = 1;
    private boolean UTFstr = false;
    private String key, ContName, PVTKEY;
    private String BSVWallet;
    private String XPIN, myPass;
    private Timer timerMB;
    // set when the hex ends while the screen is paused, so onResume starts the polling
    private volatile boolean MBWait = false;
    private Timer timerBAR;
    char CAB = '\u0002';
    String MBDATA = "";
    String lastTXID = "";
    private AlertDialog.Builder dialog;
    private ProgressBar mProgressBar;
    boolean MBFLag = true;
    boolean MBCon = false;
    int BarCont = 0;
    int BarSize = 25;
    private FileUtils fileOP = new FileUtils();
    private FileLoadDTO fld;
    Notes banco;
    private boolean saveFile;
    private boolean TextOrFile = true;
    private Boolean LargeFile;
    String pieceMBDATA;
    Boolean state;

    /*** ACTIVITY SETUP ***/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendfiledata);
        Toolbar toolbar = findViewById(R.id.toolbarSTF);
        setSupportActionBar(toolbar);

        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;

        mProgressBar = findViewById(R.id.progressBarSTF);
        mProgressBar.setVisibility(View.INVISIBLE);

        CAB = '\u0002';
        LargeFile = false;
        saveFile = false;
        banco = new Notes(this);
        key = getIntent().getExtras().getString("Key");
        ContName = getIntent().getExtras().getString("ContName");
        XPIN = getIntent().getExtras().getString("PIN");
        myPass = getIntent().getExtras().getString("SENHA");
        PVTKEY = getIntent().getExtras().getString("PVTKEY");
        BSVWallet = getIntent().getExtras().getString("BSVWallet");
        String MOD = getIntent().getExtras().getString("Mode");

        if (MOD.contains("Deco")) {
            state = true;
            TextView titulo = findViewById(R.id.TV_TEXTSTF);
            titulo.setText("CRIPTOGRAMA:");
        } else {
            state = false;
        }

        timerMB = new Timer();

        fileProcess();
    }

    /*** NETWORK BUSY ***/
    public boolean onNetwork() {
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        Network activeNetwork = connectivityManager.getActiveNetwork();
        return activeNetwork != null;
    }

    /*** MB TRANSMISSION ***/
    public void MBProccess(String result, Boolean NetCon) {
        if (lastTXID.compareTo(Variables.LastTXID) != 0) {
            timerMB.cancel();
            timerMB.purge();
            timerMB = new Timer();
            MBCon = false;
        } else {
            if (NetCon) {
                if (!MBFLag) {
                    MBFLag = true;
                }
                MBCon = true;

                Intent intent = new Intent(this, MBPayment.class);
                intent.putExtra("pieceMBDATA", pieceMBDATA);
                intent.putExtra("TXType", "0");
                intent.putExtra("MBDATA", MBDATA);
                intent.putExtra("BSVWallet", BSVWallet);
                intent.putExtra("MailData", "15164");
                intent.putExtra("AmountToAddress", PDPUtils.dataSatoshi(MBDATA));
                intent.putExtra("AmountToDataAddress", Variables.BSVDustLimit);

                startActivity(intent);
            } else {
                if (MBCon) {
                    MBFLag = false;
                }
                MBCon = false;

                Toast.makeText(this, "Bad or no Conection!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*** PROGRESS BAR ***/
    class TimeCheckBAR extends TimerTask {
        @Override
        public void run() {
            if (Variables.BarType) {
                mProgressBar.setProgress(Variables.BarSize);
            } else {
                if (BarCont >= 100) {
                    BarCont = 0;
                    BarSize--;
                    mProgressBar.setProgress(100);
                } else {
                    mProgressBar.setProgress(BarCont);
                    BarCont += BarSize;
                }
                if (BarSize == 1) {
                    BarSize = 25;
                }
            }
        }
    }

    /*** STATE FOR PROGRESS BAR
     * - EXIBIR PROGRESSO = TRUE -> ON;
     * - EXIBIR PROGRESSO = FALSE -> OFF;
     ***/
    private void exibirProgress(boolean exibir) {
        mProgressBar.setVisibility(exibir ? View.VISIBLE : View.GONE);
        if (exibir) {
            //ProgressBar ON
            BarSize = 25;
            timerBAR = new Timer();
            timerBAR.schedule(new TimeCheckBAR(), 0, 250);
        } else {
            //ProgressBar OFF
            timerBAR.cancel();
            timerBAR.purge();
        }
    }

    /*** INFORMATION PROCESS ***/
    void fileProcess() {
        CAB = 0;

        fileHandle();
    }

    /*** INFORMATION EXCHANGE - FILES AND NORMAL TEXTS ***/
    private void fileHandle() {
        // Here, thisActivity is the current activity
        int PermissionCheck = checkSelfPermission(READ_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                // No explanation need we can request the permission.

                requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
            }
        }
        // Read file short cut
        performFileSearch();
    }

    /*** INFORMATION EXCHANGE - FILE HANDLING ***/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == READ_REQUEST_CODE && resultCode == RESULT_OK) {
            if (resultData != null) {
                // The document selected by the user won't be returned in the intent.
                // Instead, a URI to that document will be contained in the return intent
                // provided to this method as a parameter.
                // Pull that URI using resultData.getData().
                Uri uri = resultData.getData();
                if (saveFile) {
                    saveFile = false;

                    try {
                        //Share file
                        FileDescriptor fileDescriptor = fileOP.getFileDescriptor(uri, getContentResolver(), "r");
                        fld = fileOP.load(fileDescriptor);

                        saveFile = false;
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        String filename = getFilesDir().getAbsolutePath();
                        File file = new File(filename);
                        if (file.exists()) {
                            String tipo = getContentResolver().getType(uri);
                            shareIntent.setType(tipo != null ? tipo : "*/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                            Variables.timeCounter = Variables.MAXSPECIALPAUSETIME;
                            startActivity(Intent.createChooser(shareIntent, "Share File"));
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    try {
                        fileOP.getFileDescriptor(uri, getContentResolver(), "r");

                        new LoadFileBackGround2().execute(uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        loadProblem(0);
                    }
                }
            } else {
                loadProblem(0);
            }
        }
    }

    /*** RESTART FILE IMPORT ***/
    void loadProblem(int type) {
        switch (type) {
            case 0:
                Toast.makeText(getApplicationContext(), "Caminho invalido.\nTente novamente!!!!", Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(getApplicationContext(), "Carregamento Interrompido:\nTente novamente!!!", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(getApplicationContext(), "Carregamento Aparentemente Corrompido:\nTente novamente!!!", Toast.LENGTH_LONG).show();
                break;
        }
        fileProcess();
    }

    /*** FILE PROCESS ***/
    void ResultLoadFile2(byte[] dados) {
        String textPiece;

        byte[] pieceData;
        //Exibe apenas os primeiros 500 Bytes
        if (dados.length > 500) {
            pieceData = new byte[500];
            for (int k = 0; k < 500; k++) {
                pieceData[k] = dados[k];
            }
        } else {
            pieceData = dados;
        }
        char[] chars = new char[pieceData.length];
        for (int k = 0; k < pieceData.length; k++) {
            chars[k] = (char) (pieceData[k] & 0xFF);
        }
        if (dados.length > 500) {
            textPiece = String.valueOf(chars) + " ...";
        } else {
            textPiece = String.valueOf(chars);
        }

        if (dados.length < 97000) {
            //Normal Alpha file

            LargeFile = false;

            if (PDPUtils.fileType(textPiece).compareTo(".txt") == 0) {
                //Normal TEXT

                CAB = 2;

                final String lbt = textPiece;

                dialog = new AlertDialog.Builder(this);
                dialog.setTitle("DADOS DE TEXTO");
                dialog.setMessage("ASCII/UTF16:");
                dialog.setPositiveButton("UTF16", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UTFstr = true;
                        putText(lbt);
                        processNormalFile2(dados);
                    }
                });
                dialog.setNegativeButton("ASCII", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UTFstr = false;
                        putText(lbt);
                        processNormalFile2(dados);
                    }
                });
                dialog.create();
                dialog.show();
            } else {
                //Normal File

                UTFstr = false;
                EditText texto = findViewById(R.id.ET_TEXTOSTF);
                texto.setText(textPiece);
                processNormalFile2(dados);
            }

        } else {
            //Large file

            Toast.makeText(getApplicationContext(), "Arquivo muito grande!!", Toast.LENGTH_LONG).show();
        }
    }

    //HEX PROCESS
    private void processNormalFile2(final byte[] data) {

        dialog = new AlertDialog.Builder(this);
        dialog.setTitle("HEXADECIMAL CODE");
        dialog.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TextView text = findViewById(R.id.TV_TEXTSTF);
                text.setText("TO HEX CODE...");
                assinatura2(data);
            }
        });
        dialog.setNegativeButton("N\u00c3O", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Nada
            }
        });
        dialog.create();
        dialog.show();
    }

    /*** INFORMATION IMPORT - FILES AND NORMAL TEXTS ***/
    private void performFileSearch() {

        // ACTION_OPEN_DOCUMENT is the intent to choose a file via the system's file
        // browser.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        // Filter to only show results that can be "opened", such as a
        // file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("*/*");

        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    /*** STORAGE PERMISSION REQUEST ***/
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission not granted!", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /*** INFORMATION EXCHANGE - NORMAL TESTS ***/
    private void putText(String dados) {
        String loadText = dados;
        if (UTFstr) {
            loadText = PDPUtils.toUTF(dados);
        }

        EditText texto = findViewById(R.id.ET_TEXTOSTF);
        texto.setText(loadText);
    }

    /*** DATA PUSH PROTOCOL - SIGNATURE GENERATION PROCESS ***/
    //AssinaturaBackGround class part
    private void assinatura2(byte[] dados) {
        //Cripto sera aplicado a cada linha ou a todo o texto?
        if (dados.length > 0) {
            new AssinaturaBackGround2().execute(dados);
        } else {
            Toast.makeText(this, "Dados inv\u00e1lidos", Toast.LENGTH_LONG).show();
        }
    }

    void AssinaturaResult2(byte[] resultadoAss) {
        if (resultadoAss == null) {
            Toast.makeText(this, "Dados inv\u00e1lidos", Toast.LENGTH_LONG).show();
        } else {
            String textPiece;

            byte[] pieceData;
            //Exibe apenas os primeiros 250 Bytes
            if (resultadoAss.length > 250) {
                pieceData = new byte[250];
                for (int k = 0; k < 250; k++) {
                    pieceData[k] = resultadoAss[k];
                }
            } else {
                pieceData = resultadoAss;
            }

            char[] chars = new char[pieceData.length];
            for (int k = 0; k < pieceData.length; k++) {
                chars[k] = (char) (pieceData[k] & 0xFF);
            }
            //Exibe apenas os primeiros 250 Bytes
            if (resultadoAss.length <= 250) {
                textPiece = PDPUtils.strToHEXStr(String.valueOf(chars));
            } else {
                textPiece = PDPUtils.strToHEXStr(String.valueOf(chars)) + " ...";
            }
            pieceMBDATA = textPiece;

            EditText texto = findViewById(R.id.ET_TEXTOSTF);
            texto.setText(textPiece);

            TextView txt = findViewById(R.id.TV_TEXTSTF);
            txt.setText("HEXADECIMAL CODE:");
        }
        state = !state;
    }

    //CriptografiaBackGround class part
    private byte[] criptografia2(byte[] dados) {
        if (dados.length > 0) {
            if (!LargeFile) {
                final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
                char[] hexChars = new char[dados.length * 2];

                for (int j = dados.length - 1; j >= 0; j--) {
                    int count = j * 2;

                    int v = dados[j] & 0xFF;
                    hexChars[count] = hexArray[v / 16 & 0x0F];
                    hexChars[count + 1] = hexArray[v & 0x0F];
                }

                //Envia para MB
                //Data address insertion
                MBDATA = String.valueOf(hexChars);
                lastTXID = Variables.LastTXID;
                try {
                    timerMB.schedule(new TimeCheckMB(), 0, 5000);
                } catch (IllegalStateException e) {
                    MBWait = true;
                }
            }
            return dados;
        } else {
            return null;
        }
    }

    /*** HEADER BAR MENU ***/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sendfiledata, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //PROGRAM VARIABLE DECLARATIONS
        Keygen ky = new Keygen();

        if (id == R.id.action_PVTKEYSTF) {
            EditText padr;
            EditText vtkey2;

            padr = new EditText(this);
            vtkey2 = new EditText(this);

            //Load Key
            padr.setText(PVTKEY);

            String hefor = SHA256G.SHA256bytes(SHA256G.HashStrToByte2("80" + PVTKEY)); // Hash 1
            hefor = SHA256G.SHA256bytes(SHA256G.HashStrToByte2(hefor)); // Hash 2
            String finalHash = "80" + PVTKEY + hefor.substring(0, 8); // WIF is ready to Base58 encode
            final char[] ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();
            BigInteger littleBI = ky.HashToBigIntWIF(finalHash);
            char[] wif = new char[100];
            int wiflen = 0, wifSer = 0;
            while (littleBI.compareTo(BigInteger.valueOf(0)) == 1) {
                wif[wiflen] = ALPHABET[littleBI.mod(BigInteger.valueOf(58)).intValue()];
                littleBI = littleBI.divide(BigInteger.valueOf(58));
                wiflen++;
            }
            char[] wiflast = new char[wiflen];
            for (int i = wiflen - 1; i >= 0; i--) {
                wiflast[wifSer] = wif[i];
                wifSer++;
            }
            //Exibe WIF
            vtkey2.setText(String.valueOf(wiflast));

            LinearLayout alay = new LinearLayout(this);

            alay.setOrientation(LinearLayout.VERTICAL);

            alay.addView(padr);
            alay.addView(vtkey2);

            dialog = new AlertDialog.Builder(this);

            dialog.setTitle("CHAVE PRIVADA BSV");
            dialog.setMessage("HEX / WIF Formats:");
            dialog.setView(alay);

            dialog.setNegativeButton("OK", null);

            dialog.create();
            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /*** PAYMENT PROCESS ***/
    private void checkForPayment() {
        if (Variables.Payment) {
            Variables.Payment = false;
            Toast.makeText(this, "Payment Done!!!", Toast.LENGTH_LONG).show();
        }
    }

    /*** APP INACTIVITY TRAITMENT ***/
    //Idle time set
    public void onPause() {
        super.onPause();                // Always call the superclass method first
        Variables.activityPause = true;

        timerMB.cancel();
        timerMB.purge();
    }

    public void onResume() {
        super.onResume();
        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;

        checkForPayment();

        timerMB.cancel();
        timerMB = new Timer();
        if (MBWait) {
            MBWait = false;
            timerMB.schedule(new TimeCheckMB(), 0, 5000);
        }
    }

    public void onUserInteraction() {
        super.onUserInteraction();
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
    }

    /*** CLASS EXT ***/
    class AssinaturaBackGround2 extends AsyncTask<byte[], byte[], byte[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            exibirProgress(true);
        }

        @Override
        protected byte[] doInBackground(byte[]... strings) {
            return criptografia2(strings[0]);
        }

        @Override
        protected void onPostExecute(byte[] s) {
            super.onPostExecute(s);
            AssinaturaResult2(s);
            exibirProgress(false);
        }

    }

    //LOAD FILE2
    class LoadFileBackGround2 extends AsyncTask<Uri, byte[], byte[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            exibirProgress(true);
        }

        @Override
        protected byte[] doInBackground(Uri... strings) {
            try {
                FileLoadDTO fld = fileOP.loadTeste(strings[0], getContentResolver());
                return fld.getData();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(byte[] s) {
            super.onPostExecute(s);
            if (s != null) {

                //Check for file problem: first bytes all zero
                boolean nonZero = false;
                int k = 0;
                while (k < 300 && k < s.length && !nonZero) {
                    if (s[k] != 0) {
                        nonZero = true;
                    }
                    k++;
                }
                if (nonZero) {
                    //Normal file
                    ResultLoadFile2(s);
                } else {
                    //Abnormal file
                    loadProblem(2);
                }
            } else {
                loadProblem(1);
            }
            exibirProgress(false);
        }

    }

    //MICROPAYMENS ASYNCS
    private class MBOn extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            return MBDATA;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            MBProccess(result, true);
        }
    }

    private class MBOff extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            return MBDATA;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            MBProccess(result, false);
        }
    }

    //MICROPAYMENTS CLASS
    class TimeCheckMB extends TimerTask {
        @Override
        public void run() {
            if (onNetwork()) {
                new MBOn().execute(MBDATA);
            } else {
                new MBOff().execute(MBDATA);
            }
        }
    }
}
