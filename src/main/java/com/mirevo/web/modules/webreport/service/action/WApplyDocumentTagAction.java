package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONException;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.export.util.ImageEncoder;
import jet.report.JRObjectTemplate;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.reportLogic.builder.UpdatePagePanelActionBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.TreeIterater;

/**
 * This class handles the "Apply Document Tag " action.
 * 
 * Parameters: Object=jrd_objdef (a DoctagDef or its JSON string), following
 * fields: String id (the document tag id) int mask (selects which page panels
 * of the document tag are used, see groupPagePanels.)
 * 
 * Exception: WRException
 * 
 */

public class WApplyDocumentTagAction extends ApplyLabelDefProps {

    /**
     * Apply document tag to the report.
     * 
     * @param a_params
     *            <code>ActionParameter</code> Parameter sets
     * @return the action result, holding the WRException if the action fails
     */
    public ActionResultImpl doAction(ActionParameter a_params) {
        // jrd_objdef may arrive as a JSON string or as an already built DoctagDef; any value that
        // is not a String is cast to DoctagDef.
        Object rt_value = a_params.getAllParameters().get("jrd_objdef");
        ID id;
        int mask;
        DoctagDef doctagDef;
        JetRptReportSet doctagReportSet;

        if (rt_value instanceof String) {

            try {
                doctagDef = DoctagDef.parse((String) rt_value);
            } catch (JSONException e) {
                WRException ex_wr = new WRException(ErrorCodes.JSON_PARSE, e);
                Logger.logE(ex_wr);
                return new ActionResultImpl(ex_wr);
            }

        } else {

            doctagDef = (DoctagDef) rt_value;
        }

        try {
            id = doctagDef.getId();
            mask = doctagDef.getMask();
            doctagReportSet = ResourceKit.getDocumentTag(id, doctagDef.getRealPath()).getJetRptReportSet();
            // Order matters: applyDoctagDef changes the loaded report set before groupPagePanels
            // copies its page panels, so the copies carry the applied values.
            applyDoctagDef(doctagDef, doctagReportSet);

            // Holds three arrays in usage order 0, 1, 2, or nothing at all when the tag's report
            // set has no report.
            List l_doctag = groupPagePanels(doctagReportSet, mask);

            // "Replace" doc tag pages in the report
            JetRptReportSet jetRptSet = structuredEngine.getWebReport().getJetRptSet();
            // The current report of the open report set receives the grouped copies, not the tag's
            // own panels.
            new UpdatePagePanelActionBuilder(jetRptSet.getCurReport(), l_doctag).build().doAction();
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }

        return new ActionResultImpl();
    }

    /**
     * Update an image.
     * 
     * @param a_labelDef
     *            <code>LabelDef</code>
     * @param a_template
     *            <code>JRObjectTemplate</code>
     */
    void updateImage(LabelDef a_labelDef, JRObjectTemplate a_template) throws WRException {
        String l_realVal = (String) a_labelDef.getSingleRealValue();
        JetImgProperty l_imgProp = (JetImgProperty) a_template.getProperty("PictureName");
        // l_name is the picture name the template holds now; l_realVal is the value chosen in the
        // label.
        final String l_name = l_imgProp.get();
        // document tag image is the same as open report's image
        if (isSameValue(l_realVal, l_name)) {
            // if the name is url, do nothing.
            if (ResourceKit.isURL(l_name)) {
                // A URL picture has no file in the catalog folder, so nothing is written.
                return;
            }
            Object l_img = l_imgProp.getObject();
            File l_file;
            // catalogFile returns null when a file of that name already exists, so an existing
            // catalog file is never overwritten.
            l_file = catalogFile(l_name);
            if (l_file != null && l_img != null) {// if file doesn't exist,
                                                  // write to file

                try {
                    writeImage(l_file, (Image) l_img, l_imgProp.getImageType());
                } catch (FileNotFoundException e) {
                    // FileNotFoundException is caught first because it is a subclass of
                    // IOException; each maps to its own error code.
                    throw new WRException(ErrorCodes.FILE_FOUND, e);
                } catch (IOException e) {
                    throw new WRException(ErrorCodes.FILE_IO, e);
                }
            }

        } else { // different

            // if the name is url, just set it.
            if (ResourceKit.isURL(l_realVal)) {
                // A URL value is set as it is, and no resource is copied.
                a_template.getProperty("PictureName").set(l_realVal);
                return;
            }

            // Only the part after the last '/' is kept, e.g. "img/logo.png" gives "logo.png"; a
            // value without '/' is kept whole, since lastIndexOf returns -1.
            String l_imageName = l_realVal.substring(l_realVal.lastIndexOf("/") + 1);
            a_template.getProperty("PictureName").set(l_imageName);

            // Copies the resource named l_imageName into the catalog folder of the current user.
            String l_userID = channel.getUserInfo().getUserID();
            ResourceKit.copyResource2CatalogFolder(WRPTServiceContext.getInstance(), structuredEngine.getWebReport().getReportInfo()
                    .getCatalogResourceDef(), l_userID, l_imageName);
        }

    }

