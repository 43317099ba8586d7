/*
 * Creates a Retrofit proxy for RPF_Bilaspur_ApiInterface, aimed at the serviceUrl of a new
 * ServerConfig.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import retrofit.RestAdapter;

public class RPFBilaspurApiClient {


    /**
     * Each call builds a fresh adapter and proxy; nothing is cached between calls.
     */
    public static RPF_Bilaspur_ApiInterface createApi(){
        ServerConfig config = new ServerConfig();
        RestAdapter adapterBuilder = new RestAdapter.Builder()
                .setEndpoint(config.serviceUrl)
                .build();
        return adapterBuilder.create(RPF_Bilaspur_ApiInterface.class);
    }

}
