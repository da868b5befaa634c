/*
 * Stores rows of name, number and wallet text in one SQLite table and answers lookups on them.
 * Every public method brackets its work with abri() and fechar(), so the handles opened in the
 * constructor are reopened before each query and closed after it, and none stays open between
 * calls. Reads use SELECT * and pick columns by index, relying on the column order NAME, NUM,
 * WALLET fixed in onCreate. A failure inside a method shows a short toast, and the method returns
 * its default result.
 */
package com.bririrex.carlos.secretus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.ArrayAdapter;
import android.widget.Toast;

public class Notes extends SQLiteOpenHelper {

	/**
	 * Used both to show error toasts and to build the list adapter in ReadContacts.
	 */
	private Context context_DB;

    /**
     * Serves as the database file name and also as the table name.
     */
    private static final String Nome_DB = "ARQUIVOS";
    /**
     * Changing this value runs onUpgrade or onDowngrade, which drop and recreate the table and
     * lose every stored row.
     */
    private static final int Versao_DB = 2;
    private SQLiteDatabase dbWrite; 
    private SQLiteDatabase dbRead;
        
    /**
     * Reopens the handles that the previous call's fechar() closed, through the helper's own
     * database file.
     */
    private void abri(){
        if(!dbWrite.isOpen()){
                dbWrite = getWritableDatabase();
        }

        if(!dbRead.isOpen()){
            dbRead = getReadableDatabase();
        }

    }
    /**
     * Closes each handle that is still open, leaving the fields non-null so that abri() can test
     * them and reopen them.
     */
    private void fechar(){
        if(dbWrite.isOpen()){
            dbWrite.close();
        }

        if(dbRead.isOpen()){
            dbRead.close();
        }
    }

    /**
     * Opening the writable database here runs onCreate on first use, so the table exists before
     * any other method queries it.
     */
    public Notes(Context c){
        super(c, Nome_DB, null, Versao_DB);
        context_DB = c;
		dbWrite = getWritableDatabase();
		dbRead = getReadableDatabase();


    }
    /**
     * Always appends a new row rather than changing one, and does not check here for an existing
     * name or number.
     */
    public void Update(String name, String num, String wallet){
    	abri();
        try{
            ContentValues valores1;
            valores1 = new ContentValues();

            valores1.put("NAME",name);
            valores1.put("NUM", num);
            valores1.put("WALLET", wallet);
            dbWrite.insert(Nome_DB,null,valores1);
    	}
    	catch (Exception ex){
            Toast.makeText(context_DB,"ERRO: BD.update",Toast.LENGTH_SHORT).show();
        }
        finally {
            fechar();
        }
    }
    
	public void Replace(String name, String num, String wallet, int position, String newName, String newNum, String newWallet){
        abri();
        try{
            ContentValues valores1 = new ContentValues();

            //new data
            valores1.put("NAME", newName);
            valores1.put("NUM", newNum);
            valores1.put("WALLET", newWallet);

//check if any data has changed
            if(name.compareTo(newName) == 0){

				dbWrite.update(Nome_DB, valores1, "NUM=?", new String[] {num});

			}else if(num.compareTo(newNum) == 0){

				dbWrite.update(Nome_DB, valores1, "NAME=?", new String[] {name});

			}else{

				dbWrite.update(Nome_DB, valores1, "NUM=? AND NAME=? AND WALLET=?", new String[] {num, name, wallet});
				
			}

        }
        catch (Exception ex){
            Toast.makeText(context_DB,"ERRO: BD.update",Toast.LENGTH_SHORT).show();
        }
        finally {
            fechar();
        }
	}
    /**
     * Removes every row whose NAME equals the given name, so duplicate names are all deleted.
     */
    public void Delete(String name){
        abri();
        try{
            dbWrite.delete(Nome_DB, "NAME=?", new String[] {name});
    	}
    	catch (Exception ex){
            Toast.makeText(context_DB,"ERRO: BD.update",Toast.LENGTH_SHORT).show();
        }
        finally {
            fechar();
        }
        
    }
    
    /**
     * Returns the NUM column of the first row whose NAME matches, or an empty string when none
     * matches or the query fails.
     */
    public String UsersCode(String name){
        abri();
        String ret = "";
        try {
            Cursor c1 = dbRead.rawQuery("SELECT * FROM " +Nome_DB+ " WHERE NAME=?", new String[] {name});
			// On a fresh cursor, moveToNext moves to the first row, so only the first match is
			// read.
			if(c1.moveToNext()){
				ret = c1.getString(1);
			}
			c1.close();
        }
        catch (Exception ex){
            Toast.makeText(context_DB,"ERRO: BD.read",Toast.LENGTH_SHORT).show();
        }
        finally {
            fechar();
            return ret;
        }

    }
    /**
     * Returns the NAME column of the first matching row, so it echoes the argument when the name
     * exists and gives an empty string otherwise.
     */
    public String ContactName(String name){
        abri();
        String ret = "";
        try {
            Cursor c1 = dbRead.rawQuery("SELECT * FROM "+Nome_DB+" WHERE NAME=?", new String[] {name});

			if(c1.moveToNext()){
				ret = c1.getString(0);
			}
			c1.close();
        }
        catch (Exception ex){
            Toast.makeText(context_DB,"ERRO: BD.read",Toast.LENGTH_SHORT).show();
        }
        finally {
            fechar();
            return ret;
        }

    }
    /**
     * Returns the WALLET column, at index 2, of the first row with that name, or an empty string
     * when none matches.
     */
    public String ContactWallet(String name){
        abri();
        String ret = "";
        try {
            Cursor c1 = dbRead.rawQuery("SELECT * FROM " +Nome_DB+ " WHERE NAME=?", new String[] {name});
			if(c1.moveToNext()){
				ret = c1.getString(2);
			}
			c1.close();
        }
        catch (Exception ex){
            Toast.makeText(context_DB,"ERRO: BD.read",Toast.LENGTH_SHORT).show();
        }
        finally {
            fechar();
            return ret;
        }

    }
    
