package com.jalvovex.florasaini.models.HelpSupport;

import java.util.LinkedHashMap;

/**
 * Help configuration: the query types, code to label, in the server's order.
 */
public class CaptureConfigData {

    public Data data;

    public static class Data {

        public LinkedHashMap<String, String> capture_types;
    }
}
