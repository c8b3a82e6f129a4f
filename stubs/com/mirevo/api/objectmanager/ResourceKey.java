// Stand-in for the report engine's resource key: the identity (equals, hashCode) under which the object manager
// caches a loaded resource.
package com.mirevo.api.objectmanager;

public interface ResourceKey {
}
