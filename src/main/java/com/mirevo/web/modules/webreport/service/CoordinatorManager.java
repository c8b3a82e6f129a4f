/*
 * Registry of Coordinator objects keyed by ID, published through a static instance that the
 * constructor sets and destroy clears. createCoordinator builds a Coordinator, which creates its
 * own temporary directory, then stores it.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.UserInfo;
import com.mirevo.web.util.HashManager;
import com.mirevo.web.util.ID;

public final class CoordinatorManager extends HashManager {

    private static CoordinatorManager instance = null;

    public static CoordinatorManager getInstance () {
        return instance;
    }

    public CoordinatorManager () {
        instance = this;
    }

    public void destroy () {

        super.destroy();

        instance = null;
    }

    public Coordinator createCoordinator (UserInfo info) {

        Coordinator group = new Coordinator(info);
        super.put(group);

        return group;
    }

    public Coordinator getCoordinator (ID key) {

        return (Coordinator) super.get(key);
    }

    public void closeCoordinator (ID groupId) {

        super.remove(groupId);
    }
}
