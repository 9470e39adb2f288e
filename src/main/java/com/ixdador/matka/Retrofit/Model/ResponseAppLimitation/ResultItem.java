/*
 * One settings item of the getAppLimitation reply; Gson fills each field from the JSON key of
 * exactly the same name, and all four arrive as strings, the deposit limits included.
 */
package com.ixdador.matka.Retrofit.Model.ResponseAppLimitation;

public class ResultItem {
    private String googleUpi;
    private String minDeposite;
    private String maxDeposite;
    private String whatsappNumber;

    public String getGoogleUpi() {
        return googleUpi;
    }

    public String getMinDeposite() {
        return minDeposite;
    }

    public String getMaxDeposite() {
        return maxDeposite;
    }

    public String getWhatsappNumber() {
        return whatsappNumber;
    }
}
