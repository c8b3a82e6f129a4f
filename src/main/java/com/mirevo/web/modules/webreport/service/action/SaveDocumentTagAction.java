/*
 * Saves the current report set's document tag as a .wsld file in the document tag folder. If no
 * thumbnail exists yet, it renders the tag once to make a PNG of its first page. The requested
 * name is checked, stripped of a trailing .wsld and joined to the folder path, and it is rejected
 * if its canonical location lies outside that folder. The XML write runs under a per-path write
 * lock, and the engine bean used for the thumbnail is exited whether rendering succeeds or fails.
 * Any failure returns an error result instead of throwing.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.util.concurrent.ReadWriteLock;
import com.mirevo.web.util.template.ImageScale;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.JREngine;
import jet.datastream.Communicator;
import jet.jetc.WriteFailureException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.thinviewer.JReportViewer;
import jet.universe.JetUUniverse;

import static com.mirevo.web.service.Logger.logE;
import static com.mirevo.web.service.Logger.logT;

public final class SaveDocumentTagAction extends WRPTSAbstractAction
{
	private static final String WSLD_EXT = ".wsld";
	private static final int WSLD_EXT_LENGTH = WSLD_EXT.length();
	private static final String PNG_EXT = ".png";
	
	@Override
	public ActionResultImpl doAction( ActionParameter parameter )
	{
		String docTag = (String)parameter.getParameter( "jrd_file_doctags" );
		
		// A name that is only .wsld, in any case, would leave nothing once stripped, so it is
		// rejected like a blank one.
		if( docTag == null || docTag.trim().length() == 0 || WSLD_EXT.equalsIgnoreCase( docTag ) )
		{
			WRException ex = new WRException( ErrorCodes.DHTM_PARAMS, "jrd_file_doctags" );
			logE( ex );
			return new ActionResultImpl( ex );
		}
		
		// Only a lower-case suffix is stripped before it is added back: sales.wsld becomes
		// sales.wsld again, while Sales.WSLD becomes Sales.WSLD.wsld.
		if( docTag.endsWith( WSLD_EXT ) ) docTag = docTag.substring( 0, docTag.length() - WSLD_EXT_LENGTH );

		final WebReport webReport = structuredEngine.getWebReport();
                
        final JetRptReportSet docStructReportSet;
        try {
        		docStructReportSet = TemplateKit.getDocumentTag( webReport.getJetRptSet(), webReport.getCatalog() );
        	}
        catch( WRException e )
        {
        	logE( e );
        	return new ActionResultImpl( e );
        }

        logT( "B-*-SaveDoctag file" );
        final WRPTServiceContext ctx = WRPTServiceContext.getInstance();
        final String docTagPath = ctx.getDocumentTagPath( "user_id" );
        String filePathName = docTagPath + docTag + WSLD_EXT;

        // Blocks names that climb out of the folder: with folder /data/tags/ and name ../a, the
        // path resolves to /data/a.wsld, whose ancestors never equal /data/tags, so the request
        // fails.
        if( !isInDocumentTagFolder( docTagPath, filePathName ) )
        {
        	WRException ex = new WRException( ErrorCodes.DHTM_PARAMS, "jrd_file_doctags" );
        	logE( ex );
        	return new ActionResultImpl( ex );
        }

        final ReadWriteLock rwLock = ReadWriteLock.getReadWriteLock( filePathName );

        logT("B-tryLockForWriting: " + filePathName + " with " + rwLock);
        rwLock.tryLockForWriting();
        logT("A-tryLockForWriting: " + filePathName + " with " + rwLock);
        
        try 
        {
        	ReportTools.saveToXml( docStructReportSet, filePathName );
        }
        catch( WriteFailureException e )
        {
        	WRException wre = new WRException( ErrorCodes.JENG_SAVE_REPORTS, e );
        	logE( wre );
        	return new ActionResultImpl( wre );
        }
        finally {
                logT("B-unlock: " + filePathName + " with " + rwLock);
                rwLock.unlock();
                logT("A-unlock: " + filePathName + " with " + rwLock);
            }
        logT( "A-*-SaveDoctag:" + filePathName );
        
        final File imageFile = new File( filePathName + PNG_EXT );
        // A thumbnail already beside the file is left as it is, and no engine is started.
        if( imageFile.exists() ) return new ActionResultImpl();
        
        ////////////////////////////////////////
        //Make an image for the file with an engine bean
        ////////////////////////////////////////
        logT( "B-*-NewEngineBean" );
        JREngine engineBean = createEngine( webReport.getCatalog(), docStructReportSet );
        logT( "A-*-NewEngineBean" );
        
        logT( "B-*-EngineBean export image" );
        try {
				engineBean.runReport( false );
				writePageImage( engineBean.getCommunicator(), imageFile );
			}
		catch( WRException we ) {
				logE( we );
				return new ActionResultImpl( we );
			}
		catch( Exception e ) {
				WRException wre = new WRException( ErrorCodes.UNKNOWN, e );
	        	logE( wre );
	        	return new ActionResultImpl( wre );
			}
        finally {
				engineBean.exit();
				logT( "A-*-EngineBean export image" );
			}
		///////////////
       
		return new ActionResultImpl();
	}
	
	private static boolean isInDocumentTagFolder( String docTagPath, String filePathName )
	{
		try {
				// Appending x and taking the parent turns the path prefix into the folder itself,
				// e.g. /data/tags/ gives /data/tags. The canonical forms resolve .. and links
				// before the comparison.
				final File folder = new File( docTagPath + "x" ).getCanonicalFile().getParentFile();
				// Walks up from the file's folder, so files in subfolders of the tag folder also
				// pass.
				for( File f = new File( filePathName ).getCanonicalFile().getParentFile(); f != null; f = f.getParentFile() )
				{
					if( f.equals( folder ) ) return true;
				}
				return false;
			}
		catch( IOException e ) {
				// A path that cannot be resolved counts as outside the folder.
				return false;
			}
	}
	
	private JREngine createEngine( JetUUniverse jetUnv, JetRptReportSet jetRpts )
    {
        JREngine engine = new JREngine( ReportEnv.getuid(), ReportEnv.gp(), "JRENGINE_KEY_PLACEHOLDER" );
        engine.setUnvAndRptSet( jetUnv, jetRpts );
        return engine;
    }
	
	private void writePageImage( Communicator comm, File toFile ) throws WRException
    {
		// Waits for the report run to finish before the viewer reads pages from the communicator.
		comm.waitFinished();

		//-- get first page
		JReportViewer viewer = new JReportViewer( comm );
		viewer.setUsingThread( false );
		int pageIdx = 1;
		try {
				viewer.gotoPage( pageIdx, true );
			}
		catch( JRStopEngineException jse ) {
				throw new WRException( ErrorCodes.JENG_STOP, jse );
			}
	
		//-- get image from viewer
		Rectangle rect = viewer.getBounds();
		int imageWidth = rect.width;
		int imageHeight = rect.height;
	
		BufferedImage mapImage = new BufferedImage( imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB );
		Graphics mapImageGraphics = mapImage.getGraphics();
		mapImageGraphics.setColor( Color.white );
		mapImageGraphics.drawRect( 0, 0, imageWidth, imageHeight );
		mapImageGraphics.setClip( 0, 0, imageWidth, imageHeight );
		viewer.paint( mapImageGraphics );
		mapImageGraphics.dispose();							
		
		//-- zoom out the image
		ImageScale is = new ImageScale();
		BufferedImage resultImage = is.imageZoomOut( mapImage, 100, 103 );
		
		//-- save image file
		try {
				ImageIO.write( resultImage, "PNG", toFile );
			}
		catch( IOException e ) {
				throw new WRException( ErrorCodes.FILE_IO, e );
			}
    }	
}
