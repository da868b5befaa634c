/*
 * Tests the MainPDP entry screen. With no stored user it shows a registration form, and once a
 * user exists it shows a login form. Both forms start Contacts with the user name and password as
 * extras. preencher and titulo find views by their position under the content frame, so reordering
 * MainPDP's layout breaks every test here. Other tests cover rejected input, the two lock timers
 * that restart MainPDP with CLEAR_TOP, renaming the main user from Contacts, and the options menu.
 * Users stored by one abrir call are still there for the next abrir in the same test, which the
 * login steps rely on.
 */
package com.bririrex.carlos.secretus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MainPDPTest extends AppTestBase {

    /** Fills MainPDP's visible fields in order and presses its button. */
    static void preencher(MainPDP tela, String... campos) {
        List<View> vs = new ArrayList<>();
        // The root layout is the first child of the content frame. A cast failure here means
        // MainPDP no longer puts a ViewGroup there.
        ViewGroup ll = (ViewGroup) ((ViewGroup) tela.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0, c = 0; i < ll.getChildCount(); i++) {
            View v = ll.getChildAt(i);
            // Hidden fields are skipped and get no value, so the same helper fills four fields on
            // registration and two on login. campos needs at least one entry per visible field,
            // otherwise the index runs past the array.
            if (v instanceof EditText && v.getVisibility() == View.VISIBLE) ((EditText) v).setText(campos[c++]);
            if (v instanceof Button) vs.add(v);
        }
        // Only the first Button is pressed. idle then lets toasts and activity starts settle
        // before the caller asserts.
        vs.get(0).performClick();
        idle();
    }

    static String titulo(MainPDP tela) {
        ViewGroup ll = (ViewGroup) ((ViewGroup) tela.findViewById(android.R.id.content)).getChildAt(0);
        // The title is read from the first child of the layout, which must be a TextView.
        return ((TextView) ll.getChildAt(0)).getText().toString();
    }

    @Test
    public void cadastroDepoisLoginAbreContatos() {
        MainPDP tela = abrir(MainPDP.class, new Intent());
        assertEquals("CADASTRO DO USUÁRIO PRINCIPAL", titulo(tela));
        // The second and third values match. The next test shows that a mismatch is rejected.
        preencher(tela, "Ana", "senha1", "senha1", "1234");
        Intent contatos = shadowOf(tela).getNextStartedActivity();
        assertEquals(Contacts.class.getName(), contatos.getComponent().getClassName());
        assertEquals("Ana", contatos.getStringExtra("user"));
        assertEquals("senha1", contatos.getStringExtra("myPass"));

        // A new instance shows LOGIN because the registration above stored the user.
        MainPDP depois = abrir(MainPDP.class, new Intent());
        assertEquals("LOGIN", titulo(depois));
        preencher(depois, "Ana", "senha1");
        Intent login = shadowOf(depois).getNextStartedActivity();
        assertEquals(Contacts.class.getName(), login.getComponent().getClassName());
        assertEquals("Ana", login.getStringExtra("user"));
        assertEquals("senha1", login.getStringExtra("myPass"));
    }

    @Test
    public void senhaErradaOuCadastroInvalidoNaoEntram() {
        MainPDP tela = abrir(MainPDP.class, new Intent());
        preencher(tela, "Ana", "senha1", "outra", "1234");
        assertEquals("Entrada Inválida", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tela).getNextStartedActivity());
        // The rejected form stored nothing, so no valid user exists yet.
        assertFalse(new Notes(app).isUserOK());

        preencher(tela, "Ana", "senha1", "senha1", "1234");
        // Takes the Contacts start out of the queue so it cannot satisfy the null check on the
        // later failed login.
        shadowOf(tela).getNextStartedActivity();
        MainPDP depois = abrir(MainPDP.class, new Intent());
        preencher(depois, "Ana", "senha2");
        assertEquals("Usuário e/ou Senha Inválidos", ShadowToast.getTextOfLatestToast());
        // A user name that was never registered also starts no activity.
        preencher(depois, "Bia", "senha1");
        assertNull(shadowOf(depois).getNextStartedActivity());
    }

    @Test
    public void bloqueiaQuandoUmContadorAcaba() {
        MainPDP tela = abrir(MainPDP.class, new Intent());
        preencher(tela, "Ana", "senha1", "senha1", "1234");
        shadowOf(tela).getNextStartedActivity();

        // paused screens: timeCounter runs out while interaction time is left
        Variables.activityPause = true;
        Variables.timeCounter = 2;
        // The lock shows up as a started MainPDP intent. peek leaves that intent queued for the
        // next line to take.
        esperar("bloqueio", () -> shadowOf(tela).peekNextStartedActivity() != null);
        Intent bloqueio = shadowOf(tela).getNextStartedActivity();
        assertEquals(MainPDP.class.getName(), bloqueio.getComponent().getClassName());
        assertTrue((bloqueio.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The same instance now shows LOGIN, so the lock also switches the current screen back to
        // the login form.
        assertEquals("LOGIN", titulo(tela));

        // no interaction: the other counter, which runs with the screen in front
        preencher(tela, "Ana", "senha1");
        shadowOf(tela).getNextStartedActivity();
        // Both counters are set so that userInteractionAct is the one left to run out. timeCounter
        // still being 1 afterwards shows that the lock came from the interaction counter.
        Variables.activityPause = false;
        Variables.timeCounter = 1;
        Variables.userInteractionAct = 2;
        esperar("bloqueio", () -> shadowOf(tela).peekNextStartedActivity() != null);
        assertEquals(MainPDP.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Variables.timeCounter);
    }

    @Test
    public void renomearUsuarioPrincipalPedeNovoLogin() {
        MainPDP tela = abrir(MainPDP.class, new Intent());
        preencher(tela, "Ana", "senha1", "senha1", "1234");
        Contacts contatos = seguir(tela, Contacts.class);
        ListView lista = contatos.findViewById(R.id.LV_List_Cont);
        // A long click on position 0, with no row view, opens the edit dialog for the main user.
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, 0);
        idle();
        // The values are the current name, the new name, the new password twice and a last value.
        // Confirming finishes both screens, so a fresh login is needed.
        responder(DialogInterface.BUTTON_POSITIVE, "Ana", "Carla", "nova", "nova", "55");
        assertTrue(tela.isFinishing());
        assertTrue(contatos.isFinishing());

        MainPDP depois = abrir(MainPDP.class, new Intent());
        preencher(depois, "Carla", "nova");
        assertEquals("Carla", shadowOf(depois).getNextStartedActivity().getStringExtra("user"));
    }

    @Test
    public void menuAbrePaginaDeInformacao() {
        MainPDP tela = abrir(MainPDP.class, new Intent());
        // Menu item index 1 leads to the PDPCom information page.
        menu(tela, 1);
        assertEquals(PDPCom.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }
}
