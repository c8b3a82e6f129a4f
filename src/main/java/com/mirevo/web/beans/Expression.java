package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Expression is used to represent the filter and parameter expression. 
 * 
 */
public final class Expression implements ResultObject {
	/**
	 * Construct an expression who is composite.
	 * @param op <code>String</code>
	 */
	public Expression(String op) {
		// Composite form: an operator plus an ordered list of sub-expressions. The atom form
		// leaves this list null.
		this.op = op;
		this.expressions = new ArrayList();
	}
	
	/**
	 * Construct an expression with atom that can not be parsed further.
	 * @param a <code>com.mirevo.web.beans.Atom</code>
	 */
	public Expression(Atom a) {
		this.atom = a;
	}

	/**
	 * Get the operator of a composite expression.
	 * @return <code>String</code>
	 */
	public String getOP() {
		return op;
	}
	/**
	 * setOP and addExpression throw UnsupportedOperationException on an atom.
	 */
	public void setOP(String op) {
		if(isAtom()) {
			throw new UnsupportedOperationException();
		}
		
		this.op = op;
	}
	
	public boolean isAtom() {
		return(atom != null);
	}

	/**
	 * Get the atom of current expression.
	 * @return <code>com.mirevo.web.beans.Atom</code>
	 */
	public Atom getAtom() {
		return atom;
	}

	/**
	 * Get expressions in this expressions, or null if it is an atom.
	 * @return <code>List</code>
	 */
	public List getExpressions() {
		return expressions;
	}

	/**
	 * Returns this so that additions can be chained.
	 */
	public Expression addExpression(Expression subExpr) {
		if(isAtom()) {
			throw new UnsupportedOperationException();
		}

		expressions.add(subExpr);
		
		return(this);
	}
	
	//////////////////////////////////////////////////////////
	// ResultObject Implementation
	/**
	 * string rep of this object.
	 * 
	 * @return <code>String</code>
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch(Exception e) {
			// ignore...
		}

		return (getClass().getName() + "@" + Integer.toHexString(hashCode()));
	}

	/**
	 * produce a json object (atom) or json array (composite) to represent this object.
	 * 
	 * @return <code>Object</code>
	 */
	public Object toJSONObject() throws JSONException {
		return( isAtom() ? atom.toJSONObject() : toJSONArray() );
	}
	
	public String getObjectClass() {
		return this.getClass().getName();
	}
	
	// return op and current expressions in an JSONArray object.
	private JSONArray toJSONArray() throws JSONException {
		// The composite layout is [op, sub1, sub2, ...], for example ["and", {atom}, ["or", ...]].
		// parseArray reads index 0 back as the operator.
		JSONArray jsonArray = new JSONArray();
		
		// op should be put in the first position.
		jsonArray.put(op);
		
		Expression next;
		if(null != expressions) {
			Iterator it = expressions.iterator();
			while(it.hasNext()) {
				next = (Expression) it.next();
				jsonArray.put(next.toJSONObject());
			}
		}

		return jsonArray;
	}
	
	/**
	 * Accepts a JSONObject (atom), a JSONArray (composite), a string starting with "{" or "["
	 * after trimming, an Expression (returned as is) or an Atom (wrapped). Anything else,
	 * including null, throws RuntimeException.
	 */
	public static Expression parse(Object json) throws JSONException {
		if(json instanceof JSONObject) {
			return parseObject((JSONObject) json);
		} else if (json instanceof JSONArray) {
			return parseArray((JSONArray) json);
		} else if (json instanceof String) {
			String str = ((String) json).trim();
			if(str.startsWith("{")) { // maybe atom of expression.
				return parseObject(new JSONObject(str));
			} else if (str.startsWith("[")) { // maybe sub-expressions.
				return parseArray(new JSONArray(str));
			}
		} else if(json instanceof Expression) {
			return (Expression)json;
		} else if(json instanceof Atom) {
			return new Expression((Atom) json);
		}
		
		throw new RuntimeException(json + " is not a valid expression.");
	}
	
	// parse a json object which describe an atom of filter expression.
	private static Expression parseObject(JSONObject json) throws JSONException {
		return new Expression(Atom.parse(json));
	}
	
	// parse a json array which describe a sub expressions of filter expression.
	// the first item of array is operator, and others are sub expressions and/or atom.
	private static Expression parseArray(JSONArray json) throws JSONException {
		// An empty array yields a composite with an empty operator and no children.
		if(json.length() == 0) {
			return new Expression("");
		}
		
		Expression expr = new Expression(json.optString(0));
		for(int i = 1, s = json.length(); i < s; ++i) {
			expr.addExpression(parse(json.opt(i)));
		}
		
		return(expr);
	}
	
	/**
	 * Clean up expression, called to release resources.
	 */
	public void destroy() {
		// Children are destroyed depth first and removed. Afterwards getExpressions returns null
		// and isAtom returns false.
		if(null != expressions) {
			Iterator it = expressions.iterator();
			while(it.hasNext()) {
				((Expression) it.next()).destroy();
				it.remove();
			}
			expressions = null;
		}
		
		if(null != atom) {
			atom = null;
		}
	}


	//-----------------------------------------------------------
	// Instance Variables
	private String op;

	private List expressions;
	
	private Atom atom;

	private static final long serialVersionUID = 8406345085445742774L;
}
