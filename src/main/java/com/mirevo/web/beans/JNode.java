/*
 * Tree-node contract: a node has a type, name, value, description and string attributes, plus
 * ordered children reached by index. It also takes on the members of the several interfaces it
 * extends.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.Discardable;

import java.util.Collection;
import java.util.Properties;

public interface JNode extends Name, Field, Scope, ResultObject, Discardable {
    String getID();

    int getType();

    String getName();

    String getValue();

    String getDescription();

    Collection getChildren();

    int size();

    JNode getChild(int index);

    void insertChild(int index, JNode node);

    void insertChild(JNode node);

    JNode removeChild(int index);

    Properties getAttributes();

    String getAttribute(String name);

    void setAttribute(String name, String value);
}
