/*
 * Loads CSS text into a buffer, strips comments and splits it into rule sets whose selectors and
 * declarations go into three linked maps: selector to rule-set ID, ID to declaration map, and ID
 * to the list of selectors sharing it. parse must run after the text is in the buffer, and lookups
 * and toCSSString then read only the maps. clear empties the buffer and all maps together. Linked
 * maps keep insertion order, so serialised output follows the order in which rules were added.
 */
package com.mirevo.web.util.css;

import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class CssParser {

    private static Pattern commentPattern = Pattern.compile("/\\*(.+?)\\*/", Pattern.DOTALL);
    private static Pattern blockEndPattern = Pattern.compile("\\}");
    private static Pattern blockStartPattern = Pattern.compile("\\{");
    private static Pattern commaPattern = Pattern.compile("\\,");
    private static Pattern semicolonPattern = Pattern.compile(";");
    private static Pattern colonPattern = Pattern.compile(":");
    /**
     * Raw CSS text; parse reads all of it on each call.
     */
    private StringBuilder buffer = null;
    /**
     * Selector to the ID of the rule set it belongs to.
     */
    private LinkedHashMap selectorIds;
    /**
     * Rule-set ID to its property-to-value map.
     */
    private LinkedHashMap declarations;
    /**
     * Rule-set ID to the list of selectors using that declaration block.
     */
    private LinkedHashMap selectorsById;
    private long version;

    /**
     * The builder is kept by reference, so text appended to it later is seen by parse and clear
     * deletes its contents.
     */
    public CssParser(StringBuilder stringBuilder) {
        buffer = stringBuilder;
        selectorIds = new LinkedHashMap();
        declarations = new LinkedHashMap();
        selectorsById = new LinkedHashMap();
    }

    public CssParser() {
        this(new StringBuilder());
    }

    public CssParser(Reader reader) throws IOException {
        this();
        int readChar;
        // Reads the reader to its end one char at a time; the reader is left open.
        while ((readChar = reader.read()) != -1) {
            buffer.append((char) readChar);
        }
    }

    /**
     * Parse For regular CSS style sheets
     */
    public void parse() {
        String screenCss = buffer.toString();
        // Non-greedy matching with DOTALL removes comments spanning several lines.
        String cssString = commentPattern.matcher(screenCss).replaceAll("");
        // Each piece is one rule set such as "h1, h2 { margin: 0px"; split drops the empty text
        // after the last brace.
        String[] rulesets = blockEndPattern.split(cssString);
        for (String rule : rulesets) {
            String ruleTrimmed = rule.trim();
            // The added semicolon only closes the last declaration; parseDeclaration skips any
            // empty piece it leaves.
            if (!ruleTrimmed.endsWith(";")) {
                ruleTrimmed = ruleTrimmed + ";";
            }
            String[] ruleset = blockStartPattern.split(ruleTrimmed);
            // Whitespace-only pieces give a single part and are skipped; with several braces only
            // the first two parts are used.
            if (ruleset.length >= 2) {
                String[] selectors = parseSelector(ruleset[0]);
                LinkedHashMap declaration = parseDeclaration(ruleset[1]);
                // The ID comes from the block serialised as {prop:value;}, e.g. "h1, h2 { margin:
                // 0px }" gives "{margin:0;}", shared by both selectors.
                ID ruleSetId = Tools.getUniqueID(new String[]{toCSSString(declaration, null).toString()});
                for (String selector : selectors) {
                    addRule(selector, declaration, ruleSetId);
                }
            }
        }
    }

    /**
     * The individual CSS rules
     */
    public void addRule(String selector, LinkedHashMap declaration, ID... id) {
        ID ruleSetId = null;
        // Only the first supplied ID is used; without one it is derived from the declaration text
        // as parse does.
        if ((id != null) && (id.length > 0)) {
            ruleSetId = id[0];
        } else {
            ruleSetId = Tools.getUniqueID(new String[]{toCSSString(declaration, null).toString()});
        }
        // If an ID recurs, its declaration map is replaced and the new selector joins the existing
        // list.
        declarations.put(ruleSetId, declaration);
        List l = (List) selectorsById.get(ruleSetId);
        if (l == null) {
            l = new ArrayList();
            selectorsById.put(ruleSetId, l);
        }
        l.add(selector);
        // A selector maps to one ID, so re-adding it points lookups at the newest rule set while
        // earlier ID lists still contain it.
        selectorIds.put(selector, ruleSetId);
    }

    public static String[] parseSelector(String selector) {
        // Splits on each comma and trims the parts, so "a , b" gives "a" and "b".
        String[] selectors = commaPattern.split(selector);
        int count = selectors.length;
        for (int i = 0; i < count; i++)
            selectors[i] = selectors[i].trim();
        return selectors;
    }

    public static LinkedHashMap parseDeclaration(String declaration) {
        LinkedHashMap declarations = new LinkedHashMap();
        String[] individualDeclarations = semicolonPattern.split(declaration);
        for (String s : individualDeclarations) {
            s = s.trim();
            if (s.length() == 0)
                continue;
            // split only at the first colon so values like URLs stay whole
            String[] declarationPair = colonPattern.split(s, 2);
            if (declarationPair.length < 2)
                continue;
            String value = declarationPair[1].trim();

            // Only a leading zero with a unit is shortened: "0px" becomes "0" and "0em 1px"
            // becomes "0 1px", while "0.5em" and "1px 0px" stay unchanged.
            if (value.startsWith("0")) {
                // cleanup value that includes a size
                value = value.replaceAll("^(0)(px|em|%|in|cm|mm|pc|pt|ex)", "$1");
            }

            // A repeated property overwrites the value but keeps its first position in the map.
            declarations.put(declarationPair[0].trim(), value);
        }
        return declarations;
    }

    /**
     * Returns an iterator of selectors
     */
    public Iterator selectors() {
        return selectorIds.keySet().iterator();
    }

    /**
     * Gets the declarations for the given selector
     */
    public LinkedHashMap getDeclaration(String selector) {
        // An unknown selector gives a null ID and, unless a rule set was stored under a null key,
        // a null result.
        ID id = (ID) selectorIds.get(selector);
        return (LinkedHashMap) declarations.get(id);
    }


    /**
     * Clears all the selector rules
     */
    public void clear() {
        buffer.delete(0, buffer.length());
        selectorIds.clear();
        declarations.clear();
        selectorsById.clear();
    }

    public String toCSSString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Writes one line per rule-set ID in insertion order, e.g. "h1,h2{margin:0;}".
        for (Iterator iter = selectorsById.entrySet().iterator();
             iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            ID id = (ID) entry.getKey();
            stringBuilder = toCSSString((List) entry.getValue(),
                    (LinkedHashMap) declarations.get(id),
                    stringBuilder);
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    public static StringBuilder toCSSString(LinkedHashMap declarations,
                                            StringBuilder stringBuilder) {
        // Appends to the caller's builder when one is given and returns that same builder; keys
        // and values are cast to String, so other types fail with ClassCastException.
        StringBuilder declarationBuffer = (stringBuilder == null) ? (new StringBuilder()) : stringBuilder;
        declarationBuffer.append("{");
        for (Iterator iter = declarations.entrySet().iterator();
             iter.hasNext();) {
            Map.Entry declaration = (Map.Entry) iter.next();
            declarationBuffer.append((String) declaration.getKey()).append(":").append((String) declaration.getValue()).append(";");
        }
        declarationBuffer.append("}");
        return declarationBuffer;
    }

    public static StringBuilder toCSSString(List selectors,
                                            LinkedHashMap declarations,
                                            StringBuilder stringBuilder) {
        StringBuilder cssBuffer = (stringBuilder == null) ? (new StringBuilder()) : stringBuilder;
        int count = selectors.size();
        // Selectors are joined with bare commas before the block is appended to the same builder.
        for (int i = 0; i < count; i++) {
            String selector = (String) selectors.get(i);
            cssBuffer.append(selector);
            if (i < (count - 1)) {
                cssBuffer.append(",");
            }
        }
        return toCSSString(declarations, cssBuffer);
    }

    public void setVersion(long version) {
        // Stored only; parsing neither reads nor changes it.
        this.version = version;
    }

    public long getVersion() {
        return this.version;
    }
}
