/*
 * Adds points and multiplies them by scalars on the curve whose constants sit in public fields.
 * eccnP builds k times a point from repeated eccAdd calls, and both use null for the point at
 * infinity.
 */
package com.bririrex.carlos.secretus;

import java.math.BigInteger;

/**
 * The curve secp256k1, y^2 = x^3 + A.x + B mod p, with affine point arithmetic.
 */
public class Ecc {

    public BigInteger p = new BigInteger("fffffffffffffffffffffffffffffffffffffffffffffffffffffffefffffc2f", 16);
    public BigInteger A = BigInteger.ZERO;
    public BigInteger B = BigInteger.valueOf(7);
    // base point G and its order n
    public BigInteger Gx = new BigInteger("79be667ef9dcbbac55a06295ce870b07029bfcdb2dce28d959f2815b16f81798", 16);
    public BigInteger Gy = new BigInteger("483ada7726a3c4655da4fbfc0e1108a8fd17b448a68554199c47d08ffb10d4b8", 16);
    public BigInteger n = new BigInteger("fffffffffffffffffffffffffffffffebaaedce6af48a03bbfd25e8cd0364141", 16);

    /**
     * BigInteger.mod always returns a value in [0, p), unlike %, so the differences that go
     * negative in eccAdd still end up in range.
     */
    public BigInteger modp(BigInteger a, BigInteger p) {
        return a.mod(p);
    }

    /** Sum of two points; null stands for the point at infinity. */
    public BigInteger[] eccAdd(BigInteger[] P, BigInteger[] Q) {
        if (P == null) return Q;
        if (Q == null) return P;
        BigInteger lambda;
        if (P[0].equals(Q[0])) {
            // Equal x with a different y, or doubling a point whose y is 0, gives a vertical line,
            // so the sum is the point at infinity.
            if (!P[1].equals(Q[1]) || P[1].signum() == 0) return null;
            BigInteger num = P[0].multiply(P[0]).multiply(BigInteger.valueOf(3)).add(A);
            // Doubling slope (3x^2 + A) / 2y, taken mod p. The numerator is reduced only once,
            // after the product.
            lambda = modp(num.multiply(P[1].shiftLeft(1).modInverse(p)), p);
        } else {
            lambda = modp(Q[1].subtract(P[1]).multiply(Q[0].subtract(P[0]).modInverse(p)), p);
        }
        BigInteger x = modp(lambda.multiply(lambda).subtract(P[0]).subtract(Q[0]), p);
        BigInteger y = modp(lambda.multiply(P[0].subtract(x)).subtract(P[1]), p);
        return new BigInteger[]{x, y};
    }

    /** k.(x, y), by double and add. */
    public BigInteger[] eccnP(BigInteger k, BigInteger x, BigInteger y) {
        BigInteger[] result = null;
        BigInteger[] addend = {x, y};
        // Bits are read from the least significant one up. For k = 5 (binary 101), result becomes
        // P, addend runs through 2P and then 4P, and result ends as P + 4P = 5P. For k = 0 the
        // loop never runs and null comes back.
        for (int i = 0; i < k.bitLength(); i++) {
            if (k.testBit(i)) result = eccAdd(result, addend);
            addend = eccAdd(addend, addend);
        }
        return result;
    }
}