	/**
	 * Builds a one-line list adapter holding the NAME of each row in cursor order; an empty table
	 * yields an empty adapter.
	 */
	public ArrayAdapter<String> ReadContacts(){
        abri();
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(context_DB, android.R.layout.simple_list_item_1);

        try{
            Cursor c1 = dbRead.rawQuery("SELECT * FROM " +Nome_DB,null);

			if (c1.moveToFirst()) {
				do {
					adaptador.add(c1.getString(0));
				} while (c1.moveToNext());
			}
			c1.close();
        }
        catch (Exception ex){
            Toast.makeText(context_DB,"ERRO: BD.read",Toast.LENGTH_SHORT).show();
        }
        finally {
            fechar();
            return adaptador;
        }


	}
    /**
     * Reads the NUM column of whichever row the query returns first. On an empty table the cursor
     * has no row, so getString throws, the toast is shown and null is returned.
     */
    public String MainUserPubKey(){
        String str = null;
        abri();
        try{
            Cursor c1 = dbRead.rawQuery("SELECT * FROM " +Nome_DB, null);
            c1.moveToFirst();
            str = c1.getString(1);
            c1.close();
        }
        catch (Exception ex){
            Toast.makeText(context_DB,"ERRO: BD.read",Toast.LENGTH_SHORT).show();
        }
        fechar();
        return str;
    }
    /**
     * Works like MainUserPubKey but gives the NAME column of the first row, or null on an empty
     * table.
     */
    public String MainUserName(){
        String str = null;
        abri();
        try{
            Cursor c1 = dbRead.rawQuery("SELECT * FROM " +Nome_DB,null);
            c1.moveToFirst();
            str = c1.getString(0);
            c1.close();
        }
        catch (Exception ex){
            Toast.makeText(context_DB,"ERRO: BD.read",Toast.LENGTH_SHORT).show();
        }
        fechar();
        return str;
    }
	/**
	 * True when the table holds at least one row; stays true if the query itself fails.
	 */
	public Boolean isUserOK(){
        Boolean bool = true;
        abri();
        try{
            Cursor c1 = dbRead.rawQuery("SELECT * FROM "+Nome_DB, null);
            bool = c1.moveToFirst();
            c1.close();
        }
        catch (Exception ex){
            Toast.makeText(context_DB,"ERRO: BD.read",Toast.LENGTH_SHORT).show();
        }
        finally {
            fechar();
            return bool;
        }
	}
    public Boolean isAgain(String name){
        Boolean found= false;
        abri();
        try{
            Cursor c1 = dbRead.rawQuery("SELECT * FROM " +Nome_DB,null);

			if (c1.moveToFirst()) {
				do {
					// Contains plus equal length amounts to equality: "Ana" against a stored "Ana"
					// sets found, but "Anab" against "Ana" does not. Once found is true, it stays
					// true for the rest of the scan.
					found = found || (name.contains(c1.getString(0)) && name.length() == c1.getString(0).length());
				} while (c1.moveToNext());
			}
			c1.close();
        }
        catch (Exception ex){
            Toast.makeText(context_DB,"ERRO: BD.read",Toast.LENGTH_SHORT).show();
        }
        finally {
            fechar();
            return found;
        }
    }
    /**
     * Runs the same exact-match scan as isAgain, but over the NUM column.
     */
    public Boolean isKeyAgain(String key){
        Boolean found= false;
        abri();
        try{
            Cursor c1 = dbRead.rawQuery("SELECT * FROM " +Nome_DB,null);

			if (c1.moveToFirst()) {
				do {
					found = found || (key.contains(c1.getString(1)) && key.length() == c1.getString(1).length());
				} while (c1.moveToNext());
			}
			c1.close();
        }
        catch (Exception ex){
            Toast.makeText(context_DB,"ERRO: BD.read",Toast.LENGTH_SHORT).show();
        }
        finally {
            fechar();
            return found;
        }
    }

    /**
     * Returns the zero-based row index within the unordered full-table query.
     */
    public int GetPosition(String name){
        int ret = -1;
        abri();

        try{
            Cursor c1 = dbRead.rawQuery("SELECT * FROM " +Nome_DB,null);

            if (c1.moveToFirst()) {
                do {
                    // Only the same name matches, and the last matching row wins. When nothing
                    // matches, -1 is returned.
                    if(name.compareTo(c1.getString(0)) == 0){
                        ret = c1.getPosition();
                    }

                } while (c1.moveToNext());
            }
            c1.close();
        }
        catch (Exception ex){
            Toast.makeText(context_DB,"ERRO: BD.read",Toast.LENGTH_SHORT).show();
        }
        finally {
            fechar();
            return ret;
        }


    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the indexes 0, 1 and 2 that the read methods use.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+Nome_DB+" (NAME TEXT, NUM TEXT, WALLET TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {
       // Any version change discards all rows and rebuilds an empty table.
       db.execSQL("DROP TABLE IF EXISTS "+Nome_DB);
       onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+Nome_DB);
        onCreate(db);
    }
}
