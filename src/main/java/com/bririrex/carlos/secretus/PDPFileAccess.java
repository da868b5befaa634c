/*
 * Hosts the screen that opens a user-picked document, previews it, and on confirmation decrypts it
 * in the background, optionally verifying an embedded ECDSA signature. Control runs from onCreate
 * through the document picker to onActivityResult, then LoadFileBackGround2, ResultLoadFile2, a
 * confirmation dialog, DecBackGround2/decriptografia2, DecResult2 and chooseDataType2, which ends
 * in a save-name dialog. Progress display and signature results are handed between the worker and
 * UI threads through the shared static Variables fields. The flags PDPfile, LargeFile, saveFile
 * and signedMSN carry state between these steps, so their order of setting matters. Lifecycle
 * callbacks keep the shared pause and inactivity counters in Variables current.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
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
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each picker result is routed by saveFile either to decryption or to sharing, and every load
 * failure reopens the picker via loadProblem.
 */
public class PDPFileAccess extends AppCompatActivity {

    /**
     * Ties the ACTION_OPEN_DOCUMENT request in performFileSearch to the branch in onActivityResult
     * that handles it.
     */
    private static final int READ_REQUEST_CODE = 42;
    private static final int CREATE_FILE = 1;

    private AlertDialog.Builder dialog;

    /**
     * Created in exibirProgress(true) and cancelled in exibirProgress(false), so a hide call needs
     * an earlier show call.
     */
    Timer timerBAR;
    private ProgressBar mProgressBar;
    /**
     * BarCont and BarSize drive only the animated bar in TimeCheckBAR; they are separate from
     * Variables.BarSize, which reports real decryption progress.
     */
    int BarCont = 0, BarSize = 25;

    /**
     * Set in onCreate from whether the Mode extra contains "Deco", then toggled each time
     * chooseDataType2 hands data to a display-and-save path.
     */
    Boolean state;

    String key, PVTKEY, ContName, HAX, HAY, H1, H2, HA1, HA2, HA3, HA4, XPIN, myPass, e;
    Notes banco;
    Encript txtCypher = new Encript();

    private boolean UTFstr = false;
    /**
     * Header marker; decriptografia2 and chooseDataType2 only ever assign it 0x02.
     */
    char CAB = 0x02;
    /**
     * True until the first loaded file has been offered for decryption, after which
     * ResultLoadFile2 clears it and previews switch to the text branch.
     */
    private Boolean PDPfile = true;
    private Boolean LargeFile;
    /**
     * Set by saveFile2 before its dialog is answered; while true, the next document picked is
     * shared instead of decrypted.
     */
    private boolean saveFile;
    private String fileName;
    private FileUtils fileOP = new FileUtils();
    private FileLoadDTO fld;
    private Timer timerMB;
    private static final int PERMISSION_REQUEST_STORAGE = 1000;

    /**
     * Written by decriptografia2 on the worker thread and read by DecResult2 on the UI thread,
     * which decides whether a signature verdict toast is shown.
     */
    private Boolean signedMSN = false;
    private String sigECDSA;

