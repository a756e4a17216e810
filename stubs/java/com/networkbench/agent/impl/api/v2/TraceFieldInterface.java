/* Stand-in for NetworkBench (Tingyun) NBS APM agent's TraceFieldInterface (not served): a marker with no trace fields. */
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
