/*
 * Callback that receives each value a data producer reports.
 */
package com.gallaria.mentaldictionary.engine;

public interface DataListener<T> {
    void onData(T data);
}
