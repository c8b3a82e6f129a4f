// Stand-in for the report server's API tools: whether a name can name a node of the resource tree.
package jet.cs.util;

public class APIUtil {

	/** @return whether the name is not empty, not "." or "..", starts with no dot and holds none of \ / : * ? " < > |. */
	public static boolean isValidNodeName(String name) {
		if (name == null || name.trim().isEmpty() || name.startsWith("."))
			return false;
		for (char c : name.toCharArray()) {
			if ("\\/:*?\"<>|".indexOf(c) >= 0 || c < ' ')
				return false;
		}
		return true;
	}
}
