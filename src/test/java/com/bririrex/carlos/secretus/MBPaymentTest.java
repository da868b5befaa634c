/*
 * Drives the MBPayment screen through Robolectric. pedido builds the payment request extras. pagar
 * registers an activity that handles bitcoin: view intents, opens the screen, confirms, checks the
 * intent sent to that wallet and feeds back a cancelled or OK result. The tests check the outcome
 * through toasts, the shared Variables fields, TxidDB and whether the screen finishes. The
 * no-wallet check has to run before pagar registers the handler, because that registration stays
 * in the package manager for the rest of the test.
 */
package com.bririrex.carlos.secretus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MBPaymentTest extends AppTestBase {

    /**
     * MBDATA and pieceMBDATA carry the same hex, and AmountToAddress is computed from that hex
     * with PDPUtils.dataSatoshi. A change to the data therefore also changes the expected amount.
     */
    static Intent pedido() {
        return new Intent().putExtra("pieceMBDATA", "0a0b").putExtra("TXType", "0").putExtra("MBDATA", "0a0b")
                .putExtra("BSVWallet", "1CP1iR9hWtnVVToswMr1Pip6TwWu3AAH87").putExtra("MailData", "15164")
                .putExtra("AmountToAddress", PDPUtils.dataSatoshi("0a0b")).putExtra("AmountToDataAddress", Variables.BSVDustLimit);
    }

    /** A wallet app is installed, the user confirms and the wallet answers (paid when txid is given). */
    static MBPayment pagar(AppTestBase t, Intent pedido, String txid) {
        // The package and class do not need to exist. The shadow package manager only needs an
        // activity whose filter matches ACTION_VIEW, DEFAULT and the bitcoin scheme, so that the
        // payment intent resolves to it.
        ComponentName carteira = new ComponentName("org.exemplo.carteira", "org.exemplo.carteira.Pagar");
        IntentFilter filtro = new IntentFilter(Intent.ACTION_VIEW);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataScheme("bitcoin");
        // Robolectric's filter registration declares a checked exception, so it is wrapped here
        // and callers need no throws clause.
        try {
            shadowOf(t.app.getPackageManager()).addActivityIfNotPresent(carteira);
            shadowOf(t.app.getPackageManager()).addIntentFilterForActivity(carteira, filtro);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        MBPayment mb = t.abrir(MBPayment.class, pedido);
        sim();
        ShadowActivity.IntentForResult paraCarteira = shadowOf(mb).getNextStartedActivityForResult();
        // The wallet must receive a bitcoin: URI built from BSVWallet, with the MBDATA hex passed
        // on unchanged as an extra.
        assertEquals("bitcoin:" + pedido.getStringExtra("BSVWallet"), paraCarteira.intent.getDataString());
        assertEquals(pedido.getStringExtra("MBDATA"), paraCarteira.intent.getStringExtra("MBDATA"));
        // A null txid gives RESULT_CANCELED with no data intent. Any other value gives RESULT_OK
        // with the txid extra.
        shadowOf(mb).receiveResult(paraCarteira.intent, txid == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                txid == null ? null : new Intent().putExtra("txid", txid));
        idle();
        return mb;
    }

    @Test
    public void semCarteiraOuCanceladoFicaSemPagar() {
        MBPayment mb = abrir(MBPayment.class, pedido());
        assertTrue(texto(mb, R.id.ET_TEXTOSTF).contains("1CP1iR9hWtnVVToswMr1Pip6TwWu3AAH87"));
        sim();
        assertEquals("Nenhuma carteira BSV encontrada: pagamento não realizado", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mb).getNextStartedActivityForResult());

        // The wallet was found but answered cancelled. Nothing is recorded and the screen does not
        // finish.
        MBPayment cancelado = pagar(this, pedido(), null);
        assertEquals("Pagamento não realizado", ShadowToast.getTextOfLatestToast());
        assertFalse(Variables.Payment);
        assertEquals("", Variables.LastTXID);
        assertFalse(cancelado.isFinishing());
    }

    @Test
    public void respostaPagaRegistraATransacao() {
        // Thirty-two copies of "cd" give a 64-digit hex txid. It must reach Variables and TxidDB,
        // and the screen then finishes.
        MBPayment mb = pagar(this, pedido(), "cd".repeat(32));
        assertTrue(Variables.Payment);
        assertEquals("cd".repeat(32), Variables.LastTXID);
        assertEquals("cd".repeat(32), new TxidDB(app).LastTXID());
        assertTrue(mb.isFinishing());
    }
}
