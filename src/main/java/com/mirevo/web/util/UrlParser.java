package com.mirevo.web.util;

import java.util.Iterator;
import java.util.Map;

/**
 * This class is to parse the url parameters.<br/>
 * For example, <br/>
 * If the url is like this: <br/>
 * --------http://localhost:80/abc/cde/index.jsf?param1=value1&param2=value2.<br/>
 * The constructor {@link #UrlParser(String)} parses the url parameters and they will store in parameters.
 * <p/>
 * {table
 * prop | content
 * protocol | http
 * urlPath | http://localhost:80/abc/cde/index.jsf
 * parameters | param1=value1&param2=value2
 * }
 */
public final class UrlParser {
    private String protocol;
    private String urlPath;

    private java.util.Properties parameters =
            new java.util.Properties();

    /**
     * Constructor.
     */
    public UrlParser() {
    }

    /**
     * Constructor.
     *
     * @param url all url strings.
     */
    public UrlParser(String url) {
        this();
        if (url == null)
            throw new IllegalArgumentException("The url can not be null.");
        parse(url);
    }

    public String getProtocol() {
        return this.protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getUrlPath() {
        return this.urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    /**
     * Get the parameter by name.
     *
     * @param name is the name you need to get.
     * @return the parameter value by the name.
     */
    public String getParameter(String name) {
        return parameters.getProperty(name);
    }

    /**
     * Put the parameter by name and value.
     *
     * @param name  is the name that you need to put.
     * @param value is the value that you need to put.
     */
    public void putParameter(String name, String value) {
        this.parameters.setProperty(name, value);
    }

    /**
     * Get all parameter names.
     *
     * @return iterator of all parameter names.
     */
    public Iterator getParameterNames() {
        return this.parameters.keySet().iterator();
    }

    /**
     * Get all parameter
     *
     * @return the map control contains all parameters.
     * @see #getParameter(String)
     */
    public Map getAllParameters() {
        // This is the live Properties object, so changes made through the map change this parser
        // and its toString.
        return this.parameters;
    }

    /**
     * Whether the parameters by the name exists?
     *
     * @param name is the name of the parameter
     * @return true -a parameter with the name exists
     *         false-the parameter with the name not exists.
     */
    public boolean hasParameter(String name) {
        return this.parameters.containsKey(name);
    }

    /**
     * This method is to parse the url.
     *
     * @param url that you need to parse.
     */
    private void parse(String url) {
        int index = url.indexOf(":");
        if (index != -1)
            protocol = url.substring(0, index);

        // More than one "?" gives more than two pieces and is rejected. Java's split drops
        // trailing empty pieces, so "a?" yields one piece and no parameters.
        String[] splits = url.split("\\?");
        if (splits.length > 2)
            throw new IllegalArgumentException("The " + url + " is invalid.");

        // The path keeps everything before the "?", including protocol, host and port.
        urlPath = splits[0];
        if (splits.length > 1) {
            String[] keyPairs = splits[1].split("&");
            for (String keyPair : keyPairs) {
                // Empty pieces, as from "a=1&&b=2", are skipped.
                if (keyPair.trim().length() == 0)
                    continue;

                // A pair without "=" is dropped. The split is at the first "=", so "a=b=c" gives
                // key "a" and value "b=c". A repeated key keeps its last value.
                index = keyPair.indexOf("=");
                if (index != -1) {
                    String key = keyPair.substring(0, index);
                    String value = keyPair.substring(index + 1);
                    parameters.setProperty(key, value);
                }
            }
        }
    }

    public String toString() {
        StringBuilder url = new StringBuilder();
        url.append(this.urlPath);
        // Pairs come out in the Properties hash order, not the order of the parsed url. Names and
        // values are written as stored, without encoding.
        if (!parameters.isEmpty()) {
            url.append("?");
            Iterator names = parameters.keySet().iterator();
            while (names.hasNext()) {
                String name = (String) names.next();
                String value = parameters.getProperty(name);
                url.append(name).append("=").append(value);
                if (names.hasNext())
                    url.append("&");
            }
        }

        return url.toString();
    }
}
