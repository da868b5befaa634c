package com.bririrex.carlos.secretus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class ReadOpreturn extends AppCompatActivity {
    private static final int READ_REQUEST_CODE = 42;
    Encript txtCypher=new Encript();

    ProgressBar mProgressBar;
    Notes banco;
    private FileLoadDTO fld;
    private String firstHash,secondHash;
    private String PVTKEY;
    String key, XPIN, myPass, contName;
    private String fileName;
    private String trailerData;
    String TXID;
    String jsonStrTXID = "";
    String OPRETURNDATA = "";
    public static Activity fa;
    String searchStrOPRETURN = "0 OP_RETURN ";
    String urlBaseTXID = "https://api.whatsonchain.com/v1/bsv/main/tx/hash/";
    Timer timer = new Timer();
    static boolean flagFirst;
    Boolean DecOnly=false;
    private static final int PERMISSION_REQUEST_STORAGE = 1000;
    Timer timerBAR;
    int timerBarCont=250;
    int BarCont=0;
    int BarSize=25;
    private Boolean dec = true;
    private Boolean decSuccess = false;
    private Boolean EncSuccess = false;
    private Boolean PDP = false;
    static boolean UTFstr;

    private char[] base16={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};


    private FileUtils fileOP = new FileUtils();
    private Keygen keyGen = new Keygen();
    private EcdsaSecretus ECDSA = new EcdsaSecretus();

    private Boolean activeProcess=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readopreturn);
        Toolbar toolbar = findViewById(R.id.toolbarROR);
        setSupportActionBar(toolbar);
        fa = this;
        FloatingActionButton fab = findViewById(R.id.fabROR);
        Button decBT=findViewById(R.id.buttonDEC);
        mProgressBar = findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.INVISIBLE);
        flagFirst = true;
        Variables.activityPause=false;
        Variables.timeCounter=Variables.MAXPAUSETIME;
        Variables.userInteractionAct=Variables.MAXNOINTERACTIONTIME;
        banco = new Notes(this);
        Bundle bundle = getIntent().getExtras();
        key = bundle.getString("Key");
        contName = bundle.getString("ContName");
        XPIN = bundle.getString("PIN");
        myPass = bundle.getString("myPass");
        new InitBackGround().execute(contName);

        TXID = bundle.getString("TXID");
        TextView TVCRR = findViewById(R.id.TV_TEXTROR);
        TVCRR.setText("OP_RETURN DATA:");
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeProcess) {
                    activeProcess=false;
                    onPressButton(view);
                }
            }
        });
        decBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DecOnly=true;
                activeProcess=false;
                new DecBackGround().execute(((EditText) findViewById(R.id.ET_TEXTOROR)).getText().toString());

            }
        });

        urlBaseTXID = PDPUtils.explorerURL(this, urlBaseTXID);
        timer.schedule(new TimeCheckURL(), 0, 5000); //verifica URL servidor a cada 5s

    }

    void saveFile(){

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Salvar Arquivo");
                builder.setMessage("Inserir Nome/Título/Descrição:");
                final EditText ETdialog_FNAME = new EditText(this);
                LinearLayout lay_out = new LinearLayout(this);
                lay_out.setOrientation(LinearLayout.VERTICAL);
                ETdialog_FNAME.setHint("ARQUIVO:");
                ETdialog_FNAME.setInputType(InputType.TYPE_CLASS_TEXT);
                lay_out.addView(ETdialog_FNAME);
                builder.setView(lay_out);

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                fileName=ETdialog_FNAME.getText().toString();
                                String toSaveS=Variables.LastRawDecriptData;
                                byte[]  toSaveB=new byte[toSaveS.length()];
                                char[] tempC=toSaveS.toCharArray();
                                for (int kl = 0; kl < toSaveS.length(); kl++) {
                                    toSaveB[kl]=(byte) (tempC[kl]&0xFF);
                                }

                                fld = new FileLoadDTO(toSaveB, toSaveS.length());
                                fld.putType(PDPUtils.fileType(toSaveS));
                                try {
                                    fileOP.saveNEW(fileName,fld, getApplicationContext());
                                    Toast.makeText(getApplicationContext(), fileName+" salvo com sucesso", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();

                                }
                                performFileSearch();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                return;
                            }
                        });

                builder.create();
                builder.show();
                }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent resultData) {

        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if (resultData != null) {
                uri = resultData.getData();
                try {
                    FileDescriptor FD = fileOP.getFileDescriptor(uri,getContentResolver(),"r");
                    fld = fileOP.load(FD);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    File fileS = new File(getFilesDir().getAbsolutePath());
                    if(fileS.exists()) {
                        String tipo = getContentResolver().getType(uri);
                        shareIntent.setType(tipo != null ? tipo : "*/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        Variables.timeCounter=Variables.MAXSPECIALPAUSETIME;
                        startActivity(Intent.createChooser(shareIntent, "Share File"));
                    }
                }catch(IOException e1){
                    e1.printStackTrace();
                    Toast.makeText(getApplicationContext(), e1.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void performFileSearch() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission granted!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission not granted!", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    private void onPressButton(View view) {

        if (dec) {
            new DecBackGround().execute(((EditText) findViewById(R.id.ET_TEXTOROR)).getText().toString());
        } else {
            new EncBackGround().execute(((EditText) findViewById(R.id.ET_TEXTOROR)).getText().toString());
        }
    }



    private void exibirProgress(boolean exibir) {
        mProgressBar.setVisibility(exibir ? View.VISIBLE : View.GONE);

        if(exibir) {
            BarSize=25;
            if (timerBAR != null) timerBAR.cancel();
            timerBAR=new Timer();
            timerBAR.schedule(new TimeCheckBAR(), 0, timerBarCont);

        }
        else{
            timerBAR.cancel();
            timerBAR.purge();

        }
    }


    private void DecResult(String sData) {
        if (decSuccess) {
            if (flagFirst&&PDP){
                PDP=false;
                if (Variables.a == 1) {
                    Toast.makeText(this, "Assinatura de Link Confere", Toast.LENGTH_LONG).show();
                } else if (Variables.b == 1) {
                    Toast.makeText(this, "Assinatura de Usuário Confere", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Assinatura Não Confere: a = " + Variables.a + "; b = " + Variables.b, Toast.LENGTH_LONG).show();
                }
            }
            decSuccess = false;
            chooseDataType(sData);

        } else {
            Toast.makeText(this, "Dados inválidos", Toast.LENGTH_LONG).show();
        }
        if(!DecOnly) {
            activeProcess = true;
        }
    }


    private void EncResult(String sData) {
        if (EncSuccess) {
            dec = true;
            ((EditText) findViewById(R.id.ET_TEXTOROR)).setText(sData);
            EncSuccess=false;
        } else {
            Toast.makeText(this, "Dados inválidos", Toast.LENGTH_LONG).show();
        }
        activeProcess=true;
    }

    public boolean onNetwork() {
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        Network nw = connectivityManager.getActiveNetwork();
        return (nw != null);
    }

    public void urlProccessTXID(String jsonStr, Boolean test)  {
        this.jsonStrTXID = jsonStr;
        if (test) {
            new urlProccessTXIDBackGround().execute(jsonStr);
        }else{
            Toast.makeText(this, "Bad or no Conection", Toast.LENGTH_SHORT).show();
        }

    }


    //** decriptografia */
    private byte[] decriptografia (byte[] B){
        char[] x;
        byte[] decB = new byte[0];
        String decodB;
        BigInteger[] valBI = new BigInteger[2];
        BigInteger[] pub = new BigInteger[2];
        int a, b;

            if (DecOnly) {
                decSuccess = true;
                DecOnly = false;
                return B;
            } else {

                if (B.length >= 34) {
                    decB = txtCypher.decriptarFromHexFile(B, new BigInteger(key));
                    if (decB.length < 32 || (flagFirst && decB.length < 33)) {
                        dec = true;
                        decSuccess = false;
                        return new byte[]{0};
                    }
                    trailerData = PDPUtils.byteToString(Arrays.copyOfRange(decB, decB.length-32,decB.length));

                    x = new char[1];
                    x[0] = (char) (decB[0] & 0xFF);
                    if (flagFirst) {
                        if (x[0] == 1 || x[0] == 3) {
                            if (decB.length < 97) {
                                dec = true;
                                decSuccess = false;
                                return new byte[]{0};
                            }
                            PDP = true;
                            x = new char[64];
                                for (int j = 0; j < 64; j++) {
                                    x[j] = (char) (decB[j + 1] & 0xFF);
                                }
                            decodB = PDPUtils.strToHEXStr(String.valueOf(x));
                            valBI[0] = keyGen.HashToBigInt(decodB.substring(0, 64));
                            valBI[1] = keyGen.HashToBigInt(decodB.substring(64, 128));
                            Variables.PVTKEY2 = PVTKEY;

                            if (contName.compareTo(banco.MainUserName()) == 0) {
                                pub = keyGen.pubKeyRev(keyGen.publicKeyHEX(PVTKEY));
                            } else {
                                pub = keyGen.pubKeyRev(banco.UsersCode(contName));
                            }
                            Variables.BarSize=97;
                            a = ECDSA.ECDSAVerify2(Arrays.copyOfRange(decB, 65, decB.length - 32), pub, valBI);
                            Variables.BarSize=98;
                            b = -10;

                            if (a != 1) {
                                pub = keyGen.pubKeyRev(keyGen.publicKeyHEX(PVTKEY));
                                b = ECDSA.ECDSAVerify2(Arrays.copyOfRange(decB, 65, decB.length - 32), pub, valBI);
                                Variables.BarSize=99;
                            }
                            Variables.a = a;
                            Variables.b = b;
                            Variables.BarSize=100;

                            decSuccess = true;
                            return Arrays.copyOfRange(decB, 65, decB.length-32);
                        } else {
                            Variables.BarSize=100;
                            decSuccess = true;
                            return Arrays.copyOfRange(decB, 1, decB.length-32);
                        }

                    } else {
                        decSuccess = true;
                        return Arrays.copyOfRange(decB, 0, decB.length-32);
                    }
                } else {
                    dec = true;
                    decSuccess = false;
                    return new byte[]{0};
                }
            }
    }

    private void chooseDataType(final String inText){

        if (PDPUtils.fileType(inText).compareTo(".txt")==0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("DADOS DE TEXTO");
            builder.setMessage("ASCII/UTF16:");
            builder.setPositiveButton("UTF16", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    UTFstr=true;
                    putText(inText);
                    dec = false;
                    flagFirst = false;
                }

            });
            builder.setNegativeButton("ASCII", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    UTFstr=false;
                    putText(inText);
                    dec = false;
                    flagFirst = false;
                }
            });
            builder.create();
            builder.show();

        }else {
            UTFstr=false;
            putText(inText);
            dec = false;
            flagFirst = false;

        }
    }

    private void putText(String inText){
        Variables.LastRawDecriptData=inText;
        if (UTFstr) {inText= PDPUtils.toUTF(inText);}
        ((EditText) findViewById(R.id.ET_TEXTOROR)).setText(inText);
        saveFile();

    }
    private void criptografia(String temp){
        String task;
        if(UTFstr || !temp.matches("[\\u0000-\\u00ff]*")){   // um caractere acima de 255 só cabe em UTF16
            task= PDPUtils.toSTR(temp);
        } else {
            task=temp;
        }
        if (task.length() > 0) {
            EncSuccess=true;
            task= task+trailerData;
            Variables.LastRawEncriptData=txtCypher.encriptarToHex(task, new BigInteger(key));



        }else {
            EncSuccess = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_readopreturn, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settingsROR) {
            String inText = ((EditText) findViewById(R.id.ET_TEXTOROR)).getText().toString();

            if (inText.length() > 0) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, inText);
                sendIntent.setType("text/plain");
                Variables.timeCounter=Variables.MAXSPECIALPAUSETIME;
                startActivity(Intent.createChooser(sendIntent, "Enviar texto:"));
            }
            return true;
        }else{
            // Shows the private key in HEX and WIF (Base58Check) formats
            EditText ETP=new EditText(this);
            EditText ETK=new EditText(this);
            ETP.setText(PVTKEY);

            String checkSum=SHA256G.SHA256bytes(SHA256G.HashStrToByte2(SHA256G.SHA256bytes(SHA256G.HashStrToByte2("80"+PVTKEY))));
            BigInteger a=keyGen.HashToBigIntWIF("80"+PVTKEY+checkSum.substring(0,8));
            char[] exit=new char[100];
            char[] exitC;
            char[] code=new char[]{'1','2','3','4','5','6','7','8','9','A','B','C','D','E','F','G','H','J','K','L','M','N','P','Q','R','S','T','U','V','W','X','Y','Z','a','b','c','d','e','f','g','h','i','j','k','m','n','o','p','q','r','s','t','u','v','w','x','y','z'};
            int cont=0;
            while (a.compareTo(BigInteger.valueOf(0)) == 1) {
                exit[cont] =code[a.mod(BigInteger.valueOf(58)).intValue()];
                a = a.divide(BigInteger.valueOf(58));
                cont++;
            }
            exitC = new char[cont];
            int sub = cont - 1;
            int cont2 = 0;
            while (sub >= 0) {
                exitC[cont2] = exit[sub];
                sub--;
                cont2++;
            }
            ETK.setText(String.valueOf(exitC));
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(ETP);
            layout.addView(ETK);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("CHAVE PRIVADA BSV");
            builder.setMessage("HEX / WIF Formats:");
            builder.setView(layout);
            builder.setNegativeButton("OK", null);
            builder.create();
            builder.show();
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        timer.cancel();
        timer.purge();
        TxidList.TimerRun=true;
        finish();
    }
    @Override
    public void onPause() {
        super.onPause();
        Variables.activityPause=true;
    }
    @Override
    public void onResume() {
        super.onResume();
        Variables.activityPause=false;
        Variables.timeCounter=Variables.MAXPAUSETIME;
        Variables.userInteractionAct=Variables.MAXNOINTERACTIONTIME;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Variables.userInteractionAct=Variables.MAXNOINTERACTIONTIME;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        if (fa == this) fa = null;
    }



    class TimeCheckURL extends TimerTask {
        @Override
        public void run() {
            if (onNetwork()) {
                new JsonTaskTXID().execute(urlBaseTXID + TXID);
            } else {
                new NoConnection().execute(urlBaseTXID + TXID);
            }
        }

    }

    class TimeCheckBAR extends TimerTask {
        @Override
        public void run() {
            if (BarCont>=100){
                BarCont=0;
                BarSize--;
                mProgressBar.setProgress(100);
            }else{
                mProgressBar.setProgress(BarCont);
                BarCont+=BarSize;
            }
            if (BarSize==1){
                BarSize=25;
            }
        }

    }

    class urlProccessTXIDBackGround extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            exibirProgress(true);
        }

        @Override
        protected String doInBackground(String... output) {
            int k;
            jsonStrTXID=output[0];
            k = jsonStrTXID.indexOf(searchStrOPRETURN);
            timer.cancel();
            timer.purge();
            if (k == -1) {
                OPRETURNDATA = "X";
            } else {
                OPRETURNDATA = "";
                // Copies the OP_RETURN payload up to the closing quote
                for (int i2 = 0; searchStrOPRETURN.length() + k + i2 < jsonStrTXID.length()
                        && jsonStrTXID.charAt(searchStrOPRETURN.length() + k + i2) != '"'; i2++) {
                    OPRETURNDATA += jsonStrTXID.charAt(searchStrOPRETURN.length() + k + i2);
                }

            }
            return OPRETURNDATA;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ((EditText) findViewById(R.id.ET_TEXTOROR)).setText(OPRETURNDATA);
            exibirProgress(false);
        }
    }

    class InitBackGround extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            exibirProgress(true);
        }

        @Override
        protected String doInBackground(String... output) {

            firstHash=SHA256G.SHA256STR((contName)+(myPass)+(XPIN));
            secondHash=SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(firstHash),SHA256G.HashStrToByte2(firstHash));
            PVTKEY=SHA256G.SHA256MsnHx(contName+myPass+XPIN,secondHash);

            return PVTKEY;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            exibirProgress(false);

        }
    }

    class DecBackGround extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            exibirProgress(true);
        }

        @Override
        protected String doInBackground(String... output) {
            Variables.progressBar=0;
            return PDPUtils.byteToString( decriptografia(SHA256G.HashStrToByte2(output[0])));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dec) {
                DecResult(result);
            } else {
                activeProcess = true;
            }
            exibirProgress(false);
        }
    }

    class EncBackGround extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            exibirProgress(true);
        }

        @Override
        protected String doInBackground(String... output) {
            Variables.progressBar=0;
            criptografia(output[0]);
            return Variables.LastRawEncriptData;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!dec) {
                EncResult(result);
            }
            exibirProgress(false);
        }
    }

    private class JsonTaskTXID extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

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
            if (result == null) {
                urlProccessTXID(result, false);
            } else {
                urlProccessTXID(result, true);
            }
        }
    }

    private class NoConnection extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return "try again";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            urlProccessTXID(result, false);

        }
    }
}
