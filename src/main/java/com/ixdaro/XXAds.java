package com.ixdaro;

import org.json.JSONObject;

// The callbacks AdManager answers the game through; the Unity game implements them and hands them in.
public class XXAds {

    /**
     * Both interfaces declare the same three methods, so one class can implement both, as the
     * tests do.
     */
    public interface AdInterCallBack {
        void playStartCallback(JSONObject ret);
        void playFinishCallback(JSONObject ret);
        void playCancelCallback(JSONObject ret);
    }

    public interface AdVideoCallBack {
        void playStartCallback(JSONObject ret);
        void playFinishCallback(JSONObject ret);
        void playCancelCallback(JSONObject ret);
    }
}
