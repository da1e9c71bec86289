/*
 * Holds the settings the SDK reads after init. A scope is made only through Builder, whose
 * constructor takes the two required values, the context and the callback. Each setter stores one
 * option and returns the builder, so calls can be chained. build copies the builder's values into
 * the scope's final fields, so later setter calls on the same builder do not change a scope that
 * was already built.
 */
package com.obromex.android.sdk;

import android.content.Context;

/**
 * Configuration of the SDK: the app's context and callback, and the consent screen's options.
 */
public class TruecallerSdkScope {

    /**
     * These are package-private so TruecallerSDK can read them directly: it uses context for
     * package-manager and meta-data lookups, and callback for profile-sharing results.
     */
    final Context context;
    final ITrueCallback callback;
    final int consentMode;
    final int sdkOptions;
    final String privacyPolicyUrl;
    final String termsOfServiceUrl;
    final int loginTextPrefix;
    final int buttonShapeOptions;
    final int footerType;
    final int consentTitleOption;

    /**
     * Only build calls this, so a scope keeps the values the builder held at that moment.
     */
    private TruecallerSdkScope(Builder builder) {
        context = builder.context;
        callback = builder.callback;
        consentMode = builder.consentMode;
        sdkOptions = builder.sdkOptions;
        privacyPolicyUrl = builder.privacyPolicyUrl;
        termsOfServiceUrl = builder.termsOfServiceUrl;
        loginTextPrefix = builder.loginTextPrefix;
        buttonShapeOptions = builder.buttonShapeOptions;
        footerType = builder.footerType;
        consentTitleOption = builder.consentTitleOption;
    }

    public static class Builder {
        private final Context context;
        private final ITrueCallback callback;
        /**
         * Options left unset stay at Java defaults, 0 for the ints and null for the URLs, and pass
         * into the scope that way. Calling a setter twice keeps the last value.
         */
        private int consentMode;
        private int sdkOptions;
        private int loginTextPrefix;
        private int loginTextSuffix;
        private int ctaTextPrefix;
        private int buttonShapeOptions;
        private int footerType;
        private int consentTitleOption;
        private String privacyPolicyUrl;
        private String termsOfServiceUrl;

        public Builder(Context context, ITrueCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        public Builder consentMode(int consentMode) {
            this.consentMode = consentMode;
            return this;
        }

        public Builder loginTextPrefix(int loginTextPrefix) {
            this.loginTextPrefix = loginTextPrefix;
            return this;
        }

        public Builder loginTextSuffix(int loginTextSuffix) {
            this.loginTextSuffix = loginTextSuffix;
            return this;
        }

        public Builder ctaTextPrefix(int ctaTextPrefix) {
            this.ctaTextPrefix = ctaTextPrefix;
            return this;
        }

        public Builder buttonShapeOptions(int buttonShapeOptions) {
            this.buttonShapeOptions = buttonShapeOptions;
            return this;
        }

        public Builder privacyPolicyUrl(String privacyPolicyUrl) {
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public Builder termsOfServiceUrl(String termsOfServiceUrl) {
            this.termsOfServiceUrl = termsOfServiceUrl;
            return this;
        }

        public Builder footerType(int footerType) {
            this.footerType = footerType;
            return this;
        }

        public Builder consentTitleOption(int consentTitleOption) {
            this.consentTitleOption = consentTitleOption;
            return this;
        }

        public Builder sdkOptions(int sdkOptions) {
            this.sdkOptions = sdkOptions;
            return this;
        }

        /**
         * Each call yields a new scope, so the builder can be changed further and built again.
         */
        public TruecallerSdkScope build() {
            return new TruecallerSdkScope(this);
        }
    }
}
