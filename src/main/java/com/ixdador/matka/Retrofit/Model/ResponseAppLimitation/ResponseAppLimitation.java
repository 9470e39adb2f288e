/*
 * Reply of getAppLimitation as Gson reads it: a status flag and a list of settings items.
 */
package com.ixdador.matka.Retrofit.Model.ResponseAppLimitation;

import java.util.List;

public class ResponseAppLimitation {
    private boolean status;
    private List<ResultItem> result;

    public boolean isStatus() {
        return status;
    }

    public List<ResultItem> getResult() {
        return result;
    }
}
