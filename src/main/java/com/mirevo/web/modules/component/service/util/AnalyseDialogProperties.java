/*
 * Loads a JSON resource of per-dialog settings once, when the class is first initialized, and
 * returns each dialog's settings as a JSON object looked up by dialog name. The static block runs
 * the loader before any lookup can happen. A read or parse failure therefore surfaces as a
 * WRException during class initialization, and the class cannot be used afterwards.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AnalyseDialogProperties {

    /**
     * Holds the whole parsed resource. Only the loader assigns it, and getDialogProperties reads
     * from it.
     */
    private static JSONObject dialogProperties;

    static {
        try {
            loadDialogProperties();
        } catch (IOException e) {
            throw new WRException(ErrorCodes.FILE_IO, e);
        }
    }

    // load the config of dialogs parameters
    private static void loadDialogProperties() throws IOException {
        InputStream in = null;
        String content = "";
        BufferedReader reader = null;
        try {
            String fileName = "dialog-properties.json";
            in = Tools.getResourceAsStream(fileName);
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so the line breaks are dropped. Whitespace
                // between JSON tokens is optional, so the joined text still parses.
                content += line;
            }
            dialogProperties = new JSONObject(content);
        } catch (IOException e) {
            throw new WRException(ErrorCodes.FILE_IO, e);
        } catch (JSONException e) {
            // Parse failures are reported as JSON_BUILD rather than FILE_IO, so callers can tell a
            // malformed resource from an unreadable one.
            throw new WRException(ErrorCodes.JSON_BUILD, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Looks the name up in the single shared object loaded at class initialization. The lookup
     * does no reading or parsing of its own.
     */
    public static JSONObject getDialogProperties(String dialogName) throws JSONException {
        return dialogProperties.getJSONObject(dialogName);
    }
}