    /**
     * Reads the key, contact name, PIN, password and private key from the launching intent and
     * then opens the file picker at once. The extras bundle and its "Mode" string must be present,
     * since both are dereferenced without a check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendfiledata);
        Toolbar toolbar = findViewById(R.id.toolbarSTF);
        setSupportActionBar(toolbar);

        // Restores the shared pause and inactivity countdowns to their maxima whenever this screen
        // starts.
        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;

        mProgressBar = findViewById(R.id.progressBarSTF);
        mProgressBar.setVisibility(View.INVISIBLE);
        CAB = 0x02;
        PDPfile = true;
        LargeFile = false;
        saveFile = false;

        banco = new Notes(PDPFileAccess.this);

        key = getIntent().getExtras().getString("Key");
        ContName = getIntent().getExtras().getString("ContName");
        XPIN = getIntent().getExtras().getString("PIN");
        myPass = getIntent().getExtras().getString("SENHA");
        PVTKEY = getIntent().getExtras().getString("PVTKEY");

        if ((state = getIntent().getExtras().getString("Mode").contains("Deco")))
            ((TextView) findViewById(R.id.TV_TEXTSTF)).setText("CRIPTOGRAMA:");

        timerMB = new Timer();
        PDPOrFile();
    }

    /**
     * Passing true shows the bar and starts a TimeCheckBAR tick every 250 ms with the animation
     * step reset to 25; passing false hides the bar and stops the timer.
     */
    private void exibirProgress(boolean exibir) {
        if(exibir){
            mProgressBar.setVisibility(View.VISIBLE);
            BarSize = 25;
            timerBAR = new Timer();
            timerBAR.schedule(new TimeCheckBAR(), 0, 250);
        } else {
            mProgressBar.setVisibility(View.GONE);
            timerBAR.cancel();
            timerBAR.purge();
        }
    }

    /**
     * Shared restart point for onCreate and loadProblem: resets the label, then runs the
     * permission check and the picker again.
     */
    private void PDPOrFile(){
        ((TextView) findViewById(R.id.TV_TEXTSTF)).setText("CRIPTOGRAMA:");
        fileHandle();
    }

    /**
     * Asks for a file name and writes the decrypted bytes through FileUtils.saveNEW; the file type
     * is derived from the text preview, not from the bytes. Save failures are reported as a toast
     * carrying the exception message.
     */
    void saveFile2(byte[] DATABYTE, String DATASTRING) {
        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Teste de Salvar Arquivo");
        dialog.setMessage("Inserir Nome/Título/Descrição:");

        final EditText ETdialog_FNAME;
        ETdialog_FNAME = new EditText(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ETdialog_FNAME.setHint("ARQUIVO:");
        ETdialog_FNAME.setInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(ETdialog_FNAME);
        dialog.setView(layout);

        // The flag is raised before the user answers, so pressing Cancel still leaves it set for
        // the next picker result.
        saveFile = true;
        // The payload is captured now, so the OK listener saves exactly these bytes even if fld is
        // replaced later.
        fld = new FileLoadDTO(DATABYTE, DATABYTE.length);
        fld.putType(PDPUtils.fileType(DATASTRING));
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                fileName = ETdialog_FNAME.getText().toString();
                try {
                    fileOP.saveNEW(fileName, fld, getApplicationContext());
                    Toast.makeText(getApplicationContext(), fileName + " salvo com sucesso", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

            }
        });
        dialog.create();
        dialog.show();
    }

