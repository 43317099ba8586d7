/*
 * Builds a Retrofit client for RPF_MUM_ApiInterface whose endpoint is the webServiceUrl of a new
 * ServerUrls.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

import retrofit.RestAdapter;

public class ApiClient {
    public static RPF_MUM_ApiInterface createApi() {
        ServerUrls endpoints = new ServerUrls();
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(endpoints.webServiceUrl)
                .build();
        return adapter.create(RPF_MUM_ApiInterface.class);
    }
}
