/*
 * Holds one album row: position, id, artist text and file name, all set at construction, plus a
 * cover bitmap that is set separately.
 */
package com.welderio;

import android.graphics.Bitmap;

public class DetailAlbum {
    private int nomor;
    private String id, artis, filename;
    /**
     * Not a constructor argument, so getCover returns null until setCover is called.
     */
    private Bitmap cover;

    public DetailAlbum(int nomor, String id, String artis, String filename) {
        this.nomor = nomor;
        this.id = id;
        this.artis = artis;
        this.filename = filename;
    }

    public int getNomor() {
        return this.nomor;
    }

    public String getId() {
        return this.id;
    }

    public String getArtis() {
        return this.artis;
    }

    public String getFilename() {
        return this.filename;
    }

    public Bitmap getCover() {
        return this.cover;
    }

    public void setNomor(int nomor) {
        this.nomor = nomor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setArtis(String artis) {
        this.artis = artis;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }
}
