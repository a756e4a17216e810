/*
 * Holds a list of ChannelItemNew entries in its body field.
 */
package com.zalneno.smw.model;

import java.util.List;

public class ChannelNewItemResponse {
    public List<ChannelItemNew> body;
}
