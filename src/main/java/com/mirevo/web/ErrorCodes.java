package com.mirevo.web;

/**
 * Define all error codes. Error codes are composed into 32bit
 * integers: severity and custom flags in the top bits, an organization ID in
 * bits 23-16 and the error code in the low 16 bits, as showed following.
 * <table border="0" cellspacing="0" cellpadding="0" width="640px">
 * <tr>
 * <td>Bit Offset</td>
 * <td>Width</td>
 * <td>Field</td>
 * </tr>
 * <tr>
 * <td>[31]</td>
 * <td>1</td>
 * <td>Severity(0-Warning, 1-Error)</td>
 * </tr>
 * <tr>
 * <td>[30]</td>
 * <td>1</td>
 * <td>Custom Flag(0-Predefined, 1-Customer)</td>
 * </tr>
 * <tr>
 * <td>[23-16]</td>
 * <td>8</td>
 * <td>Organization ID</td>
 * </tr>
 * <tr>
 * <td>[15-0]</td>
 * <td>16</td>
 * <td>Error Code</td>
 * </tr>
 * </table>
 * @see com.mirevo.web.WRException
 */
public interface ErrorCodes {

    /**
     * No error.
     */
    public final static int OK = 0;
    /**
     * Severity values.
     */
    public final static int S = 0x80000000,
            /**
             * It is a custom error.
             */
            C = 0xC0000000;

