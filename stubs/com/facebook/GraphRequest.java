// Stand-in for Facebook's Graph "/me" request: answers the profile the access token was made from, with
// only the fields asked for. The callback runs on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject answer = null;
            String error = null;
            try {
                JSONObject profile = new JSONObject(new String(Base64.decode(accessToken.getToken(), Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8));
                String fields = parameters.getString("fields");
                // Without a fields parameter this stub answers every field the token holds, while
                // Graph's /me by default answers only a few, such as id and name.
                if (fields == null) {
                    answer = profile;
                } else {
                    answer = new JSONObject();
                    for (String field : fields.split(",")) {
                        if (profile.has(field.trim())) answer.put(field.trim(), profile.get(field.trim()));
                    }
                }
            } catch (Exception e) {
                error = "Invalid OAuth access token.";
            }
            callback.onCompleted(answer, new GraphResponse(answer, error));
        });
    }
}
