package com.mirevo.web.util.template;

import com.mirevo.web.util.template.core.Formatter;

/**
 * What a template shows: the values of its variables, the visibility and iterations of its blocks.
 */
public interface ViewLogic extends Element {

	public boolean visible();

	public void setVisible(boolean visible);

	public int iterations();

	public void setIterations(int iterations);

	/**
	 * TemplateAssembler calls reset, then increase after each of iterations() passes, then reset
	 * again.
	 */
	public void increase();

	public void reset();

	public Object getValue();

	public void setValue(Object value);

	public Object getContextValue(String key);

	public void putContextValue(String key, Object value);

	public Formatter getFormatter();

	public void setFormatter(Formatter formatter);

	public ViewLogic getViewLogic(String path);

	public void append(ViewLogic logic);

	public String getPath();
}
