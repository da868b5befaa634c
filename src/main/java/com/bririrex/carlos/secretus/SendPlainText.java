package com.bririrex.carlos.secretus;

/**
 * SendPlainFile for a typed message: the text replaces the picked file, then SendPlainFile's
 * own steps send it as plain hex.
 */
public class SendPlainText extends SendPlainFile {

    @Override
    void fileProcess() {
        CAB = 0;
        PDPUtils.pedirMensagem(this, this::ResultLoadFile2);
    }
}
