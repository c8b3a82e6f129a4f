/*
 * Holds the runtime view state for a parsed template as a tree of the root, named blocks and
 * variables. Blocks carry visibility, an iteration count and a loop index, and the root owns a
 * shared context map. Children are kept by name and link back to their parent, which lets a
 * variable rebuild its indexed name from the loop indices above it. A variable's value comes from
 * a String set on it, or else from BeanUtil.getByPath on its own value or on the root context.
 * That value then goes through the formatter when one is set.
 */
package com.mirevo.web.util.template.core;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.template.ViewLogic;

import java.util.HashMap;
import java.util.Iterator;

public final class ViewLogicImpl extends ElementNode implements ViewLogic {

	private ViewLogicImpl parent;
	private Object value;
	private boolean visible = true;
	private int iterations = 1;
	private boolean indexed = false;
	private int index = 0;
	private String[] nameParts;
	private Formatter formatter;
	private HashMap children;
	private HashMap context;

	private static final long serialVersionUID = 1944592912287229140L;

	public ViewLogicImpl(int eleType, String eleName) {
		super(eleType, eleName);
		// dynamic blocks and the root (-2147483645) share the low bits 3
		if ((eleType & 3) == 3) {
			children = new HashMap();
		}
		if (eleType == -2147483645) {
			context = new HashMap();
		}
		// A variable keeps its name split at each "[", e.g. "rows[].price" gives ["rows",
		// "].price"], so that getName can fill in the indices.
		if (eleType == 1) {
			nameParts = eleName.split("\\[");
		}
	}

	public boolean visible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int iterations() {
		return iterations;
	}

	/**
	 * Values below 1 are rejected. On a node that is not a block the call has no effect; on a
	 * block it also marks the block as indexed.
	 */
	public void setIterations(int iterations) {
		if (iterations < 1) {
			throw new IllegalArgumentException(Integer.toString(iterations));
		}
		if (getType() == 3) {
			this.iterations = iterations;
			this.indexed = true;
		}
	}

	public void increase() {
		index++;
	}

	/**
	 * Zeroes this node's index and, recursively, every descendant's, so the loops can run again.
	 */
	public void reset() {
		this.index = 0;
		if (children != null) {
			ViewLogicImpl child;
			for (Iterator iter = children.values().iterator(); iter.hasNext();) {
				child = (ViewLogicImpl) iter.next();
				child.reset();
			}
		}
	}

	public Object getValue() {
		switch (getType()) {
		case 3:
		case -2147483645:
			return (value instanceof String) ? format(value) : null;
		case 1:
			// __INDEX__ yields the enclosing loop indices joined by "-". __RANDOM__ passes a
			// one-element array holding this node's path to Tools.getUniqueID.
			if ("__INDEX__".equals(eleName)) {
				return indexString();
			} else if ("__RANDOM__".equals(eleName)) {
				return Tools.getUniqueID(new String[] { getPath() });
			} else {
				if (value instanceof String) {
					return format(this.value);
				} else {
					if (this.value == null) {
						// With no value set, the lookup starts at the root context map, and
						// getName supplies the current indices. For example, "rows[].price" under
						// a parent at index 2 reads "rows[2].price", which takes element 2 of the
						// "rows" entry and then its price.
						return format(BeanUtil.getByPath(root().context, getName()));
					}
					return format(BeanUtil.getByPath(this.value, getName()));
				}
			}
		default:
			break;
		}
		return null;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getContextValue(String key) {
		if (context != null) {
			return context.get(key);
		} else {
			return root().getContextValue(key);
		}
	}

	public void putContextValue(String key, Object value) {
		if (context != null) {
			context.put(key, value);
		} else {
			root().putContextValue(key, value);
		}
	}

	public Formatter getFormatter() {
		return formatter;
	}

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
	}

	/**
	 * A path is child names separated by "/", and a single name is looked up among the direct
	 * children, possibly returning null. An empty path returns the root, so a leading "/" starts
	 * the walk there: "/rows/cells" goes to the root, then rows, then cells. Only blocks and the
	 * root accept this call.
	 */
	public ViewLogic getViewLogic(String path) {
		if (path == null) {
			throw new NullPointerException();
		}
		if ((getType() & 3) != 3) {
			throw new UnsupportedOperationException();
		}
		if (path.length() == 0) {
			return root();
		}
		if (path.indexOf("/") == -1) {
			return (ViewLogic) children.get(path);
		}
		ViewLogic logic = this;
		String[] toks = path.split("/");
		int length = toks.length;
		if (length == 0) {
			return null;
		}
		for (int i = 0; i < length; i++) {
			logic = logic.getViewLogic(toks[i]);
		}
		return logic;
	}

