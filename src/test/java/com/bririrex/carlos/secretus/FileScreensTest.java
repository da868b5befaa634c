/*
 * Drives the file screens opened from ContentToProcess: sharing a file, showing it as hex and
 * asking for payment, encrypting into a PDP file, decrypting it on the contact's device and
 * refusing short or corrupt input. tela prepares Ana's own entry offline, turns the network back
 * on and presses one button. escolher answers the screen's document picker with a file written to
 * the cache folder, and dialog buttons are then pressed in the order the screen asks. pagamento
 * waits for the MBPayment intent, whose TXType and MBDATA extras carry the payment request.
 */
package com.bririrex.carlos.secretus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class FileScreensTest extends AppTestBase {

    /**
     * ISO-8859-1 gives one byte per character, so the accented letters stay single bytes (25 in
     * all) and the same charset turns them back into the text.
     */
    static final byte[] TEXTO = "Relatório: reunião às 10h".getBytes(StandardCharsets.ISO_8859_1);

    ContentToProcess cp;

    /** The main user's own entry, prepared, and the screen that one of its buttons opens. */
    <T extends Activity> T tela(int botao, Class<T> cls) {
        // The entry is prepared offline, so these tests need no explorer; the network is active
        // again before the button opens the screen.
        semRede();
        cp = abrirContato(entrar("Ana", "sa", "33"), "Ana", "33");
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(true);
        return botao(cp, botao, cls);
    }

    static Intent pagamento(Activity a) {
        return iniciada(a, MBPayment.class);
    }

    /**
     * Saved files land in the Documents folder inside the app's external files directory, where
     * the tests look for them.
     */
    File documento(String nome) {
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), nome);
    }

    @Test
    public void sendJustFileCompartilhaOArquivo() throws IOException {
        SendJustFile s = tela(R.id.buttonCP5, SendJustFile.class);
        File f = arquivo("nota.txt", TEXTO);
        escolher(s, f);
        // The chooser wraps an ACTION_SEND whose stream is the picked file's own URI.
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals(Uri.fromFile(f), envio.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sendPlainFileMostraOHexEPedePagamento() throws IOException {
        SendPlainFile s = tela(R.id.buttonCP2F, SendPlainFile.class);
        escolher(s, arquivo("nota.txt", TEXTO));
        // After ASCII the field holds the bytes read as ISO-8859-1 and the same choice is asked
        // again; its positive button then shows the hex.
        responder(DialogInterface.BUTTON_NEGATIVE); // ASCII
        assertEquals(new String(TEXTO, StandardCharsets.ISO_8859_1), texto(s, R.id.ET_TEXTOSTF));
        sim(); // HEXADECIMAL CODE
        String hex = SHA256G.ByteToStrHex(TEXTO);
        assertEquals(hex, texto(s, R.id.ET_TEXTOSTF));
        // The plain file asks for payment with TXType 0 and its hex as MBDATA; FileToPDP asks with
        // 1.
        Intent mb = pagamento(s);
        assertEquals(hex, mb.getStringExtra("MBDATA"));
        assertEquals("0", mb.getStringExtra("TXType"));
        assertEquals(s.getIntent().getStringExtra("BSVWallet"), mb.getStringExtra("BSVWallet"));

        // Request code 1000 with empty arrays, as when the permission request is interrupted, must
        // toast Permission not granted!.
        s.onRequestPermissionsResult(1000, new String[0], new int[0]); // an interrupted request
        assertEquals("Permission not granted!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileToPDPPausadoDuranteACriptografiaPedeOPagamentoAoVoltar() throws IOException {
        FileToPDP f2p = tela(R.id.buttonCP3toPDP, FileToPDP.class);
        escolher(f2p, arquivo("nota.txt", TEXTO));
        sim(); // ENCRIPTAR
        List<Runnable> fila = new ArrayList<>();
        // From here the AsyncTask is queued instead of run, so the encryption has not finished
        // when the signature dialog closes.
        ShadowPausedAsyncTask.overrideExecutor(fila::add);
        responder(DialogInterface.BUTTON_NEGATIVE); // sem assinatura: a criptografia espera
        // The queued work runs while the screen is stopped, and the payment must still be asked
        // for once the screen resumes.
        sairEVoltar(f2p, () -> {
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            fila.forEach(Runnable::run); // ends while the screen is away
        });
        assertEquals("1", pagamento(f2p).getStringExtra("TXType"));
    }

    @Test
    public void pdpFileAccessRecusaDadosCurtosDemais() throws IOException {
        PDPFileAccess acesso = tela(R.id.buttonCP3, PDPFileAccess.class);
        byte[] curto = new byte[20]; // shorter than the header and the 32 trailing bytes
        Arrays.fill(curto, (byte) 7);
        escolher(acesso, arquivo("curto.secretus", curto));
        sim(); // DECRIPTAR
        assertEquals("Dados inválidos", ShadowToast.getTextOfLatestToast());

        // signed (header 1), but shorter than header, signature and trailer
        byte[] assinado = new byte[50];
        Arrays.fill(assinado, (byte) 7);
        assinado[0] = 1;
        acesso = botao(cp, R.id.buttonCP3, PDPFileAccess.class);
        // Encrypted with the Key from the new screen's intent, so decryption succeeds and the
        // length is what refuses it: 50 bytes is less than 1 header byte plus 64 signature bytes
        // plus 32 trailing bytes, 97.
        byte[] cifrado = new Encript().encriptarToHexFile(assinado, new BigInteger(acesso.getIntent().getStringExtra("Key")));
        escolher(acesso, arquivo("assinado.secretus", cifrado));
        // Reset so that the toast read afterwards comes from this decryption and not from the
        // first one.
        ShadowToast.reset();
        sim(); // DECRIPTAR
        assertEquals("Dados inválidos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendCipherFileEncriptaAssinadoOuNao() throws IOException {
        // Each round runs on a fresh device, so both rounds register and prepare anew.
        for (boolean assinar : new boolean[]{true, false}) {
            novoAparelho();
            SendCipherFile s = tela(R.id.buttonCP2, SendCipherFile.class);
            escolher(s, arquivo("nota.txt", TEXTO));
            responder(DialogInterface.BUTTON_NEGATIVE); // ASCII
            sim(); // ENCRIPTAR
            responder(assinar ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
            assertEquals(assinar ? "ASSINADO" : "NÃO ASSINADO", ShadowToast.getTextOfLatestToast());
            Intent mb = pagamento(s);
            String hex = mb.getStringExtra("MBDATA");
            // The text field starts with the same hex as MBDATA; only the first 100 digits are
            // compared.
            assertTrue(texto(s, R.id.ET_TEXTOSTF).startsWith(hex.substring(0, 100)));

            byte[] claro = new Encript().decriptarFromHexFile(SHA256G.HashStrToByte2(hex), new BigInteger(s.getIntent().getStringExtra("Key")));
            // The decrypted layout is header 3 when signed and 2 when not, then for signed data a
            // 64-byte signature at 1 to 64, then the text, then 32 trailing bytes; for the 25-byte
            // text that is 122 bytes signed and 58 unsigned.
            assertEquals(assinar ? 3 : 2, claro[0]);
            int inicio = assinar ? 65 : 1;
            assertArrayEquals(TEXTO, Arrays.copyOfRange(claro, inicio, claro.length - 32));
            if (assinar) {
                Keygen k = new Keygen();
                String sig = SHA256G.ByteToStrHex(Arrays.copyOfRange(claro, 1, 65));
                // The 128-digit signature splits into r and s of 64 digits each, and must verify
                // over the plain text against the public key of the screen's PVTKEY.
                BigInteger[] rs = {k.HashToBigInt(sig.substring(0, 64)), k.HashToBigInt(sig.substring(64))};
                BigInteger[] pub = k.pubKeyRev(k.publicKeyHEX(s.getIntent().getStringExtra("PVTKEY")));
                assertEquals(1, new EcdsaSecretus().ECDSAVerify2(TEXTO, pub, rs));
            }
        }
    }

    @Test
    public void arquivoPDPDeUmContatoAbreComAssinaturaDoLink() throws Exception {
        // Ana encrypts a file for Bia and signs it; it is paid for and saved on Ana's device, then
        // opened on Bia's.
        Contacts ana = anaComBia();
        semRede();
        ContentToProcess cp = abrirContato(ana, "Bia", "44");
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(true);
        FileToPDP f2p = botao(cp, R.id.buttonCP3toPDP, FileToPDP.class);
        escolher(f2p, arquivo("nota.txt", TEXTO));
        sim(); // ENCRIPTAR
        sim(); // ASSINAR
        Intent mb = pagamento(f2p);
        assertEquals("1", mb.getStringExtra("TXType"));

        // The payment is made with a 64-digit txid while the screen is away; once back, the screen
        // toasts Payment Done!!! and asks for a file name.
        sairEVoltar(f2p, () -> MBPaymentTest.pagar(this, mb, "ab".repeat(32)));
        assertTrue(ShadowToast.showedToast("Payment Done!!!"));
        responder(DialogInterface.BUTTON_POSITIVE, "relatorio");
        assertEquals("relatorio salvo com sucesso", ShadowToast.getTextOfLatestToast());
        // The name given gets the .secretus extension in the Documents folder.
        File pdp = documento("relatorio.secretus");
        assertTrue(pdp.isFile());

        PDPFileAccess acesso = botao(abrirContato(biaComAna(), "Ana", "22"), R.id.buttonCP3, PDPFileAccess.class);
        escolher(acesso, pdp);
        // Before decrypting, the screen shows the whole picked file as hex.
        assertEquals(SHA256G.ByteToStrHex(Files.readAllBytes(pdp.toPath())), texto(acesso, R.id.ET_TEXTOSTF));
        sim(); // DECRIPTAR
        // Bia's device checks the signature against Ana's link and toasts before it offers the
        // ASCII choice.
        esperar("assinatura", () -> ShadowToast.showedToast("Assinatura de Link Confere"));
        responder(DialogInterface.BUTTON_NEGATIVE); // ASCII
        assertEquals(new String(TEXTO, StandardCharsets.ISO_8859_1), texto(acesso, R.id.ET_TEXTOSTF));
        responder(DialogInterface.BUTTON_POSITIVE, "aberto");
        // Saving the decrypted text as aberto writes aberto.txt holding the original bytes.
        assertArrayEquals(TEXTO, Files.readAllBytes(documento("aberto.txt").toPath()));
    }

    @Test
    public void recusaArquivoCorrompidoEAceitaOLimiteDe97000() throws IOException {
        PDPFileAccess acesso = tela(R.id.buttonCP3, PDPFileAccess.class);
        byte[] zeros = new byte[400];
        // 400 bytes, all zero but one, are taken as a corrupt load and refused with a toast.
        zeros[350] = 1;
        escolher(acesso, arquivo("zeros.secretus", zeros));
        assertEquals("Carregamento Aparentemente Corrompido:\nTente novamente!!!", ShadowToast.getTextOfLatestToast());

        // the picker opens again; a file of exactly 97000 bytes is taken like a larger one
        byte[] grande = new byte[97000];
        new Random(1).nextBytes(grande);
        // First byte 1, as in the signed header, with seeded random data after it, so the run
        // repeats.
        grande[0] = 1;
        ShadowToast.reset();
        escolher(acesso, arquivo("grande.secretus", grande));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(SHA256G.ByteToStrHex(Arrays.copyOf(grande, 250)).isEmpty());
        // At 97000 bytes no toast appears, and the field shows only the first 250 bytes as hex
        // followed by ....
        assertEquals(SHA256G.ByteToStrHex(Arrays.copyOf(grande, 250)) + "...", texto(acesso, R.id.ET_TEXTOSTF));
        // Right after the pick, the decrypt dialog is already open and waiting.
        assertEquals("DECRIPTAR ARQUIVO PDP", shadowOf(dialogo()).getTitle());
    }
}
