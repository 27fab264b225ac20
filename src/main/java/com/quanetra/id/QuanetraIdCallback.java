/*
 * Callback taking a single id string, which QuanetraIdToolTest shows can be null.
 */
package com.quanetra.id;

/**
 * 由Unity实现，接收GAID或AppSetId
 */
public interface QuanetraIdCallback
{
    void onResult(String id);
}
