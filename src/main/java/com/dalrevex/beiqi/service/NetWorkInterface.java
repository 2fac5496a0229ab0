/*
 * Single-method callback contract for receiving a boolean network-link state.
 */
package com.dalrevex.beiqi.service;

public interface NetWorkInterface {
    void setNetwork(boolean isLinked);
}
