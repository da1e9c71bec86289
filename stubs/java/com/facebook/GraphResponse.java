// Stand-in for Facebook's login SDK (a sign-in service, not rebuilt): com.facebook.GraphResponse.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject graphObject;

    GraphResponse(JSONObject graphObject) {
        this.graphObject = graphObject;
    }

    @Override
    public String toString() {
        return "{Response: responseCode: 200, graphObject: " + graphObject + "}";
    }
}
