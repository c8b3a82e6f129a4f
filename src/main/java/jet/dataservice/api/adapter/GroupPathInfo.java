package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * The path of a group in a group tree.
 */
public interface GroupPathInfo extends Serializable
{
}
