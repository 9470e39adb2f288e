/*
 * Reply of createOrder as Gson fills it; a key absent from the JSON leaves id null or amount 0.
 */
package com.ixdador.matka.Retrofit.Model;

public class OrderResponse {
    private String id;
    private int amount;

    public String getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }
}
