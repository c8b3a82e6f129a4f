/*
 * Resolves server resources such as reports, catalogs, components, dashboards and document tags
 * for the web layer, and turns them into the trees, definitions and report-info objects the UI
 * works with. A typical read starts from a ResourceDef or a path string. The ExResourceManager
 * from getResourceManager maps it to a PathInfo and a version, and updateResourceDef and
 * getCatResourceOfReport pin its real file and its catalog. getJetUUniverse, getJetRptReportSet or
 * the session cache in getCatalog then load the catalog and report set, which createReportInfo,
 * buildReportInfo and createLinkRptInfo wrap into a ReportInfoImpl. Permissions travel as a
 * bitmask of the P_ constants. Saving runs the other way through saveAsReport, saveAsDashboard,
 * deployResult and a suffix-keyed table of Preserver instances built once in a static block.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.ObjectManager;
import com.mirevo.api.objectmanager.ResourceWrapper;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.Types;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportStyle;
import com.mirevo.web.beans.ReportStyleImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.beans.SheetInfoImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ActionContainerKit;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.service.util.DashboardPreserver;
import com.mirevo.web.modules.webreport.service.DocumentTag;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.modules.webreport.service.util.CachedDocument;
import com.mirevo.web.modules.webreport.service.util.CatalogLoader;
import com.mirevo.web.modules.webreport.service.util.ClsReportLoader;
import com.mirevo.web.modules.webreport.service.util.ClsReportPreserver;
import com.mirevo.web.modules.webreport.service.util.DocumentTagLoader;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.VFile;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import jet.server.api.Permission;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.JException;
import jet.controls.JetObject;
import jet.cs.util.APIUtil;
import jet.css.CssStyleSheetManager;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.lc.LCObject;
import jet.lc.logic.LCLogicFactory;
import jet.lc.logic.LCObjectLogic;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.server.ServerEnv;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.Permissions;
import jet.server.api.ReportVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.lc.AliasMappingManager;
import jet.server.api.lc.FieldInfo;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRRptServer;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;

/**
 * Holds only static helpers and constants. The static maps typeByFileSuffix, preservers and
 * preserverNames are filled by static initializers when the class loads and are shared by all
 * callers.
 */
public final class ResourceKit {
    /**
     * Longest node name that saveAs and saveAsDashboard allow. Longer names are cut so that the
     * name plus its suffix is exactly this length.
     */
    public static final int SYSTEMFILELENGTH = 255;
    /**
     * Permission bits that are combined with OR. For example, visible, read and write without
     * execute gives 1|2|4 = 7. hasPermission takes a mask of these bits plus an optional 0x80
     * flag.
     */
    public static final int P_VISIBLE = 1;
    public static final int P_READ = 2;
    public static final int P_WRITE = 4;
    public static final int P_EXECUTE = 8;

    /**
     * File suffixes used as keys of typeByFileSuffix and preserverNames. CLSXML is the two-part
     * suffix that suffixPattern extracts from names ending in .cls.xml.
     */
    public static final String CLS = "cls";
    public static final String CLX = "clx";
    public static final String CLSXML = "cls.xml";
    public static final String RPT = "rpt";
    public static final String WLS = "wls";
    public static final String LC = "lc";
    public static final String DSH = "dsh";

    /**
     * Bit mask for addChildNodes: T_FOLDER keeps sub-folders, T_FILE keeps files, and T_ALL (1|2)
     * keeps both.
     */
    public static final int T_FOLDER = 1;
    public static final int T_FILE = 2;
    public static final int T_ALL = 3;

    /**
     * Pseudo paths that getResourceTree accepts for the virtual report and component roots. They
     * are node names, not server paths.
     */
    public static final String RPTS_ROOT = "__ROOT__";
    public static final String COMP_ROOT = "__COMP_ROOT__";
    /**
     * Name of the server folder that holds the per-user folders; a user's report folder is
     * /USERFOLDERPATH/<userID>.
     */
    public static final String USERFOLDERPATH = "USERFOLDERPATH";
    public static final String PUBLICREPORTS = "Public Reports";
    public static final String MYREPORTS = "My Reports";
    public static final String COMPONENTLIB = "Componnet Library";
    public static final String PUBLICCOMPS = "Public Components";
    public static final String MYCOMPS = "My Components";
    /**
     * Parent of the per-user component folders; a user's component folder is this path plus
     * /<userID>.
     */
    public static final String USERCOMPSPATH = "/COMPONENT_LIB/USERFOLDERPATH";

    /**
     * Returns the first vararg when it is present and non-null. Otherwise it falls back to the
     * server's resource manager from ServiceContext, so callers may pass nothing, null or an
     * explicit manager.
     */
    public static ExResourceManager getResourceManager(ExResourceManager ... mgr){
        ExResourceManager rm = null;
        if(mgr != null && mgr.length >0 && mgr[0] !=null){
            rm = mgr[0];
        }else{
            rm = (ExResourceManager)ServiceContext.getInstance().getJRRptServer().getResourceManager();
        }

        return rm;
    }

    /**
     * Looks up the path for the given user. For anything that is not a directory it also calls
     * getHistFile on the real path before returning. Lookup failures propagate as
     * RptServerException.
     */
    public static PathInfo getResourcePathInfo(UserInfo info,String path,ExResourceManager ... mgr) throws RptServerException{
        ExResourceManager rm = getResourceManager(mgr);

        PathInfo pinfo = rm.getPathInfo(info.getUserID(),path);
        if(!pinfo.isDir()){
            rm.getHistFile(pinfo.getRealPath());
        }

        return pinfo;
    }

    /**
     * Builds a definition for the latest server version of the path. When the server does not know
     * the path, it is treated as a local file with version -1 and the real-path flag set. If that
     * file is absent too, WRException SERV_UNKNOWN_RESOURCE is thrown.
     */
    public static ResourceDef createResourceDef(UserInfo info,String path,ExResourceManager ... mgr) throws WRException{
        ResourceDef def = null;

        try{
            PathInfo pinfo = getResourcePathInfo(info,path);
            def = new ResourceDef(pinfo.getPath(),pinfo.getLatestVersionNumber(),false,getPathType(pinfo));
            def.setLastModify(pinfo.getLastModified());
            def.setRealPath(pinfo.getRealPath());

        }catch(RptServerException rex){
            // Fallback case: the path is taken as a file-system path, and its type comes from its
            // suffix via getPathType(File).
            File file = new File(path);
            def = new ResourceDef(path,-1,true,getPathType(file));
            if(!file.exists()){
                throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,"The resource "+path+" is unknown.");
            }
            def.setLastModify(file.lastModified());
        }

