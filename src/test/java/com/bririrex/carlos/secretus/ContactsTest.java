/*
 * Checks the contact list through the Contacts screen: sharing a link, adding contacts from links,
 * refusing bad or repeated ones, deleting one, opening a contact with its XPIN and showing the own
 * private key. Each test logs in through AppTestBase. novoAparelho empties both databases, so the
 * next entrar registers a different user on the same test device.
 */
package com.bririrex.carlos.secretus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.util.List;

public class ContactsTest extends AppTestBase {

    @Test
    public void adicionaContatoPeloLinkERecusaInvalidoERepetido() {
        Contacts bia = entrar("Bia", "sb", "11");
        String linkDaBia = meuLink(bia, "Ana", "22");
        // A shared link is 04 followed by 128 lowercase hex digits, 130 characters in all.
        assertTrue(linkDaBia.matches("04[0-9a-f]{128}"));

        novoAparelho();
        Contacts ana = entrar("Ana", "sa", "33");
        adicionar(ana, "Bia", linkDaBia, "44");
        ListView lista = ana.findViewById(R.id.LV_List_Cont);
        // The list already held one entry before Bia was added, so Bia lands at position 1 and the
        // count is 2.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Bia", lista.getAdapter().getItem(1));

        // Keeps the 04 and the first 64 hex digits, puts 00 in place of the next byte and keeps
        // the rest, giving a link of the right length and form that the app still refuses.
        adicionar(ana, "Caio", "04" + linkDaBia.substring(2, 66) + "00" + linkDaBia.substring(68), "1");
        assertEquals("Link P2P Inválido", ShadowToast.getTextOfLatestToast());
        adicionar(ana, "Caio", "chave", "1");
        assertEquals("Link P2P Inválido", ShadowToast.getTextOfLatestToast());
        // The same link under a new name counts as a repeat, and the list stays at 2.
        adicionar(ana, "Davi", linkDaBia, "1");
        assertEquals("Contato e/ou Link P2P Repetidos", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ListView) ana.findViewById(R.id.LV_List_Cont)).getAdapter().getCount());

        // Calls the long-click listener directly for position 1 (Bia); the dialog that opens
        // deletes on its negative button.
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, 1, 1);
        idle();
        responder(android.content.DialogInterface.BUTTON_NEGATIVE); // DELETAR
        assertEquals(1, ((ListView) ana.findViewById(R.id.LV_List_Cont)).getAdapter().getCount());
    }

    @Test
    public void abreContatoComXPINEChaveComumAosDois() {
        Contacts ana = anaComBia();
        // A wrong XPIN only toasts and starts no screen, so abrirContato returns null.
        assertNull(abrirContato(ana, "Bia", "45"));
        assertEquals("XPIN Invalido", ShadowToast.getTextOfLatestToast());
        ContentToProcess daAna = abrirContato(ana, "Bia", "44");
        assertNotNull(daAna);
        String chaveDaAna = daAna.getIntent().getStringExtra("Key");

        ContentToProcess daBia = abrirContato(biaComAna(), "Ana", "22");
        // Each device, opening the other user with its own XPIN, ends with the same Key extra for
        // the pair.
        assertEquals(chaveDaAna, daBia.getIntent().getStringExtra("Key"));
        assertEquals("Ana", daBia.getIntent().getStringExtra("ContName"));
    }

    @Test
    public void mostraChavePrivadaEmHexEWif() {
        semRede();
        Contacts ana = entrar("Ana", "sa", "33");
        ContentToProcess eu = abrirContato(ana, "Ana", "33");
        // The first press only prepares the entry and toasts Ready!!!, without opening a screen.
        eu.findViewById(R.id.buttonCP1).performClick();
        esperarToast("Ready!!!");
        menu(eu, R.id.action_PVTKEYCP);
        List<EditText> campos = camposDoDialogo();
        String hex = campos.get(0).getText().toString();
        assertTrue(hex.matches("[0-9a-f]{64}"));
        // the key's link is the one that Contacts shares for this name and XPIN
        assertEquals(meuLink(ana, "Ana", "33"), new Keygen().publicKeyHEX(hex));

        String wif = campos.get(1).getText().toString();
        BigInteger n = BigInteger.ZERO;
        // Base58 decoding: for each character the running value is multiplied by 58 and the
        // character's index in the alphabet is added. The leading 8 of the 80 prefix keeps
        // toString(16) from dropping a leading zero digit.
        for (char c : wif.toCharArray()) n = n.multiply(BigInteger.valueOf(58)).add(BigInteger.valueOf("123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".indexOf(c)));
        String decoded = n.toString(16);
        // The decoded hex holds 80 and the 64 key digits (66 digits so far), followed by 8
        // checksum digits.
        assertEquals("80" + hex, decoded.substring(0, 66));
        // The checksum is the first 8 hex digits, four bytes, of SHA-256 applied twice to the
        // bytes of 80 followed by the key.
        String check = SHA256G.SHA256bytes(SHA256G.HashStrToByte2(SHA256G.SHA256bytes(SHA256G.HashStrToByte2("80" + hex))));
        assertEquals(check.substring(0, 8), decoded.substring(66));
    }
}
