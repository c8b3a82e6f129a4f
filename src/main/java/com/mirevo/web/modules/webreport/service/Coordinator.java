/*
 * Groups one user's report work. It owns a temporary directory under the service context's
 * temporary path, a RelationTable of channel-to-engine links, and a map from engine ID to the
 * ECRelation recording which channels share that engine and which one holds the token.
 * bindChannelWithEngine creates the ECRelation the first time an engine is used.
 * unbindChannelWithEngine removes and destroys it once the engine's count reaches zero, and
 * grantToken moves the token inside an existing relation. closeCoordinator deletes the directory
 * and destroy releases both tables. The EngineListener callbacks do nothing.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.UserInfo;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.ManagedObject;
import com.mirevo.web.util.RelationTable;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jet.rptengine.EngineListener;

public final class Coordinator extends ManagedObject implements Discardable, EngineListener {

    private UserInfo owner;

    private RelationTable relations;

    private Map engineRelations;

    private String temporaryPath;

    public Coordinator (UserInfo owner) {

        this.owner = owner;

        WRPTServiceContext context = WRPTServiceContext.getInstance();

        // No separator is inserted between the context path and the ID, so the context path must
        // already end with one. For example, "/tmp/" with ID G1 gives "/tmp/G1" plus the platform
        // separator.
        this.temporaryPath = context.getTemporaryPath() + getID() + File.separator;

        File file = new File(this.temporaryPath);

        if (!file.exists()) {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }

        relations = new RelationTable();
        engineRelations = new HashMap();

        if (Logger.traceEnabled) {

            StringBuilder message = new StringBuilder("A-0-Coordinator");

            message.append(" group=").append(getID());
            message.append(" mkdir=").append(this.temporaryPath);
            Logger.logT(message.toString());
        }
    }

    public void closeCoordinator () {

        FileUtil.deletePath(this.temporaryPath);

        if (Logger.traceEnabled) {

            StringBuilder message = new StringBuilder("A-*-closeCoordinator");

            message.append(" group=").append(getID());
            message.append(" rmdir=").append(this.temporaryPath);
            Logger.logT(message.toString());
        }
    }

    public ActionResult doAction (ReportChannelImpl channel, StructuredEngine ee, ActionParameter param) {

        // The call is forwarded to the engine, which receives the channel's ID and terminal ID
        // rather than the channel object.
        return ee.doAction(channel.getID(), channel.getTerminalID(), param);
    }

    public void addEERelation (ID channelID, ID engineID, Properties props) {
        relations.addRelation(channelID, engineID, props);
    }

    public void delEERelation (ID channelID) {
        relations.delRelation(channelID);
    }

    public void bindChannelWithEngine (StructuredEngine ee, ReportChannelImpl channel) {

        ECRelation engineRelation = null;
        ID eid = ee.getID();

        // The engine map is guarded by its own monitor on every access, and the lookup and the
        // insert use separate lock blocks.
        synchronized (engineRelations) {
            engineRelation = (ECRelation) engineRelations.get(eid);
        }

        if (engineRelation == null) {

            engineRelation = new ECRelation(ee);

            synchronized (engineRelations) {
                engineRelations.put(eid, engineRelation);
            }
        }

        // Binding happens outside the map lock. ECRelation.bindChannel gives the token to the
        // channel if no channel holds it yet.
        engineRelation.bindChannel(channel);
    }

    public void unbindChannelWithEngine (StructuredEngine ee, ReportChannelImpl channel) {

        ECRelation engineRelation = null;
        ID eid = ee.getID();

        synchronized (engineRelations) {

            engineRelation = (ECRelation) engineRelations.get(eid);

            if (engineRelation != null) {
                engineRelation.unbindChannel(channel);
            }
        }

        // ECRelation.unbindChannel calls engine.release, so the count read here already reflects
        // the channel just removed. At zero, the relation is dropped from the map and destroyed.
        if (ee.count() == 0) {

            synchronized (engineRelations) {

                engineRelation = (ECRelation) engineRelations.remove(eid);

                if (engineRelation != null) {
                    engineRelation.destroy();
                }
            }
        }
    }

    public int getECRelationCount () {

        int count;

        synchronized (engineRelations) {
            count = engineRelations.size();
        }

        return count;
    }

    public boolean grantToken (StructuredEngine ee, ReportChannelImpl channel) {

        // A null channel, or a channel attached to a different engine, is refused with false and
        // no relation is touched.
        if (channel == null || !ee.equals(channel.getEngine())) {
            return false;
        }

        ID eid = ee.getID();
        ECRelation engineRelation = null;

        synchronized (engineRelations) {
            engineRelation = (ECRelation) engineRelations.get(eid);
        }

        // The relation must already exist, meaning bindChannelWithEngine has been called for this
        // engine before a token is granted.
        engineRelation.grantToken(channel);

        return true;
    }

    public UserInfo getOwner () {
        return this.owner;
    }

    public String getTemporaryPath () {
        return this.temporaryPath;
    }

    @Override
    public void destroy () {

        relations.destroy();
        relations = null;

        // Each ECRelation is destroyed before the map is cleared, which drops its channel list and
        // token holder.
        Collection rels = engineRelations.values();
        Iterator it = rels.iterator();

        while (it.hasNext()) {
            ((ECRelation) it.next()).destroy();
        }

        engineRelations.clear();
        engineRelations = null;
    }

    /**
     * The engine start, finish and thread-error notifications are accepted but ignored.
     */
    public void started () {
    }

    public void finished () {
    }

    public void ThreadException (Thread arg0, Throwable arg1) {
    }
}
