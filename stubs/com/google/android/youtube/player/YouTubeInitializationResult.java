/*
 * Stand-in for YouTubeInitializationResult of the YouTube Android Player API, which no registry here
 * serves. Only a few of the real results are listed.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    SERVICE_MISSING
}