    /**
     * On API 23 and above a missing read permission is requested, but the picker is launched
     * without waiting for the answer; a denial then finishes the activity in
     * onRequestPermissionsResult.
     */
    private void fileHandle() {
        boolean runtimePermissions;
        runtimePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        boolean storageDenied = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

        if ((runtimePermissions && storageDenied)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
        }
        performFileSearch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Only successful results of the open-document request are handled; a cancelled picker
        // leaves the screen as it is.
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri;
            if (resultData != null) {
                uri = resultData.getData();
                // Share path: the flag is cleared first, so only one result is ever consumed this
                // way.
                if (saveFile) {
                    saveFile = false;
                    try {
                        FileDescriptor fdes = fileOP.getFileDescriptor(uri, getContentResolver(), "r");
                        fld = fileOP.load(fdes);
                        saveFile = false;
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        File f = new File(getFilesDir().getAbsolutePath());
                        if (f.exists()) {
                            String tipo = getContentResolver().getType(uri);
                            shareIntent.setType(tipo != null ? tipo : "*/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            // Grants the longer special pause allowance before the chooser takes
                            // the foreground and onPause runs.
                            Variables.timeCounter = Variables.MAXSPECIALPAUSETIME;
                            startActivity(Intent.createChooser(shareIntent, "Share File"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else
                    try {
                        // Opening the descriptor here acts as an early access check: a URI that
                        // cannot be read goes to loadProblem(0) before any background work starts.
                        fileOP.getFileDescriptor(uri, getContentResolver(), "r");
                        new LoadFileBackGround2().execute(uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        loadProblem(0);
                    }

            } else loadProblem(0);
        }
    }

    /**
     * Codes 0 (bad path), 1 (nothing loaded) and 2 (all-zero head) each show their own toast; any
     * other code shows nothing. Every code then reopens the picker.
     */
    void loadProblem(int param) {
        switch (param) {
            case 1: // Null file
                Toast.makeText(getApplicationContext(), "Carregamento Interrompido:\nTente novamente!!!", Toast.LENGTH_LONG).show();
                break;
            case 2: // Suspicious File content
                Toast.makeText(getApplicationContext(), "Carregamento Aparentemente Corrompido:\nTente novamente!!!", Toast.LENGTH_LONG).show();
                break;
            case 0: // invalid file
                Toast.makeText(getApplicationContext(), "Caminho invalido.\nTente novamente!!!!", Toast.LENGTH_LONG).show();
                break;
        }
        PDPOrFile();
    }

    /**
     * Builds a short preview of the loaded bytes and, for a first file within the size limits,
     * offers it for decryption.
     */
    private void ResultLoadFile2(byte[] body) {
        byte[] subBody;
        String data2 = "";

        // First file: shows the first 250 bytes through SHA256G.ByteToStrHex, with "..." appended
        // when the file is longer.
        if (PDPfile) {
            if (body.length > 250) {
                subBody = new byte[250];
                for (int i = 0; i < 250; i++)
                    subBody[i] = body[i];
                data2 = SHA256G.ByteToStrHex(subBody) + "...";
            } else
                data2 = SHA256G.ByteToStrHex(body); // Mostra caso o arquivo seja PDP
        } else {
            if (body.length > 500) {
                subBody = new byte[500];
                for (int i = 0; i < 500; i++)
                    subBody[i] = body[i];
            } else
                subBody = body;

            // Each byte is widened as an unsigned value 0–255 to one char, so byte 0xE9 becomes
            // char U+00E9.
            char[] myChars = new char[subBody.length];
            for (int i = 0; i < subBody.length; i++)
                myChars[i] = (char) (subBody[i] & 0xff);
            if (body.length > 500)
                data2 = String.valueOf(myChars) + " ...";
            else
                data2 = String.valueOf(myChars);
        }

        // Sizes below 97,000 bytes are small, sizes from 97,000 to 99,999,999 are large, and
        // anything larger is refused with a toast.
        if (body.length < 97000) {
            LargeFile = false;
            if (PDPfile) {
                ((EditText) findViewById(R.id.ET_TEXTOSTF)).setText(data2);
                processPDPFile2(body);
                PDPfile = false;
            }
        } else if (body.length >= 97000 && body.length < 100000000) {
            // Marks the file as large both locally and in Variables.EncDecLargeFile before the
            // memory check, so the flags are set even if the file is then refused.
            LargeFile = true;
            Variables.EncDecLargeFile = true;
            int mmemory = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // Estimates about 2,021 bytes of heap per 1,000 input bytes. For example, 10,000,000
            // bytes needs 20,210,000, which fits a 64 MB memory class (64,000,000). The int
            // product stays within range, since at most 100,000 × 2021 = 202,100,000.
            long needed = ((body.length / 1000) * 2021);
            if (needed > mmemory * 1000000) {
                Toast.makeText(getApplicationContext(), "Arquivo muito grande para ser \nprocessado neste dispositivo!!! ", Toast.LENGTH_LONG).show();
            } else {
                ((EditText) findViewById(R.id.ET_TEXTOSTF)).setText(data2);
                if (PDPfile) {
                    processPDPFile2(body);
                    PDPfile = false;
                }
            }
        } else
            Toast.makeText(getApplicationContext(), "Arquivo muito grande!!", Toast.LENGTH_LONG).show();
    }

    /**
     * Asks for confirmation before decrypting; Yes starts DecBackGround2 and No leaves only the
     * preview. Variables.BarSize is zeroed so the bar starts empty.
     */
    private void processPDPFile2(final byte[] body) {
        Variables.BarSize = 0;
        final AlertDialog.Builder alBui = new AlertDialog.Builder(this);
        alBui.setTitle("DECRIPTAR ARQUIVO PDP");
        alBui.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((TextView) findViewById(R.id.TV_TEXTSTF)).setText("DECRIPTING PDP...");
                new DecBackGround2().execute(body);
            }
        });
        alBui.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alBui.create();
        alBui.show();
    }

    /**
     * Lets the user pick any MIME type from openable documents, and the result arrives in
     * onActivityResult under READ_REQUEST_CODE.
     */
    private void performFileSearch() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_STORAGE:
                // An empty result array, which Android may deliver when the request is
                // interrupted, counts as a denial and closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission granted!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission not granted!", Toast.LENGTH_SHORT).show();
                    finish();
                }
        }
    }

