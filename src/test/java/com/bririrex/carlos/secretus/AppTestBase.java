package com.bririrex.carlos.secretus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import explorer.ExplorerStub;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Drives the app's screens as a user would: dialogs, buttons, menus and started screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    final Context app = RuntimeEnvironment.getApplication();
    private final Map<Activity, ActivityController<?>> abertas = new HashMap<>();
    private ExplorerStub explorer;
    private File pastaExplorador;
    String linkDaAna;

    @Before
    public void limparEstado() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Variables.Payment = false;
        Variables.LastTXID = "";
        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
        TxidList.TimerRun = true;
    }

    /** Starts the explorer stand-in on a new folder and points the app's setting at it. */
    File iniciarExplorador() throws IOException {
        pastaExplorador = Files.createTempDirectory("explorer").toFile();
        explorer = new ExplorerStub(pastaExplorador);
        explorador(explorer.start(0));
        return pastaExplorador;
    }

    @After
    public void fecharTelas() {
        if (explorer != null) {
            explorer.stop();
            for (File f : pastaExplorador.listFiles()) f.delete();
            pastaExplorador.delete();
        }
        // destroyed, so that their timers (MainPDP's idle count, TxidList's polling) stop too
        for (ActivityController<?> controle : abertas.values()) {
            if (!controle.get().isDestroyed()) controle.destroy();
        }
        idle();
    }

    /** Another user's app on this device: a new, empty database. */
    void novoAparelho() {
        app.deleteDatabase("ARQUIVOS");
        app.deleteDatabase("TXIDS");
    }

    <T extends Activity> T abrir(Class<T> cls, Intent intent) {
        ActivityController<T> controle = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup();
        T a = controle.get();
        abertas.put(a, controle);
        idle();
        return a;
    }

    /** The screen goes to the background (another screen or app in front) and comes back. */
    void sairEVoltar(Activity a, Runnable enquantoFora) {
        abertas.get(a).pause().stop();
        enquantoFora.run();
        abertas.get(a).restart().resume();
        idle();
    }

    /** Waits for the screen of that class to be started (other started intents are passed over). */
    static Intent iniciada(Activity de, Class<? extends Activity> cls) {
        Intent[] achada = new Intent[1];
        esperar(cls.getSimpleName(), () -> {
            for (Intent i; achada[0] == null && (i = shadowOf(de).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) achada[0] = i;
            }
            return achada[0] != null;
        });
        return achada[0];
    }

    /** Opens the screen that the activity started, with the intent it gave. */
    <T extends Activity> T seguir(Activity de, Class<T> cls) {
        return abrir(cls, iniciada(de, cls));
    }

    /** Forgets the screens started so far (Robolectric keeps one list for the whole app). */
    static void esquecerTelas(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) ;
        ShadowToast.reset();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (timers and the network run on other threads). */
    static void esperar(String oQue, BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condicao.getAsBoolean()) return;
            if (System.currentTimeMillis() > fim) fail("esperando " + oQue);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void esperarToast(String texto) {
        esperar("toast " + texto, () -> ShadowToast.showedToast(texto));
    }

    static AlertDialog dialogo() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("nenhum diálogo", d);
        return d;
    }

    /** Fills the latest dialog's text fields in order and presses one of its buttons. */
    static void responder(int botao, String... campos) {
        AlertDialog d = dialogo();
        List<EditText> ets = new ArrayList<>();
        juntarCampos(d.getWindow().getDecorView(), ets);
        for (int i = 0; i < campos.length; i++) ets.get(i).setText(campos[i]);
        d.getButton(botao).performClick();
        idle();
    }

    static void sim() {
        responder(DialogInterface.BUTTON_POSITIVE);
    }

    static List<EditText> camposDoDialogo() {
        List<EditText> ets = new ArrayList<>();
        juntarCampos(dialogo().getWindow().getDecorView(), ets);
        return ets;
    }

    private static void juntarCampos(View v, List<EditText> ets) {
        if (v instanceof EditText) ets.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) juntarCampos(((ViewGroup) v).getChildAt(i), ets);
        }
    }

    /** Picks a menu item in the screen's toolbar or action bar, as the user would. */
    static void menu(Activity a, int id) {
        idle();
        Toolbar barra = barra(a.getWindow().getDecorView());
        assertNotNull("sem barra", barra);
        assertNotNull("menu sem o item", barra.getMenu().findItem(id));
        barra.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static Toolbar barra(View v) {
        if (v instanceof Toolbar) return (Toolbar) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Toolbar t = barra(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    void semRede() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    /** Points the app's explorer setting at the stand-in on this machine. */
    void explorador(int porta) {
        String local = "http://127.0.0.1:" + porta;
        app.getSharedPreferences("explorer", Context.MODE_PRIVATE).edit()
                .putString("https://whatsonchain.com", local)
                .putString("https://api.whatsonchain.com", local).commit();
    }

    /** Registers the main user on a new device, or logs in on this one, and opens Contacts. */
    Contacts entrar(String user, String pass, String pin) {
        MainPDP tela = abrir(MainPDP.class, new Intent());
        if (new Notes(app).isUserOK()) MainPDPTest.preencher(tela, user, pass);
        else MainPDPTest.preencher(tela, user, pass, pass, pin);
        return seguir(tela, Contacts.class);
    }

    /** Bia shares her link for Ana; on another device Ana registers, shares hers for Bia and adds Bia (XPIN 44). */
    Contacts anaComBia() {
        String linkDaBia = meuLink(entrar("Bia", "sb", "11"), "Ana", "22");
        novoAparelho();
        Contacts ana = entrar("Ana", "sa", "33");
        linkDaAna = meuLink(ana, "Bia", "44");
        adicionar(ana, "Bia", linkDaBia, "44");
        return ana;
    }

    /** Back on Bia's device: Bia logs in and adds Ana with the link she shared (XPIN 22). */
    Contacts biaComAna() {
        novoAparelho();
        Contacts bia = entrar("Bia", "sb", "11");
        adicionar(bia, "Ana", linkDaAna, "22");
        return bia;
    }

    /** The P2P link that Contacts shares for a new contact. */
    static String meuLink(Contacts c, String paraQuem, String pin) {
        menu(c, R.id.action_share);
        responder(DialogInterface.BUTTON_POSITIVE, paraQuem, pin);
        Intent chooser = shadowOf(c).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static void adicionar(Contacts c, String nome, String link, String pin) {
        menu(c, R.id.action_new_contact);
        responder(DialogInterface.BUTTON_POSITIVE, nome, link, pin);
    }

    /** Taps a contact and gives its XPIN; returns the screen it opened, or null. */
    ContentToProcess abrirContato(Contacts c, String nome, String pin) {
        ListView lv = c.findViewById(R.id.LV_List_Cont);
        int pos = 0;
        while (!lv.getAdapter().getItem(pos).toString().equals(nome)) pos++;
        esquecerTelas(c);
        shadowOf(lv).performItemClick(pos);
        idle();
        responder(DialogInterface.BUTTON_POSITIVE, pin);
        esperar("contato", () -> shadowOf(c).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(c).peekNextStartedActivity() == null ? null : seguir(c, ContentToProcess.class);
    }

    /** Presses a ContentToProcess button: the first press prepares the contact, the next opens the screen. */
    <T extends Activity> T botao(ContentToProcess cp, int id, Class<T> cls) {
        esquecerTelas(cp);
        cp.findViewById(id).performClick();
        idle();
        if (shadowOf(cp).peekNextStartedActivity() == null) {
            esperarToast("Ready!!!");
            cp.findViewById(id).performClick();
            idle();
        }
        Intent next = iniciada(cp, cls);
        return abrir(cls, next);
    }

    /** Answers the document picker that the screen opened last with the file. */
    static void escolher(Activity a, File f) {
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent; // the newest
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idle();
    }

    File arquivo(String nome, byte[] dados) throws IOException {
        File f = new File(app.getCacheDir(), nome);
        Files.write(f.toPath(), dados);
        return f;
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
