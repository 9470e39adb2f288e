/*
 * Reply type of addfund with no fields, so Gson drops every key the server sends back.
 */
package com.ixdador.matka.Retrofit.Model.ResponseWalletRecharge;

public class ResponseWalletRecharge {
}
