/*
 * Checks how preparing a contact entry picks the HA3 value that SendPlainFile receives: from the
 * explorer's page of transactions, from an H3 stored in the database when offline, or from the
 * credentials alone. Before each test a local explorer is started on a temporary folder, and
 * transacao adds a transaction file to that folder. HA3 logs in as Ana, opens her own entry and
 * presses buttonCP2F through botao, which presses again after Ready!!!. Calling novoAparelho
 * between calls empties the databases, so each call registers Ana anew.
 */
package com.bririrex.carlos.secretus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ContentToProcessTest extends AppTestBase {

    static final String H3_WALLET = "1A1zP1eP5QGefi2DMPTfTL5SLmv7DivfNa";

    File pasta;

    @Before
    public void iniciar() throws IOException {
        pasta = iniciarExplorador();
    }

    /**
     * Each file is named after its txid and holds a transaction with that txid and an empty vout
     * list.
     */
    void transacao(String txid) throws IOException {
        Files.write(new File(pasta, txid + ".json").toPath(),
                ("{\"txid\":\"" + txid + "\",\"vout\":[]}").getBytes());
    }

    /** Opens the main user's own entry, prepares it and returns the HA3 that SendPlainFile gets. */
    String HA3() {
        // Ana opens her own entry with her own XPIN, 33, the one she registered with.
        ContentToProcess cp = abrirContato(entrar("Ana", "sa", "33"), "Ana", "33");
        return botao(cp, R.id.buttonCP2F, SendPlainFile.class).getIntent().getStringExtra("HA3");
    }

    @Test
    public void preparaComAPaginaDoExplorador() throws IOException {
        // The same page on a fresh device gives the same HA3, so the value repeats for the same
        // credentials and the same explorer answer.
        transacao("a1");
        String primeira = HA3();
        novoAparelho();
        assertEquals(primeira, HA3());
        novoAparelho();
        // Adding b2 changes what the explorer returns, and the HA3 changes with it.
        transacao("b2");
        String outraPagina = HA3();
        assertNotEquals(primeira, outraPagina);
        novoAparelho();
        // Offline, with an empty database, the result again differs from the one prepared online.
        semRede();
        assertNotEquals(outraPagina, HA3());
    }

    @Test
    public void preparaSemRedeComOH3DoBanco() {
        semRede();
        // Two stored rows, one under H3_WALLET and one under another address; later, changing only
        // the H3_WALLET row changes HA3 while the other row stays the same.
        new TxidDB(app).Update("11".repeat(32), H3_WALLET);
        new TxidDB(app).Update("22".repeat(32), "1outro");
        String comH3 = HA3();
        String guardado = new TxidDB(app).LastH3(H3_WALLET);
        // After preparing, LastH3 holds a new 64-digit hex value, not the 1111… row stored before,
        // so preparing writes its own H3 for that wallet.
        assertTrue(guardado.matches("[0-9a-f]{64}"));
        assertNotEquals("11".repeat(32), guardado);

        novoAparelho();
        new TxidDB(app).Update("33".repeat(32), H3_WALLET);
        new TxidDB(app).Update("22".repeat(32), "1outro");
        assertNotEquals(comH3, HA3());
    }

    @Test
    public void preparaSemRedeSoComAsCredenciais() {
        semRede();
        String h = HA3();
        assertTrue(h.matches("[0-9a-f]{64}"));
        assertTrue(new TxidDB(app).isAgain02(H3_WALLET));
        novoAparelho();
        // With no network and nothing stored, the value still repeats on a fresh device for the
        // same credentials.
        assertEquals(h, HA3());
    }

    @Test
    public void botoesAbremSuasTelas() {
        semRede();
        ContentToProcess cp = abrirContato(entrar("Ana", "sa", "33"), "Ana", "33");
        String carteira = new Notes(app).ContactWallet("Ana");
        Object[][] telas = {{R.id.buttonCP1, SendCipherText.class}, {R.id.buttonCP1TXT, SendPlainText.class},
                {R.id.buttonCP2, SendCipherFile.class}, {R.id.buttonCP2F, SendPlainFile.class},
                {R.id.buttonCP3, PDPFileAccess.class}, {R.id.buttonCP3toPDP, FileToPDP.class},
                {R.id.buttonCP4, TxidList.class}, {R.id.buttonCP5, SendJustFile.class}};
        // The same prepared entry serves every button, and each screen is finished before the next
        // press.
        for (Object[] t : telas) {
            @SuppressWarnings("unchecked")
            Activity tela = botao(cp, (Integer) t[0], (Class<? extends Activity>) t[1]);
            assertFalse(tela.isFinishing());
            Intent i = tela.getIntent();
            assertEquals("Ana", i.getStringExtra("ContName"));
            assertEquals("33", i.getStringExtra("PIN"));
            // TxidList (buttonCP4) and SendJustFile (buttonCP5) receive the shared key as comKey
            // and their wallet and private key are not checked; the other six receive Key,
            // BSVWallet and a 64-digit PVTKEY.
            assertEquals(cp.getIntent().getStringExtra("Key"), i.getStringExtra(t[0].equals(R.id.buttonCP4) || t[0].equals(R.id.buttonCP5) ? "comKey" : "Key"));
            if (!t[0].equals(R.id.buttonCP4) && !t[0].equals(R.id.buttonCP5)) {
                assertEquals(carteira, i.getStringExtra("BSVWallet"));
                assertTrue(i.getStringExtra("PVTKEY").matches("[0-9a-f]{64}"));
            }
            tela.finish();
        }
    }
}
