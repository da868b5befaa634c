package com.bririrex.carlos.secretus;

import java.math.BigInteger;

/**
 * ECDSA on secp256k1 over SHA-256 of the message, with the nonce taken from a given hex.
 */
public class EcdsaSecretus {

    private final Ecc ecc = new Ecc();
    private final Keygen keygen = new Keygen();

    /** {r, s} of the message, signed with privHex and the nonce drawn from nonceHex. */
    public BigInteger[] ECDSA(byte[] msg, String privHex, String nonceHex) {
        BigInteger z = keygen.HashToBigInt(SHA256G.SHA256bytes(msg));
        BigInteger d = keygen.secKeyHashToBigInt(privHex);
        BigInteger k = keygen.HashToBigInt(nonceHex).mod(ecc.n.subtract(BigInteger.ONE)).add(BigInteger.ONE);
        BigInteger r, s;
        do {
            r = ecc.eccnP(k, ecc.Gx, ecc.Gy)[0].mod(ecc.n);
            s = k.modInverse(ecc.n).multiply(z.add(r.multiply(d))).mod(ecc.n);
            k = k.add(BigInteger.ONE);
        } while (r.signum() == 0 || s.signum() == 0);
        return new BigInteger[]{r, s};
    }

    /** 1 when {r, s} is a signature of the message by the public key {x, y}, 0 otherwise. */
    public int ECDSAVerify2(byte[] msg, BigInteger[] pub, BigInteger[] rs) {
        BigInteger r = rs[0], s = rs[1];
        if (r.signum() <= 0 || r.compareTo(ecc.n) >= 0 || s.signum() <= 0 || s.compareTo(ecc.n) >= 0) return 0;
        BigInteger z = keygen.HashToBigInt(SHA256G.SHA256bytes(msg));
        BigInteger w = s.modInverse(ecc.n);
        BigInteger[] point = ecc.eccAdd(ecc.eccnP(z.multiply(w).mod(ecc.n), ecc.Gx, ecc.Gy),
                ecc.eccnP(r.multiply(w).mod(ecc.n), pub[0], pub[1]));
        return (point != null && point[0].mod(ecc.n).equals(r)) ? 1 : 0;
    }
}
