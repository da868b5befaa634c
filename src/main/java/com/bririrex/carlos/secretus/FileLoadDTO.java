/*
 * Carries loaded bytes and a size fixed at construction, plus a type string that is set afterwards
 * through putType.
 */
package com.bririrex.carlos.secretus;

public class FileLoadDTO {
    private byte[] data;
    private int size;
    private String type;

    public FileLoadDTO(byte[] data, int size){
        this.data = data;
        this.size = size;
    }

    public void putType(String type){
        this.type=type;
    }

    public byte[] getData(){
        return this.data;
    }

    public int getSize(){
        return this.size;
    }

    /**
     * Returns null until putType has been called.
     */
    public String getType(){
        return type;
    }

}
