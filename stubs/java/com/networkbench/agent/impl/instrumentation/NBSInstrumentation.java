/* Stand-in for NetworkBench (Tingyun) NBS APM agent's NBSInstrumentation (not served): performs the HttpClient call it wraps and measures nothing. */
package com.networkbench.agent.impl.instrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

public class NBSInstrumentation {

    private NBSInstrumentation() {
    }

    /** httpClient.execute(request). */
    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request)
            throws IOException, ClientProtocolException {
        return httpClient.execute(request);
    }
}