        return def;
    }

    /**
     * Refreshes the version, real path and last-modified time of a definition in place, and
     * returns the same object.
     */
    public static ResourceDef updateResourceDef(UserInfo info,ResourceDef def,ExResourceManager ... mgr) throws RptServerException{
        //Latest versionnumber like file
        //need update last_modified to latest,ResouceDef need contain the real path of latest.
        if(def.isRealPath()){
            // A local file has no server version, so the version is forced to -1. A missing file
            // gets last-modified 0.
            def.setVersion(-1);
            //has real path
            File file = new File(def.getRealPath());
            if(file.exists()){
                def.setLastModify(file.lastModified());
            }else{
                def.setLastModify(0);
            }

        }else{

            ExResourceManager rm = getResourceManager(mgr);
            // A pinned version is resolved first. Any failure, such as a removed version or no
            // privilege, resets it to -1 so the next block falls back to the latest version
            // instead of failing.
            if(def.getVersion() != -1){
                try{
                    VersionRecord vr = rm.getVersion(info.getUserID(),def.getPath(),def.getVersion());
                    def.setRealPath(vr.getRealPath());
                }catch(Throwable th){
                    def.setVersion(-1);
                }
            }
            // Here -1 means latest. For example, a def with version 5 whose record is gone becomes
            // -1, then takes the latest version number and its real path.
            if(def.getVersion() == -1){
                PathInfo pinfo = getResourcePathInfo(info,def.getPath(),mgr);
                def.setVersion(pinfo.getLatestVersionNumber());
                def.setRealPath(pinfo.getRealPath());
            }

            // getHistFile is called on the real path before its timestamp is read, the same order
            // getResourcePathInfo uses.
            rm.getHistFile(def.getRealPath());
            def.setLastModify(new File(def.getRealPath()).lastModified());
        }

        return def;
    }

    /**
     * Finds the catalog for a report and returns it as a refreshed definition at its latest
     * version. Lookup order: the def's "catalog" dependent; for a local report, the first .cat or
     * .cat.xml file in the report's folder; for a server report, its own or inherited linked
     * catalog, or else the first catalog in its parent folder. Throws WRException
     * SERV_UNKNOWN_RESOURCE when none is found.
     */
    public static ResourceDef getCatResourceOfReport(UserInfo info,ResourceDef def,ExResourceManager ... mgr)
                                            throws RptServerException,NoPrivilegeException,UnknownResource{
        //the catalog comes from the dependent, the report folder or the server's linked catalog
        String res = def.getPath();
        String cat = (String)def.getDependent("catalog");
        boolean isRealPath = false;
        if(cat == null){
            if(def.isRealPath()){
                //common way get the same path (folder)
                String filepath = FileUtil.getFilePath(res);
                // File.listFiles returns entries in no defined order, so with several catalog
                // files in the folder any one of them may be chosen.
                File folder = new File(filepath);
                File[] files = folder.listFiles(new FileFilter(){

                    public boolean accept(File file) {
                        String path = file.getAbsolutePath();
                        if (path.endsWith(".cat") || path.endsWith(".cat.xml")){
                            return true;
                        }
                        return false;
                    }

                });
                if(files.length>0){
                    cat = files[0].getAbsolutePath();
                }
                // The result is marked as a real path whether or not a catalog file was found; a
                // null cat still ends in the exception below.
                isRealPath = true;

            }else{
                //server contain the info in some case not need file reference
                ExResourceManager rm = getResourceManager(mgr);
                PathInfo pi = getResourcePathInfo(info,res,rm);
                // Only reports and components carry catalog settings, so other node types are
                // rejected here.
                if(!pi.isReport() && !pi.isLC()){
                    throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,"The "+res+" is not a report or component");
                }
                // A linked catalog wins over the folder lookup. With inheritance on, the manager
                // resolves the catalog from ancestors rather than from this node's own setting.
                if(pi.isEnableLinkedCatalog()){
                    if(!pi.isUseInherited()){
                        cat = pi.getLinkedCatalog();
                    }else{
                        cat = rm.getInheritedLinkedCatalog(info.getUserID(),res);
                    }

                }else{
                    //such case only need get the first.
                    Vector cats = rm.getCatalogsInPath(info.getUserID(),pi.getParentPath());
                    // Only the first catalog found in the parent folder is used.
                    if(cats != null && cats.size()>0){
                        cat = ((PathInfo)cats.elementAt(0)).getPath();
                    }

                }

            }
        }else{
            //has been refer or be defined cat's real path copy from aother resoucedef
            //in some case will map to the real path,in other case will map to jrs resource path
            try{
                // The dependent may be a server path or a real file path. The server lookup is
                // tried first, and a server node that is not a catalog is dropped.
                PathInfo cpi = getResourcePathInfo(info,cat);
                if(!cpi.isCatalog()){
                    cat = null;
                }
            }catch(RptServerException rex){
                // When the server does not know the dependent, it is accepted as a local file only
                // if that file exists.
                File file = new File(cat);
                if(!file.exists()){
                    cat = null;
                }
                isRealPath = true;
            }
        }

        if(cat == null){
            throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,"Can not found the associated catalog for the report "+res);
        }

        // Version -1 lets updateResourceDef fill in the latest version and real path.
        return updateResourceDef(info,new ResourceDef(cat,-1,isRealPath),mgr);
    }

    /**
     * Builds a folder tree for the resource browser, with rption selecting the root. Null or empty
     * means RPTS_ROOT. RPTS_ROOT and COMP_ROOT build virtual roots with My and Public children. A
     * report path yields the report's data-container tree, and any other folder path builds that
     * folder's node. pType is a hasPermission mask, type is a T_ mask, pattern is the set of file
     * suffixes to list, and loadsub recurses into all sub-folders.
     */
    public static JNodeImpl getResourceTree(UserInfo info,String rption,boolean loadsub,int pType,int type,Set pattern) throws WRException{
        ExResourceManager rm = getResourceManager();
        JNodeImpl node = null;

        // With security on, each user has a private folder, so the virtual roots add a My Reports
        // or My Components child.
        boolean needsecurity = ServerEnv.needSecurity();

        if(rption == null || rption.length() == 0){
            rption = RPTS_ROOT;
        }

        String reportpath = null;
        String userID = info.getUserID();
        if(RPTS_ROOT.equals(rption)){
            node = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(),rption);
            node.setDispName("/");
            node.setAttribute("permission",Integer.toString(getPermission(info,"/",rm)));
            // The user's folder is /USERFOLDERPATH/<userID>; for example, user u1 gives
            // /USERFOLDERPATH/u1.
            if(needsecurity){
                //add user folder
                StringBuilder strbuf = new StringBuilder();
                strbuf.append("/").append(USERFOLDERPATH).append("/").append(userID);
                reportpath = strbuf.toString();
                JNodeImpl userRoot = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(),reportpath);
                userRoot.setDispName(MYREPORTS);
                userRoot.setAttribute("parent",node.getInstName());
                userRoot.setAttribute("permission",Integer.toString((getPermission(info,reportpath,rm))));
                node.insertChild(userRoot);
                if(loadsub){
                    addChildNodes(info,userRoot.getInstName(),loadsub,pType,type,pattern,rm,userRoot);
                }
            }
            // Public Reports is added only if the user passes the pType check on "/". A user who
            // fails it sees only My Reports.
            if(hasPermission(info,"/",pType)){
                //add public reports
                JNodeImpl publicRoot = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(),"/");
                publicRoot.setDispName(PUBLICREPORTS);
                publicRoot.setAttribute("parent",node.getInstName());
                publicRoot.setAttribute("permission",Integer.toString((getPermission(info,"/",rm))));
                node.insertChild(publicRoot);
                if(loadsub){
                    addChildNodes(info,publicRoot.getInstName(),loadsub,pType,type,pattern,rm,publicRoot);
                }
            }
        }else if(COMP_ROOT.equals(rption)){
                // Same layout as the report root, with /COMPONENT_LIB as the public folder and
                // USERCOMPSPATH/<userID> as the private one.
                node = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(),rption);
                node.setDispName("/");
                node.setAttribute("permission",Integer.toString(getPermission(info,"/",rm)));
                if(needsecurity){
                    StringBuilder strbuf = new StringBuilder();
                    strbuf.append(USERCOMPSPATH).append("/").append(userID);
                    reportpath = strbuf.toString();
                    JNodeImpl userRoot = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(),reportpath);
                    userRoot.setDispName(MYCOMPS);
                    userRoot.setAttribute("parent",node.getInstName());
                    userRoot.setAttribute("permission",Integer.toString((getPermission(info,reportpath,rm))));
                    node.insertChild(userRoot);
                    if(loadsub){
                        addChildNodes(info,userRoot.getInstName(),loadsub,pType,type,pattern,rm,userRoot);
                    }
                }
                if(hasPermission(info,"/",pType)){
                    JNodeImpl publicRoot = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(),"/COMPONENT_LIB");
                    publicRoot.setDispName(PUBLICCOMPS);
                    publicRoot.setAttribute("parent",node.getInstName());
                    publicRoot.setAttribute("permission",Integer.toString((getPermission(info,"/COMPONENT_LIB",rm))));
                    node.insertChild(publicRoot);
                    if(loadsub){
                        addChildNodes(info,publicRoot.getInstName(),loadsub,pType,type,pattern,rm,publicRoot);
                    }
                }
            }else{
                PathInfo pi = null;
                try{
                    pi = getResourcePathInfo(info,rption,rm);
                    // A report path does not produce a folder. It is expanded into its sheets and
                    // data containers by getReportDCsTree.
                    if(pi.isReport() || pi.isStudioReport()){
                        return getReportDCsTree(info,pi,rm);
                    }else if(!pi.isDir()){
                        throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,rption);
                    }
                }catch(Exception rex){
                    // Any failure here, including the unknown-resource WRException just thrown, is
                    // rethrown wrapped as SERV_EXCEPTION.
                    throw new WRException(ErrorCodes.SERV_EXCEPTION, rex);
                }

                reportpath = pi.getPath();
                node = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(),reportpath);
                node.setAttribute("permission",Integer.toString(getPermission(info,reportpath,rm)));
                // Without permission on the folder, a request for "/" or "/COMPONENT_LIB" under
                // security falls back to the user's own folder tree. Any other folder is returned
                // as a bare node without children.
                if(!hasPermission(info,reportpath,pType)){
                    if("/".equals(reportpath) && needsecurity){
                        node = getResourceTree(info,"/"+USERFOLDERPATH+"/"+userID,loadsub,pType,type,pattern);
                    }else if("/COMPONENT_LIB".equals(reportpath) && needsecurity){
                        node  = getResourceTree(info,USERCOMPSPATH+"/"+userID,loadsub,pType,type,pattern);
                    }
                    return node;
                }
                // Top-level and per-user folders get the display names and virtual parent used by
                // the root views, so the client can link them back to RPTS_ROOT or COMP_ROOT.
                if("/".equals(reportpath)){
                    node.setDispName(PUBLICREPORTS);
                    node.setAttribute("parent",RPTS_ROOT);
                }else if(("/"+USERFOLDERPATH+"/"+userID).equals(reportpath)){
                    node.setDispName(MYREPORTS);
                    node.setAttribute("parent",RPTS_ROOT);
                }else if("/COMPONENT_LIB".equals(reportpath)){
                    node.setDispName(PUBLICCOMPS);
                    node.setAttribute("parent",COMP_ROOT);
                }else if((USERCOMPSPATH+"/"+userID).equals(reportpath)){
                    node.setDispName(MYCOMPS);
                    node.setAttribute("parent",COMP_ROOT);
                }else{
                    node.setDispName(pi.getName());
                    node.setAttribute("parent",pi.getParentPath());
                }
                // Children are added even when loadsub is false; loadsub only controls recursion
                // below them.
                addChildNodes(info,rption,loadsub,pType,type,pattern,rm,node);
            }
        return node;
    }

    /**
     * Adds the children of reportpath under node. Visible sub-folders come first, then files whose
     * suffix is in pattern, each group sorted by name ignoring case. An error listing the folder
     * is logged and leaves the node without children.
     */
    private static void addChildNodes(UserInfo info,String reportpath,boolean loadSub,int pType,
                                      int type,Set pattern,ExResourceManager rm,JNodeImpl node){
        String userID = info.getUserID();

        Vector sublist = null;
        try{
            sublist = rm.getSubnodes(userID,reportpath);
        }catch(RptServerException e){
            Logger.logW(new WRException(ErrorCodes.SERV_EXCEPTION,e));
        }
        if(sublist == null || sublist.size() == 0){
            return;
        }

        // A null list means that kind of child is not wanted. For example, type T_FOLDER keeps
        // folders only, and files then never reach the pattern check.
        ArrayList dirlist = (type & T_FOLDER) != 0?new ArrayList():null;
        ArrayList filelist = (type & T_FILE) != 0?new ArrayList():null;

        Iterator iter = sublist.iterator();
        while(iter.hasNext()){
            PathInfo subPI = (PathInfo)iter.next();
            String pth = subPI.getPath();
            String name = subPI.getName();

            // Folders are kept only when the user passes the pType check. Files are not
            // permission-checked here.
            if(subPI.isDir() && dirlist != null && hasPermission(info,pth,pType,rm)){
                boolean add = true;
                // At the server root, the user-folder parent and COMPONENT_LIB are hidden, since
                // getResourceTree shows them under their own virtual roots.
                if("/".equals(reportpath)){
                    if(USERFOLDERPATH.equals(name) || "COMPONENT_LIB".equals(name)){
                        add = false;
                    }
                }
                if(add){
                    dirlist.add(subPI);
                }

            }else if(filelist != null){
                // This branch gets everything that is not a kept directory, including a directory
                // when folders are not wanted or its permission check failed. getSuffix gives ""
                // for directories, so such folders are listed only if pattern contains "". pattern
                // must be non-null whenever files are requested.
                String suffix = getSuffix(subPI);
                if(pattern.contains(suffix)){
                    filelist.add(subPI);
                }
            }
        }

        // Sorts by upper-cased name, so "alpha" comes before "Beta" instead of ordering by raw
        // character codes. The Object overload is the one a raw Comparator actually calls.
        Comparator comp = new Comparator(){

            public int compare(PathInfo o1, PathInfo o2) {
                String type1 = o1.getName().toUpperCase();
                String type2 = o2.getName().toUpperCase();
                return type1.compareTo(type2);
            }

            public int compare(Object obj1, Object obj2) {
                return compare((PathInfo)obj1,(PathInfo)obj2);
            }
        };

        if(dirlist != null){
            Tools.sort(dirlist,0,comp);
            for(int i = 0; i < dirlist.size(); i++){
                PathInfo pi = (PathInfo)dirlist.get(i);
                String path = pi.getParentPath();
                String pth = pi.getPath();
                String name = pi.getName();

                JNodeImpl childNode = JNodeImpl.createNode(ResourceTypes.FOLDER.intType(),pth);
                childNode.setAttribute("parent",path);
                childNode.setDispName(name);
                childNode.setAttribute("permission",Integer.toString((getPermission(info,pth,rm))));
                node.insertChild(childNode);

                // The recursion reuses the same masks and pattern at every level.
                if(loadSub){
                    addChildNodes(info,pth,loadSub,pType,type,pattern,rm,childNode);
                }
            }
        }
        if(filelist != null){
            Tools.sort(filelist,0,comp);
            for(int i = 0; i < filelist.size(); i++){
                PathInfo pi = (PathInfo)filelist.get(i);
                String pth = pi.getPath();
                String name = pi.getName();

                // Files get their node type from getPathType, and that type selects the extra
                // attributes below.
                JNodeImpl childNode = JNodeImpl.createNode(getPathType(pi), pth);
                childNode.setDispName(name);
                childNode.setDescription(pi.getDescription());
                childNode.setAttribute("last",Long.toString(pi.getLastModified()));

                // For type 50, the latest LC version record supplies author, email and built-in
                // description, with fixed defaults for empty values, and the execute bit is always
                // added to the permission. Types 20 and 27 get the plain permission mask. Other
                // types get no permission attribute at all.
                switch(childNode.getType()){
                    case 50 : {
                            try {
                                LCVersionRecord vr  = rm.getLCVersion(userID,pth,pi.getLatestVersionNumber());
                                String author = vr.getAuthor();
                                if(author == null || author.length() == 0){
                                    author = "Example Vendor";
                                }
                                String email = vr.getAuthorEmail();
                                if(email == null || email.length() == 0){
                                    email = "support@vendor.example";
                                }
                                String desc = vr.getBuildinDescription();
                                if(desc == null || desc.length() == 0){
                                    desc = "";
                                }
                                childNode.setAttribute("author",author);
                                childNode.setAttribute("email",email);
                                childNode.setAttribute("desc",desc);
                            } catch (NoPrivilegeException e) {
                                Logger.logW(new WRException(ErrorCodes.SERV_NO_PRIVILEGE,e));
                            } catch (UnknownResource ur) {
                                Logger.logW(new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,ur));
                            }
                            int prv = getPermission(info,pth,rm);
                            prv = prv | P_EXECUTE;
                            childNode.setAttribute("permission",Integer.toString(prv));
                        }
                        break;

                    case 20:
                    case 27 : {
                            childNode.setAttribute("permission",Integer.toString((getPermission(info,pth,rm))));
                        }
                        break;
                    }
                // The bytes attribute is set only if the real file exists after getHistFile. A
                // failure to resolve the real path is logged, and the node is still added.
                File file = null;
                try {
                    String realPath = pi.getRealPath();
                    rm.getHistFile(realPath);
                    file = new File(realPath);
                    if(file.exists()){
                        childNode.setAttribute("bytes",Long.toString(file.length()));
                    }

                } catch (RptServerException e) {
                    Logger.logW(new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,e));
                }
                node.insertChild(childNode);
            }
        }

    }

    /**
     * Checks the permissions requested in the low seven bits of type against the server. Without
     * the 0x80 flag every requested bit must be granted; with it, any granted one is enough. For
     * example, type 6 (read and write) with only read granted gives pType 2, so 6 != 2 and the
     * result is false. Type 0x86 with the same grant returns true.
     */
    public static boolean hasPermission(UserInfo info,String path,int type,ExResourceManager ... mgr) {
        ExResourceManager rm = getResourceManager(mgr);
        boolean isDir = false;
        // A failed lookup leaves isDir false, so the execute check then goes to the server.
        try{
            isDir = rm.getPathInfo(info.getUserID(), path).isDir();
        }catch(RptServerException rex){

        }
        int pType = 0;
        String userID = info.getUserID();
        try {
            if((type & P_VISIBLE) != 0 && rm.checkPermission(userID,path,Permissions.P_VISIBLE)){
                pType |= P_VISIBLE;
            }
            if((type & P_READ)!= 0 && rm.checkPermission(userID,path,Permissions.P_READ)){
                pType |= P_READ;
            }
            if((type & P_WRITE)!= 0 && rm.checkPermission(userID,path,Permissions.P_WRITE)){
                pType |= P_WRITE;
            }
            // Directories always count as executable when execute is requested, without asking the
            // server.
            if((type & P_EXECUTE)!= 0 && (isDir || rm.checkPermission(userID,path,Permissions.P_EXECUTE))){
                pType |= P_EXECUTE;
            }
        } catch (NoSuchUserException e) {
            Logger.logW(new WRException(ErrorCodes.SERV_NO_PRIVILEGE,e));
        } catch (UnknownResource ur) {
            Logger.logW(new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,ur));
        }catch(Exception e){
            // Any error stops the remaining checks, but the bits gathered so far are still
            // compared below.
            Logger.logW(new WRException(ErrorCodes.UNKNOWN, e));
        }

        //without the 0x80 flag all requested permissions (low 7 bits) must be granted,
        //with the 0x80 flag any granted permission is enough
        if((type & 0X80)==0){
            return (type & 0x7F) == pType;
        }else{
            return (pType != 0);
        }
    }

    /**
     * Returns the OR of all four P_ bits the user holds on the path; for example, visible, read
     * and execute gives 1|2|8 = 11. Errors are logged, and the bits collected before the failure
     * are returned, which is 0 if the first check failed.
     */
    public static int getPermission(UserInfo info,String path,ExResourceManager ... mgr){
        ExResourceManager rm = getResourceManager(mgr);
        int type = 0;
        String userID = info.getUserID();
        try {
            if(rm.checkPermission(userID,path,Permissions.P_VISIBLE)){
                type |= P_VISIBLE;
            }
            if(rm.checkPermission(userID,path,Permissions.P_READ)){
                type |= P_READ;
            }
            if(rm.checkPermission(userID,path,Permissions.P_EXECUTE)){
                type |= P_EXECUTE;
            }
            if(rm.checkPermission(userID,path,Permissions.P_WRITE)){
                type |= P_WRITE;
            }
        } catch (NoSuchUserException e) {
            Logger.logW(new WRException(ErrorCodes.SERV_NO_PRIVILEGE,e));
        } catch (UnknownResource ur) {
            Logger.logW(new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,ur));
        }catch(Exception e){
            Logger.logW(new WRException(ErrorCodes.UNKNOWN, e));
        }

       return type;
    }


    /**
     * For names ending in .xml, group 2 captures the two-part suffix. "a.cls.xml" gives "cls.xml",
     * and because group 1 is greedy, "a.b.cat.xml" gives "cat.xml".
     */
    static Pattern suffixPattern = Pattern.compile("(.*)\\.(.*\\.xml)");
    /**
     * Folders have no suffix. The name is tried first and the real path only when the name yields
     * no suffix. If the real path cannot be obtained, the error is logged and "" is returned.
     */
    public static String getSuffix(PathInfo pi){
        if(pi.isDir()){
            return "";
        }
        String suf = FileUtil.getFileSuffix(pi.getName(),suffixPattern);
        if(suf.length() == 0){
            try {
                suf = FileUtil.getFileSuffix(pi.getRealPath(),suffixPattern);
            } catch (RptServerException e) {
                Logger.logW(new WRException(ErrorCodes.SERV_EXCEPTION,e));
            }
        }
        return suf;
    }

    /**
     * Maps file suffixes to resource types for getPathType(File). Several report formats share
     * RPTSET, and both catalog forms map to CATALOG.
     */
    private static HashMap typeByFileSuffix = new HashMap();
    static{
        typeByFileSuffix.put(CLS, ResourceTypes.RPTSET);
        typeByFileSuffix.put(CLX, ResourceTypes.RPTSET);
        typeByFileSuffix.put(CLSXML,ResourceTypes.RPTSET);
        typeByFileSuffix.put(RPT,ResourceTypes.RPTSET);
        typeByFileSuffix.put(WLS,ResourceTypes.WEBRPT);
        typeByFileSuffix.put(LC,ResourceTypes.COMPONENT);
        typeByFileSuffix.put("cat",ResourceTypes.CATALOG);
        typeByFileSuffix.put("cat.xml",ResourceTypes.CATALOG);
        typeByFileSuffix.put(DSH, ResourceTypes.DASHBOARD);
    }

    /**
     * Node flags are tested in a fixed order, so a node flagged as both catalog and report is
     * typed CATALOG. Only when no flag matches is the type taken from the real file's suffix. FILE
     * is returned if the real path cannot be obtained.
     */
    public static int getPathType(PathInfo pi){
        if(pi.isDir()){
            return ResourceTypes.FOLDER.intType();
        }
        if(pi.isCatalog()){
            return ResourceTypes.CATALOG.intType();
        }
        if(pi.isJDashboard()){
            return ResourceTypes.DASHBOARD.intType();
        }
        if(pi.isResult()){
            return ResourceTypes.RESULT.intType();
        }
        if(pi.isLC()){
            return ResourceTypes.COMPONENT.intType();
        }
        if(pi.isStudioReport()){
            return ResourceTypes.WEBRPT.intType();
        }
        if(pi.isReport()){
            return ResourceTypes.RPTSET.intType();
        }
        try {
            return getPathType(new File(pi.getRealPath()));
        } catch (RptServerException e) {
            return ResourceTypes.FILE.intType();
        }
    }

    /**
     * Returns UNKNOWN for a missing file or for a suffix not in typeByFileSuffix, and FOLDER for a
     * directory.
     */
    public static int getPathType(File f){
        if(!f.exists()){
            return ResourceTypes.UNKNOWN.intType();
        }
        if(f.isDirectory()){
            return ResourceTypes.FOLDER.intType();
        }
        String suf = FileUtil.getFileSuffix(f.getAbsolutePath(),suffixPattern);
        Types.Type type =(Types.Type)typeByFileSuffix.get(suf);
        return (type!=null)? type.intType():ResourceTypes.UNKNOWN.intType();
    }


    /**
     * Builds a tree of a report's sheets and of the data containers that can become components.
     * Without read permission, the bare root is returned. The catalog and report set are loaded
     * for the walk and freed in finally whether or not it succeeds. Any failure is rethrown as
     * WRException UNKNOWN.
     */
    public static JNodeImpl getReportDCsTree(UserInfo info,PathInfo report,ExResourceManager ... mgr) throws WRException{
        JNodeImpl rootNode = JNodeImpl.createNode(getPathType(report),report.getPath());
        //check permission
        if(!hasPermission(info,report.getPath(),P_READ,mgr)){
            return rootNode;
        }

        JetUUniverse juniverse = null;
        JetRptReportSet reportset = null;
        try{
            String reportFullPath = report.getPath();
            ResourceDef reportdef = new ResourceDef(reportFullPath,-1,false);
            ResourceDef catdef = getCatResourceOfReport(info, reportdef,mgr);
            juniverse = getJetUUniverse(info, catdef).catalog;
            reportset = ResourceKit.getJetRptReportSet(info,reportdef,juniverse).rptset;
            String[] reportNames = reportset.getAllReportsName();
            JetRptReport tmp;

            LCObjectLogic iloLogic = LCLogicFactory.getLCObjectLogic();
            for(int i = 0; i < reportNames.length; i++){
                tmp = reportset.getReport(reportNames[i]);
                // A sheet with no convertible containers gets no node at all.
                List dcs = iloLogic.getCanConvertToLCCDataContainers(reportset, reportNames[i]);
                if(dcs.isEmpty()){
                    continue;
                }
                // Node names chain the report path, "!/" and the sheet name, then "/" and the
                // container name; for example, /r/a.cls!/Sheet1/Chart1.
                JNodeImpl reportNode = JNodeImpl.createNode(ResourceTypes.REPORT.intType(), rootNode.getInstName()+"!/"+reportNames[i]);
                reportNode.setDispName(TemplateKit.getDisplayName(tmp));
                rootNode.insertChild(reportNode);
                Iterator it = dcs.iterator();
                while(it.hasNext()){
                    JetRptDataContainer tmpDc = (JetRptDataContainer)it.next();
                    // Only chart, table, crosstab and map containers are shown; other convertible
                    // kinds are skipped.
                    int resourceType = -1;
                    if(tmpDc instanceof JetRptChartPlatform){
                        resourceType = ResourceTypes.CHART.intType();
                    }else if(tmpDc instanceof JetRptNewTable){
                        resourceType = ResourceTypes.TABLE.intType();
                    }else if(tmpDc instanceof JetRptCTCrossTab){
                        resourceType = ResourceTypes.CROSSTAB.intType();
                    }else if(tmpDc instanceof JetRptGMap){
                        resourceType =  ResourceTypes.GOOGLEMAP.intType();
                    }
                    if(resourceType == -1){
                        continue;
                    }
                    JNodeImpl dcNode = JNodeImpl.createNode(resourceType, reportNode.getInstName()+"/"+tmpDc.getInstName());
                    dcNode.setDispName(TemplateKit.getDisplayName(tmpDc));
                    // Every container node carries the user's permission on the whole report, not
                    // on the container.
                    dcNode.setAttribute("permission",Integer.toString((getPermission(info,report.getPath(),mgr))));
                    reportNode.insertChild(dcNode);
                }

            }

        }catch(Exception rex){
            throw new WRException(ErrorCodes.UNKNOWN, rex);
        }finally{
            //end report
            if(reportset != null){
                reportset.free();
            }
            //huge catalog,must be try to free
            if(juniverse != null){
                juniverse.free();
            }
        }
        // With a single sheet, the sheet level is flattened: its container nodes are moved under
        // the root and the sheet node is removed.
        if(rootNode.size() == 1){
            Collection childs = ((JNodeImpl)rootNode.getChild(0)).getChildren();
            Iterator it = childs.iterator();
            while(it.hasNext()){
                rootNode.insertChild((JNode)it.next());
            }
            rootNode.removeChild(0);
        }
        return rootNode;
    }

    /**
     * Falls back to the instance name when the display name is null or empty.
     */
    public static String getDisplayName1(JetRptObject tmpObj) {
        String dspName = tmpObj.getDisplayName();
        if(dspName == null || dspName.length()==0){
            dspName = tmpObj.getInstName();
        }
        return dspName;
    }


    /**
     * Converts an embedded data container of a report into a temporary component file.
     */
    public static ResourceDef convertDC2LC(final UserInfo info,final ResourceDef def){
        // The full path identifies the embedded container and is also the seed of the file name
        // below.
        String dashid = def.getFullPath();
        String refres = def.getPath();
        String embeddedpath = def.getEmbeddedPath();
        // The embedded path must have the form sheet/container. For example, "Sheet1/Chart1" gives
        // name Sheet1 and dcName Chart1; fewer than two parts throws
        // ArrayIndexOutOfBoundsException.
        String[] strs = embeddedpath.split("/");
        String name = strs[0];
        String dcName = strs[1];
        ResourceDef rptdef = new ResourceDef(refres,-1,false);
        ResourceDef cpdef = null;
        try {
            JetUUniverse juniverse = null;
            JetRptReportSet reportSet = null;
            cpdef = getCatResourceOfReport(info,rptdef);
            try{
                PathInfo pi = getResourcePathInfo(info, refres);
                if(!pi.isReport() && !pi.isStudioReport()){
                    throw new WRException(ErrorCodes.DHTM_ARGUMENTS,"Invalid resource");
                }
                // The file name is a unique ID built from the full path and the report's
                // last-modified time in hex. A converted file is therefore reused until the report
                // changes, after which a new file is written.
                String uuid = Tools.getUniqueID(new String[]{dashid, Long.toHexString(pi.getLastModified())}).toString();
                String filename = uuid+".lc";
                File file = new File(ServiceContext.getInstance().getTempDir(),filename);
                if(!file.exists()){
                    // Existence is checked twice, the second time under the ServiceContext lock,
                    // so concurrent requests write a given file once. The second check sees a file
                    // written while a thread was waiting.
                    synchronized (ServiceContext.getInstance()) {
                        if(!file.exists()){
                            juniverse = getJetUUniverse(info,cpdef).catalog;
                            reportSet = ResourceKit.getJetRptReportSet(info,rptdef,juniverse).rptset;
                            LCObject lcobj = TemplateKit.convertRptSetToLC(reportSet, name, dcName);
                            // Every converted component gets the same fixed author and email. The
                            // description records the full embedded path.
                            lcobj.setAuthor("Example Vendor");
                            lcobj.setAuthorEMail("support@vendor.example");
                            lcobj.setDescription(dashid);
                            ReportLoader.save(lcobj, uuid, file.getAbsolutePath());
                        }
                    }
                }
                // The result is a local component file. Its catalog dependent lets
                // getCatResourceOfReport find the report's catalog later.
                ResourceDef lcdef = new ResourceDef(file.getAbsolutePath(),-1,true,ResourceTypes.RES_GADGET.intType());
                lcdef.addDependent("catalog", cpdef.getPath());
                return lcdef;
            }catch (RptServerException e) {
                throw new WRException(ErrorCodes.SERV_EXCEPTION,e);
            }catch (Exception e) {
                throw new WRException(ErrorCodes.UNKNOWN,e);
            }finally{
                // The catalog and report set are loaded only when the file had to be created, and
                // they are freed after the save either way.
                if(juniverse!=null){
                    juniverse.free();
                }
                if(reportSet!=null){
                    reportSet.free();
                }
            }
        } catch (NoPrivilegeException e) {
            throw new WRException(ErrorCodes.SERV_NO_PRIVILEGE,e);
        } catch (RptServerException e) {
            throw new WRException(ErrorCodes.SERV_EXCEPTION,e);
        } catch (UnknownResource e) {
            throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,e);
        }
    }


    /**
     * Returns the report set wrapped with an ID. For type 0, which createReportInfo treats as a
     * new report, the set attached to the def is used, or built from the def and catalog. The
     * attachment is then cleared so it is consumed once, and a fresh unique ID is assigned.
     * Otherwise the set is fetched through the object manager under the def's resource ID with
     * ClsReportLoader, and load failures become SERV_LOAD_REPORTS.
     */
    public static ReportsWrapper getJetRptReportSet(UserInfo info,ResourceDef def,JetUUniverse juniverse) throws WRException{
        JetRptReportSet reportset = null;
        if(def.getType() == 0){
            reportset = (JetRptReportSet)def.getAttachedObject();
            if(reportset == null){
                reportset = TemplateKit.createJetRptReportSet(def, juniverse);
            }
            def.setAttachedObject(null);
            RptSetDirectInfo rpt = TemplateKit.getRptSetDirectInfo(reportset);

            rpt.getReportSet().setUniverse(juniverse);
            ID id = Tools.getUniqueID();
            return new ReportsWrapper(id,rpt);
        }

        ObjectManager om = WRPTServiceContext.getInstance().getObjectManager();
        ID id = def.getResourceID();
        ObjectKey okey = new ObjectKey(id);
        ResourceWrapper rw =new ResourceObject(okey,def.getPath(),def.getVersion(),def.isRealPath());
        ((ResourceObject)rw).setLoader(new ClsReportLoader());
        // The dependent info gives the loader the user, the kind of object and the catalog to bind
        // the report to.
        rw.putDependentInfo("dep.user",info.getUserID());
        rw.putDependentInfo("dep.type", "reportset");
        rw.putDependentInfo("JetUUniverse", juniverse);
        try{
            rw = om.get(rw);
        }catch(Exception e){
               throw new WRException(ErrorCodes.SERV_LOAD_REPORTS,e);
        }

        RptSetDirectInfo rptset = (RptSetDirectInfo)rw.getObject();
        // The catalog is set on the report set again after the fetch, so an object coming from the
        // manager is bound to the caller's catalog.
        rptset.getReportSet().setUniverse(juniverse);
        return new ReportsWrapper(id,rptset);
    }

    /**
     * Loads the report file behind a server path after checking that the node is a report. Other
     * nodes throw SERV_NODE_INVALID.
     */
    public static JetRptReportSet loadReportSet(UserInfo info,String rptPath) throws RptServerException, ReadFailureException{
        PathInfo pinfo = getResourcePathInfo(info,rptPath);
        if(!pinfo.isReport() && !pinfo.isStudioReport()){
            throw new WRException(ErrorCodes.SERV_NODE_INVALID,"The "+rptPath+" is not a report");
        }
        return loadReportSet0(pinfo.getRealPath());
    }

    public static JetRptReportSet loadReportSet0(String rptPath) throws ReadFailureException{
        //if error will be throw excpetion
        return ReportTools.loadReportSet(rptPath,null,false,null);
    }

    /**
     * Fetches the catalog through the object manager under a CatalogKeyImpl of the def, loaded by
     * CatalogLoader on a miss. The same key goes into the returned wrapper. Failures become
     * SERV_LOAD_CATALOG.
     */
    public static CatalogWrapper getJetUUniverse(UserInfo info,ResourceDef def) throws WRException{
        ObjectManager om = WRPTServiceContext.getInstance().getObjectManager();
        CatalogKeyImpl ck = new CatalogKeyImpl(def);
        ResourceWrapper rw =new ResourceObject(ck,def.getPath(),def.getVersion(),def.isRealPath());
        ((ResourceObject)rw).setLoader(new CatalogLoader());
        rw.putDependentInfo("dep.user",info.getUserID());
        rw.putDependentInfo("dep.type", "catalog");
        try{
            rw = om.get(rw);
        }catch(Exception e){
            throw new WRException(ErrorCodes.SERV_LOAD_CATALOG,e);
        }
        JetUUniverse ju = (JetUUniverse)rw.getObject();
        return new CatalogWrapper(ck,ju);
    }

    /**
     * Loads the catalog file behind a server path. Non-catalog nodes throw SERV_NODE_INVALID.
     */
    public static JetUUniverse loadCatalog(UserInfo info,String catPath) throws RptServerException, ReadFailureException, UniverseFileException{
        PathInfo pinfo = getResourcePathInfo(info, catPath);
        if(pinfo.isCatalog()){
            //if error will be throw excpetion
            return loadCatalog0(pinfo.getRealPath());
        }
        throw new WRException(ErrorCodes.SERV_NODE_INVALID, "The "+catPath+" is not a catalog");
    }

    public static JetUUniverse loadCatalog0(String catPath) throws UniverseFileException, ReadFailureException{
        //if error will be throw excpetion
        return ReportTools.loadUniverse(catPath);
    }

    /**
     * Loads a component file into a report info. Steps: refresh the def, find its catalog, take
     * the catalog from the session cache, load the component with that catalog current, convert it
     * to a report set, apply the optional actions to the current sheet, and fill the info.
     * Resource errors map to SERV_EXCEPTION, SERV_NO_PRIVILEGE and SERV_UNKNOWN_RESOURCE, and a
     * read failure maps to JENG_LOAD_REPORTS.
     */
    private static ReportInfoImpl buildReportInfo(UserInfo info,ResourceDef reportsDef,
                                                  VFile session,KVMapDef params) throws WRException {
        ReportInfoImpl reportInfo = new ReportInfoImpl();
        try{
            reportsDef = updateResourceDef(info,reportsDef);
        }catch(RptServerException rex){
            throw new WRException(ErrorCodes.SERV_EXCEPTION, rex);
        }

        ResourceDef catDef = null;
        try {
            catDef = getCatResourceOfReport(info,reportsDef);
        } catch (RptServerException rex) {
            throw new WRException(ErrorCodes.SERV_EXCEPTION, rex);

        } catch (NoPrivilegeException e) {
            throw new WRException(ErrorCodes.SERV_NO_PRIVILEGE,e);
        } catch (UnknownResource ur) {
            throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,ur);
        }

        String name = reportsDef.getRealPath();
        //the catalog is cached in the session
        CatalogKeyImpl ck = new CatalogKeyImpl(catDef);
        JetUUniverse juniverse = getCatalog(session,ck,catDef.getRealPath());

        ReportLoader loader = new ReportLoader(name,true);
        // Caching is turned off for this loader, so the component is read from its file each time.
        loader.setIsCacheable(false);
        LCObject lcObj = null;
        JetRptReportSet rptSet = null;
        try{
            lcObj = (LCObject)loadInUniverse(loader,juniverse);
        }catch(ReadFailureException rex){
            throw new WRException(ErrorCodes.JENG_LOAD_REPORTS, rex);

        }
        // The converted set is bound to the same catalog instance that was current while loading.
        rptSet = TemplateKit.convertLCToRptSet(lcObj);
        rptSet.setUniverse(juniverse);

        if(params != null){
            ActionContainerKit.applyAction(params,rptSet.getCurReport());
        }

        setupReportInfo(reportInfo,rptSet,catDef,juniverse,reportsDef,info,name);
        copyLCProperties(reportInfo,lcObj);
        return reportInfo;
    }

    /**
     * Makes juniverse the global current catalog for the load, and restores the previous one in
     * finally even on failure. The method is synchronized on the class, so two loads cannot
     * interleave and see each other's catalog.
     */
    private synchronized static JetObject loadInUniverse(LoaderNoCache loader,JetUUniverse juniverse) throws ReadFailureException{
        JetUUniverse oldUniverse = JetUUniverse.GetCurrentUniverse();
        JetUUniverse.setUniverse(juniverse);
        try{
            return loader.load();
        }finally{
            JetUUniverse.setUniverse(oldUniverse);
        }
    }

    /**
     * Caches catalogs in the session under the key's ID string. On a miss, the catalog file is
     * loaded and stored, and a HostDir for the catalog's folder is created on the session under
     * the same key. refer() is called on every return, hit or miss.
     */
    public static JetUUniverse getCatalog(VFile session, CatalogKeyImpl ck,String catalogName) throws WRException{
        String key = ck.getID().toString();
        JetUUniverse juniverse = (JetUUniverse)session.getAttribute(key);
        if(juniverse == null){
            try {
                juniverse = loadCatalog0(catalogName);
            } catch (ReadFailureException rex) {
                throw new WRException(ErrorCodes.SERV_LOAD_CATALOG,rex);
            } catch (UniverseFileException uex) {
                throw new WRException(ErrorCodes.SERV_LOAD_CATALOG,uex);
            }
            session.setAttribute(key, juniverse);
            new HostDir(session,key,new File(FileUtil.getFilePath(catalogName)),false);
        }
        juniverse.refer();
        return juniverse;
    }

    /**
     * Rejects a definition the user may not see with SERV_LC_NO_PRIVILEGE. An embedded container
     * is first converted to a temporary component file, which is then loaded like any other
     * component.
     */
    public static WebReport createWebReportFromLC(UserInfo info,ResourceDef mobileDef,VFile session,KVMapDef contain) throws WRException{
        if(!checkPermission(info,mobileDef)){
            throw new WRException(ErrorCodes.SERV_LC_NO_PRIVILEGE);
        }
        ResourceDef newdef = mobileDef;
        if(mobileDef.isEmbeddedResource()){
            newdef = convertDC2LC(info, mobileDef);
        }
        ReportInfoImpl rptInfo = buildReportInfo(info,newdef, session,contain);
        WebReport wr = new WebReport(rptInfo);
        return wr;
    }

    /**
     * Maps a style name to a style-sheet path. null gives null, and "None" stays "None". Names
     * containing "Customize", or equal to "None*.css" or "Inherit_Style", are returned unchanged.
     * Other names lose their .css and gain "<CSS>" unless they end in "*" or "<CSS>"; for example,
     * "Blue.css" becomes "Blue<CSS>" before the lookup.
     */
    public static String getStyleFilePath(String styleName){
        String stylePath = null;
        if(styleName != null){
            if(styleName.equals("None")){
                return styleName;
            }

            if(styleName.indexOf("Customize")<0 && !styleName.equals("None*.css") && !styleName.equals("Inherit_Style")){
                // The test is indexOf > 0, so a name starting with ".css" keeps it.
                if(styleName.indexOf(".css")>0){
                    styleName = styleName.substring(0,styleName.indexOf(".css"));
                }

                if(!styleName.endsWith("*") && !styleName.endsWith("<CSS>")){
                    styleName += "<CSS>";
                }
                stylePath = CssStyleSheetManager.getSuportStyleFullPath(styleName);
            }else{
                stylePath = styleName;
            }
        }
        return stylePath;
    }

    /**
     * Builds the report info for a linked report under the parent's owner and catalog. The catalog
     * is read from the session under the parent's catalog key rather than loaded, so the parent's
     * catalog must already be in the session, as getCatalog puts it there. A read failure becomes
     * JAVA_EXCEPTION.
     */
    public static ReportInfoImpl createLinkRptInfo(ResourceDef linkrptDef,ReportInfoImpl parentRptInfo,VFile session) {
        if(linkrptDef.getRealPath() == null){
            //a report link's path in the resource tree (not beside the component): its real path
            linkrptDef.setRealPath(getReportsRealPath(linkrptDef.getPath(),linkrptDef.getVersion(),false,parentRptInfo.getOwner().getUserID()));
        }
        String name = linkrptDef.getRealPath();
        UserInfo owner = parentRptInfo.getOwner();
        //create report for sub reportinfo
        ReportInfoImpl linkInfo = new ReportInfoImpl();
        ResourceDef catdef = parentRptInfo.getCatalogResourceDef();

        CatalogKeyImpl ck = new CatalogKeyImpl(catdef);
        JetUUniverse juniverse = (JetUUniverse)session.getAttribute(ck.getID().toString());
        JetRptReportSet rptSet = null;
        try{
            // The loaded set is deep-duplicated with names and given a fresh naming system and its
            // file name, so this info works on its own copy.
            rptSet = (JetRptReportSet)ReportTools.loadReportSet(name,null,true,juniverse).deepDupWithName();
            rptSet.createNamingSystem();
            rptSet.setFullFileName(name);
        }catch(ReadFailureException rex){
            throw new WRException(ErrorCodes.JAVA_EXCEPTION, rex);
        }

        setupReportInfo(linkInfo,rptSet,catdef,juniverse,linkrptDef,owner,name);
        return linkInfo;
    }

    /**
     * Fills a report info from a loaded set. It attaches the catalog and report wrappers under
     * "catWrap" and "rptWrap", adds one sheet info per sheet, sets styles and owner, and lists the
     * data containers of the current sheet as available resources.
     */
    private static void setupReportInfo(ReportInfoImpl reportInfo, JetRptReportSet rptSet, ResourceDef catDef,
                                        JetUUniverse juniverse, ResourceDef reportsDef, UserInfo info, String name) {
        CatalogKeyImpl ck = new CatalogKeyImpl(catDef);
        CatalogWrapper cw = new CatalogWrapper(ck,juniverse);
        reportInfo.putAttachedObject("catWrap",cw);
        reportInfo.setCatalogResourceDef(catDef);

        RptSetDirectInfo rptWrap = TemplateKit.getRptSetDirectInfo(rptSet);
        rptWrap.getReportSet().setUniverse(juniverse);
        ID rid = Tools.getUniqueID();
        ReportsWrapper rw = new ReportsWrapper(rid,rptWrap);
        reportInfo.putAttachedObject("rptWrap",rw);
        reportInfo.setReportsResourceDef(reportsDef);

        String[] reportNames = rptSet.getAllReportsName();
        for(int i = 0; i < reportNames.length; i++){
            SheetInfoImpl si = createSheetInfo(cw.catalog,rw.rptinfo1,name,reportNames[i],info,null);
            reportInfo.addSheetInfo(si);
            // A sheet whose status is 3 becomes the current sheet; if several do, the last one
            // wins. The container list below uses this name, so it must be set first.
            if(si.getStatus() == 3){
                reportInfo.setCurrentSheetName(reportNames[i]);
            }
        }

        List styles = getSupportedReportStyles();
        reportInfo.setStyles(styles);
        reportInfo.setOwner(info);
        String activeReportName = reportInfo.getCurrentSheetName();
        Collection alldcs = DataKit.getAllDataContainerNames(rptWrap,activeReportName);
        JNode resourceObj = new JNodeImpl(ResourceTypes.DATASOURCE.intType());
        Iterator iter = alldcs.iterator();
        JNode dcNode = null;
        while(iter.hasNext()){
            dcNode = DataKit.getComponentResource(juniverse, rptWrap, activeReportName, (String)iter.next(),info);
            resourceObj.insertChild(dcNode);
        }
        reportInfo.setAvailableResource(resourceObj);
    }

    /**
     * Copies print ability (true when a page setting exists), author data and auto-refresh
     * settings from the component into the info.
     */
    private static void copyLCProperties(ReportInfoImpl rptInfo,LCObject lcObj) {
        rptInfo.setCanPrint(lcObj.getContent().getPrintPageSetting() != null);
        rptInfo.setAuthor(lcObj.getAuthor());
        rptInfo.setEmail(lcObj.getAuthorEMail());
        rptInfo.setBuildinDescription(lcObj.getDescription());

        rptInfo.setEnableAutoRefresh(lcObj.isEnableAutoRefresh());
        rptInfo.setAutoRefreshType(lcObj.getAutoRefreshType());
        rptInfo.setInterval(lcObj.getRefreshInterval());
    }

    /**
     * Local files always pass. For server paths, the first permission given is checked, or
     * P_VISIBLE if none is given. Any error counts as denied.
     */
    public static boolean checkPermission(UserInfo info,ResourceDef mobileDef,Permission ... permission){
        boolean valid = true;
        if(!mobileDef.isRealPath()){
            ExResourceManager mgr = getResourceManager();
            try{
                valid = mgr.checkPermission(info.getUserID(), mobileDef.getPath(), permission.length>0?permission[0]:Permissions.P_VISIBLE);
            }catch(Throwable th){
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Builds the info for one sheet. It takes the style from the sheet's template and sets its
     * display name and description. Status 0 marks the sheet open and status 1 closed; other
     * values leave it as is. The sheet is active when its name equals the set's current report ID,
     * and parameter and data-container infos are added.
     */
    public static SheetInfoImpl createSheetInfo(JetUUniverse juniverse,RptSetDirectInfo rptwrap,
                                                String fileName,String sheetName,UserInfo info,Map vemap) throws WRException {
        JetRptReportSet rptSet = rptwrap.getReportSet();

        String activeRptId = rptSet.getCurReportId();

        JetRptReport report = rptSet.getReport(sheetName);
        SheetInfoImpl si = new SheetInfoImpl(sheetName);

        Map rawtemp = TemplateKit.getReportTemplateName(report);
        si.setStyle((String)rawtemp.get("style"));

        String dspName = report.getDisplayName();
        si.setDisplayName(dspName);
        String desc = report.getDescription();
        si.setDescription(desc);

        switch (report.getStatus()) {
        case 0:
            si.setOpened();
            break;
        case 1:
            si.setClosed();
            break;
        default:
            break;
        }
        if(sheetName.equals(activeRptId)){
            si.setActive();
        }

        si.setParameterInfos(TemplateKit.getParameterInfos(juniverse,rptSet,sheetName));

        si.setDataContainerInfos(DataKit.getDataContainerInfos(juniverse,rptwrap,fileName,sheetName,info,vemap));

        return si;
    }

    /**
     * Registers the catalog with the data service and returns the key the service gives back,
     * which unregisterCatalog takes.
     */
    public static CatalogKey registerCatalog(CatalogKeyImpl key, JetUUniverse juniverse) {
        ServiceContext context = ServiceContext.getInstance();
        CatalogKey ck = context.getDataService().registCatalog(key, juniverse);
        return ck;
    }

    /**
     * Returns false when the data service throws DSException, and true otherwise.
     */
    public static boolean unregisterCatalog(CatalogKeyImpl key, CatalogKey catkey) {
        ServiceContext context = ServiceContext.getInstance();
        boolean result = true;
        try {
            context.getDataService().unregistCatalog(catkey);
        } catch (DSException e) {
            result = false;
        }

        return result;
    }

    /**
     * Saves a dashboard into fPath. The source file is the dashboard name plus the dashboard
     * extension, in the target's real folder when that folder is dynamic, else in htmlPath. For a
     * non-dynamic folder, an existing node gets the file copied over its real path and a new node
     * is deployed with addResource. The def then gets the new path, display name, real path,
     * version and time, and the source file is deleted.
     */
    public static void saveAsDashboard(String userId, SaveAsDef saveAsDef, Dashboard dashboard,
                                      String faviconPath, String htmlPath) throws WRException {
        JRRptServer server = ServiceContext.getInstance().getJRRptServer();
        ExResourceManager rm = (ExResourceManager) server.getResourceManager();
        ResourceDef def = dashboard.getResourceDef();
        // isNew is taken before a missing def is created, so a dashboard without a def counts as
        // new.
        boolean isNew = def == null || def.getType() == ResourceTypes.NEWDASHBD.intType();
        String desc = saveAsDef.getDescription();
        String fName = saveAsDef.getName();
        String fPath = saveAsDef.getTargetFolder();

        // Long names are cut so that name plus extension is exactly SYSTEMFILELENGTH. The
        // dashboard itself gets the cut name without the extension.
        if(fName.length() > SYSTEMFILELENGTH){
            String dshBoardName = fName.substring(0, SYSTEMFILELENGTH - DashboardPreserver.fileExt.length());
            dashboard.setName(dshBoardName);
            fName = dshBoardName+DashboardPreserver.fileExt;
        }

        if(!APIUtil.isValidNodeName(fName)){
            throw new WRException(ErrorCodes.SERV_NODE_INVALID,fName+" is invalid.");
        }

        if(def == null){
            def = new ResourceDef();
            dashboard.setResourceDef(def);
        }
        String realPath = null;
        PathInfo pi = null;
        boolean isDynamic = false;
        try{
            pi = rm.getPathInfo(userId, fPath);
            isDynamic = pi.isDynamic();
        }catch (RptServerException e) {
            throw new WRException(ErrorCodes.SERV_SAVE_REPORTS, e);
        }

        String sourceFile = null;
        if(isDynamic){
            try {
                sourceFile = pi.getRealPath() + File.separator + dashboard.getName()+DashboardPreserver.fileExt;
            } catch (RptServerException e) {
                throw new WRException(ErrorCodes.SERV_SAVE_REPORTS, e);
            }
        }else{
            sourceFile = htmlPath + File.separator + dashboard.getName()+DashboardPreserver.fileExt;
        }

        if(!isDynamic){
            // fPath is joined directly with fName, so it must end with "/".
            String fp = fPath+fName;
            boolean exist = rm.isNodeExist(fp, userId);
            if(exist){
                try {
                    pi = rm.getPathInfo(userId,fp);
                    realPath = pi.getRealPath();
                } catch (RptServerException e) {
                    throw new WRException(ErrorCodes.SERV_SAVE_REPORTS, e);
                }
                try {
                    FileUtil.copyFile(sourceFile,realPath);
                } catch (IOException e) {
                    throw new WRException(ErrorCodes.FILE_IO, e);
                }
                def.setRealPath(realPath);
                def.setLastModify(new File(realPath).lastModified());
                def.setVersion(pi.getLatestVersionNumber());
            }else{
                // The deploy properties describe the new node: node type 0 and the source file
                // tell the manager what to create and where to take it from. A null version record
                // counts as failure.
                java.util.Properties deployProps = new java.util.Properties();
                deployProps.setProperty("jrs.node_type",String.valueOf(0));
                deployProps.setProperty("jrs.node_name", fName);
                deployProps.setProperty("jrs.deploy_from_file",sourceFile);
                deployProps.setProperty("jrs.node_desc",(desc==null)?"":desc);
                VersionRecord vr = null;
                try {
                    vr = rm.addResource(userId, fPath, deployProps,null);
                    if(vr == null){
                        throw new WRException(ErrorCodes.SERV_ADD_RESOURCE);
                    }
                    def.setRealPath(vr.getRealPath());
                    def.setLastModify(vr.getCreatedTime().getTime());
                    def.setVersion(vr.getVersionNumber());
                    realPath = vr.getRealPath();
                } catch (NoPrivilegeException e) {
                    throw new WRException(ErrorCodes.SERV_NO_PRIVILEGE, e);
                } catch (UnknownResource ur) {
                    throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE, ur);
                } catch (WRException e){
                    throw e;
                } catch (Exception e) {
                    throw new WRException(ErrorCodes.UNKNOWN, e);
                }
            }
            // Only new dashboards change type; an existing def keeps its own.
            if(isNew){
                def.setType(ResourceTypes.DASHBOARD.intType());
            }
            def.setPath(fPath+fName);
            def.setDisplayName(fName);

            // The source file is deleted after it has been copied or deployed.
            File sfile = new File(sourceFile);
            if(sfile.exists()){
                sfile.delete();
            }

            if(exist){
                String sourceDir = null;
                if(realPath != null){
                    // realPath is narrowed to its folder here, and the rest of the source folder
                    // is copied there. In a cluster, the history update below is made on that
                    // folder path.
                    realPath = FileUtil.getFilePath(realPath);
                    sourceDir = FileUtil.getFilePath(sourceFile);
                    try {
                        FileUtil.copyPath(sourceDir, realPath,null);
                    } catch (IOException e) {
                        throw new WRException(ErrorCodes.FILE_IO, e);
                    }
                }
                if(server.isClusterEnable()){
                    try{
                        JRTUtil.updateHistFile(realPath);
                    }catch(IOException ie){
                        throw new WRException(ErrorCodes.FILE_FOUND, ie);
                    }
                }

            }

        }
    }

    /**
     * Copies the folder containing the report's latest real file through the ad hoc resource
     * manager. Failures become SERV_USERRES.
     */
    public static void copyResource2DashboardFolder(UserInfo info,ResourceDef rptDef,String desPath) throws WRException{
        AdhocResourceManager arm = UserDataToolkit.getAdhocResourceManager(ServiceContext.getInstance().getJRRptServer());
        String realPath = null;

        try {
            realPath = updateResourceDef(info,rptDef).getRealPath();
        } catch (RptServerException e) {
            throw new WRException(ErrorCodes.SERV_EXCEPTION,e);
        }

        String sourcePath = FileUtil.getFilePath(realPath);

        try {
            arm.copyTo(info.getUserID(), "", desPath, sourcePath);
        } catch (Exception e) {
            throw new WRException(ErrorCodes.SERV_USERRES,e);
        }
    }

    /**
     * Returns <temp>/<userId>/dashboard/<dashId>, creating the folders when they are missing.
     */
    public static String getDTempPath(String userId,String dashId){
        StringBuilder strBuf = new StringBuilder(ServiceContext.getInstance().getTempDir().getAbsolutePath());
        strBuf.append(File.separator).append(userId).append(File.separator).append("dashboard").append(File.separator).append(dashId);
        String tempPath = strBuf.toString();
        File tddir = new File(tempPath);
        if(!tddir.exists()){
            tddir.mkdirs();
        }
        return tempPath;
    }


    public static void copyResource2DashboardFolder(String userId,String srcFolder,String dstFolder) throws WRException{
        copyResource2DashboardFolder(userId,srcFolder,dstFolder,UserDataToolkit.getAdhocResourceManager(ServiceContext.getInstance().getJRRptServer()));
    }


    public static void copyResource2DashboardFolder(String userId,String srcPath,String dstPath,AdhocResourceManager arm) throws WRException{
        try {
            arm.copyTo(userId, "", srcPath, dstPath);
        } catch (Exception e) {
            throw new WRException(ErrorCodes.SERV_USERRES,e);
        }
    }

    /**
     * Builds a map from each alias name to its fields as JNodes. A lookup failure becomes
     * SERV_UNKNOWN_RESOURCE.
     */
    public static KVMapDef getGlobalAliasTable(){
        KVMapDef at = new KVMapDef();
        ServiceContext context = ServiceContext.getInstance();
        AliasMappingManager amm = context.getJRRptServer().getAliasMappingManager();
        try{
            Map cfs = amm.getAllAlisasMappings();
            for(Iterator it = cfs.entrySet().iterator(); it.hasNext();){
                Map.Entry ent = (Map.Entry) it.next();
                String fName = (String)ent.getKey();
                List fInfos = (List)ent.getValue();
                at.put(fName, convertAliasFields(fInfos));
            }
            return at;
        }catch(RptServerException rex){
            throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,rex);
        }
    }

    /**
     * Each field detail array starts with the business name, and the entries between the first and
     * the last become categories. For example, {B, C1, C2, X} gives categories ["C1","C2"], and a
     * two-entry array gives none.
     */
    private static List convertAliasFields(List fInfos){
        List fields = new ArrayList();
        for(Iterator it = fInfos.iterator();it.hasNext();){
            FieldInfo fi = (FieldInfo)it.next();
            JNodeImpl node = new JNodeImpl(ResourceTypes.GROUP.intType(),fi.getFieldName());
            node.setDataSourceName(fi.getDataSource());
            node.setQueryName(fi.getQuery());
            node.setAttribute("catalog", fi.getCatalog());
            String[] names = fi.getFieldDetails();
            node.setBusinessName(names[0]);
            JSONArray cats = new JSONArray();

            for(int i = 0; i < names.length-2;i++){
                cats.put(names[i+1]);
            }
            if(cats.length()>0){
                node.setAttribute("categories", cats.toString());
            }
            // The folders are the path segments before the catalog name in the full path. For
            // example, "/f1/f2/c.cat/x" with catalog "c.cat" gives ["f1","f2"]. The catalog name
            // must occur in the full path, or substring throws.
            String fullPath = fi.getFullPath();
            node.setDescription(fullPath);
            String catstr = fullPath.substring(0,fullPath.indexOf(fi.getCatalog()));
            JSONArray folders = new JSONArray();
            StringTokenizer st = new StringTokenizer(catstr, "/");
            while(st.hasMoreTokens()){
                folders.put(st.nextToken());
            }
            if(folders.length()>0){
                node.setAttribute("folders", folders.toString());
            }
            fields.add(node);
        }
        return fields;
    }

    /**
     * Returns the def's real path. A null def throws DHTM_ARGUMENTS.
     */
    public static String getCatalogRealPath(ResourceDef def,String catName) throws WRException{
        if(def == null){
            throw new WRException(ErrorCodes.DHTM_ARGUMENTS,"catlog resouce def");
        }
        return def.getRealPath();
    }

    /**
     * For real paths, the name itself is returned. Otherwise version 0 is mapped to -1, the value
     * this class uses for the latest version, and the real path of that version record is
     * returned.
     */
    public static String getReportsRealPath(String reportName,int version,boolean isRealPath,String user) throws WRException{
        if(reportName == null){
            throw new WRException(ErrorCodes.DHTM_ARGUMENTS,"report resource path");
        }
        if(isRealPath){
            return reportName;
        }
        ExResourceManager rm = (ExResourceManager)WRPTServiceContext.getInstance().getJRRptServer().getResourceManager();
        if(version == 0){
            version = -1;
        }
        try {
            ReportVersionRecord rvr = rm.getReportVersion(user,reportName,version);
            return rvr.getRealPath();
        } catch (NoPrivilegeException e) {
            throw new WRException(ErrorCodes.SERV_NO_PRIVILEGE,e);
        } catch (UnknownResource ur) {
            throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,ur);
        } catch (Exception e) {
            throw new WRException(ErrorCodes.UNKNOWN);
        }

    }

    /**
     * Real paths get version -1 and the file's time when the file exists; realPath stays null on
     * that branch. Server paths take version, real path and time from the version record. Errors
     * are logged and leave the ResourcePathInfo defaults in place.
     */
    public static ResourcePathInfo getReportPathInfo(String reportName,int version,boolean isRealPath,String userid){
        ResourcePathInfo info = new ResourcePathInfo();
        if(isRealPath){
            File report = new File(reportName);
            if(report.exists()){
                info.version = -1;
                info.lastModified = report.lastModified();
            }
            return info;
        }

        ExResourceManager rm = (ExResourceManager)WRPTServiceContext.getInstance().getJRRptServer().getResourceManager();
        try {
            ReportVersionRecord rvr = rm.getReportVersion(userid,reportName,version);
            info.version = rvr.getVersionNumber();
            info.realPath = rvr.getRealPath();
            File report = new File(rvr.getRealPath());
            if(report.exists()){
                info.lastModified = report.lastModified();
            }
        } catch (NoPrivilegeException e) {
            Logger.logW(new WRException(ErrorCodes.SERV_NO_PRIVILEGE,e));
        } catch (UnknownResource ur) {
            Logger.logW(new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,ur));
        }catch(Exception e){
            Logger.logW(new WRException(ErrorCodes.UNKNOWN, e));
        }

        return info;
    }

    /**
     * Same as getReportPathInfo, but for catalogs and their version records.
     */
    public static ResourcePathInfo getCatalogPathInfo(String catName,int version,boolean isRealPath,String user){
        ResourcePathInfo info = new ResourcePathInfo();
        if(isRealPath){
            File cat = new File(catName);
            if(cat.exists()){
                info.version = -1;
                info.lastModified = cat.lastModified();
            }
            return info;
        }

        ExResourceManager rm = (ExResourceManager)WRPTServiceContext.getInstance().getJRRptServer().getResourceManager();
        try {
            CatalogVersionRecord cvr = rm.getCatalogVersion(user,catName,version);
            info.version = cvr.getVersionNumber();
            info.realPath = cvr.getRealPath();
            File catfile = new File(cvr.getRealPath());
            if(catfile.exists()){
                info.lastModified = catfile.lastModified();
            }
        } catch (NoPrivilegeException e) {
            Logger.logW(new WRException(ErrorCodes.SERV_NO_PRIVILEGE,e));
        } catch (UnknownResource ur) {
            Logger.logW(new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,ur));
        }catch(Exception e){
            Logger.logW(new WRException(ErrorCodes.UNKNOWN, e));
        }

        return info;
    }

    /**
     * Defaults are version -1, time 0 and no real path; the lookups overwrite only what they find.
     */
    public static class ResourcePathInfo{
        public int version = -1;
        public long lastModified = 0;
        public String realPath;
    }

    /**
     * Builds a full report info from a report def and a catalog def. It fills in the permission,
     * version and time of each, the display name, the loaded catalog and report set, the sheet
     * infos, and the resources of the current sheet. Permission errors are ignored.
     */
    public static ReportInfoImpl createReportInfo(UserInfo info,ResourceDef reportsDef,ResourceDef catDef) throws WRException{
        ReportInfoImpl rif = new ReportInfoImpl();
        rif.setOwner(info);
        rif.setReportsResourceDef(reportsDef);
        rif.setCatalogResourceDef(catDef);
        String userid = info.getUserID();
        String reportName = reportsDef.getPath();
        ExResourceManager rm = getResourceManager();

        try {
            reportsDef.setPermission(getPermission(info,reportName,rm));
        } catch (Exception e) {

        }

        boolean isRealPath = reportsDef.isRealPath();
        int reportVersion = reportsDef.getVersion();
        // Type 0 marks a new report, which has no server record, so the report lookup is skipped
        // and defaults are used.
        boolean isNew = reportsDef.getType()==0;
        rif.setIsNewReport(isNew);

        ResourcePathInfo reportPI = isNew?new ResourcePathInfo():getReportPathInfo(reportName, reportVersion, isRealPath, userid);
        // The def is replaced by one with the resolved version and time, and the real path from
        // the lookup is then set on the new def.
        rif.setReportsResourceDef(reportName, reportPI.version, isRealPath, reportPI.lastModified);
        rif.getReportsResourceDef().setRealPath(reportPI.realPath);

        String catName = catDef.getPath();
        boolean catIsRealPath = catDef.isRealPath();
        ResourcePathInfo catPI = getCatalogPathInfo(catName, catDef.getVersion(), catIsRealPath, userid);
        rif.setCatalogResourceDef(catName, catPI.version, catIsRealPath, catPI.lastModified);
        rif.getCatalogResourceDef().setRealPath(catPI.realPath);

        // The display name is the file name without its last extension: "sales.cls" gives "sales".
        // index > 0 keeps a name like ".cls" whole.
        String displayName = FileUtil.getFileName(reportName);
        int index = displayName.lastIndexOf(".");
        if(index>0){
            displayName = displayName.substring(0,index);
        }
        rif.setDisplayName(displayName);

        // The catalog is loaded first because the report set is bound to it.
        CatalogWrapper cw = getJetUUniverse(info,rif.getCatalogResourceDef());
        rif.putAttachedObject("catWrap", cw);
        ReportsWrapper rw = getJetRptReportSet(info, rif.getReportsResourceDef(),cw.catalog);
        rif.putAttachedObject("rptWrap", rw);

        JetRptReportSet rs = rw.rptset;
        //set sheetinfoinformation
        String[] reportNames = rs.getAllReportsName();
        for(int i = 0; i < reportNames.length; i++){
            SheetInfoImpl si = createSheetInfo(cw.catalog,rw.rptinfo1,reportName,reportNames[i],info,null);
            rif.addSheetInfo(si);
            if(si.getStatus() == 3){
                rif.setCurrentSheetName(reportNames[i]);
            }
        }
        //set resources
        rif.setAvailableResource(DataKit.getReportResource(cw.catalog, rs.getCurReport(), 2, info));
        return rif;
    }

    /**
     * Refers the attached catalog once more for the new web report before wrapping the info.
     */
    public static WebReport createWebReport(ReportInfoImpl reportinfo){
        ((CatalogWrapper) reportinfo.getAttachedObject("catWrap")).catalog.refer();
        WebReport webreport = new WebReport(reportinfo);
        return webreport;
    }

    /**
     * Lists the document tags in the user's folder: every .wsld file except Blank.wsld, sorted by
     * name, with Blank.wsld (created if missing) put first. Each tag is loaded under an ID built
     * from its path and time, so a changed file gets a new key.
     */
    public static Collection getDocumentTags(String user) throws WRException{
        ArrayList dtlist = new ArrayList();
        String docTagFold = WRPTServiceContext.getInstance().getDocumentTagPath(user);
        // The filter checks the file name only, so Blank.wsld is excluded here and added
        // separately at index 0.
        class MyFilter implements FileFilter{
            public boolean accept(File pathname) {
                String path = FileUtil.getFileName(pathname.getPath());
                if(path.endsWith(docsuffix)  && !DEFAULTDOCATG.equals(path)){
                    return true;
                }
                return false;
            }
        }
        File dtfolder = new File(docTagFold);
        List files = FileUtil.listFiles(dtfolder, new MyFilter(),null);
        List dtfiles = FileUtil.sortFilesByName(files);
        for(int i=0,size=dtfiles.size();i<size;i++){
            File file = (File)dtfiles.get(i);
            String absPath = file.getAbsolutePath();
            dtlist.add(getDocumentTag(Tools.getUniqueID(new String[] {absPath, Long.toHexString(file.lastModified())}),absPath));
        }
        ensureBlankDocumentTag(docTagFold);
        // docTagFold is joined without a separator, so it must end with one.
        String doctaghitty = docTagFold + DEFAULTDOCATG;
        File file = new File(doctaghitty);
        String absPath = file.getAbsolutePath();
        dtlist.add(0,getDocumentTag(Tools.getUniqueID(new String[] {absPath, Long.toHexString(file.lastModified())}),absPath));

        return dtlist;
    }

    public static final String docsuffix = ".wsld";
    public static final String DEFAULTDOCATG = "Blank" + docsuffix;
    public static final String DETAILTABLE = "DetailTable.wls";
    /**
     * Writes Blank.wsld and Blank.wsld.png from the classpath, but only when Blank.wsld is
     * missing; an existing blank file leaves the image untouched. Copy errors become FILE_IO.
     */
    private static void ensureBlankDocumentTag(String docTagFold) throws WRException {
        StringBuilder strbuf = new StringBuilder();
        strbuf.append(docTagFold).append(DEFAULTDOCATG);
        String url = strbuf.toString();
        File blank = new File(url);
        // strbuf already holds the blank file path, so appending ".png" gives the image path
        // beside it.
        File blankpng = new File(strbuf.append(".png").toString());
        InputStream is = null;
        FileOutputStream fos = null;
        if(!blank.exists()){
            try{
                is = Tools.getResourceAsStream("doctag.cls.xml");
                fos = new FileOutputStream(blank);
                FileUtil.copyFile(is, fos);
            }catch(IOException ioe){
                throw new WRException(ErrorCodes.FILE_IO, ioe);
            }finally{
                try{fos.close();}catch(Exception e){}
                try{is.close();}catch(Exception e){}
            }
            try{
                is = Tools.getResourceAsStream("doctag.png");
                fos = new FileOutputStream(blankpng);
                FileUtil.copyFile(is, fos);
            }catch(IOException ioe){
                throw new WRException(ErrorCodes.FILE_IO, ioe);
            }finally{
                try{fos.close();}catch(Exception e){}
                try{is.close();}catch(Exception e){}
            }
        }
    }

    /**
     * Loads a document tag through the object manager with DocumentTagLoader and CachedDocument,
     * keyed by id. Failures become SERV_LOAD_REPORTS.
     */
    public static DocumentTag getDocumentTag(ID id, String path) throws WRException {
        ObjectManager om = WRPTServiceContext.getInstance().getObjectManager();
        ResourceWrapper rw = new ResourceObject(new ObjectKey(id),path,-1,true);
        ((ResourceObject)rw).setLoader(new DocumentTagLoader());
        ((ResourceObject)rw).setCachable(new CachedDocument());
        rw.putDependentInfo("rkey", id);
        try{
            rw = om.get(rw);
        }catch(Exception e){
            throw new WRException(ErrorCodes.SERV_LOAD_REPORTS,e);
        }
        return (DocumentTag)rw.getObject();
    }

    /**
     * Returns style objects for the entries that contain "<CSS>", cut before that marker, sorted
     * ignoring case, with "None" first. A null name list returns an empty list without "None".
     */
    public static List getSupportedReportStyles(){
        ArrayList styleList = new ArrayList();
        List list = CssStyleSheetManager.getSupportStyleNameList();
        if (list == null){
            return styleList;
        }
        int size = list.size();
        for (int i=0; i < size; i++)
        {
            String styleName = (String) list.get(i);
            int nIndex = styleName.indexOf("<CSS>");
            if (nIndex != -1)
            {
                styleName = styleName.substring(0, nIndex);
                styleList.add(new ReportStyleImpl(styleName));
            }
        }
        Tools.sort(styleList,0,new Comparator(){

            public int compare(Object o1, Object o2) {
                String name1 = ((ReportStyle)o1).getName();
                String name2 = ((ReportStyle)o2).getName();
                return name1.compareToIgnoreCase(name2);
            }

        });
        styleList.add(0, new ReportStyleImpl("None"));
        return styleList;
    }

    /**
     * Saves the web report as desResource. The file to deploy, sFile, is one of three: the latest
     * real file when overwriting an existing node, a file in a new temporary folder for other
     * non-dynamic targets, or a file in the dynamic folder's real path. Linked reports and, when
     * not linking, the catalog are brought alongside. The report set is saved, and the node's
     * properties are written last.
     */
    public static void saveAsReport(String userID,SaveAsDef saveasdef,WebReport webrpt) throws WRException {
        ExResourceManager rm = getResourceManager();
        JSONObject jobject = (JSONObject)saveasdef.getAttachedObject();
        boolean writeOver = saveasdef.isWriteOver();
        // Linking to the catalog is the default when the attached JSON has no "link" entry.
        boolean linkCatalog = jobject.optBoolean("link", true);
        String description = saveasdef.getDescription();

        ReportInfo rpi = webrpt.getReportInfo();

        boolean isNewReport = rpi.isNewReport();
        String desResource = saveasdef.getFullName();
        String parentPath = FileUtil.getFilePath(desResource);
        int refVersion = rpi.getReportVersion();

        // A failed lookup of the parent is logged, and the target is then treated as non-dynamic.
        PathInfo tmpPi = null;
        try {
            tmpPi = rm.getPathInfo(userID,parentPath);
        } catch (RptServerException e) {
            Logger.logW(new WRException(ErrorCodes.SERV_SAVE_REPORTS,e));
        }

        String sourceFile = null;
        // A new report has no file yet. Its source path is the catalog's folder plus the report's
        // file name, so desIsSourcePath compares against the catalog folder.
        if(isNewReport){
            String path = rpi.getCatalogName();
            sourceFile = FileUtil.getFilePath(path)+FileUtil.getFileName(rpi.getReportName());
        }else{
            sourceFile = rpi.getReportName();
        }

        String scPath = FileUtil.getFilePath(sourceFile);
        boolean desIsSourcePath = parentPath.equals(scPath);

        boolean hasResource = rm.isNodeExist(desResource, userID);
        boolean isDynamic = (tmpPi!=null)?tmpPi.isDynamic():false;
        boolean isTempPath = false;
        String sFile = null;
        ID reportkey = Tools.parseID("dumbKey");
        ResourcePathInfo pathInfo = null;
        // Overwriting reuses the latest version's real file and version, with an ID built from
        // path, version and time.
        if(hasResource && writeOver){
            pathInfo = getReportPathInfo(desResource,-1,false,userID);
            sFile = pathInfo.realPath;
            refVersion = pathInfo.version;
            reportkey = ResourceDef.makeID(desResource, pathInfo.version, pathInfo.lastModified);
        }else if (!isDynamic){
            // Creates a fresh deploy_<unique id> folder under the temporary path. isTempPath ends
            // true either way, so the deploy properties are passed on save.
            sFile = WRPTServiceContext.getInstance().getTemporaryPath()+ "deploy_" + Tools.getUniqueID();
            File tmpFold = new File(sFile);
            isTempPath = !tmpFold.exists();
            if(isTempPath){
                tmpFold.mkdirs();
            }
            sFile += File.separator + saveasdef.getName();
            isTempPath = true;
        }else{
            try {
                sFile = tmpPi.getRealPath()+ File.separator +saveasdef.getName();
            } catch (RptServerException e) {
                Logger.logW(new WRException(ErrorCodes.SERV_SAVE_REPORTS,e));
            }
        }

        //copy the reports referenced by links
        copyLinkedReports(sFile, scPath, webrpt, rm, userID);

        // The catalog is always looked up as a server path, never as a real path.
        String catalogName = rpi.getCatalogName();
        ResourcePathInfo rPathInfo = getCatalogPathInfo(catalogName,rpi.getCatalogVersion(),false,userID);
        String cp = rPathInfo.realPath;
        String pathSCC = null;
        String localResFile = null;
        java.util.Properties vmap = new java.util.Properties();
        vmap.setProperty("jrs.node_type", String.valueOf(0));
        vmap.setProperty("jrs.node_status", Integer.toString(saveasdef.getStatus()));
        vmap.setProperty("jrs.node_name", saveasdef.getName());
        vmap.setProperty("jrs.deploy_from_file",sFile);
        if(description != null){
            vmap.setProperty("jrs.node_desc",description);
        }
        boolean enableLinkedCatalog = false;
        boolean useInherited = true;
        // The catalog path and version are always recorded. Linking also sets the linked catalog
        // and turns inheritance off.
        pathSCC = catalogName;
        vmap.setProperty("jrs.catalog", pathSCC);
        vmap.setProperty("jrs.cat_version", String.valueOf(rpi.getCatalogVersion()));
        if(linkCatalog){
            enableLinkedCatalog = true;
            useInherited = false;
            vmap.setProperty("jrs.linked.catalog", pathSCC);
        }else{
            //copy the catalog when the report is saved into another folder
            if(!desIsSourcePath){
                // In a non-dynamic folder, the catalog file is deployed as a resource node of type
                // 2 with the same file name. In a dynamic folder, every non-directory file in the
                // catalog's folder except .wls and .cls files is copied next to sFile. Suffixes
                // are compared in lower case.
                if(!isDynamic){
                    String os = FileUtil.getFileName(pathSCC);
                    addResourceFile(userID,parentPath+os, "", cp);
                }else{
                    localResFile = FileUtil.getFilePath(cp);
                    String targetFold = FileUtil.getFilePath(sFile);
                    try {
                        class MyFilter implements FileFilter{
                            Set suffixs = Tools.stringArrayToSet(new String[]{WLS,CLS});

                            public boolean accept(File pathname) {
                                String sub = FileUtil.getFileSuffix(pathname.getPath()).toLowerCase();

                                return !suffixs.contains(sub) && !pathname.isDirectory();
                             }
                        }


                        FileUtil.copyPath(localResFile, targetFold,new MyFilter());
                    } catch (IOException e) {
                        Logger.logW(new WRException(ErrorCodes.FILE_IO,e));
                    }
                }
            }
        }

        vmap.setProperty("jrs.enable.linked.catalog", Boolean.toString(enableLinkedCatalog));
        vmap.setProperty("jrs.is.use.inherited", Boolean.toString(useInherited));
        // The deploy properties go with the save only for a temporary file, which the save must
        // deploy; other files already sit at their destination.
        saveReportWrapper(webrpt,desResource,refVersion,isTempPath?vmap:null,sFile,userID,new ObjectKey(reportkey));

        // After overwriting in place, the history file of sFile is updated; errors are only
        // logged.
        if(!isTempPath && writeOver){
            try{
                JRTUtil.updateHistFile(sFile);
            }catch(IOException ie){
                Logger.logW(new WRException(ErrorCodes.FILE_FOUND, ie));
            }
        }

        // In a cluster, when the report stays beside its catalog, the catalog's history file is
        // updated too.
        if(desIsSourcePath && ServiceContext.getInstance().getJRRptServer().isClusterEnable()){
            try{
                JRTUtil.updateHistFile(cp);
            }catch(IOException ie){
                Logger.logW(new WRException(ErrorCodes.FILE_FOUND, ie));
            }
        }

        // Node settings read back from the server (NLS, profile, archive policy, status) are
        // merged into the properties before they are written. As a result, the status from
        // saveasdef set above is replaced by the node's current status.
        try {
            PathInfo pi = rm.getPathInfo(userID,desResource);
            vmap.setProperty("jrs.enable_nls", String.valueOf(pi.isEnableNLS()));
            if(pi.getProfileName() != null){
                vmap.setProperty("jrs.profile", pi.getProfileName());
            }
            if(pi.isEnableArchivePolicy()){
                vmap.setProperty("jrs.enable_archive_policy", String.valueOf(pi.isEnableArchivePolicy()));
                vmap.setProperty("jrs.archive_new_version", String.valueOf(pi.isArchiveNewVersion()));
                vmap.setProperty("jrs.maxversion", String.valueOf(pi.getMaxVersionAmount()));
            }
            vmap.setProperty("jrs.node_status", String.valueOf(pi.getStatus()));
            rm.setNodeProperties(userID,desResource,vmap,null);
        } catch (NoPrivilegeException e) {
           throw new WRException(ErrorCodes.SERV_NO_PRIVILEGE,e);
        } catch (UnknownResource ur) {
           throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,ur);
        }catch(Exception e){
            throw new WRException(ErrorCodes.UNKNOWN, e);
        }
    }

    /**
     * Saves the report set as a ResourceObject on sFile through ClsReportPreserver. The dependents
     * tell the preserver the destination path, reference version, user and, when given, the deploy
     * properties. After the save, the ResourceDef found under "dep.rptdef" becomes the report's
     * def, and the display name becomes the destination name without its suffix.
     */
    private static void saveReportWrapper(WebReport webrpt, String desResource,
                                          int refVersion, java.util.Properties vmap, String sFile, String userID, ObjectKey reportkey) throws WRException {
        ObjectManager om = WRPTServiceContext.getInstance().getObjectManager();
        ResourceWrapper rw = new ResourceObject(reportkey,sFile,-1,true);
        // The wrapper is put into its own dependents so the preserver can reach it.
        rw.putDependentInfo("dep.wrapper", rw);
        rw.putDependentInfo("dep.desPath",desResource);
        rw.putDependentInfo("dep.desVersion", refVersion);
        if(vmap != null)
            rw.putDependentInfo("dep.deploy",vmap);
        JetRptReportSet jrs = webrpt.getJetRptSet();
        RptSetDirectInfo rdi = null;
        try {
            rdi = RptSetInfoFactory.createRptSetDirectInfo(jrs);
        } catch (JRScheduleException e) {
            throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
        }
        rw.setObject(rdi);

        rw.putDependentInfo("dep.user",userID);
        ((ResourceObject)rw).setPreserver(new ClsReportPreserver());
        try{
            om.saveAs(rw);
        }catch (JException e) {
            throw new WRException(ErrorCodes.SERV_SAVE_REPORTS, e);
        }
        catch (Throwable t){
             throw new WRException(ErrorCodes.UNKNOWN, t);
        }

        ReportInfoImpl rii = webrpt.getReportInfo();
        rii.setReportsResourceDef((ResourceDef)rw.getDependentInfo("dep.rptdef"));
        rii.setDisplayName(FileUtil.getFileNameWithoutSuffix(desResource));
    }

    /**
     * Deploys the file at realPath as a node of type 2, named after the last segment of path, in
     * path's parent folder.
     */
    private static void addResourceFile(String userId,String path,String desc,String realPath) throws WRException{
        ExResourceManager rm = (ExResourceManager)WRPTServiceContext.getInstance().getJRRptServer().getResourceManager();
        java.util.Properties deployProps = new java.util.Properties();
        String parent = FileUtil.getFilePath(path);
        deployProps.setProperty("jrs.node_type",String.valueOf(2));
        deployProps.setProperty("jrs.node_name", FileUtil.getFileName(path));
        deployProps.setProperty("jrs.deploy_from_file",realPath);
        deployProps.setProperty("jrs.node_desc", desc);
        try {
            rm.addResource(userId,parent, deployProps,null);
        } catch (NoPrivilegeException e) {
           throw new WRException(ErrorCodes.SERV_NO_PRIVILEGE,e);
        } catch (UnknownResource ur) {
           throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,ur);
        } catch (Exception e) {
            throw new WRException(ErrorCodes.UNKNOWN, e);
        }

    }

    /**
     * Registers a result file, with archiving of new versions turned on. With isHist, the result
     * is added to the user's folder under the title's last segment without its extension; for
     * example, "/x/out.pdf" gives "out". That segment must contain a dot. Otherwise the result is
     * attached to the report at path with addResultInReport.
     */
    public static void deployResult(String userId,String path,boolean isHist,String type,String title,String deployPath) throws WRException{
        ExResourceManager rm = (ExResourceManager)WRPTServiceContext.getInstance().getJRRptServer().getResourceManager();
        java.util.Properties deployProps = new java.util.Properties();

        //enable archiving of new versions
        deployProps.setProperty("jrs.enable_archive_policy", "true");
        deployProps.setProperty("jrs.archive_new_version", "true");

        deployProps.setProperty("jrs.node_type",String.valueOf(1));
        deployProps.setProperty("jrs.node_name", title);
        deployProps.setProperty("jrs.result",deployPath);
        deployProps.setProperty("jrs.node_desc", "");
        deployProps.setProperty("jrs.result_type", type);
        if(isHist){
            String resultName = title;
            String strFinal = resultName.substring(resultName.lastIndexOf("/")+1, resultName.length());
            strFinal = strFinal.substring(0,strFinal.lastIndexOf("."));
            deployProps.put("jrs.node_name", strFinal);
            StringBuilder strbuf = new StringBuilder();
            strbuf.append("/").append(USERFOLDERPATH).append("/").append(userId).append("/");
            String userFolderPath = strbuf.toString();

            try {
                rm.addResource(userId,userFolderPath, deployProps,null);//add result
            } catch (NoPrivilegeException e) {
                throw new WRException(ErrorCodes.SERV_NO_PRIVILEGE, e);
            } catch (UnknownResource ur) {
                throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,ur);
            } catch (Exception e) {
                throw new WRException(ErrorCodes.UNKNOWN, e);
            }
        }else{
            try {
                deployProps.setProperty("jrs.report",path);
                rm.addResultInReport(userId,path,deployProps);
            } catch (NoPrivilegeException e) {
                throw new WRException(ErrorCodes.SERV_NO_PRIVILEGE,e);
            } catch (UnknownResource ur) {
                throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,ur);
            } catch (Exception e) {
                throw new WRException(ErrorCodes.UNKNOWN, e);
            }

        }
    }

    /**
     * Sets each filter control's selection from its list. A null or empty list clears the
     * selection by passing null.
     */
    public static void saveOnscreenFilter(Map states){
        Map.Entry entry = null;
        Iterator iterator = states.entrySet().iterator();
        for(;iterator.hasNext();){
            entry = (Map.Entry)iterator.next();
            JetRptFilterControl fc = (JetRptFilterControl)entry.getKey();
            List nselect = (List)entry.getValue();
            nselect = nselect==null || nselect.isEmpty()?null:nselect;
            String[] values = nselect == null ? null : (String[]) nselect.toArray(new String[0]);
            fc.setCurrentSelects(values);
        }
    }

    /**
     * Each key names a data container of the sheet. Its expression is converted to a filter
     * expression and set on the container with flag 4098. A failure is logged, and the loop goes
     * on with the next key.
     */
    public static void saveFilterInfo(JetRptReport cur, Map fmap) throws WRException {
        String dn = null;
        JetRptDataContainer dc = null;
        IExpression rootexp = null;

        Set keys = fmap.keySet();
        Iterator keysIt = keys.iterator();
        CvIExpression cvinexp = null;
        while(keysIt.hasNext()){
            dn = (String) keysIt.next();
            dc = (JetRptDataContainer) cur.nameToObject(dn);
            rootexp = (IExpression)fmap.get(dn);
            cvinexp = new CvIExpression();
            JetFilterExpression jfe = null;
            try {
                jfe = cvinexp.cvIExpresstion(rootexp);
                JetFilterExpLogic fel = (JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic();
                fel.setBrowserJetFilterExpression(dc, jfe, 4098);
            } catch (Exception e) {
                Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e));
            }

        }
    }

    /**
     * Replaces the sort container of each named data container that supports browse actions. A
     * null sort entry leaves the container unchanged.
     */
    public static void saveSortInfo(JetRptReport cur, Map smap) {
        String dn = null;
        JetRptDataContainer dc = null;
        JetRptSortContainer jrs = null;
        Iterator iter = smap.keySet().iterator();
        while(iter.hasNext()){
            dn = (String)iter.next();
            dc = (JetRptDataContainer)cur.nameToObject(dn);
            jrs = (JetRptSortContainer) smap.get(dn);
            if(jrs != null && ReportTools.supportBrowseAction(dc)){
                //delete old
                Vector childs = dc.getChildren();
                for(int i = 0; childs!=null && i < childs.size(); i++){
                    Object child = childs.elementAt(i);
                    if(child instanceof JetRptSortContainer){
                        ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)child);
                    }
                }
                ObjectLogicFactory.getBasicComponentLogic().add(dc,jrs);
            }
        }
    }

    /**
     * Copies the folder of the def's real path into desPath. Failures become SERV_USERRES.
     */
    public static void copyResource2CatalogFolder(WRPTServiceContext context,
                                                  ResourceDef rptDef, String userID, String desPath) throws WRException {
        AdhocResourceManager arm = UserDataToolkit.getAdhocResourceManager(context.getJRRptServer());
        String srcPath = FileUtil.getFilePath(getCatalogRealPath(rptDef,userID));

        try {
            arm.copyTo(userID, "", desPath, srcPath);
        } catch (Exception e) {
            throw new WRException(ErrorCodes.SERV_USERRES,e);
        }
    }

    /**
     * True for any non-null string containing "/" or the platform separator, such as "a/b.cls".
     * "b.cls" and null give false.
     */
    public static boolean isURL(String fullName){
        boolean result = false;
        if(fullName != null){
            result = fullName.indexOf("/") != -1 || fullName.indexOf(File.separator) != -1;
        }
        return result;
    }

    /**
     * Copies the reports that the current sheet links to into sFile's folder. Fields, pictures and
     * charts are searched, and links of type 0 on fields and pictures give a report name. Each
     * report missing from the target folder is copied from sourcePath plus that name. Errors are
     * logged and the copying goes on.
     */
    private static void copyLinkedReports(String sourceFile, String sourcePath,
                                     WebReport webrpt,ExResourceManager rm,String userid){
        JetRptReportSet rptSet = webrpt.getJetRptSet();
        JetRptReport rpt = rptSet.getCurReport();

        List classes = new ArrayList(){};
        classes.add(JetRptField.class);
        classes.add(JetRptPicture.class);
        classes.add(JetRptChartPlatform.class);
        Map tars = new HashMap();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rpt, classes, tars);
        List refReports = new ArrayList();
        for(Iterator clI = classes.iterator(); clI.hasNext();){
            List components = (List) tars.get(clI.next());
            if(components==null || components.size()==0){
                continue;
            }
            Iterator iter = components.iterator();
            for(;iter.hasNext();){
                JetRptObject jetObject = (JetRptObject) iter.next();
                JetLink jetLink = null;
                if(jetObject instanceof JetRptField){
                    jetLink = ((JetRptField)jetObject).getLinkProperty();
                }else if(jetObject instanceof JetRptPicture){
                    jetLink = ((JetRptPicture)jetObject).getLinkProperty();
                }
                if(jetLink==null || jetLink.isEmpty()){
                    continue;
                }
                if(jetLink.getLinkType()==0){
                    String reportName = jetLink.getReportName();
                    // parseRptName splits the link's report name, and only its first part is used
                    // as the file name.
                    reportName = JetRptField.parseRptName(reportName)[0];
                    refReports.add(reportName);
                }

            }
        }

        String targetPath = FileUtil.getFilePath(sourceFile);
        for(Iterator iter = refReports.iterator(); iter.hasNext();){
            String fn = (String) iter.next();
            String sf = targetPath+fn;
            File sfgf = new File(sf);
            if(!sfgf.exists()){
                PathInfo pi = null;
                try{
                    pi = rm.getPathInfo(userid, sourcePath+fn);
                    FileUtil.copyFile(pi.getRealPath(),sf);
                }catch(RptServerException rex){
                    Logger.logW(new WRException(ErrorCodes.SERV_SAVE_REPORTS,rex));
                } catch (IOException e) {
                    Logger.logW(new WRException(ErrorCodes.FILE_IO, e));
                }

            }
        }
    }

    /**
     * Returns the catalog's folder path with os appended directly.
     */
    public static String getCatalogRelatedResource(ResourceDef def,String catName,String os) throws WRException{
        String catPath = getCatalogRealPath(def,catName);
        String filePath = FileUtil.getFilePath(catPath);
        String filePath2 = filePath + os;
        return filePath2;
    }

    /**
     * Copies DetailTable.wls from the classpath into dir. An IOException is rethrown with the
     * resource URL in its message.
     */
    public static void copyDetailTableTemplate(File dir) throws FileNotFoundException, IOException{
        URL dtt = Tools.getResource(DETAILTABLE);
        File desDtt = new File(dir,DETAILTABLE);
        try{
            FileUtil.copyFile(dtt.openStream(), new FileOutputStream(desDtt));
        }catch(IOException ioe){
            throw new IOException("Can not copy the file:"+dtt.toString(),ioe);
        }
    }

    /**
     * Builds a path in the user's report folder; for example, user u1, name sales and suffix cls
     * give /USERFOLDERPATH/u1/sales.cls.
     */
    public static String getMyReportName(String userid,String reportName,String suffix){
        StringBuilder nnbuf = new StringBuilder();
        nnbuf.append("/").append(USERFOLDERPATH).append("/").append(userid).append("/").append(reportName).append(".").append(suffix);
        return nnbuf.toString();
    }

    /**
     * Saves src through the preserver registered for the name's suffix. Names longer than
     * SYSTEMFILELENGTH are cut so the result is exactly that long; for example, a 300-character
     * name ending in .cls keeps 251 characters plus ".cls". Invalid names throw SERV_NODE_INVALID,
     * and a suffix with no loaded preserver throws DHTM_PARAMS.
     */
    public static ResourceDef saveAs(SaveAsDef def, UserInfo user, Object src) throws WRException{
        String name = def.getName();
        String suf = FileUtil.getFileSuffix(name, suffixPattern);
        if(name.length() > SYSTEMFILELENGTH){
            name = name.substring(0, SYSTEMFILELENGTH-suf.length()-1)+"."+suf;
            def.setName(name);
        }
        if(!APIUtil.isValidNodeName(name)){
            throw new WRException(ErrorCodes.SERV_NODE_INVALID,name);
        }
	// The lookup takes two steps: the suffix picks a key in preserverNames, and the key picks an
	// instance in preservers.
	String key = (String)preserverNames.get(suf);
	Preserver preserver = (key!=null)? (Preserver)preservers.get(key):null;
	if(preserver != null){
	    return preserver.saveAs(def, user, src);
	}else{
	    throw new WRException(ErrorCodes.DHTM_PARAMS,"Can not find the preserver for "+def.getName());
	}
    }

    private static HashMap preservers;
    private static HashMap preserverNames;
    static{
	// Each entry of preserver.properties maps a key to a class name, which is instantiated with
	// its no-argument constructor. A class that cannot be loaded or created has its stack trace
	// printed and is left out.
	preservers = new HashMap();
	Properties props = Tools.getProperties("preserver.properties");
	Iterator iter = props.keySet().iterator();
	while(iter.hasNext()){
	    String key = (String) iter.next();
	    String cls = props.getProperty(key);
	    Preserver pService = null;
	    try {
		pService = (Preserver)Class.forName(cls).newInstance();
		preservers.put(key, pService);
	    } catch (ClassNotFoundException e) {
		e.printStackTrace();
	    } catch (InstantiationException e) {
		e.printStackTrace();
	    } catch (IllegalAccessException e) {
		e.printStackTrace();
	    }
	}

	// Suffix-to-key table; the keys must match those in preserver.properties, or the suffix finds
	// no preserver. All report formats share one key.
	preserverNames = new HashMap();
	preserverNames.put(CLS,"pagereport.preserver");
	preserverNames.put(CLX,"pagereport.preserver");
	preserverNames.put(RPT,"pagereport.preserver");
	preserverNames.put(CLSXML,"pagereport.preserver");

	preserverNames.put(LC,"component.preserver");
	preserverNames.put(DSH,"dashboard.preserver");

    }

}
