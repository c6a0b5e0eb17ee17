// Stand-in for the com.an.biometric library, which cannot be had here: there is no fingerprint reader, so
// authenticate always answers that fingerprint authentication is not available.
package com.an.biometric;

import android.content.Context;

public class BiometricManager {

    private BiometricManager() {
    }

    public void authenticate(BiometricCallback callback) {
        callback.onBiometricAuthenticationNotAvailable();
    }

    public static class BiometricBuilder {

        public BiometricBuilder(Context context) {
        }

        public BiometricBuilder setTitle(String title) {
            return this;
        }

        public BiometricBuilder setSubtitle(String subtitle) {
            return this;
        }

        public BiometricBuilder setDescription(String description) {
            return this;
        }

        public BiometricBuilder setNegativeButtonText(String negativeButtonText) {
            return this;
        }

        public BiometricManager build() {
            return new BiometricManager();
        }
    }
}
