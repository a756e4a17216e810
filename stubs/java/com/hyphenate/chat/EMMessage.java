/* Stand-in for Hyphenate's chat SDK (not served): a chat message. The stand-in client sends and
   receives none, so a message carries nothing the app reads. */
package com.hyphenate.chat;

public class EMMessage {
}
