/*
 * Lets the user pick a document, previews it, optionally signs it with ECDSA, wraps it in a header
 * byte plus a trailing 32-byte hash, encrypts it, and saves it as a .secretus file once a fee has
 * been paid. Control runs from the picker to onActivityResult, then LoadFileBackGround2,
 * ResultLoadFile2, two confirmation dialogs, AssinaturaBackGround2 (signing and criptografia2 off
 * the main thread) and AssinaturaResult2. criptografia2 starts a 5-second TimeCheckMB poll that
 * opens MBPayment while Variables.LastTXID still equals the snapshot in lastTXID and a network is
 * up. onResume then saves the encrypted bytes once Variables.Payment is set. Steps share state
 * through instance fields such as CAB, signYN, sigECDSA, textDATA, fld and saveFile, and through
 * the static Variables counters and flags.
 */
package com.bririrex.carlos.secretus;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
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

public class FileToPDP extends AppCompatActivity {
    /**
     * Filled from the launching intent in onCreate. criptografia2 parses key as a decimal
     * BigInteger, the WIF dialog treats PVTKEY as a hex string, and HA4 is recomputed from HA3 and
     * HA2 for each signature.
     */
    String HA2, HA4,HA1,XPIN,myPass,PVTKEY,key,BSVWallet;
    String ContName;
    private String sigECDSA;
    private ProgressBar mProgressBar;
    private Boolean signYN = false;
    /**
     * Header byte written first in the wrapped message: 0x00 plain, 0x01 plain signed, 0x02 when
     * the preview is typed .txt, 0x03 for .txt signed.
     */
    char CAB = 0X02;
    private boolean UTFstr = false;
    /**
     * ResultLoadFile2 sets this to false before encrypting, so on the path shown criptografia2
     * stores its result in textDATA and starts the payment poll.
     */
    private Boolean LargeFile = false;
    String MBDATA = "",HA3,payloadHash;
    Encript txtCypher = new Encript();
    Boolean state;
    FileUtils fileOP = new FileUtils();
    private boolean saveFile;
    /**
     * Encrypted message kept until checkForPayment hands it to savePDPFile2.
     */
    byte[] textDATA;
    private String fileName;
    private FileLoadDTO fld;
    private AlertDialog.Builder dialog;
    /**
     * Copy of Variables.LastTXID taken when encryption ends; MBProccess stops polling once the
     * global value differs from it.
     */
    String lastTXID = "";
    boolean MBFLag = true;
    private Timer timerMB;
    /**
     * True once a connected check has launched MBPayment; a later disconnected check uses it to
     * clear MBFLag.
     */
    boolean MBCon = false;
    // set when the encryption ends while the screen is paused, so onResume starts the polling
    private volatile boolean MBWait = false;
    /**
     * Progress animation state: timerBAR drives TimeCheckBAR every 250 ms, BarCont is the current
     * position and BarSize the step.
     */
    Timer timerBAR;
    int BarCont = 0;
    int BarSize = 25;
    Notes banco;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sendfiledata);
        Toolbar toolbar =  findViewById(R.id.toolbarSTF);
        setSupportActionBar(toolbar);
        // Resets the shared pause and inactivity counters to their full values on entry, as
        // onResume does.
        Variables.activityPause=false;
        Variables.timeCounter=Variables.MAXPAUSETIME;
        Variables.userInteractionAct=Variables.MAXNOINTERACTIONTIME;
        mProgressBar =  findViewById(R.id.progressBarSTF);
        mProgressBar.setVisibility(ProgressBar.INVISIBLE);
        CAB = 0X02;
        LargeFile=false;
        saveFile = false;
        banco = new Notes(this);
        // The intent must carry these extras; Mode in particular must be non-null, since contains
        // is called on it.
        Bundle extras = getIntent().getExtras();
        key=extras.getString("Key");
        ContName=extras.getString("ContName");
        XPIN=extras.getString("PIN");
        myPass=extras.getString("SENHA");
        HA3=extras.getString("HA3");
        HA2=extras.getString("HA2");
        HA1=extras.getString("HA1");
        PVTKEY=extras.getString("PVTKEY");
        BSVWallet=extras.getString("BSVWallet");
        // True when Mode contains "Deco"; AssinaturaResult2 flips it after each encryption.
        state = extras.getString("Mode").contains("Deco");
        TextView tv1 = findViewById(R.id.TV_TEXTSTF);
        tv1.setText("FILE CONTENT:");
        // Must exist before criptografia2 schedules the payment poll on it.
        timerMB = new Timer();
        // Opens the document picker straight away, so the screen starts with a file choice.
        fileProcess();
    }

    //Functions for Mail Box Payment Process
    public boolean onNetwork() {
        // Any active network counts as online; its capabilities are not checked.
        ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connManager.getActiveNetwork() != null) ;
    }

    /**
     * Runs on the main thread for each poll tick. While no new transaction id has appeared, a
     * connected tick opens the payment screen and a disconnected one shows a toast; once the id
     * changes, polling stops.
     */
    public void MBProccess(String s, Boolean conected) {
        if (lastTXID.compareTo(Variables.LastTXID) == 0) {
            if (conected) {
                if (!MBFLag) {
                    MBFLag = true;
                }
                // The fee amount passed on is PDPUtils.dataSatoshi("0"), with the dust limit as
                // the data-address amount.
                MBDATA = "0";
                MBCon = true;
                Intent i = new Intent(this, MBPayment.class);
                i.putExtra("pieceMBDATA", "Pay the fee to process PDP file!!!");
                i.putExtra("TXType", "1");
                i.putExtra("MBDATA", MBDATA);
                i.putExtra("BSVWallet", BSVWallet);
                i.putExtra("MailData", "15164");
                i.putExtra("AmountToAddress", PDPUtils.dataSatoshi(MBDATA));
                i.putExtra("AmountToDataAddress", Variables.BSVDustLimit);
                // Starting MBPayment pauses this activity, and onPause cancels timerMB, so polling
                // stops while the payment screen is up.
                startActivity(i);
            } else {
                // MBFLag is cleared only when the previous tick had been connected.
                if (MBCon)
                    MBFLag = false;
                MBCon = false;
                Toast.makeText(this, "Bad or no Conection!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Variables.LastTXID has moved on from the snapshot, so the poll is stopped and a
            // fresh Timer is created so that a later schedule call does not throw.
            timerMB.cancel();
            timerMB.purge();
            timerMB = new Timer();
            MBCon = false;
        }
    }

    /**
     * MBOn and MBOff only move the result to the main thread: doInBackground returns MBDATA
     * unchanged and onPostExecute calls MBProccess, which can then start activities and show
     * toasts.
     */
    private class MBOn extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... Param) {
            return MBDATA;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            MBProccess(s, true);
        }
    }

    private class MBOff extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... Param) {
            return MBDATA;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            MBProccess(s, false);
        }
    }

    /**
     * Runs on the Timer's own thread every 5000 ms and picks MBOn or MBOff by the current network
     * state.
     */
    class TimeCheckMB extends TimerTask{
        @Override
        public void run() {
            if(onNetwork()){
                new MBOn().execute(MBDATA);
            }else {
                new MBOff().execute(MBDATA);
            }
        }
    }

    //End Mail Box functions.

    class TimeCheckBAR extends TimerTask {
        @Override
        public void run() {
            // With BarType set, the bar mirrors Variables.BarSize, which assinatura2 resets to 0;
            // otherwise it animates independently of any real progress.
            if (Variables.BarType) {
                mProgressBar.setProgress(Variables.BarSize);
            } else {
                // Example: with BarSize 24, the ticks show 0, 24, 48, 72 and 96, and BarCont
                // reaches 120. The next tick shows 100, resets BarCont and lowers BarSize to 23,
                // so each sweep takes smaller steps until BarSize reaches 1 and is set back to 25.
                if (BarCont >= 100) {
                    BarCont = 0;
                    BarSize--;
                    mProgressBar.setProgress(100);
                } else {
                    mProgressBar.setProgress(BarCont);
                    BarCont += BarSize;
                }
                if (BarSize == 1)
                    BarSize = 25;
            }
        }
    }

    /**
     * Each show starts a new 250 ms timerBAR and each hide cancels it, so calls are paired in
     * every AsyncTask's onPreExecute and onPostExecute.
     */
    private void exibirProgress(boolean exibir){
        //define a visibilidade do progress
        mProgressBar.setVisibility(exibir ? ProgressBar.VISIBLE : ProgressBar.GONE);
        if (exibir) {
            BarSize = 25;
            timerBAR = new Timer();
            timerBAR.schedule(new TimeCheckBAR(), 0, 250);
        } else {
            timerBAR.cancel();
            timerBAR.purge();
        }
    }

    private void fileProcess() {
        // Clears the header byte before every new pick so that a previous .txt or signed value
        // does not carry over.
        CAB = 0X00;
        fileHandle();
    }

    /**
     * Wraps the paid bytes in a FileLoadDTO typed ".secretus" off the main thread and returns
     * null. onPostExecute ignores its argument and saves through the shared fld field.
     */
    class SavePDPFileBackGround2 extends AsyncTask<byte[], byte[], byte[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            exibirProgress(true);
        }

        @Override
        protected byte[] doInBackground(byte[]... Msg) {
            fld = new FileLoadDTO(Msg[0], Msg[0].length);
            fld.putType(".secretus");
            return null;
        }

        @Override
        protected void onPostExecute(byte[] MSG) {
            super.onPostExecute(MSG);
            SaveFileResult();
            exibirProgress(false);
        }
    }

    /**
     * Asks for a file name and then saves PDPFile in the background.
     */
    void savePDPFile2(byte[] PDPFile) {
        LinearLayout linearLayout;
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Salvar Arquivo PDP");
        dialog.setMessage("Inserir Nome/Título/Descrição:");
        final EditText ETdialog_FNAME = new EditText(this);
        linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ETdialog_FNAME.setHint("ARQUIVO:");
        ETdialog_FNAME.setInputType(InputType.TYPE_CLASS_TEXT);
        linearLayout.addView(ETdialog_FNAME);
        dialog.setView(linearLayout);
        // While this is set, the next picker result goes to the share branch of onActivityResult
        // instead of being loaded for encryption.
        saveFile = true;
        // Makes TimeCheckBAR animate rather than read Variables.BarSize during the save.
        Variables.BarType = false;
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is passed to saveNEW exactly as typed, even if it is empty.
                fileName = ETdialog_FNAME.getText().toString();
                new SavePDPFileBackGround2().execute(PDPFile);
            }
        });
        // Cancel only closes the dialog. Variables.Payment was already cleared, so resuming does
        // not ask again.
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.create();
        dialog.show();
    }

    private void SaveFileResult() {
        try {
            // Relies on fld being set by SavePDPFileBackGround2; any exception from the save shows
            // its message as a toast.
            fileOP.saveNEW(fileName, fld, getApplicationContext());
            Toast.makeText(getApplicationContext(), fileName + " salvo com sucesso", Toast.LENGTH_LONG).show();
            TextView tv1 = findViewById(R.id.TV_TEXTSTF);
            tv1.setText("PDP FILE STORED:");
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Dropped after either outcome so the wrapped bytes are not kept.
        fld = null;
    }

    private void fileHandle() {
        boolean runtimePermissions = Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
        // checkSelfPermission exists only from API 23, the level runtimePermissions tests for.
        boolean storageDenied = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        if (runtimePermissions && storageDenied) {
            final String[] PERMISSIONS_STORAGE = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(PERMISSIONS_STORAGE, PERMISSION_REQUEST_STORAGE);
        }
        // The picker opens whether or not permission was requested; a denial later closes the
        // activity in onRequestPermissionsResult.
        performFileSearch();
    }

    private static final int READ_REQUEST_CODE = 42;
    private static final int PERMISSION_REQUEST_STORAGE = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Other request codes and a cancelled picker are ignored, which leaves the screen idle.
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                Uri uri = resultData.getData();
                // Share branch: the chosen document is loaded into fld and offered to other apps
                // through a chooser.
                if (saveFile) {
                    saveFile = false;
                    FileDescriptor inputPFD;
                    try {
                        inputPFD = fileOP.getFileDescriptor(uri, getContentResolver(), "r");
                        fld = fileOP.load(inputPFD);
                        saveFile = false;
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        String root = getFilesDir().getAbsolutePath();
                        File myDir = new File(root);
                        if (myDir.exists()) {
                            String tipo = getContentResolver().getType(uri);
                            shareIntent.setType(tipo != null ? tipo : "*/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            // Gives the pause counter the special value before the chooser takes
                            // the screen.
                            Variables.timeCounter = Variables.MAXSPECIALPAUSETIME;
                            startActivity(Intent.createChooser(shareIntent, "Share File"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        // The descriptor is opened only to test that the URI is readable; an
                        // IOException reports an invalid path and reopens the picker.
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

    /**
     * Codes: 0 invalid path, 1 read failed, 2 content looks all zero. Any other code shows
     * nothing. Every code reopens the picker through fileProcess, which also resets CAB.
     */
    void loadProblem(int opt) {
        switch (opt) {
            case 0: {
                Toast.makeText(getApplicationContext(), "Caminho invalido.\nTente novamente!!!!", Toast.LENGTH_LONG).show();
                break;
            }
            case 1: {
                Toast.makeText(getApplicationContext(), "Carregamento Interrompido:\nTente novamente!!!", Toast.LENGTH_LONG).show();
                break;
            }
            case 2: {
                Toast.makeText(getApplicationContext(), "Carregamento Aparentemente Corrompido:\nTente novamente!!!", Toast.LENGTH_LONG).show();
                break;
            }
            default:
                break;
        }
        fileProcess();
    }

    /**
     * Reads the whole document off the main thread, then screens out failed or all-zero reads
     * before handing the bytes to ResultLoadFile2.
     */
    class LoadFileBackGround2 extends AsyncTask<Uri, byte[], byte[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            exibirProgress(true);
        }

        @Override
        protected byte[] doInBackground(Uri... File) {
            try {
                // A read error returns null, which onPostExecute reports as code 1.
                return fileOP.loadTeste(File[0], getContentResolver()).getData();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(byte[] fileBytes) {
            super.onPostExecute(fileBytes);
            if (fileBytes != null) {
                // Stays true while the first bytes are all zero (corrupted load)
                boolean allZero = true;
                // Only the first 300 bytes are checked. An empty file never clears allZero, so it
                // is reported as corrupted rather than loaded.
                for (int x = 0; x < 300 && x < fileBytes.length; x++) {
                    if (fileBytes[x] != 0) {
                        allZero = false;
                        break;
                    }
                    continue;
                }
                // Example: a 1,000-byte file with a non-zero byte at index 10 passes, while 1,000
                // zero bytes go to loadProblem(2).
                if (!allZero) {
                    ResultLoadFile2(fileBytes);
                } else {
                    loadProblem(2);
                }
            } else {
                loadProblem(1);
            }
            exibirProgress(false);
        }
    }

    /**
     * Builds a text preview and applies two size limits before asking whether to encrypt.
     */
    private void ResultLoadFile2(byte[] fileBytes) {
        String DISPfileBytes;
        byte[] PDPFileBytes;
        {
            // The preview holds at most 500 bytes, and " ..." marks truncation.
            if (fileBytes.length > 500) {
                PDPFileBytes = new byte[500];
                for (int x = 0; x < 500; x++) {
                    PDPFileBytes[x] = fileBytes[x];
                }
            } else {
                PDPFileBytes = fileBytes;
            }
            // Each byte becomes the char 0 to 255 through & 0xFF, so the preview shows one char
            // per byte instead of decoding UTF-8.
            char[] fileDestype = new char[PDPFileBytes.length];
            for (int x = 0; x < PDPFileBytes.length; x++)
                fileDestype[x] = (char) (PDPFileBytes[x] & 0XFF);
            if (fileBytes.length > 500) {
                DISPfileBytes = String.valueOf(fileDestype) + " ...";
            } else {
                DISPfileBytes = String.valueOf(fileDestype);
            }
            // Files of 100,000,000 bytes or more are refused outright.
            if (fileBytes.length < 100000000) {
                LargeFile = false;
                Variables.EncDecLargeFile = true;
                final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                final int heapSizeMB = activityManager.getMemoryClass();
                // Example: with a 192 MB memory class the limit is 192,000,000, and
                // (length/1000)*2021 exceeds it once length/1000 reaches 95,003, so files of about
                // 95,003,000 bytes or more are refused. The product stays within int range because
                // length is below 100,000,000.
                boolean mem = (((fileBytes.length / 1000) * 2021) > (heapSizeMB * 1000000));
                if (!mem) {
                    EditText MSG = findViewById(R.id.ET_TEXTOSTF);
                    MSG.setText(DISPfileBytes);
                    // The type is judged from the preview text. A .txt result sets CAB to 0x02;
                    // both branches then ask the same encryption question.
                    if (PDPUtils.fileType(DISPfileBytes).compareTo(".txt") == 0) {
                        CAB = 0X02;
                        processNormalFile2(fileBytes);
                    } else {
                        UTFstr = false;
                        processNormalFile2(fileBytes);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Arquivo muito grande para ser \nprocessado neste dispositivo!!! ", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Arquivo muito grande!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * SIM moves on to the signing question; NÃO leaves the file previewed and does nothing else.
     */
    private void processNormalFile2(byte[] fileBytes) {
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle("ENCRIPTAR ARQUIVO PARA PDP");
        dialog.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextView tv1 = findViewById(R.id.TV_TEXTSTF);
                tv1.setText("ENCRYPTING TO PDP...");
                assinatura2(fileBytes);
            }
        });
        dialog.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create();
        dialog.show();
    }

    /**
     * Fires an intent to spin up the "file chooser" UI and select a file.
     */
    private void performFileSearch() {
        // ACTION_OPEN_DOCUMENT is the intent to choose a file via the system's file
        // browser.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Filter to only show results that can be "opened", such as a
        // file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Show all document types.
        intent.setType("*/*");
        // The result arrives in onActivityResult with READ_REQUEST_CODE.
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission granted!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission not granted!", Toast.LENGTH_SHORT).show();
                    // Without storage permission the activity closes.
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Signs and encrypts off the main thread, then shows a hex preview of the result.
     */
    class AssinaturaBackGround2 extends AsyncTask<byte[], byte[], byte[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            exibirProgress(true);
        }

        @Override
        protected byte[] doInBackground(byte[]... Msg) {
            Keygen keygen = new Keygen();
            EcdsaSecretus sig = new EcdsaSecretus();
            // Signing moves CAB from 0x00 to 0x01 or from 0x02 to 0x03. The unsigned branch
            // assigns each value to itself, so CAB stays unchanged.
            if (signYN) {   //Signed
                if (CAB == 0X00)
                    CAB = 0X01;
                if (CAB == 0X02)
                    CAB = 0X03;
                // HA4 is a hash over the bytes of HA3 and HA2 and is passed to the ECDSA call with
                // the file bytes and PVTKEY.
                HA4 = SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(HA3), SHA256G.HashStrToByte2(HA2));
                BigInteger[] signature;
                signature = sig.ECDSA(Msg[0], PVTKEY, HA4);
                // The signature becomes a hex string that criptografia2 turns back into bytes.
                sigECDSA = keygen.encKeyToHexSTR(signature);
            } else {   //No signature
                if (CAB == 0X00)
                    CAB = 0X00;
                if (CAB == 0X02)
                    CAB = 0X02;
            }
            return criptografia2(Msg[0]);
        }

        @Override
        protected void onPostExecute(byte[] MSG) {
            super.onPostExecute(MSG);
            AssinaturaResult2(MSG);
            exibirProgress(false);
        }
    }

    /**
     * MSG is null only when criptografia2 got an empty file.
     */
    void AssinaturaResult2(byte[] MSG) {
        if (MSG != null) {
            String mensSHOW = "";
            byte[] MSGSHOW;
            // At most 250 encrypted bytes are shown as hex, with " ..." when there are more.
            if (MSG.length > 250) {
                MSGSHOW = new byte[250];
                for (int x = 0; x < 250; x++) {
                    MSGSHOW[x] = MSG[x];
                }
            } else {
                MSGSHOW = MSG;
            }
            char[] mensTypeS = new char[MSGSHOW.length];
            for (int x = 0; x < MSGSHOW.length; x++) {
                mensTypeS[x] = (char) (MSGSHOW[x] & 0XFF);
            }
            if (MSG.length <= 250) {
                mensSHOW = PDPUtils.strToHEXStr(String.valueOf(mensTypeS));
            } else {
                mensSHOW = PDPUtils.strToHEXStr(String.valueOf(mensTypeS)) + " ...";
            }
            EditText MSGdisp = findViewById(R.id.ET_TEXTOSTF);
            MSGdisp.setText(mensSHOW);
            TextView tv1 = findViewById(R.id.TV_TEXTSTF);
            tv1.setText("PAY PDP FEE:");
            if (signYN) {
                Toast.makeText(this, "ASSINADO", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "NÃO ASSINADO", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Dados inválidos", Toast.LENGTH_LONG).show();
        }
        // Flipped once per finished encryption attempt, whether or not it produced data.
        state = !state;
    }

    private void assinatura2(byte[] MSG) {
        sigECDSA = "";
        // Makes the progress bar follow Variables.BarSize, starting at 0, for the signing and
        // encryption run.
        Variables.BarType = true;
        Variables.BarSize = 0;
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle("ASSINATURA DIGITAL");
        dialog.setMessage("Assinar Menagem:");
        dialog.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                signYN = true;
                // Both answers start the same task; only signYN differs.
                new AssinaturaBackGround2().execute(MSG);
            }
        });
        dialog.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                signYN = false;
                new AssinaturaBackGround2().execute(MSG);
            }
        });
        // Empty input gets a toast and no dialog, so no task starts.
        if (MSG.length > 0) {
            dialog.create();
            dialog.show();
        } else {
            Toast.makeText(this, "Dados inválidos", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Message layout: [CAB][signature bytes if CAB is 0x01 or 0x03][file][32-byte hash]. Example:
     * an unsigned 1,000-byte file gives 1,033 bytes, with CAB at index 0, the file at 1 to 1,000
     * and the hash at 1,001 to 1,032.
     */
    private byte[] criptografia2(byte[] PDPFile) {
        byte[] criptMSG = null;
        int tamMsg = PDPFile.length;
        // sigECDSA is empty when unsigned; these bytes are used only for CAB 0x01 or 0x03.
        byte[] signature = SHA256G.HashStrToByte2(sigECDSA);
        int tmst = 0, cct = 0;
        byte[] fullMensagem;
        if (CAB == 0X01 || CAB == 0X03) {
            fullMensagem = new byte[PDPFile.length + signature.length + 1 + 32];
            fullMensagem[tmst++] = (byte) (CAB & 0XFF);
            for (cct = 0; cct < signature.length; cct++) {
                fullMensagem[tmst++] = (byte) (signature[cct] & 0xFF);
            }
            for (cct = 0; cct < PDPFile.length; cct++) {
                fullMensagem[tmst++] = PDPFile[cct];
            }
            // Returns CAB to its unsigned value so a later run starts from the file type alone.
            if (CAB == 0X03) {
                CAB = 0X02;
            } else {
                CAB = 0X00;
            }
        } else {
            fullMensagem = new byte[PDPFile.length + 1 + 32];
            fullMensagem[tmst++] = (byte) (CAB & 0XFF);
            for (cct = 0; cct < PDPFile.length; cct++) {
                fullMensagem[tmst++] = PDPFile[cct];
            }
        }
        // An empty file yields null, which AssinaturaResult2 reports as invalid data.
        if (tamMsg > 0) {
            // The hash covers the whole buffer while its last 32 bytes are still zero, combined
            // with the bytes of HA3.
            payloadHash = SHA256G.SHA256MsnHxHex2(fullMensagem, SHA256G.HashStrToByte2(HA3));
            byte[] hashFT = SHA256G.HashStrToByte2(payloadHash);
            // The hash fills the last 32 bytes of the message
            int fim = fullMensagem.length - 1;
            int tst=0;
            for(int x =fim-31;x<=fim;x++){
                fullMensagem[x]=hashFT[tst++];
            }
            // key is parsed as a decimal integer; a non-numeric key throws NumberFormatException
            // on this background thread.
            criptMSG = txtCypher.encriptarToHexFile(fullMensagem, new BigInteger(key));
            if (!LargeFile) {
                textDATA = criptMSG;
                lastTXID = Variables.LastTXID;
                try {
                    // Runs on the AsyncTask thread. If onPause has already cancelled timerMB,
                    // schedule throws IllegalStateException and MBWait defers the poll to
                    // onResume.
                    timerMB.schedule(new TimeCheckMB(), 0, 5000);
                } catch (IllegalStateException e) {
                    MBWait = true;
                }
            }
            return criptMSG;
        } else {
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sendfiledata, menu);
        return true;
    }

    /**
     * The private key menu item shows PVTKEY as hex and in WIF form.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Keygen keygen = new Keygen();
        if (id == R.id.action_PVTKEYSTF) {
            final EditText hexPVT = new EditText(this);
            final EditText WIFPVT = new EditText(this);
            String sha256 = "";
            // WIF input: the prefix "80" followed by the hex key.
            String PVTKEYP = "80" + PVTKEY;
            hexPVT.setText(PVTKEY);
            sha256 = SHA256G.SHA256bytes(SHA256G.HashStrToByte2(PVTKEYP));
            sha256 = SHA256G.SHA256bytes(SHA256G.HashStrToByte2(sha256));
            // The checksum is the first 8 hex characters, or 4 bytes, of SHA-256 applied twice to
            // the prefixed key.
            PVTKEYP = PVTKEYP + sha256.substring(0, 8);
            BigInteger PVKi = keygen.HashToBigIntWIF(PVTKEYP);
            int n = 0;
            // Base58 encoding of the key (digits come out least significant first)
            char[] baseStr = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();
            char PVTC[] = new char[100];
            // Repeated division by 58 until the value reaches zero. Leading zero bytes therefore
            // produce no leading '1' characters, and at most 100 digits fit in PVTC.
            while (PVKi.compareTo(BigInteger.valueOf(0)) == 1) {
                int resto = (PVKi.mod(BigInteger.valueOf(58))).intValue();
                PVTC[n] = baseStr[resto];
                PVKi = PVKi.divide(BigInteger.valueOf(58));
                n++;
            }
            char[] PVTCR = new char[n];
            n = 0;
            // Reverses the digits into most-significant-first order.
            for (int g = PVTCR.length - 1; g >= 0; g--) {
                PVTCR[n] = PVTC[g];
                n++;
            }
            WIFPVT.setText(String.valueOf(PVTCR));
            LinearLayout linearLayout;
            linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(hexPVT);
            linearLayout.addView(WIFPVT);
            dialog = new AlertDialog.Builder(this);
            dialog.setTitle("CHAVE PRIVADA BSV");
            dialog.setMessage("HEX / WIF Formats:");
            dialog.setView(linearLayout);
            dialog.setNegativeButton("OK", null);
            dialog.create();
            dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on each resume. When the payment screen has set Variables.Payment, it clears the flag,
     * so the save prompt appears only once, and asks where to save textDATA.
     */
    private void checkForPayment() {
        if (Variables.Payment) {
            Toast.makeText(this, "Payment Done!!!", Toast.LENGTH_LONG).show();
            TextView v = findViewById(R.id.TV_TEXTSTF);
            v.setText("SAVE PDP FILE:");
            Variables.Payment = false;
            savePDPFile2(textDATA);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Variables.activityPause = true;
        // A cancelled Timer cannot take new tasks, which is why onResume replaces it.
        timerMB.cancel();
        timerMB.purge();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked before the pause flag and counters are reset, so the save dialog appears as soon
        // as the payment screen returns.
        checkForPayment();
        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
        // Replaces the timer cancelled in onPause so criptografia2 can schedule on it. Polling
        // starts here only when the encryption ended while paused; it does not restart otherwise.
        timerMB.cancel();
        timerMB = new Timer();
        if (MBWait) {
            MBWait = false;
            timerMB.schedule(new TimeCheckMB(), 0, 5000);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key press restores the full inactivity allowance.
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
    }
}