    /**
     * Organization ID values.
     * Java-encountered errors. (reserved)
     */
    public final static int JAVA = 0x00000000,
            /**
             * Jet-encountered file operation errors.
             */
            FILE = 0x00010000,
            /**
             * Jet-encountered network operation errors.
             */
            NETS = 0x00020000,
            /**
             * Exceptions are thrown by JSON functions.
             */
            JSON = 0x00030000,
            /**
             * Server calls failed.
             */
            SERV = 0x00040000,
            /**
             * Report engine errors. (reserved)
             */
            JENG = 0x00050000,
            /**
             * Presentation Engine errors. (reserved)
             */
            PENV = 0x00060000,
            /**
             * All errors from data engine.
             */
            DATA = 0x00070000,
            /**
             * Errors emitted from the DHTML components.
             */
            DHTM = 0x00080000,
            /**
             * Errors emitted from the export engine.
             */
            EXPT = 0x00090000,
            /**
             * Errors from expression evaluator.
             */
            EXPR = 0x000A0000,
            /**
             * Unknown errors.
             */
            UNKN = 0x00FF0000;
    /**
     * Error codes.
     */
    public final static int
            /**
             * Unknown error.
             */
            UNKNOWN = UNKN | 0x0001,
            /**
             * Java exception.
             */
            JAVA_EXCEPTION = JAVA | 0x0001,
            /**
             * Java runtime exception.
             */
            JAVA_RUNTIMEEX = JAVA | 0x0002,
            /**
             * Failed to build JSON.
             */
            JSON_BUILD = JSON | 0x0001,
            /**
             * Failed to parse JSON.
             */
            JSON_PARSE = JSON | 0x0002,
            /**
             * IO exception.
             */
            FILE_IO = FILE | 0x0001,
            /**
             * File not found.
             */
            FILE_FOUND = FILE | 0x0002,
            /**
             * Socket IO failed.
             */
            NETS_IO = NETS | 0x0001,
            /**
             * Remote access denied.
             */
            NETS_REMOTE = NETS | 0x0002,
            /**
             * An error encountered while login.
             */
            SERV_LOGIN = SERV | 0x0001,
            /**
             * An error encountered in WRPTSerivce.
             */
            SERV_WRPTSERVICE = SERV | 0x0002,
            /**
             * An error encountered in FileService.
             */
            SERV_FILESERVICE = SERV | 0x0003,
            /**
             * An error encountered in HelpService.
             */
            SERV_HELPSERVICE = SERV | 0x0004,
            /**
             * An error encountered in ConfigService.
             */
            SERV_CONFSERVICE = SERV | 0x0005,
            /**
             * No privileges.
             */
            SERV_NO_PRIVILEGE = SERV | 0x0006,
            /**
             * Unknown user resource.
             */
            SERV_UNKNOWN_RESOURCE = SERV | 0x0007,
            /**
             * Error while loading Catalogs.xml
             */
            SERV_LOAD_CATALOG = SERV | 0x0008,
            /**
             * Error While Loading Reports.xml
             */
            SERV_LOAD_REPORTS = SERV | 0x0009,
            /**
             * Error While Saving Reports.xml
             */
            SERV_SAVE_REPORTS = SERV | 0x000A,
            /**
             * Space out.
             */
            SERV_USERRES = SERV | 0x000B,
            /**
             * Reach LC max users limit.
             */
            SERV_MANYUSERS = SERV | 0x000C,
            /**
             * Reach LC max login limit.
             */
            SERV_MANYLOGIN = SERV | 0x000D,
            /**
             * Fail on user save profile.
             */
            SERV_SAVE_PROFILE = SERV | 0x000E,
            /**
             * LC node does not have privilege.
             */
            SERV_LC_NO_PRIVILEGE = SERV | 0x000F,
            /**
             * Reach LC node limit.
             */
            SERV_NODE_INVALID = SERV | 0x0010,
            /**
             * Add resource failure.
             */
            SERV_ADD_RESOURCE = SERV | 0x0011,
            /**
             * Node exists.
             */
            SERV_NODEEXISTS = SERV | 0x0012,
            SERV_EXCEPTION = SERV | 0x0014,
            /**
             * Unregistered DHTM component or component property.
             */
            DHTM_ACTION = DHTM | 0x0001,
            /**
             * An error encountered while creating a Channel.
             */
            DHTM_CHANNEL = DHTM | 0x0002,
            /**
             * Error terminal.
             */
            DHTM_TERMINAL = DHTM | 0x0003,
            /**
             * Group synq error.
             */
            DHTM_GROUP = DHTM | 0x0004,
            DHTM_PARAMS = DHTM | 0x0005,
            /**
             * DHTM templates to Serverside JSON Convertion failed.
             */
            DHTM_TEMP2JSON = DHTM | 0x0006,
            /**
             * DHTM data to Serverside JSON Convertion failed.
             */
            DHTM_DATA2JSON = DHTM | 0x0007,
            /**
             * Failed to create a DHTM component from JSON.
             */
            DHTM_COMPONENT = DHTM | 0x0008,
            /**
             * Failed to extract value for a DHTM component property.
             */
            DHTM_VALUETYPE = DHTM | 0x0009,
            /**
             * Internal and Communication DHTM component action error.
             */
            DHTM_BVRESOURCE = DHTM | 0x000A,
            /**
             * Dynamic component can not be correctly parsed.
             */
            DHTM_DYNAMIC_SYNTAX = DHTM | 0x000B,
            /**
             * Failed to locate dynamic component template.
             */
            DHTM_DYNAMIC_CONFLICT = DHTM | 0x000C,
            /**
             * DHTM component not supported.
             */
            DHTM_UNSUPPORT_COMP = DHTM | 0x000D,
            /**
             * LC DHTM execution limited.
             */
            DHTM_LIMITED = DHTM | 0x000E,
            /**
             * Fail on data set.
             */
            DHTM_DATASET = DHTM | 0x000F,
            /**
             * An error encountered while UI parsing.
             */
            DHTM_UI_PARSE = DHTM | 0x0010,
            /**
             * An error encountered while session expired.
             */
            DHTM_SESSION_EXPIRED = DHTM | 0x0011,
            /**
             * An error encountered while channel expired.
             */
            DHTM_CHANNEL_EXPIRED = DHTM | 0x0012,
            /**
             * An error encountered while web serivce crashed.
             */
            DHTM_SERVICE_CRASHED = DHTM | 0x0013,
            /**
             * An error encountered while parsing arguments.
             */
            DHTM_ARGUMENTS = DHTM | 0x0014,
            /**
             * An error encountered while creating actionfactory.
             */
            DHTM_ACTIONFACTORY = DHTM | 0x0015,
            DHTM_NOPROVIDE = DHTM | 0x270F,
            /**
             * Failed to create a PREF object.
             */
            JENG_INIT = JENG | 0x0001,
            /**
             * A fatal engine error.
             */
            JENG_EXCEPTION = JENG | 0x0002,
            /**
             * Empty data model at first.
             */
            JENG_NODATA = JENG | 0x0003,
            /**
             * MireVo expression syntax error at first.
             */
            JENG_EXPRESSION = JENG | 0x0004,
            /**
             * Style syntax error at first.
             */
            JENG_STYLE = JENG | 0x0005,
            /**
             * Template load failed at first.
             */
            JENG_TEMPLATE = JENG | 0x0006,
            /**
             * Signature error at first.
             */
            JENG_SIGNATURE = JENG | 0x0007,
            /**
             * Signature file error at first.
             */
            JENG_SIGNATURE_FILE = JENG | 0x0008,
            /**
             * Signature password error at first.
             */
            JENG_SIGNATURE_PASS = JENG | 0x0009,
            /**
             * Error occurs during accessing data.
             */
            JENG_EXPORT = JENG | 0x000A,
            /**
             * Halts execution.
             */
            JENG_STOP = JENG | 0x000B,
            JENG_SAVE_REPORTS = JENG | 0x000C,
            JENG_LOAD_REPORTS = JENG | 0x000D,
            JENG_SPECIAL_TYPE = JENG | 0x000E,
            /**
             * prep engine error at first.
             */
            PENV_INIT = PENV | 0x0001,
            /**
             * A fatal prep engine error.
             */
            PENV_EXCEPTION = PENV | 0x0002,
            /**
             * A prep engine template is invalid.
             */
            PENV_INVAILD = PENV | 0x0003,
            /**
             * Data source error.
             */
            DATA_DSEXCEPTION = DATA | 0x0001,
            /**
             * SQL error.
             */
            DATA_SQLEXCEPTION = DATA | 0x0002,
            /**
             * Invalid expression.
             */
            EXPR_INVALID = EXPR | 0x0001,
            /**
             * Parsing failed.
             */
            EXPR_PARSEFAILED = EXPR | 0x0002,
            /**
             * Executing failed.
             */
            EXPR_EXECFAILED = EXPR | 0x0003,
            /**
             * Export jpage failed.
             */
            EXPT_LABEL = EXPT | 0x0001,
            /**
             * Export table failed.
             */
            EXPT_TABLE = EXPT | 0x0002,
            /**
             * Export html table failed.
             */
            EXPT_HTABLE = EXPT | 0x0003,
            /**
             * Export crosstab table failed.
             */
            EXPT_CTTABLE = EXPT | 0x0004,
            /**
             * Export swf chart failed.
             */
            EXPT_CHART = EXPT | 0x0005,
            /**
             * Export jpage failed.
             */
            EXPT_BOX = EXPT | 0x0006,
            /**
             * Export jpage failed.
             */
            EXPT_LINE = EXPT | 0x0007,
            /**
             * Export html body failed.
             */
            EXPT_PAGE = EXPT | 0x0008,
            /**
             * Export html page failed.
             */
            EXPT_BODY = EXPT | 0x0009,
            /**
             * Export html chartlink failed.
             */
            EXPT_CHARTLINK = EXPT | 0x000A,
            /**
             * Export html crosstab table row failed.
             */
            EXPT_CTTABLE_ROW = EXPT | 0x000B,
            /**
             * Export html field failed.
             */
            EXPT_FIELD = EXPT | 0x000C,
            /**
             * Export jpage failed.
             */
            EXPT_EVALUATION = EXPT | 0x000D,
            /**
             * Export java map failed.
             */
            EXPT_MAP = EXPT | 0x000E,
            /**
             * Export jpage OLE (Web-Chart) failed.
             */
            EXPT_OLE = EXPT | 0x000F,
            /**
             * Export jpage failed.
             */
            EXPT_SECTION = EXPT | 0x0010,
            /**
             * Export jpage failed.
             */
            EXPT_PARAGRAPH = EXPT | 0x0011,
            /**
             * Export jpage failed.
             */
            EXPT_SHADOW = EXPT | 0x0012,
            /**
             * Export jpage failed.
             */
            EXPT_SHAPE = EXPT | 0x0013,
            /**
             * Export jpage OLE (Web-Chart) failed.
             */
            EXPT_PICTURE = EXPT | 0x0014,
            /**
             * Export jpage subreport failed.
             */
            EXPT_SUBREPORT = EXPT | 0x0015,
            /**
             * Export jpage (no detail)failed.
             */
            EXPT_TABULAR = EXPT | 0x0016,
            /**
             * Export jpage (user-define object)failed.
             */
            EXPT_UDO = EXPT | 0x0017,
            /**
             * Export html crosstab table cell failed.
             */
            EXPT_CTTABLE_CELL = EXPT | 0x0018,
            /**
             * Export html table row failed.
             */
            EXPT_TABLE_ROW = EXPT | 0x0019,
            /**
             * Export html table cell failed.
             */
            EXPT_TABLE_CELL = EXPT | 0x001A,
            /**
             * Export html group failed.
             */
            EXPT_GROUPCTRL = EXPT | 0x001B,
            /**
             * Export jpage multivalues (WRJpageReport) failed.
             */
            EXPT_MVCONTAINER = EXPT | 0x001C,
            /**
             * Export jpage (no detail)failed.
             */
            EXPT_TABULAR_CELL = EXPT | 0x001D,
            /**
             * Export jpage multivalues (textbox) failed.
             */
            EXPT_TEXTBOX = EXPT | 0x001E,
            /**
             * Export jpage multivalues (votable) failed.
             */
            EXPT_VOTABLE = EXPT | 0x001F,
            /**
             * Export html barcode failed.
             */
            EXPT_WC_BARCODE = EXPT | 0x0020,
            /**
             * Export html button failed.
             */
            EXPT_WC_BUTTON = EXPT | 0x0021,
            /**
             * Export html checkbox failed.
             */
            EXPT_WC_CHECKBOX = EXPT | 0x0022,
            /**
             * Export html datefield failed.
             */
            EXPT_WC_DATEFIELD = EXPT | 0x0023,
            /**
             * Export html dropdown failed.
             */
            EXPT_WC_DROPDOWN = EXPT | 0x0024,
            /**
             * Export html filter failed.
             */
            EXPT_WC_FILTER = EXPT | 0x0025,
            /**
             * Export html form failed.
             */
            EXPT_WC_FORM = EXPT | 0x0026,
            /**
             * Export html hiddenfield failed.
             */
            EXPT_WC_HIDDENFIELD = EXPT | 0x0027,
            /**
             * Export html jpage image failed.
             */
            EXPT_WC_IMAGE = EXPT | 0x0028,
            /**
             * Export html imagebutton failed.
             */
            EXPT_WC_IMAGEBUTTON = EXPT | 0x0029,
            /**
             * Export html list failed.
             */
            EXPT_WC_LIST = EXPT | 0x002A,
            /**
             * Export html mvselector failed.
             */
            EXPT_WC_MVSELECTOR = EXPT | 0x002B,
            /**
             * Export html navbcontrol failed.
             */
            EXPT_WC_NAVBCONTROL = EXPT | 0x002C,
            /**
             * Export html radio failed.
             */
            EXPT_WC_RADIO = EXPT | 0x002D,
            /**
             * Export html rand failed.
             */
            EXPT_WC_RAND = EXPT | 0x002E,
            /**
             * Export html rectangle failed.
             */
            EXPT_WC_RECTANGLE = EXPT | 0x002F,
            /**
             * Export html text failed.
             */
            EXPT_WC_TEXT = EXPT | 0x0030,
            /**
             * Export html textarea failed.
             */
            EXPT_WC_TEXTAREA = EXPT | 0x0031,
            /**
             * Export html textfield failed.
             */
            EXPT_WC_TEXTFIELD = EXPT | 0x0032,
            /**
             * Export html paramform failed.
             */
            EXPT_WC_PARAMFORM = EXPT | 0x0033,
            /**
             * Export html parse failed.
             */
            EXPT_PARSE = EXPT | 0x0034;
}
