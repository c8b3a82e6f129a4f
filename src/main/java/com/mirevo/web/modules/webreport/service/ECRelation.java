/*
 * Tracks the channels that share one StructuredEngine and which of them holds the token. Binding
 * appends the channel, gives it the token if nobody holds one, and adds a reference on the engine.
 * Unbinding removes the channel, hands the token to the channel at the head of the list or clears
 * it, and releases one engine reference.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.component.service.StructuredEngine;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ECRelation {

    private StructuredEngine engine;

    private ReportChannelImpl tokenChannel;

    private List channels;

    public ECRelation (StructuredEngine engine) {

        this.engine = engine;
        this.channels = new LinkedList();
    }

    public void bindChannel (ReportChannelImpl channel) {

        // Only the first channel bound to a relation without a holder gets the token. Later
        // channels just join the list.
        if (tokenChannel == null) {
            grantToken(channel);
        }

        synchronized (channels) {
            channels.add(channel);
        }

        engine.addRef();
    }

    public void unbindChannel (ReportChannelImpl channel) {

        synchronized (channels) {
            channels.remove(channel);
        }

        if (channel.equals(tokenChannel)) {

            ReportChannelImpl key = null;

            synchronized (channels) {
                // The head of the list is the earliest-bound channel still present, so the token
                // passes in binding order.
                key = (channels.size() > 0) ? (ReportChannelImpl) channels.get(0) : null;
            }

            if (key != null) {
                grantToken(key);
            }
            else {
                tokenChannel = null;
            }
        }

        // Each bind adds one reference and each unbind releases one, keeping the engine's count in
        // step with the list.
        engine.release();
    }

    public void grantToken (ReportChannelImpl channel) {

        // The previous holder is told to revoke first, so at most one channel has the token at a
        // time.
        if (tokenChannel != null) {
            tokenChannel.revokeToken();
        }

        tokenChannel = channel;
        tokenChannel.grantToken();
    }

    public StructuredEngine getEngine () {

        return this.engine;
    }

    public ReportChannelImpl getTokenChannel () {

        return tokenChannel;
    }

    public Iterator getChannels () {

        return channels.iterator();
    }

    public void destroy () {

        channels.clear();
        tokenChannel = null;
        engine = null;
    }
}
