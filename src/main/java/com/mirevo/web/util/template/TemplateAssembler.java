/*
 * Loads a template from a URL and builds its view logic. It writes the template by walking its
 * child nodes and asking the view logic for variable values and for the visibility and iteration
 * counts of blocks.
 */
package com.mirevo.web.util.template;

import com.mirevo.web.util.template.core.Parser;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Iterator;

/**
 * Loads templates, creates their view logic and writes a template filled by its view logic.
 */
public final class TemplateAssembler {

	private TemplateAssembler() {
	}

	public static Templates load(URL url) throws IOException, ParseException {
		// A missing URL is reported as FileNotFoundException; the reader decodes UTF-8 and is
		// closed by try-with-resources.
		if (url == null) {
			throw new FileNotFoundException("template");
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
			return Parser.parse(reader);
		}
	}

	public static ViewLogic createViewLogic(Templates templates) {
		return Parser.parse(templates);
	}

	public static void write(Writer writer, Templates templates, ViewLogic logic) throws IOException {
		for (Iterator iter = templates.iterator(); iter.hasNext();) {
			Templates child = (Templates) iter.next();
			// Type codes: 0 is static text, 1 a variable and 3 a block; other types write nothing.
			switch (child.getType()) {
			case 0: // static text
				writer.write(child.getStaticText());
				break;
			case 1: // variable
				ViewLogic var = logic.getViewLogic(child.getName());
				Object value = var == null ? null : var.getValue();
				// A missing view logic or a null value writes nothing.
				if (value != null) {
					writer.write(value.toString());
				}
				break;
			case 3: // block
				ViewLogic block = logic.getViewLogic(child.getName());
				if (block == null || !block.visible()) {
					break;
				}
				// The block is written recursively with itself as the view logic, so names inside
				// it resolve against it; reset is called before and after the loop, and increase
				// after each pass.
				block.reset();
				for (int i = 0, n = block.iterations(); i < n; i++) {
					write(writer, child, block);
					block.increase();
				}
				block.reset();
				break;
			}
		}
	}
}
