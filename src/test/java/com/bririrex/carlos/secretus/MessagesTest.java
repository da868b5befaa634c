/*
 * Tests messages end to end. A contact's content screen builds an encrypted, signed or plain
 * payload, and FileScreensTest.pagamento captures the resulting payment intent. transacao writes a
 * matching transaction into the folder served by the explorer that iniciar starts. lerPelaLista
 * opens TxidList, waits for that txid, taps it and waits for ReadOpreturn to show the hex. fab or
 * buttonDEC then decode the data. Dialogs such as ASCII/UTF16 and save are answered in the order
 * the screens raise them, so moving a responder or sim call breaks the chain.
 */
package com.bririrex.carlos.secretus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MessagesTest extends AppTestBase {

    /**
     * The folder holds the transactions the explorer serves. Each test writes its own files here.
     */
    File pasta;

    @Before
    public void iniciar() throws IOException {
        pasta = iniciarExplorador();
    }

    /** The explorer now holds a paid message: OP_RETURN data and the dust to the wallet. */
    void transacao(String txid, Intent pagamento) throws IOException {
        // Output 0 carries the MBDATA hex after OP_RETURN, and output 1 pays BSVWallet. The
        // explorer lists a transaction for an address only when that address appears in an
        // addresses array, so BSVWallet must be the wallet the list looks up.
        String json = "{\"txid\":\"" + txid + "\",\"vout\":[{\"value\":0,\"n\":0,\"scriptPubKey\":{\"asm\":\"0 OP_RETURN "
                + pagamento.getStringExtra("MBDATA") + "\",\"type\":\"nulldata\"}},{\"value\":0.00000546,\"n\":1,"
                + "\"scriptPubKey\":{\"addresses\":[\"" + pagamento.getStringExtra("BSVWallet") + "\"],\"type\":\"pubkeyhash\"}}]}";
        // The explorer takes the txid from the file name, so the name must be the txid plus .json.
        Files.write(new File(pasta, txid + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** TxidList of the prepared contact lists the message; a tap reads it in ReadOpreturn. */
    ReadOpreturn lerPelaLista(ContentToProcess cp, String txid) {
        TxidList lista = botao(cp, R.id.buttonCP4, TxidList.class);
        ListView lv = lista.findViewById(R.id.LV_List_Cont);
        // The list fills only after the explorer answers, so the test waits for a first item
        // before checking that it is this txid.
        esperar("lista", () -> lv.getAdapter().getCount() > 0);
        assertEquals(txid, lv.getAdapter().getItem(0));
        shadowOf(lv).performItemClick(0);
        ReadOpreturn ror = seguir(lista, ReadOpreturn.class);
        // ReadOpreturn also loads the data after it opens, so the test waits for the field to be
        // non-empty.
        esperar("OP_RETURN", () -> texto(ror, R.id.ET_TEXTOROR).length() > 0);
        return ror;
    }

    static void fab(ReadOpreturn ror) {
        // The same button decrypts received cipher hex and encrypts typed text, as the reply steps
        // below show.
        ror.findViewById(R.id.fabROR).performClick();
        idle();
    }

    @Test
    public void mensagemAssinadaDaAnaChegaABia() throws IOException {
        Contacts ana = anaComBia();
        SendCipherFile envio = botao(abrirContato(ana, "Bia", "44"), R.id.buttonCP2, SendCipherFile.class);
        escolher(envio, arquivo("nota.txt", FileScreensTest.TEXTO));
        responder(DialogInterface.BUTTON_NEGATIVE); // ASCII
        sim(); // ENCRIPTAR
        sim(); // ASSINAR
        Intent pago = FileScreensTest.pagamento(envio);
        transacao("f1".repeat(32), pago);

        ReadOpreturn ror = lerPelaLista(abrirContato(biaComAna(), "Ana", "22"), "f1".repeat(32));
        // The field first shows the raw MBDATA hex, exactly as it was paid.
        assertEquals(pago.getStringExtra("MBDATA"), texto(ror, R.id.ET_TEXTOROR));
        fab(ror);
        assertTrue(ShadowToast.showedToast("Assinatura de Link Confere"));
        responder(DialogInterface.BUTTON_NEGATIVE); // ASCII
        // ISO_8859_1 maps each byte to one char, which matches what an ASCII reading of the file
        // shows.
        String lido = new String(FileScreensTest.TEXTO, StandardCharsets.ISO_8859_1);
        assertEquals(lido, texto(ror, R.id.ET_TEXTOROR));
        responder(DialogInterface.BUTTON_NEGATIVE); // não salvar
        ror.findViewById(R.id.buttonDEC).performClick(); // decoding the text leaves the FAB working
        idle();

        // the reply: encrypted with the same trailer, then read back
        ((EditText) ror.findViewById(R.id.ET_TEXTOROR)).setText("Recebido!");
        fab(ror);
        // Nine characters plus 32 added bytes make 41 bytes, which appear as 82 lowercase hex
        // digits.
        assertTrue(texto(ror, R.id.ET_TEXTOROR).matches("[0-9a-f]{" + 2 * ("Recebido!".length() + 32) + "}"));
        // A second press decrypts the reply again.
        fab(ror);
        responder(DialogInterface.BUTTON_NEGATIVE); // ASCII
        assertEquals("Recebido!", texto(ror, R.id.ET_TEXTOROR));
        responder(DialogInterface.BUTTON_NEGATIVE); // não salvar

        // a character above 255 goes as UTF16 even after an ASCII reading
        ((EditText) ror.findViewById(R.id.ET_TEXTOROR)).setText("Custa 5 €");
        // The first press encrypts and the second decrypts. UTF16 is chosen because € is above
        // 255.
        fab(ror);
        fab(ror);
        responder(DialogInterface.BUTTON_POSITIVE); // UTF16
        assertEquals("Custa 5 €", texto(ror, R.id.ET_TEXTOROR));
    }

    @Test
    public void dadosQueNaoDecriptamSaoInvalidos() throws IOException {
        ContentToProcess cp = abrirContato(entrar("Ana", "sa", "33"), "Ana", "33");
        // This hex was not produced by encryption with Ana's key, so decrypting it ends in the
        // invalid-data toast.
        transacao("e2".repeat(32), new Intent().putExtra("MBDATA", "0a0b0c").putExtra("BSVWallet", new Notes(app).ContactWallet("Ana")));
        ReadOpreturn ror = lerPelaLista(cp, "e2".repeat(32));
        fab(ror);
        assertEquals("Dados inválidos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hexParaTextoCompartilharEChavePrivada() throws IOException {
        Contacts ana = entrar("Ana", "sa", "33");
        ContentToProcess cp = abrirContato(ana, "Ana", "33");
        // The hex 4f69 is sent in plain form, and buttonDEC in ASCII mode turns it into "Oi".
        transacao("c4".repeat(32), new Intent().putExtra("MBDATA", "4f69").putExtra("BSVWallet", new Notes(app).ContactWallet("Ana")));
        ReadOpreturn ror = lerPelaLista(cp, "c4".repeat(32));
        ror.findViewById(R.id.buttonDEC).performClick();
        idle();
        responder(DialogInterface.BUTTON_NEGATIVE); // ASCII
        assertEquals("Oi", texto(ror, R.id.ET_TEXTOROR));
        responder(DialogInterface.BUTTON_NEGATIVE); // não salvar

        esquecerTelas(ror);
        menu(ror, R.id.action_settingsROR);
        Intent chooser = shadowOf(ror).getNextStartedActivity();
        // The share chooser wraps the real send intent in EXTRA_INTENT, and that intent carries
        // the decoded text.
        assertEquals("Oi", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        menu(ror, R.id.action_PVTKEYROR);
        String chave = camposDoDialogo().get(0).getText().toString();
        // The second field must be a 51-character Base58 string beginning with 5.
        assertTrue(camposDoDialogo().get(1).getText().toString().matches("5[1-9A-HJ-NP-Za-km-z]{50}"));
        // The private key in the first field must give the same public key as the link shown for
        // this contact.
        assertEquals(meuLink(ana, "Ana", "33"), new Keygen().publicKeyHEX(chave));
    }

    @Test
    public void sendCipherTextEnviaOTextoDigitado() throws IOException {
        ContentToProcess cp = abrirContato(entrar("Ana", "sa", "33"), "Ana", "33");
        botao(cp, R.id.buttonCP1, SendCipherText.class);
        // Encrypting an empty text is refused with the invalid-data toast.
        responder(DialogInterface.BUTTON_POSITIVE, "");
        responder(DialogInterface.BUTTON_NEGATIVE); // ASCII
        sim(); // ENCRIPTAR
        assertEquals("Dados inválidos", ShadowToast.getTextOfLatestToast());

        SendCipherText envio = botao(cp, R.id.buttonCP1, SendCipherText.class);
        responder(DialogInterface.BUTTON_POSITIVE, "Olá, até amanhã");
        responder(DialogInterface.BUTTON_NEGATIVE); // ASCII
        sim(); // ENCRIPTAR
        responder(DialogInterface.BUTTON_NEGATIVE); // sem assinatura
        // The typed text is encrypted without a signature, then paid and read back through the
        // list.
        transacao("d3".repeat(32), FileScreensTest.pagamento(envio));

        ReadOpreturn ror = lerPelaLista(cp, "d3".repeat(32));
        fab(ror);
        responder(DialogInterface.BUTTON_NEGATIVE); // ASCII
        assertEquals("Olá, até amanhã", texto(ror, R.id.ET_TEXTOROR));
    }

    @Test
    public void sendPlainTextMostraOHexDoTexto() {
        ContentToProcess cp = abrirContato(entrar("Ana", "sa", "33"), "Ana", "33");
        SendPlainText envio = botao(cp, R.id.buttonCP1TXT, SendPlainText.class);
        responder(DialogInterface.BUTTON_POSITIVE, "Olá");
        responder(DialogInterface.BUTTON_NEGATIVE); // ASCII
        sim(); // HEXADECIMAL CODE
        // ASCII mode writes á as the single byte e1, so "Olá" becomes three bytes, and the payment
        // carries the same hex.
        assertEquals("4f6ce1", texto(envio, R.id.ET_TEXTOSTF));
        assertEquals("4f6ce1", FileScreensTest.pagamento(envio).getStringExtra("MBDATA"));
    }
}
