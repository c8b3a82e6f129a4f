/*
 * Holds report channels in the inherited ID-keyed container and runs a periodic daemon that closes
 * expired channels, remembering their IDs in a size-limited memory cache so callers can tell an
 * expired ID from an unknown one. The constructor registers the daemon with the shared task
 * manager and publishes itself as the static instance, while destroy cancels that task, destroys
 * the cache and clears the instance. Iteration over the container is synchronized on the
 * container.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.UserInfo;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.HashManager;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.cache.Cache;
import com.mirevo.web.util.cache.MemoryCache;
import com.mirevo.web.util.concurrent.GeneralTask;
import com.mirevo.web.util.concurrent.TaskManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ChannelManager extends HashManager {

    /**
     * Set by the constructor and cleared by destroy, so getInstance returns null before
     * construction and after destroy; a second construction replaces the first.
     */
    private static ChannelManager instance;

    public static ChannelManager getInstance () {

        return instance;
    }

    private TaskManager cancelTask;

    private ReportActiveDaemon activeDaemon;

    private Cache expiredCache;

    public ChannelManager (long cratePeriod, long expireLimit) {
        activeDaemon = null;
        activeDaemon = new ReportActiveDaemon(ReportActiveDaemon.class.getSimpleName());

        this.cancelTask = TaskManager.getInstance();
        this.expiredCache = new MemoryCache(expireLimit);
        // Scheduled only after expiredCache exists, because each daemon run writes expired IDs
        // into it.
        this.cancelTask.addTask(activeDaemon, cratePeriod);

        ChannelManager.instance = this;
    }

    @Override
    public void destroy () {

        // The daemon's task is cancelled by its ID before the cache it writes to is destroyed.
        cancelTask.cancelTask(activeDaemon.getID());
        cancelTask = null;

        expiredCache.destroy();
        expiredCache = null;

        super.destroy();

        instance = null;
    }

    public ReportChannelImpl createChannel (Coordinator entity, StructuredEngine ee, UserInfo user, ID engineId, ID terminalId) {

        ReportChannelImpl channel = new ReportChannelImpl(entity, ee, user, engineId, terminalId);
        super.put(channel);

        return channel;
    }

    public ReportChannelImpl getChannel (ID channelId) {

        return (ReportChannelImpl) super.get(channelId);
    }

    public void closeChannel (ID channelId) {

        super.remove(channelId);
    }

    /**
     * True only for IDs the daemon closed and the cache still holds; channels removed through
     * closeChannel are not recorded.
     */
    public boolean isExpiredId (ID wid) {

        return expiredCache.containsKey(wid);
    }

    public List getChannelInfo () {

        List list = new ArrayList();

        // Same lock the daemon takes, so the list is not built while expired channels are being
        // removed.
        synchronized (this.container) {

            Collection channels = this.container.values();
            Iterator<ReportChannelImpl> iterator = channels.iterator();

            while (iterator.hasNext()) {

                list.add(iterator.next().getChannelInfo());
            }
        }

        return list;
    }

    private class ReportActiveDaemon extends GeneralTask {

        private StringBuilder message = new StringBuilder();

        public ReportActiveDaemon (String name) {
            super(Tools.parseID(name));
        }

        @Override
        public void execute () {

            message.delete(0, message.length());
            message.append(getID().toString()).append(" executing...");

            Logger.logT(message);

            // With no container, the sweep is skipped but super.execute still runs.
            if (container == null) {
                super.execute();
                return;
            }

            synchronized (container) {
                Collection channels = container.values();
                Iterator<ReportChannelImpl> iterator = channels.iterator();
                ReportChannelImpl channel;
                ID key;

                while (iterator.hasNext()) {

                    channel = iterator.next();

                    if (channel.isExpired()) {

                        key = channel.getID();
                        expiredCache.put(key, key);
                        channel.closeChannel();
                        // Removing through the iterator keeps the iteration valid inside the loop.
                        iterator.remove();
                        // At most one expired channel is removed per run: three expired channels
                        // with a 1000 ms period take three runs, about 3000 ms.
                        break;
                    }
                }
            }

            super.execute();
        }
    }
}
