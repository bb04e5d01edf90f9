/*
 * Holds one entry parsed from a page reply: its position on the page, id, title, code and text,
 * with plain getters and setters.
 */
package com.welderio;

public class DetailLirik {
    private int nomor;
    private String id, judul, kodeKhusus, isiLirik;


    /**
     * terimaDaftarLirik passes the loop index as nomor; a result tap reads back only getId to
     * build the detail URL.
     */
    public DetailLirik(int nomor, String id, String judul, String kodeKhusus, String isiLirik) {
        this.nomor = nomor;
        this.id = id;
        this.judul = judul;
        this.kodeKhusus = kodeKhusus;
        this.isiLirik = isiLirik;
    }

    public int getNomor() {
        return this.nomor;
    }

    public String getId() {
        return this.id;
    }

    public String getJudul() {
        return this.judul;
    }

    public String getKodeKhusus() {
        return this.kodeKhusus;
    }

    public String getIsiLirik() {
        return this.isiLirik;
    }

    public void setNomor(int nomor) {
        this.nomor = nomor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public void setKodeKhusus(String kodeKhusus) {
        this.kodeKhusus = kodeKhusus;
    }

    public void setIsiLirik(String isiLirik) {
        this.isiLirik = isiLirik;
    }
}
