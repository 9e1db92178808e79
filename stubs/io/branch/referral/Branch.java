// Stand-in for Branch deep links: a link is https://branch.invalid/<canonical id>?<metadata as query>, and a
// session started on such a link (the intent's data or its "branch" extra) calls back with that metadata.
// Callbacks run on the main looper.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Branch {
    public static final String HOST = "branch.invalid";
    private static final Branch instance = new Branch();

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    /** The stand-in has no live and test keys to choose between. */
    public static void enableTestMode() {
    }

    /** Nothing starts a session by itself here: a session starts only on sessionBuilder(...).init(). */
    public static void expectDelayedSessionInitialization(boolean expectDelayedInit) {
    }

    public static Branch getAutoInstance(Context context) {
        return instance;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    public static class InitSessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener callback;
        private Uri data;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        public void init() {
            new Handler(Looper.getMainLooper()).post(() -> {
                Intent intent = activity.getIntent();
                Uri link = data;
                if (link == null && intent != null && intent.getStringExtra("branch") != null) link = Uri.parse(intent.getStringExtra("branch"));
                if (link == null && intent != null) link = intent.getData();
                JSONObject params = new JSONObject();
                try {
                    boolean clicked = link != null && HOST.equals(link.getHost());
                    params.put("+clicked_branch_link", clicked);
                    if (clicked) {
                        for (String name : link.getQueryParameterNames()) params.put(name, link.getQueryParameter(name));
                    }
                } catch (Exception e) {
                    if (callback != null) callback.onInitFinished(null, new BranchError(e.getMessage()));
                    return;
                }
                if (callback != null) callback.onInitFinished(params, null);
            });
        }

        /** Starts a new session on the activity's current intent. */
        public void reInit() {
            init();
        }
    }
}