    /**
     * Runs on the UI thread with decriptografia2's result, where null means invalid or too short
     * data.
     */
    private void DecResult2(byte[] result) {
        if (result != null) {
            // a == 1 means the signature matched the contact's key and b == 1 means it matched the
            // user's own key; -10 in b shows that the second check was skipped.
            if (signedMSN) {
                if (Variables.a == 1)
                    Toast.makeText(this, "Assinatura de Link Confere", Toast.LENGTH_LONG).show();
                else if (Variables.b == 1)
                    Toast.makeText(this, "Assinatura de Usuário Confere", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(this, "Assinatura Não Confere: a = " + Variables.a + "; b = " + Variables.b, Toast.LENGTH_LONG).show();
            }
            // Switches the bar back to the animated mode for the later steps.
            Variables.BarType = false;
            chooseDataType2(result);
        } else
            Toast.makeText(this, "Dados inválidos", Toast.LENGTH_LONG).show();
    }

    /**
     * Decrypts the file with the intent's key as a BigInteger and strips the header byte and the
     * 32 trailing bytes. When the header is 0x01 or 0x03 it also strips the 64-byte signature and
     * verifies it against the payload. Runs on the worker thread and reports progress through
     * Variables.BarSize from 97 to 100.
     */
    private byte[] decriptografia2(byte[] body) {
        // -10 marks a check that was never run, so the verdicts are never confused with the
        // verifier's own results.
        int a = -10, b = -10;
        Keygen objK = new Keygen();
        EcdsaSecretus objEC = new EcdsaSecretus();
        if (body.length > 0) {
            byte[] dec = txtCypher.decriptarFromHexFile(body, new BigInteger(key));
            // Too short for the header and the 32 trailing bytes: invalid data.
            if (dec.length < 33) return null;
            // Header 0x02 or 0x03 sets the marker to 0x02; 0x03 is also a signed layout, handled
            // by the next check.
            if (((dec[0] & 0xff) == 0x03) || ((dec[0] & 0xff) == 0x02))
                CAB = 0x02;
            // Signed layout: [header][64-byte signature][payload][32 trailing bytes]. The payload
            // is dec[65 .. length-32), so dec needs at least 97 bytes; a shorter one is invalid.
            if (((dec[0] & 0xff) == 0x01) || ((dec[0] & 0xff) == 0x03)) {
                if (dec.length < 97) return null;
                // PEGANDO OS DADOS DA ASSINATURA DOS 64 BYTES APÓS O CABEÇALHO
                char[] c = new char[64];
                for (int i = 0, j = 1; i < 64; i++, j++)
                    c[i] = (char) (dec[j] & 0xff);

                // ASSINATURA <R>; <S> EM HEXADECIMAL
                String sigECDSA_msg = PDPUtils.strToHEXStr(String.valueOf(c));
                // The 64 signature bytes are re-encoded as a hex string, and its two 64-character
                // halves are parsed into r and s.
                BigInteger[] sigECDSA = new BigInteger[2];
                sigECDSA[0] = objK.HashToBigInt(sigECDSA_msg.substring(0, 64));
                sigECDSA[1] = objK.HashToBigInt(sigECDSA_msg.substring(64, 128));

                Variables.PVTKEY2 = PVTKEY;
                BigInteger[] pubK;
                // A file sent to the main user is checked against the public key derived from the
                // user's own private key; any other contact's key comes from the Notes store.
                if (ContName.compareTo(banco.MainUserName()) == 0)
                    pubK = objK.pubKeyRev(objK.publicKeyHEX(PVTKEY));
                else
                    pubK = objK.pubKeyRev(banco.UsersCode(ContName));
                Variables.BarSize = 97;
                a = objEC.ECDSAVerify2(Arrays.copyOfRange(dec, 65, dec.length - 32), pubK, sigECDSA); // VERIFICA ASSINATURA COM O CÓDIGO DO CONTATO
                Variables.BarSize = 98;
                // Falls back to the user's own key only when the contact key fails, for example
                // for a file the user signed and is reopening.
                if (a != 1) {
                    pubK = objK.pubKeyRev(objK.publicKeyHEX(PVTKEY));
                    b = objEC.ECDSAVerify2(Arrays.copyOfRange(dec, 65, dec.length - 32), pubK, sigECDSA); // VERIFICA ASSINATURA COM O CÓDIGO DA PRÓPRIA CHAVE PRIVADA
                    Variables.BarSize = 99;
                }
                // Published through Variables for DecResult2 on the UI thread.
                Variables.a = a;
                Variables.b = b;
                signedMSN = true;
                Variables.BarSize = 100;
                // For a 200-byte signed plaintext the payload is bytes 65 to 167, which is 103
                // bytes.
                return Arrays.copyOfRange(dec, 65, dec.length - 32);
            } else {
                signedMSN = false;
                Variables.BarSize = 100;
                // Unsigned layout: a 50-byte plaintext yields bytes 1 to 17, which is 17 bytes.
                return Arrays.copyOfRange(dec, 1, dec.length - 32);
            }
        } else return null;
    }

    /**
     * Builds a preview of the decrypted bytes, classifies it with PDPUtils.fileType and chooses
     * how to display it before saving.
     */
    private void chooseDataType2(final byte[] body) {
        String data;
        byte[] subBody;

        // When reached through processPDPFile2, PDPfile has already been cleared, so the char
        // preview below is the one used.
        if (PDPfile) {
            if (body.length > 250) {
                subBody = new byte[250];
                for (int i = 0; i < 250; i++)
                    subBody[i] = body[i];
            } else
                subBody = body;
            data = SHA256G.ByteToStrHex(subBody);
        } else {
            if (body.length > 500) {
                subBody = new byte[500];
                for (int i = 0; i < 500; i++)
                    subBody[i] = body[i];
            } else
                subBody = body;

            char[] myChars = new char[subBody.length];
            for (int i = 0; i < subBody.length; i++)
                myChars[i] = (char) (subBody[i] & 0xff);
            data = String.valueOf(myChars);
        }

        final String data2 = data;

        // Any type other than ".txt" skips the encoding prompt and uses the truncated display.
        if (PDPUtils.fileType(data2).compareTo(".txt") != 0) {
            UTFstr = false;
            putLargeTextAndSaveFile(body, data2);
            signedMSN = false;
            state = !state;
        } else {
            // Small text files ask whether to read the bytes as UTF-16 or ASCII; large text files
            // skip the prompt, and that branch leaves signedMSN and state unchanged.
            if (!LargeFile) {
                AlertDialog.Builder Escolha = new AlertDialog.Builder(this);
                Escolha.setTitle("DADOS DE TEXTO");
                Escolha.setMessage("ASCII/UTF16:");
                CAB = 0x02;
                Escolha.setPositiveButton("UTF16", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UTFstr = true;
                        putTextAndSaveFile(body, data2);
                        signedMSN = false;
                        state = !state;
                    }
                });
                Escolha.setNegativeButton("ASCII", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UTFstr = false;
                        putTextAndSaveFile(body, data2);
                        signedMSN = false;
                        state = !state;
                    }
                });
                Escolha.create();
                Escolha.show();
            } else {
                putLargeTextAndSaveFile(body, data2);
            }
        }
    }

    /**
     * In UTF-16 mode the preview is converted with PDPUtils.toUTF, and the converted string also
     * decides the saved file type.
     */
    private void putTextAndSaveFile(byte[] DATABYTE, String DATASTRING) {
        String data = DATASTRING;
        if (UTFstr) data = PDPUtils.toUTF(DATASTRING);
        ((EditText) findViewById(R.id.ET_TEXTOSTF)).setText(data);
        ((TextView) findViewById(R.id.TV_TEXTSTF)).setText("CONTEÚDO:");
        saveFile2(DATABYTE, data);
    }

    /**
     * Large or non-text data is shown as its preview plus " ...", and the unconverted preview
     * decides the saved file type.
     */
    private void putLargeTextAndSaveFile(byte[] DATABYTE, String DATASTRING) {
        ((EditText) findViewById(R.id.ET_TEXTOSTF)).setText(DATASTRING + " ...");
        ((TextView) findViewById(R.id.TV_TEXTSTF)).setText("CONTEÚDO:");
        saveFile2(DATABYTE, DATASTRING);
    }

    /**
     * Reads the picked document off the UI thread; a read failure becomes null, which
     * onPostExecute reports as code 1.
     */
    class LoadFileBackGround2 extends AsyncTask<Uri, byte[], byte[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            exibirProgress(true);
        }

        @Override
        protected byte[] doInBackground(Uri... params) {
            byte[] bodyByte2;
            try {
                FileLoadDTO fld = fileOP.loadTeste(params[0], getContentResolver());
                bodyByte2 = fld.getData();
            } catch (IOException e) {
                e.printStackTrace();
                bodyByte2 = null;
            }
            return bodyByte2;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            // rejeita o arquivo se os primeiros 300 bytes forem todos zero
            boolean nonZero = false;
            // An empty array never enters the loop, so it is rejected as suspicious with code 2; a
            // 1,000-byte file with one nonzero byte at index 299 is accepted.
            if (bytes != null) {
                for (int i = 0; i < 300 && i < bytes.length; i++)
                    if (bytes[i] != 0) {
                        nonZero = true;
                        break;
                    }
                if (nonZero)
                    ResultLoadFile2(bytes);
                else
                    loadProblem(2);
            } else
                loadProblem(1);

            // The bar is hidden on every outcome, including the paths that reopen the picker.
            exibirProgress(false);
        }
    }

    /**
     * Wraps decriptografia2 with the bar in real-progress mode, then passes the result to
     * DecResult2 on the UI thread.
     */
    class DecBackGround2 extends AsyncTask<byte[], byte[], byte[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Must be set before the timer starts, so the first tick already shows
            // Variables.BarSize instead of the animation.
            Variables.BarType = true;
            exibirProgress(true);
        }

        @Override
        protected byte[] doInBackground(byte[]... params) {
            return decriptografia2(params[0]);
        }

        @Override
        protected void onPostExecute(byte[] txt) {
            super.onPostExecute(txt);
            DecResult2(txt);
            exibirProgress(false);
        }
    }

    /**
     * Runs on the Timer thread every 250 ms while the bar is visible.
     */
    class TimeCheckBAR extends TimerTask {
        @Override
        public void run() {
            if (Variables.BarType)
                mProgressBar.setProgress(Variables.BarSize);
            else {
                // Animated mode: BarCont advances by BarSize each tick, and a full sweep resets it
                // and lowers the step, so each sweep is slower. With a step of 25 the bar shows 0,
                // 25, 50, 75 and then 100, and the step becomes 24.
                if (BarCont >= 100) {
                    BarCont = 0;
                    BarSize--;
                    mProgressBar.setProgress(100);
                } else {
                    mProgressBar.setProgress(BarCont);
                    BarCont += BarSize;
                }
                // After the step has fallen to 1 it goes back to 25, so the slowdown cycle
                // repeats.
                if (BarSize == 1)
                    BarSize = 25;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sendfiledata, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        Keygen objKG = new Keygen();

        // Shows the private key both as entered and in WIF form: prefix byte 0x80, the key, then
        // the first 4 bytes of a double SHA-256 as checksum, all written in Base58.
        if (id == R.id.action_PVTKEYSTF) {
            EditText ET_PVTKEY_HEX = new EditText(this);
            EditText ET_PVTKEY_WIF = new EditText(this);

            ET_PVTKEY_HEX.setText(PVTKEY);
            String CENTBYTE = "80";
            String msg = CENTBYTE + PVTKEY; //CRIANDO MENSAMEM COM CENTBYTE E CHAVE PRIVADA
            String base58checksum = SHA256G.SHA256bytes(SHA256G.HashStrToByte2(SHA256G.SHA256bytes(SHA256G.HashStrToByte2(msg))));//ACHANDO O HASH DA MENSAGEM E PEGANDO OS QUATRO PRIMEIROS BYTES COMO CHECKSUM
            msg = CENTBYTE + PVTKEY + base58checksum.substring(0, 8); //CONCATENANDO PARTE DA CHECKSUM NA STRING MSG
            // The whole prefixed and checksummed hex string becomes one BigInteger, which is then
            // written out in base 58.
            BigInteger bigValSTR = objKG.HashToBigIntWIF(msg);

            //CALCULANDO BASE 58 PARA ACHAR WIF
            char[] Base58CHARS = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();
            char[] BASE58WIF = new char[100];
            int dd = 0;
            // Repeated mod 58 and divide 58 produce the digits least significant first. For
            // example, 3480 gives 0, 2 and 1, which map to '1', '3' and '2'.
            while (bigValSTR.compareTo(BigInteger.valueOf(0)) == 1) {
                BASE58WIF[dd++] = Base58CHARS[bigValSTR.mod(BigInteger.valueOf(58)).intValue()];
                bigValSTR = bigValSTR.divide(BigInteger.valueOf(58));
            }
            // invertendo o resultado e colocando no lugar certo
            char[] swap = new char[dd];
            // Reversing the digits gives the most-significant-first order, so 3480 is shown as
            // "231".
            for (int i = dd - 1, w = 0; i >= 0; i--, w++)
                swap[w] = BASE58WIF[i];
            ET_PVTKEY_WIF.setText(String.valueOf(swap));

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(ET_PVTKEY_HEX);
            layout.addView(ET_PVTKEY_WIF);

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("CHAVE PRIVADA BSV");
            dialog.setMessage("HEX / WIF Formats:");
            dialog.setView(layout);
            dialog.setNegativeButton("OK", null);
            dialog.create();
            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Flags the pause for the shared Variables logic and stops timerMB.
     */
    @Override
    public void onPause() {
        super.onPause();
        Variables.activityPause = true;
        timerMB.cancel();
        timerMB.purge();
    }

    /**
     * Clears the pause flag, restarts both shared countdowns from their maxima and replaces the
     * cancelled timerMB, since a cancelled Timer cannot be scheduled again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
        timerMB.cancel();
        timerMB = new Timer();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key event restarts the inactivity countdown.
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
    }
}
