/*
 * Checks an uploaded PDF digital ID file and its password. When both are accepted, it keeps the
 * DigitalFile in the engine under "diginal_id_stream" for later use.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DigitalFile;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.io.ByteArrayInputStream;

import jet.export.pdf.SignatureTools;

public final class CheckPDFDigitalIDAction extends WRPTSAbstractAction
{
  public ActionResultImpl doAction(ActionParameter ap)
  {
    ActionResultImpl retval = null;

    DigitalFile digFile = null;
    String strObjDef = (String)ap.getParameter("jrd_objdef");
    try {
      digFile = DigitalFile.parse(strObjDef);
    } catch (JSONException jsone) {
      WRException wre = new WRException(ErrorCodes.JSON_PARSE, jsone);
      Logger.logE(wre);
      return new ActionResultImpl(wre);
    }
    int resultLen;
    try {
      // Any exception from the check is reported as JENG_SIGNATURE, kept apart from the file and
      // password result codes below.
      resultLen = SignatureTools.checkDigitalIDFileAndPassword(
        new ByteArrayInputStream(digFile.getData()), digFile.getPassword());
    }
    catch (Exception wre) {
      WRException ex = new WRException(ErrorCodes.JENG_SIGNATURE, wre);
      Logger.logE(ex);
      return new ActionResultImpl(ex);
    }

    // 100 stores the file and returns success, 102 maps to JENG_SIGNATURE_FILE and 101 to
    // JENG_SIGNATURE_PASS. Any other code matches no case, so the method returns null.
    switch (resultLen) {
    case 100:
      retval = new ActionResultImpl();
      ((AbstractEngine)env).putObject("diginal_id_stream", digFile);
      break;
    case 102:
      WRException ex = new WRException(ErrorCodes.JENG_SIGNATURE_FILE);
      retval = new ActionResultImpl(ex);
      break;
    case 101:
      WRException we = new WRException(ErrorCodes.JENG_SIGNATURE_PASS);
      retval = new ActionResultImpl(we);
    }

    return retval;
  }
}
