/*
 * Holds the inputs of a card verification request: front and back images as Base64 text, a
 * nationality and a card type, each paired with a c_2 key string and read or written through plain
 * accessors.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

public class ApplyCardVerificationRequest {

    /**
     * All four fields start as empty strings, so a getter returns "" rather than null until a
     * setter stores something else; the setters store null as given.
     */
    @c_2("ImageBase64Front")
    private String imageBase64Front = "";

    @c_2("ImageBase64Back")
    private String imageBase64Back = "";

    @c_2("Nationality")
    private String nationality = "";

    @c_2("CardType")
    private String cardType = "";

    public String getCardType() {
        return cardType;
    }

    public String getImageBase64Back() {
        return imageBase64Back;
    }

    public String getImageBase64Front() {
        return imageBase64Front;
    }

    public String getNationality() {
        return nationality;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setImageBase64Back(String imageBase64Back) {
        this.imageBase64Back = imageBase64Back;
    }

    public void setImageBase64Front(String imageBase64Front) {
        this.imageBase64Front = imageBase64Front;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
}
