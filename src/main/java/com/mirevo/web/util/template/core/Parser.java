/*
 * Turns template text into an element tree, and that tree into a ViewLogicImpl tree. The first
 * parse buffers the input line by line and asks nextToken for the earliest token. It turns the
 * text before that token into StaticElement chunks, and turns the token into a variable, a block
 * start or end, or an IGNORED toggle. A stack holds the enclosing elements while blocks are open,
 * and each BEGIN must be closed by an END with the same name. The second parse keeps only blocks
 * and variables.
 */
package com.mirevo.web.util.template.core;

import com.mirevo.web.util.template.Templates;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Parser {

	public static Templates parse(BufferedReader reader) throws IOException, ParseException {
		// root templates element type
		DynamicElement root = new DynamicElement(-2147483645, "__ROOT__");
		// Holds the parents of the open blocks, while ele is the innermost open element that
		// receives new children.
		Stack stack = new Stack();
		DynamicElement ele = root;
		StringBuilder buff = new StringBuilder();
		String line = null;
		boolean ignored = false;
		// The buffer starts with one line, and one more line is appended after each token is
		// consumed. It can therefore hold several lines when a line contains more than one token.
		line = reader.readLine();
		if (line != null) {
			buff.append(line).append("\n");
		}
		DynamicElement block = null;
		// Holds pending literal text. A copy is attached to ele just before any variable, block
		// tag or opening IGNORED marker, so the text keeps its place among the siblings.
		StaticElement staticEle = null;
		while (buff.length() > 0) {
			Token token = nextToken(buff);
			// Between two IGNORED markers every other token, plain text included, becomes invalid
			// and is simply deleted from the buffer.
			if (ignored && token.type != Token.IGNORED_TOKEN) {
				token.type = Token.INVALID_TOKEN;
			}
			switch (token.type) {
			case Token.INVALID_TOKEN:
				break;
			case Token.EXTERNAL_LINE_TOKEN:
				// When the buffer holds no token, all of it is literal text. It joins the pending
				// chunk without being attached, so consecutive plain lines merge into one
				// StaticElement.
				line = buff.substring(0, token.end);
				if (line.length() > 0) {
					if (staticEle == null) {
						staticEle = new StaticElement(line);
					} else {
						staticEle.append(line);
					}
				}
				break;
			case Token.IGNORED_TOKEN:
				if (!ignored) {
					line = buff.substring(0, token.start);
					if (line.length() > 0) {
						if (staticEle == null) {
							staticEle = new StaticElement(line);
						} else {
							staticEle.append(line);
						}
					}
					if (staticEle != null) {
						ele.append(StaticElement.clone(staticEle));
						staticEle = null;
					}
				}
				// Text before a closing marker is not kept; only the opening marker attaches
				// pending text.
				ignored = !ignored;
				break;
			case Token.VARIABLE_TOKEN:
				line = buff.substring(0, token.start);
				if (line.length() > 0) {
					if (staticEle == null) {
						staticEle = new StaticElement(line);
					} else {
						staticEle.append(line);
					}
				}
				if (staticEle != null) {
					ele.append(StaticElement.clone(staticEle));
					staticEle = null;
				}
				line = buff.substring(token.start, token.end);
				// variableName strips the leading "${" and the closing brace, e.g. "${user.name}"
				// gives "user.name".
				ele.append(new VariableElement(variableName(line)));
				break;
			case Token.BEGIN_BLOCK_TOKEN:
				line = buff.substring(0, token.start);
				if (line.length() > 0) {
					if (staticEle == null) {
						staticEle = new StaticElement(line);
					} else {
						staticEle.append(line);
					}
				}
				if (staticEle != null) {
					ele.append(StaticElement.clone(staticEle));
					staticEle = null;
				}
				line = buff.substring(token.start, token.end);
				// dynamic block element type
				block = new DynamicElement(3, extractName(line, "BEGIN"));
				ele.append(block);
				// The current element is saved on the stack, and the new block receives the
				// following children until its END tag.
				stack.push(ele);
				ele = block;
				break;
			case Token.END_BLOCK_TOKEN:
				line = buff.substring(0, token.start);
				if (line.length() > 0) {
					if (staticEle == null) {
						staticEle = new StaticElement(line);
					} else {
						staticEle.append(line);
					}
				}
				if (staticEle != null) {
					ele.append(StaticElement.clone(staticEle));
					staticEle = null;
				}
				line = buff.substring(token.start, token.end);
				// The END name must equal the innermost open block's name. Otherwise a
				// ParseException carrying that block's name and offset -1 is thrown.
				if (ele.getName().equals(extractName(line, "END"))) {
					ele = (DynamicElement) stack.pop();
				} else {
					throw new ParseException(ele.getName(), -1);
				}
				break;
			}
			// Every token, invalid ones included, is deleted up to its end before the next line is
			// read.
			buff.delete(0, token.end);
			line = reader.readLine();
			if (line != null) {
				buff.append(line).append("\n");
			}
			if (buff.length() == 0) {
				break;
			}
		}
		// Trailing text is attached without copying because nothing appends to it afterwards.
		if (staticEle != null) {
			ele.append(staticEle);
		}
		// A non-empty stack means a BEGIN without a matching END, and the exception names the
		// innermost open block.
		if (stack.size() > 0) {
			throw new ParseException(ele.getName(), -1);
		}
		return root;
	}

	/**
	 * Removes the two-character "${" prefix and the "}" suffix, then trims.
	 */
	private static String variableName(String token) {
		return token.substring(2, token.length() - 1).trim();
	}

	private static String extractName(String token, String head) {
		return token.substring(token.indexOf(head) + head.length(), token.length() - 3).trim();
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// internal regex pattern definitions.
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	static final Pattern VARIABLE_PATTERN = Pattern
			.compile("\\$\\{(\\w+[(\\[\\])-]*(\\.)?)*\\}");
	static final Pattern HTML_BEGIN_BLOCK_PATTERN = Pattern
			.compile("<!--\\s*BEGIN\\s*[a-zA-Z_0-9-]*\\s*-->");
	static final Pattern HTML_END_BLOCK_PATTERN = Pattern
			.compile("<!--\\s*END\\s*[a-zA-Z_0-9-]*\\s*-->");
	static final Pattern JS_BEGIN_BLOCK_PATTERN = Pattern
			.compile("/\\*{3}\\s*BEGIN\\s*[a-zA-Z_0-9-]*\\s*\\*{2}/");
	static final Pattern JS_END_BLOCK_PATTERN = Pattern
			.compile("/\\*{3}\\s*END\\s*[a-zA-Z_0-9-]*\\s*\\*{2}/");
	static final Pattern IGNORED_PATTERN = Pattern.compile("<!--\\s*IGNORED\\s*-->");

	// the up-down order of following array is related to the order of
	// token-type definitions in Token static class.
	static Pattern[] patterns = { VARIABLE_PATTERN, HTML_BEGIN_BLOCK_PATTERN,
			HTML_END_BLOCK_PATTERN, IGNORED_PATTERN, null, JS_BEGIN_BLOCK_PATTERN,
			JS_END_BLOCK_PATTERN };

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Token definition..
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	final static class Token {

		/**
		 * Values 0 to 3 equal positions in the patterns array modulo 4. EXTERNAL_LINE_TOKEN is set
		 * only by nextToken, when nothing matches.
		 */
		final static int VARIABLE_TOKEN = 0x00;
		final static int BEGIN_BLOCK_TOKEN = 0x01;
		final static int END_BLOCK_TOKEN = 0x02;
		final static int IGNORED_TOKEN = 0x03;
		final static int EXTERNAL_LINE_TOKEN = 0x04;
		final static int INVALID_TOKEN = -1;

		/**
		 * token type of this token object.
		 */
		int type = INVALID_TOKEN;
		/**
		 * starting index of token.
		 */
		int start = Integer.MAX_VALUE;
		/**
		 * end index of coming token.
		 */
		int end;

		public Token(int type) {
			this.type = type;
		}
	}

	/**
	 * Runs every pattern over the whole buffer and keeps the match that starts first. Because the
	 * comparison is strict, a tie goes to the pattern earlier in the array, and the initial start
	 * of Integer.MAX_VALUE lets any match win. With no match, the whole buffer becomes one
	 * EXTERNAL_LINE_TOKEN from 0 to its length.
	 */
	private static Token nextToken(CharSequence buff) {
		Token result = new Token(Token.INVALID_TOKEN);
		Token tmp = null;
		int length = patterns.length;
		for (int i = 0; i < length; i++) {
			Pattern pattern = patterns[i];
			if (pattern == null) {
				continue;
			}
			Matcher matcher = pattern.matcher(buff);
			if (!matcher.find()) {
				continue;
			}
			// i % 4 maps positions 0 to 3 directly, and maps the script block patterns at 5 and 6
			// to BEGIN (1) and END (2). Position 4 is null and skipped above.
			tmp = new Token(i % 4);
			tmp.start = matcher.start();
			tmp.end = matcher.end();
			if (tmp.start < result.start) {
				result = tmp;
			}
		}
		if (result.type == Token.INVALID_TOKEN) {
			result.type = Token.EXTERNAL_LINE_TOKEN;
			result.start = 0;
			result.end = buff.length();
		}
		return result;
	}

	/**
	 * Rebuilds a parsed element tree as view logic. Blocks (type 3) recurse into new nodes,
	 * variables (type 1) become leaf nodes, and static text is skipped. The argument must be a
	 * DynamicElement, since its children are read through that cast.
	 */
	public static ViewLogicImpl parse(Templates templates) {
		if (templates == null) {
			throw new NullPointerException();
		}
		ViewLogicImpl logic = new ViewLogicImpl(templates.getType(), templates.getName());
		DynamicElement ele = (DynamicElement) templates;
		for (Iterator iter = ele.iterator(); iter.hasNext();) {
			Templates child = (Templates) iter.next();
			int type = child.getType();
			switch (type) {
			case 3: // dynamic block
				logic.append(parse(child));
				break;
			case 1: // variable
				logic.append(new ViewLogicImpl(type, child.getName()));
				break;
			}
		}
		return logic;
	}
}
