package com.bririrex.carlos.secretus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/** Keys, wallets, signatures, data types and conversions. */
public class RulesTest extends AppTestBase {

    static final String UM = "00".repeat(31) + "01";

    @Test
    public void chavesECarteiras() {
        Keygen k = new Keygen();
        Ecc ecc = new Ecc();
        String pub = k.publicKeyHEX(UM);
        assertEquals("04" + k.encKeyHalfToHexSTR(ecc.Gx) + k.encKeyHalfToHexSTR(ecc.Gy), pub);
        assertEquals("1EHNa6Q4Jz2uvNExL497mE43ikXhwF6kZm", k.bsvWallet(pub));
        BigInteger[] xy = k.pubKeyRev(k.publicKeyHEX(SHA256G.SHA256STR("x")));
        assertEquals(ecc.modp(xy[1].multiply(xy[1]), ecc.p), ecc.modp(xy[0].pow(3).add(ecc.B), ecc.p));
        BigInteger[] ruim = k.pubKeyRev("04zz");
        assertNotEquals(ecc.modp(ruim[1].pow(2), ecc.p), ecc.modp(ruim[0].pow(3).add(ecc.B), ecc.p));
        // k.(x, y) added to itself is 2k.(x, y)
        BigInteger[] tres = ecc.eccnP(BigInteger.valueOf(3), ecc.Gx, ecc.Gy);
        BigInteger[] seis = ecc.eccnP(BigInteger.valueOf(6), ecc.Gx, ecc.Gy);
        assertEquals(seis[0], ecc.eccAdd(tres, tres)[0]);
    }

    @Test
    public void assinaturaSoConfereComAMensagemEAChaveCertas() {
        Keygen k = new Keygen();
        EcdsaSecretus ecdsa = new EcdsaSecretus();
        String priv = SHA256G.SHA256STR("Ana"), nonce = SHA256G.SHA256STR("HA4");
        byte[] msg = "mensagem".getBytes(StandardCharsets.UTF_8);
        BigInteger[] rs = ecdsa.ECDSA(msg, priv, nonce);
        assertEquals(128, k.encKeyToHexSTR(rs).length());
        assertEquals(1, ecdsa.ECDSAVerify2(msg, k.pubKeyRev(k.publicKeyHEX(priv)), rs));
        assertNotEquals(1, ecdsa.ECDSAVerify2("mensagen".getBytes(StandardCharsets.UTF_8), k.pubKeyRev(k.publicKeyHEX(priv)), rs));
        assertNotEquals(1, ecdsa.ECDSAVerify2(msg, k.pubKeyRev(k.publicKeyHEX(SHA256G.SHA256STR("Bia"))), rs));
        assertNotEquals(1, ecdsa.ECDSAVerify2(msg, k.pubKeyRev("malformado"), rs));
    }

    @Test
    public void tiposEConversoes() {
        assertEquals(".txt", PDPUtils.fileType("Olá!\r\n\tlinha 2"));
        String utf16 = PDPUtils.toSTR("Ação ✓");
        assertTrue(utf16.indexOf(0) >= 0);
        assertEquals(".txt", PDPUtils.fileType(utf16));
        assertEquals("Ação ✓", PDPUtils.toUTF(utf16));
        assertEquals(".png", PDPUtils.fileType("\u0089PNG\r\n\u001a\n"));
        assertEquals(".bin", PDPUtils.fileType("ab\u0001\u0002cd"));
        byte[] aleatorio = new byte[500];
        new java.util.Random(7).nextBytes(aleatorio);
        aleatorio[10] = 0;
        assertEquals(".bin", PDPUtils.fileType(PDPUtils.byteToString(aleatorio)));
        String bytes = "\u0000\u00ff\u0041\u00e7";
        assertEquals(bytes, PDPUtils.toSTR(PDPUtils.toUTF(bytes)));
        assertEquals("00ff41e7", PDPUtils.strToHEXStr(bytes));
        assertEquals(bytes, PDPUtils.byteToString(SHA256G.HashStrToByte2("00ff41e7")));
        assertTrue(PDPUtils.dataSatoshi("ab".repeat(1000)) > PDPUtils.dataSatoshi("ab"));
    }

    @Test
    public void encriptaEDecriptaDadosCurtos() {
        Encript e = new Encript();
        BigInteger chave = new BigInteger(SHA256G.SHA256STR("chave"), 16);
        for (byte[] dados : new byte[][]{{}, {1, 2, 3, 4, 5}}) {
            byte[] cifrado = e.encriptarToHexFile(dados.clone(), chave);
            assertArrayEquals(dados, e.decriptarFromHexFile(cifrado, chave));
        }
        assertEquals("", e.encriptarToHex("", chave));
        assertEquals("Oi", e.decriptarFromHex(e.encriptarToHex("Oi", chave), chave));
    }

    @Test
    public void editarContatoSoMudaASuaLinhaEPosicaoSoDoMesmoNome() {
        Notes n = new Notes(app);
        n.Update("Ana", "k1", "w");
        n.Update("Bia", "k2", "w");
        n.Update("Caio", "k3", "w3");
        n.Replace("Ana", "k1", "w", 0, "Ana2", "k9", "w9");
        assertEquals("k2", n.UsersCode("Bia"));
        assertEquals("w", n.ContactWallet("Bia"));
        assertEquals("k9", n.UsersCode("Ana2"));
        assertEquals(2, n.GetPosition("Caio"));
        assertEquals(-1, n.GetPosition("Caio Lu"));
        assertEquals(-1, n.GetPosition("Davi"));
    }

    @Test
    public void salvarSemNomeDaErroComMensagem() {
        FileLoadDTO dto = new FileLoadDTO(new byte[]{1}, 1);
        dto.putType(".txt");
        try {
            new FileUtils().saveNEW(" ", dto, app);
            throw new AssertionError("salvou sem nome");
        } catch (IOException e) {
            assertEquals("Nome de arquivo inválido", e.getMessage());
        }
    }
}
