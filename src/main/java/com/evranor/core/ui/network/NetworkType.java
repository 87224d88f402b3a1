/*
 * Lists eight network labels, NONE and WIFI among them.
 */
package com.evranor.core.ui.network;

public enum NetworkType {
    NONE, WIFI, CMWAP, CMNET, UNWAP, UNNET, CTWAP, CTNET
}
