/*
 * Stand-in for the ad service's AdRequest: a plain request with nothing in it. The ad service is
 * not part of this project, and this stand-in never loads an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
