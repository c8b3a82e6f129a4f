/*
 * Runs the CodeModifier command line on temporary folders and checks which files it rewrites into
 * the target folder and which it leaves alone. The first test passes five arguments: source
 * folder, target folder, a regular expression, its replacement and a file name pattern. The second
 * test checks that four arguments are refused.
 */
package com.mirevo.web.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The CodeModifier tool run as its command line runs it (jobs 8.1). */
public class CodeModifierTest {

	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void rewritesMatchingFilesIntoTheTargetFolder() throws Exception {
		File src = Files.createTempDirectory("cm-src").toFile();
		// The target is a folder that does not yet exist inside a fresh temporary one, so the run
		// must create it and its subfolders, as sub/b.html shows.
		File target = new File(Files.createTempDirectory("cm-target").toFile(), "out");
		write(new File(src, "a.html"), "<p>Copyright 2001-2009 Examplesoft Inc.</p>");
		write(new File(src, "sub/b.html"), "<p>Copyright 1999-2010 by Examplesoft</p>");
		write(new File(src, "c.html"), "<p>no notice here</p>");
		write(new File(src, "d.txt"), "Copyright 2001-2009 Examplesoft");

		CodeModifier.main(new String[] { src.getPath(), target.getPath(),
				"(Copyright.*?)(\\d{4})-(\\d{4})(.*?Examplesoft.*?)", "${1}1998-2012${4}", "\\.html$" });

		assertEquals("<p>Copyright 1998-2012 Examplesoft Inc.</p>", read(new File(target, "a.html")));
		assertEquals("<p>Copyright 1998-2012 by Examplesoft</p>", read(new File(target, "sub/b.html")));
		// no match in the content, and a file name the pattern leaves out: nothing written
		assertFalse(new File(target, "c.html").exists());
		assertFalse(new File(target, "d.txt").exists());
		// The source file keeps its old text; only the copy in the target is changed.
		assertEquals("<p>Copyright 2001-2009 Examplesoft Inc.</p>", read(new File(src, "a.html")));
	}

	@Test
	public void refusesTooFewArguments() {
		try {
			CodeModifier.main(new String[] { "src", "target", "find", "replace" });
			fail("four arguments accepted");
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("usage error"));
		}
	}
}
