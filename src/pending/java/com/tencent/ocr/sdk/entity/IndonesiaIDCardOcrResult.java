/*
 * Holds what recognition returned for an ID card whose keys are Indonesian words: NIK, Nama, sex,
 * place and date of birth, blood type, the full Alamat plus separate Provinsi, Kota, Kecamatan and
 * RTRW parts, religion, marital status, job, nationality, validity, photo and issue date. It
 * extends OcrResult but declares no toString of its own, so printing uses the inherited one. Every
 * field is a String that starts empty.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

public class IndonesiaIDCardOcrResult extends OcrResult {

    /**
     * 身份证签发日期
     */
    @c_2("IssuedDate")
    private String  issuedDate = "";

    /**
     * NIK
     */
    @c_2("NIK")
    private String  NIK = "";

    /**
     * 姓名
     */
    @c_2("Nama")
    private String  nama= "";

    /**
     * 性别
     */
    @c_2("JenisKelamin")
    private String  jenisKelamin= "";

    /**
     * 出生地，出生日期
     */
    @c_2("TempatTglLahir")
    private String  tempatTglLahir = "";

    /**
     * 血型
     */
    @c_2("GolDarah")
    private String golDarah= "";

    /**
     * 地址
     */
    @c_2("Alamat")
    private String  alamat= "";

    // 地址
    @c_2("Provinsi")
    private String  provinsi= "";
    /**
     * Kota, and Kecamatan below it, fall under the address note above Provinsi. Each address part
     * has its own key and accessors, apart from the full Alamat string.
     */
    @c_2("Kota")
    private String  kota= "";
    @c_2("Kecamatan")
    private String  kecamatan= "";

    /**
     * 地址中的 RT/RW
     */
    @c_2("RTRW")
    private String  RTRW= "";

    /**
     *  宗教
     */
    @c_2("Agama")
    private String  agama = "";

    /**
     * 婚姻状况
     */
    @c_2("StatusPerkawinan")
    private String  statusPerkawinan= "";

    /**
     * 职业
     */
    @c_2("Perkerjaan")
    private String  perkerjaan= "";

    /**
     * 国籍
     */
    @c_2("KewargaNegaraan")
    private String  kewarganegaraan = "";

    /**
     * 有效期
     */
    @c_2("BerlakuHingga")
    private String  berlakuHingga= "";

    /**
     * 照片
     */
    @c_2("Photo")
    private String  photo= "";

    public String getAgama() {
        return agama;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getBerlakuHingga() {
        return berlakuHingga;
    }

    public String getGolDarah() {
        return golDarah;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public String getJenisKelamin() {
        return jenisKelamin;
    }

    public String getKecamatan() {
        return kecamatan;
    }

    /**
     * The key string KewargaNegaraan has an upper-case N, while the field and accessors use
     * kewarganegaraan; renaming the field leaves the key as it is.
     */
    public String getKewarganegaraan() {
        return kewarganegaraan;
    }

    public String getKota() {
        return kota;
    }


    /**
     * The accessors for NIK and RTRW keep the upper-case field names, which gives getNIK and
     * getRTRW rather than camel-case forms.
     */
    public String getNIK() {
        return NIK;
    }

    public String getNama() {
        return nama;
    }

    public String getPerkerjaan() {
        return perkerjaan;
    }

    /**
     * Returns the photo as a String, not an image object; it stays "" until set.
     */
    public String getPhoto() {
        return photo;
    }

    public String getProvinsi() {
        return provinsi;
    }

    public String getRTRW() {
        return RTRW;
    }

    public String getStatusPerkawinan() {
        return statusPerkawinan;
    }

    /**
     * One string carries both place and date of birth, and no accessor splits them.
     */
    public String getTempatTglLahir() {
        return tempatTglLahir;
    }

    public void setAgama(String agama) {
        this.agama = agama;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public void setBerlakuHingga(String berlakuHingga) {
        this.berlakuHingga = berlakuHingga;
    }

    public void setGolDarah(String golDarah) {
        this.golDarah = golDarah;
    }

    public void setIssuedDate(String issuedDate) {
        this.issuedDate = issuedDate;
    }

    public void setJenisKelamin(String jenisKelamin) {
        this.jenisKelamin = jenisKelamin;
    }

    public void setKecamatan(String kecamatan) {
        this.kecamatan = kecamatan;
    }

    public void setKewarganegaraan(String kewarganegaraan) {
        this.kewarganegaraan = kewarganegaraan;
    }

    public void setKota(String kota) {
        this.kota = kota;
    }


    public void setNIK(String NIK) {
        this.NIK = NIK;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setPerkerjaan(String perkerjaan) {
        this.perkerjaan = perkerjaan;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProvinsi(String provinsi) {
        this.provinsi = provinsi;
    }

    public void setRTRW(String RTRW) {
        this.RTRW = RTRW;
    }

    public void setStatusPerkawinan(String statusPerkawinan) {
        this.statusPerkawinan = statusPerkawinan;
    }

    public void setTempatTglLahir(String tempatTglLahir) {
        this.tempatTglLahir = tempatTglLahir;
    }
}
