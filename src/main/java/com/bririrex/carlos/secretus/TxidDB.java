/*
 * Keeps a two-column SQLite table of ids and wallet addresses. Every method opens the database,
 * does one statement and closes it again. Update appends rows, ReplaceH3 rewrites a matching row
 * in place, and the read methods go through newest, which takes the highest rowid. Read and write
 * failures show a toast instead of throwing.
 */
package com.bririrex.carlos.secretus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

/**
 * Wraps the table TXIDS (TXID, WALLET): the ids of paid transactions and the H3 chain that
 * ContentToProcess keeps under a fixed wallet. Like Notes, every call opens the database and
 * closes it again.
 */
public class TxidDB extends SQLiteOpenHelper {

    /**
     * The same name is used for the database file and for its table.
     */
    private static final String Nome_DB = "TXIDS";
    /**
     * Raising this version runs onUpgrade, which drops the table and every stored row.
     */
    private static final int Versao_DB = 1;
    private final Context context_DB;

    public TxidDB(Context c) {
        super(c, Nome_DB, null, Versao_DB);
        context_DB = c;
    }

    /**
     * Always inserts a new row. The table has no unique constraint, so the same id can be stored
     * twice.
     */
    public void Update(String txid, String wallet) {
        // Opening the database happens outside the try, so a failure to open reaches the caller
        // instead of showing the toast.
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues valores = new ContentValues();
            valores.put("TXID", txid);
            valores.put("WALLET", wallet);
            db.insert(Nome_DB, null, valores);
        } catch (Exception ex) {
            Toast.makeText(context_DB, "ERRO: BD.update", Toast.LENGTH_SHORT).show();
        } finally {
            db.close();
        }
    }

    /**
     * Rewrites only rows matching both old values, and does nothing when none match. An update
     * keeps the rowid, so the replaced entry keeps its place in LastH3's order.
     */
    public void ReplaceH3(String oldH3, String oldWallet, String newH3, String newWallet) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues valores = new ContentValues();
            valores.put("TXID", newH3);
            valores.put("WALLET", newWallet);
            db.update(Nome_DB, valores, "TXID=? AND WALLET=?", new String[]{oldH3, oldWallet});
        } catch (Exception ex) {
            Toast.makeText(context_DB, "ERRO: BD.update", Toast.LENGTH_SHORT).show();
        } finally {
            db.close();
        }
    }

    /** The newest TXID stored for the wallet, null when there is none. */
    public String LastH3(String wallet) {
        // rowid grows with each insert, so the highest rowid is the most recent Update for that
        // wallet.
        return newest("SELECT TXID FROM " + Nome_DB + " WHERE WALLET=? ORDER BY rowid DESC LIMIT 1", new String[]{wallet});
    }

    public Boolean isAgain02(String wallet) {
        // True once any row exists for the wallet, including after a read failure that happened to
        // be masked as null.
        return LastH3(wallet) != null;
    }

    /** The newest stored id, null when the table is empty. */
    public String LastTXID() {
        return newest("SELECT TXID FROM " + Nome_DB + " ORDER BY rowid DESC LIMIT 1", null);
    }

    /**
     * A null result means either no row or a read that failed, since errors also end with ret
     * still null.
     */
    private String newest(String sql, String[] args) {
        SQLiteDatabase db = getReadableDatabase();
        String ret = null;
        try (Cursor c1 = db.rawQuery(sql, args)) {
            // moveToFirst is false on an empty result, which leaves ret null.
            if (c1.moveToFirst()) ret = c1.getString(0);
        } catch (Exception ex) {
            Toast.makeText(context_DB, "ERRO: BD.read", Toast.LENGTH_SHORT).show();
        } finally {
            db.close();
        }
        return ret;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key column is declared, so SQLite's implicit rowid is what orders the rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Nome_DB + " (TXID TEXT, WALLET TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Nome_DB);
        onCreate(db);
    }
}
