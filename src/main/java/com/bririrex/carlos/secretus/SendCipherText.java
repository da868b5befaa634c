package com.bririrex.carlos.secretus;

/**
 * SendCipherFile for a typed message: the text replaces the picked file, then SendCipherFile's
 * own steps send it encrypted (signed or not).
 */
public class SendCipherText extends SendCipherFile {

    @Override
    void fileProcess() {
        CAB = 0;
        PDPUtils.pedirMensagem(this, this::ResultLoadFile2);
    }
}
