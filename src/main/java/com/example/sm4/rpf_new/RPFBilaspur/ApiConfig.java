package com.example.sm4.rpf_new.RPFBilaspur;

/**
 * The URL holder under the names that the map and PDF screens read.
 */
public class ApiConfig extends ServerConfig {

    public String apiUrl = serviceUrl;
    public String baseUrl = uploadUrl;
    public String officersOnMapPath = startEndPatrollingMapMethod;
    public String imagesPath = startEndPatrollingPath;
    public String pdfPath = notificationPath;
}