    /**
     * Put copies of the page panels of the first report into groups according
     * to the page usage. The mask decides which groups get page panels.
     * <ul>
     * <li> Page panels whose page usage is 0 are contained in the 1st group
     * if the mask is 2 or 3
     * <li> Page panels whose page usage is 1 are contained in the 2nd group
     * <li> Page panels whose page usage is 2 are contained in the 3rd group
     * if the mask is 1 or 3
     * </ul>
     * 
     * @param a_reportSet
     *            <code>JetRptReportSet</code>, the source data for grouping
     *            page panels
     * @param a_mask
     *            int, the mask
     * @return
     *            <code>List</code>, A list of arrays of page panels, empty if
     *            the report set has no report. Every array contains page
     *            panels of a certain page usage.
     */
    private List groupPagePanels(JetRptReportSet a_reportSet, int a_mask) {
        List rt_list = new ArrayList();
        String[] names = a_reportSet.getAllReportsName();
        if(names == null || names.length == 0)
            return rt_list;
        // Only the first report of the tag's report set is used; any further reports are ignored.
        JetRptReport l_report = a_reportSet.getReport(names[0]);
        Vector l_pps = ObjectLogicFactory.getPageLogic().getPagePanels(l_report);
        Vector l_pp_odd = new Vector();
        Vector l_pp_even = new Vector();
        Vector l_pp_oddAndEven = new Vector();
        for (int i = 0; i < l_pps.size(); ++i) {
            // Each panel is duplicated with deepDup before clearEmbeddedImages changes it.
            JetRptPagePanel l_pp = (JetRptPagePanel) ((JetRptPagePanel) l_pps.get(i)).deepDup();
            clearEmbeddedImages(l_pp);
            // Usage 1 panels are always kept, usage 0 only for mask 2 or 3, and usage 2 only for
            // mask 1 or 3. For example, mask 0 keeps only usage 1 and mask 3 keeps all. Any other
            // usage value is dropped.
            switch (((Integer) l_pp.pageUsage.getValue()).intValue()) {
            case 0:
                if (a_mask == 2 || a_mask == 3) {
                    l_pp_odd.add(l_pp);
                }
                break;
            case 1:
                l_pp_even.add(l_pp);
                break;
            case 2:
                if (a_mask == 1 || a_mask == 3) {
                    l_pp_oddAndEven.add(l_pp);
                }
                break;
            }
        }
        // All three arrays are always added in this order, even when empty, so each position
        // stands for one page usage.
        JetRptPagePanel[] l_panels;
        l_panels = new JetRptPagePanel[l_pp_odd.size()];
        l_pp_odd.toArray(l_panels);
        rt_list.add(l_panels);
        l_panels = new JetRptPagePanel[l_pp_even.size()];
        l_pp_even.toArray(l_panels);
        rt_list.add(l_panels);
        l_panels = new JetRptPagePanel[l_pp_oddAndEven.size()];
        l_pp_oddAndEven.toArray(l_panels);
        rt_list.add(l_panels);
        return rt_list;
    }

