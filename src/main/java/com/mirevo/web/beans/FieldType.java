package com.mirevo.web.beans;

/**
 * The kinds of operand a condition atom holds, with the codes of the
 * matching {@link ResourceTypes}.
 */
public interface FieldType {

	/** A constant value. */
	public static final int CONSTANT = ResourceTypes.CONSTANT.intType();

	/** A special field (a constant standing for a special value). */
	public static final int SPECIALFIELD = ResourceTypes.SPECIAL.intType();

	/** A reference to a field or a column. */
	public static final int REFERENCE = ResourceTypes.REFERENCE.intType();

	/** A parameter. */
	public static final int PARAMETER = ResourceTypes.PARAMETER.intType();

	/** A formula. */
	public static final int FORMULA = ResourceTypes.FORMULA.intType();
}
