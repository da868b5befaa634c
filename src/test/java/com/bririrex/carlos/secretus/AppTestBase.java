package com.bririrex.carlos.secretus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app's screens as a user would: dialogs, buttons, menus and started screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    final Context app = RuntimeEnvironment.getApplication();
    private final List<Activity> abertas = new ArrayList<>();

    @Before
    public void limparEstado() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Variables.Payment = false;
        Variables.LastTXID = "";
        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
        TxidList.TimerRun = true;
    }

    @After
    public void fecharTelas() {
        for (Activity a : abertas) {
            if (!a.isDestroyed()) a.finish();
        }
        idle();
    }

    /** Another user's app on this device: a new, empty database. */
    void novoAparelho() {
        app.deleteDatabase("ARQUIVOS");
        app.deleteDatabase("TXIDS");
    }

    <T extends Activity> T abrir(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
        abertas.add(a);
        idle();
        return a;
    }

    /** Opens the screen that the activity started last, with the intent it gave. */
    <T extends Activity> T seguir(Activity de, Class<T> cls) {
        Intent next = shadowOf(de).getNextStartedActivity();
        assertNotNull("nenhuma tela aberta", next);
        if (!next.getComponent().getClassName().equals(cls.getName())) fail("abriu " + next.getComponent());
        return abrir(cls, next);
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
        esperar("toast " + texto, () -> texto.equals(ShadowToast.getTextOfLatestToast()));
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
}
