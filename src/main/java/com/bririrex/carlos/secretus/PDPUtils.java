package com.bririrex.carlos.secretus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * Conversions between byte strings (one char per byte, 0 to 255), hex and UTF-16 text, the
 * type of loaded data, the fee for data and the explorer setting.
 */
public class PDPUtils {

    private static final String[][] MAGIC = {
            {"\u0089PNG", ".png"}, {"\u00ff\u00d8\u00ff", ".jpg"}, {"GIF8", ".gif"}, {"%PDF", ".pdf"}, {"PK\u0003\u0004", ".zip"}};

    /** ".txt" for text (UTF-16 text too, which holds zero bytes), else the data's type. */
    public static String fileType(String data) {
        for (String[] magic : MAGIC) {
            if (data.startsWith(magic[0])) return magic[1];
        }
        if (isText(data) || (data.indexOf(0) >= 0 && isText(toUTF(data.substring(0, data.length() & ~1))))) {
            return ".txt";
        }
        return ".bin";
    }

    /** No control characters but tabs and line ends, and no undecodable ones. */
    private static boolean isText(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c < 0x20 && c != '\t' && c != '\n' && c != '\r') || c == '\ufffd') return false;
        }
        return true;
    }

    /** Each char's byte as two lowercase hex digits. */
    public static String strToHEXStr(String str) {
        return SHA256G.ByteToStrHex(SHA256G.StrToByte(str));
    }

    public static String byteToString(byte[] data) {
        return SHA256G.HashByteToStr(data);
    }

    /** Byte string read as UTF-16 (little endian) text. */
    public static String toUTF(String str) {
        return new String(SHA256G.StrToByte(str), StandardCharsets.UTF_16LE);
    }

    /** The inverse of toUTF. */
    public static String toSTR(String text) {
        return byteToString(text.getBytes(StandardCharsets.UTF_16LE));
    }

    /** Fee in satoshis for the data in hex: a transaction's overhead plus the data, at 0.5 sat/byte. */
    public static long dataSatoshi(String hex) {
        return (250 + hex.length() / 2 + 1) / 2;
    }

    /**
     * The url with its explorer base (scheme and host) replaced by the setting "explorer" that
     * holds that base; without one, the url as the code names it.
     */
    public static String explorerURL(Context context, String url) {
        Uri uri = Uri.parse(url);
        String base = uri.getScheme() + "://" + uri.getHost();
        return context.getSharedPreferences("explorer", Context.MODE_PRIVATE).getString(base, base)
                + url.substring(base.length());
    }

    /**
     * Asks for a message in a dialog and hands its bytes on: one per char, or its UTF-16 bytes
     * (toSTR) when a char is above 255.
     */
    public static void pedirMensagem(Context context, final Consumer<byte[]> proximo) {
        final EditText ETdialog_MSG = new EditText(context);
        ETdialog_MSG.setHint("MENSAGEM:");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("NOVA MENSAGEM");
        builder.setMessage("Digitar o texto a enviar:");
        builder.setView(ETdialog_MSG);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String texto = ETdialog_MSG.getText().toString();
                proximo.accept(SHA256G.StrToByte(texto.matches("[\\u0000-\\u00ff]*") ? texto : toSTR(texto)));
            }
        });
        builder.setNegativeButton("CANCELAR", null);
        builder.create();
        builder.show();
    }
}
