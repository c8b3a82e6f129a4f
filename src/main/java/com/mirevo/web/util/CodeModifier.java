/*
 * Walks a source directory tree, runs a regex find-and-replace over the text of each file whose
 * name matches a filename regex, and writes each changed file into the same relative place under a
 * target directory. main passes its arguments to ReplaceAll, which recurses into subfolders and
 * hands each entry to ReplaceFile. ReplaceFile reads the bytes with GetBody, decodes them, expands
 * the replacement template for every match and prints the write, find and replace lines to the
 * given stream. A file with no match is not written.
 */
package com.mirevo.web.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodeModifier
{
	private static final int BUFFER_SIZE = 1024;

	/**
	 * Fills the fixed buffer completely before copying it out, so short reads are merged. For
	 * example, reads returning 600 and then 424 bytes fill all 1024 bytes, which are then written
	 * in one piece.
	 */
	public static final byte[] GetBody(InputStream is) throws IOException
	{
		byte[] buf = new byte[BUFFER_SIZE];
		int pos = 0;

		pos = is.read(buf);

		ByteArrayOutputStream bos = new ByteArrayOutputStream(BUFFER_SIZE);

		while(pos != -1)
		{
			// A full buffer from a fresh read is flushed as is.
			if (pos >= BUFFER_SIZE)
			{
				bos.write(buf, 0, pos);
				pos = is.read(buf);
			}
			else
			{
				// Tops up the partly filled buffer from offset pos.
				int nNum = is.read(buf, pos, BUFFER_SIZE - pos);
				
				// At end of stream only the pos bytes already buffered are flushed.
				if ( nNum == -1 )
				{
					bos.write(buf, 0, pos);
					break;
				}
				else if ( nNum + pos < BUFFER_SIZE ) 
				{
					// keep filling the buffer until it is full or the stream ends
					pos = pos + nNum;
				}
				else
				{
					bos.write(buf, 0, BUFFER_SIZE);
					pos = is.read(buf);
				}
			}
		}

		return bos.toByteArray();
	}
	
    /**
     * Returns one tab per level, and an empty string for zero or a negative count.
     */
    public static String getIndentString(int indent)
	{
		StringBuffer indentBuf = new StringBuffer();

		for ( int i=0; i < indent; i++ )
		{
			indentBuf.append("\t");
		}

		return indentBuf.toString();
	}
    
    public static void ReplaceAll(String srcPath, String targetPath, String findRegex, String replaceTemplate, String fileNameRegex, boolean includeSubFolder, boolean utf8, PrintStream out, int indent, boolean isCaseIgnore) throws Exception
    {
        File srcDir = new File(srcPath);

        if ( !srcDir.isDirectory() )
        {
        	throw new Exception( "" + srcPath +" is not directory." );
        }

        File targetDir = new File(targetPath);

        // A missing target directory is accepted here and created later, but only once some file
        // actually changes.
        if ( targetDir.exists() && !targetDir.isDirectory() )
        {
        	throw new Exception( "" + targetPath + "is not directory." );
        }

        File[] fs = srcDir.listFiles();

        for ( int i=0; i < fs.length; i++ )
        {
          File file = fs[i];

          if ( file.isDirectory() && includeSubFolder )
          {
        	  // The child source folder is paired with a target subfolder of the same name, which
        	  // keeps the relative layout.
        	  ReplaceAll(srcPath + File.separator + file.getName(), targetPath + File.separator + file.getName(), findRegex, replaceTemplate, fileNameRegex, includeSubFolder, utf8, out, indent+1, isCaseIgnore);
          }
          else
          {
        	  ReplaceFile(file,targetDir,file.getName(), findRegex, replaceTemplate, fileNameRegex, utf8, out, indent+1, isCaseIgnore);
          }
        }

    }
    
    /**
     * Puts a backslash before each '$' and '\' so that appendReplacement inserts the text
     * literally instead of reading group references. For example, "a$1" becomes "a\$1".
     */
    public static String ReplaceEscapeCharacter(String s) 
	{
		int i = 0;
		
		StringBuffer buf = new StringBuffer();
		
		while ( i < s.length() )
		{
			char c = s.charAt(i);
			
			switch ( c )
			{
				case '$':
				case '\\':
					buf.append('\\');
					buf.append(c);
					i++;
					break;
				default:
					buf.append(c);
					i++;
					break;
			}
		}
		
		return buf.toString();
	}
    
    public static boolean ReplaceFile(File file,File targetDir,String fileName,String findRegex, String replaceTemplate, String fileNameRegex, boolean utf8, PrintStream out, int indent, boolean isCaseIgnore) throws Exception
    {
    	// The name test ignores case and uses find, so it can match anywhere in the name, and ".*"
    	// accepts every name.
    	if ( !Pattern.compile( fileNameRegex, Pattern.CASE_INSENSITIVE ).matcher( fileName ).find() )
    	{
    		return false;
    	}
    	
    	File targetFile = new File(targetDir, fileName);

    	if ( targetFile.isDirectory() )
    	{
    		throw new Exception("" + targetFile.getAbsolutePath() + " is not a file.");
    	}

    	FileInputStream fis = new FileInputStream(file);
    	byte[] buf;
    	try
    	{
    		buf = GetBody(fis);
    	}
    	finally
    	{
    		fis.close();
    	}

		// Without utf8, the platform default charset is used both here and when the result is
		// written.
		String s = utf8 ? new String(buf, "UTF-8") : new String(buf);

		
		Pattern p = null;

		p = Pattern.compile( findRegex, ( isCaseIgnore? Pattern.CASE_INSENSITIVE : 0 ) );
				
		Matcher m = p.matcher(s);

		StringBuffer importsBuf = new StringBuffer();

		boolean isChanged = false;
		
		while ( m.find() )
		{
			String findStr = m.group();
			
			isChanged = true;
			
			out.println("write  :" + targetFile.getAbsolutePath() );
			out.println("find   :" + findStr );
			
			// A placeholder is ${d} with a single digit, so only groups 0 to 9 can be referenced.
			// For example, "${1}X${4}" yields group 1, then "X", then group 4.
			Matcher repM = Pattern.compile("\\$\\{(\\d)\\}").matcher(replaceTemplate);
			
			StringBuffer replaceTemplateBuf = new StringBuffer();
			
			while ( repM.find() )
			{
				String str = m.group(Integer.parseInt(repM.group(1)));
				
				// A group that took no part in the match gives null. Skipping it leaves the
				// literal ${d} text, which the next append copies through.
				if ( str == null )
				{
					continue;
				}
				repM.appendReplacement(replaceTemplateBuf, ReplaceEscapeCharacter(str));
			}

			repM.appendTail(replaceTemplateBuf);
			
			String replaceStr = replaceTemplateBuf.toString();
			
			out.println("replace:" + replaceStr );

			// The expanded text is escaped again so its '$' and '\' characters stay literal.
			m.appendReplacement(importsBuf, ReplaceEscapeCharacter(replaceStr));
		}
		
		m.appendTail(importsBuf);
		
		if ( isChanged )
		{
			if ( !targetDir.exists() )
			{
				targetDir.mkdirs();
			}

			
			if ( !targetFile.exists() )
			{
				targetFile.createNewFile();
			}

			// An existing target is overwritten, and when the target is the source the file is
			// rewritten in place.
			FileOutputStream fos = new FileOutputStream(targetFile);
			
			fos.write(utf8 ? importsBuf.toString().getBytes("UTF-8") : importsBuf.toString().getBytes());
			
			fos.close();
			
			return true;
		}
		
		return false;
    }
    
    public static void main(String[] args) throws Exception
    {
    	// The arguments are srcPath, targetPath, find regex, replace template, filename regex and
    	// an optional utf8 flag. Recursion and case-insensitive matching are always on.
    	if ( args.length < 5 )
        {
    		throw new Exception("usage error, need arguments: srcPath targetPath findStrReg replaceStrReg fileNameReg \njava -cp D:\\workspace\\DHTML\bin com.mirevo.web.util.CodeModifier D:\\JReport\\ServerV10.1Update2\\public_html D:\\JReport\\ServerV10.1Update2\\public_html \"(Copyright.*?)(\\d{4})-(\\d{4})(.*?Examplesoft.*?)\" \"${1}1998-2012${4}\" \".*\"");
        }

    	new Properties();

    	String srcPath = args[0];
    	String targetPath = args[1];
       	String findStrReg = args[2];
       	String replaceStrReg = args[3];
       	String fileNameReg = args[4];
       	boolean includeSubFolder = true;
       	boolean isCaseIgnore = true;
       	
       	PrintStream out = System.out;
       	
       	boolean utf8 = false;

       	if ( args.length > 5 )
        {
        	// Boolean.valueOf is true only for "true" in any letter case.
        	utf8 = Boolean.valueOf( args[5] );
        }
       	
    	ReplaceAll(srcPath, targetPath, findStrReg, replaceStrReg, fileNameReg, includeSubFolder, utf8, out,0, isCaseIgnore);
    }
}
