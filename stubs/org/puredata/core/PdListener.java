// Stands in for pd-for-android and libpd, whose audio engine and device are not rebuilt here:
// what a listener hears of the messages that the patch sends to a symbol.
package org.puredata.core;

public interface PdListener {
    void receiveBang(String source);

    void receiveFloat(String source, float x);

    class Adapter implements PdListener {
        @Override
        public void receiveBang(String source) {
        }

        @Override
        public void receiveFloat(String source, float x) {
        }
    }
}