    /**
     * Write an encoded image to a file.
     * 
     * @param a_file
     *            <code>File</code>
     * @param a_image
     *            <code>Image</code>
     * @param a_imageType
     *            <code>int</code>
     * @exception FileNotFoundException,IOException
     *                Exception that occurs when the file is not found or when
     *                encoding the image is unsuccessful
     */
    private void writeImage(File a_file, Image a_image, int a_imageType) throws FileNotFoundException, IOException {
        // The file is created here; catalogFile handed it over only because it did not exist yet.
        FileOutputStream fos = new FileOutputStream(a_file);
        fos.write(encodeImage(a_image, a_imageType));
        fos.close();
    }

    /**
     * Covert an image to byte[]: type 3 as PNG, type 4 as GIF, any other
     * type as JPEG.
     * 
     * @param a_image
     *            <code>Image</code>, the image need to change to [B
     * @param a_imageType
     *            <code>int</code>, the type of the image
     * @return byte[], the byte[] changed from the image
     */
    private byte[] encodeImage(Image a_image, int a_imageType) throws IOException {
        ImageEncoder l_dump = new ImageEncoder();
        byte[] dataByte = null;
        switch (a_imageType) {
        case 3:
            dataByte = l_dump.renderImageToPNG(a_image);
            break;
        case 4:
            dataByte = l_dump.renderImageToGif(a_image);
            break;
        default:
            dataByte = l_dump.renderImageToJpeg(a_image);
        }
        return dataByte;
    }

    /**
     * Return the File of the given file name.
     * 
     * @param a_fileName
     *            <code>String</code>
     * @return java.io.File, the file of the given file name, or null if one
     *         file with the same path has already been existed.
     */
    private File catalogFile(String a_fileName) throws WRException {
        String l_userID = channel.getUserInfo().getUserID();
        String l_filePath = ResourceKit.getCatalogRealPath(structuredEngine.getWebReport().getReportInfo().getCatalogResourceDef(),
                l_userID);
        // The file name is appended directly to the value from FileUtil.getFilePath, and no
        // separator is added here.
        String l_imageFileName = FileUtil.getFilePath(l_filePath) + a_fileName;
        File l_file = new File(l_imageFileName);
        if (l_file.exists()) {
            return null;
        }
        return l_file;
    }

    /**
     * Determine whether the two strings are the same.
     * 
     * @param a_value
     *            <code>String</code>
     * @param a_value1
     *            <code>String</code>
     * @return boolean, Return true if they are the same, otherwise return false
     */
    boolean isSameValue(String a_value, String a_value1) {
        // A null a_value throws NullPointerException, while a null a_value1 gives false.
        return a_value.equals(a_value1);
    }

    /**
     * Clear the embedded images that a_page contains.
     * 
     * @param a_page
     *            <code>JetRptPagePanel</code>
     */
    void clearEmbeddedImages(JetRptPagePanel a_page) {
        // Walks every object under the page panel; next() returns null once the walk is done.
        TreeIterater iter = new TreeIterater(a_page, false);
        Object o = iter.next();

        while (o != null) {
            if (o instanceof JetRptPicture) {
                Collection ps = ((JetObject) o).getProperties().values();

                for (Iterator iter1 = ps.iterator(); iter1.hasNext();) {

                    JetProperty prop = (JetProperty) iter1.next();

                    if (prop instanceof JetImgProperty) {
                        JetImgProperty imgProp = (JetImgProperty) prop;
                        // Re-sets the picture name to its current value before the embedded image
                        // is removed, so the picture keeps only its name.
                        imgProp.set(imgProp.get());
                        // The picture's embedded bytes are emptied and its embed flag is turned
                        // off, once for each image property it has.
                        imgProp.setEmbedImage(null);
                        ((JetRptPicture) o).setEmbedImage(new byte[0]);
                        ((JetRptPicture) o).bEmbed.set(false);
                    }
                }
            }
            o = iter.next();
        }
    }

}
