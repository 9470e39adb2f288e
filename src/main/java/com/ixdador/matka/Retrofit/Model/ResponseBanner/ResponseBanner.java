/*
 * Reply of getbanner as Gson reads it: a status flag and a list of items, each holding one image
 * address.
 */
package com.ixdador.matka.Retrofit.Model.ResponseBanner;

import java.util.List;

public class ResponseBanner {
    private boolean status;
    private List<ResultItem> result;

    public boolean isStatus() {
        return status;
    }

    public List<ResultItem> getResult() {
        return result;
    }
}
