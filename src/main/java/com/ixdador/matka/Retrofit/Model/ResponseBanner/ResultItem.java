/*
 * One banner entry; Gson sets image from the JSON key of that name.
 */
package com.ixdador.matka.Retrofit.Model.ResponseBanner;

public class ResultItem {
    private String image;

    public String getImage() {
        return image;
    }
}
