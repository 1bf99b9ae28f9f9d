/*
 * Pairs a producer of values with one listener: the nested wrapper keeps the last listener set and
 * passes each reported value to it.
 */
package com.gallaria.mentaldictionary.engine;

public interface DataCreator<T> {
    void setDataListener(DataListener<T> dataListener);

    void report(T data);

    static class WrappedDataCreator<T> implements DataCreator<T> {
        private DataListener<T> mDataListener;

        @Override
        public void setDataListener(DataListener<T> dataListener) {
            this.mDataListener = dataListener;
        }

        @Override
        public void report(T data) {
            // Reports made before any listener is set are dropped.
            if (mDataListener != null) {
                mDataListener.onData(data);
            }
        }
    }
}
