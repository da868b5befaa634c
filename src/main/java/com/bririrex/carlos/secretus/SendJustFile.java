package com.bririrex.carlos.secretus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

public class SendJustFile extends AppCompatActivity {

    /*** VARIABLES ***/
    private static final int PERMISSION_REQUEST_STORAGE = 1000;
    private static final int READ_REQUEST_CODE = 42;
    private ProgressBar mProgressBar;
    private FileUtils fileOP = new FileUtils();
    private FileLoadDTO fld;

    /*** ACTIVITY SETUP ***/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendfiledata);
        Toolbar toolbar = findViewById(R.id.toolbarSTF);
        setSupportActionBar(toolbar);

        mProgressBar = findViewById(R.id.progressBarSTF);
        mProgressBar.setVisibility(View.INVISIBLE);

        // This screen opens the system picker at once. Its only job is to pick one document and
        // hand it to a share chooser.
        searchFile();
    }

    /*** LINK FILE SEARCH ***/
    private void searchFile() {
        // Read file short cut
        performFileSearch();
    }

    /*** INFORMATION EXCHANGE - FILE HANDLING ***/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only a completed pick from this screen's own request is handled. If the pick is
        // cancelled, nothing happens and the activity stays open.
        if (requestCode == READ_REQUEST_CODE && resultCode == RESULT_OK) {
            if (resultData != null) {
                // The document selected by the user won't be returned in the intent.
                // Instead, a URI to that document will be contained in the return intent
                // provided to this method as a parameter.
                // Pull that URI using resultData.getData().
                Uri uri = resultData.getData();

                try {
                    //Share file
                    FileDescriptor fileDescriptor = fileOP.getFileDescriptor(uri, getContentResolver(), "r");
                    fld = fileOP.load(fileDescriptor);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    String filename = getFilesDir().getAbsolutePath();
                    File file = new File(filename);
                    if (file.exists()) {
                        String tipo = getContentResolver().getType(uri);   // o tipo do documento escolhido
                        shareIntent.setType(tipo != null ? tipo : "*/*");
                        // The picked content URI itself is shared, not a copy of its bytes.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                        // Before leaving for the chooser, the idle counter gets the longer special
                        // allowance while another app is in front. onResume puts it back to
                        // MAXPAUSETIME on return.
                        Variables.timeCounter = Variables.MAXSPECIALPAUSETIME;
                        startActivity(Intent.createChooser(shareIntent, "Share File"));
                    }

                } catch (IOException e) {
                    // A failed open is reported, and the picker opens again.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Caminho invalido.\nTente novamente!!!!", Toast.LENGTH_LONG).show();
                    searchFile();
                }
            }
        }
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
                // A denied permission closes the screen.
                finish();
            }
        }
    }

    /*** HEADER BAR MENU ***/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sendfiledata, menu);
        return true;
    }


    /*** APP INACTIVITY TRAITMENT ***/
    //Idle time set
    public void onPause() {
        super.onPause();
        // This shared flag tells the global idle logic that no screen of this app is in front.
        Variables.activityPause = true;
    }

    public void onResume() {
        super.onResume();
        Variables.activityPause = false;
        // Coming back resets both the pause and no-interaction countdowns, so time spent away is
        // not counted.
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
    }

    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key restarts the no-interaction countdown.
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
    }

}
