/*
 * Body of the createOrder call; Gson writes both final fields into JSON by their names, with no
 * getters needed.
 */
package com.ixdador.matka.Retrofit.Model;

public class OrderRequest {
    private final int amount;
    private final String currency;

    public OrderRequest(int amount, String currency) {
        this.amount = amount;
        this.currency = currency;
    }
}
