package com.anythink.core.api;

/** Stand-in for the TopOn ad network's download confirmation info; nothing reads it here. */
public class ATNetworkConfirmInfo {
}
