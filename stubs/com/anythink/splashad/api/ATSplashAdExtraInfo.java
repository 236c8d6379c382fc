package com.anythink.splashad.api;

/** Stand-in for the TopOn ad network's extra info on a closed splash ad; nothing reads it here. */
public class ATSplashAdExtraInfo {
}
