package com.bririrex.carlos.secretus;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;

import java.math.BigInteger;

/**
 * Keys and their text forms: public keys (P2P links), P2PKH wallets and the hex of the
 * encryption keys and signatures.
 */
public class Keygen {

    private static final char[] BASE58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();

    /** Uncompressed public key, "04" + X + Y in lowercase hex. */
    public String publicKeyHEX(String privHex) {
        Ecc ecc = new Ecc();
        BigInteger[] pub = ecc.eccnP(secKeyHashToBigInt(privHex), ecc.Gx, ecc.Gy);
        return "04" + encKeyHalfToHexSTR(pub[0]) + encKeyHalfToHexSTR(pub[1]);
    }

    /** {x, y} of a public key; a malformed one gives (0, 0), which is not on the curve. */
    public BigInteger[] pubKeyRev(String pubHex) {
        if (pubHex == null || !pubHex.matches("04[0-9a-f]{128}")) {
            return new BigInteger[]{BigInteger.ZERO, BigInteger.ZERO};
        }
        return new BigInteger[]{HashToBigInt(pubHex.substring(2, 66)), HashToBigInt(pubHex.substring(66))};
    }

    /** P2PKH address: Base58Check of version 0 and RIPEMD-160 of SHA-256 of the key. */
    public String bsvWallet(String pubHex) {
        byte[] sha = SHA256G.HashStrToByte2(SHA256G.SHA256bytes(SHA256G.HashStrToByte2(pubHex)));
        RIPEMD160Digest ripemd = new RIPEMD160Digest();
        byte[] hash160 = new byte[20];
        ripemd.update(sha, 0, sha.length);
        ripemd.doFinal(hash160, 0);
        String payload = "00" + SHA256G.ByteToStrHex(hash160);
        String check = SHA256G.SHA256bytes(SHA256G.HashStrToByte2(SHA256G.SHA256bytes(SHA256G.HashStrToByte2(payload))));
        BigInteger num = HashToBigInt(payload + check.substring(0, 8));
        StringBuilder out = new StringBuilder();
        BigInteger fiftyEight = BigInteger.valueOf(58);
        while (num.signum() > 0) {
            out.append(BASE58[num.mod(fiftyEight).intValue()]);
            num = num.divide(fiftyEight);
        }
        // each leading zero byte is written as '1'
        for (int i = 0; i + 1 < payload.length() && payload.startsWith("00", i); i += 2) out.append('1');
        return out.reverse().toString();
    }

    public BigInteger HashToBigInt(String hex) {
        return new BigInteger(hex, 16);
    }

    public BigInteger HashToBigIntWIF(String hex) {
        return new BigInteger(hex, 16);
    }

    public BigInteger secKeyHashToBigInt(String hex) {
        return new BigInteger(hex, 16);
    }

    /** 64 hex digits. */
    public String encKeyHalfToHexSTR(BigInteger key) {
        return String.format("%064x", key);
    }

    /** The same 32 bytes as encKeyHalfToHexSTR. */
    public byte[] encKeyHalfToByteSTR(BigInteger key) {
        return SHA256G.HashStrToByte2(encKeyHalfToHexSTR(key));
    }

    /** r and s of a signature, 128 hex digits. */
    public String encKeyToHexSTR(BigInteger[] rs) {
        return encKeyHalfToHexSTR(rs[0]) + encKeyHalfToHexSTR(rs[1]);
    }
}