	/**
	 * Climbs parent links until it reaches the root type, so the node must be attached under a
	 * root.
	 */
	private ViewLogicImpl root() {
		ViewLogicImpl ele = this;
		while (ele.getType() != -2147483645) {
			ele = ele.parent;
		}
		return ele;
	}

	/**
	 * Children are stored under their raw name, so a later child with the same name replaces the
	 * earlier one. For a variable whose name has k "[" marks, this node and the ancestors above
	 * it, k nodes in all, are marked indexed so that collectIndices reports their loop index.
	 */
	public void append(ViewLogic logic) {
		if (!(logic instanceof ViewLogicImpl)) {
			return;
		}
		ViewLogicImpl child = (ViewLogicImpl) logic;
		this.children.put(child.eleName, child);
		child.parent = this;
		if (child.eleType == 1) {
			int length = child.nameParts.length - 1, cur = 0;
			ViewLogicImpl ele = this;
			while (cur < length && ele != null) {
				ele.indexed = true;
				ele = ele.parent;
				cur++;
			}
		}
	}

	private String indexString() {
		int[] indices = collectIndices(-1);
		if (indices == null) {
			return "";
		}
		int length = indices.length;
		StringBuilder buff = new StringBuilder();
		for (int i = 0; i < length; i++) {
			buff.append(indices[i]);
			if (i < length - 1) {
				buff.append("-");
			}
		}
		return buff.toString();
	}

	public String getPath() {
		if (getType() != -2147483645) {
			StringBuilder buff = new StringBuilder();
			buff.append(parent.getPath()).append("/");
			buff.append(getName());
			return buff.toString();
		} else {
			return "";
		}
	}

	/**
	 * Block names are returned as they are. A variable's name gets the current indices inserted
	 * after each "[", e.g. parts ["rows", "]"] with the parent at index 2 give "rows[2]".
	 */
	public String getName() {
		if ((getType() & 3) == 3) {
			return eleName;
		} else {
			int length = nameParts.length;
			if (length <= 1) {
				return nameParts[0];
			}
			StringBuilder buff = new StringBuilder();
			int[] indices = collectIndices(length - 1);
			for (int i = 0; i < length; i++) {
				buff.append(nameParts[i]);
				if (i < length - 1) {
					buff.append("[").append(indices[i]);
				}
			}
			return buff.toString();
		}
	}

	/**
	 * Walks up from the parent while ancestors are indexed and fills an array downward from
	 * position step. It then returns only the filled part, outermost first, e.g. outer index 1 and
	 * inner index 3 give [1, 3]. A step of -1 allows five levels, and the result is null when the
	 * parent is not indexed.
	 */
	private int[] collectIndices(int step) {
		if (step < 0) {
			step = 4;
		}
		int[] indices = new int[step + 1];
		ViewLogicImpl ele = parent;
		int idx = 0;
		while (ele != null && ele.indexed) {
			indices[step - idx] = ele.index;
			ele = ele.parent;
			idx++;
		}
		if (idx == 0) {
			return null;
		}
		int[] result = new int[idx];
		System.arraycopy(indices, step - idx + 1, result, 0, idx);
		return result;
	}

	/**
	 * Without a formatter, a Double goes through StringUtil.doubleToString and any other value
	 * through toString. A formatter also receives the index string.
	 */
	private String format(Object obj) {
		if (obj == null) {
			return null;
		}
		if (formatter == null) {
			if (obj instanceof Double) {
				return StringUtil.doubleToString((Double) obj);
			}
			return obj.toString();
		} else {
			return formatter.format(obj, indexString());
		}
	}

	/**
	 * A block destroys and drops its children, and the root empties its context. Every node then
	 * lets go of its value and its parent.
	 */
	public void destroy() {
		if (getType() == 3) {
			ViewLogicImpl child;
			for (Iterator iter = children.values().iterator(); iter.hasNext();) {
				child = (ViewLogicImpl) iter.next();
				child.destroy();
				iter.remove();
			}
			children = null;
		}
		if (getType() == -2147483645) {
			context.clear();
			context = null;
		}
		value = null;
		parent = null;
	}
}
