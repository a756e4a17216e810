/* Stand-in for NetworkBench (Tingyun) NBS APM agent's NBSAppAgent (not served): starts nothing and records nothing. */
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

    private NBSAppAgent() {
    }

    /** Returns a builder; the licence key is not kept, since no agent is started. */
    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent();
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    /** No agent is available: nothing is started. */
    public void startInApplication(Context context) {
    }
}
